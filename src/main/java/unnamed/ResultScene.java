/*
 * Builds a panel with a back soft key and two row images at the panel's right edge, each holding a
 * centred icon; the lower icon and soundOn show whether sound is on. toggleSound flips that state,
 * swaps the icon track, and starts or stops sound through the shared GameEngine. setMusic switches
 * the tracks of both rows together.
 */
package unnamed;

public class ResultScene extends Frame2
{

	private int layoutId;
	private int upperRowId;
	private int lowerRowId;
	private int rightKeyId;
	private int upperIconId;
	private int lowerIconId;
	private int centerX;
	private int centerY;
	private int[] rectOne = new int[4];
	private int[] rectTwo = new int[4];
	private int[] backRect = new int[4];
	private int[] upperRowRect = new int[4];
	private int[] lowerRowRect = new int[4];
	private int selectedIndex;
	private boolean soundOn;
	private boolean firstVisit = true;

	public void buildLayout()
	{
		centerX = 120;
		centerY = 160;
		addImage(1058, 1037, 0, centerX, centerY);
		// nextId is the id the next added element will receive
		layoutId = nextId;
		super.addImage(1060, 1039, 28, centerX, centerY);
		int panelRect[] = getRect(layoutId, 0);
		rightKeyId = nextId;
		addImage(1060, 1039, 21, 240, 320);
		upperRowId = nextId;
		// The upper row anchors at the panel's top-right corner and the lower row at its
		// bottom-right corner.
		addImage(1060, 1039, 70, panelRect[0] + panelRect[2], panelRect[1]);
		lowerRowId = nextId;
		addImage(1060, 1039, 73, panelRect[0] + panelRect[2], panelRect[1] + panelRect[3]);
		// These replace the arrays allocated at declaration with the rectangles getRect returns.
		rectOne = getRect(layoutId, 1);
		rectTwo = getRect(layoutId, 2);
		backRect = getRect(rightKeyId, 0);
		upperRowRect = getRect(upperRowId, 0);
		lowerRowRect = getRect(lowerRowId, 0);
		upperIconId = nextId;
		selectedIndex = 0;
		addImage(1047, 1027, 0, upperRowRect[0] + (upperRowRect[2] / 2), upperRowRect[1] + (upperRowRect[3] / 2));
		lowerIconId = nextId;
		// Track 5 shows sound on and track 6 off, following GameEngine.soundPlaying at the moment
		// the layout is built.
		addImage(1047, 1027, GameEngine.soundPlaying ? 5 : 6, lowerRowRect[0] + (lowerRowRect[2] / 2), lowerRowRect[1] + (lowerRowRect[3] / 2));
		if(GameEngine.soundPlaying)
			soundOn = true;
		else
			soundOn = false;
	}

	public boolean isSoundOn()
	{
		return soundOn;
	}

	public int[] getRectOne()
	{
		return rectOne;
	}

	public int[] getRectTwo()
	{
		return rectTwo;
	}

	public void pressRightKey()
	{
		setAnimation(rightKeyId, 17);
	}

	public void releaseRightKey()
	{
		setAnimation(rightKeyId, 21);
	}

	public void setMusic(boolean on)
	{
		if(on)
		{
			setAnimation(upperRowId, 70);
			setAnimation(lowerRowId, 73);
		} else
		{
			setAnimation(upperRowId, 71);
			setAnimation(lowerRowId, 72);
		}
	}

	public void onIdle()
	{
	}

	public void toggleSound()
	{
		// soundOn is flipped first, so the branch acts on the new state.
		soundOn = !soundOn;
		if(soundOn)
		{
			setAnimation(lowerIconId, 5);
			GameEngine.instance.playSound(5);
			GameEngine.instance.resumeSound();
		} else
		{
			setAnimation(lowerIconId, 6);
			GameEngine.instance.stopAndReset();
		}
	}
}
