package unnamed;

public class MenuLayoutSmall extends Frame2 {
	private int mainIndex;
	private int pauseIndex;
	private int layoutX;
	private int layoutY;
	private int[] labelItems = new int[4];
	private int[] itemList = new int[4];
	private int[] exitItems;

	public void initLayout() {
		layoutX = 120;
		layoutY = 160;
		addEntry(1058, 1037, 0, layoutX, layoutY);
		mainIndex = count;
		super.addEntry(1060, 1039, 29, 120, 160);
		pauseIndex = count;
		addEntry(1060, 1039, 21, 240, 320);
		itemList = getEntries(mainIndex, 0);
		labelItems = getEntries(mainIndex, 1);
		exitItems = getEntries(pauseIndex, 0);
	}

	public int[] getLabelItems() {
		return labelItems;
	}

	public void showPause() {
		setEntryFlag(pauseIndex, 0x11);
	}

	public void showAll() {
		setEntryFlag(pauseIndex, 0x15);
	}
}
