/*
 * Runs a multi-part boss on the Board cell arrays: build spawns a core cell with turret parts and,
 * at higher stage levels, a group carrier with three parts of its own and a roaming extra unit,
 * then update drives them once per frame. While state is 0 the core slides toward entryTarget;
 * once it passes that y, state becomes 1 and the parts lose their invulnerability. In state 1 a
 * 4000 ms phase timer steps currentPhase, skipping phases whose shooters are all destroyed, and
 * each part fires the pattern that phase gives it. The core's health is the sum of cells 1 to 5,
 * and checkDefeated tears down the core, the group and the extra unit as each runs out. The
 * constructor's reset marks every slot destroyed, so only cells that build revives take part.
 */
package unnamed;

public class ConvoyLevel extends Board 
{
    
    private boolean attacking = false;
    
    /**
     * Cell indexes of the core, the group carrier (stages 2 and 4) and the extra unit (stages 3
     * and 4), each taken from cellTotal just before that cell is spawned.
     */
    private int coreIndex, groupIndex, extraIndex;
    private int anchorPos[] = new int[2];
    /**
     * Per cell, the cell whose position a kind-1 part follows; sized to the capacity of 11 given
     * to the base class.
     */
    private int parentIndex[] = new int[11];
    
    public ConvoyLevel(BulletPattern pattern, int level)
    {
        // Capacity of 11 cells, which the hard-coded indexes below, up to 10, must fit inside.
        super(pattern, level, 11);
        // phaseLimit is the highest phase index before advancePhase wraps to 0, so stage 1 cycles
        // phases 0 and 1 and stage 4 cycles 0 to 6.
        switch(stageLevel)
        {
            case 1:
                phaseLimit = 1;
                break;
            case 2:
                phaseLimit = 3;
                break;
            case 3:
                phaseLimit = 5;
                break;
            case 4:
                phaseLimit = 6;
        }
        // Counts up as spawnParts creates each part.
        partsLeft = 0;
        
        reset();
    }
    
    public void reset()
    {
        // Loops over capacity rather than cellTotal so that every slot is cleared.
        for(int i = 0; i < capacity; i = i + 1)
        {
            destroyed[i] = true;
            invulnerable[i] = false;
        }
    }
    
    public void onTrackEnd(int i)
    {
        // For a living core, part or carrier, an odd track is stepped back to the even track
        // before it, e.g. 5 becomes 4.
        if(health[i] > 0)
        {
            switch(kinds[i])
            {
                case 0:
                case 1:
                case 3:
                    if(tracks[i] % 2 == 1)
                    {
                        setTrack(i, tracks[i] - 1);
                    }
                    break;
            }
            
        }
        else if(!destroyed[i] && kinds[i] == 1)
        {
            setTrack(i, 8);
            GameEngine.instance.onEvent(0);
            effects.dropCoins(4, posX[i], posY[i]);
            destroyed[i] = true;
        }
    }
    
    public void update()
    {
        // A frozen board skips movement, firing and collision for the frame.
        if(isFrozen())
            return;
        // Entry runs first, so the frame in which state turns to 1 already ticks the phase timer.
        updateEntry();
        if(state == 1)
        {
            tickPhaseTimer();
            // The extra unit exists only from stage 3 on.
            if(stageLevel >= 3)
                steerUnit(extraIndex);
        }
        for(int i = 0; i < cellTotal; i = i + 1)
        {
            updatePart(i);
            if(state == 1)
            {
                checkPlayerCollision(i, 14);
                // Runs once per cell per frame; the destroyed checks inside keep each teardown to
                // a single time.
                checkDefeated();
            }
            // Placed after updatePart so the sprite is drawn at the position computed this frame.
            placeSprite(i, posX[i], posY[i]);
            advancePart(i);
        }
    }
    
