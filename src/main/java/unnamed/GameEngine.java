package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class GameEngine {
	public static int[] layerIds;
	public static int currentLayer;
    public static int activeLayer;
    public static int pendingLayer;
	public static int offsetX;
	public static int offsetY;
	public static int soundId;
	public static GameEngine2 canvas;
	public static boolean soundPaused;
	public static boolean soundPlaying;
	private AudioChannel soundPlayer;

    public static FastRandom random;
	public static Audio gameScreen;
    public static GameEngine instance = null;
    public static ArchiveReader resource;
    public static SaveData sceneManager;
    public static TextRenderer2 renderCache;
    public static SoundSlotTable menuState;

    private Frame[][] frameSets = null;

    public static boolean running;
    public static boolean needsRedraw;
	public static boolean firstFrame;
    private boolean paused;

    public GameEngine(GameEngine2 canvas) {
        GameEngine.canvas = canvas;
        random = new FastRandom(System.currentTimeMillis());
        sceneManager = new SaveData();
		menuState = new SoundSlotTable();
        renderCache = new TextRenderer2();
        instance = this;
        paused = false;
        running = true;
        needsRedraw = true;
        firstFrame = true;
        pendingLayer = -1;
		soundPaused = false;
		soundPlaying = false;
        selectLayer(0);
    }

    public void tick() {
        if (!paused) {
			if (gameScreen == null)
				gameScreen = new Audio();
			else
        		gameScreen.update();
		}
    }

    public void selectLayer(int index) {
        if (frameSets == null || frameSets[index] == null)
            loadLayer(index);
        if (activeLayer != layerIds[index]) {
            activeLayer = layerIds[index];
            renderCache.setGlyphs(frameSets[index]);
        }
    }

    public void loadLayer(int index) {
        final int[] resources = new int[] {2051, 2049};
        if (layerIds == null)
            layerIds = new int[resources.length];
        if (frameSets == null)
            this.frameSets = new Frame[resources.length][];
        if (layerIds[index] != resources[index]) {
            frameSets[index] = null;
            layerIds[index] = resources[index];
            frameSets[index] = ResourceLoader.loadSpritesById(layerIds[index]);
            ResourceLoader.releaseCache();
        }
    }

    public static int nextRandom() {
        return Math.abs(random.nextInt());
    }

    public void pause() {
        paused = true;
        if (gameScreen != null) {
            gameScreen.pause();
        }
    }

    public void setResource(int archiveId) {
        currentLayer = archiveId;
        resource = ResourceLoader.openArchive(archiveId);
        ResourceLoader.releaseCache();
    }

    public void resume() {
        paused = false;
        if (gameScreen != null) {
			gameScreen.resume();
        }
    }

	public void runFrame() {
		if (gameScreen.state != 9)
			resumeSound();
		else
			Audio.current.onEnd();
	}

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
        if (gameScreen != null)
			gameScreen.paint(g);
        g.translate(-offsetX, -offsetY);
    }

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

	public void onEvent(int num) {
	}

	public void stopSound() {
		if (soundPlaying)
			soundPlayer.stopCurrent(-1);
	}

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

    public static void destroy() {
        canvas = null;
		if (gameScreen != null) {
        	gameScreen.destroy();
			gameScreen = null;
		}
        sceneManager = null;
        SoundSlotTable.clearAll();
		menuState = null;
        if (layerIds != null) {
            for (int i = 0; i < layerIds.length; i++) {
                layerIds[i] = -1;
            }
        }
        activeLayer = -1;
        currentLayer = -1;
		soundId = -1;
        random = null;
        renderCache = null;
        resource = null;
        running = true;
        needsRedraw = true;
    }

}
