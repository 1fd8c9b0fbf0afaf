package unnamed;

public class FortressLevel extends Board
{
    
    private boolean firing = false;
    
    private int mainIndex, subIndex;
    private int parents[] = new int[19];
    
    public FortressLevel(BulletPattern pattern, int level)
    {
        super(pattern, level, 19);
        if(level < 4)
        {
            height = 4;
        }
        else
        {
            height = 5;
        }
        totalSteps = 0;
        cellCount = 0;
        resetUnits();
        lastIndex = 4000;
    }
    
    public void resetUnits()
    {
        for(int i = 0; i < capacity; i = i + 1)
        {
            done[i] = true;
            active[i] = false;
        }
    }
    
    public void fireUnit(int i)
    {
        if(done[i] && targetFrames[i] != frames[i] && patterns[i] != null)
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
    
    public void recharge(int i)
    {
        if(timers[i] > 0)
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
                for(int j = 11; j < totalCells; j = j + 1)
                {
                    setFrame(j, 4);
                }
            }
        }
        else if(!done[i] && kinds[i] == 1)
        {
            setFrame(i, 6);
            GameEngine.instance.onEvent(0);
            effects.emitBlast(4, posX[i], posY[i]);
            cellCount = cellCount - 1;
            done[i] = true;
        }
        else if(!done[i] && kinds[i] == 2)
        {
            setFrame(i, 10);
            int k = 1 + GameEngine.nextRandom() % 2;
            GameEngine.instance.onEvent(k);
            effects.emitBlast(4, posX[i], posY[i]);
            for(int j = 11; j < totalCells; j = j + 1)
            {
                setFrame(j, 11);
                cellCount = cellCount - 1;
            }
            done[i] = true;
        }
    }
    
    public void update()
    {
        if(isOver())
            return;
        tickStageTimer();
        updateStart();
        for(int i = 0; i < totalCells; i = i + 1)
        {
            attackUnit(i);
            if(phase == 1)
            {
                checkCell(i, 14);
                fireUnit(i);
                launchSubunit();
            }
            placeSprite(i, posX[i], posY[i]);
            drawUnit(i);
        }
    }
    
    public void launchSubunit()
    {
        if(cellCount != 0 || done[mainIndex])
            return;
        int i = 1 + GameEngine.nextRandom() % 2;
        GameEngine.instance.onEvent(i);
        effects.emitBlast(15, posX[mainIndex], posY[mainIndex]);
        if(GameScreen.player.getLives() > 0)
        {
            GameScreen.isStarted = true;
            finishAll(GameScreen.backObjects);
        }
        setFrame(mainIndex, 8);
        done[mainIndex] = true;
        for(int j = mainIndex + 1; j <= 10; j = j + 1)
            if(patterns[j] != null)
                setFrame(j, 11);
    }
    
    public void updateStart()
    {
        if(phase == 0)
        {
            for(int i = 0; i < totalCells; i = i + 1)
                if(i != mainIndex)
                {
                    posX[i] = posX[parents[i]] + cellWidths[i];
                    posY[i] = posY[parents[i]] + cellHeights[i];
                }
            steerTo(mainIndex, scratchCells[0], scratchCells[1]);
            if(posY[mainIndex] > scratchCells[1])
            {
                phase = 1;
                for(int j = 2; j < 11; j = j + 1)
                    active[j] = false;
                active[0] = false;
            }
        }
    }
    
    public void attackUnit(int i)
    {
        if(kinds[i] == 1)
        {
            if(parents[i] == mainIndex)
            {
                posX[i] = posX[mainIndex] + cellWidths[i];
                posY[i] = posY[mainIndex] + cellHeights[i];
            }
            else
            {
                posX[i] = posX[subIndex] + cellWidths[i];
                posY[i] = posY[subIndex] + cellHeights[i];
            }
            if(phase == 1)
            {
                cellDone[i] = false;
                resetTimer(i);
                if(isReady(i, 1000, true))
                {
                    firing = true;
                    if(rows == 0)
                    {
                        if(!done[2] && i == 2)
                            effects.spawnEffect(1, 20, posX[2], posY[2], 2, false, false);
                        if(!done[3] && i == 3)
                            effects.spawnEffect(1, 20, posX[3], posY[3], 2, false, false);
                        if(!done[4] && i == 4)
                            effects.spawnEffect(1, 20, posX[4], posY[4], 2, false, false);
                    }
                    else if(rows == 1)
                    {
                        if(!done[4] && i == 4)
                            effects.emitFlash(posX[4], posY[4]);
                        if(!done[5] && i == 5)
                            effects.emitFlash(posX[5], posY[5]);
                        if(!done[6] && i == 6)
                            effects.emitFlash(posX[6], posY[6]);
                    }
                    else if(rows == 2)
                    {
                        if(!done[5] && i == 5)
                            effects.emitSmoke(5, posX[5], posY[5]);
                        if(!done[6] && i == 6)
                            effects.emitSmoke(5, posX[6], posY[6]);
                        if(!done[7] && i == 7)
                            effects.emitFlash(posX[7], posY[7]);
                        if(!done[10] && i == 10)
                            effects.emitFlash(posX[10], posY[10]);
                    }
                    else if(rows == 3)
                    {
                        if(!done[2] && i == 2)
                            effects.spawnEffect(1, 20, posX[2], posY[2], 3, true, false);
                        if(!done[3] && i == 3)
                            effects.spawnEffect(1, 20, posX[3], posY[3], 3, true, false);
                        if(!done[8] && i == 8)
                            effects.spawnEffect(1, 20, posX[8], posY[8], 2, true, false);
                        if(!done[9] && i == 9)
                            effects.spawnEffect(1, 20, posX[9], posY[9], 2, true, false);
                    }
                    else if(rows == 4)
                    {
                        if(!done[7] && i == 7)
                            effects.spawnEffect(1, 20, posX[7], posY[7], 3, false, false);
                        if(!done[8] && i == 8)
                            effects.spawnEffect(1, 15, posX[8], posY[8], 2, false, false);
                        if(!done[9] && i == 9)
                            effects.spawnEffect(1, 15, posX[9], posY[9], 2, false, false);
                        if(!done[10] && i == 10)
                            effects.spawnEffect(1, 20, posX[10], posY[10], 3, false, false);
                    }
                    else if(rows == 5)
                    {
                        for(int j = 0; j < 8; j = j + 1)
                            if(!done[j + 11] && i == j + 11)
                                effects.emitBeam(posX[j + 11], posY[j + 11], posX[11 + (j + 4) % 8], posY[11 + (j + 4) % 8]);
                    }
                    firing = false;
                }
            }
        }
    }
    
    public void tickStageTimer()
    {
        lastIndex = lastIndex - 1 * Component.instanceCount;
        if(lastIndex <= 0)
        {
            setStage(rows + 1);
            lastIndex = 4000;
        }
    }
    
    public void setStage(int stage)
    {
        if(stage == 0 && done[2] && done[3] && done[4])
            stage = stage + 1;
        if(stage == 1 && done[6] && done[4] && done[5])
            stage = stage + 1;
        if(stage == 2 && done[5] && done[6] && done[7] && done[10])
            stage = stage + 1;
        if(stage == 3 && done[2] && done[3] && done[8] && done[9])
            stage = stage + 1;
        if(stage == 4 && done[7] && done[8] && done[9] && done[10])
            stage = stage + 1;
        if(stage == 5 && done[subIndex])
            stage = stage + 1;
        rows = stage;
        if(rows > height)
        {
            rows = 0;
        }
    }

    public void initLevel()
    {    
        switch(columns)
        {
            case 1:
                buildStage1();
                break;
            case 2:
                buildStage2();
                break;
            case 3:
                buildStage3();
                break;
            case 4:
                buildStage4();
        }
        for(int i = 0; i < totalCells; i = i + 1)
            timerTotal = timerTotal + timers[i];
        totalSteps = timerTotal;
    }
    
    public void spawnPattern(int kind, int parent)
    {
        int a[] = new int[1000];
        int count = patterns[parent].fillPattern(a, kind);
        for(int i = 0; i < count; i = i + 1)
        {
            cellWidths[totalCells] = a[i * 5];
            cellHeights[totalCells] = a[i * 5 + 1];
            parents[totalCells] = parent;
            super.addCell(6168, 6151, 5, posX[parent] + cellWidths[totalCells], posY[parent] + cellHeights[totalCells]);
            done[totalCells - 1] = false;
            kinds[totalCells - 1] = 1;
            cellStates[totalCells - 1] = kind;
            active[totalCells - 1] = true;
            cellCount = cellCount + 1;
        }
    }
    
    public void buildStage1()
    {
        
        subIndex = totalCells;
        addCell(6168, 6151, 9, 0, 0);
        scratchCells[0] = 120;
        scratchCells[1] = 96;
        mainIndex = totalCells;
        addCell(6168, 6151, 1, scratchCells[0], scratchCells[1] - 8 * 40);
        posX[mainIndex] = scratchCells[0];
        posY[mainIndex] = scratchCells[1] - 4 * 40;
        cellWidths[mainIndex] = 0;
        cellHeights[mainIndex] = 0;
        speeds[mainIndex] = 3;
        kinds[mainIndex] = 0;
        done[mainIndex] = false;
        active[mainIndex] = true;
        spawnPattern(1, mainIndex);
        for(int i = mainIndex + 1; i < totalCells; i = i + 1)
        {
            timers[i] = 1000;
            totalSteps = totalSteps + timers[i];
        }
    }
    
    public void buildStage2()
    {
        
        buildStage1();
        spawnPattern(2, mainIndex);
        for(int i = 7; i < totalCells; i = i + 1)
        {
            timers[i] = 1250;
            totalSteps = totalSteps + timers[i];
        }
    }
    
    public void buildStage3()
    {
        buildStage2();
        posX[subIndex] = scratchCells[0];
        posY[subIndex] = scratchCells[1] - 4 * 40;
        placeSprite(subIndex, posX[subIndex], posY[subIndex]);
        parents[subIndex] = mainIndex;
        cellWidths[subIndex] = 0;
        cellHeights[subIndex] = 0;
        speeds[subIndex] = 3;
        kinds[subIndex] = 2;
        done[subIndex] = false;
        active[subIndex] = true;
        timers[subIndex] = 10000;
        totalSteps = totalSteps + timers[subIndex];
        setFrame(subIndex, 3);
    }
    
    public void buildStage4()
    {
        buildStage3();
        for(int i = mainIndex + 1; i < 11; i = i + 1)
            timers[i] = timers[i] * 2;
        timers[subIndex] = timers[subIndex] * 2;
        spawnPattern(3, subIndex);
        for(int i = 11; i < totalCells; i = i + 1)
            active[subIndex] = true;
    }
    
}
