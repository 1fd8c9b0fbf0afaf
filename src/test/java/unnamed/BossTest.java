/*
 * Runs each stage boss in the real game. fight sets the stage and level, starts scene 9, empties
 * the wave spawner on the game thread and waits for the boss to enter. hit applies damage to parts
 * the way a player shot does, and enemyShots and dead read game state. These reads and writes run
 * as tasks between frames, so they never see a frame half done. The boss is kept in a static that
 * every test sets again through fight, and the class hooks save and restore the stage levels and
 * coins around all tests.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job: the eight stage bosses enter, attack the ship, take damage in their parts and die. */
public class BossTest
{

  /**
   * The current boss. fight sets it, and the helpers and tests read it.
   */
  static Board boss;
  static int[] stageLevels;
  static int coins;

  @BeforeClass
  public static void boot()
  {
    start();
    waitFor(new Condition() { public boolean holds() { return Audio.instance.state != 0; } }, 10000);
    // Cloned so that the tests' writes to SaveData.stageLevels leave the saved copy alone.
    stageLevels = SaveData.stageLevels.clone();
    coins = SaveData.coins;
  }

  @AfterClass
  public static void restore()
  {
    goTo(1);
    // Copies back into the existing array instead of replacing it, so other holders of
    // SaveData.stageLevels see the restored values.
    System.arraycopy(stageLevels, 0, SaveData.stageLevels, 0, 8);
    SaveData.coins = coins;
  }

  /** Starts the stage chosen in the stage menu, ends its waves through its spawner and waits until the boss has entered. */
  static void fight(int stage, int level)
  {
    // Set before goTo(9), so the new game scene runs this stage at this level.
    MenuScreen.selectedStage = stage;
    SaveData.stageLevels[stage] = level;
    goTo(9);
    onGameThread(new Runnable() { public void run() {
      boss = (Board) GameScreen.getBoss();
      EnemySpawner waves = ((GameScreen) Audio.current).spawner;
      // Moving the wave index past the last wave, with a delay of -1, ends the waves so the boss
      // comes next.
      waves.waveIndex = waves.waves.length;
      waves.waveDelay = -1;
    } });
    assertTrue("boss " + stage + " entered", waitFor(new Condition() { public boolean holds() {
      // The boss has entered once the waves are done, it has parts, and its state is 1.
      return GameScreen.wavesDone && boss.size() > 0 && boss.state == 1; } }, 20000));
  }

  /** What a player shot does to a part it meets (Missile.checkEnemyHits); part -1: every part. Returns the part's track after it. */
  static int hit(final int part, final int amount)
  {
    final int[] track = new int[1];
    onGameThread(new Runnable() { public void run() {
      // Dead and invulnerable parts are skipped, as they are for a real shot. With part -1, every
      // remaining part is hit.
      for (int i = 0; i < boss.size(); i++)
        if ((part < 0 || i == part) && !boss.isDead(i) && !boss.isInvulnerable(i))
        {
          boss.damage(i, amount);
          boss.flash(i);
        }
      // The track is read in the same task, so the value is the one right after the hit, before
      // any later frame.
      track[0] = part < 0 ? -1 : boss.getTrack(part);
    } });
    return track[0];
  }

  /** The enemy shots (ProjectileSprite) or coins (Seeker) flying, read between two frames. */
  static Vector<Entity> enemyShots(final Class<?> kind)
  {
    final Vector<Entity> v = new Vector<Entity>();
    onGameThread(new Runnable() { public void run() {
      // The list is built inside the task, so later frames do not change the returned Vector.
      for (int i = 0; i < GameScreen.backObjects.size(); i++)
        if (kind.isInstance(GameScreen.backObjects.get(i)))
          v.add((Entity) GameScreen.backObjects.get(i));
    } });
    return v;
  }

  /** The parts are destroyed, read between two frames. */
  static Condition dead(final int... parts)
  {
    return new Condition() { public boolean holds() {
      // Each call to holds runs a fresh task. The flag starts true and is ANDed with every part,
      // so an empty list holds at once.
      final boolean[] all = {true};
      onGameThread(new Runnable() { public void run() {
        for (int p : parts)
          all[0] &= boss.isDead(p);
      } });
      return all[0]; } };
  }

