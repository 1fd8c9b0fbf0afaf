package unnamed;

public class ResultCursorScene extends Frame2
{

  public static int layoutId;
  public static int cursorId;
  public static int cursorX;
  private int cursorY;
  private int cursorYAlt;
  private int[] rectA;
  private int[] rectB;
  private int[] rectC;

  ResultCursorScene()
  {
  }

  public void buildLayout()
  {
    layoutId = nextId;
    super.addImage(1060, 1039, 30, 120, 160);
    rectA = getRect(layoutId, 2);
    rectB = getRect(layoutId, 3);
    cursorX = rectB[0] + (rectB[2] / 2);
    cursorY = rectB[1] + (rectB[3] / 2);
    cursorId = nextId;
    super.addImage(1060, 1039, 32, cursorX, cursorY);
    rectC = getRect(layoutId, 4);
    cursorYAlt = rectC[1] + (rectC[3] / 2);
  }

  public int[] getRectA()
  {
    return rectA;
  }

  public int[] getRectB()
  {
    return rectB;
  }

  public int[] getRectC()
  {
    return rectC;
  }

  public void setCursorPos(boolean flag)
  {
    if(flag)
      setPosition(cursorId, cursorX, cursorY);
    else
      setPosition(cursorId, cursorX, cursorYAlt);
  }
}
