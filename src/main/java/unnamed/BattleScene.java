/*
 * Runs a boss whose parts live in slots of the Board arrays: a core, cells placed at points
 * measured from the core's sprite frame, and up to three wings circling the core, with stageLevel
 * choosing how many wings build adds. Each update counts down the phase timer and moves the core
 * in until it passes its entry target. After that, every part fires its shot for the current
 * phase, the wings are placed on their orbits, and collisions and defeat are checked. Destroyed
 * cells lower partsLeft through onTrackEnd, and checkDefeated ends the fight when it reaches zero.
 */
package unnamed;

/**
 * Max units: 9
 * 
 * Description: Boss made of a core unit, attached cells and orbiting wings. Attack phases cycle on a timer.
 */

public class BattleScene extends Board {
    /**
     * Set true when a cell's 1000 timer fires in fireVolley and false when it has not, so after
     * each update it holds the result of the last cell checked.
     */
    private boolean attacking = false;
    private int coreWidth;   // size of the core, used to offset the first wing
    /**
     * Set to cellTotal when the core spawns, but checkDefeated addresses the core as slot 0 and
     * cells follow slot 0 through parentIndex's default, so these agree only when the core is the
     * first slot filled.
     */
    private int coreIndex;
    /**
     * Each is set to cellTotal just before that wing spawns; wings spawn last and in order, so
     * they sit in consecutive slots, which updateOrbiters relies on.
     */
    private int innerWingIndex, middleWingIndex, outerWingIndex;
    /**
     * For each slot, the slot whose position it follows; only wings set it, and cells keep Java's
     * default 0.
     */
    private int[] parentIndex;
    /**
     * Orbit radius of each wing, indexed by slot minus innerWingIndex.
     */
    private int[] wingOffsets;
    /**
     * Starting angles in radians, about a quarter turn; they stay there during entry because
     * angles only advance in state 1.
     */
    private double[] wingAngles = {1.57, 1.57, 1.57};
    /**
     * Radians added per update; the inner wing turns the opposite way and fastest.
     */
    private double[] wingSpeeds = {-0.04, 0.02, 0.03};

    /**
     * Countdown to the next attack phase, lowered by Component.frameTime each update and reset to
     * 4000.
     */
    private int phaseTimer;

    public BattleScene(BulletPattern pattern, int level) {
        super(pattern, level, 9);
        // Sized to the capacity of 9 passed to super.
        parentIndex = new int[9];

        // number of attack phases; the phase loops back to 0 when it reaches this value
        phaseLimit = 5;

        // Marks every slot destroyed before build fills any.
        reset();

        wingOffsets = new int[3];

        phaseTimer = 4000;
    }

    /**
     * Marks every slot destroyed and vulnerable, so only slots the spawn methods set up afterwards
     * count as live.
     */
    public void reset() {
        for (int i = 0; i < capacity; i++) {
            destroyed[i] = true;
            invulnerable[i] = false;
        }
    }

    /**
     * Resets only a core slot (kind 0), once it is destroyed, still has a sprite and its track
     * differs from its endAnim entry.
     */
    public void removeWreck(int index) {
        if (destroyed[index] && endAnim[index] != tracks[index])
            if(sprites[index] != null)
                switch (kinds[index]) {
                    case 0:
                        resetCell(index);
                        break;
                }
    }

    /**
     * A living cell on an odd track drops to the even track below it, e.g. 3 to 2. A cell at zero
     * health not yet marked destroyed plays track 6, raises event 0, drops 4 coins and lowers
     * partsLeft; setting destroyed last keeps it from being counted twice.
     */
    public void onTrackEnd(int index) {
        if (health[index] > 0) {
            switch (kinds[index]) {
                case 1:
                    if (tracks[index] % 2 == 1)
                        setTrack(index, tracks[index] - 1);
                    break;
            }
        } else if (!destroyed[index] && kinds[index] == 1) {
            setTrack(index, 6);

            GameEngine.instance.onEvent(0);
            effects.dropCoins(4, posX[index], posY[index]);
            partsLeft--;

            destroyed[index] = true;
        }
    }

