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
		addImage(1058, 1037, 0, layoutX, layoutY);
		mainIndex = nextId;
		super.addImage(1060, 1039, 29, 120, 160);
		pauseIndex = nextId;
		addImage(1060, 1039, 21, 240, 320);
		itemList = getRect(mainIndex, 0);
		labelItems = getRect(mainIndex, 1);
		exitItems = getRect(pauseIndex, 0);
	}

	public int[] getLabelItems() {
		return labelItems;
	}

	public void showPause() {
		setAnimation(pauseIndex, 0x11);
	}

	public void showAll() {
		setAnimation(pauseIndex, 0x15);
	}
}
