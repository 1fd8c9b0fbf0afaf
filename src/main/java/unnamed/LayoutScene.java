package unnamed;

import javax.microedition.lcdui.Graphics;

public class LayoutScene extends Frame2
{

  private int layoutId;
  private int backButtonId;
  private int helpButtonId;
  private int okButtonId;
  private int leftArrowId;
  private int[] leftArrowPos = new int[2];
  private int rightArrowId;
  private int[] rightArrowPos = new int[2];
  private int ctrlRightId;
  private int ctrlLeftId;
  private int titleId;
  private int slotOneId;
  private int slotTwoId;
  private int slotThreeId;
  private int slotFourId;
  private int slotFiveId;
  private int slotSixId;
  private int slotSevenId;
  private int slotEightId;
  private int slotNineId;

  public void setLayer(int i)
  {
    super.setLayer(i);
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
    int i = 120;
    int j = 160;
    addImage(1058, 1037, 0, i, j);

    // nextId is the id the next added element will receive
    titleId = nextId;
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
    slotNineId = nextId;
    addSprite(1041, 1024, 9, -100, -100);

    layoutId = nextId;
    addImage(1048, 1028, 2, i, j);
    ctrlLeftId = nextId;
    addImage(1048, 1028, 3, 0, 0);
    ctrlRightId = nextId;
    addImage(1048, 1028, 1, 240, 0);

    int ai[] = getRect(layoutId, 0);
    setPosition(titleId, ai[0], ai[1]);
    setPosition(slotOneId, ai[0], ai[1]);
    setPosition(slotTwoId, ai[0], ai[1]);
    setPosition(slotThreeId, ai[0], ai[1]);
    setPosition(slotFourId, ai[0], ai[1]);
    setPosition(slotFiveId, ai[0], ai[1]);
    setPosition(slotSixId, ai[0], ai[1]);
    setPosition(slotSevenId, ai[0], ai[1]);
    setPosition(slotEightId, ai[0], ai[1]);
    setPosition(slotNineId, ai[0], ai[1]);

    int ai1[] = getRect(layoutId, 3);
    leftArrowId = nextId;
    leftArrowPos[0] = ai1[0];
    leftArrowPos[1] = ai1[1] + (ai1[3] / 2);
    addSprite(1060, 1039, 9, leftArrowPos[0], leftArrowPos[1]);
    rightArrowId = nextId;
    rightArrowPos[0] = ai1[0] + ai1[2];
    rightArrowPos[1] = ai1[1] + (ai1[3] / 2);
    super.addSprite(1060, 1039, 11, rightArrowPos[0], rightArrowPos[1]);
    backButtonId = nextId;
    super.addImage(1043, 1025, 0, i, ai1[1] + ai1[3]);
    helpButtonId = nextId;
    super.addImage(1060, 1039, 21, 240, 320);
    okButtonId = nextId;
    super.addImage(1060, 1039, 18, 0, 320);
  }

  public void selectItem(int i)
  {
    setAnimation(slotNineId, 8);
    for(int j = slotOneId; j <= slotEightId; j++)
      if(j - 2 == i)
        setAnimation(j, 0);
      else
        setAnimation(j, 1);

  }

  public void setBackState(int i)
  {
    setAnimation(backButtonId, i);
  }

  public int[] getHelpRect(int i)
  {
    return getRect(helpButtonId, i);
  }

  public int[] getCtrlRightRect()
  {
    return getRect(ctrlRightId, 3);
  }

  public int[] getCtrlLeftRect()
  {
    return getRect(ctrlLeftId, 3);
  }

  public void activateLeftArrow()
  {
    setAnimation(leftArrowId, 8);
  }

  public void activateRightArrow()
  {
    setAnimation(rightArrowId, 10);
  }

  public void activateHelp()
  {
    setAnimation(helpButtonId, 17);
  }

  public void activateOkButton()
  {
    setAnimation(okButtonId, 14);
  }

  public void resetArrows()
  {
    setAnimation(leftArrowId, 9);
    setPosition(leftArrowId, leftArrowPos[0], leftArrowPos[1]);
    setAnimation(rightArrowId, 11);
    setPosition(rightArrowId, rightArrowPos[0], rightArrowPos[1]);
  }

  public void releaseHelp()
  {
    setAnimation(helpButtonId, 21);
  }

  public void releaseOkButton()
  {
    setAnimation(okButtonId, 18);
  }

  public void onShow()
  {
    super.onShow();
  }

  public void paint(Graphics graphics)
  {
    super.paint(graphics);
  }
}