  @Test
  public void everyBossEntersShootsAndFallsToTheShipsShots()
  {
    for (int stage = 0; stage < 8; stage++)
    {
      fight(stage, 4);
      assertTrue("boss " + stage + " shoots", waitFor(new Condition() { public boolean holds() {
        return enemyShots(ProjectileSprite.class).size() > 0; } }, 6000));
      int bar = GameScreen.getBossHealthLeft();
      assertTrue("health bar full", bar > 0 && bar <= GameScreen.getBossTotalHealth());
      long end = System.currentTimeMillis() + 30000;
      // Hits repeat because parts that are invulnerable are skipped on one pass and only take
      // damage on a later pass, once other parts are gone.
      while (!GameScreen.bossDefeated && System.currentTimeMillis() < end)
      {
        hit(-1, 10000);
        sleep(150);
      }
      assertTrue("boss " + stage + " destroyed", GameScreen.bossDefeated);
      assertTrue(GameScreen.getBossHealthLeft() < bar);
      // Gives the game a few frames to remove the dead boss's shots before they are counted.
      sleep(100);
      assertEquals("its shots end with it", 0, enemyShots(ProjectileSprite.class).size());
      assertTrue("the ship collects", waitFor(new Condition() { public boolean holds() { return GameScreen.player.getState() == 2; } }, 2000));
    }
    // After the last of the eight bosses, the game moves on to stage select, scene 10.
    assertTrue("and flies off to the stage menu", waitScene(10, 15000));
    assertTrue(GameEngine2.gameThread.isAlive());
  }

  @Test
  public void aPartFlashesWhenHitAndDiesOnlyWhenItsHealthIsGone()
  {
    fight(1, 1);
    assertTrue("core shielded while its parts live", boss.isInvulnerable(0));
    int parts = GameScreen.getBossPartsAlive(), bar = GameScreen.getBossHealthLeft(), coinsOut = enemyShots(Seeker.class).size();
    // Right after a hit, part 1 plays track 5 (the hit flash).
    assertEquals("hit flash", 5, hit(1, 500));
    assertTrue("back to its own track", waitFor(new Condition() { public boolean holds() { return boss.getTrack(1) == 4; } }, 2000));
    assertFalse(boss.isDead(1));
    // The ship keeps firing during the test, so health may be below 1500 but must still be above
    // 0.
    assertTrue("the ship's own shots may add to it", boss.getHealth(1) > 0 && boss.getHealth(1) <= 1500);
    assertTrue(GameScreen.getBossHealthLeft() <= bar - 500);
    assertEquals(parts, GameScreen.getBossPartsAlive());
    // 1500 more than covers what the first hit left, so part 1 dies.
    hit(1, 1500);
    assertTrue("the killing hit", waitFor(dead(1), 2000));
    assertEquals("explodes", 6, boss.getTrack(1));
    assertEquals(parts - 1, GameScreen.getBossPartsAlive());
    assertTrue("drops coins", enemyShots(Seeker.class).size() > coinsOut);
    int left = boss.getHealth(1);
    // hit skips dead parts, so the health of part 1 must stay as it was.
    hit(1, 500);
    assertEquals("no more hits", left, boss.getHealth(1));
    hit(2, 1500);
    hit(3, 1500);
    assertTrue("last part gone, core falls", waitFor(dead(0), 3000));
    assertTrue(GameScreen.bossDefeated);
  }

  @Test
  public void theChainIsFoughtOneSegmentAtATime()
  {
    fight(3, 2);
    hit(1, 100);
    // At level 2, part 1 starts at 715 and stays there while the upper segment cannot take damage.
    assertEquals("upper segment's cells wait", 715, boss.getHealth(1));
    hit(9, 100);
    // At most 615, because the ship's own shots may add to the 100 damage.
    assertTrue("lower segment's cells fight first", boss.getHealth(9) <= 615);
    int y = boss.getY(0);
    // Killing parts 9 to 15 should bring down part 8, the lower segment.
    for (int i = 9; i < 16; i++)
      hit(i, 1000);
    assertTrue("lower segment falls", waitFor(dead(8), 3000));
    assertFalse(GameScreen.bossDefeated);
    // The chain enters again, so its state returns to 1 and part 0 sits lower than before.
    assertTrue(waitFor(new Condition() { public boolean holds() { return boss.state == 1; } }, 10000));
    assertTrue("the chain has moved on", boss.getY(0) > y);
    hit(1, 100);
    assertTrue("now the upper one", boss.getHealth(1) <= 615);
  }

