package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Job: progress kept between runs in MicroEmulator's file record store (records "0" main data, "1" settings). */
public class SaveDataTest
{
  private int[] kept;
  private boolean sound;
  private int high;

  @Before
  public void boot()
  {
    // Only the first boot in this JVM plays the intro up to the sound question (scene 6); later
    // tests find the game already running.
    boolean fresh = Audio.instance == null;
    start();
    if (fresh)
      waitScene(6, 8000);
    goTo(4); // not through the menu: its demo loadout is given back by its keys only
    // Kept so restore() can write the player's own progress back after each test.
    kept = values();
    sound = SaveData.soundOn;
    high = SaveData.highScore;
  }

  @After
  public void restore()
  {
    set(kept);
    SaveData.soundOn = sound;
    SaveData.highScore = high;
    onGameThread(new Runnable()
    {
      public void run()
      {
        // Written to the record store as well, or the next test and the next real start would load
        // this test's values.
        GameEngine.saveData.saveMainData();
        GameEngine.saveData.saveSettings();
      }
    });
    goTo(1);
  }

  /** Buy in the hangar and launch (which saves), then start the game again in a new JVM on the same records. */
  @Test
  public void progressSurvivesARestart() throws Exception
  {
    // A temporary home per test, so the child JVMs never read or write the usual records.
    File home = Files.createTempDirectory("savedata").toFile();
    try
    {
      // Coins 200 less 50 (primary 1), 30 (secondary 1) and 40 (its upgrade) leave 80; secondary 1
      // ends at level 2 and stage 2 at the level 3 set in the run.
      String saved = "coins=80 weapons=1,1 primary=[1, 1, 0, 0, 0] secondary=[1, 2, 0, 0, 0, 0, 0, 0] stages=[1, 1, 3, 1, 1, 1, 1, 1]";
      String first = run(home, "1");
      assertTrue(first, first.contains("SAVED " + saved));
      // Record "0" is stored as the file 0.rs somewhere under the home.
      assertTrue("in the file store", Files.walk(home.toPath()).anyMatch(p -> p.endsWith("0.rs")));
      String second = run(home, "2");
      assertTrue(second, second.contains("LOADED " + saved));
      assertTrue(second, second.contains("HANGAR $80 weapons 1,1"));
    }
    finally
    {
      delete(home);
    }
  }

  /** No record yet (a first start): primary 0 and secondary 0 at level 1, no coins, every stage at level 1, sound off. */
  @Test
  public void firstStartWritesTheDefaults()
  {
    set(new int[] {3, 4, 5, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 4, 4, 4, 4, 4, 4, 4, 4});
    SaveData.soundOn = true;
    SaveData.highScore = 9;
    onGameThread(new Runnable()
    {
      public void run()
      {
        GameEngine.canvas.writeRecord(0, null); // deletes the stores
        GameEngine.canvas.writeRecord(1, null);
        new SaveData();
      }
    });
    // Defaults in the values() layout: primary levels start at index 3, secondary at 8, stages at
    // 16.
    assertArrayEquals(new int[] {0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1}, values());
    assertFalse(SaveData.soundOn);
    assertEquals(0, SaveData.highScore);
    // 24 ints of 4 bytes each make 96.
    assertEquals("defaults written", 96, GameEngine.canvas.readRecord(0).length);
    assertEquals(6, GameEngine.canvas.readRecord(1).length);
  }

