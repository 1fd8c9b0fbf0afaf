/*
 * Keeps a reference-counted cache of image frame arrays and sprite sheets, keyed by resource id in
 * the two rows of slotIds (row 0 for images, row 1 for sheets). acquire loads an id only on first
 * use and otherwise raises its count; release lowers the count and frees the entry at zero. New
 * entries always go to index usedCount, and a sheet loaded in the same call as an image gets that
 * image's frames as its parts. The constructor must run before any static method, because it
 * creates the arrays they use.
 */
package unnamed;

public class SoundSlotTable {
   public static int capacity;
   public static int growStep;
   public static Frame[][] imageFrames;
   public static int[] imageRefCounts;
   public static SpriteSheet[] sheets;
   public static int[] sheetRefCounts;
   public static int[][] slotIds;
   private static int usedCount;
   /**
    * Slot indices from the most recent acquire, or -1 for an id passed as -1; getLastImageSlot and
    * getLastSheetSlot expose them for a later release.
    */
   private static int lastImageSlot;
   private static int lastSheetSlot;

   public SoundSlotTable() {
      capacity = 5;
      growStep = capacity;
      imageFrames = new Frame[capacity][];
      imageRefCounts = new int[capacity];
      sheets = new SpriteSheet[capacity];
      sheetRefCounts = new int[capacity];
      slotIds = new int[2][capacity];
      lastImageSlot = -1;
      lastSheetSlot = -1;
      usedCount = 0;
      lastImageSlot = -1;
      lastSheetSlot = -1;

      for(int i = 0; i < capacity; ++i) {
         imageRefCounts[i] = 0;
         sheetRefCounts[i] = 0;
      }

   }

   // Returns the slot already holding id in the given row, or usedCount if none does.
   private static int findSlot(int row, int id) {
      int slot = -1;

      // The loop does not stop at a match, so if an id is stored twice the highest index is
      // returned.
      for(int i = 0; i < usedCount; ++i) {
         if (slotIds[row][i] == id) {
            slot = i;
         }
      }

      if (slot == -1) {
         slot = usedCount;
      }

      return slot;
   }

   /**
    * Example on an empty table: acquire(A, B) loads both into index 0 and usedCount becomes 1.
    * acquire(A, C) then finds A at 0 and raises its count to 2, loads C into index 1 with A's
    * frames, and usedCount becomes 2.
    */
   public static void acquire(int imageId, int sheetId) {
      if (imageId != -1) {
         lastImageSlot = findSlot(0, imageId);
         if (lastImageSlot == usedCount) {
            imageFrames[usedCount] = ResourceLoader.loadSpritesById(imageId);
            slotIds[0][usedCount] = imageId;
            ResourceLoader.releaseCache();
         }

         imageRefCounts[lastImageSlot]++;
      } else {
         lastImageSlot = -1;
      }

      if (sheetId != -1) {
         lastSheetSlot = findSlot(1, sheetId);
         if (lastSheetSlot == usedCount) {
            sheets[usedCount] = ResourceLoader.loadSpriteSheet(sheetId);
            if (lastImageSlot != -1)
               sheets[usedCount].setParts(imageFrames[lastImageSlot]);
            slotIds[1][usedCount] = sheetId;
            ResourceLoader.releaseCache();
         }

         sheetRefCounts[lastSheetSlot]++;
      } else {
         lastSheetSlot = -1;
      }

      // usedCount advances once per call that created an entry, even if both image and sheet were
      // new, because the two share index usedCount.
      if (lastImageSlot == usedCount || lastSheetSlot == usedCount) {
         ++usedCount;
      }

      // Growing as soon as usedCount reaches capacity keeps index usedCount valid for the next
      // acquire.
      if (usedCount == capacity) {
         grow();
      }

   }