    public void checkDefeated()
    {
        // The core has no health of its own: updateCoreHealth rebuilds it from its turrets, so it
        // falls once cells 1 to 5 are emptied.
        if(updateCoreHealth() <= 0 && !destroyed[0])
        {
            // Gives event 1 or 2 when nextRandom returns a non-negative value.
            int event = 1 + GameEngine.nextRandom() % 2;
            GameEngine.instance.onEvent(event);
            effects.dropCoins(15, posX[0], posY[0]);
            // The boss counts as beaten only when getHealthLeft reports nothing left and the
            // player still has lives.
            if(getHealthLeft() <= 0 && GameScreen.player.getLives() > 0)
            {
                GameScreen.bossDefeated = true;
                finishAll(GameScreen.backObjects);
            }
            setTrack(0, 10);
            destroyed[0] = true;
            // Cells 1 to 5 are the turret range this class ties to the core, so they are forced
            // down along with it.
            for(int j = 1; j <= 5; j = j + 1)
            {
                setTrack(j, 13);
                destroyed[j] = true;
            }
        }
        // Stages 2 and 4 check the group carrier; stage 2 breaks after that, while stage 4 falls
        // through into the stage 3 check on the extra unit.
        switch(stageLevel)
        {
            case 2:
            case 4:
                // The carrier is never hit directly while invulnerable; it falls only once its
                // three parts at groupIndex+1 to +3 are destroyed.
                if(destroyed[groupIndex + 1] && destroyed[groupIndex + 2] && destroyed[groupIndex + 3] && !destroyed[groupIndex])
                {
                    if(getHealthLeft() <= 0 && GameScreen.player.getLives() > 0)
                    {
                        GameScreen.bossDefeated = true;
                        finishAll(GameScreen.backObjects);
                    }
                    setTrack(groupIndex, 12);
                    destroyed[groupIndex] = true;
                    GameEngine.instance.onEvent(0);
                    effects.dropCoins(5, posX[groupIndex], posY[groupIndex]);
                    // Moves the carrier's already destroyed parts onto track 13 along with it.
                    for(int j = groupIndex + 1; j <= groupIndex + 3; j = j + 1)
                        setTrack(j, 13);
                }
                if(stageLevel == 2)
                    break;
            case 3:
                // The extra unit falls on its own health alone.
                if(health[extraIndex] <= 0 && !destroyed[extraIndex])
                {
                    if(getHealthLeft() <= 0 && GameScreen.player.getLives() > 0)
                    {
                        GameScreen.bossDefeated = true;
                        finishAll(GameScreen.backObjects);
                    }
                    setTrack(extraIndex, 14);
                    destroyed[extraIndex] = true;
                    effects.dropCoins(5, posX[extraIndex], posY[extraIndex]);
                }
        }
    }
    
    public void updateEntry()
    {
        if(state == 0)
        {
            // Only the core moves during entry; cells 6 and 10 are pinned to it by offset, since
            // updatePart repositions kind-1 parts only.
            moveTo(coreIndex, entryTarget[0], entryTarget[1]);
            posX[6] = posX[0] + partOffsetX[6];
            posY[6] = posY[0] + partOffsetY[6];
            posX[10] = posX[0] + partOffsetX[10];
            posY[10] = posY[0] + partOffsetY[10];
            // Entry ends once the core's y goes past the target y, which moveTo approaches from
            // above.
            if(posY[coreIndex] > entryTarget[1])
            {
                state = 1;
                // Starts at 1, so the core at cell 0 keeps the invulnerability buildLevel1 gave
                // it.
                for(int i = 1; i < cellTotal; i = i + 1)
                    invulnerable[i] = false;
                // The carrier stays invulnerable so that only its parts can bring it down.
                if(stageLevel == 2 || stageLevel == 4)
                    invulnerable[groupIndex] = true;
            }
        }
    }
    
    private int updateCoreHealth()
    {
        // Overwrites health[0] with the sum of cells 1 to 5; five turrets at 1000 each give 5000,
        // and each hit on a turret lowers the core's figure.
        health[0] = 0;
        for(int i = 1; i <= 5; i = i + 1)
            health[0] = health[0] + health[i];
        return health[0];
    }
    
    public int getHealthLeft(){
        return healthLeft;
    }
    