  /** Big-endian ints: chosen primary, secondary, coins, 5 primary levels, 8 secondary levels, 8 stages; a save replaces the last. */
  @Test
  public void recordLayoutReadsBackAsWritten() throws Exception
  {
    // 70000 needs more than 16 bits, so a narrower write would not read back.
    final int[] v = {4, 7, 70000, 3, 2, 1, 0, 3, 0, 1, 2, 3, 3, 2, 1, 0, 4, 3, 2, 1, 4, 3, 2, 1};
    SaveData.soundOn = true;
    SaveData.highScore = 123456;
    onGameThread(new Runnable()
    {
      public void run()
      {
        // Saved twice: a length of 96 afterwards shows the second save replaced the first rather
        // than adding to it.
        GameEngine.saveData.saveMainData();
        set(v);
        GameEngine.saveData.saveMainData();
        GameEngine.saveData.saveSettings();
      }
    });
    byte[] raw = GameEngine.canvas.readRecord(0);
    assertEquals(96, raw.length);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(raw));
    for (int i = 0; i < v.length; i++)
      assertEquals("int " + i, v[i], in.readInt());
    // Byte 0 is the sound flag; 123456 is 0x0001E240, big-endian in bytes 1 to 4.
    assertArrayEquals(new byte[] {1, 0, 1, (byte) 0xe2, 0x40}, Arrays.copyOf(GameEngine.canvas.readRecord(1), 5));
    onGameThread(new Runnable()
    {
      public void run()
      {
        // Reset first, so the checked values can only have come from the records.
        SaveData.resetState();
        SaveData.resetSettings();
        GameEngine.saveData.loadMainData();
        GameEngine.saveData.loadSettings();
      }
    });
    assertArrayEquals(v, values());
    assertTrue(SaveData.soundOn);
    assertEquals(123456, SaveData.highScore);
  }

  static int[] values()
  {
    // 24 ints: chosen primary, chosen secondary, coins, then 5 primary, 8 secondary and 8 stage
    // levels starting at 3, 8 and 16.
    int[] v = {SaveData.primaryWeapon, SaveData.secondaryWeapon, SaveData.coins, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    System.arraycopy(SaveData.primaryLevels, 0, v, 3, 5);
    System.arraycopy(SaveData.secondaryLevels, 0, v, 8, 8);
    System.arraycopy(SaveData.stageLevels, 0, v, 16, 8);
    return v;
  }

  /**
   * Inverse of values(); copies into the existing arrays, so v needs all 24 entries.
   */
  static void set(int[] v)
  {
    SaveData.primaryWeapon = v[0];
    SaveData.secondaryWeapon = v[1];
    SaveData.coins = v[2];
    System.arraycopy(v, 3, SaveData.primaryLevels, 0, 5);
    System.arraycopy(v, 8, SaveData.secondaryLevels, 0, 8);
    System.arraycopy(v, 16, SaveData.stageLevels, 0, 8);
  }

  static String run(File home, String which) throws Exception
  {
    File log = new File(home, "run" + which + ".log");
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    // Same classpath; harness.home points the child at the records, and its output and errors go
    // to one log.
    Process p = new ProcessBuilder(java, "-Djava.awt.headless=true", "-Dharness.home=" + home, "-cp",
        System.getProperty("java.class.path"), Run.class.getName(), which).redirectErrorStream(true).redirectOutput(log).start();
    // A hung child is killed; the log is still read, so the assertion shows how far it got.
    if (!p.waitFor(90, TimeUnit.SECONDS))
      p.destroyForcibly();
    return new String(Files.readAllBytes(log.toPath()));
  }

  static String state()
  {
    return "coins=" + SaveData.coins + " weapons=" + SaveData.primaryWeapon + "," + SaveData.secondaryWeapon + " primary=" + Arrays.toString(SaveData.primaryLevels)
        + " secondary=" + Arrays.toString(SaveData.secondaryLevels) + " stages=" + Arrays.toString(SaveData.stageLevels);
  }

  /** One run of the game on the records in -Dharness.home: "1" earns and buys, "2" shows what was loaded. */
  public static class Run
  {
    public static void main(String[] a)
    {
      start();
      waitScene(6, 8000);
      System.out.println("LOADED " + state());
      goTo(10); // stage select (not through the menu, whose demo loadout is given back by its keys only)
      if (a[0].equals("1"))
      {
        SaveData.coins = 200; // as earned in a stage, and a stage won at level 3
        SaveData.stageLevels[2] = 3;
        press(RIGHT_SOFT);
        waitScene(11, 3000);
        press(RIGHT); // primary 1, not owned: buy it (50)
        buy();
        press(DOWN); // secondary 1: buy (30), upgrade (40)
        press(RIGHT);
        buy();
        buy();
        press(DOWN);
        press(RIGHT_SOFT); // launch: saves
        System.out.println(waitScene(9, 3000) ? "SAVED " + state() : "no launch");
      }
      else
      {
        press(RIGHT_SOFT);
        waitScene(11, 3000);
        System.out.println("HANGAR $" + GameScreen.coins + " weapons " + Board2.primaryWeapon + "," + Board2.secondaryWeapon);
      }
      // Ends the JVM even though the game is still running, so the parent's waitFor returns.
      System.exit(0);
    }

    static void buy()
    {
      press(RIGHT_SOFT);
      press(LEFT);
      press(FIRE);
    }
  }
}
