package unnamed;

public class MenuLayout extends Frame2 {
	public static int mainIndex;
	public static int pauseIndex;
	public static int exitIndex;
	private int[] titleRect;
	private int[] firstLineRect;
	private int[] rightKeyRect;
	private int[] leftKeyRect;

	public void initLayout() {
		addImage(1058, 1037, 0, 120, 160);
		mainIndex = nextId;
		addImage(1060, 1039, 30, 120, 160);
		titleRect = getRect(mainIndex, 2);
		firstLineRect = getRect(mainIndex, 3);
		pauseIndex = nextId;
		addImage(1060, 1039, 21, 240, 320);
		rightKeyRect = getRect(pauseIndex, 0);
		exitIndex = nextId;
		addImage(1060, 1039, 20, 0, 320);
		leftKeyRect = getRect(exitIndex, 0);
	}

	public int[] getMainItems() {
		return titleRect;
	}

	public int[] getMainLabels() {
		return firstLineRect;
	}

	public int[] getLabelList() {
		return getRect(mainIndex, 1);
	}

	public void showPause() {
		setAnimation(pauseIndex, 0x11);
	}

	public void showExit() {
		setAnimation(exitIndex, 0x10);
	}

	public void showAll() {
		setAnimation(pauseIndex, 0x15);
		setAnimation(exitIndex, 0x14);

	}

}
