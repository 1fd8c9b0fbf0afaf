/*
 * Main menu drawn over a live demo: the constructor and loadGraphics set up shared GameScreen
 * state so the player object roams toward random points while enemies spawn. Keys 14 and 17 cycle
 * the selection through four items and key 18 confirms it; start, options and about switch scenes,
 * while exit opens a confirmation dialog that key 12 closes and key 13 accepts. loadGraphics
 * overrides slot 0 of the saved levels, and the saved values are written back before each of the
 * three scene switches.
 */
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
	
	private ButtonPanel buttonPanel;
	private MenuLayout exitDialog;
	
	private Frame2 menuBackground;
	private int[] targetPos = new int[2];
	
	private int[] scratch2 = new int[4];
	private int savedPrimaryLevel, savedSecondaryLevel;
	private boolean exitDialogOpen = false;
	private boolean paused = false;
	
	
	public MenuScene() {
		// stageIndex falls in 0..6 and the target in x 0..239, y 80..239, because the remainder's
		// magnitude is below the divisor before Math.abs.
		GameScreen.stageIndex = Math.abs(GameEngine.nextRandom() % 7);
		GameScreen.isRunning = false;
		targetPos[0] = 0 + Math.abs(GameEngine.nextRandom() % 240);
		targetPos[1] = 80 + (Math.abs(GameEngine.nextRandom() % 160));
		spawner = new EnemySpawner(LevelData.spawnTables[8][0], true);
	}
	
	public void createComponents() {
		GameScreen.enemies = new EnemyManager(enemyPattern);
		GameScreen.enemies.resetAll();
		GameScreen.enemies.setPriority(3);
		addComponent(GameScreen.enemies);
		
		GameScreen.player = new Board2(playerPattern);
		GameScreen.player.allocate(9);
		GameScreen.player.setPriority(4);
		addComponent(GameScreen.player);
		
		GameScreen.scorePopups = new SpriteBatch();
		GameScreen.scorePopups.initSprites();
		GameScreen.scorePopups.setPriority(4);
		addComponent(GameScreen.scorePopups);
		
		GameScreen.boss0 = new RingLevel(
		enemyPattern, GameScreen.level);
		GameScreen.boss0.setPriority(2);
		addComponent(GameScreen.boss0);
		
		menuBackground = new Frame2();
		menuBackground.setPriority(1);
		menuBackground.setBackColor(0);
		menuBackground.setFrozen(true);
		menuBackground.allocate(1);
		addComponent(menuBackground);
		
		fallingSprites = new BouncingSprites();
		fallingSprites.setPriority(1);
		fallingSprites.setFrozen(false);
		addComponent(fallingSprites);
		
		buttonPanel = new ButtonPanel();
		buttonPanel.setPriority(52);
		buttonPanel.allocate(7);
		addComponent(buttonPanel);		
		
		exitDialog = new MenuLayout();
		exitDialog.setPriority(54);
		exitDialog.setBackColor(0);
		exitDialog.setFrozen(true);
		exitDialog.allocate(4);
		// The dialog and confirmLabel start disabled and are enabled together when the exit item
		// is chosen.
		exitDialog.setEnabled(false);
		addComponent(exitDialog);
	}
	
	
	public void paint(Graphics g) {
		drawObjects(
		g, GameScreen.frontObjects);
		drawObjects(
		g, GameScreen.backObjects);
	}
	
	public void loadGraphics() {
		menuBackground.addImage(1058, 1037, 0, 120, 160);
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
		
		fallingSprites.addSprites();
		fallingSprites.resetAnimation();
		
		buttonPanel.setupButtons();
		exitDialog.initLayout();
		GameScreen.player.moveX = 0;
		GameScreen.player.moveY = 0;

		// Slot 0 levels are saved before being forced to 2 and 1 while the menu runs;
		// refreshLoadout and refreshPods then apply them, and handleMenuInput restores the saved
		// pair before switching scenes.
		savedPrimaryLevel = SaveData.primaryLevels[0];
		savedSecondaryLevel = SaveData.secondaryLevels[0];
		SaveData.primaryLevels[0] = 2;
		SaveData.secondaryLevels[0] = 1;

		GameScreen.player.refreshLoadout();
		GameScreen.player.refreshPods();
	}
	
	public void createLabels() {
		startLabel = new TextPanel();
		startLabel.setPriority(53);
		startLabel.setItemCount(5);
		// The label sits in button 2's rectangle, and updateMenuLabel rewrites its item 0 whenever
		// the selection changes.
		int[] labelRect = buttonPanel.getButtonRect(2);
		startLabel.addItemSize(Messages.get(29), labelRect[0], labelRect[1], labelRect[2], labelRect[3]);
		startLabel.setItemFont(0, 1);
		addComponent(startLabel);
		
		confirmLabel = new TextPanel();
		confirmLabel.setPriority(55);
		confirmLabel.setItemCount(2);
		int[] titleRect = exitDialog.getTitleRect();
		confirmLabel.addItemSize(Messages.get(27), titleRect[0], titleRect[1], titleRect[2], titleRect[3]);
		confirmLabel.setItemFont(0, 0);
		int[] lineRect = exitDialog.getFirstLineRect();
		confirmLabel.addItemSize(Messages.get(8), lineRect[0], lineRect[1], lineRect[2], lineRect[3]);
		confirmLabel.setItemFont(1, 1);
		confirmLabel.setEnabled(false);
		addComponent(confirmLabel);
	}
	
	public void pause() {
	}
	
	public void update() {
		super.update();
		
		// The demo only advances while neither the exit dialog nor pause is active, so opening the
		// dialog freezes the background while input is still handled below.
		if (!exitDialogOpen && !paused) {
			GameScreen.player.setSpeed(0, 100);
			spawner.update();
			GameScreen.player.advancePart(3);
			
			// refresh target point
			if (!GameScreen.player.moveTowards(0,
			targetPos[0], 
			targetPos[1])) {
				// When moveTowards returns false, a new target is drawn from the same ranges as in
				// the constructor.
				targetPos[0] = 0 + Math.abs(GameEngine.nextRandom() % 240);
				targetPos[1] = 80 + Math.abs(GameEngine.nextRandom() % 160);
			}
			
			updateObjects(GameScreen.frontObjects);
			updateObjects(GameScreen.backObjects);
		}
		handleMenuInput();
		handleExtra();
	}
	
	public void releaseAll() {
		super.releaseAll();
		
	}
	
	public void handleMenuInput() {
		if (!exitDialogOpen && !paused) {
			if (Keys.isPressed(14)) {
				buttonPanel.pressUpArrow();
			} else if (Keys.isPressed(17)) {
				buttonPanel.pressDownArrow();
			} else if (Keys.isPressed(18)) {
				buttonPanel.pressButton();
			}
			
			// The selection moves on key release, not on press; the press only animates the arrow.
			// Stepping up from 0 wraps to ITEM_EXIT (3) and stepping down from 3 wraps to
			// ITEM_START (0).
			if (Keys.isReleased(14)) {
				buttonPanel.releaseArrows();
				
				selectedIndex -= 1;
				if (selectedIndex < 0) selectedIndex = ITEM_EXIT;
				updateMenuLabel();
			}
			else if (Keys.isReleased(17)) {
				buttonPanel.releaseArrows();
		
				selectedIndex += 1;
				if (selectedIndex > ITEM_EXIT) selectedIndex = ITEM_START;
				updateMenuLabel();
				
			}
			else if (Keys.isReleased(18)) {
				buttonPanel.releaseButton();
				
				// Each scene switch first restores the slot 0 levels overridden in loadGraphics;
				// ITEM_EXIT only opens the dialog, so the values stay overridden while it is
				// shown.
				switch (selectedIndex) {
					case ITEM_START:
						SaveData.primaryLevels[0] = savedPrimaryLevel;
						SaveData.secondaryLevels[0] = savedSecondaryLevel;
						Audio.instance.switchScene(10);
						break;

					case ITEM_OPTIONS:
						SaveData.primaryLevels[0] = savedPrimaryLevel;
						SaveData.secondaryLevels[0] = savedSecondaryLevel;
						Audio.instance.switchScene(2);
						break;

					case ITEM_ABOUT:
						SaveData.primaryLevels[0] = savedPrimaryLevel;
						SaveData.secondaryLevels[0] = savedSecondaryLevel;
						Audio.instance.switchScene(4);
						break;

					case ITEM_EXIT:
						exitDialogOpen = true;
						exitDialog.setEnabled(exitDialogOpen);
						confirmLabel.setEnabled(exitDialogOpen);
						break;
				}
			}
		}
		else if (exitDialogOpen) {
			if (Keys.isPressed(12)) {
				exitDialog.pressLeftKey();
			}
			else if (Keys.isPressed(13)) {
				exitDialog.pressRightKey();
			}
			
			// Releasing key 12 closes the dialog and hands input back to the menu; releasing key
			// 13 calls requestState(3).
			if (Keys.isReleased(12)) {
				exitDialog.releaseKeys();
				exitDialogOpen = false;
				exitDialog.setEnabled(exitDialogOpen);
				confirmLabel.setEnabled(exitDialogOpen);
			}
			else if (Keys.isReleased(13)) {
				exitDialog.releaseKeys();
				GameEngine2.instance.requestState(3);
			}
		}
	}
	
	public void handleExtra() {
		
	}
	
	/**
	 * Maps selectedIndex to the message shown in startLabel item 0; index 0 uses message 29, the
	 * same text set in createLabels, so a full wrap looks unchanged.
	 */
	public void updateMenuLabel() {
		switch (selectedIndex) {
			case ITEM_START:
				startLabel.setItemText(0,
				Messages.get(29));
				break;
					
			case ITEM_OPTIONS:
				startLabel.setItemText(0,
				Messages.get(24));
				break;
						
			case ITEM_ABOUT:
				startLabel.setItemText(0,
				Messages.get(25));
				break;
			
			case ITEM_EXIT:
				startLabel.setItemText(0,
				Messages.get(27));
				break;
		}
	}
}
