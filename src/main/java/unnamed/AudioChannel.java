/*
 * Sound contract: sounds are loaded into numbered slots, then played or stopped per channel.
 */
package unnamed;

public interface AudioChannel
{

  public void closePlayer(int slot);

  public void loadSound(int slot, int resourceId, int loopCount, int priority);

  public void playIfFree(int channel, int slot);

  public void stopCurrent(int channel);

  public void shutdown();
}
