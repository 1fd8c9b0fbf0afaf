package unnamed;

import javax.microedition.lcdui.Graphics;

public class GameScreen extends GameState {
   public static FastMath saveState;

   private SaveData saveData = GameEngine.saveData;
   public static int stageIndex;
   public static int level = 1;
   public static int coins;
   public static boolean isRunning;
   public static boolean isStarted;
   public static boolean isTitleShown;
   public static boolean isGameOver;
   protected boolean isPaused;
   private boolean bannerShown;
   private boolean pauseMenuOpen;
   private boolean continueChosen;
   public static int bonusCount;

   protected StarField starField;
   protected ProgressPanel hud;
   public static EnemyManager menuBar;
   protected Frame2 scorePanel;
   protected BouncingSprites cursor;
   private TextPanel pauseLabels;
   private TextPanel coinLabel;

   private ResultCursorScene pauseMenu;
   public static Board2 player;
   public static ObjectList frontObjects;
   public static ObjectList backObjects;
   public static FormationStage stageScene2;
   public static Boss stageScene1;
   public static RingLevel stageScene0;
   public static BossLevel stageScene3;
   public static ConvoyLevel stageScene4;
   public static BossStage stageScene5;
   public static BattleScene stageScene6;
   public static FortressLevel stageScene7;
   public static SpriteBatch infoPanel;
   public static int stageTimer;
   protected EnemySpawner background;
   public BulletPattern tileMap;
   public BulletPattern tileLayout;

   public void createComponents() {
      coinLabel = new TextPanel();
      coinLabel.setPriority(54);
      coinLabel.setItemCount(1);
      addComponent(coinLabel);
      pauseLabels = new TextPanel();
      pauseLabels.setPriority(54);
      pauseLabels.setItemCount(5);
      addComponent(pauseLabels);
      cursor = new BouncingSprites();
      cursor.setPriority(1);
      cursor.setEnabled(false);
      addComponent(cursor);
      scorePanel = new Frame2();
      scorePanel.allocate(10);
      menuBar = new EnemyManager(this.tileMap);
      menuBar.resetAll();
      menuBar.setPriority(2);
      addComponent(menuBar);
      player = new Board2(this.tileLayout);
      player.allocate(9);
      player.setPriority(51);
      addComponent(player);
      switch(stageIndex) {
      case 0:
         stageScene0 = new RingLevel(this.tileMap, level);
         stageScene0.setPriority(2);
         addComponent(stageScene0);
         break;
      case 1:
         stageScene1 = new Boss(this.tileMap, level);
         stageScene1.setPriority(2);
         addComponent(stageScene1);
         break;
      case 2:
         stageScene2 = new FormationStage(this.tileMap, level);
         stageScene2.setPriority(2);
         addComponent(stageScene2);
         break;
      case 3:
         stageScene3 = new BossLevel(this.tileMap, level);
         stageScene3.setPriority(2);
         addComponent(stageScene3);
         break;
      case 4:
         stageScene4 = new ConvoyLevel(this.tileMap, level);
         stageScene4.setPriority(2);
         addComponent(stageScene4);
         break;
      case 5:
         stageScene5 = new BossStage(this.tileMap, level);
         stageScene5.setPriority(2);
         addComponent(stageScene5);
         break;
      case 6:
         stageScene6 = new BattleScene(this.tileMap, level);
         stageScene6.setPriority(2);
         addComponent(stageScene6);
         break;
      case 7:
         stageScene7 = new FortressLevel(this.tileMap, level);
         stageScene7.setPriority(2);
         addComponent(stageScene7);
      }

      infoPanel = new SpriteBatch();
      infoPanel.initSprites();
      infoPanel.setPriority(4);
      addComponent(infoPanel);
      pauseMenu = new ResultCursorScene();
      pauseMenu.allocate(3);
      pauseMenu.setPriority(53);
      addComponent(pauseMenu);
      hud = new ProgressPanel();
      hud.allocate(10);
      hud.setPriority(52);
      addComponent(hud);
   }

   public void paint(Graphics g) {
      g.setColor(16777215);
      this.drawObjects(g, frontObjects);
      this.drawObjects(g, backObjects);
      hud.drawBar(g);
   }

