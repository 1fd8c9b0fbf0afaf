/*
 * Tests stage select and the hangar by pressing keys in the running game and checking the save
 * data and the on-screen purse. Before each test it gets past the opening scenes to the main menu
 * and takes a copy of the loadout, levels, coins and chosen stage. After each test it restores
 * them in place and saves them, so later tests and later runs start from the same state. setUp
 * writes the loadout that the next hangar reads when it is built, and mode reads the hangar's
 * private dialog state.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Job: stage select (scene 10) and the hangar (scene 11): pick a stage, buy and upgrade weapons, refusal, launch. */
public class HangarTest
{
  /**
   * Copies taken before each test and written back after it.
   */
  private int[] primary, secondary, best;
  private int coins, primaryWeapon, secondaryWeapon, stage;

  @Before
  public void boot()
  {
    start();
    // Waits up to 8 s for scene 6 only while the intro is still running; otherwise it allows 100
    // ms. The left soft key leaves scene 6.
    if (waitScene(6, Audio.instance.state == 0 ? 8000 : 100))
      press(LEFT_SOFT);
    if (!waitScene(1, 5000))
      goTo(1);
    primary = SaveData.primaryLevels.clone();
    secondary = SaveData.secondaryLevels.clone();
    best = SaveData.stageLevels.clone();
    coins = SaveData.coins;
    primaryWeapon = SaveData.primaryWeapon;
    secondaryWeapon = SaveData.secondaryWeapon;
    stage = MenuScreen.selectedStage;
  }

  @After
  public void restore()
  {
    goTo(1);
    // Copies into the existing arrays: 5 primary levels, 8 secondary levels and 8 stage levels.
    System.arraycopy(primary, 0, SaveData.primaryLevels, 0, 5);
    System.arraycopy(secondary, 0, SaveData.secondaryLevels, 0, 8);
    System.arraycopy(best, 0, SaveData.stageLevels, 0, 8);
    SaveData.coins = coins;
    SaveData.primaryWeapon = primaryWeapon;
    SaveData.secondaryWeapon = secondaryWeapon;
    MenuScreen.selectedStage = stage;
    // Writes the restored values to the file record store, which a run with harness.home keeps for
    // the next run.
    GameEngine.saveData.saveMainData();
  }

  /** Loadout and purse the next hangar opens with (the screens read them when built). */
  private static void setUp(int coins, int primaryWeapon, int primaryLevel, int secondaryWeapon, int secondaryLevel)
  {
    SaveData.coins = coins;
    SaveData.primaryWeapon = primaryWeapon;
    SaveData.secondaryWeapon = secondaryWeapon;
    // Only the chosen weapons get a level; the other weapons keep theirs.
    SaveData.primaryLevels[primaryWeapon] = primaryLevel;
    SaveData.secondaryLevels[secondaryWeapon] = secondaryLevel;
  }

  /** The hangar's dialog mode: 0 list, 1 buy/upgrade yes-no, 2 buy the missing weapon, 3 "not enough money". */
  private static int mode() throws Exception
  {
    // Reads the private state field of the current screen, which must be an UpgradeScreen.
    Field f = UpgradeScreen.class.getDeclaredField("state");
    f.setAccessible(true);
    return f.getInt(Audio.current);
  }

  private static void awaitMode(int mode) throws Exception
  {
    long end = System.currentTimeMillis() + 3000;
    // Polls for up to 3 s, then asserts, so a slow dialog does not fail the test early.
    while (mode() != mode && System.currentTimeMillis() < end)
      sleep(20);
    assertEquals("hangar mode", mode, mode());
  }

  /** Right soft key on the current choice, then yes (LEFT) or no (RIGHT), confirmed with fire. */
  private static void buy(boolean yes)
  {
    press(RIGHT_SOFT);
    press(yes ? LEFT : RIGHT);
    press(FIRE);
  }

  @Test
  public void chooseStageBuyUpgradeBeRefusedAndLaunch() throws Exception
  {
    setUp(100, 0, 1, 0, 1);
    MenuScreen.selectedStage = 0;
    // Gives stage 1 an unlocked level of 3, which the launch must use.
    SaveData.stageLevels[1] = 3;
    goTo(10);
    // From stage 0, RIGHT moves the choice to stage 1.
    press(RIGHT);
    assertEquals("stage chosen", 1, MenuScreen.selectedStage);
    press(RIGHT_SOFT);
    assertTrue("hangar", waitScene(11, 3000));
    // The hangar shows the purse that setUp wrote: 100 coins.
    assertEquals(100, GameScreen.coins);

    buy(true); // primary 0, level 1 -> 2 for 40
    awaitMode(0);
    assertEquals(2, SaveData.primaryLevels[0]);
    // 100 minus the 40 paid leaves 60.
    assertEquals(60, GameScreen.coins);
    assertEquals("coins kept for the save", 60, SaveData.coins);

    buy(true); // level 2 -> 3 costs 80: refused
    awaitMode(3);
    assertEquals(2, SaveData.primaryLevels[0]);
    assertEquals(60, GameScreen.coins);
    press(FIRE); // OK
    awaitMode(0);

    // Two downs move from the primary row to the launch row.
    press(DOWN);
    press(DOWN);
    press(RIGHT_SOFT); // launch row, both weapons owned
    assertTrue("stage starts", waitScene(9, 3000));
    assertEquals(1, GameScreen.stageIndex);
    assertEquals("unlocked level of the chosen stage", 3, GameScreen.level);
  }

