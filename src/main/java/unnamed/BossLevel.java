/*
 * Runs a boss built as a chain of up to four body cells, each followed by its pattern parts, with
 * the code treating cells segment*8 to segment*8+7 as one block: body first, parts after it. The
 * fight takes one block at a time, starting from the last one built. build chains buildLevel1 to
 * buildLevel4 to spawn the bodies and parts, and update then runs each frame. In state 0,
 * updateEntry drags the chain toward entryTarget until the next body passes it, then switches to
 * state 1 with segment lowered by one. In state 1, tickPhaseTimer rotates fire phases, updatePart
 * fires from the active block, and checkSegment sends the chain back to state 0 once that block
 * has no live parts.
 */
package unnamed;

public class BossLevel extends Board {
    /**
     * Length of each firing phase, in the same units as Component.frameTime; tickPhaseTimer
     * refills phaseTimer to this after every phase change.
     */
    private final int resetTime = 3000;

    private boolean attacking = false;

    /**
     * Live part counts for the parts of secondIndex, thirdIndex and fourthIndex, with partsLeft
     * doing the same for coreIndex. spawnParts raises them, onTrackEnd lowers them when a part
     * dies, and checkDefeated reads the one that belongs to the active segment.
     */
    private int group1Count;
    private int group2Count;
    private int group3Count;

    /**
     * Cell indices of the body cells, recorded from cellTotal before each is spawned. Fields a
     * level never sets stay 0, so when coreIndex is also 0 their parts fall into updatePart's
     * first branch.
     */
    private int coreIndex;
    private int secondIndex;
    private int thirdIndex;
    private int fourthIndex;
    /**
     * Parent cell of each cell; positions are rebuilt as the parent's position plus this cell's
     * partOffset.
     */
    private int[] parentIndex;

    /**
     * Index of the active eight-cell block. It starts at level, and updateEntry lowers it by one
     * each time an entry finishes, so combat first runs on block level - 1.
     */
    private int segment;
    private int phaseTimer;
    // only its static members are used
    private GameScreen screen;

    /**
     * Board gets capacity 32, room for four blocks of eight cells.
     */
    public BossLevel(BulletPattern pattern, int level) {
        super(pattern, level, 32);
        this.segment = level;
        parentIndex = new int[32];
        this.phaseLimit = 6;
        this.partsLeft = 0;
        this.group1Count = 0;
        this.group2Count = 0;
        this.group3Count = 0;
        this.phaseTimer = resetTime;
        this.reset();
    }

    /**
     * Marks every capacity slot destroyed and vulnerable, so slots that build never fills stay out
     * of every check that tests destroyed.
     */
    public void reset() {
        for (int i = 0; i < capacity; i++) {
            this.destroyed[i] = true;
            this.invulnerable[i] = false;
        }
    }

    /**
     * Runs when a cell's animation track ends, and only kind-1 parts react. A living part on an
     * odd track drops to the even track below it, 5 to 4 for example. A part at zero health that
     * is not yet destroyed gets track 6, raises event 0, drops 4 coins, lowers its parent's
     * counter and is marked destroyed, so it is counted only once.
     */
    public void onTrackEnd(int cellIndex) {
        if (this.health[cellIndex] > 0) {
            switch (this.kinds[cellIndex]) {
                case 1:
                    if (this.tracks[cellIndex] % 2 == 1)
                        this.setTrack(cellIndex, this.tracks[cellIndex] - 1);
                    break;
                case 0:
                    break;
            }
        } else if (!this.destroyed[cellIndex]) {
            switch (this.kinds[cellIndex]) {
                case 1:
                    this.setTrack(cellIndex, 6);
                    GameEngine.instance.onEvent(0);
                    this.effects.dropCoins(4, this.posX[cellIndex], this.posY[cellIndex]);
                    // The cases match parents at cells 0, 8, 16 and 24, the block starts; a part
                    // whose parent is any other cell lowers no counter.
                    switch (this.parentIndex[cellIndex]) {
                        case 0:
                            this.partsLeft--;
                            break;
                        case 8:
                            this.group1Count--;
                            break;
                        case 16:
                            this.group2Count--;
                            break;
                        case 24:
                            this.group3Count--;
                            break;
                    }
                    this.destroyed[cellIndex] = true;
                    break;
                case 0:
                    break;
            }
        }
    }

