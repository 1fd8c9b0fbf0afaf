/*
 * Runs a boss made of two bodies, one entering from above and one from below, each carrying
 * pattern parts at fixed offsets. build spawns the bodies and parts. update then drives two
 * states: in state 0 the bodies slide in until both are inside the 0 to 320 band. In state 1 they
 * move together and apart on a timer, updateSweep fires line attacks between parts, and checkBeam
 * tests the bodies' frame-14 rects against the player. onTrackEnd retires parts whose health is
 * gone, and checkDefeated ends the fight once none are left.
 */
package unnamed;

public class RingLevel extends Board {
    /**
     * Time between flips of closing, in Component.frameTime units.
     */
    private final int toggleDelay = 2000;
    /**
     * Pause after each sweep shot before the next step; sweepTimer starts at 500 for the first
     * one.
     */
    private final int sweepDelay = 600;
    private int sweepTimer;
    private boolean attacking = false;
    /**
     * Index of the first part cell. The sweep code numbers the parts 0 to 11 from here, with (k +
     * 6) % 12 as part k's opposite.
     */
    private int firstPartIndex;
    private int sweepStep;
    private int upperIndex;
    private int lowerIndex;
    /**
     * Height of the upper body, used to start both bodies just outside the band.
     */
    private int endHeight;
    private int[] parentIndex;
    /**
     * True while the bodies move toward each other.
     */
    private boolean closing;
    private int toggleTimer;
    // only its static members are used
    private GameScreen screen;

    /**
     * Capacity 14 holds the two bodies and their parts. Cells 0 and 1 get their own 5-int hitRects
     * because checkBeam writes the bodies' rects into them. phaseLimit is level + 1, so level 1
     * cycles sweep phases 0 and 1 while level 4 reaches phase 4.
     */
    public RingLevel(BulletPattern pattern, int level) {
        super(pattern, level, 14);
        this.hitRects[0] = new int[5];
        this.hitRects[1] = new int[5];
        this.parentIndex = new int[14];
        this.phaseLimit = level + 1;
        this.currentPhase = 0;
        this.partsLeft = 0;
        this.sweepStep = 1;
        this.firstPartIndex = 0;
        this.sweepTimer = 500;
        this.endHeight = 0;
        this.closing = true;
        this.reset();
        this.toggleTimer = toggleDelay;
    }

    /**
     * Marks every slot destroyed and vulnerable until build spawns cells.
     */
    public void reset() {
        for (int i = 0; i < capacity; i++) {
            this.destroyed[i] = true;
            this.invulnerable[i] = false;
        }
    }

    /**
     * Entry runs in both states; the timed attacks and beam checks run only in state 1. Cells 0
     * and 1 skip the touch check and are hit-tested through checkBeam instead.
     */
    public void update() {
        if (this.isFrozen()) return;

        this.updateEntry();

        if (this.state == 1) {
            this.toggleDirection();
            this.updateSweep();
            this.checkBeam(this.upperIndex);
            this.checkBeam(this.lowerIndex);
        }

        for (int i = 0; i < this.cellTotal; i++) {
            this.updatePart(i);

            if (this.state == 1) {
                if (i != 0 && i != 1) {
                    this.checkPlayerCollision(i, 14);
                }
                // Runs for every cell, but the destroyed[0] guard inside lets it act only once.
                this.checkDefeated();
            }

            this.placeSprite(i, this.posX[i], this.posY[i]);

            this.advancePart(i);
        }
    }

