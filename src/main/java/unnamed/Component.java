/*
 * Abstract base for on-screen parts: it holds per-instance frozen, dirty, enabled and priority
 * flags with their accessors, and leaves animating, painting, updating and releasing to
 * subclasses. A new component starts enabled, not frozen and not dirty, at priority 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Component {
   protected boolean frozen;
   protected boolean dirty;
   /**
    * Reads GameEngine.canvas once, when the instance is built, so a later change to that static is
    * not seen here.
    */
   protected GameEngine2 canvas = GameEngine.canvas;
   private boolean enabled;
   private int priority = 0;
   private boolean locked;
   public static int frameTime;

   public Component() {
      this.frozen = false;
      this.dirty = false;
      this.locked = false;
      this.enabled = true;
   }

   public void setFrozen(boolean frozen) {
      this.frozen = frozen;
   }

   public boolean isFrozen() {
      return this.frozen;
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

   public abstract void animate();

   public abstract void paint(Graphics g);

   public abstract void release();

   public abstract void update();
}
