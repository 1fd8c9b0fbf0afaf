/*
 * Runs a fortress boss on the Board cell arrays with up to 19 cells: a shield slot spawned first,
 * a core, core turrets, at stage 2 a second set of turrets, at stage 3 an active shield riding on
 * the core, and at stage 4 eight mounts on the shield that fire lines across it. While state is 0
 * every cell is pinned to its parent as the core slides in, and then state 1 turns on firing. A
 * 4000 ms timer steps currentPhase, skipping phases with no live shooter, and each part fires that
 * phase's pattern. onTrackEnd retires dead parts and the shield, decrementing partsLeft, and
 * checkDefeated ends the boss when partsLeft reaches zero.
 */
package unnamed;

public class FortressLevel extends Board
{
    
    private boolean attacking = false;
    
    private int coreIndex, shieldIndex;
    /**
     * Per cell, the cell it follows by offset; sized to match the capacity of 19.
     */
    private int parentIndex[] = new int[19];
    
    public FortressLevel(BulletPattern pattern, int level)
    {
        super(pattern, level, 19);
        // Phases 0 to 4 run below stage 4; stage 4 adds phase 5, the mounts' line attack.
        if(level < 4)
        {
            phaseLimit = 4;
        }
        else
        {
            phaseLimit = 5;
        }
        // Both start at zero because the build methods add to totalHealth and build sums
        // healthLeft.
        totalHealth = 0;
        partsLeft = 0;
        reset();
        phaseCountdown = 4000;
    }
    
    public void reset()
    {
        for(int i = 0; i < capacity; i = i + 1)
        {
            destroyed[i] = true;
            invulnerable[i] = false;
        }
    }
    
    public void removeWreck(int i)
    {
        // A destroyed cell that still has a sprite and whose track is not its end animation is
        // cleared at once if it is the core or a kind-3 cell.
        if(destroyed[i] && endAnim[i] != tracks[i] && sprites[i] != null)
        {
            switch(kinds[i])
            {
                case 0:
                    resetCell(i);
                    break;
                case 3:
                    resetCell(i);
                    break;
            }
        }
    }
    
    public void onTrackEnd(int i)
    {
        if(health[i] > 0)
        {
            switch(kinds[i])
            {
            // For a living part, an odd track steps back to the even one before it, e.g. 3 becomes
            // 4 minus 1, that is 2.
            case 1:
                if(tracks[i] % 2 == 1)
                    setTrack(i, tracks[i] - 1);
                break;
            case 2:
                if(tracks[i] % 2 == 1)
                    setTrack(i, tracks[i] - 1);
                // When the living shield's track ends, every mount from cell 11 onward is put on
                // track 4.
                for(int j = 11; j < cellTotal; j = j + 1)
                {
                    setTrack(j, 4);
                }
            }
        }
        else if(!destroyed[i] && kinds[i] == 1)
        {
            setTrack(i, 6);
            GameEngine.instance.onEvent(0);
            effects.dropCoins(4, posX[i], posY[i]);
            partsLeft = partsLeft - 1;
            destroyed[i] = true;
        }
        else if(!destroyed[i] && kinds[i] == 2)
        {
            // A dead shield plays track 10 and takes down every mount from cell 11, lowering
            // partsLeft once for each.
            setTrack(i, 10);
            int event = 1 + GameEngine.nextRandom() % 2;
            GameEngine.instance.onEvent(event);
            effects.dropCoins(4, posX[i], posY[i]);
            for(int j = 11; j < cellTotal; j = j + 1)
            {
                setTrack(j, 11);
                partsLeft = partsLeft - 1;
                destroyed[j] = true;
            }
            destroyed[i] = true;
        }
    }
    
    public void update()
    {
        if(isFrozen())
            return;
        // The phase timer runs before entry and outside the state check, so phases advance during
        // entry too.
        tickPhaseTimer();
        updateEntry();
        for(int i = 0; i < cellTotal; i = i + 1)
        {
            updatePart(i);
            if(state == 1)
            {
                checkPlayerCollision(i, 14);
                removeWreck(i);
                checkDefeated();
            }
            placeSprite(i, posX[i], posY[i]);
            advancePart(i);
        }
    }
    
