package unnamed;

/**
 * Base of Frame, the single image region (kind 0).
 */
public abstract class FrameBase extends AnimBase
{
}
