/*
 * Abstract AnimBase with no members of its own; getKind is left to subclasses.
 */
package unnamed;

public abstract class FrameBase extends AnimBase
{
}
