package unnamed;

public class MenuLayoutSmall extends Frame2 {
	private int panelIndex;
	private int pauseIndex;
	private int layoutX;
	private int layoutY;
	private int[] textRect = new int[4];
	private int[] itemList = new int[4];
	private int[] rightKeyRect;

	public void initLayout() {
		layoutX = 120;
		layoutY = 160;
		addImage(1058, 1037, 0, layoutX, layoutY);
		panelIndex = nextId;
		super.addImage(1060, 1039, 29, 120, 160);
		pauseIndex = nextId;
		addImage(1060, 1039, 21, 240, 320);
		itemList = getRect(panelIndex, 0);
		textRect = getRect(panelIndex, 1);
		rightKeyRect = getRect(pauseIndex, 0);
	}

	public int[] getLabelItems() {
		return textRect;
	}

	public void showPause() {
		setAnimation(pauseIndex, 0x11);
	}

	public void showAll() {
		setAnimation(pauseIndex, 0x15);
	}
}
