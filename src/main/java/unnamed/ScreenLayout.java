/*
 * Builds and drives a fixed layout of images and sprites on a 240 by 320 area: layoutScreen adds
 * each element in order and remembers its index, placing later elements from the rectangles of
 * earlier ones, and the remaining methods switch those elements' animations or restore their
 * positions. layoutScreen must run before any method that uses the stored indexes. The tile and
 * hint fields are static, so the most recent layout overwrites them for every instance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScreenLayout extends Frame2 {
   public static int backdropIndex;
   private int centerX;
   private int topY;
   public static int tileWidth;
   public static int tileStartX;
   public static int tileY;
   public static int hintIndex;
   public static int tileBase;
   private int headerIndex;
   private int coinBoxIndex;
   private int panelIndex;
   private int leftKeyIndex;
   private int rightKeyIndex;
   private int leftIndex;
   private int[] leftPoint = new int[2];
   private int rightIndex;
   private int[] rightPoint = new int[2];
   private int downIndex;
   private int[] downPoint = new int[2];
   private int upIndex;
   private int[] upPoint = new int[2];

   public void allocate(int count) {
      super.allocate(count);

      // Every slot gets a clip rectangle covering the whole 240 by 320 area.
      for(int index = 0; index < this.slotCount; ++index) {
         this.clipRects[index][0] = 0;
         this.clipRects[index][1] = 0;
         this.clipRects[index][2] = 240;
         this.clipRects[index][3] = 320;
      }

   }

   public int getCenterX() {
      return this.centerX;
   }

   public int getTopY() {
      return this.topY;
   }

   public void layoutScreen() {
      // Each index field takes nextId just before the matching add, and later getRect and
      // setAnimation calls address the element through it.
      backdropIndex = this.nextId;
      super.addImage(1048, 1028, 4, 120, 0);
      this.headerIndex = this.nextId;
      this.addImage(1048, 1028, 3, 0, 0);
      this.coinBoxIndex = this.nextId;
      this.addImage(1048, 1028, 1, 240, 0);
      // The backdrop is added first because topY, centerX and the panel position are read from its
      // rectangles.
      int[] rect = this.getRect(backdropIndex, 2);
      this.topY = rect[1];
      rect = this.getRect(backdropIndex, 3);
      this.centerX = rect[0] + rect[2] / 2;
      rect = this.getRect(backdropIndex, 3);
      this.panelIndex = this.nextId;
      // The panel goes at x 120, with y at the bottom edge of the backdrop's part-3 rectangle.
      this.addImage(1048, 1028, 5, 120, rect[1] + rect[3]);
      rect = this.getRect(this.panelIndex, 5);
      this.leftIndex = this.nextId;
      // The left and right arrows sit on the outer edges of the panel's part-5 rectangle at its
      // vertical middle; the points are kept so resetArrows can move them back.
      this.leftPoint[0] = rect[0];
      this.leftPoint[1] = rect[1] + rect[3] / 2;
      super.addSprite(1060, 1039, 9, this.leftPoint[0], this.leftPoint[1]);
      this.rightIndex = this.nextId;
      this.rightPoint[0] = rect[0] + rect[2];
      this.rightPoint[1] = rect[1] + rect[3] / 2;
      super.addSprite(1060, 1039, 11, this.rightPoint[0], this.rightPoint[1]);
      rect = this.getRect(this.panelIndex, 1);
      this.downIndex = this.nextId;
      this.downPoint[0] = rect[0] + rect[2] / 2;
      this.downPoint[1] = rect[1] + rect[3];
      super.addSprite(1060, 1039, 5, this.downPoint[0], this.downPoint[1]);
      rect = this.getRect(this.panelIndex, 2);
      this.upIndex = this.nextId;
      this.upPoint[0] = rect[0] + rect[2] / 2;
      this.upPoint[1] = rect[1];
      super.addSprite(1060, 1039, 7, this.upPoint[0], this.upPoint[1]);
      this.leftKeyIndex = this.nextId;
      // The two key images go at the bottom-left and bottom-right corners of the 240 by 320 area.
      super.addImage(1060, 1039, 18, 0, 320);
      this.rightKeyIndex = this.nextId;
      super.addImage(1060, 1039, 21, 240, 320);
      tileBase = this.nextId;
      rect = this.getRect(this.panelIndex, 5);
      // Part 5 is split into nine columns and the eight tiles start one column in; a width of 180
      // gives tileWidth 20 and tiles at x + 20 to x + 160.
      tileWidth = rect[2] / 9;
      tileStartX = rect[0] + tileWidth;
      tileY = rect[1] + rect[3] / 2;

      for(int tile = 0; tile < 8; ++tile) {
         super.addImage(1048, 1028, 8, tileStartX + tile * tileWidth, tileY);
      }

      hintIndex = this.nextId;
      // The hint shares the second tile's position.
      super.addImage(1048, 1028, 9, tileStartX + tileWidth, tileY);
   }

   public void animate() {
      super.animate();
   }

   public void setSelected(boolean selected) {
      if (selected) {
         this.setAnimation(this.panelIndex, 5);
      } else {
         this.setAnimation(this.panelIndex, 6);
      }

   }

   public void showHint() {
      this.setAnimation(hintIndex, 9);
   }

   public void hideAll() {
      this.setAnimation(this.panelIndex, 12);
      this.setAnimation(this.rightKeyIndex, 21);
      this.setAnimation(this.leftIndex, 16);

      // Tile elements are the eight consecutive indexes from tileBase.
      for(int element = tileBase; element < tileBase + 8; ++element) {
         this.setAnimation(element, 11);
      }

      this.setAnimation(hintIndex, 11);
   }

   public int[] getBackgroundRect() {
      return this.getRect(backdropIndex, 3);
   }

   public int[] getPanelRect(int part) {
      return this.getRect(this.panelIndex, part);
   }

   public int[] getCoinBoxRect() {
      return this.getRect(this.coinBoxIndex, 3);
   }

   public int[] getHeaderRect() {
      return this.getRect(this.headerIndex, 3);
   }

   public void pressLeftArrow() {
      this.setAnimation(this.leftIndex, 8);
   }

   public void pressRightArrow() {
      this.setAnimation(this.rightIndex, 10);
   }

   public void pressLeftKey() {
      this.setAnimation(this.leftKeyIndex, 14);
   }

   public void pressRightKey() {
      this.setAnimation(this.rightKeyIndex, 17);
   }

   /**
    * Restores both arrows to the animations and points they were given in layoutScreen, undoing
    * any setPosition moves.
    */
   public void resetArrows() {
      this.setAnimation(this.leftIndex, 9);
      this.setPosition(this.leftIndex, this.leftPoint[0], this.leftPoint[1]);
      this.setAnimation(this.rightIndex, 11);
      this.setPosition(this.rightIndex, this.rightPoint[0], this.rightPoint[1]);
   }

   public void showLeft() {
      this.setAnimation(this.leftIndex, 9);
      this.setPosition(this.leftIndex, this.leftPoint[0], this.leftPoint[1]);
   }

   public void showRight() {
      this.setAnimation(this.rightIndex, 11);
      this.setPosition(this.rightIndex, this.rightPoint[0], this.rightPoint[1]);
   }

   /**
    * 18 and 21 are the animations the keys were added with, so the release methods undo
    * pressLeftKey and pressRightKey.
    */
   public void releaseLeftKey() {
      this.setAnimation(this.leftKeyIndex, 18);
   }

   public void releaseRightKey() {
      this.setAnimation(this.rightKeyIndex, 21);
   }

   public void showMenuAlt() {
      this.setAnimation(this.rightKeyIndex, 46);
   }

   public void hideSideArrows() {
      this.setAnimation(this.leftIndex, 16);
      this.setAnimation(this.rightIndex, 16);
   }

   public void paint(Graphics g) {
      super.paint(g);
   }
}
