/*
 * Lets the player pick one of eight stages, kept in the static selectedStage that GameScreen
 * reads, and shows the saved coins and that stage's level. Arrow presses highlight the arrows, and
 * their release steps the selection, throttled by canMoveNow. Releasing key 13 or 12 switches
 * Audio to scene 11 or 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MenuScreen extends GameState {
   private final int repeatDelayMs = 650;
   /**
    * Static so the choice outlives this screen; the wrap-around in update keeps it in 0 to 7.
    */
   public static int selectedStage = 0;
   private long lastMoveTime;
   private LayoutScene stageMenu;
   private TextPanel menuLabel;

   public MenuScreen() {
      GameScreen.coins = SaveData.coins;
   }

   protected void paint(Graphics graphics) {
   }

   protected void createComponents() {
      this.stageMenu = new LayoutScene();
      this.stageMenu.setPriority(20);
      this.stageMenu.allocate(20);
      this.addComponent(this.stageMenu);
      this.menuLabel = new TextPanel();
      this.menuLabel.setPriority(53);
      this.menuLabel.setItemCount(5);
      this.addComponent(this.menuLabel);
   }

   protected void loadGraphics() {
      this.stageMenu.buildLayout();
      SoundSlotTable.acquire(1041, 1024);
      this.applyStageSelection();
   }

   /**
    * Item 0 is created with the text Play and immediately set to Start; items 1 and 2 hold the
    * coin count and the header.
    */
   protected void createLabels() {
      int[] startRect = this.stageMenu.getRightKeyRect(2);
      this.menuLabel.addItemSize("Play", startRect[0], startRect[1], startRect[2], startRect[3]);
      this.menuLabel.setItemFont(0, 1);
      this.menuLabel.setItemText(0, "Start");
      int[] coinRect = this.stageMenu.getCoinBoxRect();
      this.menuLabel.addItem("$ " + GameScreen.coins, coinRect[0], coinRect[1]);
      this.menuLabel.setItemFont(1, 1);
      int[] headerRect = this.stageMenu.getHeaderRect();
      this.menuLabel.addItemSize(Messages.get(48), headerRect[0], headerRect[1], headerRect[2], headerRect[3]);
      this.menuLabel.setItemFont(2, 0);
   }

   public void onTick() {
   }

   public void pause() {
   }

   public void update() {
      super.update();
      this.onTick();
      if (Keys.isDown(15)) {
         this.stageMenu.pressLeftArrow();
      } else if (Keys.isDown(16)) {
         this.stageMenu.pressRightArrow();
      } else if (Keys.isDown(13)) {
         this.stageMenu.pressRightKey();
      } else if (Keys.isDown(12)) {
         this.stageMenu.pressLeftKey();
      }

      // Because of &&, canMoveNow is evaluated only when the key was released, and each passing
      // call restarts the 650 ms window. Example: from stage 0 a left release gives -1, which
      // wraps to 7.
      if (Keys.isReleased(15) && this.canMoveNow()) {
         this.stageMenu.resetArrows();
         --selectedStage;
         if (selectedStage < 0) {
            selectedStage = 7;
         }

         this.applyStageSelection();
      } else if (Keys.isReleased(16) && this.canMoveNow()) {
         this.stageMenu.resetArrows();
         ++selectedStage;
         if (selectedStage > 7) {
            selectedStage = 0;
         }

         this.applyStageSelection();
      } else if (Keys.isReleased(13)) {
         this.stageMenu.releaseRightKey();
         Audio.instance.switchScene(11);
      } else if (Keys.isReleased(12)) {
         this.stageMenu.releaseLeftKey();
         Audio.instance.switchScene(1);
      }

   }

   /**
    * lastMoveTime starts at 0, so the first move always passes; later moves need more than 650 ms
    * since the last accepted one.
    */
   private boolean canMoveNow() {
      long now = System.currentTimeMillis();
      if (now - this.lastMoveTime > repeatDelayMs) {
         this.lastMoveTime = now;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Level pips are zero-based: a saved level of 1 shows 0 pips and level 4 shows 3.
    */
   public void applyStageSelection() {
      this.stageMenu.setLevelPips(SaveData.stageLevels[selectedStage] - 1);
      this.stageMenu.selectStage(selectedStage);
   }
}