    public void checkDefeated()
    {
        // Defeat waits until every counted part is gone and the core is still live, which also
        // keeps this to one run.
        if(partsLeft != 0 || destroyed[coreIndex])
            return;
        int event = 1 + GameEngine.nextRandom() % 2;
        GameEngine.instance.onEvent(event);
        effects.dropCoins(15, posX[coreIndex], posY[coreIndex]);
        // Unlike the convoy boss, only the player's lives are checked here, not any remaining
        // health.
        if(GameScreen.player.getLives() > 0)
        {
            GameScreen.bossDefeated = true;
            finishAll(GameScreen.backObjects);
        }
        setTrack(coreIndex, 8);
        destroyed[coreIndex] = true;
        // Sends each remaining cell after the core, up to 10, that has a sprite onto track 11.
        for(int j = coreIndex + 1; j <= 10; j = j + 1)
            if(sprites[j] != null)
                setTrack(j, 11);
    }
    
    public void updateEntry()
    {
        if(state == 0)
        {
            // Every cell but the core is pinned to its parent while the core moves, since
            // updatePart only repositions kind-1 cells.
            for(int i = 0; i < cellTotal; i = i + 1)
                if(i != coreIndex)
                {
                    posX[i] = posX[parentIndex[i]] + partOffsetX[i];
                    posY[i] = posY[parentIndex[i]] + partOffsetY[i];
                }
            moveTo(coreIndex, entryTarget[0], entryTarget[1]);
            if(posY[coreIndex] > entryTarget[1])
            {
                state = 1;
                // Cells 2 to 10 and cell 0, the slot buildLevel1 spawns first for the shield,
                // become hittable; the core and the mounts from 11 keep their invulnerability.
                for(int j = 2; j < 11; j = j + 1)
                    invulnerable[j] = false;
                invulnerable[0] = false;
            }
        }
    }
    
    public void updatePart(int i)
    {
        if(kinds[i] == 1)
        {
            // Parts follow the core or, for the stage 4 mounts, the shield.
            if(parentIndex[i] == coreIndex)
            {
                posX[i] = posX[coreIndex] + partOffsetX[i];
                posY[i] = posY[coreIndex] + partOffsetY[i];
            }
            else
            {
                posX[i] = posX[shieldIndex] + partOffsetX[i];
                posY[i] = posY[shieldIndex] + partOffsetY[i];
            }
            if(state == 1)
            {
                partFiring[i] = false;
                startTimer(i);
                // Each part fires on its own 1000 ms timer, and only the branch matching its index
                // and the current phase acts.
                if(hasElapsed(i, 1000, true))
                {
                    attacking = true;
                    if(currentPhase == 0)
                    {
                        if(!destroyed[2] && i == 2)
                            effects.shootAt(1, 20, posX[2], posY[2], 2, false, false);
                        if(!destroyed[3] && i == 3)
                            effects.shootAt(1, 20, posX[3], posY[3], 2, false, false);
                        if(!destroyed[4] && i == 4)
                            effects.shootAt(1, 20, posX[4], posY[4], 2, false, false);
                    }
                    else if(currentPhase == 1)
                    {
                        if(!destroyed[4] && i == 4)
                            effects.shootAtPlayer(posX[4], posY[4]);
                        if(!destroyed[5] && i == 5)
                            effects.shootAtPlayer(posX[5], posY[5]);
                        if(!destroyed[6] && i == 6)
                            effects.shootAtPlayer(posX[6], posY[6]);
                    }
                    else if(currentPhase == 2)
                    {
                        if(!destroyed[5] && i == 5)
                            effects.shootRing(5, posX[5], posY[5]);
                        if(!destroyed[6] && i == 6)
                            effects.shootRing(5, posX[6], posY[6]);
                        if(!destroyed[7] && i == 7)
                            effects.shootAtPlayer(posX[7], posY[7]);
                        if(!destroyed[10] && i == 10)
                            effects.shootAtPlayer(posX[10], posY[10]);
                    }
                    else if(currentPhase == 3)
                    {
                        if(!destroyed[2] && i == 2)
                            effects.shootAt(1, 20, posX[2], posY[2], 3, true, false);
                        if(!destroyed[3] && i == 3)
                            effects.shootAt(1, 20, posX[3], posY[3], 3, true, false);
                        if(!destroyed[8] && i == 8)
                            effects.shootAt(1, 20, posX[8], posY[8], 2, true, false);
                        if(!destroyed[9] && i == 9)
                            effects.shootAt(1, 20, posX[9], posY[9], 2, true, false);
                    }
                    else if(currentPhase == 4)
                    {
                        if(!destroyed[7] && i == 7)
                            effects.shootAt(1, 20, posX[7], posY[7], 3, false, false);
                        if(!destroyed[8] && i == 8)
                            effects.shootAt(1, 15, posX[8], posY[8], 2, false, false);
                        if(!destroyed[9] && i == 9)
                            effects.shootAt(1, 15, posX[9], posY[9], 2, false, false);
                        if(!destroyed[10] && i == 10)
                            effects.shootAt(1, 20, posX[10], posY[10], 3, false, false);
                    }
                    else if(currentPhase == 5)
                    {
                        // Mount j+11 fires a line at the mount four places round the ring: for j =
                        // 6, 11 + (10 % 8) = 13, so mount 17 aims at mount 13.
                        for(int j = 0; j < 8; j = j + 1)
                            if(!destroyed[j + 11] && i == j + 11)
                                effects.shootLine(posX[j + 11], posY[j + 11], posX[11 + (j + 4) % 8], posY[11 + (j + 4) % 8]);
                    }
                    attacking = false;
                }
            }
        }
    }
    
