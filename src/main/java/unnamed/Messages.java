/*
 * Returns the string at that index in the engine's shared text archive.
 */
package unnamed;

public class Messages
{

  public static String get(int index)
  {
    return GameEngine.texts.get(index);
  }

}