    /**
     * In state 0 the upper body moves down and the lower one up by speed * frameTime >> 5. The
     * arithmetic shift rounds the negative step down: with speed 3 and frame time 50, the upper
     * moves 150 >> 5 = 4 and the lower -150 >> 5 = -5. State 1 begins once the upper's Y is at
     * least 0, the lower's at most 320 and both are alive, and it makes every part vulnerable.
     */
    public void updateEntry() {
        if (this.state == 0) {
            this.velocityY[this.upperIndex] = this.speeds[upperIndex] * Component.frameTime;
            this.velocityY[this.lowerIndex] = -(this.speeds[lowerIndex] * Component.frameTime);

            this.posY[this.upperIndex] += this.velocityY[this.upperIndex] >> 5;
            this.posY[this.lowerIndex] += this.velocityY[this.lowerIndex] >> 5;

            if (this.posY[this.upperIndex] >= 0 && this.posY[this.lowerIndex] <= 320) {
                if (!this.destroyed[this.upperIndex] && !this.destroyed[this.lowerIndex]) {
                    this.state = 1;
                    for (int i = this.firstPartIndex; i < this.cellTotal; i++) {
                        this.invulnerable[i] = false;
                    }
                }
            }
        } else if (this.state == 1) {
            if (!this.destroyed[this.upperIndex] && !this.destroyed[this.lowerIndex]) {
                if (this.closing) {
                    this.velocityY[this.upperIndex] = (this.speeds[upperIndex] * Component.frameTime / 2) >> 5;
                    this.velocityY[this.lowerIndex] = -((this.speeds[lowerIndex] * Component.frameTime / 2) >> 5);
                } else {
                    this.velocityY[this.upperIndex] = -((this.speeds[upperIndex] * Component.frameTime / 2) >> 5);
                    this.velocityY[this.lowerIndex] = (this.speeds[lowerIndex] * Component.frameTime / 2) >> 5;
                }

                this.posY[this.upperIndex] += this.velocityY[upperIndex];
                this.posY[this.lowerIndex] += this.velocityY[lowerIndex];
            }
        }
    }

    /**
     * Flips closing each time toggleDelay runs out; time below zero is dropped when the timer
     * refills.
     */
    private void toggleDirection() {
        this.toggleTimer -= Component.frameTime;
        if (this.toggleTimer <= 0) {
            this.closing = !this.closing;
            this.toggleTimer = toggleDelay;
        }
    }

    /**
     * Fires once, when partsLeft reaches 0 while cell 0 is still live, and marking cell 0
     * destroyed is the guard. If healthLeft is also at or below zero and the player has lives, it
     * raises event 1 or 2 (for a non-negative random), flags the boss defeated and finishes the
     * back objects. In every case the bodies get tracks 8 and 10, and every cell from 2 up gets
     * track 11 and is made destroyed and invulnerable.
     */
    public void checkDefeated() {
        if (this.partsLeft == 0 && !this.destroyed[0]) {
            if (this.getHealthLeft() <= 0) {
                if (this.screen.player.getLives() > 0) {
                    int event = 1 + GameEngine.nextRandom() % 2;
                    GameEngine.instance.onEvent(event);
                    this.screen.bossDefeated = true;
                    this.finishAll(this.screen.backObjects);
                }
            }
            this.setTrack(this.upperIndex, 8);
            this.setTrack(this.lowerIndex, 10);
            this.destroyed[0] = true;
            for (int i = 2; i < this.cellTotal; i++) {
                this.setTrack(i, 11);
                this.destroyed[i] = true;
                this.invulnerable[i] = true;
            }
        }
    }

    /**
     * A living kind-1 part on an odd track steps back to the even one below it. A part with no
     * health that is not yet destroyed gets track 6, raises event 0, drops 6 coins and lowers
     * partsLeft once.
     */
    public void onTrackEnd(int part) {
        if (this.health[part] > 0) {
            switch (this.kinds[part]) {
                case 1:
                    if (this.tracks[part] % 2 == 1)
                        this.setTrack(part, this.tracks[part] - 1);
                    break;
                case 0:
                    break;
            }
        } else if (!this.destroyed[part]) {
            switch (this.kinds[part]) {
                case 1:
                    this.setTrack(part, 6);
                    GameEngine.instance.onEvent(0);
                    this.effects.dropCoins(6, this.posX[part], this.posY[part]);
                    this.partsLeft--;
                    this.destroyed[part] = true;
                    break;
                case 0:
                    break;
            }
        }
    }

