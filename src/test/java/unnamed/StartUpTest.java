/*
 * Walks the start-up path (intro, sound question, title, main menu, exit confirmation) by pressing
 * keys through GameHarness. The menu's state is read by reflection on the current scene's private
 * fields confirmLabel and startLabel. menuReady gates every read, so a label is only taken once
 * the MenuScene has built its confirmation. Ending the MIDlet kills its JVM, so that test runs
 * ExitRun in a child JVM and reads the outcome from its exit code and output.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.junit.Test;

/** Job: intro, sound question, title, main menu with its four items, exit confirmation. */
public class StartUpTest
{

  @Test
  public void launchReachesMenuAndExitCanBeCancelled() throws Exception
  {
    // Only a JVM that has not yet booted the game plays the intro and reaches the sound question
    // by itself.
    boolean fresh = Audio.instance == null;
    start();
    if (fresh)
      assertTrue("sound question", waitScene(6, 8000));
    else
      goTo(6); // another test class booted the game: its intro is behind us
    press(LEFT_SOFT);
    assertTrue("title", waitScene(12, 3000));
    assertFalse("answered no: no music", GameEngine.soundPlaying);
    assertTrue("main menu", waitScene(1, 6000));
    assertEquals(Messages.get(29), label());
    // Four presses of DOWN from Start pass through Sound, About and Exit and wrap round to Start.
    int[] next = {24, 25, 27, 29}; // Sound, About, Exit, then round to Start
    for (int i = 0; i < next.length; i++)
    {
      press(DOWN);
      assertEquals("down " + (i + 1), Messages.get(next[i]), label());
    }
    press(UP);
    assertEquals("up from Start rounds to Exit", Messages.get(27), label());
    press(FIRE);
    // The confirmation counts as open exactly while confirmLabel is enabled.
    Component confirm = (Component) field(Audio.current, "confirmLabel");
    assertTrue("exit confirmation open", confirm.isEnabled());
    press(DOWN);
    assertEquals("menu keys are held while asking", Messages.get(27), label());
    press(LEFT_SOFT);
    assertFalse("left soft key cancels", confirm.isEnabled());
    assertEquals(1, Audio.instance.state);
    press(UP);
    assertEquals("menu answers keys again", Messages.get(25), label());
  }

  /** Fire opens the item's scene; the menu's demo loadout (level 2, 1 star) is put back to the player's. */
  @Test
  public void fireOpensEachItemsSceneAndGivesBackTheSave() throws Exception
  {
    start();
    // Setting the player's levels to 3 and 5 makes it visible that the menu swaps in its demo
    // level 2 and that leaving through each item puts the player's own levels back.
    int u = SaveData.primaryLevels[0], s = SaveData.secondaryLevels[0];
    SaveData.primaryLevels[0] = 3;
    SaveData.secondaryLevels[0] = 5;
    int[] scenes = {10, 2, 4}; // Start, Sound, About
    for (int item = 0; item < scenes.length; item++)
    {
      goTo(1);
      assertEquals("demo loadout", 2, SaveData.primaryLevels[0]);
      for (int i = 0; i < item; i++)
        press(DOWN);
      press(FIRE);
      assertTrue("item " + item, waitScene(scenes[item], 5000));
      assertEquals(3, SaveData.primaryLevels[0]);
      assertEquals(5, SaveData.secondaryLevels[0]);
    }
    SaveData.primaryLevels[0] = u;
    SaveData.secondaryLevels[0] = s;
  }

  /** Right soft key in the confirmation: requestState(3) ends the MIDlet. Run in its own JVM, as it kills the game. */
  @Test
  public void rightSoftKeyInConfirmationEndsTheMidlet() throws Exception
  {
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    // Output is read until end of stream before waitFor, so a full pipe cannot block the child.
    // The test needs both exit code 0 and EXIT-OK.
    Process p = new ProcessBuilder(java, "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
        ExitRun.class.getName()).redirectErrorStream(true).start();
    InputStream in = p.getInputStream();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] b = new byte[4096];
    for (int n; (n = in.read(b)) > 0;)
      out.write(b, 0, n);
    assertEquals(out.toString(), 0, p.waitFor());
    assertTrue(out.toString(), out.toString().contains("EXIT-OK"));
  }

  public static class ExitRun
  {
    public static void main(String[] a) throws Exception
    {
      start();
      check("sound question", waitScene(6, 8000));
      press(RIGHT_SOFT); // yes: music on, so the exit must release it
      check("menu", waitScene(1, 12000) && waitFor(menuReady(), 5000));
      final Object engine = GameEngine.instance;
      // The music player must exist before the exit, so that it being null afterwards shows the
      // exit released it.
      check("music player", field(engine, "soundPlayer") != null);
      press(UP);
      press(FIRE);
      javax.microedition.midlet.MIDlet midlet = GameEngine2.instance.midlet;
      press(RIGHT_SOFT);
      // MIDlet's private destroyed flag is read to confirm that notifyDestroyed was reached.
      final Field destroyed = javax.microedition.midlet.MIDlet.class.getDeclaredField("destroyed");
      destroyed.setAccessible(true);
      check("engine stopped (state 4)", waitFor(new Condition()
      {
        public boolean holds()
        {
          try
          {
            Field f = GameEngine2.class.getDeclaredField("state");
            f.setAccessible(true);
            // GameEngine2.state is a static byte, read with a null target; it has to reach 4.
            return f.getByte(null) == 4;
          }
          catch (Exception e)
          {
            throw new RuntimeException(e);
          }
        }
      }, 5000));
      check("notifyDestroyed", destroyed.getBoolean(midlet));
      check("scene manager destroyed", Audio.instance == null && GameEngine.sceneManager == null);
      check("sound released", field(engine, "soundPlayer") == null);
      System.out.println("EXIT-OK");
      System.exit(0);
    }

    /**
     * Exits with 1 on the first failed check, so the parent's waitFor assertion fails and prints
     * the FAILED line from the output.
     */
    static void check(String what, boolean ok)
    {
      if (ok)
        return;
      System.out.println("FAILED: " + what);
      System.exit(1);
    }
  }

  static Condition menuReady()
  {
    return new Condition()
    {
      public boolean holds()
      {
        return Audio.current instanceof MenuScene && field(Audio.current, "confirmLabel") != null;
      }
    };
  }

  static String label()
  {
    assertTrue("menu ready", waitFor(menuReady(), 5000));
    // The first entry of startLabel's itemTexts is the menu item currently shown.
    return ((String[]) field(field(Audio.current, "startLabel"), "itemTexts"))[0];
  }

  static Object field(Object o, String name)
  {
    // Searches the object's class and then each superclass, because the field may be declared
    // higher up. A name found nowhere raises IllegalArgumentException.
    for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
      try
      {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
      }
      catch (NoSuchFieldException e)
      {
      }
      catch (IllegalAccessException e)
      {
        throw new RuntimeException(e);
      }
    throw new IllegalArgumentException(name);
  }
}
