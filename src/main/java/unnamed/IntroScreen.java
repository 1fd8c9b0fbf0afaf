/*
 * Shows one frozen logo image on a background, then moves to scene 6.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class IntroScreen extends GameState {
   private boolean isIntroDone = false;
   private Frame2 introLogo;

   public void createComponents() {
      this.introLogo = new Frame2();
      this.introLogo.setBackColor(16777215);
      this.introLogo.setFrozen(true);
      this.introLogo.allocate(1);
      this.introLogo.addImage(3073, 3072, 0, 120, 160);
      this.introLogo.setPosition(0, 120, 160);
      this.addComponent(this.introLogo);
   }

   public void paint(Graphics graphics) {
   }

   public void loadGraphics() {
   }

   public void createLabels() {
   }

   public void update() {
      super.update();
      // The condition holds on every update while totalTime is between 3000 and 5000 ms, so the
      // texts, font and scene switch may be requested more than once in that window.
      if (this.totalTime >= 3000 && this.totalTime < 5000) {
         GameEngine.instance.loadTexts(2058);
         GameEngine.instance.selectFont(1);
         Audio.instance.switchScene(6);
      }

   }
}