    public void tickPhaseTimer()
    {
        // Counts down by the frame's elapsed time and, at zero, moves on and restarts at 4000 ms.
        phaseCountdown = phaseCountdown - 1 * Component.frameTime;
        if(phaseCountdown <= 0)
        {
            advancePhase(currentPhase + 1);
            phaseCountdown = 4000;
        }
    }
    
    public void advancePhase(int phase)
    {
        // Ascending checks let one call skip several empty phases in a row; phase 5 is skipped
        // once the shield is down.
        if(phase == 0 && destroyed[2] && destroyed[3] && destroyed[4])
            phase = phase + 1;
        if(phase == 1 && destroyed[6] && destroyed[4] && destroyed[5])
            phase = phase + 1;
        if(phase == 2 && destroyed[5] && destroyed[6] && destroyed[7] && destroyed[10])
            phase = phase + 1;
        if(phase == 3 && destroyed[2] && destroyed[3] && destroyed[8] && destroyed[9])
            phase = phase + 1;
        if(phase == 4 && destroyed[7] && destroyed[8] && destroyed[9] && destroyed[10])
            phase = phase + 1;
        if(phase == 5 && destroyed[shieldIndex])
            phase = phase + 1;
        currentPhase = phase;
        // With a limit of 4, a request for phase 5 wraps to 0.
        if(currentPhase > phaseLimit)
        {
            currentPhase = 0;
        }
    }

    public void build()
    {    
        // Each stage's build method calls the one below it, so a higher stage contains everything
        // a lower one does.
        switch(stageLevel)
        {
            case 1:
                buildLevel1();
                break;
            case 2:
                buildLevel2();
                break;
            case 3:
                buildLevel3();
                break;
            case 4:
                buildLevel4();
        }
        // healthLeft becomes the sum of every cell's health, and totalHealth is replaced with that
        // sum.
        for(int i = 0; i < cellTotal; i = i + 1)
            healthLeft = healthLeft + health[i];
        totalHealth = healthLeft;
    }
    
