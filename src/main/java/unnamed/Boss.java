package unnamed;

public class Boss extends Board {
	private int[] shotCounts = new int[3];

	private boolean collided = false;
	private int[] anchor = new int[2];
	private int upperLimit;
	private int lowerLimit;
	private boolean movingDown;
	private int armY;
	private boolean attackPhase = false;
	private int phaseTimer;
	private int sideHalf;
	private boolean[] aimed = new boolean[2];
	private int randomX;
	private int randomY;

	public Boss(BulletPattern pat, int level) {
		super(pat, level, 8);
		aimed[0] = false;
		aimed[1] = false;
		phaseTimer = 4000;
		cellCount = 0;
		resetFlags();
		rows = -1;
		if (level > -1 + 2)
			selectedIndex = 2;
		else
			selectedIndex = 1;
	}

	public void resetFlags() {
		for (int i = 0; i < capacity; i++) {
			dead[i] = true;
			spawning[i] = false;
		}
	}

	public void fire(int index) {
		if (dead[index]) {
			if (currentAnim[index] == (endAnim[index]))
				return;
		} else {
			return;
		}

		if (sprites[index] == null) {
			return;
		}

		switch (partType[index]) {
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

	public void handleDeath(int index) {
		if (health[index] > 0) {
			switch (partType[index]) {
			case 0:
				setAnimation(index, 0);
				break;
			case 1:
				setAnimation(index, 4);
				break;
			case 3:
				setAnimation(index, 2);
				break;
			default:
				break;
			}
		} else {
			if (dead[index])
				return;

			switch (partType[index]) {
			case 1:
				setAnimation(index, 6);
				GameEngine.instance.onEvent(0);
				effects.explode(4, posX[index], posY[index]);
				if (cellStates[index] == 1) {
					shotCounts[0]--;
				} else if (cellStates[index] == 2) {
					shotCounts[1]--;
				} else if (cellStates[index] == 3) {
					shotCounts[2]--;
				}

				cellCount--;
				dead[index] = true;
				break;
			case 3:
				setAnimation(index, 10);

				dead[index] = true;

				if ((sumPositive() <= 0) && GameScreen.player.getLives() > 0) {
					GameScreen.isStarted = true;
					finishAll(GameScreen.backObjects);
				}

				GameEngine.instance.onEvent(0);

				effects.explode(5, posX[index], posY[index]);
				break;
			default:
				break;
			}
		}
	}

	public void update() {
		if (isHalted())
			return;

		updateSchedule();
		updateStart();
		if (stage == 1) {
			updatePhaseTimer();
		}
		for (int i = 0; i < partCount; i++) {
			updatePart(i);
			if (stage == 1) {
				checkCell(i, 14);
				fire(i);
				updateHand(i);
				triggerPhaseAttack();
			}
			placeSprite(i, posX[i], posY[i]);
			updateAnimation(i);
		}
	}

	public void triggerPhaseAttack() {
		if (cellCount == 0) {
			if (!dead[0]) {
				int partEvent = 1 + (GameEngine.nextRandom() % 2);
				GameEngine.instance.onEvent(partEvent);
				effects.explode(15, posX[0], posY[0]);

				if ((sumPositive() <= 0) && GameScreen.player.getLives() > 0) {
					GameScreen.isStarted = true;
					finishAll(GameScreen.backObjects);
				}

				setAnimation(0, 8);
				dead[0] = true;

				for (int i = 1; i <= 5; i++) {
					if (sprites[i] != null)
						resetCell(i);
				}

				return;
			}
		}
	}

	public void updateStart() {
		if (stage == 0) {
			moveToward(0, anchor[0], anchor[1]);

			posX[6] = posX[0] + offsetX[6];
			posY[6] = posY[0] + offsetY[6];
			posX[7] = posX[0] + offsetX[7];
			posY[7] = posY[0] + offsetY[7];

			if (posY[0] > anchor[1]) {
				stage = 1;

				for (int i = 1; i < partCount; i++)
					spawning[i] = false;
			}
		}
	}

	public void updatePart(int index) {
		if (partType[index] == 3)
			return;

		posX[index] = posX[0] + offsetX[index];
		posY[index] = posY[0] + offsetY[index];
		cellDone[index] = false;
		updateBounds(index);

		if (readyToFire(index, 1000, true)) {
			collided = true;
			if (rows == -1)
				cellDone[0] = true;
			else if (rows == 0)
				cellDone[1] = true;
			else if (rows == 1) {
				cellDone[2] = true;
				cellDone[3] = true;
			} else if (rows == 2) {
				cellDone[4] = true;
				cellDone[5] = true;
			}
		} else {
			collided = false;
		}

		if (!dead[index]) {
			if (cellDone[index]) {
				if (stage == 1) {
					if (index == 0) {
						effects.shoot(1, 20, posX[index],
								posY[index] + (partHeight(0)
                                        * 2 / 5), 5,
                                true, true);
					} else if (index == 1)
						effects.shoot(1, 20, posX[index], posY[index], 3, false,
                                false);
					else if (index == 2 || index == 3)
						effects.shootSpread(5, posX[index], posY[index]);
					else if (index == 4 || index == 5)
						effects.shootAimed(posX[index], posY[index]);
				}
			}
		}
	}

	public void updateHand(int index) {
		if (!(index == 6 || index == 7))
			return;

		if (dead[index]) {
			return;
		}

		if (columns == 3) {
			if (movingDown)
				setDirection(upperLimit);
			else
				setDirection(lowerLimit);

			posY[index] += velY[index];

			if (!dead[6])
				armY = posY[6];
			else
				armY = posY[7];

			updateBounds(index);
			if (readyToFire(index, 1000, true)) {
				effects.shoot(1, 30, posX[index], posY[index], 2, false,
                        false);
			}
		}

		if (columns == 4) {
			aimAt(index);
			movingDown = true;
			posX[index] += (velX[index] >> 5);
			posY[index] += (velY[index] >> 5);
		}
	}

	private void updatePhaseTimer() {
		phaseTimer -= Clock.instanceCount;
		if (phaseTimer <= 0) {
			if (!attackPhase) {
				phaseTimer = 2000;
				attackPhase = true;
				aimed[0] = false;
				aimed[1] = false;
			} else {
				phaseTimer = 3000;
				attackPhase = false;
				aimed[0] = false;
				aimed[1] = false;
			}
		}
	}

	public void aimAt(int index) {
		if (attackPhase) {
			if (!aimed[index - 6]) {
				aimed[index - 6] = true;
				travelDistance[index] = distance(posX[index], posY[index], GameScreen.stageTimer,
                        GameScreen.bonusCount);
				if (travelDistance[index] > 0) {
					int spread = 40;

					velX[index] = (((GameScreen.stageTimer - posX[index]) * (speed[index]
                            * Clock.instanceCount)) / travelDistance[index])
							+ (GameEngine.random.nextInt() % spread);
					velY[index] = (((GameScreen.bonusCount - posY[index]) * (speed[index]
                            * Clock.instanceCount)) / travelDistance[index])
							+ (GameEngine.random.nextInt() % spread);
				}
			}
		} else {
			if (!aimed[index - 6]) {
				aimed[index - 6] = true;
				randomizeTarget(index);
			}
		}

		if (posX[index] < 0 || posX[index] > 240 || posY[index] < 0
				|| posY[index] > 320) {
			randomizeTarget(index);
		}
	}

	private void randomizeTarget(int index) {
		randomX = 0 + Math.abs(GameEngine.nextRandom() % 240);
		randomY = 160 + Math.abs(GameEngine.nextRandom() % 320);
		travelDistance[index] = distance(posX[index], posY[index], randomX, randomY);
		if (travelDistance[index] > 0) {
			velX[index] = (((randomX - posX[index]) * (speed[index] * Clock.instanceCount)) / travelDistance[index]);
			velY[index] = (((randomY - posY[index]) * (speed[index] * Clock.instanceCount)) / travelDistance[index]);
		}
	}

	public void setDirection(int target) {
		if (armY < target) {
			velY[6] = speed[6] * Clock.instanceCount >> 5;
			velY[7] = speed[7] * Clock.instanceCount >> 5;
			movingDown = false;
		} else if (armY > target) {
			velY[6] = -1 * (speed[6] * Clock.instanceCount >> 5);
			velY[7] = -1 * (speed[7] * Clock.instanceCount >> 5);
			movingDown = true;
		}
	}

	public void updateSchedule() {
		lastRow = Audio.current.totalTime;
		if (lastRow - lastColumn > 4000) {
			int nextPhase = rows + 1;
			advancePhase(nextPhase);
			lastColumn = lastRow;
		}
	}

	public void advancePhase(int nextPhase) {
		if (cellCount > 0) {
			if (nextPhase == 0) {
				if (dead[1])
					nextPhase++;
			}
			if (nextPhase == 1) {
				if (dead[2])
					if (dead[3])
						nextPhase++;
			}
			if (nextPhase == 2) {
				if (dead[4])
					if (dead[5])
						if (selectedIndex == 2)
							nextPhase++;
			}

			rows = nextPhase;

			if (rows > selectedIndex)
				rows = -1;
		}
	}

	public void updateAttack() {
		switch (columns) {
		case 1:
			initPhase1();
			break;
		case 2:
			initPhase2();
			break;
		case 3:
			initPhase3();
			break;
		case 4:
			initPhase4();
			break;
		default:
			break;
		}

		for (int i = 0; i < partCount; i++)
			totalSteps += health[i];

		remaining = totalSteps;
	}

	public void spawnParts(int kind) {
		int[] parts = new int[1000];
		int validAmount = sprites[0].getPoints(parts, kind);
		for (int i = 0; i < validAmount; i++) {
			offsetX[partCount] = parts[(i
                    * 5)];
			offsetY[partCount] = parts[(i
                    * 5) + 1];
			super.addPart(6162, 6145, 5, posX[0]
                    + offsetX[partCount], posY[0]
                    + offsetY[partCount]);

			dead[-1 + partCount] = false;
			partType[-1 + partCount] = 1;
			cellStates[-1 + partCount] = kind;
			spawning[-1 + partCount] = true;
			cellCount++;
		}
	}

	public void initPhase1() {
		super.addPart(6162, 6145, 1, 120, -480);

		anchor[0] = 120;
		anchor[1] = partHeight(0) * 2 / 3;

		posX[0] = 120;
		posY[0] = -partHeight(0) * 3 / 2;
		speed[0] = 3;
		partType[0] = 0;
		dead[0] = false;
		spawning[0] = true;

		spawnParts(0x01);
		health[1] = 2000;
		shotCounts[0]++;

		spawnParts(0x02);
		health[2] = 1500;
		health[3] = 1500;
		shotCounts[1] += 2;
	}

	public void initPhase2() {
		initPhase1();

		spawnParts(0x03);
		health[4] = 2500;
		health[5] = 2500;
		shotCounts[2] += 2;
	}

	public void initPhase3() {
		initPhase2();

		int halfWidth = sprites[0].getWidth(0) / 2;
		int halfHeight = sprites[0].getHeight(0) * 2 / 3;

		addPart(6162, 6145, 3, posX[0]
                + halfWidth, posY[0]
                + halfHeight);
		posX[6] = posX[0] + halfWidth;
		posY[6] = posY[0] + halfHeight;
		offsetX[6] = halfWidth;
		offsetY[6] = halfHeight;
		partType[partCount - 1] = 3;

		addPart(6162, 6145, 3, posX[0]
                - halfWidth, posY[0]
                + halfHeight);
		posX[7] = posX[0] - halfWidth;
		posY[7] = posY[0] + halfHeight;
		offsetX[7] = -halfWidth;
		offsetY[7] = halfHeight;
		partType[partCount - 1] = 3;

		health[6] = 5000;
		health[7] = 5000;
		dead[6] = false;
		dead[7] = false;
		speed[6] = 3;
		speed[7] = 3;
		spawning[6] = true;
		spawning[7] = true;

		upperLimit = halfHeight + (halfHeight / 2);
		lowerLimit = 320 - halfHeight;
		armY = upperLimit;
		movingDown = false;
		sideHalf = partWidth(6) / 2;
	}

	public void initPhase4() {
		initPhase3();

		for (int i = 0; i < partCount; i++)
			health[i] *= 2;
	}
}