  @Test
  public void choicesWrapAroundAndSoftKeysGoBack() throws Exception
  {
    setUp(0, 0, 1, 0, 1);
    MenuScreen.selectedStage = 0;
    goTo(10);
    // LEFT from the first stage wraps to the last.
    press(LEFT);
    assertEquals("stage 0 -> 7", 7, MenuScreen.selectedStage);
    sleep(700); // one move per 650 ms
    press(RIGHT);
    assertEquals("stage 7 -> 0", 0, MenuScreen.selectedStage);

    goTo(11);
    // In the hangar, LEFT changes the chosen primary weapon on Board2 directly.
    press(LEFT);
    assertEquals("primary 0 -> 4", 4, Board2.primaryWeapon);
    assertTrue("homing weapon gets its practice target", waitFor(new Condition()
    {
      public boolean holds()
      {
        return GameScreen.enemies.getSpawnCount() > 0;
      }
    }, 5000));
    press(RIGHT);
    assertEquals("primary 4 -> 0", 0, Board2.primaryWeapon);
    // DOWN moves to the secondary row.
    press(DOWN);
    press(LEFT);
    assertEquals("secondary 0 -> 7", 7, Board2.secondaryWeapon);
    press(RIGHT);
    assertEquals("secondary 7 -> 0", 0, Board2.secondaryWeapon);

    press(LEFT_SOFT);
    assertTrue("back to stage select", waitScene(10, 3000));
    press(LEFT_SOFT);
    assertTrue("back to main menu", waitScene(1, 3000));
  }

  @Test
  public void exactCoinsBuyNoRefusesAndTheLevelCapsAtThree() throws Exception
  {
    // The price the test uses for secondary weapon 3 at level 2; the purse is set to exactly this
    // amount.
    int cost = LevelData.secondaryCosts[3][2];
    setUp(cost, 0, 1, 3, 2);
    goTo(11);
    // DOWN moves to the secondary row.
    press(DOWN);
    buy(false); // "no" costs nothing
    awaitMode(0);
    assertEquals(cost, GameScreen.coins);
    assertEquals(2, SaveData.secondaryLevels[3]);

    buy(true); // exactly enough
    awaitMode(0);
    assertEquals(3, SaveData.secondaryLevels[3]);
    assertEquals(0, GameScreen.coins);
    assertEquals(0, SaveData.coins);

    // At level 3 the right soft key opens no dialog, so the mode must stay 0.
    press(RIGHT_SOFT); // level 3: no offer at all
    sleep(300);
    assertEquals("no dialog at the cap", 0, mode());
    assertEquals(3, SaveData.secondaryLevels[3]);
  }

  @Test
  public void launchRowSellsTheMissingWeaponsFirst() throws Exception
  {
    // The price for primary weapon 1 at level 0. Secondary weapon 2 is also at level 0, so neither
    // weapon is owned yet.
    int cost = LevelData.primaryCosts[1][0];
    setUp(cost, 1, 0, 2, 0);
    goTo(11);
    press(DOWN);
    press(DOWN);
    press(RIGHT_SOFT); // primary 1 missing: offered
    awaitMode(2);
    // LEFT picks yes and FIRE confirms the purchase.
    press(LEFT);
    press(FIRE);
    assertEquals(1, SaveData.primaryLevels[1]);
    assertEquals(0, GameScreen.coins);
    // The purse is now 0, so the second offer, for secondary 2, ends in the refusal mode 3.
    awaitMode(2); // then secondary 2, which the purse cannot pay
    press(LEFT);
    press(FIRE);
    awaitMode(3);
    assertEquals(0, SaveData.secondaryLevels[2]);
    press(FIRE);
    awaitMode(0);
    assertEquals("no launch without both weapons", 11, Audio.instance.state);

    setUp(cost, 1, 0, 2, 1); // with the secondary owned, buying the primary launches at once
    // Leaving for stage select and coming back builds a new hangar, which reads the new loadout.
    goTo(10);
    goTo(11);
    press(DOWN);
    press(DOWN);
    // With the secondary owned, one yes on the launch row buys the primary and starts the stage.
    buy(true);
    assertTrue("stage starts", waitScene(9, 3000));
    assertEquals(1, SaveData.primaryLevels[1]);
    assertEquals(1, SaveData.primaryWeapon);
    assertEquals(2, SaveData.secondaryWeapon);
  }
}