    /**
     * A frozen board skips the whole frame. In state 1 the phase timer runs first. Then each cell
     * is positioned, checked against the player and the defeat rule, drawn and advanced, in that
     * order.
     */
    public void update() {
        if (this.isFrozen()) return;
        if (this.state == 1) {
            this.tickPhaseTimer();
        }
        this.updateEntry();
        for (int i = 0; i < this.cellTotal; i++) {
            this.updatePart(i);
            if (this.state == 1) {
                this.checkPlayerCollision(i, 14);
                // Called once per cell. After the call that ends a block sets state to 0, the
                // remaining cells of this frame skip it.
                this.checkDefeated();
            }
            this.placeSprite(i, this.posX[i], this.posY[i]);
            this.advancePart(i);
        }
    }

    /**
     * Pairs the active segment with its live-part counter and the track its body plays when it
     * falls. Block 0 uses partsLeft with track 8, blocks 1 and 2 use their group counters with
     * track 10, and block 3 uses group3Count with track 12.
     */
    public void checkDefeated() {
        switch (this.segment) {
            case 0:
                this.checkSegment(partsLeft, 8);
                break;
            case 1:
                this.checkSegment(group1Count, 10);
                break;
            case 2:
                this.checkSegment(group2Count, 10);
                break;
            case 3:
                this.checkSegment(group3Count, 12);
                break;
        }
    }

    /**
     * Acts once the active block has no live parts. Only block 0 ends the fight, and only while
     * the player still has lives. The block's body is destroyed once, guarded by its destroyed
     * flag: it raises event 1 + nextRandom() % 2 (1 or 2 for a non-negative value), drops six
     * coins and takes the given track. Its seven part cells get track 13, the whole block turns
     * invulnerable, and state goes back to 0, so updateEntry moves the chain on.
     */
    private void checkSegment(int groupCount, int track) {
        if (groupCount <= 0) {
            if (this.segment == 0 && this.screen.player.getLives() > 0) {
                this.screen.bossDefeated = true;
                this.finishAll(this.screen.backObjects);
            }
            if (!this.destroyed[this.segment * 8]) {
                this.destroyed[this.segment * 8] = true;
                int event = 1 + GameEngine.nextRandom() % 2;
                GameEngine.instance.onEvent(event);
                this.effects.dropCoins(6, this.posX[this.segment * 8], this.posY[this.segment * 8]);
                this.setTrack(this.segment * 8, track);
                this.invulnerable[this.segment * 8] = true;
                for (int j = this.segment * 8 + 1; j <= this.segment * 8 + 7; j++) {
                    this.setTrack(j, 13);
                    this.invulnerable[j] = true;
                }
                this.state = 0;
            }
        }
    }

    /**
     * While state is 0, places every cell from 1 up at its parent's position plus its offset, then
     * steers the core toward entryTarget with moveTo. Combat resumes once the body of block
     * segment - 1 has a Y greater than entryTarget[1]. Example: with segment 2, entry ends when
     * cell 8 passes the target, segment becomes 1, and every cell turns vulnerable. At segment 0
     * there is no further block, so state stays 0.
     */
    public void updateEntry() {
        if (this.state == 0) {
            for (int i = 1; i < this.cellTotal; i++) {
                // Cell 0 is the root and is skipped. Cells are placed in index order, so a parent
                // with a lower index has already moved this frame.
                this.posX[i] = this.posX[this.parentIndex[i]] + this.partOffsetX[i];
                this.posY[i] = this.posY[this.parentIndex[i]] + this.partOffsetY[i];
            }

            this.moveTo(coreIndex, this.entryTarget[0], this.entryTarget[1]);

            if (this.segment > 0) {
                if (this.posY[(this.segment - 1) * 8] > this.entryTarget[1]) {
                    this.state = 1;
                    this.segment--;
                    for (int i = 0; i < this.cellTotal; i++) {
                        this.invulnerable[i] = false;

                    }
                }
            }
        }
    }

