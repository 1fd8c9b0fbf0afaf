/*
 * Plays stages (scene 9) through GameHarness and checks what happens to waves, enemies, coins,
 * lives, the boss and the pause menu, and what each leaves in SaveData. The helper play sets the
 * stage, its level and the coins before jumping to scene 9, and returns once the ship has flown
 * in. From then on a test changes the stage's static lists and its spawner only inside
 * onGameThread, so the frame loop never sees half-made changes. The test then polls with waitFor
 * until the result shows. keep and restore hold the player's levels, coins and weapons around
 * every test, and write them back to the record store at the end.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Job: playing a stage (scene 9): waves, kills, coins, lives, boss, a win and a loss, the pause menu. */
public class StageTest
{

  /**
   * Holds clones of the three level arrays, then coins, primary weapon and secondary weapon.
   * Clones are needed because the tests write into the live arrays.
   */
  int[][] kept;

  /** Played with the first weapons at level 1; levels, coins and weapons are left as found, also in the record store. */
  @Before
  public void keep()
  {
    kept = new int[][] {SaveData.stageLevels.clone(), SaveData.primaryLevels.clone(), SaveData.secondaryLevels.clone(), {SaveData.coins, SaveData.primaryWeapon, SaveData.secondaryWeapon}};
    // Both chained assignments set primary and secondary together: weapon 0, and the first level
    // of each set to 1.
    SaveData.primaryWeapon = SaveData.secondaryWeapon = 0;
    SaveData.primaryLevels[0] = SaveData.secondaryLevels[0] = 1;
  }

  @After
  public void restore()
  {
    // Leaves the stage first, so the stage's own save on exit cannot overwrite the restored
    // values. GameScreen.coins is reset as well, because the stage saves its coins from there.
    goTo(10);
    SaveData.stageLevels = kept[0];
    SaveData.primaryLevels = kept[1];
    SaveData.secondaryLevels = kept[2];
    SaveData.coins = GameScreen.coins = kept[3][0];
    SaveData.primaryWeapon = kept[3][1];
    SaveData.secondaryWeapon = kept[3][2];
    // Writes the restored progress to the record store, so the next test or run loads what was
    // there before.
    onGameThread(() -> GameEngine.saveData.saveMainData());
  }

  /** Stage s at level lv with these coins, through the scene manager, once the ship has flown in. */
  static GameScreen play(int s, int lv, int coins)
  {
    start();
    // The intro must have started the scene manager before the selected stage and level are set
    // and read.
    waitFor(() -> Audio.instance.state != 0, 10000);
    MenuScreen.selectedStage = s;
    SaveData.stageLevels[s] = lv;
    SaveData.coins = coins;
    goTo(9);
    assertTrue("ship flown in", waitFor(() -> GameScreen.player.getState() == 1, 5000));
    // The returned scene gives tests access to its spawner and its isPaused flag.
    return (GameScreen) Audio.current;
  }

  static Condition bossOn = () -> GameScreen.getBossPartsAlive() > 0;

  /** No more waves; the boss comes after delay ms (MAX_VALUE: never, and no enemy, shot nor coin is left). */
  static void skipWaves(GameScreen g, int delay)
  {
    onGameThread(() -> {
      // A waveIndex past the last wave means no further wave is spawned. waveDelay then only times
      // the boss; aWinAtLevelFourUnlocksNoMore passes -1 and waits up to 10 s for it.
      g.spawner.waveIndex = g.spawner.waves.length;
      g.spawner.waveDelay = delay;
      // enemies that dived in at random before this would leave at random: gone at once
      if (delay == Integer.MAX_VALUE)
      {
        GameScreen.enemies.resetAll();
        GameScreen.backObjects.clear();
      }
    });
  }

  /** Damages the boss's parts through the stage's own calls until it falls. */
  static void killBoss()
  {
    // Each poll hits every live part that can be hurt for 500 and then sleeps 200 ms, for up to 30
    // s. Parts that are still invulnerable are picked up on a later pass.
    assertTrue("boss falls", waitFor(() -> {
      onGameThread(() -> {
        SpriteList b = GameScreen.getBoss();
        for (int i = 0; i < b.size(); i++)
          if (!b.isDead(i) && !b.isInvulnerable(i)) { b.damage(i, 500); b.flash(i); }
      });
      sleep(200);
      return GameScreen.bossDefeated; }, 30000));
  }

  static void add(ObjectList list, java.util.function.Supplier<Entity> e)
  {
    // The entity is built on the game thread, so px() and py() give the ship's position at the
    // moment it is added.
    onGameThread(() -> list.add(e.get()));
  }

  static Condition lives(int n) { return () -> GameScreen.player.getLives() == n; }

  static int coinsFlying()
  {
    // A one-element array lets the lambda hand its count back. It counts the Seekers in
    // backObjects, which are the coins still flying.
    int[] n = {0};
    onGameThread(() -> {
      for (int i = 0; i < GameScreen.backObjects.size(); i++)
        n[0] += GameScreen.backObjects.get(i) instanceof Seeker ? 1 : 0;
    });
    return n[0];
  }

