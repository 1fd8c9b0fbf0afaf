/*
 * Loads a packed sprite description from a resource stream and answers geometry and drawing
 * queries on it. load fills parallel arrays in stream order: frame headers that reference packed
 * parts, groups of flipped frame placements, per-group typed rectangles and frame durations. Small
 * values take one byte, with an escape to a 16-bit read. Packed ints keep a 10-bit index in the
 * top bits and two signed 10-bit offsets below, decoded by shifting left and then
 * arithmetic-shifting right. getFrame and getFrameHeader build SpriteFrame objects on first use
 * and cache them, with bounding boxes computed through the mirror helpers for flips and axis
 * swaps.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class SpriteSheet
{
  int resourceId;
  Frame[] parts;
  /**
   * Per header: the start into partData in bits 16 and up, a 6-bit value in bits 10-15, and the
   * part count in the low 10 bits.
   */
  int[] frameHeaders;
  int[] frameFlags;
  byte[] partIds;
  int[] partData;
  char[] groupStarts;
  /**
   * Per group: the start into flipCodes in bits 16 and up, the rectangle count in bits 8-15, and
   * the placement count in the low 8 bits.
   */
  int[] groupInfo;
  /**
   * Frame index in the top 10 bits, signed offsets in bits 12-21 and 2-11, and a 2-bit flip in the
   * low bits.
   */
  int[] flipCodes;
  /**
   * Signed x in the top 11 bits, signed y in bits 10-20, and width in the low 10 bits.
   */
  int[] partOffsets;
  /**
   * Height in bits 6 and up, and the type identifier in the low 5 bits.
   */
  char[] partFlags;
  char[] frameDurations;
  private SpriteFrame[] groupCache;
  private SpriteFrame[] headerCache;
  /**
   * Shared output buffer, overwritten on every cache miss.
   */
  private static int[] scratchBounds = new int[4];
  private static DataInputStream input;

  SpriteSheet()
    {
    }

  SpriteFrame getFrameHeader(int index)
    {
      // The cache is created on first use, sized to the loaded header count.
      if (this.headerCache == null)
      {
        this.headerCache = new SpriteFrame[getHeaderCount()];
      }
      SpriteFrame spriteFrame = this.headerCache[index];
      if (spriteFrame == null)
      {
        computeHeaderBounds(index, 0, scratchBounds);
        spriteFrame = new SpriteFrame(this, -index, scratchBounds);
        this.headerCache[index] = spriteFrame;
      }
      return spriteFrame;
    }

  public SpriteFrame getFrame(int index)
    {
      if (this.groupCache == null)
      {
        this.groupCache = new SpriteFrame[getGroupCount()];
      }
      SpriteFrame spriteFrame = this.groupCache[index];
      if (spriteFrame == null)
      {
        computeGroupBounds(index, 0, scratchBounds);
        spriteFrame = new SpriteFrame(this, index, scratchBounds);
        this.groupCache[index] = spriteFrame;
      }
      return spriteFrame;
    }

  public void computeHeaderBounds(int index, int mode, int[] bounds)
    {
      int count = getPartCount(index);
      // With no parts these extremes survive the loop, so width and height come out as 0 while x
      // and y stay at Integer.MAX_VALUE.
      int minX = 2147483647;
      int minY = 2147483647;
      int maxX = -2147483648;
      int maxY = -2147483648;
      int start = frameHeaders[index] >>> 16;
      for (int i = 0;
           i < count;)
      {
        int part = partData[start + i];
        i++;
        int groupIndex = part >>> 22;
        int dx = part << 10 >> 22;
        int dy = part << 20 >> 22;
        SpriteFrame spriteFrame = getFrame(groupIndex);
        int left = spriteFrame.getLeft(mode);
        int top = spriteFrame.getTop(mode);
        int x;
        int y;
        // For flipped modes the offset alone is mirrored with zero size and then added to the
        // flipped group's corner.
        if (mode != 0)
        {
          x = left + mirrorX(dx, dy, 0, 0, mode);
          y = top + mirrorY(dx, dy, 0, 0, mode);
        }
        else
        {
          x = left + dx;
          y = top + dy;
        }
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        maxX = Math.max(maxX, x + spriteFrame.getWidth(mode));
        maxY = Math.max(maxY, y + spriteFrame.getHeight(mode));
      }
      // Written only after the loop, so getFrame refilling the shared buffer inside the loop does
      // not disturb these results.
      bounds[0] = minX;
      bounds[1] = minY;
      bounds[2] = ((minX == 2147483647) && (maxX == -2147483648) ? 0 : maxX - minX);
      bounds[3] = ((minY == 2147483647) && (maxY == -2147483648) ? 0 : maxY - minY);
    }

  public void computeGroupBounds(int index, int mode, int[] bounds)
    {
      int group = groupInfo[index];
      int start = group >>> 16;
      int end = start + (group & 0xFF);
      int minX = 2147483647;
      int minY = 2147483647;
      int maxX = -2147483648;
      int maxY = -2147483648;
      for (int i = start;
           i < end;)
      {
        int info = flipCodes[(i++)];
        // & binds before ^, so the part's own 2-bit flip is combined with the requested mode.
        int frameMode = mode ^ info & 0x3;
        Frame frame = parts[(info >>> 22)];
        int srcX = frame.offsetX + (info << 10 >> 22);
        int srcY = frame.offsetY + (info << 20 >> 22);
        int left = mirrorX(srcX, srcY, frame.width, frame.height, frameMode);
        int top = mirrorY(srcX, srcY, frame.width, frame.height, frameMode);
        // Mode bit 0x4 swaps the axes, so width and height trade places.
        int right = left + ((frameMode & 0x4) == 0 ? frame.width : frame.height);
        int bottom = top + ((frameMode & 0x4) == 0 ? frame.height : frame.width);
        minX = Math.min(minX, left);
        minY = Math.min(minY, top);
        maxX = Math.max(maxX, right);
        maxY = Math.max(maxY, bottom);
      }
      bounds[0] = minX;
      bounds[1] = minY;
      bounds[2] = ((minX == 2147483647) && (maxX == -2147483648) ? 0 : maxX - minX);
      bounds[3] = ((minY == 2147483647) && (maxY == -2147483648) ? 0 : maxY - minY);
    }

  public int collectParts(int groupIndex, int rotationMode, int[] output, int partType)
    {
      int index = groupStarts[groupIndex];
      int end = index + (groupInfo[groupIndex] >> 8 & 0xFF);
      int written = 0;
      for (int i = 0;
           ((index < end) && (i + 4 < output.length));)
      {
        int offset = partOffsets[index];
        int baseX = offset >> 21;
        int baseY = offset << 11 >> 21;
        int width = offset & 0x3FF;
        int info = partFlags[(index++)];
        int height = info >> 6;
        int identifier = info & 0x1F;
        // A negative partType accepts every identifier.
        if ((partType < 0) || (identifier == partType))
        {
          written++;
          // Axis-swapping modes go through the mirror helpers and then swap width and height;
          // other modes mirror in place, with bit 0x2 mirroring x and bit 0x1 mirroring y.
          if ((rotationMode & 0x4) != 0)
          {
            output[(i++)] = (short)mirrorX(baseX, baseY, width, height, rotationMode);
            output[(i++)] = (short)mirrorY(baseX, baseY, width, height, rotationMode);
            int temp = width;
            width = height;
            height = temp;
          }
          else
          {
            if ((rotationMode & 0x2) != 0)
                baseX = -(baseX + width);
            if ((rotationMode & 0x1) != 0)
                baseY = -(baseY + height);
            output[(i++)] = (short)baseX;
            output[(i++)] = (short)baseY;
          }
          output[(i++)] = (short)width;
          output[(i++)] = (short)height;
          output[(i++)] = (short)identifier;
        }
      }
      // The count is of rectangles, not of ints written.
      return written;
    }

  public int getHeaderCount()
    {
      return this.frameHeaders.length;
    }

  public int getGroupCount()
    {
      return this.groupInfo.length;
    }

  public int getPartCount(int groupIndex)
    {
      return this.frameHeaders[groupIndex] & 0x3FF;
    }

  public void paintGroup(Graphics graphics, int groupIndex, int x, int y, int rotationMode)
    {
      int data = groupInfo[groupIndex];
      int startIndex = data >>> 16;
      int endIndex = startIndex + (data & 0xFF);
      for (int index = startIndex;
           index < endIndex;)
      {
        int info = flipCodes[(index++)];
        int offsetX = info << 10 >> 22;
        int offsetY = info << 20 >> 22;
        Frame frame = parts[(info >>> 22)];
        // The part offset is added to the shared Frame for this draw only and removed afterwards,
        // so later draws see the base offset.
        frame.offsetX += offsetX;
        frame.offsetY += offsetY;
        frame.draw(graphics, x, y, info & 0x3 ^ rotationMode);
        frame.offsetX -= offsetX;
        frame.offsetY -= offsetY;
      }
    }

  public void setParts(Frame[] frameArray)
    {
      this.parts = frameArray;
    }

  static SpriteSheet load(int resourceIndex)
    {
      SpriteSheet sheet = new SpriteSheet();
      try
      {
        DataInputStream inputStream = ResourceLoader.openStream(resourceIndex);
        SpriteSheet.input = inputStream;
        sheet.resourceId = resourceIndex;
        // The leading byte is skipped.
        inputStream.read();
        int entryCount = inputStream.readChar();
        sheet.frameHeaders = new int[entryCount];
        sheet.frameFlags = new int[entryCount];
        // Headers come first: offsets and counts, then a 6-bit value per header placed in bits
        // 10-15.
        int total = readOffsets(sheet.frameHeaders);
        for (int i = 0; i < entryCount; i++)
            sheet.frameHeaders[i] |= (readSignedVar() & 0x3F) << 10;
        sheet.partIds = new byte[total];
        sheet.partData = new int[total];
        for (int i = 0; i < total; i++)
        {
          int encoded = readUnsignedVar();
          // The low byte becomes the id; the bits above go into partData before readPacked ORs in
          // the packed fields.
          sheet.partIds[i] = (byte)encoded;
          sheet.partData[i] = (encoded >> 8);
        }
        readPacked(sheet.partData);
        entryCount = inputStream.readChar();
        sheet.groupStarts = new char[entryCount];
        sheet.groupInfo = new int[entryCount];
        total = readOffsets(sheet.groupInfo);
        sheet.flipCodes = new int[total];
        int shift = 0;
        int currentByte = 0;
        // Flip codes take 2 bits each, four per byte from the high bits down, so 0b11100100 gives
        // 3, 2, 1, 0.
        for (int i = 0; i < total; i++)
        {
          if (shift == 0)
          {
            currentByte = readUnsignedVar();
            shift = 8;
          }
          shift -= 2;
          sheet.flipCodes[i] = (currentByte >> shift & 0x3);
        }
        readPacked(sheet.flipCodes);
        total = 0;
        for (int i = 0; i < entryCount; i++)
        {
          int encoded = readUnsignedVar();
          // The rectangle count goes into bits 8-15, and groupStarts holds the running total as
          // each group's first rectangle.
          sheet.groupInfo[i] |= encoded << 8;
          sheet.groupStarts[i] = (char)total;
          total += encoded;
        }
        sheet.partOffsets = new int[total];
        sheet.partFlags = new char[total];
        // Rectangle fields arrive column by column: all x values, then all y, widths, heights and
        // identifiers.
        for (int i = 0; i < total;)
            sheet.partOffsets[(i++)] = (readSignedVar() << 21);
        for (int i = 0; i < total;)
            sheet.partOffsets[(i++)] |= readSignedVar() << 21 >>> 11;
        for (int i = 0; i < total;)
            sheet.partOffsets[(i++)] |= readUnsignedVar();
        for (int i = 0; i < total;)
            sheet.partFlags[(i++)] = (char)(readUnsignedVar() << 6);
        for (int i = 0; i < total;)
            sheet.partFlags[(i++)] |= (char)readUnsignedVar();
        entryCount = inputStream.readChar();
        sheet.frameDurations = new char[entryCount];
        for (int i = 0; i < entryCount; i++)
            sheet.frameDurations[i] = (char)readUnsignedVar();
      }
      catch (Exception ex)
      {
      }
      // Also reached after a failed read, in which case the arrays after that point are left
      // unfilled; the static stream is dropped either way.
      SpriteSheet.input = null;
      return sheet;
    }

  private static int readUnsignedVar() throws IOException
    {
      int value = SpriteSheet.input.read();
      // 255 escapes to a following 16-bit unsigned value.
      if (value == 255)
      {
        value = SpriteSheet.input.readChar();
      }
      return value;
    }

  private static int readSignedVar() throws IOException
    {
      byte value = SpriteSheet.input.readByte();
      // -128 escapes to a following signed 16-bit value.
      if (value == -128)
      {
        return SpriteSheet.input.readShort();
      }
      return value;
    }

  private static int readOffsets(int[] entries) throws IOException {
      int offset = 0;
      for (int i = 0; i < entries.length;) {
          int value = readUnsignedVar();
          // Each entry keeps its running start in the high 16 bits: counts 3 and 2 give 3 and
          // 0x30002, and the method returns 5.
          entries[(i++)] = offset << 16 | value;
          offset += value;
      }
      return offset;
  }

  // Packs a 10-bit index and two signed 10-bit offsets above the low two bits.
  private static void readPacked(int[] entries) throws IOException {
      int iterations = entries.length;
      for (int i = 0; i < iterations; ) {
          i++;
          entries[(i - 1)] |= readUnsignedVar() << 22;
      }
      for (int i = 0; i < iterations; ) {
          i++;
          entries[(i - 1)] |= readSignedVar() << 22 >>> 10;
      }
      for (int i = 0; i < iterations; ) {
          i++;
          entries[(i - 1)] |= readSignedVar() << 22 >>> 20;
      }
  }

  public static int mirrorX(int x, int y, int width, int height, int rotationMode)
    {
      int posX;
      // Mode bit 0x4 swaps axes, taking x from y and mirroring through bit 0x1; otherwise bit 0x2
      // mirrors x. Example: x 3, width 10 and mode 2 give -13.
      if ((rotationMode & 0x4) != 0) posX = (rotationMode & 0x1) == 0 ? y : -(y + height); else
                                         posX = (rotationMode & 0x2) == 0 ? x : -(x + width);
      return posX;
    }

  public static int mirrorY(int x, int y, int width, int height, int rotationMode)
    {
      int posY;
      // Counterpart of mirrorX: under bit 0x4, y comes from x and is mirrored through bit 0x2;
      // otherwise bit 0x1 mirrors y.
      if ((rotationMode & 0x4) != 0) posY = (rotationMode & 0x2) == 0 ? x : -(x + width); else
                                         posY = (rotationMode & 0x1) == 0 ? y : -(y + height);
      return posY;
    }
}
