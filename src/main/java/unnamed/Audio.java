/*
 * Keeps one active GameState and replaces it when a pending id is applied at the start of update.
 * The old scene releases its objects, the new one is built and initialised, a redraw is forced and
 * sound resumes before the new scene updates. The static fields let other code reach the manager
 * and the running scene.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// The scene manager; switchScene(id) takes effect at the next update.
public class Audio
{

  public static Audio instance;
  public static GameState current;
  public int state;
  private int nextState = -1;

  public Audio()
  {
    instance = this;
    state = 0;
    current = new IntroScreen();
    current.init();
  }

  public void switchScene(int id)
  {
    nextState = id;
  }

  private GameState createScene(int id)
  {
    switch (id)
    {
      case 1:
        return new MenuScene();
      case 2:
      case 6:
        // Ids 2 and 6 both build a StageMenuScreen, which is given the id.
        return new StageMenuScreen(id);
      case 4:
        return new AboutScene();
      case 9:
        return new GameScreen();
      case 10:
        return new MenuScreen();
      case 11:
        return new UpgradeScreen();
      case 12:
        return new LevelScene(id);
    }
    return null;
  }

  public void update()
  {
    if (nextState != -1)
    {
      // The request is cleared before the new scene's init runs, so a switchScene made inside init
      // is kept for the following update.
      int id = nextState;
      nextState = -1;
      current.releaseAll();
      GameState scene = createScene(id);
      state = id;
      current = scene;
      scene.init();
      GameEngine.needsRedraw = true;
      GameEngine.instance.resumeSound();
    }
    current.update();
  }

  public void paint(Graphics g)
  {
    if (nextState == -1) // a leaving scene may have released its objects
      current.paintAll(g);
  }

  public void pause()
  {
  }

  public void resume()
  {
    // Restarts the scene's clock from the moment of resuming.
    current.lastTime = System.currentTimeMillis();
  }

  public void destroy()
  {
    current.releaseAll();
    current = null;
    instance = null;
  }
}