    /**
     * Only the active block's parts take damage: indices segment*8+1 to segment*8+7, never the
     * body at segment*8. For segment 1 that is cells 9 to 15. Every hit also lowers the board-wide
     * healthLeft.
     */
    public void damage(int index, int amount) {
        if (index > (this.segment * 8) && index <= ((this.segment * 8) + 7)) {
            this.health[index] -= amount;
            this.healthLeft -= amount;
        }
    }

    /**
     * Tests the cell against every living player unit, using the cell's rect for frame part and
     * the unit's rect for frame 0; destroyed cells never hit. An overlap costs the unit one health
     * on each frame it lasts, unless the unit is on track 1.
     */
    protected void checkPlayerCollision(int index, int part) {
        for (int i = 0; i < this.screen.player.size(); i++) {
            if (!this.screen.player.isDead(i) && !this.destroyed[index]) {
                this.playerRect = this.screen.player.getRect(i, 0);
                this.hitRects[index] = this.getRect(index, part);
                if (this.overlaps(this.hitRects[index], this.playerRect)) {
                    if (this.screen.player.getTrack(i) != 1)
                        this.screen.player.setHealth(i, this.screen.player.getHealth(i) - 1);

                }
            }
        }
    }

    /**
     * Only kind-1 parts are repositioned here, and only when their parent is one of the body
     * cells; bodies are not moved by this method.
     */
    public void updatePart(int i) {
        if (this.kinds[i] == 1) {
            if (this.parentIndex[i] == coreIndex) {
                this.posX[i] = this.posX[coreIndex] + this.partOffsetX[i];
                this.posY[i] = this.posY[coreIndex] + this.partOffsetY[i];
            } else if (this.parentIndex[i] == secondIndex) {
                this.posX[i] = this.posX[secondIndex] + this.partOffsetX[i];
                this.posY[i] = this.posY[secondIndex] + this.partOffsetY[i];
            } else if (this.parentIndex[i] == thirdIndex) {
                this.posX[i] = this.posX[thirdIndex] + this.partOffsetX[i];
                this.posY[i] = this.posY[thirdIndex] + this.partOffsetY[i];
            } else if (this.parentIndex[i] == fourthIndex) {
                this.posX[i] = this.posX[fourthIndex] + this.partOffsetX[i];
                this.posY[i] = this.posY[fourthIndex] + this.partOffsetY[i];
            }

            // In state 1 each part starts its own timer and fires when hasElapsed reports 1000
            // passed, with clear set. A shot needs both the current phase and the part's slot in
            // the active block to match, so parts of other blocks never fire.
            if (this.state == 1) {
                this.partFiring[i] = false;

                this.startTimer(i);
                if (this.hasElapsed(i, 1000, true)) {
                    this.attacking = true;
                    if (!this.destroyed[i]) {
                        // Slots per phase: 0 aims from 1, 4 and 7; 1 fires directional shots from
                        // 1, 3, 5 and 7; 2 does so from 2, 4 and 6; 3 aims from 4 with other
                        // arguments; 4 calls shootRing(6, ...) from 1 and 7; 5 aims from 3 and 5.
                        // These are the same sets advancePhase tests.
                        if (this.currentPhase == 0) {
                            if (!this.destroyed[this.segment * 8 + 1] && i == this.segment * 8 + 1)
                                this.effects.shootAt(1, 20, this.posX[this.segment * 8 + 1], this.posY[this.segment * 8 + 1], 2, false, false);
                            if (!this.destroyed[this.segment * 8 + 4] && i == this.segment * 8 + 4)
                                this.effects.shootAt(1, 20, this.posX[this.segment * 8 + 4], this.posY[this.segment * 8 + 4], 2, false, false);
                            if (!this.destroyed[this.segment * 8 + 7] && i == this.segment * 8 + 7)
                                this.effects.shootAt(1, 20, this.posX[this.segment * 8 + 7], this.posY[this.segment * 8 + 7], 2, false, false);
                        } else if (this.currentPhase == 1) {
                            if (!this.destroyed[this.segment * 8 + 1] && i == this.segment * 8 + 1)
                                this.effects.shootDirectional(1, this.posX[this.segment * 8 + 1], this.posY[this.segment * 8 + 1]);
                            if (!this.destroyed[this.segment * 8 + 3] && i == this.segment * 8 + 3)
                                this.effects.shootDirectional(1, this.posX[this.segment * 8 + 3], this.posY[this.segment * 8 + 3]);
                            if (!this.destroyed[this.segment * 8 + 5] && i == this.segment * 8 + 5)
                                this.effects.shootDirectional(1, this.posX[this.segment * 8 + 5], this.posY[this.segment * 8 + 5]);
                            if (!this.destroyed[this.segment * 8 + 7] && i == this.segment * 8 + 7)
                                this.effects.shootDirectional(1, this.posX[this.segment * 8 + 7], this.posY[this.segment * 8 + 7]);
                        } else if (this.currentPhase == 2) {
                            if (!this.destroyed[this.segment * 8 + 2] && i == this.segment * 8 + 2)
                                this.effects.shootDirectional(1, this.posX[this.segment * 8 + 2], this.posY[this.segment * 8 + 2]);
                            if (!this.destroyed[this.segment * 8 + 4] && i == this.segment * 8 + 4)
                                this.effects.shootDirectional(1, this.posX[this.segment * 8 + 4], this.posY[this.segment * 8 + 4]);
                            if (!this.destroyed[this.segment * 8 + 6] && i == this.segment * 8 + 6)
                                this.effects.shootDirectional(1, this.posX[this.segment * 8 + 6], this.posY[this.segment * 8 + 6]);
                        } else if (this.currentPhase == 3) {
                            if (!this.destroyed[this.segment * 8 + 4] && i == this.segment * 8 + 4)
                                this.effects.shootAt(1, 20, this.posX[this.segment * 8 + 4], this.posY[this.segment * 8 + 4], 5, false, true);
                        } else if (this.currentPhase == 4) {
                            if (!this.destroyed[this.segment * 8 + 1] && i == this.segment * 8 + 1)
                                this.effects.shootRing(6, this.posX[this.segment * 8 + 1], this.posY[this.segment * 8 + 1]);
                            if (!this.destroyed[this.segment * 8 + 7] && i == this.segment * 8 + 7)
                                this.effects.shootRing(6, this.posX[this.segment * 8 + 7], this.posY[this.segment * 8 + 7]);
                        } else if (this.currentPhase == 5) {
                            if (!this.destroyed[this.segment * 8 + 3] && i == this.segment * 8 + 3)
                                this.effects.shootAt(1, 20, this.posX[this.segment * 8 + 3], this.posY[this.segment * 8 + 3], 4, true, false);
                            if (!this.destroyed[this.segment * 8 + 5] && i == this.segment * 8 + 5)
                                this.effects.shootAt(1, 20, this.posX[this.segment * 8 + 5], this.posY[this.segment * 8 + 5], 4, true, false);
                        }
                    }
                    this.attacking = false;
                }
            }
        }
    }

