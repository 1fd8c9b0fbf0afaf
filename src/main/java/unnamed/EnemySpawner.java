/*
 * Drives enemy waves before the boss. While waveDelay is not yet negative it counts down whenever
 * no enemies are active and spawns random enemies meanwhile. Then each listed wave spawns once the
 * field is clear, and when the list runs out it starts over if loop is set, otherwise it marks
 * waves done and spawns the boss. Each wave row holds a wave number, a count, a value passed to
 * spawn, and start and target indexes into LevelData.positions.
 */
package unnamed;

public class EnemySpawner {
    /**
     * The smaller of 240 and 320, doubled and divided by 10: 48.
     */
    public final int maxDrift = Math.min(240, 320) * 2 / 10;

    int spawnInterval, waveIndex;
    int waveDelay, nowTime, startTime;
    boolean waveDone, timerStarted, loop;
    int[][] waves;

    public EnemySpawner(int[][] waves, boolean loop) {
        // At level 4 the random-spawn check in spawnRandomEnemy uses modulo 25.
        spawnInterval = 100 / GameScreen.level;
        waveIndex = 0;

        waveDelay = 3000;
        waveDone = true;
        timerStarted = false;

        this.loop = loop;
        this.waves = waves;
    }

    public void update() {
        if(waveDelay < 0) { // spawn waves with timer
            if(waveIndex < waves.length && GameScreen.enemies.getActiveCount() <= 0)
                spawnWave();
            else if(!GameScreen.wavesDone && GameScreen.enemies.getSpawnCount() <= 0) {
                if(!loop) {
                    GameScreen.wavesDone = true;
                    GameScreen.spawnBoss();
                } else
                    waveIndex = 0;
            }
        } else {
            if (GameScreen.enemies.getActiveCount() <= 0)
                waveDelay -= Component.frameTime;
            
            if(waveIndex < waves.length)
                spawnRandomEnemy();
        }
    }

    // spawns waves from list
    public void spawnWave() {
        waveDone = true;

        for(int i = 0; i < waves.length; i++) {
            if(waves[i][0] == waveIndex) {
                // Every row with the current wave number queues its target and spawns its count;
                // waveIndex advances even when no row matches.
                GameScreen.enemies.queueTarget(LevelData.positions[waves[i][4]][0], LevelData.positions[waves[i][4]][1], maxDrift);

                for (int j = 0; j < waves[i][1]; j++)
                    GameScreen.enemies.spawn(LevelData.positions[waves[i][3]][0], LevelData.positions[waves[i][3]][1], waves[i][2]);

                waveDelay = 1000;
            }
        }

        waveIndex++;
    }

    // spawns enemies at random positions
    public void spawnRandomEnemy() {
        // Places one or two enemies at a random x kept edgeMargin in from each side, starting
        // above the top and aimed below y 320.
        if (GameEngine.nextRandom() % spawnInterval == 0)
            switch (0) {
                case 0: {
                    int count = (GameEngine.nextRandom() % 2) + 1;

                    int x = 0 + (GameEngine.nextRandom() % (240 - LevelData.edgeMargin * 2)) + LevelData.edgeMargin;

                    GameScreen.enemies.queueTarget(x, 320 + LevelData.edgeMargin, maxDrift);

                    for(int i = 0; i < count; i++)
                        GameScreen.enemies.spawnInactive(x, -LevelData.edgeMargin, 0);

                    break;
                }
            }
    }

    // spawns an enemy where the player pressed
    public void onPress(int x, int y) {
        // Once the wave timer clears waveDone, a press queues a target 320 below the press point
        // and spawns there.
        if (GameScreen.enemies.getSpawnCount() <= 0)
            updateWaveTimer();

        if(waveIndex < waves.length && !waveDone) {
            waveDone = true;
            GameScreen.enemies.clearTargets();

            GameScreen.enemies.queueTarget(x, y + 320, maxDrift);
            GameScreen.enemies.spawn(x, y, 7);

            waveDelay = 1000;
        }
    }
    
    /**
     * Times from the first call using audio totalTime; past waveDelay it clears waveDone and
     * restarts timing.
     */
    public void updateWaveTimer() {
        if(!timerStarted) {
            startTime = Audio.current.totalTime;
            timerStarted = true;
        }

        nowTime = Audio.current.totalTime;

        if(nowTime - startTime > waveDelay) {
            waveDone = false;
            timerStarted = false;

            startTime = nowTime;
        }
    }
}
