/*
 * Serves as the game's static hub: the constructor sets up the random source, save data, sound
 * slots and text renderer and loads the first font; tick creates the scene on its first call and
 * updates it afterwards; render paints that scene centred on the screen. Fonts and the text
 * archive come through ResourceLoader and are cached by resource id. One AudioChannel plays sound
 * in slot 3, tracked by soundPlaying and soundPaused. destroy clears the statics so a later
 * instance starts fresh.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class GameEngine {
	public static int[] fontIds;
	public static int textsId;
    public static int activeFontId;
    public static int pendingLayer;
	public static int offsetX;
	public static int offsetY;
	public static int soundId;
	public static GameEngine2 canvas;
	public static boolean soundPaused;
	public static boolean soundPlaying;
	private AudioChannel soundPlayer;

    public static FastRandom random;
	public static Audio sceneManager;
    public static GameEngine instance = null;
    public static ArchiveReader texts;
    public static SaveData saveData;
    public static TextRenderer2 textRenderer;
    public static SoundSlotTable slotTable;

    private Frame[][] fontGlyphs = null;

    public static boolean running;
    public static boolean needsRedraw;
	public static boolean firstFrame;
    private boolean paused;

    /**
     * textRenderer must exist before selectFont(0), which hands it glyphs.
     */
    public GameEngine(GameEngine2 canvas) {
        GameEngine.canvas = canvas;
        random = new FastRandom(System.currentTimeMillis());
        saveData = new SaveData();
		slotTable = new SoundSlotTable();
        textRenderer = new TextRenderer2();
        instance = this;
        paused = false;
        running = true;
        needsRedraw = true;
        firstFrame = true;
        pendingLayer = -1;
		soundPaused = false;
		soundPlaying = false;
        selectFont(0);
    }

    /**
     * Nothing happens while paused; the first unpaused tick only creates the scene, so updates
     * start on the next one.
     */
    public void tick() {
        if (!paused) {
			if (sceneManager == null)
				sceneManager = new Audio();
			else
        		sceneManager.update();
		}
    }

    /**
     * Loads the font if missing, then switches the renderer only if the id changed. activeFontId
     * starts at 0 and destroy sets it to -1, neither a real id, so the first selection hands
     * glyphs over.
     */
    public void selectFont(int index) {
        if (fontGlyphs == null || fontGlyphs[index] == null)
            loadFont(index);
        if (activeFontId != fontIds[index]) {
            activeFontId = fontIds[index];
            textRenderer.setGlyphs(fontGlyphs[index]);
        }
    }

    /**
     * Index 0 maps to resource 2051 and 1 to 2049; other indices are out of range. A font is
     * reloaded only when its stored id differs, which destroy forces by setting ids to -1.
     */
    public void loadFont(int index) {
        final int[] resources = new int[] {2051, 2049};
        if (fontIds == null)
            fontIds = new int[resources.length];
        if (fontGlyphs == null)
            this.fontGlyphs = new Frame[resources.length][];
        if (fontIds[index] != resources[index]) {
            fontGlyphs[index] = null;
            fontIds[index] = resources[index];
            fontGlyphs[index] = ResourceLoader.loadSpritesById(fontIds[index]);
            ResourceLoader.releaseCache();
        }
    }

    /**
     * Non-negative except for Integer.MIN_VALUE, which Math.abs returns unchanged.
     */
    public static int nextRandom() {
        return Math.abs(random.nextInt());
    }

    public void pause() {
        paused = true;
        if (sceneManager != null) {
            sceneManager.pause();
        }
    }

    public void loadTexts(int archiveId) {
        textsId = archiveId;
        texts = ResourceLoader.openArchive(archiveId);
        ResourceLoader.releaseCache();
    }

    public void resume() {
        paused = false;
        if (sceneManager != null) {
			sceneManager.resume();
        }
    }

	/**
	 * Reads sceneManager without a null check, so tick must have created it first. In scene state
	 * 9 the current audio is paused instead of sound resuming.
	 */
	public void afterResume() {
		if (sceneManager.state != 9)
			resumeSound();
		else
			Audio.current.pause();
	}

    /**
     * The screen is cleared, and on the first frame the splash from resource 1046 drawn centred,
     * only while needsRedraw is set. The offsets centre a 240 by 320 area, e.g. 40 and 80 on a 320
     * by 480 screen; painting between the two translates lets the scene use local coordinates.
     */
    public void render(Graphics g) {
        if (needsRedraw) {
            g.setColor(0);
            g.setClip(0, 0, ((Displayable) canvas).getWidth(), ((Displayable) canvas).getHeight());
            g.fillRect(0, 0, ((Displayable) canvas).getWidth(), ((Displayable) canvas).getHeight());
            if (firstFrame) {
                Frame[] frames = ResourceLoader.loadSpritesById(1046);
                frames[0].draw(g, ((Displayable) canvas).getWidth() / 2, ((Displayable) canvas).getHeight() / 2, 0);
                frames[0] = null;
                firstFrame = false;
            }
            offsetX = (((Displayable) canvas).getWidth() - 240) / 2;
            offsetY = (((Displayable) canvas).getHeight() - 320) / 2;
            canvas.setOffset(offsetX, offsetY);
            needsRedraw = false;
        }
        g.translate(offsetX, offsetY);
        if (sceneManager != null)
			sceneManager.paint(g);
        g.translate(-offsetX, -offsetY);
    }

	/**
	 * Builds the player on first use, otherwise closes slot 3 first, then loads resource 1083 into
	 * slot 3; the argument is only recorded in the static soundId.
	 */
	public void playSound(int soundId) {
		if (soundPlayer == null) {
			soundPlayer = new SoundPlayer(canvas, 10);
		} else {
			soundPlayer.closePlayer(3);
		}
		soundPlayer.loadSound(3, 1083, -1, 0);
		ResourceLoader.releaseCache();
		soundPlaying = true;
		soundPaused = false;
		GameEngine.soundId = soundId;
	}

	public void resumeSound() {
		if (soundPlaying)
			soundPlayer.playIfFree(1, 3);
	}

	public void onEvent(int event) {
	}

	public void stopSound() {
		if (soundPlaying)
			soundPlayer.stopCurrent(-1);
	}

	/**
	 * Stops and forgets the sound but keeps the player; releaseSound shuts it down so the next
	 * playSound builds a new one.
	 */
	public void stopAndReset() {
		if (soundPlayer != null) {
			stopSound();
			soundPlaying = false;
			soundId = -1;
		}
	}

	public void releaseSound() {
		if (soundPlayer != null) {
			soundPlayer.shutdown();
			soundPlayer = null;
			soundId = -1;
			soundPlaying = false;
		}
	}

    /**
     * Resets all statics; running and needsRedraw return to true so a new engine runs and redraws
     * the screen.
     */
    public static void destroy() {
        canvas = null;
		if (sceneManager != null) {
        	sceneManager.destroy();
			sceneManager = null;
		}
        saveData = null;
        SoundSlotTable.clearAll();
		slotTable = null;
        if (fontIds != null) {
            for (int i = 0; i < fontIds.length; i++) {
                fontIds[i] = -1;
            }
        }
        activeFontId = -1;
        textsId = -1;
		soundId = -1;
        random = null;
        textRenderer = null;
        texts = null;
        running = true;
        needsRedraw = true;
    }

}