    public void updatePart(int i)
    {
        // Only kind-1 parts move and fire here; the core, carrier and extra unit are moved
        // elsewhere.
        if(kinds[i] == 1)
        {
            // Parts follow their parent by a fixed offset, so they move with the carrier or the
            // core each frame.
            if(parentIndex[i] == groupIndex)
            {
                posX[i] = posX[groupIndex] + partOffsetX[i];
                posY[i] = posY[groupIndex] + partOffsetY[i];
            }
            else
            {
                posX[i] = posX[coreIndex] + partOffsetX[i];
                posY[i] = posY[coreIndex] + partOffsetY[i];
            }
            if(state == 1)
            {
                partFiring[i] = false;
                // Each part has its own timer, and the block below runs only when its 1000 ms
                // interval has elapsed.
                startTimer(i);
                if(hasElapsed(i, 1000, true))
                {
                    attacking = true;
                    // Every branch checks i against a fixed index, so a part fires only on its own
                    // visit in the cell loop and only if it is still live; e.g. in phase 0, parts
                    // 1 and 4 fire aimed spreads and part 5 fires at the player.
                    if(currentPhase == 0)
                    {
                        if(!destroyed[1] && i == 1)
                            effects.shootAt(1, 20, posX[1], posY[1], 4, false, false);
                        if(!destroyed[4] && i == 4)
                            effects.shootAt(1, 20, posX[4], posY[4], 4, false, false);
                        if(!destroyed[5] && i == 5)
                            effects.shootAtPlayer(posX[5], posY[5]);
                    }
                    else if(currentPhase == 1)
                    {
                        if(!destroyed[2] && i == 2)
                            effects.shootAt(1, 15, posX[2], posY[2], 3, true, false);
                        if(!destroyed[3] && i == 3)
                            effects.shootAt(1, 15, posX[3], posY[3], 3, true, false);
                        if(!destroyed[5] && i == 5)
                            effects.shootAt(1, 15, posX[5], posY[5], 2, false, true);
                    }
                    else if(currentPhase == 2)
                    {
                        if(!destroyed[1] && i == 1)
                            effects.shootRing(5, posX[1], posY[1]);
                        if(!destroyed[4] && i == 4)
                            effects.shootRing(5, posX[4], posY[4]);
                        if(!destroyed[7] && i == 7)
                            effects.shootAtPlayer(posX[7], posY[7]);
                        if(!destroyed[8] && i == 8)
                            effects.shootAtPlayer(posX[8], posY[8]);
                    }
                    else if(currentPhase == 3)
                    {
                        if(!destroyed[2] && i == 2)
                            effects.shootAt(1, 20, posX[2], posY[2], 3, false, false);
                        if(!destroyed[3] && i == 3)
                            effects.shootAt(1, 20, posX[3], posY[3], 3, false, false);
                        if(!destroyed[9] && i == 9)
                            effects.shootAtPlayer(posX[9], posY[9]);
                    }
                    else if(currentPhase == 4)
                    {
                        if(!destroyed[1] && i == 1)
                            effects.shootRing(5, posX[1], posY[1]);
                        if(!destroyed[2] && i == 2)
                            effects.shootDirectional(1, posX[2], posY[2]);
                        if(!destroyed[3] && i == 3)
                            effects.shootDirectional(1, posX[3], posY[3]);
                        if(!destroyed[4] && i == 4)
                            effects.shootRing(5, posX[4], posY[4]);
                    }
                    else if(currentPhase == 5)
                    {
                        if(!destroyed[5] && i == 5)
                            effects.shootAt(1, 20, posX[5], posY[5], 5, true, true);
                    }
                    else if(currentPhase == 6)
                    {  
                        if(!destroyed[7] && i == 7)
                            effects.shootAtPlayer(posX[7], posY[7]);
                        if(!destroyed[8] && i == 8)
                            effects.shootAtPlayer(posX[8], posY[8]);
                        if(!destroyed[9] && i == 9)
                            effects.shootRing(6, posX[9], posY[9]);
                    }
                    attacking = false;
                }
            }
        }
    }
    
    public void tickPhaseTimer()
    {
        // Counts down by the frame's elapsed time; at a frameTime of 50, a phase lasts 80 frames.
        phaseCountdown = phaseCountdown - 1 * Component.frameTime;
        if(phaseCountdown <= 0)
        {
            advancePhase(currentPhase + 1);
            // Each later phase lasts a fixed 4000 ms.
            phaseCountdown = 4000;
        }
    }
    
