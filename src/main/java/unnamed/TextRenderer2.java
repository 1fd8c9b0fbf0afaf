package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextRenderer2
{

  private Font fallbackFont;
  private int scale;
  private boolean colorOverrideOn;
  private int overrideColor;
  private Frame[] glyphs;
  private int alignment;
  private GlyphIndex glyphIndex;
  private static char[] charBuffer;

  public TextRenderer2()
  {
    fallbackFont = Font.getFont(0, 0, 0);
    scale = 1;
  }

  public boolean hasGlyphs()
  {
    return glyphs != null;
  }

  public Frame[] getGlyphs()
  {
    return glyphs;
  }

  public void setGlyphs(Frame[] aframe)
  {
    glyphs = aframe;
    // glyph codes are stored as deltas; decode them once into absolute char codes
    if(glyphs != null && aframe[3].boundHeight == 255)
    {
      aframe[3].boundHeight = 0;
      short word0 = 0;
      for(int i = 0; i < aframe.length; i++)
      {
        Frame frame = aframe[i];
        word0 = (short)(word0 + ((frame.srcX << 8) + (frame.srcY & 0xff)));
        frame.srcX = frame.offsetX;
        frame.srcY = frame.offsetY;
        frame.offsetX = word0;
      }

    }
  }

  public Frame findGlyph(char c)
  {
    Object obj = null;
    if(glyphs != null)
    {
      if(glyphIndex != null)
        obj = (Frame)glyphIndex.get(c);
      if(obj == null)
      {
        // binary search over glyphs sorted by char code
        int i = 0;
        int j = glyphs.length - 1;
        while(i <= j)
        {
          int k = i + j >> 1;
          char c1 = (char)glyphs[k].offsetX;
          if(c1 < c)
            i = k + 1;
          else
          if(c1 > c)
            j = k - 1;
          else
            return glyphs[k];
        }
      }
    }
    return ((Frame) (obj));
  }

  public int getBaselinePosition()
  {
    int i = 0;
    if(glyphs != null)
      i = glyphs[1].boundHeight;
    else
    if(fallbackFont != null)
      i = fallbackFont.getBaselinePosition();
    return i;
  }

  public boolean hasFixedWidth()
  {
    return getFixedWidth() != 0;
  }

  private int getFixedWidth()
  {
    short word0 = 0;
    if(glyphs != null)
      word0 = (short)glyphs[6].boundHeight;
    return word0;
  }

  public int getHeight()
  {
    int i = 0;
    if(glyphs != null)
      i = glyphs[0].boundHeight;
    else
    if(fallbackFont != null)
      i = fallbackFont.getHeight();
    return i;
  }

  public int charWidth(char c)
  {
    ensureBuffer(1);
    TextRenderer2.charBuffer[0] = c;
    return measureChars(TextRenderer2.charBuffer, 0, 1);
  }

  public int stringWidth(String s)
  {
    return measureRange(s, 0, s.length());
  }

  public int measureRange(String s, int i, int j)
  {
    copyToBuffer(s, i, j);
    return measureChars(TextRenderer2.charBuffer, 0, j);
  }

  public int measureChars(char ac[], int i, int j)
  {
    int k = 0;
    if(glyphs != null)
    {
      int l = i + j;
      for(int j1 = i; j1 < l; j1++)
      {
        Frame frame = findGlyph(ac[j1]);
        k += frame != null ? frame.boundWidth : glyphs[2].boundHeight;
      }

    } else
    if(j != 0)
    {
      if(fallbackFont != null)
        k = fallbackFont.charsWidth(ac, i, j);
    }
    return k;
  }

  private int leftBearing(char ac[], int i)
  {
    short word0 = 0;
    if(glyphs != null && i < ac.length)
    {
      Frame frame = findGlyph(ac[i]);
      if(frame != null)
        word0 = (short)frame.srcX;
    }
    return word0;
  }

  private int measureClipped(char ac[], int i, int j, int k)
  {
    if(glyphs != null)
    {
      int l = i + j;
      int j1 = 0;
      int l1 = 0;
      for(int i2 = i; i2 < l; i2++)
      {
        Frame frame = findGlyph(ac[i2]);
        if(frame != null)
        {
          j1 = l1 + (frame.srcX + frame.width);
          l1 += frame.boundWidth;
        } else
        {
          l1 += glyphs[2].boundHeight;
        }
      }

      if(k < 0)
        j1 -= k;
      return j1;
    } else
    {
      return measureChars(ac, i, j);
    }
  }

  public void drawText(Graphics graphics, String s, int i, int j, int k, int l, int i1)
  {
    copyToBuffer(s, i, j);
    drawChars(graphics, TextRenderer2.charBuffer, 0, j, k, l, i1);
  }

  public void drawString(Graphics graphics, String s, int i, int j, int k)
  {
    int l = s.length();
    copyToBuffer(s, 0, l);
    drawChars(graphics, TextRenderer2.charBuffer, 0, l, i, j, k);
  }

  public void drawChars(Graphics graphics, char ac[], int i, int j, int k, int l, int i1)
  {
    int j1 = glyphs != null ? alignment : 0;
    boolean flag = Frame.isRotated(j1);
    boolean flag1 = j1 == 3 || j1 == 6;
    int k1 = 0;
    if((i1 & 0x40) != 0)
      k1 = getBaselinePosition();
    else
    if((i1 & 0x20) != 0)
      k1 = getHeight();
    if(j1 == 3)
      l += k1;
    else
    if(j1 == 5)
      k += k1;
    else
    if(j1 == 6)
      k -= k1;
    else
      l -= k1;
    if((i1 & 9) != 0)
    {
      int l1 = leftBearing(ac, i);
      int i2 = hasFixedWidth() ? measureChars(ac, i, j) : measureClipped(ac, i, j, l1);
      int j2 = i2 >> (i1 & 1);
      if(flag1)
        j2 = -(j2 + (i2 & i1 & 1));
      if(flag)
        l -= j2;
      else
        k -= j2;
    }
    if(glyphs != null)
    {
      int k2 = i + j;
      int i3 = 0;
      for(int l2 = i; l2 < k2; l2++)
      {
        Frame frame = findGlyph(ac[l2]);
        if(frame != null)
        {
          frame.draw(graphics, k, l, j1);
          i3 = frame.boundWidth;
        } else
        {
          i3 = glyphs[2].boundHeight;
        }
        if(flag1)
          i3 = -i3;
        if(flag)
          l += i3;
        else
          k += i3;
      }

    } else
    if(j != 0)
    {
      if(fallbackFont != null)
      {
        if(graphics.getFont() != fallbackFont)
          graphics.setFont(fallbackFont);
        int j3 = 0;
        if(colorOverrideOn)
        {
          j3 = graphics.getColor() & 0xffffff;
          if(j3 != overrideColor)
            graphics.setColor(overrideColor);
        }
        graphics.drawChars(ac, i, j, k, l, 20);
        if(colorOverrideOn && j3 != overrideColor)
          graphics.setColor(j3);
      }
    }
  }

  private void ensureBuffer(int i)
  {
    if(TextRenderer2.charBuffer == null || TextRenderer2.charBuffer.length < i)
      TextRenderer2.charBuffer = new char[i];
  }

  private void copyToBuffer(String s, int i, int j)
  {
    ensureBuffer(j);
    s.getChars(i, i + j, TextRenderer2.charBuffer, 0);
  }

}
