package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Component {
   protected boolean visible;
   protected boolean dirty;
   protected GameEngine2 canvas = GameEngine.canvas;
   private boolean enabled;
   private int priority = 0;
   private boolean locked;
   public static int instanceCount;

   public Component() {
      this.visible = false;
      this.dirty = false;
      this.locked = false;
      this.enabled = true;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   public boolean isVisible() {
      return this.visible;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public void setPriority(int priority) {
      this.priority = priority;
   }

   public int getPriority() {
      return this.priority;
   }

   public void setDirty(boolean dirty) {
      this.dirty = dirty;
   }

   public abstract void onShow();

   public abstract void paint(Graphics g);

   public abstract void onHide();

   public abstract void update();
}
