package unnamed;

import javax.microedition.lcdui.Graphics;

public class IntroScreen extends GameState {
   private boolean isIntroDone = false;
   private Frame2 introText;

   public void stepA() {
      this.introText = new Frame2();
      this.introText.setMode(16777215);
      this.introText.setVisible(true);
      this.introText.setLayer(1);
      this.introText.addImage(3073, 3072, 0, 120, 160);
      this.introText.setPosition(0, 120, 160);
      this.addComponent(this.introText);
   }

   public void paint(Graphics graphics) {
   }

   public void stepB() {
   }

   public void stepC() {
   }

   public void update() {
      super.update();
      if (this.totalTime >= 3000 && this.totalTime < 5000) {
         GameEngine.instance.setResource(2058);
         GameEngine.instance.selectLayer(1);
         Audio.instance.switchScene((short)6);
      }

   }
}
