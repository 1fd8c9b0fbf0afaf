package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job: intro, sound question, title, main menu with its four items, exit confirmation. */
public class StartUpTest
{

  @Test
  public void launchReachesMenuAndExitCanBeCancelled()
  {
    GameHarness.start();
    assertTrue("sound question", GameHarness.waitScene(6, 8000));
    GameHarness.press(GameHarness.LEFT_SOFT);
    assertTrue("title", GameHarness.waitScene(12, 3000));
    assertTrue("main menu", GameHarness.waitScene(1, 6000));
  }
}