    public void spawnParts(int type, int parent)
    {
        int rects[] = new int[1000];
        // measureFrame returns how many rectangles the parent's frame type holds, five ints each,
        // the first two being the offset from the parent.
        int count = sprites[parent].measureFrame(rects, type);
        for(int i = 0; i < count; i = i + 1)
        {
            partOffsetX[cellTotal] = rects[i * 5];
            partOffsetY[cellTotal] = rects[i * 5 + 1];
            // Written at cellTotal before spawnCell advances it, while the fields below use
            // cellTotal-1; both refer to the new cell.
            parentIndex[cellTotal] = parent;
            super.spawnCell(6168, 6151, 5, posX[parent] + partOffsetX[cellTotal], posY[parent] + partOffsetY[cellTotal]);
            destroyed[cellTotal - 1] = false;
            kinds[cellTotal - 1] = 1;
            partTypes[cellTotal - 1] = type;
            invulnerable[cellTotal - 1] = true;
            // Callers set each part's health; only the count is kept here.
            partsLeft = partsLeft + 1;
        }
    }
    
    public void buildLevel1()
    {
        
        shieldIndex = cellTotal;
        // The shield slot is taken first but stays destroyed from reset until buildLevel3 revives
        // it.
        spawnCell(6168, 6151, 9, 0, 0);
        entryTarget[0] = 120;
        entryTarget[1] = 96;
        coreIndex = cellTotal;
        spawnCell(6168, 6151, 1, entryTarget[0], entryTarget[1] - 8 * 40);
        posX[coreIndex] = entryTarget[0];
        // Overrides the spawn y so the core starts at 96 - 160 = -64 and slides down to y 96.
        posY[coreIndex] = entryTarget[1] - 4 * 40;
        partOffsetX[coreIndex] = 0;
        partOffsetY[coreIndex] = 0;
        speeds[coreIndex] = 3;
        kinds[coreIndex] = 0;
        destroyed[coreIndex] = false;
        invulnerable[coreIndex] = true;
        spawnParts(1, coreIndex);
        for(int i = coreIndex + 1; i < cellTotal; i = i + 1)
        {
            // Every first-set core turret gets 1000.
            health[i] = 1000;
            totalHealth = totalHealth + health[i];
        }
    }
    
    public void buildLevel2()
    {
        
        buildLevel1();
        spawnParts(2, coreIndex);
        // A second set of turrets on the core, from frame 2, assumed to start at cell 7, gets 1250
        // each.
        for(int i = 7; i < cellTotal; i = i + 1)
        {
            health[i] = 1250;
            totalHealth = totalHealth + health[i];
        }
    }
    
    public void buildLevel3()
    {
        buildLevel2();
        // The shield is placed on the core with zero offset, so it moves with the core during
        // entry.
        posX[shieldIndex] = entryTarget[0];
        posY[shieldIndex] = entryTarget[1] - 4 * 40;
        placeSprite(shieldIndex, posX[shieldIndex], posY[shieldIndex]);
        parentIndex[shieldIndex] = coreIndex;
        partOffsetX[shieldIndex] = 0;
        partOffsetY[shieldIndex] = 0;
        speeds[shieldIndex] = 3;
        // Kind 2 sends its track ends to the shield branches of onTrackEnd.
        kinds[shieldIndex] = 2;
        destroyed[shieldIndex] = false;
        invulnerable[shieldIndex] = true;
        health[shieldIndex] = 10000;
        totalHealth = totalHealth + health[shieldIndex];
        setTrack(shieldIndex, 3);
    }
    
    public void buildLevel4()
    {
        buildLevel3();
        // Doubles every core turret, 1000 to 2000 and 1250 to 2500, and the shield from 10000 to
        // 20000.
        for(int i = coreIndex + 1; i < 11; i = i + 1)
            health[i] = health[i] * 2;
        health[shieldIndex] = health[shieldIndex] * 2;
        // Spawns the eight mounts on the shield from frame 3, as cells 11 onward.
        spawnParts(3, shieldIndex);
        for(int i = 11; i < cellTotal; i = i + 1)
            invulnerable[shieldIndex] = true;
    }
    
}
