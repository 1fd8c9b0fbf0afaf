/*
 * Runs a multi-part boss built from board cells 0 to 7: cell 0 is the body, cells from spawnParts
 * are turrets of kind 1, and cells 6 and 7 are arms of kind 3 that move on their own. build picks
 * a layout by stage level and sums health. update then drives each frame: first it slides the body
 * down to its anchor (state 0), then in state 1 it cycles firing phases, moves arms, checks hits
 * and removes wrecks. onTrackEnd turns a finished animation into either a replayed idle loop or a
 * death, and checkDefeated finishes the body once partsLeft reaches zero.
 */
package unnamed;

public class Boss extends Board {
	/**
	 * Live turret counts per part type: slot 0 for type 1, slot 1 for type 2, slot 2 for type 3;
	 * raised in the build methods and lowered in onTrackEnd.
	 */
	private int[] groupCounts = new int[3];

	private boolean attacking = false;
	/**
	 * Body target {x, y}; entry ends once the body's y passes anchor[1].
	 */
	private int[] anchor = new int[2];
	/**
	 * Arm sweep bounds in y for stage level 3, set in buildLevel3 and compared against armY in
	 * setDirection.
	 */
	private int upperLimit;
	private int lowerLimit;
	/**
	 * Set by setDirection while the arms head toward upperLimit; updateArm reads it to pick the
	 * next sweep target.
	 */
	private boolean movingUp;
	private int armY;
	private boolean armsAttacking = false;
	/**
	 * Countdown for the stage 4 arm cycle, lowered by Component.frameTime each fighting frame;
	 * starts at 4000 before the first attack window.
	 */
	private int armsTimer;
	private int armHalfWidth;
	/**
	 * One flag per arm (index minus 6) so each arm picks a target once per window; cleared
	 * whenever armsAttacking flips.
	 */
	private boolean[] aimed = new boolean[2];
	private int randomX;
	private int randomY;

	/**
	 * Marks every cell destroyed before build spawns the real ones, and starts in phase -1 (body
	 * firing). Levels above 2 allow phase 2 (cells 4 and 5); lower levels cap at phase 1.
	 */
	public Boss(BulletPattern pattern, int level) {
		super(pattern, level, 8);
		aimed[0] = false;
		aimed[1] = false;
		armsTimer = 4000;
		partsLeft = 0;
		reset();
		currentPhase = -1;
		if (level > -1 + 2)
			phaseLimit = 2;
		else
			phaseLimit = 1;
	}

	/**
	 * Cells never spawned stay destroyed, which advancePhase relies on to skip the phases of
	 * missing turrets.
	 */
	public void reset() {
		for (int i = 0; i < capacity; i++) {
			destroyed[i] = true;
			invulnerable[i] = false;
		}
	}

	/**
	 * Resets a destroyed body or arm cell that still has a sprite, unless its track already equals
	 * endAnim for that cell; live cells and kind 1 turrets are left alone.
	 */
	public void removeWreck(int index) {
		if (destroyed[index]) {
			if (tracks[index] == (endAnim[index]))
				return;
		} else {
			return;
		}

		if (sprites[index] == null) {
			return;
		}

		switch (kinds[index]) {
		case 0:
			resetCell(index);
			break;
		case 3:
			resetCell(index);
			break;
		default:
			break;
		}
	}