  /**
   * Scales the ship's position by 32 to the scale these tests pass to the Bullet, Seeker and
   * ProjectileSprite constructors: an x of 40 becomes 1280.
   */
  static int px() { return GameScreen.player.getX(0) << 5; }
  static int py() { return GameScreen.player.getY(0) << 5; }

  @Test
  public void playsAStageFromEnemiesKilledToALevelWon()
  {
    play(2, 1, 0);
    assertTrue("enemies shot, coins picked up", waitFor(() -> GameScreen.coins > 0, 30000));
    assertTrue("waves done, boss comes", waitFor(bossOn, 60000));
    killBoss();
    assertTrue("ship flies off, stage select", waitScene(10, 15000));
    assertEquals("next level unlocked", 2, SaveData.stageLevels[2]);
    assertEquals("coins saved", GameScreen.coins, SaveData.coins);
    assertTrue(SaveData.coins > 0);
  }

  @Test
  public void shotsDamageEnemiesAKillDropsCoinsAndTheShipPicksThemUp()
  {
    skipWaves(play(2, 1, 0), Integer.MAX_VALUE);
    int[] e = new int[1];
    onGameThread(() -> {
      // The enemy takes the last slot used, cursor - 1. The bullet starts at (30, 62), just below
      // the enemy at (30, 60).
      GameScreen.enemies.queueTarget(30, 400, 50);
      GameScreen.enemies.spawn(30, 60, 1);
      e[0] = GameScreen.enemies.cursor - 1;
      GameScreen.frontObjects.add(new Bullet(30 << 5, 62 << 5, 0, 0));
    });
    assertTrue("hit once", waitFor(() -> GameScreen.enemies.getHealth(e[0]) == 70, 2000));
    assertFalse("still alive", GameScreen.enemies.isDead(e[0]));
    int coins = coinsFlying();
    onGameThread(() -> { GameScreen.enemies.damage(e[0], 70); });
    // Track 34 is the state this test reads as killed, and it must come with exactly three new
    // Seekers.
    assertTrue("killed", waitFor(() -> GameScreen.enemies.getTrack(e[0]) == 34, 2000));
    assertEquals("3 coins dropped", coins + 3, coinsFlying());
    int c0 = GameScreen.coins;
    add(GameScreen.backObjects, () -> new Seeker(px(), py(), 0, 0, 60));
    assertTrue("coin on the ship counted", waitFor(() -> GameScreen.coins == c0 + 50, 2000));
  }

  @Test
  public void shotsAndContactCostLivesUntilTheLastEndsTheStage()
  {
    // Stage 1 starts with 120 coins and three lives. The shots are placed right on the ship, so
    // only the blink can stop them.
    skipWaves(play(1, 1, 120), Integer.MAX_VALUE);
    assertEquals(3, GameScreen.player.getLives());
    add(GameScreen.backObjects, () -> new ProjectileSprite(px(), py(), 0, 0, 80));
    assertTrue("shot costs a life", waitFor(lives(2), 2000));
    onGameThread(() -> {
      assertTrue("blinking", GameScreen.player.isInvulnerable(0));
      GameScreen.backObjects.add(new ProjectileSprite(px(), py(), 0, 0, 80));
    });
    sleep(500);
    assertEquals("no hit while blinking", 2, GameScreen.player.getLives());
    assertTrue("the waiting shot hits after the blink", waitFor(lives(1), 5000));
    assertTrue(waitFor(() -> !GameScreen.player.isInvulnerable(0), 5000));
    int c0 = GameScreen.coins;
    add(GameScreen.backObjects, () -> new Seeker(px(), py(), 0, 0, 60));
    onGameThread(() -> {
      GameScreen.enemies.queueTarget(GameScreen.player.getX(0), 400, 50);
      // Spawns an enemy 4 units above the ship, so contact rather than a shot takes the last life.
      GameScreen.enemies.spawn(GameScreen.player.getX(0), GameScreen.player.getY(0) - 4, 0);
    });
    assertTrue("contact costs the last life", waitFor(lives(0), 2000));
    assertEquals("ship destroyed", 3, GameScreen.player.getState());
    assertTrue("stage select", waitScene(10, 8000));
    assertEquals("coins saved", c0 + 50, SaveData.coins);
    // A lost stage saves the coins picked up but leaves the stage's level where it was.
    assertEquals("level kept", 1, SaveData.stageLevels[1]);
  }

