package unnamed;

public class Board extends SpriteList {
	protected int[] scratchCells = new int[2];
	protected int cellCount;
	protected int columns;
	protected int rows;
	protected int selectedIndex;
	protected int totalSteps;
	protected int remaining;
	protected int activeCount;
	protected int[] cellWidths;
	protected int[] cellHeights;
	protected int[] cellX;
	protected int[] cellBounds;
	protected int[] cellStates;
	protected int[][] cellHits;
	protected boolean started;
	protected boolean[] cellDone;
	protected int lastIndex;
	protected int lastRow;
	protected int lastColumn;

	public Board(BulletPattern pattern, int level, int slotCount) {
		super(pattern);
		this.columns = level;
		allocate(slotCount);
		started = true;
	}

	public void allocate(int count) {
		super.allocate(count);
		cellX = new int[count];
		cellWidths = new int[count];
		cellHeights = new int[count];
		cellDone = new boolean[count];
		cellStates = new int[count];
		cellHits = new int[count][];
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

	public int getTotalSteps() {
		return totalSteps;
	}

	public int countActive() {
		activeCount = 0;

		for (int index = 0; index < cellTotal; index++) {
			activeCount += destroyed[index] ? 0 : 1;
		}

		return activeCount;
	}

	public void damage(int index, int amount) {
		health[index] -= amount;
		remaining -= amount;
	}

	public int sumPositive() {
		int sum = 0;

		for (int index = 0; index < cellTotal; index++) {
			sum += health[index] > 0 ? health[index] : 0;
		}

		return sum;
	}

	public void updateStart() {
		if (state == 0) {
			moveTo(0, scratchCells[0], scratchCells[1]);

			if (posY[0] > scratchCells[1]) {
				state = 1;

				for (int index = 1; index < cellTotal; index++) {
					flagged[index] = false;
				}

				return;
			}

		}
	}

	protected void checkCell(int index, int part) {
		if (destroyed[index]) {
			return;
		}

		for (int playerIndex = 0; playerIndex < GameScreen.player.size(); playerIndex++) {
			if (!GameScreen.player.isDead(playerIndex)) {
				cellBounds = GameScreen.player.getRect(playerIndex, 0);
				cellHits[index] = getRect(index, part);

				if (overlaps(cellHits[index], cellBounds)) {

					// kind 1 takes no damage
					if (GameScreen.player.getType(playerIndex) != 1) {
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
		frames[index] = 0;
		posX[index] = 0;
		posY[index] = 0;
		cellDone[index] = false;
		cellStates[index] = 0;
	}

	public void finishAll(ObjectList list) {
		for (int index = list.size() - 1; index >= 0; index--) {
			Entity entity = (Entity) list.get(index);

			if (!entity.isFinished()) {
				entity.setFinished(true);
			}
		}

	}

	public boolean overlaps(int[] rectA, int[] rectB) {
		if (rectA[0] < rectB[0] + rectB[2] && rectA[1] < rectB[1] + rectB[3] && rectA[0] + rectA[2] > rectB[0]
				&& rectA[1] + rectA[3] > rectB[1]) {
			return true;
		} else {
			return false;
		}
	}
}