	/**
	 * Called when a cell's animation ends. A cell with health above zero replays its idle track by
	 * kind (body 0, turret 4, arm 2). A cell at zero health not yet marked destroyed plays its
	 * death track; setting destroyed keeps the coin drop and counter updates from repeating on
	 * later calls.
	 */
	public void onTrackEnd(int index) {
		if (health[index] > 0) {
			switch (kinds[index]) {
			case 0:
				setTrack(index, 0);
				break;
			case 1:
				setTrack(index, 4);
				break;
			case 3:
				setTrack(index, 2);
				break;
			default:
				break;
			}
		} else {
			if (destroyed[index])
				return;

			switch (kinds[index]) {
			case 1:
				setTrack(index, 6);
				GameEngine.instance.onEvent(0);
				effects.dropCoins(4, posX[index], posY[index]);
				// Part types 1 to 3 map to groupCounts slots 0 to 2.
				if (partTypes[index] == 1) {
					groupCounts[0]--;
				} else if (partTypes[index] == 2) {
					groupCounts[1]--;
				} else if (partTypes[index] == 3) {
					groupCounts[2]--;
				}

				// Reaching zero here lets checkDefeated finish the body.
				partsLeft--;
				destroyed[index] = true;
				break;
			case 3:
				setTrack(index, 10);

				destroyed[index] = true;

				// Killing an arm ends the fight only when the board's total health is spent and
				// the player still has lives.
				if ((getHealthLeft() <= 0) && GameScreen.player.getLives() > 0) {
					GameScreen.bossDefeated = true;
					finishAll(GameScreen.backObjects);
				}

				GameEngine.instance.onEvent(0);

				effects.dropCoins(5, posX[index], posY[index]);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Order per frame: phase clock, entry movement, arm cycle, then each cell is positioned and
	 * fires, is checked for collision, wreck, arm motion and defeat, and is finally placed and
	 * animated. During entry (state 0) cells are only moved and drawn.
	 */
	public void update() {
		if (isFrozen())
			return;

		tickPhaseTimer();
		updateEntry();
		if (state == 1) {
			tickArmsTimer();
		}
		for (int i = 0; i < cellTotal; i++) {
			updatePart(i);
			if (state == 1) {
				checkPlayerCollision(i, 14);
				removeWreck(i);
				updateArm(i);
				// Runs for every cell, but its destroyed[0] check makes it act once.
				checkDefeated();
			}
			placeSprite(i, posX[i], posY[i]);
			advancePart(i);
		}
	}

	/**
	 * Once every turret is gone: event 1 or 2 by random parity, 15 coins, body death track 8 and
	 * reset of turret cells 1 to 5. Arms are not reset here.
	 */
	public void checkDefeated() {
		if (partsLeft == 0) {
			if (!destroyed[0]) {
				int event = 1 + (GameEngine.nextRandom() % 2);
				GameEngine.instance.onEvent(event);
				effects.dropCoins(15, posX[0], posY[0]);

				if ((getHealthLeft() <= 0) && GameScreen.player.getLives() > 0) {
					GameScreen.bossDefeated = true;
					finishAll(GameScreen.backObjects);
				}

				setTrack(0, 8);
				destroyed[0] = true;

				for (int i = 1; i <= 5; i++) {
					if (sprites[i] != null)
						resetCell(i);
				}

				return;
			}
		}
	}

	/**
	 * While entering, the body moves toward the anchor and both arms are pinned to it by their
	 * offsets. When its y passes anchor[1], fighting starts and cells 1 onward become hittable;
	 * the body keeps the invulnerability set in buildLevel1.
	 */
	public void updateEntry() {
		if (state == 0) {
			moveTo(0, anchor[0], anchor[1]);

			posX[6] = posX[0] + partOffsetX[6];
			posY[6] = posY[0] + partOffsetY[6];
			posX[7] = posX[0] + partOffsetX[7];
			posY[7] = posY[0] + partOffsetY[7];

			if (posY[0] > anchor[1]) {
				state = 1;

				for (int i = 1; i < cellTotal; i++)
					invulnerable[i] = false;
			}
		}
	}

	/**
	 * Pins non-arm cells to the body and fires. This cell's partFiring flag is cleared at the
	 * start of its own call, so a flag set while handling another cell never survives: a cell
	 * fires only when its own 1000 timer elapses in this call and the phase selects it. Phase -1
	 * selects the body, 0 cell 1, 1 cells 2 and 3, 2 cells 4 and 5.
	 */
	public void updatePart(int index) {
		if (kinds[index] == 3)
			return;

		posX[index] = posX[0] + partOffsetX[index];
		posY[index] = posY[0] + partOffsetY[index];
		partFiring[index] = false;
		startTimer(index);

		if (hasElapsed(index, 1000, true)) {
			attacking = true;
			if (currentPhase == -1)
				partFiring[0] = true;
			else if (currentPhase == 0)
				partFiring[1] = true;
			else if (currentPhase == 1) {
				partFiring[2] = true;
				partFiring[3] = true;
			} else if (currentPhase == 2) {
				partFiring[4] = true;
				partFiring[5] = true;
			}
		} else {
			attacking = false;
		}

		if (!destroyed[index]) {
			if (partFiring[index]) {
				if (state == 1) {
					if (index == 0) {
						// The body's shot starts two fifths of its height below its position.
						effects.shootAt(1, 20, posX[index],
								posY[index] + (getHeight(0)
                                        * 2 / 5), 5,
                                true, true);
					} else if (index == 1)
						effects.shootAt(1, 20, posX[index], posY[index], 3, false,
                                false);
					else if (index == 2 || index == 3)
						effects.shootRing(5, posX[index], posY[index]);
					else if (index == 4 || index == 5)
						effects.shootAtPlayer(posX[index], posY[index]);
				}
			}
		}
	}

	/**
	 * Moves live arms by stage level. Stage 3 sweeps both arms together between the limits and
	 * fires from each on its timer; stage 4 lets each arm fly at the player or a random point,
	 * with velocity kept in 1/32 units, hence the shift by 5.
	 */
	public void updateArm(int index) {
		if (!(index == 6 || index == 7))
			return;

		if (destroyed[index]) {
			return;
		}

		if (stageLevel == 3) {
			if (movingUp)
				setDirection(upperLimit);
			else
				setDirection(lowerLimit);

			posY[index] += velocityY[index];

			// The sweep follows arm 6, or arm 7 once 6 is destroyed, so the pair turns at one
			// shared armY.
			if (!destroyed[6])
				armY = posY[6];
			else
				armY = posY[7];

			startTimer(index);
			if (hasElapsed(index, 1000, true)) {
				effects.shootAt(1, 30, posX[index], posY[index], 2, false,
                        false);
			}
		}

		if (stageLevel == 4) {
			aimAt(index);
			movingUp = true;
			posX[index] += (velocityX[index] >> 5);
			posY[index] += (velocityY[index] >> 5);
		}
	}

	/**
	 * Alternates a 2000 attack window with a 3000 roaming window, the first switch coming after
	 * the 4000 start. Clearing aimed makes each arm retarget once at every switch.
	 */
	private void tickArmsTimer() {
		armsTimer -= Component.frameTime;
		if (armsTimer <= 0) {
			if (!armsAttacking) {
				armsTimer = 2000;
				armsAttacking = true;
				aimed[0] = false;
				aimed[1] = false;
			} else {
				armsTimer = 3000;
				armsAttacking = false;
				aimed[0] = false;
				aimed[1] = false;
			}
		}
	}

	/**
	 * Sets a stage 4 arm's velocity once per window: toward the player while attacking, toward a
	 * random point otherwise. Velocity is the offset scaled by speeds * frameTime over the
	 * distance; dx 160 at distance 160 with speed 3 and frame time 50 gives 150, moved 150 >> 5 =
	 * 4 per frame in updateArm. Attack aim adds nextInt() % 40 jitter, -39 to 39. A zero distance
	 * keeps the old velocity.
	 */
	public void aimAt(int index) {
		if (armsAttacking) {
			if (!aimed[index - 6]) {
				aimed[index - 6] = true;
				travelDistance[index] = distance(posX[index], posY[index], GameScreen.playerX,
                        GameScreen.playerY);
				if (travelDistance[index] > 0) {
					int spread = 40;

					velocityX[index] = (((GameScreen.playerX - posX[index]) * (speeds[index]
                            * Component.frameTime)) / travelDistance[index])
							+ (GameEngine.random.nextInt() % spread);
					velocityY[index] = (((GameScreen.playerY - posY[index]) * (speeds[index]
                            * Component.frameTime)) / travelDistance[index])
							+ (GameEngine.random.nextInt() % spread);
				}
			}
		} else {
			if (!aimed[index - 6]) {
				aimed[index - 6] = true;
				randomizeTarget(index);
			}
		}

		// An arm outside the 240 by 320 area gets a new random target every frame until it is back
		// inside.
		if (posX[index] < 0 || posX[index] > 240 || posY[index] < 0
				|| posY[index] > 320) {
			randomizeTarget(index);
		}
	}

	/**
	 * Picks x in 0..239 and y in 160..319, the lower half of the area, and aims there without
	 * jitter.
	 */
	private void randomizeTarget(int index) {
		randomX = 0 + Math.abs(GameEngine.nextRandom() % 240);
		randomY = 160 + Math.abs(GameEngine.nextRandom() % 160);
		travelDistance[index] = distance(posX[index], posY[index], randomX, randomY);
		if (travelDistance[index] > 0) {
			velocityX[index] = (((randomX - posX[index]) * (speeds[index] * Component.frameTime)) / travelDistance[index]);
			velocityY[index] = (((randomY - posY[index]) * (speeds[index] * Component.frameTime)) / travelDistance[index]);
		}
	}

	/**
	 * Moves both arms down when armY is above target and up when below; when equal nothing
	 * changes, so velocity and movingUp keep their values. Speed is (speeds * frameTime) >> 5,
	 * e.g. 3 * 50 = 150 gives 4.
	 */
	public void setDirection(int target) {
		if (armY < target) {
			velocityY[6] = speeds[6] * Component.frameTime >> 5;
			velocityY[7] = speeds[7] * Component.frameTime >> 5;
			movingUp = false;
		} else if (armY > target) {
			velocityY[6] = -1 * (speeds[6] * Component.frameTime >> 5);
			velocityY[7] = -1 * (speeds[7] * Component.frameTime >> 5);
			movingUp = true;
		}
	}

	/**
	 * Uses the audio clock as game time, advancing the phase whenever more than 4000 has passed
	 * since the last advance.
	 */
	public void tickPhaseTimer() {
		clock = Audio.current.totalTime;
		if (clock - phaseStart > 4000) {
			advancePhase(currentPhase + 1);
			phaseStart = clock;
		}
	}

	/**
	 * Skips phases whose cells are all destroyed and wraps past phaseLimit to -1. With phaseLimit
	 * 1, phase 0 with cell 1 dead becomes 1; if cells 2 and 3 are dead too it becomes 2, exceeds
	 * the limit and wraps to -1. With no parts left the phase stays as it is.
	 */
	public void advancePhase(int phase) {
		if (partsLeft > 0) {
			if (phase == 0) {
				if (destroyed[1])
					phase++;
			}
			if (phase == 1) {
				if (destroyed[2])
					if (destroyed[3])
						phase++;
			}
			if (phase == 2) {
				if (destroyed[4])
					if (destroyed[5])
						if (phaseLimit == 2)
							phase++;
			}

			currentPhase = phase;

			if (currentPhase > phaseLimit)
				currentPhase = -1;
		}
	}

	/**
	 * Each stage level extends the one below; afterwards every cell's health is added to
	 * totalHealth and healthLeft starts from it.
	 */
	public void build() {
		switch (stageLevel) {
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
			break;
		default:
			break;
		}

		for (int i = 0; i < cellTotal; i++)
			totalHealth += health[i];

		healthLeft = totalHealth;
	}

	/**
	 * Turns each box the body sprite reports for this frame type into a turret cell. Boxes come
	 * five ints apiece, x and y offsets first. Offsets go to the free slot cellTotal; after
	 * spawnCell the new cell sits at cellTotal - 1, where its kind, type and flags go. Turrets
	 * stay invulnerable until entry ends.
	 */
	public void spawnParts(int type) {
		int[] rects = new int[1000];
		int count = sprites[0].measureFrame(rects, type);
		for (int i = 0; i < count; i++) {
			partOffsetX[cellTotal] = rects[(i
                    * 5)];
			partOffsetY[cellTotal] = rects[(i
                    * 5) + 1];
			super.spawnCell(6162, 6145, 5, posX[0]
                    + partOffsetX[cellTotal], posY[0]
                    + partOffsetY[cellTotal]);

			destroyed[-1 + cellTotal] = false;
			kinds[-1 + cellTotal] = 1;
			partTypes[-1 + cellTotal] = type;
			invulnerable[-1 + cellTotal] = true;
			partsLeft++;
		}
	}

	/**
	 * Body centred at x 120, starting one and a half body heights above the screen, entry ending
	 * at two thirds of its height. Health indices 1 to 3 assume type 1 yields one box and type 2
	 * yields two.
	 */
	public void buildLevel1() {
		super.spawnCell(6162, 6145, 1, 120, -480);

		anchor[0] = 120;
		anchor[1] = getHeight(0) * 2 / 3;

		posX[0] = 120;
		posY[0] = -getHeight(0) * 3 / 2;
		speeds[0] = 3;
		kinds[0] = 0;
		destroyed[0] = false;
		invulnerable[0] = true;

		spawnParts(0x01);
		health[1] = 2000;
		groupCounts[0]++;

		spawnParts(0x02);
		health[2] = 1500;
		health[3] = 1500;
		groupCounts[1] += 2;
	}

	public void buildLevel2() {
		buildLevel1();

		spawnParts(0x03);
		health[4] = 2500;
		health[5] = 2500;
		groupCounts[2] += 2;
	}

	/**
	 * Adds arms as cells 6 and 7, half a body width to either side and two thirds of its height
	 * down. Limits follow from armOffsetY: with 60 the arms sweep between 90 and 260.
	 */
	public void buildLevel3() {
		buildLevel2();

		int armOffsetX = sprites[0].getWidth(0) / 2;
		int armOffsetY = sprites[0].getHeight(0) * 2 / 3;

		spawnCell(6162, 6145, 3, posX[0]
                + armOffsetX, posY[0]
                + armOffsetY);
		posX[6] = posX[0] + armOffsetX;
		posY[6] = posY[0] + armOffsetY;
		partOffsetX[6] = armOffsetX;
		partOffsetY[6] = armOffsetY;
		kinds[cellTotal - 1] = 3;

		spawnCell(6162, 6145, 3, posX[0]
                - armOffsetX, posY[0]
                + armOffsetY);
		posX[7] = posX[0] - armOffsetX;
		posY[7] = posY[0] + armOffsetY;
		partOffsetX[7] = -armOffsetX;
		partOffsetY[7] = armOffsetY;
		kinds[cellTotal - 1] = 3;

		health[6] = 5000;
		health[7] = 5000;
		destroyed[6] = false;
		destroyed[7] = false;
		speeds[6] = 3;
		speeds[7] = 3;
		invulnerable[6] = true;
		invulnerable[7] = true;

		upperLimit = armOffsetY + (armOffsetY / 2);
		lowerLimit = 320 - armOffsetY;
		armY = upperLimit;
		movingUp = false;
		armHalfWidth = getWidth(6) / 2;
	}

	/**
	 * Doubles every built cell's health, e.g. arms to 10000 and cell 1 to 4000.
	 */
	public void buildLevel4() {
		buildLevel3();

		for (int i = 0; i < cellTotal; i++)
			health[i] *= 2;
	}
}
