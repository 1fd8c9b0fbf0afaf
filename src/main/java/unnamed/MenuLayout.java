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
		addEntry(1058, 1037, 0, 120, 160);
		mainIndex = count;
		addEntry(1060, 1039, 30, 120, 160);
		mainItems = getEntries(mainIndex, 2);
		mainLabels = getEntries(mainIndex, 3);
		pauseIndex = count;
		addEntry(1060, 1039, 21, 240, 320);
		pauseItems = getEntries(pauseIndex, 0);
		exitIndex = count;
		addEntry(1060, 1039, 20, 0, 320);
		exitItems = getEntries(exitIndex, 0);
	}

	public int[] getMainItems() {
		return mainItems;
	}

	public int[] getMainLabels() {
		return mainLabels;
	}

	public int[] getLabelList() {
		return getEntries(mainIndex, 1);
	}

	public void showPause() {
		setEntryFlag(pauseIndex, 0x11);
	}

	public void showExit() {
		setEntryFlag(exitIndex, 0x10);
	}

	public void showAll() {
		setEntryFlag(pauseIndex, 0x15);
		setEntryFlag(exitIndex, 0x14);

	}

}