   public GameScreen() {
      isTitleShown = false;
      this.continueChosen = true;
      this.isPaused = false;
      this.pauseMenuOpen = false;
      isRunning = true;
      isGameOver = false;
      isStarted = false;
      this.bannerShown = false;
      saveState = new FastMath();
      stageIndex = MenuScreen.selectedStage;
      level = SaveData.bestTimes[stageIndex];
      coins = SaveData.deaths;
      this.background = new EnemySpawner(LevelData.spawnTables[stageIndex][level - 1], false);
      this.starField = new StarField(true);
      this.starField.setPriority(0);
      this.addComponent(this.starField);
      frontObjects = new ObjectList();
      this.tileLayout = new BulletPattern();
      this.tileLayout.allocateVelocities(10);
      backObjects = new ObjectList();
      this.tileMap = new BulletPattern();
      this.tileMap.allocateVelocities(30);
   }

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
      this.cursor.addSprites();
      this.hud.initLayout();
      this.pauseMenu.buildLayout();
      this.pauseMenu.setEnabled(false);
   }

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

   public void pause() {
      if (player.state == 1) {
         switch(stageIndex) {
         case 0:
            stageScene0.setFrozen(true);
            break;
         case 1:
            stageScene1.setFrozen(true);
            break;
         case 2:
            stageScene2.setFrozen(true);
            break;
         case 3:
            stageScene3.setFrozen(true);
            break;
         case 4:
            stageScene4.setFrozen(true);
            break;
         case 5:
            this.stageScene5.setFrozen(true);
            break;
         case 6:
            this.stageScene6.setFrozen(true);
            break;
         case 7:
            this.stageScene7.setFrozen(true);
         }

         player.setFrozen(true);
         this.cursor.setFrozen(true);
         infoPanel.setFrozen(true);
         menuBar.setFrozen(true);
         this.isPaused = true;
         this.starField.setPaused(true);
         this.pauseMenuOpen = true;
         this.pauseMenu.setEnabled(true);
         this.pauseLabels.setEnabled(true);
      }

   }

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

   private void closePauseMenu() {
      switch(stageIndex) {
      case 0:
         stageScene0.setFrozen(false);
         break;
      case 1:
         stageScene1.setFrozen(false);
         break;
      case 2:
         stageScene2.setFrozen(false);
         break;
      case 3:
         stageScene3.setFrozen(false);
         break;
      case 4:
         stageScene4.setFrozen(false);
         break;
      case 5:
         this.stageScene5.setFrozen(false);
         break;
      case 6:
         this.stageScene6.setFrozen(false);
         break;
      case 7:
         this.stageScene7.setFrozen(false);
      }

      player.setFrozen(false);
      this.cursor.setFrozen(false);
      infoPanel.setFrozen(false);
      menuBar.setFrozen(false);
      this.isPaused = false;
      this.starField.setPaused(false);
      this.pauseMenuOpen = false;
      this.pauseMenu.setEnabled(false);
      this.pauseLabels.setEnabled(false);
      if (!this.continueChosen) {
         SaveData.deaths = coins;
         Audio.instance.switchScene((short)10);
         this.saveData.saveMainData();
      }

   }

   public void update() {
      super.update();
      if(isRunning){
         handleInput();
         if(!pauseMenuOpen){
            this.coinLabel.setItemText(0, "$ " + coins);
            if (!this.bannerShown) {
               if (player.getState() == 2) {
                  this.hud.showBanner(true);
                  this.bannerShown = true;
               } else if (player.getState() == 3) {
                  this.hud.showBanner(false);
                  this.bannerShown = true;
               }
            }

            if (player.isFinished()) {
               SaveData.deaths = coins;
               this.saveData.saveMainData();
               Audio.instance.switchScene((short)10);
            } else if (player.getY(0) < -80) {
               // Player left the top of the screen: unlock the next level (up to 4)
               if (level < 4) {
                  ++level;
               }

               SaveData.bestTimes[stageIndex] = level;
               SaveData.deaths = coins;
               this.saveData.saveMainData();
               Audio.instance.switchScene((short)10);
            }

            this.background.update();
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

   public void updateObjects(ObjectList list) {
      if (!this.isPaused) {
         for(int i = list.size() - 1; i >= 0; --i) {
            ((Entity)list.get(i)).update(Component.frameTime, i);
         }
      }

   }

   public void drawObjects(Graphics graphics, ObjectList list) {
      for(int i = list.size() - 1; i >= 0; --i) {
         ((Entity)list.get(i)).draw(graphics);
      }

   }

   private void postUpdate(){
   }

   public static void tickStage(){
      switch(stageIndex){
      case 0:
         stageScene0.runPhase();
         break;
      case 1:
         stageScene1.updateAttack();
         break;
      case 2:
         stageScene2.runPhase();
         break;
      case 3:
         stageScene3.runPhase();
         break;
      case 4:
         stageScene4.initLevel();
         break;
      case 5:
         stageScene5.runPhase();
         break;
      case 6:
         stageScene6.runCurrentPhase();
         break;
      case 7:
         stageScene7.initLevel();
      }

   }

   public static int getStageSpeed() {
      switch(stageIndex) {
      case 0:
         return stageScene0.sumPositive();
      case 1:
         return stageScene1.sumPositive();
      case 2:
         return stageScene2.sumPositive();
      case 3:
         return stageScene3.sumPositive();
      case 4:
         return stageScene4.sumPositive();
      case 5:
         return stageScene5.sumPositive();
      case 6:
         return stageScene6.sumPositive();
      case 7:
         return stageScene7.sumPositive();
      default:
         return 0;
      }
   }

   public static int getStageTime(){
      switch(stageIndex) {
      case 0:
         return stageScene0.getTotalSteps();
      case 1:
         return stageScene1.getTotalSteps();
      case 2:
         return stageScene2.getTotalSteps();
      case 3:
         return stageScene3.getTotalSteps();
      case 4:
         return stageScene4.getTotalSteps();
      case 5:
         return stageScene5.getTotalSteps();
      case 6:
         return stageScene6.getTotalSteps();
      case 7:
         return stageScene7.getTotalSteps();
      }

      return 0;
   }

   public static int getStageLives(){
      switch(stageIndex) {
      case 0:
         return stageScene0.countActive();
      case 1:
         return stageScene1.countActive();
      case 2:
         return stageScene2.countActive();
      case 3:
         return stageScene3.countActive();
      case 4:
         return stageScene4.countActive();
      case 5:
         return stageScene5.countActive();
      case 6:
         return stageScene6.countActive();
      case 7:
         return stageScene7.countActive();
      }
      return 0;
   }

   public static SpriteList getCurrentStage(){
      switch(stageIndex) {
      case 0:
         return stageScene0;
      case 1:
         return stageScene1;
      case 2:
         return stageScene2;
      case 3:
         return stageScene3;
      case 4:
         return stageScene4;
      case 5:
         return stageScene5;
      case 6:
         return stageScene6;
      case 7:
         return stageScene7;
      }
      return null;
   }

   public void releaseAll(){
      super.releaseAll();
   }
}
