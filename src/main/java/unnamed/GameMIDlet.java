/*
 * Builds the canvas and engine once, on the first start, and shows the canvas on every start.
 * Pause and destroy pass requests 1 and 3 to the canvas.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet
{

  private MenuCanvas canvas;

  protected void startApp()
  {
    if (canvas == null)
    {
      canvas = new MenuCanvas(this);
      new GameEngine(canvas);
    }
    Display.getDisplay(this).setCurrent(canvas);
  }

  protected void pauseApp()
  {
    canvas.requestState(1);
  }

  protected void destroyApp(boolean unconditional)
  {
    canvas.requestState(3);
  }
}