    /**
     * Counts phaseTimer down by the frame time. At zero it moves to the next phase and refills to
     * resetTime, dropping any time below zero. Example: from 3000 at 50 per frame, the phase
     * changes on the 60th frame.
     */
    public void tickPhaseTimer() {
        this.phaseTimer -= Component.frameTime;
        if (this.phaseTimer <= 0) {
            this.advancePhase(this.currentPhase + 1);
            this.phaseTimer = resetTime;
        }
    }

    /**
     * Skips forward past each phase whose firing slots in the active block are all destroyed. The
     * tests run in phase order, so one call can skip several phases. Reaching phaseLimit (6) wraps
     * to 0 after the tests, so phase 0 is not re-tested. Example: asked for 3 with slots 4, 1, 7,
     * 3 and 5 destroyed, it passes 4 and 5, reaches 6 and wraps to 0.
     */
    public void advancePhase(int phase) {
        if (phase == 0 && destroyed[this.segment * 8 + 1] && destroyed[this.segment * 8 + 4] && destroyed[this.segment * 8 + 7])
            phase++;

        if (phase == 1 && destroyed[this.segment * 8 + 1] && destroyed[this.segment * 8 + 3] && destroyed[this.segment * 8 + 5]
                && destroyed[this.segment * 8 + 7]) phase++;

        if (phase == 2 && destroyed[this.segment * 8 + 2] && destroyed[this.segment * 8 + 4] && destroyed[this.segment * 8 + 6])
            phase++;

        if (phase == 3 && destroyed[this.segment * 8 + 4]) phase++;

        if (phase == 4 && destroyed[this.segment * 8 + 1] && destroyed[this.segment * 8 + 7]) phase++;
        if (phase == 5 && destroyed[this.segment * 8 + 3] && destroyed[this.segment * 8 + 5]) phase++;

        this.currentPhase = phase;
        if (this.currentPhase >= this.phaseLimit) {
            this.currentPhase = 0;
        }
    }