    public void update() {
        if (isFrozen()) {
            return;
        } else {
            tickPhaseTimer();

            updateEntry();

            for (int i = 0; i < cellTotal; i++) {
                fireVolley(i);
                updateOrbiters(i);

                if (state == 1) {   // can attack
                    checkPlayerCollision(i, 14);
                    removeWreck(i);
                    checkDefeated();
                }
                placeSprite(i, posX[i], posY[i]);
                advancePart(i);
            }
        }
    }

    /**
     * In this class only spawnParts raises partsLeft, so wings need not be destroyed for the fight
     * to end. Setting destroyed[0] at the end makes this run once; event 1 or 2 is picked at
     * random and 15 coins drop at the core.
     */
    public void checkDefeated() {
        if (partsLeft == 0 && !destroyed[0]) {
            int event = 1 + (GameEngine.nextRandom() % 2);
            GameEngine.instance.onEvent(event);

            effects.dropCoins(15, posX[0], posY[0]);

            // The boss counts as beaten, and the back objects finish, only while the player has
            // lives left.
            if (GameScreen.player.getLives() > 0) {
                GameScreen.bossDefeated = true;
                finishAll(GameScreen.backObjects);
            }

            setTrack(0, 8);
            for (int i = 1; i < cellTotal; i++) {
                if(sprites[i] != null)
                    setTrack(i, 9);
            }

            destroyed[0] = true;
        }
    }

    /**
     * While state is 0, parts follow their parent by their offsets and the core moves toward (120,
     * 128) from y -192.
     */
    public void updateEntry() {
        if (state == 0) {
            for (int i = 1; i < cellTotal; i++) {
                posX[i] = posX[parentIndex[i]] + partOffsetX[i];
                posY[i] = posY[parentIndex[i]] + partOffsetY[i];
            }

            moveTo(coreIndex, entryTarget[0], entryTarget[1]);

            // The comparison is strict, so the core must pass 128, not just reach it.
            if(posY[coreIndex] > entryTarget[1]) {
                state = 1;

                for(int i = 1; i < cellTotal; i++)
                    invulnerable[i] = false; // only the core stays invulnerable
            }
        }
    }

    /**
     * Only cells (kind 1) fire. Cells attached to the core follow it every frame, also after
     * entry. Once entry ends, a cell whose timer reports 1000 elapsed fires if its slot is one the
     * current phase uses and it is not destroyed.
     */
    public void fireVolley(int i) {
        if (kinds[i] == 1) {
            if(parentIndex[i] == coreIndex) {
                posX[i] = posX[parentIndex[i]] + partOffsetX[i];
                posY[i] = posY[parentIndex[i]] + partOffsetY[i];
            }

            if(state == 1) {
                partFiring[i] = false;
                startTimer(i);

                if (hasElapsed(i, 1000, true)) {
                    attacking = true;

                    // attacks
                    switch (currentPhase) {
                        // Each check also requires i to match its slot, so each call fires at most
                        // one shot: phase 0 aims at the player from slots 1, 2, 4 and 5, phases 1
                        // and 2 use pairs of those, and phases 3 and 4 use slot 3 alone.
                        case 0:
                            if (!destroyed[1] && i == 1)
                                effects.shootAtPlayer(posX[1], posY[1]);

                            if (!destroyed[2] && i == 2)
                                effects.shootAtPlayer(posX[2], posY[2]);

                            if (!destroyed[4] && i == 4)
                                effects.shootAtPlayer(posX[4], posY[4]);

                            if (!destroyed[5] && i == 5)
                                effects.shootAtPlayer(posX[5], posY[5]);
                            break;
                        case 1:
                            if (!destroyed[1] && i == 1)
                                effects.shootAt(1, 20, posX[1], posY[1], 4, false, false);

                            if (!destroyed[4] && i == 4)
                                effects.shootAt(0, 20, posX[4], posY[4], 4, false, false);
                            break;
                        case 2:
                            if (!destroyed[2] && i == 2)
                                effects.shootAt(2, 20, posX[2], posY[2], 4, false, false);

                            if (!destroyed[5] && i == 5)
                                effects.shootAt(3, 20, posX[5], posY[5], 4, false, false);
                            break;
                        case 3:
                            if (!destroyed[3] && i == 3)
                                effects.shootRing(8, posX[3], posY[3]);
                            break;
                        case 4:
                            if (!destroyed[3] && i == 3)
                                effects.shootAt(1, 15, posX[3], posY[3], 5, true, true);
                            break;
                    }
                } else {
                    attacking = false;
                }
            }
        }
    }

