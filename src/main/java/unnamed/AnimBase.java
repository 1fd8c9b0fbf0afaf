package unnamed;

// kind: 0 Frame, 1 SpriteFrame, 2 AnimatedSprite
public abstract class AnimBase
{

  /**
   * Returns one of the kind codes listed above.
   */
  public abstract int getKind();
}