    /**
     * Spawns cells for stageLevel 1 to 4, each level building on the one below; 5 and other values
     * spawn nothing. Every spawned cell's health is then added onto totalHealth's current value,
     * and healthLeft is set to the sum.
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
        // measureFrame returns a rect count and fills five ints per rect, of which the first two
        // become the part's offset. 1000 slots hold 200 rects.
        int[] rects = new int[1000];
        int count = this.sprites[parent].measureFrame(rects, type);
        for (int i = 0; i < count; i++) {
            // The offsets are written at cellTotal before spawnCell, and the fields after it treat
            // cellTotal - 1 as the new cell.
            this.partOffsetX[this.cellTotal] = rects[i * 5];
            this.partOffsetY[this.cellTotal] = rects[i * 5 + 1];
            super.spawnCell(6164, 6147, 5,
                    this.posX[parent] + this.partOffsetX[cellTotal],
                    this.posY[parent] + this.partOffsetY[this.cellTotal]);
            this.destroyed[this.cellTotal - 1] = false;
            this.kinds[this.cellTotal - 1] = 1;
            this.partTypes[this.cellTotal - 1] = type;
            this.invulnerable[this.cellTotal - 1] = true;
            // Default health; each buildLevel method then sets its own parts' value.
            this.health[this.cellTotal - 1] = 417;
            this.parentIndex[this.cellTotal - 1] = parent;
            // Counts the part under its parent's counter. Unset body indices equal 0, so when
            // coreIndex is 0 the first branch wins.
            if (parent == coreIndex) this.partsLeft++;
            else if (parent == secondIndex) this.group1Count++;
            else if (parent == thirdIndex) this.group2Count++;
            else if (parent == fourthIndex) this.group3Count++;
        }
    }

    /**
     * Puts the core at x 120 with its Y set to minus its height, as an invulnerable kind-0 body,
     * then spawns its type-1 parts and gives each 715 health. entryTarget (120, 0) is where
     * updateEntry steers the core.
     */
    public void buildLevel1() {
        this.entryTarget[0] = 120;
        this.entryTarget[1] = 0;

        this.coreIndex = this.cellTotal;
        spawnCell(6164, 6147, 0, this.entryTarget[0],
                this.entryTarget[1] - 320);

        this.posX[this.coreIndex] = this.entryTarget[0];
        this.posY[this.coreIndex] = -this.getHeight(this.coreIndex);
        this.partOffsetX[coreIndex] = 0;
        this.partOffsetY[coreIndex] = 0;
        this.speeds[this.coreIndex] = 3;
        this.kinds[this.coreIndex] = 0;
        this.destroyed[this.coreIndex] = false;
        this.invulnerable[this.coreIndex] = true;
        this.spawnParts(1, this.coreIndex);

        for (int i = this.coreIndex + 1; i < this.cellTotal; i++) {
            this.health[i] = 715;
        }
    }

