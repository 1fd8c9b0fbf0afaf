package unnamed;

public class ConvoyLevel extends Board 
{
    
    private boolean firing = false;
    
    private int baseIndex, groupIndex, extraIndex;
    private int anchorPos[] = new int[2];
    private int parents[] = new int[11];
    
    public ConvoyLevel(BulletPattern pattern, int level)
    {
        super(pattern, level, 11);
        switch(columns)
        {
            case 1:
                height = 1;
                break;
            case 2:
                height = 3;
                break;
            case 3:
                height = 5;
                break;
            case 4:
                height = 6;
        }
        cellCount = 0;
        
        resetUnits();
    }
    
    public void resetUnits()
    {
        for(int i = 0; i < capacity; i = i + 1)
        {
            done[i] = true;
            active[i] = false;
        }
    }
    
    public void recharge(int i)
    {
        if(timers[i] > 0)
        {
            switch(kinds[i])
            {
                case 0:
                case 1:
                case 3:
                    if(frames[i] % 2 == 1)
                    {
                        setFrame(i, frames[i] - 1);
                    }
                    break;
            }
            
        }
        else if(!done[i] && kinds[i] == 1)
        {
            setFrame(i, 8);
            GameEngine.instance.onEvent(0);
            effects.emitBlast(4, posX[i], posY[i]);
            done[i] = true;
        }
    }
    
    public void update()
    {
        if(isOver())
            return;
        updateStart();
        if(phase == 1)
        {
            tickStageTimer();
            if(columns >= 3)
                steerUnit(extraIndex);
        }
        for(int i = 0; i < totalCells; i = i + 1)
        {
            attackUnit(i);
            if(phase == 1)
            {
                checkCell(i, 14);
                spawnMinions();
            }
            placeSprite(i, posX[i], posY[i]);
            drawUnit(i);
        }
    }
    
    public void spawnMinions()
    {
        if(sumGroupWeight() <= 0 && !done[0])
        {
            int i = 1 + GameEngine.nextRandom() % 2;
            GameEngine.instance.onEvent(i);
            effects.emitBlast(15, posX[0], posY[0]);
            if(sumPositive() <= 0 && GameScreen.player.getLives() > 0)
            {
                GameScreen.isStarted = true;
                finishAll(GameScreen.backObjects);
            }
            setFrame(0, 10);
            done[0] = true;
            for(int j = 1; j <= 5; j = j + 1)
            {
                setFrame(j, 13);
                done[j] = true;
            }
        }
        switch(columns)
        {
            case 2:
            case 4:
                if(done[groupIndex + 1] && done[groupIndex + 2] && done[groupIndex + 3] && !done[groupIndex])
                {
                    if(sumPositive() <= 0 && GameScreen.player.getLives() > 0)
                    {
                        GameScreen.isStarted = true;
                        finishAll(GameScreen.backObjects);
                    }
                    setFrame(groupIndex, 12);
                    done[groupIndex] = true;
                    GameEngine.instance.onEvent(0);
                    effects.emitBlast(5, posX[groupIndex], posY[groupIndex]);
                    for(int j = groupIndex + 1; j <= groupIndex + 3; j = j + 1)
                        setFrame(j, 13);
                }
                if(columns == 2)
                    break;
            case 3:
                if(timers[extraIndex] <= 0 && !done[extraIndex])
                {
                    if(sumPositive() <= 0 && GameScreen.player.getLives() > 0)
                    {
                        GameScreen.isStarted = true;
                        finishAll(GameScreen.backObjects);
                    }
                    setFrame(extraIndex, 14);
                    done[extraIndex] = true;
                    effects.emitBlast(5, posX[extraIndex], posY[extraIndex]);
                }
        }
    }
    
    public void updateStart()
    {
        if(phase == 0)
        {
            steerTo(baseIndex, scratchCells[0], scratchCells[1]);
            posX[6] = posX[0] + cellWidths[6];
            posY[6] = posY[0] + cellHeights[6];
            posX[10] = posX[0] + cellWidths[10];
            posY[10] = posY[0] + cellHeights[10];
            if(posY[baseIndex] > scratchCells[1])
            {
                phase = 1;
                for(int i = 1; i < totalCells; i = i + 1)
                    active[i] = false;
                if(columns == 2 || columns == 4)
                    active[groupIndex] = true;
            }
        }
    }
    
