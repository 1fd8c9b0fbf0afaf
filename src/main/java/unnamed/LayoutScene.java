/*
 * Builds a 240x320 screen with a background, eight slot sprites, a marker, left and right arrows,
 * level pips and two soft-key images, storing each element's id as it is added. The other methods
 * only switch the animation track or position of those stored ids, so buildLayout must run before
 * them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LayoutScene extends Frame2
{

  private int layoutId;
  private int levelPipsId;
  private int rightKeyId;
  private int leftKeyId;
  private int leftArrowId;
  private int[] leftArrowPos = new int[2];
  private int rightArrowId;
  private int[] rightArrowPos = new int[2];
  private int coinBoxId;
  private int headerBoxId;
  private int titleId;
  private int slotOneId;
  private int slotTwoId;
  private int slotThreeId;
  private int slotFourId;
  private int slotFiveId;
  private int slotSixId;
  private int slotSevenId;
  private int slotEightId;
  private int markerId;

  public void allocate(int count)
  {
    super.allocate(count);
    // Every slot's clip rectangle covers the full 240x320 screen.
    for(int j = 0; j < slotCount; j++)
    {
      clipRects[j][0] = 0;
      clipRects[j][1] = 0;
      clipRects[j][2] = 240;
      clipRects[j][3] = 320;
    }

  }

  public void buildLayout()
  {
    int centerX = 120;
    int centerY = 160;
    addImage(1058, 1037, 0, centerX, centerY);

    // nextId is the id the next added element will receive
    titleId = nextId;
    // Sprites start off-screen at -100,-100 and are moved to the layout anchor once the layout
    // image exists.
    addSprite(1041, 1024, 0, -100, -100);
    slotOneId = nextId;
    addSprite(6170, 6153, 0, -100, -100);
    slotTwoId = nextId;
    addSprite(6171, 6154, 1, -100, -100);
    slotThreeId = nextId;
    addSprite(6172, 6155, 1, -100, -100);
    slotFourId = nextId;
    addSprite(6173, 6156, 1, -100, -100);
    slotFiveId = nextId;
    addSprite(6174, 6157, 1, -100, -100);
    slotSixId = nextId;
    addSprite(6175, 6158, 1, -100, -100);
    slotSevenId = nextId;
    addSprite(6176, 6159, 1, -100, -100);
    slotEightId = nextId;
    addSprite(6177, 6160, 1, -100, -100);
    markerId = nextId;
    addSprite(1041, 1024, 9, -100, -100);

    layoutId = nextId;
    addImage(1048, 1028, 2, centerX, centerY);
    headerBoxId = nextId;
    addImage(1048, 1028, 3, 0, 0);
    coinBoxId = nextId;
    addImage(1048, 1028, 1, 240, 0);

    // Rectangle 0 of the layout image is the anchor point shared by the title, the slots and the
    // marker.
    int anchorRect[] = getRect(layoutId, 0);
    setPosition(titleId, anchorRect[0], anchorRect[1]);
    setPosition(slotOneId, anchorRect[0], anchorRect[1]);
    setPosition(slotTwoId, anchorRect[0], anchorRect[1]);
    setPosition(slotThreeId, anchorRect[0], anchorRect[1]);
    setPosition(slotFourId, anchorRect[0], anchorRect[1]);
    setPosition(slotFiveId, anchorRect[0], anchorRect[1]);
    setPosition(slotSixId, anchorRect[0], anchorRect[1]);
    setPosition(slotSevenId, anchorRect[0], anchorRect[1]);
    setPosition(slotEightId, anchorRect[0], anchorRect[1]);
    setPosition(markerId, anchorRect[0], anchorRect[1]);

    int arrowRow[] = getRect(layoutId, 3);
    leftArrowId = nextId;
    // The arrows sit at the left and right ends of rectangle 3, centred vertically: a row
    // {20,200,200,40} puts them at (20,220) and (220,220).
    leftArrowPos[0] = arrowRow[0];
    leftArrowPos[1] = arrowRow[1] + (arrowRow[3] / 2);
    addSprite(1060, 1039, 9, leftArrowPos[0], leftArrowPos[1]);
    rightArrowId = nextId;
    rightArrowPos[0] = arrowRow[0] + arrowRow[2];
    rightArrowPos[1] = arrowRow[1] + (arrowRow[3] / 2);
    super.addSprite(1060, 1039, 11, rightArrowPos[0], rightArrowPos[1]);
    levelPipsId = nextId;
    // The pips are centred horizontally, just below the arrow row.
    super.addImage(1043, 1025, 0, centerX, arrowRow[1] + arrowRow[3]);
    rightKeyId = nextId;
    // Soft keys sit at the bottom-right and bottom-left screen corners.
    super.addImage(1060, 1039, 21, 240, 320);
    leftKeyId = nextId;
    super.addImage(1060, 1039, 18, 0, 320);
  }

  public void selectStage(int stage)
  {
    setAnimation(markerId, 8);
    // Slots are walked by id, so their ids must run consecutively from slotOneId to slotEightId.
    // The slot whose id minus 2 equals stage gets track 0, and every other slot gets track 1.
    for(int j = slotOneId; j <= slotEightId; j++)
      if(j - 2 == stage)
        setAnimation(j, 0);
      else
        setAnimation(j, 1);

  }

  public void setLevelPips(int levelIndex)
  {
    setAnimation(levelPipsId, levelIndex);
  }

  public int[] getRightKeyRect(int part)
  {
    return getRect(rightKeyId, part);
  }

  public int[] getCoinBoxRect()
  {
    return getRect(coinBoxId, 3);
  }

  public int[] getHeaderRect()
  {
    return getRect(headerBoxId, 3);
  }

  public void pressLeftArrow()
  {
    setAnimation(leftArrowId, 8);
  }

  public void pressRightArrow()
  {
    setAnimation(rightArrowId, 10);
  }

  public void pressRightKey()
  {
    setAnimation(rightKeyId, 17);
  }

  public void pressLeftKey()
  {
    setAnimation(leftKeyId, 14);
  }

  public void resetArrows()
  {
    setAnimation(leftArrowId, 9);
    // Both arrows go back to their idle tracks and to the positions saved in buildLayout.
    setPosition(leftArrowId, leftArrowPos[0], leftArrowPos[1]);
    setAnimation(rightArrowId, 11);
    setPosition(rightArrowId, rightArrowPos[0], rightArrowPos[1]);
  }

  public void releaseRightKey()
  {
    setAnimation(rightKeyId, 21);
  }

  public void releaseLeftKey()
  {
    setAnimation(leftKeyId, 18);
  }

  public void animate()
  {
    super.animate();
  }

  public void paint(Graphics graphics)
  {
    super.paint(graphics);
  }
}