    public void advancePhase(int phase)
    {
        // The checks run in ascending order, so one call can skip a run of empty phases: a request
        // for phase 1 with cells 2, 3 and 5 destroyed moves to 2, and if 1, 4, 7 and 8 are also
        // gone it moves to 3.
        if(phase == 0 && destroyed[1] && destroyed[4] && destroyed[5])
            phase = phase + 1;
        if(phase == 1 && destroyed[2] && destroyed[3] && destroyed[5])
            phase = phase + 1;
        if(phase == 2 && destroyed[1] && destroyed[4] && destroyed[7] && destroyed[8])
            phase = phase + 1;
        if(phase == 3 && destroyed[2] && destroyed[3] && destroyed[9])
            phase = phase + 1;
        if(phase == 4 && destroyed[1] && destroyed[2] && destroyed[3] && destroyed[4])
            phase = phase + 1;
        if(phase == 5 && destroyed[5])
            phase = phase + 1;
        if(phase == 6 && destroyed[7] && destroyed[8] && destroyed[9])
            phase = phase + 1;
        currentPhase = phase;
        // Past the stage's limit, the cycle wraps back to phase 0.
        if(currentPhase > phaseLimit)
        {
            currentPhase = 0;
        }
    }
    
    public void steerUnit(int i)
    {
        if(!destroyed[i])
        {
            startTimer(i);
            // Every 1000 ms the velocity is aimed again at the player's current position.
            if(hasElapsed(i, 1000, true))
            {
                travelDistance[i] = distance(posX[i], posY[i], GameScreen.playerX, GameScreen.playerY);
                // A zero distance would divide by zero, so the old velocity is kept while the unit
                // sits on the player.
                if(travelDistance[i] > 0)
                {
                    int jitter = 40; // random jitter range
                    // Speed times the unit direction times frameTime, plus a jitter of -39 to 39,
                    // since Java's % keeps the sign of nextInt.
                    velocityX[i] = speeds[i] * (GameScreen.playerX - posX[i]) * Component.frameTime / travelDistance[i] + GameEngine.random.nextInt() % jitter;
                    velocityY[i] = speeds[i] * (GameScreen.playerY - posY[i]) * Component.frameTime / travelDistance[i] + GameEngine.random.nextInt() % jitter;
                }
            }
            // Velocity is stored 32 times finer than position; >> 5 divides by 32, rounding down,
            // so speed 1, dx 100, distance 100 and frameTime 32 give a velocity of 32 and a step
            // of 1 pixel per frame before jitter.
            posX[i] = posX[i] + (velocityX[i] >> 5);
            posY[i] = posY[i] + (velocityY[i] >> 5);
        }
    }

    public void build()
    {
        // Stages 2 and 3 build the core and add the carrier or the extra unit; stage 4 goes
        // through buildLevel4, which builds all three.
        switch(stageLevel)
        {
            case 1:
                buildLevel1();
                break;
            case 2:
                buildLevel1();
                buildLevel2();
                break;
            case 3:
                buildLevel1();
                buildLevel3();
                break;
            case 4:
                buildLevel4();
        }
        // totalHealth takes the healthLeft that the chosen build methods left behind.
        totalHealth = healthLeft;
        for(int i = 0; i < cellTotal; i = i + 1)
        {
        }
    }
    
    public void spawnParts(int type, int parent)
    {
        int parts[] = new int[1000];
        // measureFrame fills parts with five ints per rectangle of the parent's frame type and
        // returns the count; only the first two, the offset, are used.
        int count = sprites[parent].measureFrame(parts, type);
        for(int i = 0; i < count; i = i + 1)
        {
            // The offset is written at cellTotal before spawnCell and the other fields at
            // cellTotal-1 after, since spawnCell advances cellTotal by one; both name the new
            // cell.
            partOffsetX[cellTotal] = parts[i * 5];
            partOffsetY[cellTotal] = parts[i * 5 + 1];
            super.spawnCell(6165, 6148, 7, posX[parent] + partOffsetX[cellTotal], posY[parent] + partOffsetY[cellTotal]);
            destroyed[cellTotal - 1] = false;
            kinds[cellTotal - 1] = 1;
            partTypes[cellTotal - 1] = type;
            invulnerable[cellTotal - 1] = true;
            // A starting health that the build methods overwrite with their own figure.
            health[cellTotal - 1] = 417;
            partsLeft = partsLeft + 1;
            parentIndex[cellTotal - 1] = parent;
        }
        
    }
    