    private int sumGroupWeight()
    {
        timers[0] = 0;
        for(int i = 1; i <= 5; i = i + 1)
            timers[0] = timers[0] + timers[i];
        return timers[0];
    }
    
    public int sumPositive(){
        return totalSteps;
    }
    
    public void attackUnit(int i)
    {
        if(kinds[i] == 1)
        {
            if(parents[i] == groupIndex)
            {
                posX[i] = posX[groupIndex] + cellWidths[i];
                posY[i] = posY[groupIndex] + cellHeights[i];
            }
            else
            {
                posX[i] = posX[baseIndex] + cellWidths[i];
                posY[i] = posY[baseIndex] + cellHeights[i];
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
                        if(!done[1] && i == 1)
                            effects.spawnEffect(1, 20, posX[1], posY[1], 4, false, false);
                        if(!done[4] && i == 4)
                            effects.spawnEffect(1, 20, posX[4], posY[4], 4, false, false);
                        if(!done[5] && i == 5)
                            effects.emitFlash(posX[5], posY[5]);
                    }
                    else if(rows == 1)
                    {
                        if(!done[2] && i == 2)
                            effects.spawnEffect(1, 15, posX[2], posY[2], 3, true, false);
                        if(!done[3] && i == 3)
                            effects.spawnEffect(1, 15, posX[3], posY[3], 3, true, false);
                        if(!done[5] && i == 5)
                            effects.spawnEffect(1, 15, posX[5], posY[5], 2, false, true);
                    }
                    else if(rows == 2)
                    {
                        if(!done[1] && i == 1)
                            effects.emitSmoke(5, posX[1], posY[1]);
                        if(!done[4] && i == 4)
                            effects.emitSmoke(5, posX[4], posY[4]);
                        if(!done[7] && i == 7)
                            effects.emitFlash(posX[7], posY[7]);
                        if(!done[8] && i == 8)
                            effects.emitFlash(posX[8], posY[8]);
                    }
                    else if(rows == 3)
                    {
                        if(!done[2] && i == 2)
                            effects.spawnEffect(1, 20, posX[2], posY[2], 3, false, false);
                        if(!done[3] && i == 3)
                            effects.spawnEffect(1, 20, posX[3], posY[3], 3, false, false);
                        if(!done[9] && i == 9)
                            effects.emitFlash(posX[9], posY[9]);
                    }
                    else if(rows == 4)
                    {
                        if(!done[1] && i == 1)
                            effects.emitSmoke(5, posX[1], posY[1]);
                        if(!done[2] && i == 2)
                            effects.emitRing(1, posX[2], posY[2]);
                        if(!done[3] && i == 3)
                            effects.emitRing(1, posX[3], posY[3]);
                        if(!done[4] && i == 4)
                            effects.emitSmoke(5, posX[4], posY[4]);
                    }
                    else if(rows == 5)
                    {
                        if(!done[5] && i == 5)
                            effects.spawnEffect(1, 20, posX[5], posY[5], 5, true, true);
                    }
                    else if(rows == 6)
                    {  
                        if(!done[7] && i == 7)
                            effects.emitFlash(posX[7], posY[7]);
                        if(!done[8] && i == 8)
                            effects.emitFlash(posX[8], posY[8]);
                        if(!done[9] && i == 9)
                            effects.emitSmoke(6, posX[9], posY[9]);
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
        if(stage == 0 && done[1] && done[4] && done[5])
            stage = stage + 1;
        if(stage == 1 && done[2] && done[3] && done[5])
            stage = stage + 1;
        if(stage == 2 && done[1] && done[4] && done[7] && done[8])
            stage = stage + 1;
        if(stage == 3 && done[2] && done[3] && done[9])
            stage = stage + 1;
        if(stage == 4 && done[1] && done[2] && done[3] && done[4])
            stage = stage + 1;
        if(stage == 5 && done[5])
            stage = stage + 1;
        if(stage == 6 && done[7] && done[8] && done[9])
            stage = stage + 1;
        rows = stage;
        if(rows > height)
        {
            rows = 0;
        }
    }
    
    public void steerUnit(int i)
    {
        if(!done[i])
        {
            resetTimer(i);
            if(isReady(i, 1000, true))
            {
                distances[i] = computeDistance(posX[i], posY[i], GameScreen.stageTimer, GameScreen.bonusCount);
                if(distances[i] > 0)
                {
                    int q = 40; // random jitter range
                    velX[i] = speeds[i] * (GameScreen.stageTimer - posX[i]) * Component.instanceCount / distances[i] + GameEngine.random.nextInt() % q;
                    velY[i] = speeds[i] * (GameScreen.bonusCount - posY[i]) * Component.instanceCount / distances[i] + GameEngine.random.nextInt() % q;
                }
            }
            posX[i] = posX[i] + (velX[i] >> 5);
            posY[i] = posY[i] + (velY[i] >> 5);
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
                buildStage1();
                buildStage2();
                break;
            case 3:
                buildStage1();
                buildStage3();
                break;
            case 4:
                buildStage4();
        }
        totalSteps = timerTotal;
        for(int i = 0; i < totalCells; i = i + 1)
        {
        }
    }
    
    public void spawnPattern(int kind, int parent)
    {
        int a[] = new int[1000];
        int count = patterns[parent].fillPattern(a, kind);
        for(int i = 0; i < count; i = i + 1)
        {
            cellWidths[totalCells] = a[i * 5];
            cellHeights[totalCells] = a[i * 5 + 1];
            super.addCell(6165, 6148, 7, posX[parent] + cellWidths[totalCells], posY[parent] + cellHeights[totalCells]);
            done[totalCells - 1] = false;
            kinds[totalCells - 1] = 1;
            cellStates[totalCells - 1] = kind;
            active[totalCells - 1] = true;
            timers[totalCells - 1] = 417;
            cellCount = cellCount + 1;
            parents[totalCells - 1] = parent;
        }
        
    }
    
    public void buildStage1()
    {
        baseIndex = totalCells;
        addCell(6165, 6148, 1, 120, -200);
        scratchCells[0] = 120;
        scratchCells[1] = cellHeightOf(baseIndex);
        cellWidths[baseIndex] = 0;
        cellHeights[baseIndex] = 0;
        posX[baseIndex] = 120;
        posY[baseIndex] = cellHeightOf(baseIndex) * -2;
        speeds[baseIndex] = 3;
        kinds[baseIndex] = 0;
        done[baseIndex] = false;
        active[baseIndex] = true;
        spawnPattern(1, baseIndex);
        for(int i = baseIndex + 1; i < totalCells; i = i + 1)
        {
            timers[i] = 1000;
        }
        timerTotal = 5000;
    }
    
    public void buildStage2()
    {
        groupIndex = totalCells;
        addCell(6165, 6148, 3, -1000, -1000);
        anchorPos[0] = scratchCells[0] - cellWidthOf(baseIndex);
        anchorPos[1] = scratchCells[1] + cellHeightOf(baseIndex);
        parents[groupIndex] = baseIndex;
        done[groupIndex] = false;
        cellWidths[groupIndex] = -(cellWidthOf(baseIndex) / 2 - cellWidthOf(groupIndex) / 2);
        cellHeights[groupIndex] = cellHeightOf(baseIndex);
        kinds[groupIndex] = 3;
        spawnPattern(2, groupIndex);
        for(int i = groupIndex + 1; i < totalCells; i = i + 1)
        {
            timers[i] = 1667;
            timerTotal = timerTotal + timers[i];
        }
    }
    
    public void buildStage3()
    {    
        extraIndex = totalCells;
        addCell(6165, 6148, 5, -1000, -1000);
        cellWidths[extraIndex] = cellWidthOf(baseIndex) / 2 - cellWidthOf(extraIndex) / 2;
        cellHeights[extraIndex] = cellHeightOf(baseIndex);
        parents[extraIndex] = baseIndex;
        done[extraIndex] = false;
        speeds[extraIndex] = 1;
        kinds[extraIndex] = 3;
        timerTotal = 0;
        for(int i = 1; i <= 5; i = i + 1)
        {
            timers[i] = 2000;
            timerTotal = timerTotal + timers[i];
        }
        timers[extraIndex] = 10000;
        timerTotal = 20000;
    }
    
    public void buildStage4()
    {
        buildStage1();
        buildStage2();
        buildStage3();
        timerTotal = 0;
        for(int i = 1; i <= 5; i = i + 1)
        {
            timers[i] = 4000;
            timerTotal = timerTotal + timers[i];
        }
        timers[7] = 3333;
        timers[8] = 3333;
        timers[9] = 3333;
        timers[extraIndex] = 10000;
        timerTotal = timerTotal + timers[extraIndex];
        timerTotal = timerTotal + timers[7] * 3;
    }
    
}
