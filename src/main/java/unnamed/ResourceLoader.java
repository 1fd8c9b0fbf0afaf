/*
 * Static helpers fetch resources by id through one shared ResourceArchive and turn them into
 * sprite frames, images, byte arrays, streams or archive readers. Sprite decoding reads a header
 * and a packed per-frame field table into Frame objects, reusing the static flags, codes and
 * values arrays on every call, so two decodes must not overlap. swapPalette locates PNG palette
 * bytes through findChunk, which reports their position in chunkOffset.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ResourceLoader {
   private static final ResourceArchive cache = new ResourceArchive();
   static boolean[] flags;
   static byte[] codes;
   static short[] values;
   private static char imageId;
   private static int chunkOffset;

   private ResourceLoader() {
   }

   public static Frame[] loadSpritesById(int id) {
      return loadSprites(id, null);
   }

   public static Frame[] loadSprites(int id, byte[] palette) {
      return decodeSprites(id, palette, openStream(id), null);
   }

   private static Frame[] decodeSprites(int id, byte[] palette, DataInputStream stream, DataInputStream frameStream) {
      try {
         // The id's top six bits are ORed onto the char read from the stream.
         imageId = (char)(stream.readChar() | id & '\ufc00');
         stream.readByte();
         // The stored length less four gives the table size; the two chars read next come before
         // the table.
         byte[] table = new byte[stream.readShort() - 4];
         char flagBits = stream.readChar();
         char header = stream.readChar();
         int shift = 0;
         stream.readFully(table);
         if (flags == null) {
            touch();
            flags = new boolean[20];
            codes = new byte[10];
            values = new short[10];
         }

         int mask = 32768;

         int index;
         for(index = 0; index < 4; ++index) {
            // The top four header bits go to flags 16 to 19, highest first; the low twelve bits
            // are the frame count, at most 4095.
            flags[16 + index] = (header & mask) != 0;
            mask >>= 1;
         }

         int count = header & 4095;

         for(index = 0; index < 16; ++index) {
            // Flags 0 to 15 are the inverted bits of flagBits: a cleared bit means true.
            flags[index] = (flagBits >> index & 1) == 0;
         }

         // Each field code: 0 = absent, 1 = one byte, 2 = two bytes per frame
         int flagIndex = 5;
         index = 0;

         // Groups 0, 1 and 2 hold 2, 4 and 4 fields, ten codes in all; a group's fields are
         // present when flags[group] is set, and each present field takes the next size flag from
         // index 5 on.
         for(int group = 0; group < 3; ++group) {
            int groupSize = group == 0 ? 2 : 4;

            for(int slot = 0; slot < groupSize; ++slot) {
               codes[index++] = flags[group] ? (flags[flagIndex++] ? (byte)2 : (byte)1) : 0;
            }
         }

         touch();
         Frame[] frames = new Frame[count];

         int frame;
         for(frame = 0; frame < count; ++frame) {
            frames[frame] = new Frame();
         }

         Frame.loadFrames(frames, imageId, palette, frameStream);
         int offset = 0;

         // Fields are stored column by column: all frames of a field, then the next field
         for(frame = 0; frame < count; ++frame) {
            offset = 0;

            for(int field = 0; field < values.length; ++field) {
               int value = 0;
               shift = codes[field] - 1;
               if (shift >= 0) {
                  // offset is where this field's column starts and each entry is 1 << shift bytes;
                  // with 3 frames, a one-byte field 0 and a two-byte field 1, frame 1 reads field
                  // 0 at 1 and field 1 at 3 + 2 = 5.
                  int position = offset + (frame << shift);
                  if (shift == 0) {
                     value = table[position];
                     // One-byte values stay signed for fields 0, 1, 6 and 7 and read as 0 to 255
                     // for the rest.
                     if (field > 1 && field != 6 && field != 7) {
                        value &= 255;
                     }
                  } else {
                     value = (table[position] & 255) << 8 | table[position + 1] & 255;
                  }

                  // Skips the remaining count - frame entries to reach the next field's column.
                  offset = position + (count - frame << shift);
               }

               values[field] = (short)value;
            }

            frames[frame].readFromData(values);
         }

         return frames;
      } catch (Exception e) {
         return null;
      }
   }

   public static Image createImage(byte[] data, int offset, int length) {
      touch();
      Image image = Image.createImage(data, offset, length);
      touch();
      return image;
   }

   public static Image getImage(int id, byte[] palette) {
      return cache.loadImage(id, palette);
   }

   // Swaps the PNG palette bytes in place with the given replacement bytes
   public static void swapPalette(byte[] data, int offset, byte[] palette) {
      if (palette != null) {
         DataInputStream stream = wrapStream(data, offset, data.length - offset);

         try {
            if (findChunk(stream) != -1) {
               int index = 0;

               // Afterwards palette holds the bytes that were in data, so calling again with the
               // same array undoes the swap.
               for(int position = offset + chunkOffset; index < palette.length; ++position) {
                  byte swapped = data[position];
                  data[position] = palette[index];
                  palette[index++] = swapped;
               }
            }
         } catch (Exception e) {
         }
      }

   }

   // Returns the length of the PLTE chunk, or -1 if IDAT comes first
   private static int findChunk(DataInputStream stream) throws IOException {
      // After the 8-byte PNG signature, chunkOffset counts bytes from the start of the PNG data
      // and ends just past the last chunk header read.
      stream.skipBytes(8);
      chunkOffset = 8;
      int result = -1;

      while(true) {
         int length = stream.readInt();
         int type = stream.readInt();
         chunkOffset += 8;
         if (1347179589 == type) {
            result = length;
            break;
         }

         if (1229278788 == type) {
            break;
         }

         // Skips the chunk data plus its 4-byte CRC; with neither chunk present, readInt fails at
         // the end and swapPalette swallows the exception.
         stream.skipBytes(length + 4);
         chunkOffset += length + 4;
      }

      return result;
   }

   public static byte[] getBytes(int id) {
      return cache.readBytes(id);
   }

   public static DataInputStream openStream(int id) {
      DataInputStream stream = cache.openStream(id);
      if (stream.markSupported()) {
         stream.mark(0);
      }

      return stream;
   }

   public static byte getType(int id) {
      return cache.getType(id);
   }

   public static int getSize(int id) {
      return cache.getSize(id);
   }

   public static void releaseCache() {
      cache.reset();
   }

   public static SpriteSheet loadSpriteSheet(int id) {
      return SpriteSheet.load(id);
   }

   public static DataInputStream wrapStream(byte[] data, int offset, int length) {
      return new DataInputStream(new ByteArrayInputStream(data, offset, length));
   }

   public static ArchiveReader openArchive(int id) {
      DataInputStream stream = openStream(id);
      int size = getSize(id);
      return new ArchiveReader(stream, size);
   }

   public static void touch() {
   }
}
