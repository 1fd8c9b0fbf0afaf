package unnamed;

public class ResultScene extends Frame2
{

	private int layoutId;
	private int okId;
	private int menuId;
	private int backId;
	private int soundToggleId;
	private int musicToggleId;
	private int centerX;
	private int centerY;
	private int[] rectOne = new int[4];
	private int[] rectTwo = new int[4];
	private int[] backRect = new int[4];
	private int[] okRect = new int[4];
	private int[] menuRect = new int[4];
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
		int ai[] = getRect(layoutId, 0);
		backId = nextId;
		addImage(1060, 1039, 21, 240, 320);
		okId = nextId;
		addImage(1060, 1039, 70, ai[0] + ai[2], ai[1]);
		menuId = nextId;
		addImage(1060, 1039, 73, ai[0] + ai[2], ai[1] + ai[3]);
		rectOne = getRect(layoutId, 1);
		rectTwo = getRect(layoutId, 2);
		backRect = getRect(backId, 0);
		okRect = getRect(okId, 0);
		menuRect = getRect(menuId, 0);
		soundToggleId = nextId;
		selectedIndex = 0;
		addImage(1047, 1027, 0, okRect[0] + (okRect[2] / 2), okRect[1] + (okRect[3] / 2));
		musicToggleId = nextId;
		addImage(1047, 1027, GameEngine.soundPlaying ? 5 : 6, menuRect[0] + (menuRect[2] / 2), menuRect[1] + (menuRect[3] / 2));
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

	public void activateBack()
	{
		setAnimation(backId, 17);
	}

	public void activateStart()
	{
		setAnimation(backId, 21);
	}

	public void setMusic(boolean flag)
	{
		if(flag)
		{
			setAnimation(okId, 70);
			setAnimation(menuId, 73);
		} else
		{
			setAnimation(okId, 71);
			setAnimation(menuId, 72);
		}
	}

	public void onIdle()
	{
	}

	public void toggleSound()
	{
		soundOn = !soundOn;
		if(soundOn)
		{
			setAnimation(musicToggleId, 5);
			GameEngine.instance.playSound(5);
			GameEngine.instance.resumeSound();
		} else
		{
			setAnimation(musicToggleId, 6);
			GameEngine.instance.stopAndReset();
		}
	}
}
