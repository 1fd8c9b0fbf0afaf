/*
 * A smaller dialog with a centered background and a panel whose parts 0 and 1 give the title and
 * text rectangles. It also has a right soft key, whose animation pressRightKey and releaseRightKey
 * switch. initLayout replaces the initial empty rectangle arrays.
 */
package unnamed;

public class MenuLayoutSmall extends Frame2 {
	private int panelIndex;
	private int rightKeyIndex;
	private int layoutX;
	private int layoutY;
	private int[] textRect = new int[4];
	private int[] titleRect = new int[4];
	private int[] rightKeyRect;

	public void initLayout() {
		layoutX = 120;
		layoutY = 160;
		addImage(1058, 1037, 0, layoutX, layoutY);
		panelIndex = nextId;
		super.addImage(1060, 1039, 29, 120, 160);
		rightKeyIndex = nextId;
		addImage(1060, 1039, 21, 240, 320);
		titleRect = getRect(panelIndex, 0);
		textRect = getRect(panelIndex, 1);
		rightKeyRect = getRect(rightKeyIndex, 0);
	}

	public int[] getTextRect() {
		return textRect;
	}

	public void pressRightKey() {
		setAnimation(rightKeyIndex, 0x11);
	}

	public void releaseRightKey() {
		setAnimation(rightKeyIndex, 0x15);
	}
}
