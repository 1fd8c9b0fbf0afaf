package unnamed;

/**
 * Base of the drawables, told apart by their kind tag:
 * 0 = Frame (one image region), 1 = SpriteFrame (a group of parts
 * of a SpriteSheet), 2 = AnimatedSprite (an animated track).
 */
public abstract class AnimBase
{

  public abstract int getKind();
}