    public void buildLevel1()
    {
        coreIndex = cellTotal;
        // The spawn y is replaced below by minus twice the core's height, so the core starts fully
        // off screen and slides in.
        spawnCell(6165, 6148, 1, 120, -200);
        entryTarget[0] = 120;
        // The core stops once it has dropped one core height from the top.
        entryTarget[1] = getHeight(coreIndex);
        partOffsetX[coreIndex] = 0;
        partOffsetY[coreIndex] = 0;
        posX[coreIndex] = 120;
        posY[coreIndex] = getHeight(coreIndex) * -2;
        speeds[coreIndex] = 3;
        kinds[coreIndex] = 0;
        destroyed[coreIndex] = false;
        invulnerable[coreIndex] = true;
        spawnParts(1, coreIndex);
        for(int i = coreIndex + 1; i < cellTotal; i = i + 1)
        {
            // Every turret spawned on the core gets 1000.
            health[i] = 1000;
        }
        healthLeft = 5000;
    }
    
    public void buildLevel2()
    {
        groupIndex = cellTotal;
        // Spawned off screen at -1000, -1000; updateEntry pins cell 6 to the core by offset while
        // the boss enters.
        spawnCell(6165, 6148, 3, -1000, -1000);
        anchorPos[0] = entryTarget[0] - getWidth(coreIndex);
        anchorPos[1] = entryTarget[1] + getHeight(coreIndex);
        parentIndex[groupIndex] = coreIndex;
        destroyed[groupIndex] = false;
        // Shifts the carrier left of the core's centre and below it; a core 80 wide and a carrier
        // 40 wide give an x offset of -20.
        partOffsetX[groupIndex] = -(getWidth(coreIndex) / 2 - getWidth(groupIndex) / 2);
        partOffsetY[groupIndex] = getHeight(coreIndex);
        kinds[groupIndex] = 3;
        spawnParts(2, groupIndex);
        for(int i = groupIndex + 1; i < cellTotal; i = i + 1)
        {
            // The carrier's parts get 1667 each, added to healthLeft.
            health[i] = 1667;
            healthLeft = healthLeft + health[i];
        }
    }
    
    public void buildLevel3()
    {    
        extraIndex = cellTotal;
        spawnCell(6165, 6148, 5, -1000, -1000);
        // The mirror of the carrier's offset, placing the extra unit right of centre below the
        // core.
        partOffsetX[extraIndex] = getWidth(coreIndex) / 2 - getWidth(extraIndex) / 2;
        partOffsetY[extraIndex] = getHeight(coreIndex);
        parentIndex[extraIndex] = coreIndex;
        destroyed[extraIndex] = false;
        speeds[extraIndex] = 1;
        kinds[extraIndex] = 3;
        // The turrets are raised to 2000 each, but healthLeft then ends as a fixed 20000 whatever
        // that loop summed.
        healthLeft = 0;
        for(int i = 1; i <= 5; i = i + 1)
        {
            health[i] = 2000;
            healthLeft = healthLeft + health[i];
        }
        health[extraIndex] = 10000;
        healthLeft = 20000;
    }
    
    public void buildLevel4()
    {
        // The order matters: the core comes first so that coreIndex and entryTarget exist when the
        // carrier and extra unit read them.
        buildLevel1();
        buildLevel2();
        buildLevel3();
        healthLeft = 0;
        for(int i = 1; i <= 5; i = i + 1)
        {
            // Five turrets at 4000 make 20000, plus 10000 for the extra unit and 3 × 3333 for
            // cells 7 to 9, so healthLeft ends at 39999.
            health[i] = 4000;
            healthLeft = healthLeft + health[i];
        }
        health[7] = 3333;
        health[8] = 3333;
        health[9] = 3333;
        health[extraIndex] = 10000;
        healthLeft = healthLeft + health[extraIndex];
        healthLeft = healthLeft + health[7] * 3;
    }
    
}