    /**
     * Parts ride on their parent body at a fixed offset; bodies are not moved here.
     */
    public void updatePart(int i) {
        if (this.kinds[i] == 1) {
            this.posX[i] = this.posX[this.parentIndex[i]] + this.partOffsetX[i];
            this.posY[i] = this.posY[this.parentIndex[i]] + this.partOffsetY[i];
        }
    }

    /**
     * Acts only once sweepTimer has run out. A shot refills it to sweepDelay, but a destroyed part
     * fires nothing and leaves it expired, so the sweep passes dead parts on consecutive frames
     * without waiting. sweepStep walks the 12 parts up or down; each phase moves to the next at
     * its last step, and reaching phaseLimit wraps to phase 0.
     */
    public void updateSweep() {
        this.sweepTimer -= Component.frameTime;
        if (this.sweepTimer <= 0) {
            switch (this.currentPhase) {
                // Draws a line from each part to the one opposite it, stepping up: step 5 links
                // part 5 to part 11. At 11 it hands over to phase 1, with the step still at 11.
                case 0:
                    if (!this.destroyed[this.sweepStep + firstPartIndex]) {
                        this.effects.shootLine(
                                this.posX[this.sweepStep + this.firstPartIndex],
                                this.posY[this.sweepStep + this.firstPartIndex],
                                this.posX[(this.sweepStep + 6) % 12 + firstPartIndex],
                                this.posY[(this.sweepStep + 6) % 12 + firstPartIndex]);
                        this.sweepTimer = sweepDelay;
                    }

                    this.sweepStep++;
                    if (this.sweepStep > 11) {
                        this.sweepStep = 11;
                        this.currentPhase++;
                    }
                    break;
                // Repeats the opposite-part lines going down from 11 to 0. When this ends at the
                // limit, phase 0 restarts from step 0, not from the initial 1.
                case 1:
                    if (!this.destroyed[this.sweepStep + firstPartIndex]) {
                        this.effects.shootLine(this.posX[this.sweepStep + this.firstPartIndex],
                                this.posY[this.sweepStep + this.firstPartIndex],
                                this.posX[(this.sweepStep + 6) % 12 + firstPartIndex],
                                this.posY[(this.sweepStep + 6) % 12 + firstPartIndex]);
                        this.sweepTimer = sweepDelay;
                    }

                    this.sweepStep--;
                    if (this.sweepStep < 0) {
                        this.sweepStep = 0;
                        this.currentPhase++;
                        if (this.currentPhase >= this.phaseLimit) {
                            this.currentPhase = 0;
                            this.sweepStep = 0;
                        }
                    }
                    break;
                // Pairs part step with cell 13 - step, an absolute index not offset by
                // firstPartIndex. When firstPartIndex is 2, step 0 links cells 2 and 13 and step
                // 11 links cells 13 and 2.
                case 2:

                    if (!this.destroyed[this.sweepStep + firstPartIndex]) {
                        this.effects.shootLine(this.posX[this.sweepStep + this.firstPartIndex],
                                this.posY[this.sweepStep + this.firstPartIndex], this.posX[13 - this.sweepStep],
                                this.posY[13 - this.sweepStep]);
                        this.sweepTimer = sweepDelay;
                    }

                    this.sweepStep++;
                    if (this.sweepStep > 11) {
                        this.sweepStep = 11;
                        this.currentPhase++;
                        if (this.currentPhase >= this.phaseLimit) {
                            this.currentPhase = 0;
                            this.sweepStep = 0;
                        }
                    }
                    break;
                // Walks down from 11 and aims two lines at the player, from part step and from
                // part (step + 3) % 12; at step 10 these are parts 10 and 1.
                case 3:
                    if (!this.destroyed[this.sweepStep + firstPartIndex]) {
                        this.effects.shootLine(this.posX[this.sweepStep + this.firstPartIndex],
                                this.posY[this.sweepStep + this.firstPartIndex], this.screen.playerX,
                                this.screen.playerY);
                        this.sweepTimer = sweepDelay;
                    }

                    if (!this.destroyed[(this.sweepStep + 3) % 12 + firstPartIndex]) {
                        this.effects.shootLine(this.posX[(this.sweepStep + 3) % 12 + this.firstPartIndex],
                                this.posY[(this.sweepStep + 3) % 12 + this.firstPartIndex],
                                this.screen.playerX, this.screen.playerY);
                        this.sweepTimer = sweepDelay;
                    }

                    this.sweepStep--;
                    if (this.sweepStep < 0) {
                        this.sweepStep = 0;
                        this.currentPhase++;
                        if (this.currentPhase >= this.phaseLimit) {
                            this.currentPhase = 0;
                            this.sweepStep = 0;
                        }
                    }
                    break;
                // Fires every live part at its opposite at once, and sweepStep now counts volleys:
                // starting from the 0 left by phase 3, it ends after the fourth volley, when the
                // step passes 3. This phase runs only with phaseLimit 5, so it always wraps to
                // phase 0 with step 1.
                case 4:
                    for (int i = 0; i < 12; i++) {
                        if (!this.destroyed[i + firstPartIndex]) {
                            this.effects.shootLine(this.posX[i + this.firstPartIndex], this.posY[i + this.firstPartIndex],
                                    this.posX[(i + 6) % 12 + firstPartIndex], this.posY[(i + 6) % 12 + firstPartIndex]);
                            this.sweepTimer = sweepDelay;
                        }
                    }
                    this.sweepStep++;
                    if (this.sweepStep > 3) {
                        this.sweepStep = 0;

                        this.currentPhase++;
                        if (this.currentPhase >= this.phaseLimit) {
                            this.currentPhase = 0;
                            this.sweepStep = 1;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * beamRects holds six rects of five ints for frame 14 of the body. The first four ints of each
     * are copied into that body's hitRects slot and tested against every player unit. A unit not
     * on track 1 takes 1 damage per overlapping rect, so two overlapping rects cost 2 in one
     * frame.
     */
    public void checkBeam(int index) {
        if (this.state == 1) {
            int[] beamRects = new int[30];
            int hitCount = this.collectHits(index, beamRects, 14);
            for (int j = 0; j < hitCount; j++) {
                this.hitRects[index][0] = beamRects[j * 5];
                this.hitRects[index][1] = beamRects[j * 5 + 1];
                this.hitRects[index][2] = beamRects[j * 5 + 2];
                this.hitRects[index][3] = beamRects[j * 5 + 3];
                for (int i = 0; i < this.screen.player.size(); i++) {
                    this.playerRect = this.screen.player.getRect(i, 0);
                    if (this.overlaps(this.hitRects[index], this.playerRect)) {
                        if (this.screen.player.getTrack(i) != 1) this.screen.player.damage(i, 1);
                    }
                }
            }
        }
    }

    /**
     * While the timer is active, each call adds the frame time and returns true once the total
     * exceeds time; an idle timer returns false and does not count. With clear, the timer stops
     * after reporting, so a later startTimer begins a fresh interval. Without clear, it keeps
     * returning true.
     */
    public boolean hasElapsed(int i, int time, boolean clear) {
        if (this.timerActive[i]) {
            this.intervalTimers[i] += Component.frameTime;
            if (this.intervalTimers[i] > time) {
                if (clear) this.timerActive[i] = false;
                return true;
            }
        }
        return false;
    }

    /**
     * Starts cell i's timer from zero only if it is idle, so calling it every frame does not
     * restart an interval that is already running.
     */
    public void startTimer(int i) {
        if (!this.timerActive[i]) {
            this.intervalTimers[i] = 0;
            this.timerActive[i] = true;
        }
    }

    /**
     * Builds levels 1 to 4 cumulatively, then sums the spawned cells' health into totalHealth and
     * resets healthLeft to it.
     */
    public void build() {
        switch (this.stageLevel) {
            case 1:
                this.buildLevel1();
                break;
            case 2:
                this.buildLevel2();
                break;
            case 3:
                this.buildLevel3();
                break;
            case 4:
                this.buildLevel4();
                break;
            case 5:
                break;
        }
        for (int i = 0; i < this.cellTotal; i++) {
            this.totalHealth += this.health[i];
        }
        this.healthLeft = this.totalHealth;
    }

    // spawnParts: creates the parent's pattern cells and links them to the parent
    public void spawnParts(int type, int parent) {
        // Lays out parts as in the boss above, but every part counts toward the single partsLeft,
        // whatever its parent.
        int[] rects = new int[1000];
        int count = this.sprites[parent].measureFrame(rects, type);
        for (int i = 0; i < count; i++) {
            this.partOffsetX[this.cellTotal] = rects[i * 5];
            this.partOffsetY[this.cellTotal] = rects[i * 5 + 1];
            this.spawnCell(6161, 6144, 5, this.posX[parent] + this.partOffsetX[this.cellTotal], this.posY[parent] + this.partOffsetY[this.cellTotal]);
            this.destroyed[this.cellTotal - 1] = false;
            this.kinds[this.cellTotal - 1] = 1;
            this.partTypes[this.cellTotal - 1] = type;
            this.invulnerable[this.cellTotal - 1] = true;
            this.parentIndex[this.cellTotal - 1] = parent;
            this.health[this.cellTotal - 1] = 417;
            this.partsLeft++;
        }
    }

    /**
     * Spawns the upper body at x 120 with Y minus its height, and the lower body at Y 320 plus
     * that same height, so both start outside the band updateEntry waits for; the positions passed
     * to spawnCell are overwritten right after. firstPartIndex is taken before spawnParts, so the
     * upper body's parts come first and the lower body's follow.
     */
    public void buildLevel1() {
        this.upperIndex = this.cellTotal;
        this.spawnCell(6161, 6144, 1, 120, -100);
        this.endHeight = this.getHeight(this.upperIndex);
        this.posX[this.upperIndex] = 120;
        this.posY[this.upperIndex] = -this.endHeight;
        this.speeds[this.upperIndex] = 3;
        this.kinds[this.upperIndex] = 0;
        this.destroyed[this.upperIndex] = false;
        this.invulnerable[this.upperIndex] = true;
        this.lowerIndex = this.cellTotal;
        this.spawnCell(6161, 6144, 3, 120, -480);
        this.posX[this.lowerIndex] = 120;
        this.posY[this.lowerIndex] = 320 + this.endHeight;
        this.speeds[this.lowerIndex] = 3;
        this.kinds[this.lowerIndex] = 0;
        this.destroyed[this.lowerIndex] = false;
        this.invulnerable[this.lowerIndex] = true;

        this.firstPartIndex = this.cellTotal;
        this.spawnParts(1, this.upperIndex);
        this.spawnParts(1, this.lowerIndex);
    }

    /**
     * Doubles part health on top of level 1, from 417 to 834. The loop runs to capacity, past
     * cellTotal, but build sums only cells below cellTotal.
     */
    public void buildLevel2() {
        this.buildLevel1();
        for (int i = this.firstPartIndex; i < this.capacity; i++) {
            this.health[i] *= 2;
        }
    }

    /**
     * One more doubling through the chain: 834 becomes 1668.
     */
    public void buildLevel3() {
        this.buildLevel2();
        for (int i = this.firstPartIndex; i < this.capacity; i++) {
            this.health[i] *= 2;
        }
    }

    /**
     * A third doubling: 1668 becomes 3336.
     */
    public void buildLevel4() {
        this.buildLevel3();
        for (int i = this.firstPartIndex; i < this.capacity; i++) {
            this.health[i] *= 2;
        }
    }
}
