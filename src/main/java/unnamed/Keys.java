package unnamed;

// ids: 12 left soft, 13 right soft, 14 up, 15 left, 16 right, 17 down, 18 fire
public class Keys
{

  public static boolean isDown(int key)
  {
    // Ids are the values listed in the class comment; they fit in a byte.
    return GameEngine2.instance.isDown((byte) key);
  }

  public static boolean isPressed(int key)
  {
    return GameEngine2.instance.isPressed((byte) key);
  }

  public static boolean isReleased(int key)
  {
    return GameEngine2.instance.isJustReleased((byte) key);
  }
}
