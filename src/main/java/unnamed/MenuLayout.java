/*
 * Builds a dialog screen from one sheet: a centered background, a dialog panel whose parts give
 * the title, first-line and body rectangles, and right and left soft-key images at the bottom
 * corners. Each image index is read from nextId just before its add. The indices are static, so
 * the latest initLayout sets them for every instance.
 */
package unnamed;

public class MenuLayout extends Frame2 {
	public static int dialogIndex;
	public static int rightKeyIndex;
	public static int leftKeyIndex;
	private int[] titleRect;
	private int[] firstLineRect;
	private int[] rightKeyRect;
	private int[] leftKeyRect;

	public void initLayout() {
		addImage(1058, 1037, 0, 120, 160);
		dialogIndex = nextId;
		addImage(1060, 1039, 30, 120, 160);
		titleRect = getRect(dialogIndex, 2);
		firstLineRect = getRect(dialogIndex, 3);
		rightKeyIndex = nextId;
		addImage(1060, 1039, 21, 240, 320);
		rightKeyRect = getRect(rightKeyIndex, 0);
		leftKeyIndex = nextId;
		addImage(1060, 1039, 20, 0, 320);
		leftKeyRect = getRect(leftKeyIndex, 0);
	}

	public int[] getTitleRect() {
		return titleRect;
	}

	public int[] getFirstLineRect() {
		return firstLineRect;
	}

	public int[] getBodyRect() {
		return getRect(dialogIndex, 1);
	}

	public void pressRightKey() {
		setAnimation(rightKeyIndex, 0x11);
	}

	public void pressLeftKey() {
		setAnimation(leftKeyIndex, 0x10);
	}

	public void releaseKeys() {
		setAnimation(rightKeyIndex, 0x15);
		setAnimation(leftKeyIndex, 0x14);

	}

}
