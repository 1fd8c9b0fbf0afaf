/*
 * Breaks a string into lines that fit a pixel width and draws them with a TextRenderer2 font. wrap
 * stores each line as a start and length pair in offsets; paint must follow it, since it reads the
 * text, font and pairs and draws only lines within the graphics clip. reset clears the text and
 * pairs and restores the default break characters.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextRenderer {
   private GameEngine2 screen;
   private int spacing;
   private int lineHeight;
   private int maxWidth;
   private TextRenderer2 font;
   private String text;
   private short[] offsets;
   private char[] breakChars;
   private static final char[] BREAK_CHARS = new char[]{' ', '@', '-'};
   private int alpha = 255;

   public TextRenderer(GameEngine2 screen) {
      this.screen = screen;
      this.reset();
   }

   public void paint(Graphics g, int x, int y, int anchor) {
      if (this.text != null) {
         if (this.font.hasGlyphs() && this.alpha != 255) {
            setAlphaAll(this.font.getGlyphs(), this.alpha);
         }

         int lineY = y;
         int lineX;
         // The horizontal anchor applies within the wrap width: HCENTER draws from x + maxWidth /
         // 2, RIGHT from x + maxWidth.
         if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            lineX = x + (this.maxWidth >> 1);
         } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            lineX = x + this.maxWidth;
         } else {
            lineX = x;
         }

         int firstLine = 0;
         int clipY = g.getClipY();
         int clipHeight = g.getClipHeight();
         int step = this.getLineStep();
         int clipBottom = clipY + clipHeight;
         int index;
         // Skip lines above the clip area
         if (y < clipY) {
            index = (clipY - y) / step;
            lineY = y + step * index;
            firstLine = index;
         }

         index = firstLine << 1;

         for(int end = this.offsets.length; index < end; index += 2) {
            // A line starting below the clip end stops the loop; empty lines still advance y.
            if (lineY > clipBottom) {
               break;
            }

            short start = this.offsets[index];
            short length = this.offsets[index + 1];
            if (length > 0) {
               this.font.drawText(g, this.text, start, length, lineX, lineY, anchor);
            }

            lineY += step;
         }

         return;
      }
   }

   private static void setAlphaAll(Frame[] frames, int alpha) {
      Frame.copyAll(frames);

      for(int i = 0; i < frames.length; ++i) {
         frames[i].setAlpha(alpha);
      }

   }

   public int wrap(TextRenderer2 font, String text, int width) {
      this.text = text;
      this.maxWidth = width;
      short[] lines = null;
      int length = text.length();
      this.font = font;
      this.lineHeight = this.font.getHeight();
      int count = 0;

      // First pass counts the lines, second pass fills the offsets
      for(int pass = 0; pass < 2; ++pass) {
         count = 0;

         int end;
         int breakLength;
         int broken;
         for(int start = 0; start < length; start = end + (broken != 0 ? breakLength : 0)) {
            int lineWidth = 0;
            end = start;
            broken = 0;

            for(breakLength = 1; lineWidth <= width && end < length; ++end) {
               char ch = text.charAt(end);
               // Spaces at the start of a line are skipped, one per iteration, so they never count
               // towards the width.
               if (start == end && ch == ' ') {
                  ++start;
                  ++end;
                  if (end >= length) {
                     break;
                  }

                  ch = text.charAt(end);
               }

               if (ch == '\n' || ch == '\r') {
                  breakLength = 1;
                  // A CR LF pair is consumed as one two-character break.
                  if (ch == '\r' && end + 1 < length && text.charAt(end + 1) == '\n') {
                     breakLength = 2;
                  }

                  broken = 1;
                  break;
               }

               int charWidth = this.font.charWidth(ch);
               // A character that would pass the width ends the line before it.
               if (lineWidth + charWidth > width) {
                  break;
               }

               lineWidth += charWidth;
            }

            if (broken == 0 && end < length) {
               int breakAt = -1;

               // Among the break characters, the one found furthest right wins.
               for(int i = 0; i < this.breakChars.length; ++i) {
                  char breakChar = this.breakChars[i];
                  int found = TextUtils.findChar(text, breakChar, start + 1, end);
                  // A hyphen followed by a digit is a minus sign, not a break point
                  boolean allowed = breakChar != '-' || found + 1 >= length || !Character.isDigit(text.charAt(found + 1));
                  if (breakAt < found && allowed) {
                     breakAt = found;
                  }
               }

               if (breakAt != -1 && breakAt > start && breakAt < end) {
                  end = breakAt;
                  // A space break ends the line before the space and skips it; a '@' or '-' stays
                  // at the end of the line it breaks.
                  if (text.charAt(breakAt) == ' ') {
                     broken = 1;
                  } else {
                     broken = 0;
                     ++end;
                  }
               }
            }

            if (lines != null) {
               lines[count] = (short)start;
               lines[count + 1] = (short)(end - start);
            }

            // Each line adds two entries; an empty string adds none, giving a line count of 0.
            count += 2;
         }

         // After the counting pass, lines is sized from count, twice the line count, so the second
         // pass can fill it.
         if (lines == null) {
            lines = new short[count];
         }
      }

      this.offsets = lines;
      return this.getLineCount();
   }

   public int getLineCount() {
      return this.offsets.length >> 1;
   }

   public int getLineStep() {
      // spacing is 0 after reset, so the step is then just the font height.
      return this.lineHeight + this.spacing;
   }

   public void reset() {
      this.text = null;
      this.spacing = 0;
      this.lineHeight = 0;
      this.maxWidth = 0;
      this.font = null;
      this.offsets = new short[0];
      this.breakChars = BREAK_CHARS;
   }
}
