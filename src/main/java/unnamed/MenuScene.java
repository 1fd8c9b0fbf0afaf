package unnamed;

import javax.microedition.lcdui.Graphics;

public class MenuScene
extends GameScreen {

	private final int ITEM_START = 0;
	private final int ITEM_OPTIONS = 1;
	private final int ITEM_ABOUT = 2;
	private final int ITEM_EXIT = 3;
	private int selectedIndex = ITEM_START;

	private TextPanel startLabel;
	private TextPanel confirmLabel;
	
	private ButtonPanel cursor2;
	private MenuLayout sliderMenu;
	
	private Frame2 titleBar;
	private int[] spawnPos = new int[2];
	
	private int[] scratch2 = new int[4];
	private int savedU, savedV;
	private boolean inSubMenu = false;
	private boolean paused = false;
	
	
	public MenuScene() {
		GameScreen.stageIndex = Math.abs(GameEngine.nextRandom() % 7);
		GameScreen.isRunning = false;
		spawnPos[0] = 0 + Math.abs(GameEngine.nextRandom() % 240);
		spawnPos[1] = 80 + (Math.abs(GameEngine.nextRandom() % 160));
		background = new EnemySpawner(LevelData.spawnTables[8][0], true);
	}
	
	public void stepA() {
		GameScreen.menuBar = new EnemyManager(tileMap);
		GameScreen.menuBar.resetAll();
		GameScreen.menuBar.setPriority(3);
		addComponent(GameScreen.menuBar);
		
		GameScreen.player = new Board2(tileLayout);
		GameScreen.player.allocate(9);
		GameScreen.player.setPriority(4);
		addComponent(GameScreen.player);
		
		GameScreen.infoPanel = new SpriteBatch();
		GameScreen.infoPanel.initSprites();
		GameScreen.infoPanel.setPriority(4);
		addComponent(GameScreen.infoPanel);
		
		GameScreen.stageScene0 = new RingLevel(
		tileMap, GameScreen.level);
		GameScreen.stageScene0.setPriority(2);
		addComponent(GameScreen.stageScene0);
		
		titleBar = new Frame2();
		titleBar.setPriority(1);
		titleBar.setMode(0);
		titleBar.setVisible(true);
		titleBar.setLayer(1);
		addComponent(titleBar);
		
		cursor = new BouncingSprites();
		cursor.setPriority(1);
		cursor.setVisible(false);
		addComponent(cursor);
		
		cursor2 = new ButtonPanel();
		cursor2.setPriority(52);
		cursor2.setLayer(7);
		addComponent(cursor2);		
		
		sliderMenu = new MenuLayout();
		sliderMenu.setPriority(54);
		sliderMenu.setMode(0);
		sliderMenu.setVisible(true);
		sliderMenu.setLayer(4);
		sliderMenu.setEnabled(false);
		addComponent(sliderMenu);
	}
	
	
	public void paint(Graphics g) {
		drawObjects(
		g, GameScreen.frontObjects);
		drawObjects(
		g, GameScreen.backObjects);
	}
	
	public void stepB() {
		titleBar.addImage(1058, 1037, 0, 120, 160);
		GameScreen.player.spawnCell(4109, 4096, 1, 120, 213);
		GameScreen.player.placeSprite(0, 120, 480);
		GameScreen.player.setState(4);
		GameScreen.player.refreshLoadout();
		
		GameScreen.player.placeSprite(0, 120, 213);
		
		SoundSlotTable.acquire(4113, 4108);
		SoundSlotTable.acquire(4111, 4104);
		SoundSlotTable.acquire(4111, 4108);
		
		SoundSlotTable.acquire(5124, 5121);
		SoundSlotTable.acquire(5125, 5122);
		SoundSlotTable.acquire(5123, 5120);
		
		cursor.addSprites();
		cursor.resetAnimation();
		
		cursor2.setupButtons();
		sliderMenu.initLayout();
		GameScreen.player.offsetX = 0;
		GameScreen.player.offsetY = 0;

		savedU = SaveData.unlockedLevels[0];
		savedV = SaveData.stars[0];
		SaveData.unlockedLevels[0] = 2;
		SaveData.stars[0] = 1;

		GameScreen.player.refreshLoadout();
		GameScreen.player.refreshSprites();
	}
	
	/** createUI **/
	public void stepC() {
		// Item 0
		startLabel = new TextPanel();
		startLabel.setPriority(53);
		startLabel.setItemCount(5);
		int[] r2 = cursor2.getFrames(2);
		startLabel.addItemSize(Messages.get(29), r2[0], r2[1], r2[2], r2[3]);
		startLabel.setItemPage(0, 1);
		addComponent(startLabel);
		
		confirmLabel = new TextPanel();
		confirmLabel.setPriority(55);
		confirmLabel.setItemCount(2);
		int[] spareL1 = sliderMenu.getMainItems();
		confirmLabel.addItemSize(Messages.get(27), spareL1[0], spareL1[1], spareL1[2], spareL1[3]);
		confirmLabel.setItemPage(0, 0);
		int[] spareL2 = sliderMenu.getMainLabels();
		confirmLabel.addItemSize(Messages.get(8), spareL2[0], spareL2[1], spareL2[2], spareL2[3]);
		confirmLabel.setItemPage(1, 1);
		confirmLabel.setEnabled(false);
		addComponent(confirmLabel);
	}
	
	public void onEnd() {
	}
	
	public void update() {
		super.update();
		
		if (!inSubMenu && !paused) {
			GameScreen.player.setSpeed(0, 100);
			background.update();
			GameScreen.player.advancePart(3);
			
			// refresh spawn point
			if (!GameScreen.player.moveTowards(0,
			spawnPos[0], 
			spawnPos[1])) {
				spawnPos[0] = 0 + Math.abs(GameEngine.nextRandom() % 240);
				spawnPos[1] = 80 + Math.abs(GameEngine.nextRandom() % 160);
			}
			
			updateObjects(GameScreen.frontObjects);
			updateObjects(GameScreen.backObjects);
		}
		handleInput2();
		handleExtra();
	}
	
	public void releaseAll() {
		super.releaseAll();
		
	}
	
	public void handleInput2() {
		if (!inSubMenu && !paused) {
			if (Keys.isPressed(14)) {
				cursor2.resetLeft();
			} else if (Keys.isPressed(17)) {
				cursor2.resetRight();
			} else if (Keys.isPressed(18)) {
				cursor2.resetTop();
			}
			
			if (Keys.isReleased(14)) {
				cursor2.refreshArrows();
				
				selectedIndex -= 1;
				if (selectedIndex < 0) selectedIndex = 3;
				updateMenuLabel();
			}
			else if (Keys.isReleased(17)) {
				cursor2.refreshArrows();
		
				selectedIndex += 1;
				if (selectedIndex > 3) selectedIndex = 0;
				updateMenuLabel();
				
			}
			else if (Keys.isReleased(18)) {
				cursor2.resetBottom();
				
				switch (selectedIndex) {
					case 0:
						SaveData.unlockedLevels[0] = savedU;
						SaveData.stars[0] = savedV;
						Audio.instance.switchScene((short)10);
						break;

					case 1:
						SaveData.unlockedLevels[0] = savedU;
						SaveData.stars[0] = savedV;
						Audio.instance.switchScene((short)2);
						break;

					case 2:
						SaveData.unlockedLevels[0] = savedU;
						SaveData.stars[0] = savedV;
						Audio.instance.switchScene((short)4);
						break;

					case 3:
						inSubMenu = true;
						sliderMenu.setEnabled(inSubMenu);
						confirmLabel.setEnabled(inSubMenu);
						break;
				}
			}
		}
		else if (inSubMenu) {
			if (Keys.isPressed(12)) {
				sliderMenu.showExit();
			}
			else if (Keys.isPressed(13)) {
				sliderMenu.showPause();
			}
			
			if (Keys.isReleased(12)) {
				sliderMenu.showAll();
				inSubMenu = false;
				sliderMenu.setEnabled(inSubMenu);
				confirmLabel.setEnabled(inSubMenu);
			}
			else if (Keys.isReleased(13)) {
				sliderMenu.showAll();
				GameEngine2.instance.requestState(3);
			}
		}
	}
	
	public void handleExtra() {
		
	}
	
	public void updateMenuLabel() {
		switch (selectedIndex) {
			case 0:
				startLabel.setItemText(0,
				Messages.get(29));
				break;
					
			case 1:
				startLabel.setItemText(0,
				Messages.get(24));
				break;
						
			case 2:
				startLabel.setItemText(0,
				Messages.get(25));
				break;
			
			case 3:
				startLabel.setItemText(0,
				Messages.get(27));
				break;
		}
	}
}
