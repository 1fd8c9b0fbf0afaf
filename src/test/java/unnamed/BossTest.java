package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class BossTest
{
  static void boot()
  {
    GameHarness.start();
    if (GameHarness.waitScene(6, 8000))
      GameHarness.press(GameHarness.LEFT_SOFT);
    GameHarness.waitScene(1, 8000);
  }

  static SpriteList play(int stage, int level)
  {
    MenuScreen.selectedStage = stage;
    SaveData.bestTimes[stage] = level;
    GameScreen.stageIndex = stage;
    final SpriteList old = GameScreen.getCurrentStage();
    GameHarness.goTo(9);
    GameHarness.onGameThread(new Runnable() { public void run() {} });
    assertTrue(GameHarness.waitFor(new GameHarness.Condition() { public boolean holds() {
      return Audio.current instanceof GameScreen && GameScreen.getCurrentStage() != null && GameScreen.getCurrentStage() != old; } }, 5000));
    final GameScreen screen = (GameScreen) Audio.current;
    GameHarness.onGameThread(new Runnable() { public void run() {
      screen.background.waveIndex = screen.background.waves.length; screen.background.waveDelay = -1; } });
    return GameScreen.getCurrentStage();
  }

  static String dump(SpriteList s)
  {
    StringBuilder b = new StringBuilder("state=" + s.state + " n=" + s.cellTotal + " lives=" + GameScreen.player.getLives() + " pstate=" + GameScreen.player.getState() + " back=" + GameScreen.backObjects.size() + ":");
    for (int i = 0; i < s.cellTotal; i++)
      b.append(" [" + i + " k" + s.kinds[i] + " h" + s.health[i] + (s.destroyed[i] ? " D" : "") + (s.flagged[i] ? " F" : "") + " f" + s.frames[i] + " " + s.posX[i] + "," + s.posY[i] + (s.sprites[i] == null ? " null" : "") + "]");
    return b.toString();
  }

  @Test
  public void explore()
  {
    boot();
    for (int stage = 0; stage < 8; stage++)
      for (int level = 1; level <= 4; level++)
      {
        final SpriteList s = play(stage, level);
        System.out.println("=== stage " + stage + " level " + level);
        boolean started = GameHarness.waitFor(new GameHarness.Condition() { public boolean holds() { return GameScreen.isGameOver; } }, 15000);
        System.out.println("waves over " + started + " " + dump(s));
        boolean entered = GameHarness.waitFor(new GameHarness.Condition() { public boolean holds() { return s.state == 1; } }, 15000);
        System.out.println("entered " + entered + " " + dump(s));
        GameHarness.sleep(3000);
        System.out.println("after 3s " + dump(s));
        long end = System.currentTimeMillis() + 30000;
        while (!GameScreen.isStarted && System.currentTimeMillis() < end && Audio.instance.state == 9)
        {
          GameHarness.onGameThread(new Runnable() { public void run() {
            for (int i = 0; i < s.cellTotal; i++)
              if (!s.isDead(i) && !s.isDying(i)) { s.damage(i, 500); s.flash(i); }
          } });
          GameHarness.sleep(300);
        }
        System.out.println("end started=" + GameScreen.isStarted + " scene=" + Audio.instance.state + " " + dump(s));
        boolean left = GameHarness.waitScene(10, 15000);
        System.out.println("left " + left + " alive=" + GameEngine2.gameThread.isAlive() + " bestTimes=" + SaveData.bestTimes[stage]);
      }
  }
}