    /**
     * Acts only when called for the inner wing's slot; the kinds check stops it at stage 1, where
     * innerWingIndex stays 0, the core's slot. Every slot from the inner wing to cellTotal is
     * placed on a circle around the core, so those must all be wings, at most three. Radius 30 at
     * angle 1.57 gives about (core x, core y + 30). This runs after updateEntry and replaces the
     * positions it set for wings.
     */
    public void updateOrbiters(int i) {
        if (i == innerWingIndex && kinds[i] == 2) {
            for (int j = innerWingIndex; j < cellTotal; j++) {
                if(state == 1)
                    wingAngles[j - innerWingIndex] += wingSpeeds[j - innerWingIndex]; // orbit speed

                posX[j] = (int) (posX[parentIndex[i]] + wingOffsets[j - innerWingIndex] * GameScreen.fastMath.cos(wingAngles[j - innerWingIndex]));
                posY[j] = (int) (posY[parentIndex[i]] + wingOffsets[j - innerWingIndex] * GameScreen.fastMath.sin(wingAngles[j - innerWingIndex]));
            }
        }
    }

    public void tickPhaseTimer() {
        phaseTimer -= Component.frameTime;

        if(phaseTimer <= 0) {
            advancePhase(currentPhase + 1);
            phaseTimer = 4000;
        }
    }

    /**
     * Skips phases whose shooting slots are all destroyed. The checks run in ascending order, so
     * skips chain: phase 3 with slot 3 destroyed goes to 4, then 5, which wraps to 0 at
     * phaseLimit.
     */
    public void advancePhase(int phase) {
        if (phase == 0 && destroyed[1] && destroyed[2] && destroyed[4] && destroyed[5]) {
            phase++;
        }

        if (phase == 1 && destroyed[1] && destroyed[4]) {
            phase++;
        }

        if (phase == 2 && destroyed[2] && destroyed[5]) {
            phase++;
        }

        if (phase == 3 && destroyed[3]) {
            phase++;
        }

        if (phase == 4 && destroyed[3]) {
            phase++;
        }

        currentPhase = phase; // current attack phase
        
        if(currentPhase >= phaseLimit) {
            currentPhase = 0;
        }
    }

    /**
     * Each stage's spawn method first calls the one for the stage below; stageLevel values outside
     * 1 to 4 spawn nothing. The health of every part is then summed into totalHealth, and
     * healthLeft starts at that sum.
     */
    public void build() {
        switch (stageLevel) {
            case 1:
                spawnBossCore();
                break;
            case 2:
                spawnInnerWing();
                break;
            case 3:
                spawnMiddleWing();
                break;
            case 4:
                spawnOuterWing();
                break;
        }

        for(int i = 0; i < cellTotal; i++)
            totalHealth += health[i];

        healthLeft = totalHealth;
    }