   /**
    * The step is half the capacity, held between 5 and 15. Example: capacity 5 gives a step of 5
    * and a new capacity of 10; 10 gives 15; 40 gives a step of 15 and 55. Existing entries and
    * counts are copied, and new counts start at 0.
    */
   private static void grow() {
      growStep = Math.max(Math.min(15, capacity / 2), 5);
      Frame[][] newImageFrames = new Frame[capacity + growStep][];
      System.arraycopy(imageFrames, 0, newImageFrames, 0, capacity);
      imageFrames = newImageFrames;
      int[] newImageRefCounts = new int[capacity + growStep];

      for(int i = 0; i < capacity + growStep; ++i) {
         if (i < capacity) {
            newImageRefCounts[i] = imageRefCounts[i];
         } else {
            newImageRefCounts[i] = 0;
         }
      }

      imageRefCounts = newImageRefCounts;
      SpriteSheet[] newSheets = new SpriteSheet[capacity + growStep];
      System.arraycopy(sheets, 0, newSheets, 0, capacity);
      sheets = newSheets;
      int[] newSheetRefCounts = new int[capacity + growStep];

      for(int i = 0; i < capacity + growStep; ++i) {
         if (i < capacity) {
            newSheetRefCounts[i] = sheetRefCounts[i];
         } else {
            newSheetRefCounts[i] = 0;
         }
      }

      sheetRefCounts = newSheetRefCounts;
      int[][] newSlotIds = new int[2][capacity + growStep];
      System.arraycopy(slotIds[0], 0, newSlotIds[0], 0, capacity);
      System.arraycopy(slotIds[1], 0, newSlotIds[1], 0, capacity);
      slotIds = newSlotIds;
      capacity += growStep;
   }

   public static int getLastImageSlot() {
      return lastImageSlot;
   }

   public static int getLastSheetSlot() {
      return lastSheetSlot;
   }

   /**
    * A slot of -1 is skipped. At zero the entry is dropped and its id set to -1, so findSlot no
    * longer matches it; usedCount is not lowered, so that index is not handed out again.
    */
   public static void release(int imageSlot, int sheetSlot) {
      if (imageSlot != -1) {
         imageRefCounts[imageSlot]--;
         if (imageRefCounts[imageSlot] == 0) {
            imageFrames[imageSlot] = null;
            slotIds[0][imageSlot] = -1;
         }
      }

      if (sheetSlot != -1) {
         sheetRefCounts[sheetSlot]--;
         if (sheetRefCounts[sheetSlot] == 0) {
            sheets[sheetSlot] = null;
            slotIds[1][sheetSlot] = -1;
         }
      }

   }

   /**
    * Empties every entry and count and sets all ids to -1, but keeps the current array sizes and
    * capacity.
    */
   public static void reset() {
      lastImageSlot = -1;
      lastSheetSlot = -1;

      int i;
      for(i = 0; i < capacity; ++i) {
         imageFrames[i] = null;
         imageRefCounts[i] = 0;
         sheets[i] = null;
         sheetRefCounts[i] = 0;
      }

      for(i = 0; i < slotIds.length; ++i) {
         for(int j = 0; j < slotIds[i].length; ++j) {
            slotIds[i][j] = -1;
         }
      }

      usedCount = 0;
   }

   /**
    * Unlike reset, also drops the frame and sheet arrays themselves and returns capacity and
    * growStep to 5.
    */
   public static void clearAll() {
      int i;
      if (imageFrames != null) {
         for(i = 0; i < imageFrames.length; ++i) {
            if (imageFrames[i] != null) {
               imageFrames[i] = null;
            }
         }

         imageFrames = null;
      }

      for(i = 0; i < imageRefCounts.length; ++i) {
         imageRefCounts[i] = 0;
      }

      if (sheets != null) {
         for(i = 0; i < sheets.length; ++i) {
            if (sheets[i] != null) {
               sheets[i] = null;
            }
         }

         sheets = null;
      }

      for(i = 0; i < sheetRefCounts.length; ++i) {
         sheetRefCounts[i] = 0;
      }

      for(i = 0; i < slotIds.length; ++i) {
         for(int j = 0; j < slotIds[i].length; ++j) {
            slotIds[i][j] = -1;
         }
      }

      capacity = 5;
      growStep = capacity;
      lastImageSlot = -1;
      lastSheetSlot = -1;
      usedCount = 0;
   }
}