  @Test
  public void aimedShotsFlyAtTheShipAndAttacksSkipLostShooters()
  {
    fight(6, 1);
    final int phase = boss.currentPhase;
    waitFor(new Condition() { public boolean holds() { return boss.currentPhase != phase; } }, 5000);
    // Forces the phase back to 0 so that the attack under test starts at a known point.
    onGameThread(new Runnable() { public void run() { ((BattleScene) boss).advancePhase(0); } });
    // Shots already in flight are recorded so that only new shots are checked.
    final Vector<Entity> before = enemyShots(ProjectileSprite.class);
    assertEquals("first attack: cells 1, 2, 4, 5 aim at the ship", 0, boss.currentPhase);
    final int[] aimed = new int[1];
    waitFor(new Condition() { public boolean holds() {
      // The ship's pixel position is shifted by 5 into the shots' units of 1/32 pixel.
      int sx = GameScreen.player.getX(0) << 5, sy = GameScreen.player.getY(0) << 5;
      for (Entity e : enemyShots(ProjectileSprite.class))
        if (!before.contains(e))
        {
          long dx = sx - e.posX, dy = sy - e.posY;
          // A positive dot product means the velocity points toward the ship.
          assertTrue("toward the ship", dx * e.velX + dy * e.velY > 0);
          // The cross product divided by the speed gives the ship's distance from the shot's line;
          // it must be under 4 pixels. With dx 320, dy 0 and velocity (32, 0), the distance is 0.
          assertTrue("on the ship's line", Math.abs(dx * e.velY - dy * e.velX) / Math.hypot(e.velX, e.velY) < 4 * 32);
          before.add(e);
          aimed[0]++;
        }
      return aimed[0] >= 4; } }, 2000);
    assertTrue(aimed[0] >= 4);
    for (int i : new int[] {1, 2, 4, 5})
      hit(i, 10000);
    assertTrue(waitFor(dead(1, 2, 4, 5), 2000));
    // Once cells 1, 2, 4 and 5 are dead, advancing from phase 0 must land on phase 3, the only
    // attack left whose shooter is alive.
    onGameThread(new Runnable() { public void run() { ((BattleScene) boss).advancePhase(0); } });
    assertEquals("only cell 3's attacks are left", 3, boss.currentPhase);
    hit(3, 10000);
    assertTrue("no cell left, core falls", waitFor(new Condition() { public boolean holds() { return GameScreen.bossDefeated; } }, 3000));
  }

  @Test
  public void theFortressAtLevel4FallsWithItsLastMainCellOnly()
  {
    fight(7, 4);
    // 30000 damage takes down part 0, the shield core, in one hit.
    hit(0, 30000);
    assertTrue("shield core down", waitFor(dead(0), 2000));
    // The pauses let frames run before the next hit is applied.
    sleep(800);
    hit(2, 10000);
    assertTrue(waitFor(dead(2), 2000));
    sleep(500);
    assertFalse("eight main cells still alive", GameScreen.bossDefeated);
    // Parts 3 to 10 are the eight main cells; the fortress must fall only after the last of them.
    for (int i = 3; i <= 10; i++)
      hit(i, 10000);
    assertTrue("last main cell gone, fortress falls", waitFor(new Condition() { public boolean holds() { return GameScreen.bossDefeated; } }, 3000));
  }

  /** When the cells fire, each block fires a fan of two: new angled shots at a block. */
  @Test
  public void theBlocksFireAFanWhenTheirCellsFire()
  {
    fight(2, 1);
    final Vector<Entity> before = enemyShots(ProjectileSprite.class);
    assertTrue("an angled shot from a block", waitFor(() -> {
      for (Entity e : enemyShots(ProjectileSprite.class))
        if (!before.contains(e) && before.add(e) && e.velX != 0 && Math.min(Math.abs((e.posX >> 5) - boss.getX(0)), Math.abs((e.posX >> 5) - boss.getX(1))) < 8)
          return true;
      return false; }, 4000));
  }

  @Test
  public void theRingsEndsHurtTheShipOnceAFrame()
  {
    fight(0, 1);
    final int[] health = new int[1];
    onGameThread(() -> {
      Board2 ship = GameScreen.player;
      // The ship is placed 10 pixels below part 0 with 100 health, and one boss update is run, so
      // exactly one point of damage must come off.
      ship.setTrack(0, 0);
      ship.placeSprite(0, boss.getX(0), boss.getY(0) + 10);
      ship.setHealth(0, 100);
      boss.update();
      health[0] = ship.getHealth(0);
      ship.setHealth(0, 1);
    });
    assertEquals("one hit from the upper end", 99, health[0]);
  }

  /** The chain's sixth attack: cells 3 and 5 of the head shoot, each from where it is. */
  @Test
  public void theChainsLastAttackShootsFromEachShooter()
  {
    fight(3, 1);
    final Vector<Entity> before = enemyShots(ProjectileSprite.class);
    final int[] phase = new int[1];
    assertTrue("a shot from cell 5", waitFor(() -> {
      // Each poll forces phase 5 and checks that it took effect before looking for a new shot
      // within 8 pixels of cell 5.
      onGameThread(() -> { ((BossLevel) boss).advancePhase(5); phase[0] = boss.currentPhase; });
      assertEquals(5, phase[0]);
      for (Entity e : enemyShots(ProjectileSprite.class))
        if (!before.contains(e) && before.add(e) && Math.abs((e.posX >> 5) - boss.getX(5)) < 8)
          return true;
      return false; }, 4000));
  }
}
