/*
 * Board keeps its per-part arrays alongside the inherited sprite-list arrays, and allocate sizes
 * all of them to the same count. It also handles entry movement, damage bookkeeping and contact
 * checks against the player list. updateEntry moves cell 0 toward entryTarget while state is 0 and
 * then unlocks the other cells. checkPlayerCollision tests one part rectangle of a cell against
 * each living player using overlaps. Health is kept per cell in health, and healthLeft is a
 * running total that only damage changes.
 */
package unnamed;

public class Board extends SpriteList {
	protected int[] entryTarget = new int[2];
	protected int partsLeft;
	protected int stageLevel;
	protected int currentPhase;
	protected int phaseLimit;
	protected int totalHealth;
	protected int healthLeft;
	protected int activeCount;
	protected int[] partOffsetX;
	protected int[] partOffsetY;
	protected int[] cellX;
	protected int[] playerRect;
	protected int[] partTypes;
	protected int[][] hitRects;
	protected boolean started;
	protected boolean[] partFiring;
	protected int phaseCountdown;
	protected int clock;
	protected int phaseStart;

	public Board(BulletPattern pattern, int level, int slotCount) {
		super(pattern);
		this.stageLevel = level;
		// allocate replaces every per-part array, so anything stored in them before this call is
		// lost.
		allocate(slotCount);
		started = true;
	}

	public void allocate(int count) {
		super.allocate(count);
		cellX = new int[count];
		partOffsetX = new int[count];
		partOffsetY = new int[count];
		partFiring = new boolean[count];
		partTypes = new int[count];
		hitRects = new int[count][];
	}

	public int getCellX(int index) {
		return posX[index];
	}

	public int getCellY(int index) {
		return posY[index];
	}

	public int getCellWidth(int index) {
		return health[index];
	}

	public int getTotalHealth() {
		return totalHealth;
	}

	/**
	 * Counts the cells from 0 to cellTotal - 1 whose destroyed flag is false, so cells cleared by
	 * resetCell are left out.
	 */
	public int countActive() {
		activeCount = 0;

		for (int index = 0; index < cellTotal; index++) {
			activeCount += destroyed[index] ? 0 : 1;
		}

		return activeCount;
	}

	/**
	 * Nothing is clamped here, so a cell's health can drop below zero; getHealthLeft counts such a
	 * cell as zero.
	 */
	public void damage(int index, int amount) {
		health[index] -= amount;
		healthLeft -= amount;
	}

	/**
	 * The sum is rebuilt from the cells instead of read from healthLeft, so overkill is ignored:
	 * health {30, -10} gives 30.
	 */
	public int getHealthLeft() {
		int sum = 0;

		for (int index = 0; index < cellTotal; index++) {
			sum += health[index] > 0 ? health[index] : 0;
		}

		return sum;
	}

	public void updateEntry() {
		if (state == 0) {
			moveTo(0, entryTarget[0], entryTarget[1]);

			// Once cell 0 passes below the target y, entry ends and every cell from index 1 on
			// stops being invulnerable.
			if (posY[0] > entryTarget[1]) {
				state = 1;

				for (int index = 1; index < cellTotal; index++) {
					invulnerable[index] = false;
				}

				return;
			}

		}
	}

	protected void checkPlayerCollision(int index, int part) {
		if (destroyed[index]) {
			return;
		}

		for (int playerIndex = 0; playerIndex < GameScreen.player.size(); playerIndex++) {
			if (!GameScreen.player.isDead(playerIndex)) {
				playerRect = GameScreen.player.getRect(playerIndex, 0);
				hitRects[index] = getRect(index, part);

				if (overlaps(hitRects[index], playerRect)) {

					// track 1, the blink after a hit, takes no damage
					if (GameScreen.player.getTrack(playerIndex) != 1) {
						GameScreen.player.setHealth(playerIndex, GameScreen.player.getHealth(playerIndex) - 1);
					}

				}
			}
		}
	}

	public void resetCell(int index) {
		super.resetCell(index);
		health[index] = 0;
		speeds[index] = 0;
		intervalTimers[index] = 0;
		destroyed[index] = true;
		tracks[index] = 0;
		posX[index] = 0;
		posY[index] = 0;
		partFiring[index] = false;
		partTypes[index] = 0;
	}

	public void finishAll(ObjectList list) {
		for (int index = list.size() - 1; index >= 0; index--) {
			Entity entity = (Entity) list.get(index);

			if (!entity.isFinished()) {
				entity.setFinished(true);
			}
		}

	}

	/**
	 * Rectangles are {x, y, width, height}, and edges that only touch do not count: {0,0,10,10}
	 * and {10,0,5,5} fail on 10 > 10.
	 */
	public boolean overlaps(int[] rectA, int[] rectB) {
		if (rectA[0] < rectB[0] + rectB[2] && rectA[1] < rectB[1] + rectB[3] && rectA[0] + rectA[2] > rectB[0]
				&& rectA[1] + rectA[3] > rectB[1]) {
			return true;
		} else {
			return false;
		}
	}
}
