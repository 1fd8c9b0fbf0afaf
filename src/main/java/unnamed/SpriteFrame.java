/*
 * One frame of a SpriteSheet, which stores its bounds as shorts and hands drawing and part lookup
 * to the owner by frame index. The bound getters apply flags: flag 1 mirrors the vertical extent,
 * flag 2 the horizontal one, and flag 4 swaps the axes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SpriteFrame extends AnimBase {
	private final SpriteSheet owner;
	private final short frameIndex;
	public final short left;
	public final short top;
	public final short width;
	public final short height;

	SpriteFrame(SpriteSheet owner, int index, int[] bounds) {
		this.owner = owner;
		frameIndex = (short) index;
		left = (short) bounds[0];
		top = (short) bounds[1];
		width = (short) bounds[2];
		height = (short) bounds[3];
	}

	public int getLeft(int flags) {
		if ((flags & 4) != 0) {
			return (flags & 1) == 0 ? top : -(top + height);
		} else {
			// A mirrored edge becomes the negated far edge, so left 2 and width 10 under flag 2
			// give -12.
			return (flags & 2) == 0 ? left : -(left + width);
		}
	}

	public int getTop(int flags) {
		if ((flags & 4) != 0) {
			return (flags & 2) == 0 ? left : -(left + width);
		} else {
			return (flags & 1) == 0 ? top : -(top + height);
		}
	}

	public int getWidth(int flags) {
		return (flags & 4) == 0 ? width : height;
	}

	public int getHeight(int flags) {
		return (flags & 4) == 0 ? height : width;
	}

	public void draw(Graphics graphics, int x, int y, int flags) {
		owner.paintGroup(graphics, frameIndex, x, y, flags);
	}

	public int fetchFrame(int flags, int[] out, int partType) {
		return owner.collectParts(frameIndex, flags, out, partType);
	}

	@Override
	public int getKind() {
		return 1;
	}
}
