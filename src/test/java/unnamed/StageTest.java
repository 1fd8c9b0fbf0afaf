package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHarness.*;

import org.junit.Test;

public class StageTest
{
  @Test
  public void explore()
  {
    start();
    if (waitScene(6, 8000))
      press(LEFT_SOFT);
    waitScene(1, 8000);
    MenuScreen.selectedStage = 0;
    SaveData.bestTimes[0] = 1;
    SaveData.deaths = 0;
    goTo(9);
    final GameScreen s = (GameScreen) Audio.current;
    for (int t = 0; t < 60; t++)
    {
      sleep(500);
      System.out.println(t + " scene=" + Audio.instance.state + " pstate=" + GameScreen.player.getState() + " lives=" + GameScreen.player.getLives() + " coins=" + GameScreen.coins
        + " spawn=" + GameScreen.menuBar.getSpawnCount() + " active=" + GameScreen.menuBar.getActiveCount() + " wave=" + s.background.waveIndex + "/" + s.background.waves.length + " delay=" + s.background.waveDelay
        + " over=" + GameScreen.isGameOver + " started=" + GameScreen.isStarted + " front=" + GameScreen.frontObjects.size() + " back=" + GameScreen.backObjects.size()
        + " px=" + GameScreen.player.getX(0) + "," + GameScreen.player.getY(0) + " boss=" + GameScreen.getStageLives() + "/" + GameScreen.getStageSpeed());
    }
  }
}
