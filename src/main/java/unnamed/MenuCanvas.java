/*
 * Maps lifecycle state ids onto the shared GameEngine instance: 0 starts with a 40 ms target
 * delay, 1 pauses, 2 resumes and forces a redraw, 5 runs afterResume, 4 only forces a redraw, and
 * 3 releases sound and destroys the engine. Once exiting is set, tick and drawScene stop
 * forwarding to the engine.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class MenuCanvas extends GameEngine2
{

  private boolean exiting;
  private boolean active;

  public MenuCanvas(MIDlet midlet)
  {
    super(midlet);
  }

  public void onStateChange(int stateId)
  {
    if(stateId == 0)
    {
      setTargetDelay(40);
      exiting = false;
      active = true;
    } else

    if(stateId == 1)
      GameEngine.instance.pause();
    else

    if(stateId == 2)
    {
      GameEngine.needsRedraw = true;
      GameEngine.instance.resume();
    } else

    if(stateId == 5)
      GameEngine.instance.afterResume();
    else

    if(stateId == 4)
      GameEngine.needsRedraw = true;
    else

    if(stateId == 3)
    {
      exiting = true;
      GameEngine.instance.releaseSound();
      GameEngine.destroy();
    }
    // Every state id, handled here or not, is also passed to the superclass.
    super.onStateChange(stateId);
  }

  public void tick()
  {
    if(exiting)
      return;
    active = true;
    swapKeys();
    GameEngine.instance.tick();
  }

  public void drawScene(Graphics graphics)
  {
    if(exiting)
      return;
    active = true;
    GameEngine.instance.render(graphics);
  }
}
