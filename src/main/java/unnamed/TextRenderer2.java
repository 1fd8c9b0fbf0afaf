/*
 * Measures and draws text with bitmap glyph Frames or, when none are set, with a medium system
 * font. Font metrics sit in the boundHeight of fixed glyph entries: 0 is the line height, 1 the
 * baseline, 2 the advance for characters without a glyph, and 6 a fixed-width flag; entry 3 marks
 * an undecoded array. Lookups binary-search the char codes that setGlyphs decodes into boundX, and
 * all measuring and drawing goes through one static char buffer. drawChars resolves the anchor
 * itself, then draws each glyph while moving along the axis the transform selects.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class TextRenderer2
{

  private Font fallbackFont;
  private int scale;
  private boolean colorOverrideOn;
  private int overrideColor;
  private Frame[] glyphs;
  private int transform;
  private GlyphIndex glyphIndex;
  /**
   * Shared by all instances and only ever grown; it holds just the text of the latest call.
   */
  private static char[] charBuffer;

  public TextRenderer2()
  {
    fallbackFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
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

  public void setGlyphs(Frame[] frames)
  {
    glyphs = frames;
    // glyph codes are stored as deltas; decode them once into absolute char codes
    if(glyphs != null && frames[3].boundHeight == 255)
    {
      frames[3].boundHeight = 0;
      short code = 0;
      for(int i = 0; i < frames.length; i++)
      {
        Frame frame = frames[i];
        // Each code is the previous one plus a 16-bit delta split across offsetX (high byte) and
        // offsetY (low byte). The real offsets then come from boundX/boundY, and boundX takes the
        // code.
        code = (short)(code + ((frame.offsetX << 8) + (frame.offsetY & 0xff)));
        frame.offsetX = frame.boundX;
        frame.offsetY = frame.boundY;
        frame.boundX = code;
      }

    }
  }

  public Frame findGlyph(char c)
  {
    Frame glyph = null;
    if(glyphs != null)
    {
      if(glyphIndex != null)
        glyph = (Frame)glyphIndex.get(c);
      if(glyph == null)
      {
        // binary search over glyphs sorted by char code
        int low = 0;
        int high = glyphs.length - 1;
        while(low <= high)
        {
          // Needs the glyphs sorted by ascending code; a miss returns null.
          int mid = low + high >> 1;
          char code = (char)glyphs[mid].boundX;
          if(code < c)
            low = mid + 1;
          else
          if(code > c)
            high = mid - 1;
          else
            return glyphs[mid];
        }
      }
    }
    return glyph;
  }

  public int getBaselinePosition()
  {
    int baseline = 0;
    if(glyphs != null)
      baseline = glyphs[1].boundHeight;
    else
    if(fallbackFont != null)
      baseline = fallbackFont.getBaselinePosition();
    return baseline;
  }

  public boolean hasFixedWidth()
  {
    return getFixedWidth() != 0;
  }

  private int getFixedWidth()
  {
    short width = 0;
    if(glyphs != null)
      width = glyphs[6].boundHeight;
    return width;
  }

  public int getHeight()
  {
    int height = 0;
    if(glyphs != null)
      height = glyphs[0].boundHeight;
    else
    if(fallbackFont != null)
      height = fallbackFont.getHeight();
    return height;
  }

  public int charWidth(char c)
  {
    ensureBuffer(1);
    TextRenderer2.charBuffer[0] = c;
    // Routes one character through the shared buffer so it is measured like a string.
    return measureChars(TextRenderer2.charBuffer, 0, 1);
  }

  public int stringWidth(String text)
  {
    return measureRange(text, 0, text.length());
  }

  public int measureRange(String text, int offset, int length)
  {
    copyToBuffer(text, offset, length);
    return measureChars(TextRenderer2.charBuffer, 0, length);
  }

  public int measureChars(char chars[], int offset, int length)
  {
    int width = 0;
    if(glyphs != null)
    {
      int end = offset + length;
      for(int index = offset; index < end; index++)
      {
        Frame frame = findGlyph(chars[index]);
        // A missing glyph advances by the default width from entry 2.
        width += frame != null ? frame.boundWidth : glyphs[2].boundHeight;
      }

    } else
    if(length != 0)
    {
      if(fallbackFont != null)
        width = fallbackFont.charsWidth(chars, offset, length);
    }
    return width;
  }

  private int leftBearing(char chars[], int index)
  {
    short bearing = 0;
    // Returns 0 when the start index is past the end of the array.
    if(glyphs != null && index < chars.length)
    {
      Frame frame = findGlyph(chars[index]);
      if(frame != null)
        bearing = frame.offsetX;
    }
    return bearing;
  }

  private int measureClipped(char chars[], int offset, int length, int bearing)
  {
    if(glyphs != null)
    {
      int end = offset + length;
      int width = 0;
      int advance = 0;
      for(int index = offset; index < end; index++)
      {
        Frame frame = findGlyph(chars[index]);
        if(frame != null)
        {
          // Width reaches the right edge of the last drawn glyph, not its advance: two glyphs of
          // advance 8, with the last at offsetX 1 and width 6, give 15 rather than 16.
          width = advance + (frame.offsetX + frame.width);
          advance += frame.boundWidth;
        } else
        {
          advance += glyphs[2].boundHeight;
        }
      }

      // A negative first bearing adds its size, so -2 widens the result by 2.
      if(bearing < 0)
        width -= bearing;
      return width;
    } else
    {
      return measureChars(chars, offset, length);
    }
  }

  public void drawText(Graphics graphics, String text, int offset, int length, int x, int y, int anchor)
  {
    copyToBuffer(text, offset, length);
    drawChars(graphics, TextRenderer2.charBuffer, 0, length, x, y, anchor);
  }

  public void drawString(Graphics graphics, String text, int x, int y, int anchor)
  {
    int length = text.length();
    copyToBuffer(text, 0, length);
    drawChars(graphics, TextRenderer2.charBuffer, 0, length, x, y, anchor);
  }

  public void drawChars(Graphics graphics, char chars[], int offset, int length, int x, int y, int anchor)
  {
    // The transform applies only when drawing glyphs; the system font path always uses 0.
    int trans = glyphs != null ? transform : 0;
    boolean rotated = Frame.isRotated(trans);
    boolean reversed = trans == Sprite.TRANS_ROT180 || trans == Sprite.TRANS_ROT270;
    int verticalShift = 0;
    // BASELINE and BOTTOM anchors become a top-anchored position, shifted along the text's
    // vertical axis for the current rotation.
    if((anchor & Graphics.BASELINE) != 0)
      verticalShift = getBaselinePosition();
    else
    if((anchor & Graphics.BOTTOM) != 0)
      verticalShift = getHeight();
    if(trans == Sprite.TRANS_ROT180)
      y += verticalShift;
    else
    if(trans == Sprite.TRANS_ROT90)
      x += verticalShift;
    else
    if(trans == Sprite.TRANS_ROT270)
      x -= verticalShift;
    else
      y -= verticalShift;
    if((anchor & (Graphics.HCENTER | Graphics.RIGHT)) != 0)
    {
      int bearing = leftBearing(chars, offset);
      // Fixed-width fonts use summed advances; other fonts use the clipped ink width.
      int width = hasFixedWidth() ? measureChars(chars, offset, length) : measureClipped(chars, offset, length, bearing);
      // HCENTER is bit 1, so centred text shifts by half the width and RIGHT by all of it.
      // Reversed text shifts the other way and adds the odd pixel: width 15 centred gives 7, or -8
      // when reversed.
      int horizontalShift = width >> (anchor & 1);
      if(reversed)
        horizontalShift = -(horizontalShift + (width & anchor & 1));
      if(rotated)
        y -= horizontalShift;
      else
        x -= horizontalShift;
    }
    if(glyphs != null)
    {
      int end = offset + length;
      int advance = 0;
      for(int index = offset; index < end; index++)
      {
        Frame frame = findGlyph(chars[index]);
        if(frame != null)
        {
          frame.draw(graphics, x, y, trans);
          advance = frame.boundWidth;
        } else
        {
          advance = glyphs[2].boundHeight;
        }
        // The pen moves by each glyph's advance, backwards for 180 and 270 rotations, and along y
        // when rotated.
        if(reversed)
          advance = -advance;
        if(rotated)
          y += advance;
        else
          x += advance;
      }

    } else
    if(length != 0)
    {
      if(fallbackFont != null)
      {
        if(graphics.getFont() != fallbackFont)
          graphics.setFont(fallbackFont);
        int previousColor = 0;
        if(colorOverrideOn)
        {
          // The colour is compared as RGB and restored afterwards only if it was changed.
          previousColor = graphics.getColor() & 0xffffff;
          if(previousColor != overrideColor)
            graphics.setColor(overrideColor);
        }
        // The anchor shifts are already in x and y, so the font draws top-left.
        graphics.drawChars(chars, offset, length, x, y, Graphics.TOP | Graphics.LEFT);
        if(colorOverrideOn && previousColor != overrideColor)
          graphics.setColor(previousColor);
      }
    }
  }

  private void ensureBuffer(int size)
  {
    if(TextRenderer2.charBuffer == null || TextRenderer2.charBuffer.length < size)
      TextRenderer2.charBuffer = new char[size];
  }

  private void copyToBuffer(String text, int offset, int length)
  {
    ensureBuffer(length);
    // length counts characters from offset, and the copy always lands at the start of the buffer.
    text.getChars(offset, offset + length, TextRenderer2.charBuffer, 0);
  }

}
