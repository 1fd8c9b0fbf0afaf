/*
 * Runs one stage of play. The constructor reads the stage chosen in MenuScreen, that stage's saved
 * level and the saved coins, and builds the spawner, star field, object lists and both bullet
 * patterns. createComponents then adds the HUD, player, enemy manager and the single boss object
 * that matches stageIndex. Each update handles pause-menu input; while the menu is closed it also
 * drives the player from the keys, ticks the spawner and object lists, and ends the stage by
 * saving coins (and, on an exit off the top, the raised level) before switching Audio to scene 10.
 * The static boss helpers dispatch on stageIndex.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class GameScreen extends GameState {
   public static FastMath fastMath;

   /**
    * Taken from GameEngine when the screen is built; closePauseMenu and update call saveMainData
    * on it after copying coins and levels into SaveData's static fields.
    */
   private SaveData saveData = GameEngine.saveData;
   /**
    * Chosen stage, 0 to 7; it picks which boss field createComponents fills and which one every
    * switch below uses.
    */
   public static int stageIndex;
   /**
    * One-based: the constructor reads it from SaveData.stageLevels and indexes the spawn table
    * with level - 1, so level 1 uses row 0.
    */
   public static int level = 1;
   /**
    * Working coin count, copied from SaveData.coins at construction and written back only when the
    * stage ends or the player quits from the pause menu.
    */
   public static int coins;
   /**
    * Unless this is true, update skips all play logic, including pause-menu input; the constructor
    * sets it.
    */
   public static boolean isRunning;
   public static boolean bossDefeated;
   public static boolean isTitleShown;
   public static boolean wavesDone;
   /**
    * Set and cleared together with pauseMenuOpen; while true, updateObjects does nothing and the
    * star field is paused.
    */
   protected boolean isPaused;
   /**
    * Makes the end banner show at most once per screen.
    */
   private boolean bannerShown;
   private boolean pauseMenuOpen;
   /**
    * Pause-menu choice: true for the first line, false for the second, which quits to scene 10
    * when the menu closes. It starts true and is not reset when the menu reopens.
    */
   private boolean continueChosen;
   public static int playerY;

   protected StarField starField;
   protected ProgressPanel hud;
   public static EnemyManager enemies;
   protected Frame2 scorePanel;
   protected BouncingSprites fallingSprites;
   private TextPanel pauseLabels;
   private TextPanel coinLabel;

   private ResultCursorScene pauseMenu;
   public static Board2 player;
   public static ObjectList frontObjects;
   public static ObjectList backObjects;
   /**
    * Only the field matching stageIndex is assigned in createComponents; the others keep whatever
    * they held and are not read while stageIndex stays the same.
    */
   public static FormationStage boss2;
   public static Boss boss1;
   public static RingLevel boss0;
   public static BossLevel boss3;
   public static ConvoyLevel boss4;
   public static BossStage boss5;
   public static BattleScene boss6;
   public static FortressLevel boss7;
   public static SpriteBatch scorePopups;
   public static int playerX;
   protected EnemySpawner spawner;
   public BulletPattern enemyPattern;
   public BulletPattern playerPattern;

   /**
    * Needs enemyPattern and playerPattern from the constructor, because the enemy manager, the
    * player and the boss each receive one of them.
    */
   public void createComponents() {
      coinLabel = new TextPanel();
      coinLabel.setPriority(54);
      coinLabel.setItemCount(1);
      addComponent(coinLabel);
      pauseLabels = new TextPanel();
      pauseLabels.setPriority(54);
      pauseLabels.setItemCount(5);
      addComponent(pauseLabels);
      fallingSprites = new BouncingSprites();
      fallingSprites.setPriority(1);
      fallingSprites.setEnabled(false);
      addComponent(fallingSprites);
      scorePanel = new Frame2();
      scorePanel.allocate(10);
      enemies = new EnemyManager(this.enemyPattern);
      enemies.resetAll();
      enemies.setPriority(2);
      addComponent(enemies);
      player = new Board2(this.playerPattern);
      player.allocate(9);
      player.setPriority(51);
      addComponent(player);
      // Builds only the boss for the current stage at the saved level; for a stageIndex outside 0
      // to 7 no boss is built.
      switch(stageIndex) {
      case 0:
         boss0 = new RingLevel(this.enemyPattern, level);
         boss0.setPriority(2);
         addComponent(boss0);
         break;
      case 1:
         boss1 = new Boss(this.enemyPattern, level);
         boss1.setPriority(2);
         addComponent(boss1);
         break;
      case 2:
         boss2 = new FormationStage(this.enemyPattern, level);
         boss2.setPriority(2);
         addComponent(boss2);
         break;
      case 3:
         boss3 = new BossLevel(this.enemyPattern, level);
         boss3.setPriority(2);
         addComponent(boss3);
         break;
      case 4:
         boss4 = new ConvoyLevel(this.enemyPattern, level);
         boss4.setPriority(2);
         addComponent(boss4);
         break;
      case 5:
         boss5 = new BossStage(this.enemyPattern, level);
         boss5.setPriority(2);
         addComponent(boss5);
         break;
      case 6:
         boss6 = new BattleScene(this.enemyPattern, level);
         boss6.setPriority(2);
         addComponent(boss6);
         break;
      case 7:
         boss7 = new FortressLevel(this.enemyPattern, level);
         boss7.setPriority(2);
         addComponent(boss7);
      }

      scorePopups = new SpriteBatch();
      scorePopups.initSprites();
      scorePopups.setPriority(4);
      addComponent(scorePopups);
      pauseMenu = new ResultCursorScene();
      pauseMenu.allocate(3);
      pauseMenu.setPriority(53);
      addComponent(pauseMenu);
      hud = new ProgressPanel();
      hud.allocate(10);
      hud.setPriority(52);
      addComponent(hud);
   }

   /**
    * Draws frontObjects, then backObjects, each from its last entry down to its first, and finally
    * the HUD bar, so the bar is drawn over both lists.
    */
   public void paint(Graphics g) {
      g.setColor(16777215);
      this.drawObjects(g, frontObjects);
      this.drawObjects(g, backObjects);
      hud.drawBar(g);
   }

   /**
    * Resets the static flags, because statics outlive earlier GameScreen instances. Example: with
    * selectedStage 2 and stageLevels[2] equal to 3, the spawner gets LevelData.spawnTables[2][2].
    */
   public GameScreen() {
      isTitleShown = false;
      this.continueChosen = true;
      this.isPaused = false;
      this.pauseMenuOpen = false;
      isRunning = true;
      wavesDone = false;
      bossDefeated = false;
      this.bannerShown = false;
      fastMath = new FastMath();
      stageIndex = MenuScreen.selectedStage;
      level = SaveData.stageLevels[stageIndex];
      coins = SaveData.coins;
      this.spawner = new EnemySpawner(LevelData.spawnTables[stageIndex][level - 1], false);
      this.starField = new StarField(true);
      this.starField.setPriority(0);
      this.addComponent(this.starField);
      frontObjects = new ObjectList();
      this.playerPattern = new BulletPattern();
      this.playerPattern.allocateVelocities(10);
      backObjects = new ObjectList();
      this.enemyPattern = new BulletPattern();
      this.enemyPattern.allocateVelocities(30);
   }

   /**
    * Each acquire loads an image and sheet pair into SoundSlotTable, or only raises its reference
    * count if the pair is already loaded. The first three calls share image 4109, so it is loaded
    * once and counted three times. Needs player, hud and pauseMenu from createComponents.
    */
   public void loadGraphics() {
      SoundSlotTable.acquire(4109, 4097);
      SoundSlotTable.acquire(4109, 4098);
      SoundSlotTable.acquire(4109, 4099);
      player.spawnCell(4109, 4096, 1, -100, -100);
      player.placeSprite(0, 120, 480);
      SoundSlotTable.acquire(4113, 4108);
      SoundSlotTable.acquire(4113, 4105);
      SoundSlotTable.acquire(4112, 4106);
      SoundSlotTable.acquire(4112, 4107);
      SoundSlotTable.acquire(4110, 4103);
      SoundSlotTable.acquire(4110, 4100);
      SoundSlotTable.acquire(4110, 4101);
      SoundSlotTable.acquire(4110, 4102);
      SoundSlotTable.acquire(4111, 4104);
      SoundSlotTable.acquire(4111, 4108);
      SoundSlotTable.acquire(5124, 5121);
      SoundSlotTable.acquire(5125, 5122);
      SoundSlotTable.acquire(5123, 5120);
      SoundSlotTable.acquire(6162, 6145);
      SoundSlotTable.acquire(6169, 6152);
      SoundSlotTable.acquire(7171, 7168);
      SoundSlotTable.acquire(7173, 7170);
      SoundSlotTable.acquire(7172, 7169);
      this.fallingSprites.addSprites();
      this.hud.initLayout();
      this.pauseMenu.buildLayout();
      // The pause menu is laid out now but stays hidden until pause enables it.
      this.pauseMenu.setEnabled(false);
   }

   /**
    * Places the coin label on the HUD's coin box and the three pause labels on the menu's title
    * and two line rectangles. Item indices 0, 1 and 2 follow the order of addItemSize, which the
    * setItemFont calls rely on.
    */
   public void createLabels() {
      int[] coinPos = this.hud.getCoinBoxRect();
      this.coinLabel.addItem("$ " + coins, coinPos[0], coinPos[1]);
      this.coinLabel.setItemFont(0, 1);
      int[] firstRect = this.pauseMenu.getTitleRect();
      this.pauseLabels.addItemSize(Messages.get(10), firstRect[0], firstRect[1], firstRect[2], firstRect[3]);
      this.pauseLabels.setItemFont(0, 0);
      int[] secondRect = this.pauseMenu.getFirstLineRect();
      this.pauseLabels.addItemSize(Messages.get(11), secondRect[0], secondRect[1], secondRect[2], secondRect[3]);
      this.pauseLabels.setItemFont(1, 1);
      int[] thirdRect = this.pauseMenu.getSecondLineRect();
      this.pauseLabels.addItemSize(Messages.get(17), thirdRect[0], thirdRect[1], thirdRect[2], thirdRect[3]);
      this.pauseLabels.setItemFont(2, 1);
      this.pauseLabels.setEnabled(false);
   }

   /**
    * Does nothing unless player.state is 1. Otherwise it freezes the current boss, player, falling
    * sprites, score popups and enemies, pauses the star field and shows the menu. update then
    * stops its play logic until closePauseMenu runs.
    */
   public void pause() {
      if (player.state == 1) {
         switch(stageIndex) {
         case 0:
            boss0.setFrozen(true);
            break;
         case 1:
            boss1.setFrozen(true);
            break;
         case 2:
            boss2.setFrozen(true);
            break;
         case 3:
            boss3.setFrozen(true);
            break;
         case 4:
            boss4.setFrozen(true);
            break;
         case 5:
            this.boss5.setFrozen(true);
            break;
         case 6:
            this.boss6.setFrozen(true);
            break;
         case 7:
            this.boss7.setFrozen(true);
         }

         player.setFrozen(true);
         this.fallingSprites.setFrozen(true);
         scorePopups.setFrozen(true);
         enemies.setFrozen(true);
         this.isPaused = true;
         this.starField.setPaused(true);
         this.pauseMenuOpen = true;
         this.pauseMenu.setEnabled(true);
         this.pauseLabels.setEnabled(true);
      }

   }

   /**
    * Acts only while the pause menu is open. Key 14 selects the first line and key 17 the second;
    * if both are held in one frame, 17 is checked last and wins. Releasing key 18 closes the menu
    * with the current choice.
    */
   public void handleInput() {
      if (this.pauseMenuOpen) {
         if (Keys.isDown(14)) {
            this.pauseMenu.setCursorPos(true);
            this.continueChosen = true;
         }

         if (Keys.isDown(17)) {
            this.pauseMenu.setCursorPos(false);
            this.continueChosen = false;
         }

         if (Keys.isReleased(18)) {
            this.closePauseMenu();
         }
      }

   }

   /**
    * Undoes every freeze that pause applied, on the same components, then hides the menu. If the
    * second line was chosen, it writes coins back to SaveData, asks Audio for scene 10 and saves;
    * level is not changed on this path.
    */
   private void closePauseMenu() {
      switch(stageIndex) {
      case 0:
         boss0.setFrozen(false);
         break;
      case 1:
         boss1.setFrozen(false);
         break;
      case 2:
         boss2.setFrozen(false);
         break;
      case 3:
         boss3.setFrozen(false);
         break;
      case 4:
         boss4.setFrozen(false);
         break;
      case 5:
         this.boss5.setFrozen(false);
         break;
      case 6:
         this.boss6.setFrozen(false);
         break;
      case 7:
         this.boss7.setFrozen(false);
      }

      player.setFrozen(false);
      this.fallingSprites.setFrozen(false);
      scorePopups.setFrozen(false);
      enemies.setFrozen(false);
      this.isPaused = false;
      this.starField.setPaused(false);
      this.pauseMenuOpen = false;
      this.pauseMenu.setEnabled(false);
      this.pauseLabels.setEnabled(false);
      if (!this.continueChosen) {
         SaveData.coins = coins;
         Audio.instance.switchScene(10);
         this.saveData.saveMainData();
      }

   }

   /**
    * super.update runs every frame, and the rest only while isRunning. handleInput runs before the
    * pauseMenuOpen check, so on the frame key 18 closes the menu the play logic below already
    * runs. On the frame pause opens the menu, the menu reacts only from the next frame.
    */
   public void update() {
      super.update();
      if(isRunning){
         handleInput();
         if(!pauseMenuOpen){
            // Refreshes the coin text on every unpaused frame, so coin changes made elsewhere
            // appear without extra calls.
            this.coinLabel.setItemText(0, "$ " + coins);
            // Player state 2 shows the banner with true and state 3 with false, only once.
            if (!this.bannerShown) {
               if (player.getState() == 2) {
                  this.hud.showBanner(true);
                  this.bannerShown = true;
               } else if (player.getState() == 3) {
                  this.hud.showBanner(false);
                  this.bannerShown = true;
               }
            }

            // isFinished ends the stage and keeps the level; the exit branch below raises it.
            // Neither branch returns, so spawner, movement and object updates still run for the
            // rest of this frame.
            if (player.isFinished()) {
               SaveData.coins = coins;
               this.saveData.saveMainData();
               Audio.instance.switchScene(10);
            } else if (player.getY(0) < -80) {
               // Player left the top of the screen: unlock the next level (up to 4)
               if (level < 4) {
                  ++level;
               }

               // Example: at level 3 the exit stores 4; at level 4 it stores 4 again, so the cap
               // is never exceeded.
               SaveData.stageLevels[stageIndex] = level;
               SaveData.coins = coins;
               this.saveData.saveMainData();
               Audio.instance.switchScene(10);
            }

            this.spawner.update();
            // Each movement key is checked on its own, so two directions can apply in one frame.
            if (Keys.isDown(14)) {
               player.moveUp();
            }

            if (Keys.isDown(17)) {
               player.moveDown();
            }

            if (Keys.isDown(15)) {
               player.moveLeft();
            }

            if (Keys.isDown(16)) {
               player.moveRight();
            }

            // pause runs after the movement calls, so this frame's movement is already applied
            // when the game freezes.
            if (Keys.isDown(13)) {
               this.pause();
            }

            Keys.isDown(9);

            this.postUpdate();
            this.updateObjects(frontObjects);
            this.updateObjects(backObjects);

         }
      }
   }

   /**
    * Walks from the last index down to 0, passing each Entity the shared frame time and its own
    * index; an empty list or isPaused makes it a no-op.
    */
   public void updateObjects(ObjectList list) {
      if (!this.isPaused) {
         for(int i = list.size() - 1; i >= 0; --i) {
            ((Entity)list.get(i)).update(Component.frameTime, i);
         }
      }

   }

   /**
    * Same reverse walk as updateObjects but with no pause check, so a paused screen still draws
    * every entity.
    */
   public void drawObjects(Graphics graphics, ObjectList list) {
      for(int i = list.size() - 1; i >= 0; --i) {
         ((Entity)list.get(i)).draw(graphics);
      }

   }

   private void postUpdate(){
   }

   /**
    * Calls build on the boss that createComponents made for stageIndex; with no matching case
    * nothing happens.
    */
   public static void spawnBoss(){
      switch(stageIndex){
      case 0:
         boss0.build();
         break;
      case 1:
         boss1.build();
         break;
      case 2:
         boss2.build();
         break;
      case 3:
         boss3.build();
         break;
      case 4:
         boss4.build();
         break;
      case 5:
         boss5.build();
         break;
      case 6:
         boss6.build();
         break;
      case 7:
         boss7.build();
      }

   }

   /**
    * Returns 0 when stageIndex is outside 0 to 7.
    */
   public static int getBossHealthLeft() {
      switch(stageIndex) {
      case 0:
         return boss0.getHealthLeft();
      case 1:
         return boss1.getHealthLeft();
      case 2:
         return boss2.getHealthLeft();
      case 3:
         return boss3.getHealthLeft();
      case 4:
         return boss4.getHealthLeft();
      case 5:
         return boss5.getHealthLeft();
      case 6:
         return boss6.getHealthLeft();
      case 7:
         return boss7.getHealthLeft();
      default:
         return 0;
      }
   }

   /**
    * Same dispatch as getBossHealthLeft, returning 0 when no case matches.
    */
   public static int getBossTotalHealth(){
      switch(stageIndex) {
      case 0:
         return boss0.getTotalHealth();
      case 1:
         return boss1.getTotalHealth();
      case 2:
         return boss2.getTotalHealth();
      case 3:
         return boss3.getTotalHealth();
      case 4:
         return boss4.getTotalHealth();
      case 5:
         return boss5.getTotalHealth();
      case 6:
         return boss6.getTotalHealth();
      case 7:
         return boss7.getTotalHealth();
      }

      return 0;
   }

   /**
    * Counts the current boss's active members through countActive; 0 when no case matches.
    */
   public static int getBossPartsAlive(){
      switch(stageIndex) {
      case 0:
         return boss0.countActive();
      case 1:
         return boss1.countActive();
      case 2:
         return boss2.countActive();
      case 3:
         return boss3.countActive();
      case 4:
         return boss4.countActive();
      case 5:
         return boss5.countActive();
      case 6:
         return boss6.countActive();
      case 7:
         return boss7.countActive();
      }
      return 0;
   }

   /**
    * Every boss class is returned as a SpriteList, so callers can handle the current boss the same
    * way; null for a stageIndex outside 0 to 7.
    */
   public static SpriteList getBoss(){
      switch(stageIndex) {
      case 0:
         return boss0;
      case 1:
         return boss1;
      case 2:
         return boss2;
      case 3:
         return boss3;
      case 4:
         return boss4;
      case 5:
         return boss5;
      case 6:
         return boss6;
      case 7:
         return boss7;
      }
      return null;
   }

   public void releaseAll(){
      super.releaseAll();
   }
}
