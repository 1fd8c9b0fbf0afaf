package unnamed;

/**
 * Game key queries on the canvas' key states, published once a frame by
 * GameEngine2.swapKeys. Key ids: 12 left soft, 13 right soft, 14 up,
 * 15 left, 16 right, 17 down, 18 fire (GameEngine2.keyMap).
 */
public class Keys
{

  /** The key is down now. */
  public static boolean isDown(int key)
  {
    return GameEngine2.instance.isJustPressed((byte) key);
  }

  /** The key went down during the last frame. */
  public static boolean isPressed(int key)
  {
    return GameEngine2.instance.isHeld((byte) key);
  }

  /** The key went up during the last frame. */
  public static boolean isReleased(int key)
  {
    return GameEngine2.instance.isJustReleased((byte) key);
  }
}
