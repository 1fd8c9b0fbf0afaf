package unnamed;

public class MenuLayout extends Frame2 {
	public static int mainIndex;
	public static int pauseIndex;
	public static int exitIndex;
	private int[] mainItems;
	private int[] mainLabels;
	private int[] pauseItems;
	private int[] exitItems;

	public void initLayout() {
		addImage(1058, 1037, 0, 120, 160);
		mainIndex = nextId;
		addImage(1060, 1039, 30, 120, 160);
		mainItems = getRect(mainIndex, 2);
		mainLabels = getRect(mainIndex, 3);
		pauseIndex = nextId;
		addImage(1060, 1039, 21, 240, 320);
		pauseItems = getRect(pauseIndex, 0);
		exitIndex = nextId;
		addImage(1060, 1039, 20, 0, 320);
		exitItems = getRect(exitIndex, 0);
	}

	public int[] getMainItems() {
		return mainItems;
	}

	public int[] getMainLabels() {
		return mainLabels;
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
