package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScreenLayout extends SpriteLayout {
   public static int bgSprite;
   private int centerX;
   private int topY;
   public static int tileWidth;
   public static int tileStartX;
   public static int tileY;
   public static int hintIndex;
   public static int tileBase;
   private int bgAltIndex;
   private int altIndex;
   private int panelIndex;
   private int actionIndex;
   private int menuIndex;
   private int leftIndex;
   private int[] leftPoint = new int[2];
   private int rightIndex;
   private int[] rightPoint = new int[2];
   private int downIndex;
   private int[] downPoint = new int[2];
   private int upIndex;
   private int[] upPoint = new int[2];

   public void resetRects(int count) {
      super.resetRects(count);

      for(int index = 0; index < this.rectCount; ++index) {
         this.rects[index][0] = 0;
         this.rects[index][1] = 0;
         this.rects[index][2] = 240;
         this.rects[index][3] = 320;
      }

   }

   public int getCenterX() {
      return this.centerX;
   }

   public int getTopY() {
      return this.topY;
   }

   public void layoutScreen() {
      bgSprite = this.elementCount;
      super.addSprite(1048, 1028, 4, 120, 0);
      this.bgAltIndex = this.elementCount;
      this.addSprite(1048, 1028, 3, 0, 0);
      this.altIndex = this.elementCount;
      this.addSprite(1048, 1028, 1, 240, 0);
      int[] rect = this.getElementRect(bgSprite, 2);
      this.topY = rect[1];
      rect = this.getElementRect(bgSprite, 3);
      this.centerX = rect[0] + rect[2] / 2;
      rect = this.getElementRect(bgSprite, 3);
      this.panelIndex = this.elementCount;
      this.addSprite(1048, 1028, 5, 120, rect[1] + rect[3]);
      rect = this.getElementRect(this.panelIndex, 5);
      this.leftIndex = this.elementCount;
      this.leftPoint[0] = rect[0];
      this.leftPoint[1] = rect[1] + rect[3] / 2;
      super.addAnimatedSprite(1060, 1039, 9, this.leftPoint[0], this.leftPoint[1]);
      this.rightIndex = this.elementCount;
      this.rightPoint[0] = rect[0] + rect[2];
      this.rightPoint[1] = rect[1] + rect[3] / 2;
      super.addAnimatedSprite(1060, 1039, 11, this.rightPoint[0], this.rightPoint[1]);
      rect = this.getElementRect(this.panelIndex, 1);
      this.downIndex = this.elementCount;
      this.downPoint[0] = rect[0] + rect[2] / 2;
      this.downPoint[1] = rect[1] + rect[3];
      super.addAnimatedSprite(1060, 1039, 5, this.downPoint[0], this.downPoint[1]);
      rect = this.getElementRect(this.panelIndex, 2);
      this.upIndex = this.elementCount;
      this.upPoint[0] = rect[0] + rect[2] / 2;
      this.upPoint[1] = rect[1];
      super.addAnimatedSprite(1060, 1039, 7, this.upPoint[0], this.upPoint[1]);
      this.actionIndex = this.elementCount;
      super.addSprite(1060, 1039, 18, 0, 320);
      this.menuIndex = this.elementCount;
      super.addSprite(1060, 1039, 21, 240, 320);
      tileBase = this.elementCount;
      rect = this.getElementRect(this.panelIndex, 5);
      tileWidth = rect[2] / 9;
      tileStartX = rect[0] + tileWidth;
      tileY = rect[1] + rect[3] / 2;

      for(int tile = 0; tile < 8; ++tile) {
         super.addSprite(1048, 1028, 8, tileStartX + tile * tileWidth, tileY);
      }

      hintIndex = this.elementCount;
      super.addSprite(1048, 1028, 9, tileStartX + tileWidth, tileY);
   }

   public void refresh() {
      super.refresh();
   }

   public void setSelected(boolean selected) {
      if (selected) {
         this.setElementFrame(this.panelIndex, 5);
      } else {
         this.setElementFrame(this.panelIndex, 6);
      }

   }

   public void hideHint() {
      this.setElementFrame(hintIndex, 9);
   }

   public void hideAll() {
      this.setElementFrame(this.panelIndex, 12);
      this.setElementFrame(this.menuIndex, 21);
      this.setElementFrame(this.leftIndex, 16);

      for(int element = tileBase; element < tileBase + 8; ++element) {
         this.setElementFrame(element, 11);
      }

      this.setElementFrame(hintIndex, 11);
   }

   public int[] getBackgroundRect() {
      return this.getElementRect(bgSprite, 3);
   }

   public int[] getPanelRect(int part) {
      return this.getElementRect(this.panelIndex, part);
   }

   public int[] getAltRect() {
      return this.getElementRect(this.altIndex, 3);
   }

   public int[] getFirstRect() {
      return this.getElementRect(this.bgAltIndex, 3);
   }

   public void showLeftArrow() {
      this.setElementFrame(this.leftIndex, 8);
   }

   public void showRightArrow() {
      this.setElementFrame(this.rightIndex, 10);
   }

   public void showActionHint() {
      this.setElementFrame(this.actionIndex, 14);
   }

   public void showMenuHint() {
      this.setElementFrame(this.menuIndex, 17);
   }

   public void showLeftRight() {
      this.setElementFrame(this.leftIndex, 9);
      this.setElementPosition(this.leftIndex, this.leftPoint[0], this.leftPoint[1]);
      this.setElementFrame(this.rightIndex, 11);
      this.setElementPosition(this.rightIndex, this.rightPoint[0], this.rightPoint[1]);
   }

   public void showLeft() {
      this.setElementFrame(this.leftIndex, 9);
      this.setElementPosition(this.leftIndex, this.leftPoint[0], this.leftPoint[1]);
   }

   public void showRight() {
      this.setElementFrame(this.rightIndex, 11);
      this.setElementPosition(this.rightIndex, this.rightPoint[0], this.rightPoint[1]);
   }

   public void showActionBadge() {
      this.setElementFrame(this.actionIndex, 18);
   }

   public void showMenuBadge() {
      this.setElementFrame(this.menuIndex, 21);
   }

   public void showMenuAlt() {
      this.setElementFrame(this.menuIndex, 46);
   }

   public void showPair() {
      this.setElementFrame(this.leftIndex, 16);
      this.setElementFrame(this.rightIndex, 16);
   }

   public void paint(Graphics g) {
      super.paint(g);
   }
}
