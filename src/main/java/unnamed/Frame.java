/*
 * Holds one sprite frame's geometry: an offset from the draw anchor, a size, a collision box
 * inside it and a region of a shared Image. The getters map these through MIDP Sprite transform
 * codes, where bit 4 swaps the axes, bit 2 mirrors x and bit 1 mirrors y, and draw applies the
 * same mapping before drawRegion. Static helpers apply mirrors, a half turn or a quarter turn to
 * raw ARGB or byte pixel arrays. Frames are filled by readFromData, given their image by
 * loadFrames, and can be swapped for FrameCopy wrappers by copyAll.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Frame extends FrameBase {

    /**
     * Swaps the two mirror bits and drops rotation: 1 becomes 2, 2 becomes 1, 0 and 3 stay, 6
     * becomes 1.
     */
    static int swapMirrorBits(int trans) {
        int result;
        result = trans & 3;
        if (result == 2)
            result = 1;
        else if (result == 1)
            result = 2;
        return result;
    }

    /**
     * Frame rectangle relative to the anchor; boundX and boundY place the collision box relative
     * to this offset.
     */
    public short offsetX;
    public short offsetY;
    public short width;
    public short height;
    public short boundX;
    public short boundY;

    /**
     * Copies geometry and flag only; regionX, regionY and image stay as they are on the target.
     */
    void copyTo(Frame clone) {
        clone.offsetX = offsetX;
        clone.offsetY = offsetY;
        clone.width = width;
        clone.height = height;
        clone.boundX = boundX;
        clone.boundY = boundY;
        clone.boundWidth = boundWidth;
        clone.boundHeight = boundHeight;
        clone.flag = flag;
    }

    public short boundWidth;
    public short boundHeight;
    public byte flag;

    private static int reserved = 55524;

    public static boolean isRotated(int trans) {
        if ((trans & 4) != 0)
            return true;
        return false;
    }

    /**
     * A mirror negates the far edge: offsetX -10 with width 30 spans -10..20; mirrored it starts
     * at -(-10 + 30) = -20 and spans -20..10. With axes swapped, x comes from the y offset and bit
     * 1 decides its mirror.
     */
    public int getOffsetX(int trans) {
        if ((trans & 4) != 0) {
            if ((trans & 1) == 0)
                return offsetY;
            else
                return -(offsetY + height);
        }
        if ((trans & 2) == 0)
            return offsetX;
        else
            return -(offsetX + width);
    }

    public int getOffsetY(int trans) {
        if ((trans & 4) != 0) {
            if ((trans & 2) == 0)
                return offsetX;
            else
                return -(offsetX + width);
        }
        if ((trans & 1) == 0)
            return offsetY;
        else
            return -(offsetY + height);
    }

    public int getWidth(int trans) {
        if ((trans & 4) == 0)
            return width;
        else
            return height;
    }

    public int getHeight(int trans) {
        if ((trans & 4) == 0)
            return height;
        else
            return width;
    }

    /**
     * Same mapping as the offset getters, applied to the box shifted by the frame offset.
     */
    public final int getBoundLeft(int trans) {
        if ((trans & 4) != 0) {
            if ((trans & 1) == 0)
                return offsetY + boundY;
            else
                return -(offsetY + boundY + boundHeight);
        }
        if ((trans & 2) == 0)
            return offsetX + boundX;
        else
            return -(offsetX + boundX + boundWidth);
    }

    public final int getBoundTop(int trans) {
        if ((trans & 4) != 0) {
            if ((trans & 2) == 0)
                return offsetX + boundX;
            else
                return -(offsetX + boundX + boundWidth);
        }
        if ((trans & 1) == 0)
            return offsetY + boundY;
        else
            return -(offsetY + boundY + boundHeight);
    }

    public final int getBoundWidth(int trans) {
        if ((trans & 4) == 0)
            return boundWidth;
        else
            return boundHeight;
    }

    public final int getBoundHeight(int trans) {
        if ((trans & 4) == 0)
            return boundHeight;
        else
            return boundWidth;
    }

    /**
     * Writes the transformed box as left, top, width, height and -1, and returns the box count, 1
     * or 0. A box without positive width and height writes nothing; an array under five slots gets
     * nothing written but the box still counts.
     */
    public int collectBox(int trans, int[] results, int partType) {
        boolean valid = (boundWidth > 0 && boundHeight > 0) ? true : false;
        if (valid == true && results.length >= 5) {
            results[0] = getBoundLeft(trans);
            results[1] = getBoundTop(trans);
            results[2] = getBoundWidth(trans);
            results[3] = getBoundHeight(trans);
            results[4] = -1;
        }
        return valid ? 1 : 0;
    }

    public int getKind() {
        return 0;
    }

    /**
     * Handles only the mirror bits; rotatePixels does the quarter turn. Code 3 mirrors both ways,
     * which equals reversing the whole array, so it takes that single pass.
     */
    static void applyTransform(int[] argb, int width, int height, int trans) {
        if (trans == Sprite.TRANS_ROT180) {
            rotate180(argb, width, height);
            return;
        }

        if ((trans & 2) != 0)
            mirrorRows(argb, width, height);

        if ((trans & 1) != 0)
            mirrorColumns(argb, width, height);
    }

    /**
     * Reverses the whole array, so it must hold exactly width * height pixels.
     */
    static void rotate180(int[] argb, int width, int height) {
        int start = 0;
        int end = argb.length - 1;
        for (; start < end; start++, end--) {
            int temp = argb[start];
            argb[start] = argb[end];
            argb[end] = temp;
        }
    }

    /**
     * Reverses each row in place; with width 5, pixels 0 and 4 and 1 and 3 swap while 2 stays.
     */
    static void mirrorRows(int[] argb, int width, int height) {
        int off = 0;

        for (int y = 0; y < height; y++) {
            int left = off;
            int right = off + width - 1;
            for (int x = width >>> 1; x != 0; x--) {
                int temp = argb[left];
                argb[left] = argb[right];
                argb[right] = temp;
                left++;
                right--;
            }
            off += width;
        }
    }

    /**
     * Swaps row y with row height-1-y column by column; the middle row of an odd height stays.
     */
    static void mirrorColumns(int[] argb, int width, int height) {
        for (int x = 0; x < width; x++) {
            int top = x;
            int bottom = x + width * (height - 1);
            for (int y = height >>> 1; y != 0; y--) {
                int temp = argb[top];
                argb[top] = argb[bottom];
                argb[bottom] = temp;
                top += width;
                bottom -= width;
            }
        }
    }

    /**
     * Returns a new array turned a quarter clockwise, height wide and width high. Source (x, y)
     * lands at row x, column height-1-y: for 3 by 2 input, (0,0) goes to index 1 and (2,1) to
     * index 4.
     */
    static int[] rotatePixels(int[] source, int width, int height) {
        ResourceLoader.touch();
        int newWidth = height;
        int newHeight = width;
        int[] result = new int[newWidth * newHeight];
        int src = 0;
        for (int y = 0; y < height; y++) {
            int dst = newWidth - 1;
            for (int x = 0; x < width; x++) {
                result[(dst - y)] = source[src + x];
                dst += newWidth;
            }
            src += width;
        }
        return result;
    }

    /**
     * Byte counterparts of the ARGB helpers above, with the same bit handling.
     */
    static void applyTransform(byte[] data, int width, int height, int trans) {
        if (trans == Sprite.TRANS_ROT180) {
            rotate180(data, width, height);
            return;
        }

        if ((trans & 2) != 0)
            mirrorRows(data, width, height);

        if ((trans & 1) != 0)
            mirrorColumns(data, width, height);
    }

    static void rotate180(byte[] data, int width, int height) {
        int start = 0;
        int end = data.length - 1;
        for (; start < end; start++, end--) {
            byte temp = data[start];
            data[start] = data[end];
            data[end] = temp;
        }
    }

    static void mirrorRows(byte[] data, int width, int height) {
        int off = 0;

        for (int y = 0; y < height; y++) {
            int left = off;
            int right = off + width - 1;
            for (int x = width >>> 1; x != 0; x--) {
                byte temp = data[left];
                data[left] = data[right];
                data[right] = temp;
                left++;
                right--;
            }
            off += width;
        }
    }

    static void mirrorColumns(byte[] data, int width, int height) {
        for (int x = 0; x < width; x++) {
            int top = x;
            int bottom = x + width * (height - 1);
            for (int y = height >>> 1; y != 0; y--) {
                byte temp = data[top];
                data[top] = data[bottom];
                data[bottom] = temp;
                top += width;
                bottom -= width;
            }
        }
    }

    /**
     * Top-left of this frame's pixels within image.
     */
    short regionX;
    short regionY;
    Image image;

    /**
     * Shifts the anchor by the transformed offset and draws the region with the same transform;
     * zero or negative width or height draws nothing.
     */
    public void draw(Graphics g, int x, int y, int trans) {
        x += getOffsetX(trans);
        y += getOffsetY(trans);
        short w = width;
        short h = height;
        short ax = regionX;
        short ay = regionY;

        if (w > 0 && h > 0)
            g.drawRegion(image, ax, ay, w, h, trans, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * All frames in the array share the one Image loaded for imageId with the given palette.
     */
    static void loadFrames(Frame[] frames, int imageId, byte[] palette,
                           DataInputStream stream) {
        Image image = ResourceLoader.getImage(imageId, palette);
        for (int i = 0; i < frames.length; i++) {
            frames[i].image = image;
        }
    }

    /**
     * Reads ten shorts: offset, region, size, box position, box width with the flag in its top
     * bit, box height. data[8] is sign-extended before >>> 15, so 0x8010 yields boundWidth 16 and
     * flag -1, while 0x0010 yields 16 and 0.
     */
    void readFromData(short[] data) {
        offsetX = data[0];
        offsetY = data[1];
        regionX = data[2];
        regionY = data[3];
        width = data[4];
        height = data[5];
        boundX = data[6];
        boundY = data[7];
        boundWidth = (short) (data[8] & 0x7FFF);
        boundHeight = data[9];
        flag = (byte) (data[8] >>> 15);
    }

    public Frame copy() {
        ResourceLoader.touch();
        return new FrameCopy(this);
    }

    public boolean isCopy() {
        return false;
    }

    /**
     * The base frame ignores alpha and reports 255, fully opaque.
     */
    public void setAlpha(int alpha) {
    }

    public int getAlpha() {
        return 255;
    }

    /**
     * Wraps each frame in a copy in place; only element 0 is checked, so an array whose first
     * frame is already a copy is left unchanged.
     */
    public static void copyAll(Frame[] frames) {
        if (frames.length > 0 && frames[0].isCopy())
            return;
        for (int i = 0; i < frames.length; i++) {
            frames[i] = frames[i].copy();
        }
    }

    Frame() {
    }

}
