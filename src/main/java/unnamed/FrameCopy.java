/*
 * At construction, copies the source frame's region into an untouched source array and a working
 * pixels array. setAlpha rebuilds pixels from source, so alpha changes never compound. draw paints
 * pixels, working on a transformed copy when trans is nonzero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// A Frame with its own ARGB pixels, drawn with an alpha.
public class FrameCopy extends Frame
{

  private int[] source;
  private int[] pixels;
  private int alpha;

  FrameCopy(Frame src)
  {
    src.copyTo(this);
    alpha = 255;
    // For a zero-size frame both arrays stay null, so setAlpha only records the value and draw
    // paints nothing.
    if (width > 0 && height > 0)
    {
      source = new int[width * height];
      GameEngine2.readRgb(src.image, source, 0, width, src.regionX, src.regionY, width, height);
      pixels = new int[source.length];
      System.arraycopy(source, 0, pixels, 0, source.length);
    }
  }

  public boolean isCopy()
  {
    return true;
  }

  public void setAlpha(int alpha)
  {
    this.alpha = alpha;
    if (source == null)
      return;
    for (int i = 0; i < source.length; i++)
    {
      // Example: a source alpha of 200 at alpha 128 gives 200*128/255 = 100; the colour bits are
      // kept unchanged.
      int a = (source[i] >>> 24) * alpha / 255;
      pixels[i] = (a << 24) | (source[i] & 0xffffff);
    }
  }

  public int getAlpha()
  {
    return alpha;
  }

  public void draw(Graphics g, int x, int y, int trans)
  {
    if (pixels == null)
      return;
    x += getOffsetX(trans);
    y += getOffsetY(trans);
    int[] argb = pixels;
    if (trans != 0)
    {
      // the mirror bits (2 = x, 1 = y) apply to the source, bit 4 then swaps x and y
      argb = new int[pixels.length];
      // Works on a copy, so the stored pixels stay untransformed for later draws.
      System.arraycopy(pixels, 0, argb, 0, pixels.length);
      applyTransform(argb, width, height, trans & 3);
      if ((trans & 4) != 0)
      {
        argb = rotatePixels(argb, width, height);
        mirrorRows(argb, height, width);
      }
    }
    int w = getWidth(trans);
    GameEngine2.drawRgb(g, argb, 0, w, x, y, w, getHeight(trans), true);
  }
}