    /**
     * Spawns one cell per point measureFrame returns; points are five ints apart and only the x
     * and y offsets are used, so the buffer holds 200 points. Offsets go in at cellTotal before
     * spawnCell and the cell is then set up as cellTotal - 1, so spawnCell must advance cellTotal
     * by one. Each cell starts invulnerable with 1000 health and adds one to partsLeft.
     */
    public void spawnParts(int type, int parent) {
        int[] points = new int[1000]; // Temporary storage for points
        int pointCount = sprites[parent].measureFrame(points, type);
        
        for (int i = 0; i < pointCount; i++) {
            partOffsetX[cellTotal] = points[i * 5];
            partOffsetY[cellTotal] = points[i * 5 + 1];

            super.spawnCell(6167, 6150, 5, posX[parent] + partOffsetX[cellTotal], posY[parent] + partOffsetY[cellTotal]);
            destroyed[cellTotal - 1] = false;
            this.kinds[cellTotal - 1] = 1;
            partTypes[cellTotal - 1] = type;
            invulnerable[cellTotal - 1] = true;
            health[cellTotal - 1] = 1000;
            partsLeft++;
        }
    }

    /**
     * The core starts 320 above its target (120, 128), at y -192, moves at speed 3 and stays
     * invulnerable; its cells are of type 1.
     */
    public void spawnBossCore() {
        entryTarget[0] = 120;
        entryTarget[1] = 128;

        coreIndex = cellTotal;

        spawnCell(6167, 6150, 1, entryTarget[0], entryTarget[1] - 320);
        posX[coreIndex] = entryTarget[0];
        posY[coreIndex] = entryTarget[1] - 320;
        partOffsetX[coreIndex] = 0;
        partOffsetY[coreIndex] = 0;
        speeds[coreIndex] = 3;
        this.kinds[coreIndex] = 0;
        destroyed[coreIndex] = false;
        invulnerable[coreIndex] = true;

        spawnParts(1, coreIndex);
    }

    /**
     * The wing's orbit radius is half the core's width plus half its own, e.g. 40 and 20 give 30.
     * Slots 1 to 5 double their health here and again at each later stage, so 1000 becomes 8000 at
     * stage 4.
     */
    public void spawnInnerWing() {
        spawnBossCore();

        coreWidth = getWidth(coreIndex);

        innerWingIndex = cellTotal;

        spawnCell(6167, 6150, 3, entryTarget[0], -320);
        parentIndex[innerWingIndex] = coreIndex;
        posX[innerWingIndex] = entryTarget[0];
        posY[innerWingIndex] = -320;
        this.kinds[innerWingIndex] = 2;
        destroyed[innerWingIndex] = false;
        invulnerable[innerWingIndex] = true;
        wingOffsets[0] = coreWidth / 2 + getWidth(innerWingIndex) / 2;

        for (int i = 1; i <= 5; i++) {
            health[i] *= 2;
        }
    }

    /**
     * The radius is the inner wing's plus twice this wing's width.
     */
    public void spawnMiddleWing() {
        spawnInnerWing();

        middleWingIndex = cellTotal;

        spawnCell(6167, 6150, 3, entryTarget[0], -320);
        parentIndex[middleWingIndex] = coreIndex;
        posX[middleWingIndex] = entryTarget[0];
        posY[middleWingIndex] = -320;
        this.kinds[middleWingIndex] = 2;
        destroyed[middleWingIndex] = false;
        invulnerable[middleWingIndex] = true;
        wingOffsets[1] = wingOffsets[0] + getWidth(middleWingIndex) * 2;

        for (int i = 1; i <= 5; i++) {
            health[i] *= 2;
        }
    }

    /**
     * The outer wing sits one more ring out, radius the middle wing's plus twice its own width.
     */
    public void spawnOuterWing() {
        spawnMiddleWing();

        outerWingIndex = cellTotal;

        spawnCell(6167, 6150, 3, entryTarget[0], -320);
        parentIndex[outerWingIndex] = coreIndex;
        posX[outerWingIndex] = entryTarget[0];
        posY[outerWingIndex] = -320;
        this.kinds[outerWingIndex] = 2;
        destroyed[outerWingIndex] = false;
        invulnerable[outerWingIndex] = true;
        wingOffsets[2] = wingOffsets[1] + getWidth(outerWingIndex) * 2;

        for (int i = 1; i <= 5; i++) {
            health[i] *= 2;
        }
    }
}