    /**
     * Builds level 1, then hangs a second body below the core; its type-2 parts get 715 health.
     * The core's start Y is doubled first, so the longer chain begins further up: -64 becomes -128
     * for a core 64 high.
     */
    public void buildLevel2() {
        this.buildLevel1();

        this.secondIndex = this.cellTotal;
        this.posY[this.coreIndex] *= 2;
        // getRect gives the absolute spot for the new body. measureFrame then reuses the same
        // array to get the frame-relative Y that becomes its offset, so these two calls must stay
        // in this order.
        int[] rect = this.getRect(this.coreIndex, 15);
        this.spawnCell(6164, 6147, 1, this.entryTarget[0],
                this.entryTarget[1] - 320);
        this.parentIndex[this.secondIndex] = this.coreIndex;
        this.posX[this.secondIndex] = rect[0];
        this.posY[this.secondIndex] = rect[1];
        this.partOffsetX[this.secondIndex] = 0;
        this.sprites[this.coreIndex].measureFrame(rect, 15);
        this.partOffsetY[this.secondIndex] = rect[1];
        this.speeds[this.secondIndex] = 3;
        this.kinds[this.secondIndex] = 0;
        this.destroyed[this.secondIndex] = false;
        this.invulnerable[this.secondIndex] = true;
        this.spawnParts(2, this.secondIndex);

        for (int i = this.secondIndex + 1; i < this.cellTotal; i++) {
            this.health[i] = 715;
        }
    }

    /**
     * Adds a third body below the second in the same way, with type-2 parts at 1429 health;
     * earlier parts keep 715. The core's start Y is scaled by 1.5 and truncated to int, so a
     * 64-high core goes from -128 to -192.
     */
    public void buildLevel3() {
        this.buildLevel2();

        this.thirdIndex = this.cellTotal;
        this.posY[this.coreIndex] *= 1.5;
        int[] rect = this.getRect(this.secondIndex, 15);
        this.spawnCell(6164, 6147, 1, this.entryTarget[0], this.entryTarget[1] - 320);
        this.parentIndex[this.thirdIndex] = this.secondIndex;
        this.posX[this.thirdIndex] = rect[0];
        this.posY[this.thirdIndex] = rect[1];
        this.partOffsetX[this.thirdIndex] = 0;
        this.sprites[this.secondIndex].measureFrame(rect, 15);
        this.partOffsetY[this.thirdIndex] = rect[1];
        this.speeds[this.thirdIndex] = 3;
        this.kinds[this.thirdIndex] = 0;
        this.destroyed[this.thirdIndex] = false;
        this.invulnerable[this.thirdIndex] = true;
        this.spawnParts(2, this.thirdIndex);
        for (int i = this.thirdIndex + 1; i < this.cellTotal; i++) {
            this.health[i] = 1429;
        }
    }

    /**
     * Adds a fourth body below the third, with type-3 parts at 1429 health. The further 1.5
     * scaling puts a 64-high core at -288.
     */
    public void buildLevel4() {
        this.buildLevel3();

        this.fourthIndex = this.cellTotal;
        this.posY[this.coreIndex] *= 1.5;
        int[] rect = this.getRect(this.thirdIndex, 15);
        this.spawnCell(6164, 6147, 2, this.entryTarget[0], this.entryTarget[1] - 320);
        this.parentIndex[this.fourthIndex] = this.thirdIndex;
        this.posX[this.fourthIndex] = rect[0];
        this.posY[this.fourthIndex] = rect[1];
        this.partOffsetX[this.fourthIndex] = 0;
        this.sprites[this.thirdIndex].measureFrame(rect, 15);
        this.partOffsetY[this.fourthIndex] = rect[1];
        this.speeds[this.fourthIndex] = 3;
        this.kinds[this.fourthIndex] = 0;
        this.destroyed[this.fourthIndex] = false;
        this.invulnerable[this.fourthIndex] = true;
        this.spawnParts(3, this.fourthIndex);
        for (int i = this.fourthIndex + 1; i < this.cellTotal; i++) {
            this.health[i] = 1429;
        }
    }
}