  @Test
  public void wavesComeInTurnThenTheBoss()
  {
    GameScreen g = play(0, 1, 0);
    // Restarts from wave 1. Each pass below records the wave index and the active count, and when
    // the index changes it checks that the previous pass saw an empty screen.
    onGameThread(() -> { g.spawner.waveIndex = 1; g.spawner.waveDelay = -1; });
    int[] last = {1, 0};
    long[] emptySince = {0};
    long end = System.currentTimeMillis() + 60000;
    while (!GameScreen.wavesDone && Audio.instance.state == 9 && System.currentTimeMillis() < end)
      onGameThread(() -> {
        int w = g.spawner.waveIndex, a = GameScreen.enemies.getActiveCount();
        if (w != last[0])
          assertTrue("wave " + w + " waits for the last one", last[1] == 0 && System.currentTimeMillis() - emptySince[0] > 800);
        // emptySince keeps moving while enemies are on screen, and also on the first empty pass
        // after them. The next wave must therefore come more than 800 ms after the screen was
        // first seen empty.
        if (a > 0 || last[1] > 0)
          emptySince[0] = System.currentTimeMillis();
        last[0] = w;
        last[1] = a;
      });
    assertTrue("waves done", GameScreen.wavesDone);
    assertEquals("boss after the last wave", 0, GameScreen.enemies.getSpawnCount());
    assertTrue(waitFor(bossOn, 5000));
  }

  /** Followers turn for the exit only once the one ahead has left: five must be gone within seconds, none astray. */
  @Test
  public void aWaveLeavesTheScreenTogether()
  {
    GameScreen g = play(0, 2, 0);
    onGameThread(() -> {
      // A single wave replaces the stage's waves. Every enemy not on track 34 gets 1 << 20 health,
      // so the count can only fall by enemies leaving, not by them being shot.
      g.spawner.waves = new int[][] {{0, 5, 0, 6, 7}};
      g.spawner.waveIndex = 0;
      g.spawner.spawnWave();
      for (int i = 0; i < GameScreen.enemies.size(); i++)
        if (GameScreen.enemies.getTrack(i) != 34)
          GameScreen.enemies.setHealth(i, 1 << 20);
    });
    assertEquals(5, GameScreen.enemies.getActiveCount());
    assertTrue("wave gone", waitFor(() -> GameScreen.enemies.getActiveCount() == 0, 8000));
  }

  @Test
  public void aWinAtLevelFourUnlocksNoMore()
  {
    skipWaves(play(4, 4, 0), -1);
    assertTrue(waitFor(bossOn, 10000));
    killBoss();
    assertTrue(waitScene(10, 15000));
    // Level 4 is the top; winning it leaves the level at 4.
    assertEquals("no level 5", 4, SaveData.stageLevels[4]);
  }

  @Test
  public void pauseMenuContinuesOrQuitsAndOpensWhenTheGameIsHiddenAndShown()
  {
    GameScreen g = play(3, 1, 80);
    skipWaves(g, Integer.MAX_VALUE);
    Condition paused = () -> g.isPaused;
    press(RIGHT_SOFT);
    assertTrue("right soft key pauses", waitFor(paused, 2000));
    int y = GameScreen.player.getY(0);
    // Holds UP for 400 ms. While paused the ship's y must not change, because keys go to the pause
    // menu instead.
    press(UP, 400);
    assertEquals("ship frozen, keys go to the menu", y, GameScreen.player.getY(0));
    press(FIRE);
    assertFalse("continued", g.isPaused);
    press(UP, 400);
    assertTrue("ship moves again", GameScreen.player.getY(0) < y);
    int c0 = GameScreen.coins;
    add(GameScreen.backObjects, () -> new Seeker(px(), py(), 0, 0, 60));
    assertTrue(waitFor(() -> GameScreen.coins == c0 + 50, 2000));
    // Hiding and then showing the game must bring back the pause menu. DOWN then FIRE then picks
    // quit.
    GameEngine2.instance.hideNotify();
    sleep(300);
    GameEngine2.instance.showNotify();
    assertTrue("hidden and shown: paused", waitFor(paused, 3000));
    press(DOWN);
    press(FIRE);
    assertTrue("quit to stage select", waitScene(10, 3000));
    assertEquals("coins saved", c0 + 50, SaveData.coins);
  }

  /** A random enemy that finds no free slot is not spawned, and takes no other enemy off the count. */
  @Test
  public void aSpawnWithNoFreeSlotLeavesTheOthersCounted()
  {
    skipWaves(play(2, 1, 0), Integer.MAX_VALUE);
    int[] active = new int[2];
    onGameThread(() -> {
      EnemyManager m = GameScreen.enemies;
      // Fills every slot up to the capacity before the extra spawnInactive call. That call finds
      // no free slot and must leave the active count unchanged.
      for (int i = 0; i < m.getCapacity(); i++)
      {
        m.queueTarget(30 + i, 400, 50);
        m.spawn(30 + i, 60, 0);
      }
      active[0] = m.getActiveCount();
      m.queueTarget(120, 400, 50);
      m.spawnInactive(120, -20, 0);
      active[1] = m.getActiveCount();
    });
    assertEquals(GameScreen.enemies.getCapacity(), active[0]);
    assertEquals(active[0], active[1]);
  }
}
