/*
 * Shows a centred layout image with a cursor that moves between the centres of its rectangles 3
 * and 4, keeping the same x. buildLayout must run first, since it fills the rectangles and cursor
 * coordinates.
 */
package unnamed;

public class ResultCursorScene extends Frame2
{

  /**
   * These static fields are shared by every instance and hold the values from the most recent
   * buildLayout.
   */
  public static int layoutId;
  public static int cursorId;
  public static int cursorX;
  private int cursorY;
  private int cursorYAlt;
  private int[] titleRect;
  private int[] firstLineRect;
  private int[] secondLineRect;

  ResultCursorScene()
  {
  }

  public void buildLayout()
  {
    layoutId = nextId;
    super.addImage(1060, 1039, 30, 120, 160);
    titleRect = getRect(layoutId, 2);
    firstLineRect = getRect(layoutId, 3);
    // The centre x of rectangle 3 is used for both cursor rows.
    cursorX = firstLineRect[0] + (firstLineRect[2] / 2);
    cursorY = firstLineRect[1] + (firstLineRect[3] / 2);
    cursorId = nextId;
    super.addImage(1060, 1039, 32, cursorX, cursorY);
    secondLineRect = getRect(layoutId, 4);
    cursorYAlt = secondLineRect[1] + (secondLineRect[3] / 2);
  }

  public int[] getTitleRect()
  {
    return titleRect;
  }

  public int[] getFirstLineRect()
  {
    return firstLineRect;
  }

  public int[] getSecondLineRect()
  {
    return secondLineRect;
  }

  public void setCursorPos(boolean firstLine)
  {
    if(firstLine)
      setPosition(cursorId, cursorX, cursorY);
    else
      setPosition(cursorId, cursorX, cursorYAlt);
  }
}
