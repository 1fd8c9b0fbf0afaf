package unnamed;

public class FortressLevel extends Board
{
    
    private boolean attacking = false;
    
    private int coreIndex, shieldIndex;
    private int parentIndex[] = new int[19];
    
    public FortressLevel(BulletPattern pattern, int level)
    {
        super(pattern, level, 19);
        if(level < 4)
        {
            selectedIndex = 4;
        }
        else
        {
            selectedIndex = 5;
        }
        totalSteps = 0;
        cellCount = 0;
        reset();
        lastIndex = 4000;
    }
    
    public void reset()
    {
        for(int i = 0; i < capacity; i = i + 1)
        {
            destroyed[i] = true;
            flagged[i] = false;
        }
    }
    
    public void removeWreck(int i)
    {
        if(destroyed[i] && endAnim[i] != frames[i] && sprites[i] != null)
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
    
    public void updateState(int i)
    {
        if(health[i] > 0)
        {
            switch(kinds[i])
            {
            case 1:
                if(frames[i] % 2 == 1)
                    setFrame(i, frames[i] - 1);
                break;
            case 2:
                if(frames[i] % 2 == 1)
                    setFrame(i, frames[i] - 1);
                for(int j = 11; j < cellTotal; j = j + 1)
                {
                    setFrame(j, 4);
                }
            }
        }
        else if(!destroyed[i] && kinds[i] == 1)
        {
            setFrame(i, 6);
            GameEngine.instance.onEvent(0);
            effects.burstRing(4, posX[i], posY[i]);
            cellCount = cellCount - 1;
            destroyed[i] = true;
        }
        else if(!destroyed[i] && kinds[i] == 2)
        {
            setFrame(i, 10);
            int event = 1 + GameEngine.nextRandom() % 2;
            GameEngine.instance.onEvent(event);
            effects.burstRing(4, posX[i], posY[i]);
            for(int j = 11; j < cellTotal; j = j + 1)
            {
                setFrame(j, 11);
                cellCount = cellCount - 1;
                destroyed[j] = true;
            }
            destroyed[i] = true;
        }
    }
    
    public void update()
    {
        if(isFrozen())
            return;
        tickPhaseTimer();
        updateStart();
        for(int i = 0; i < cellTotal; i = i + 1)
        {
            updatePart(i);
            if(state == 1)
            {
                checkCell(i, 14);
                removeWreck(i);
                checkDefeated();
            }
            placeSprite(i, posX[i], posY[i]);
            advancePart(i);
        }
    }
    
    public void checkDefeated()
    {
        if(cellCount != 0 || destroyed[coreIndex])
            return;
        int event = 1 + GameEngine.nextRandom() % 2;
        GameEngine.instance.onEvent(event);
        effects.burstRing(15, posX[coreIndex], posY[coreIndex]);
        if(GameScreen.player.getLives() > 0)
        {
            GameScreen.bossDefeated = true;
            finishAll(GameScreen.backObjects);
        }
        setFrame(coreIndex, 8);
        destroyed[coreIndex] = true;
        for(int j = coreIndex + 1; j <= 10; j = j + 1)
            if(sprites[j] != null)
                setFrame(j, 11);
    }
    
    public void updateStart()
    {
        if(state == 0)
        {
            for(int i = 0; i < cellTotal; i = i + 1)
                if(i != coreIndex)
                {
                    posX[i] = posX[parentIndex[i]] + cellWidths[i];
                    posY[i] = posY[parentIndex[i]] + cellHeights[i];
                }
            moveTo(coreIndex, scratchCells[0], scratchCells[1]);
            if(posY[coreIndex] > scratchCells[1])
            {
                state = 1;
                for(int j = 2; j < 11; j = j + 1)
                    flagged[j] = false;
                flagged[0] = false;
            }
        }
    }
    
    public void updatePart(int i)
    {
        if(kinds[i] == 1)
        {
            if(parentIndex[i] == coreIndex)
            {
                posX[i] = posX[coreIndex] + cellWidths[i];
                posY[i] = posY[coreIndex] + cellHeights[i];
            }
            else
            {
                posX[i] = posX[shieldIndex] + cellWidths[i];
                posY[i] = posY[shieldIndex] + cellHeights[i];
            }
            if(state == 1)
            {
                cellDone[i] = false;
                resetTimer(i);
                if(hasElapsed(i, 1000, true))
                {
                    attacking = true;
                    if(rows == 0)
                    {
                        if(!destroyed[2] && i == 2)
                            effects.shootAt(1, 20, posX[2], posY[2], 2, false, false);
                        if(!destroyed[3] && i == 3)
                            effects.shootAt(1, 20, posX[3], posY[3], 2, false, false);
                        if(!destroyed[4] && i == 4)
                            effects.shootAt(1, 20, posX[4], posY[4], 2, false, false);
                    }
                    else if(rows == 1)
                    {
                        if(!destroyed[4] && i == 4)
                            effects.emitFlash(posX[4], posY[4]);
                        if(!destroyed[5] && i == 5)
                            effects.emitFlash(posX[5], posY[5]);
                        if(!destroyed[6] && i == 6)
                            effects.emitFlash(posX[6], posY[6]);
                    }
                    else if(rows == 2)
                    {
                        if(!destroyed[5] && i == 5)
                            effects.emitSmoke(5, posX[5], posY[5]);
                        if(!destroyed[6] && i == 6)
                            effects.emitSmoke(5, posX[6], posY[6]);
                        if(!destroyed[7] && i == 7)
                            effects.emitFlash(posX[7], posY[7]);
                        if(!destroyed[10] && i == 10)
                            effects.emitFlash(posX[10], posY[10]);
                    }
                    else if(rows == 3)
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
                    else if(rows == 4)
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
                    else if(rows == 5)
                    {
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
        lastIndex = lastIndex - 1 * Component.frameTime;
        if(lastIndex <= 0)
        {
            advancePhase(rows + 1);
            lastIndex = 4000;
        }
    }
    
    public void advancePhase(int phase)
    {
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
        rows = phase;
        if(rows > selectedIndex)
        {
            rows = 0;
        }
    }

    public void initLevel()
    {    
        switch(columns)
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
        for(int i = 0; i < cellTotal; i = i + 1)
            remaining = remaining + health[i];
        totalSteps = remaining;
    }
    
    public void spawnParts(int type, int parent)
    {
        int rects[] = new int[1000];
        int count = sprites[parent].measureFrame(rects, type);
        for(int i = 0; i < count; i = i + 1)
        {
            cellWidths[cellTotal] = rects[i * 5];
            cellHeights[cellTotal] = rects[i * 5 + 1];
            parentIndex[cellTotal] = parent;
            super.spawnCell(6168, 6151, 5, posX[parent] + cellWidths[cellTotal], posY[parent] + cellHeights[cellTotal]);
            destroyed[cellTotal - 1] = false;
            kinds[cellTotal - 1] = 1;
            cellStates[cellTotal - 1] = type;
            flagged[cellTotal - 1] = true;
            cellCount = cellCount + 1;
        }
    }
    
    public void buildLevel1()
    {
        
        shieldIndex = cellTotal;
        spawnCell(6168, 6151, 9, 0, 0);
        scratchCells[0] = 120;
        scratchCells[1] = 96;
        coreIndex = cellTotal;
        spawnCell(6168, 6151, 1, scratchCells[0], scratchCells[1] - 8 * 40);
        posX[coreIndex] = scratchCells[0];
        posY[coreIndex] = scratchCells[1] - 4 * 40;
        cellWidths[coreIndex] = 0;
        cellHeights[coreIndex] = 0;
        speeds[coreIndex] = 3;
        kinds[coreIndex] = 0;
        destroyed[coreIndex] = false;
        flagged[coreIndex] = true;
        spawnParts(1, coreIndex);
        for(int i = coreIndex + 1; i < cellTotal; i = i + 1)
        {
            health[i] = 1000;
            totalSteps = totalSteps + health[i];
        }
    }
    
    public void buildLevel2()
    {
        
        buildLevel1();
        spawnParts(2, coreIndex);
        for(int i = 7; i < cellTotal; i = i + 1)
        {
            health[i] = 1250;
            totalSteps = totalSteps + health[i];
        }
    }
    
    public void buildLevel3()
    {
        buildLevel2();
        posX[shieldIndex] = scratchCells[0];
        posY[shieldIndex] = scratchCells[1] - 4 * 40;
        placeSprite(shieldIndex, posX[shieldIndex], posY[shieldIndex]);
        parentIndex[shieldIndex] = coreIndex;
        cellWidths[shieldIndex] = 0;
        cellHeights[shieldIndex] = 0;
        speeds[shieldIndex] = 3;
        kinds[shieldIndex] = 2;
        destroyed[shieldIndex] = false;
        flagged[shieldIndex] = true;
        health[shieldIndex] = 10000;
        totalSteps = totalSteps + health[shieldIndex];
        setFrame(shieldIndex, 3);
    }
    
    public void buildLevel4()
    {
        buildLevel3();
        for(int i = coreIndex + 1; i < 11; i = i + 1)
            health[i] = health[i] * 2;
        health[shieldIndex] = health[shieldIndex] * 2;
        spawnParts(3, shieldIndex);
        for(int i = 11; i < cellTotal; i = i + 1)
            flagged[shieldIndex] = true;
    }
    
}
