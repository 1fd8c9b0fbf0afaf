package unnamed;

public class SoundSlotTable {
   public static int capacity;
   public static int growStep;
   public static Frame[][] slotHandles;
   public static int[] refCounts;
   public static SpriteSheet[] playerSlots;
   public static int[] playerRefCounts;
   public static int[][] slotIds;
   private static int usedCount;
   private static int lastImageSlot;
   private static int lastSheetSlot;

   public SoundSlotTable() {
      capacity = 5;
      growStep = capacity;
      slotHandles = new Frame[capacity][];
      refCounts = new int[capacity];
      playerSlots = new SpriteSheet[capacity];
      playerRefCounts = new int[capacity];
      slotIds = new int[2][capacity];
      lastImageSlot = -1;
      lastSheetSlot = -1;
      usedCount = 0;
      lastImageSlot = -1;
      lastSheetSlot = -1;

      for(int i = 0; i < capacity; ++i) {
         refCounts[i] = 0;
         playerRefCounts[i] = 0;
      }

   }

   // Returns the slot already holding id in the given row, or usedCount if none does.
   private static int findSlot(int row, int id) {
      int slot = -1;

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

   public static void acquire(int imageId, int sheetId) {
      if (imageId != -1) {
         lastImageSlot = findSlot(0, imageId);
         if (lastImageSlot == usedCount) {
            slotHandles[usedCount] = ResourceLoader.loadSpritesById(imageId);
            slotIds[0][usedCount] = imageId;
            ResourceLoader.releaseCache();
         }

         refCounts[lastImageSlot]++;
      } else {
         lastImageSlot = -1;
      }

      if (sheetId != -1) {
         lastSheetSlot = findSlot(1, sheetId);
         if (lastSheetSlot == usedCount) {
            playerSlots[usedCount] = ResourceLoader.getEntry(sheetId);
            if (lastImageSlot != -1)
               playerSlots[usedCount].setParts(slotHandles[lastImageSlot]);
            slotIds[1][usedCount] = sheetId;
            ResourceLoader.releaseCache();
         }

         playerRefCounts[lastSheetSlot]++;
      } else {
         lastSheetSlot = -1;
      }

      if (lastImageSlot == usedCount || lastSheetSlot == usedCount) {
         ++usedCount;
      }

      if (usedCount == capacity) {
         grow();
      }

   }

   private static void grow() {
      growStep = Math.max(Math.min(15, capacity / 2), 5);
      Frame[][] newHandles = new Frame[capacity + growStep][];
      System.arraycopy(slotHandles, 0, newHandles, 0, capacity);
      slotHandles = newHandles;
      int[] newRefCounts = new int[capacity + growStep];

      for(int i = 0; i < capacity + growStep; ++i) {
         if (i < capacity) {
            newRefCounts[i] = refCounts[i];
         } else {
            newRefCounts[i] = 0;
         }
      }

      refCounts = newRefCounts;
      SpriteSheet[] newSheets = new SpriteSheet[capacity + growStep];
      System.arraycopy(playerSlots, 0, newSheets, 0, capacity);
      playerSlots = newSheets;
      int[] newSheetRefCounts = new int[capacity + growStep];

      for(int i = 0; i < capacity + growStep; ++i) {
         if (i < capacity) {
            newSheetRefCounts[i] = playerRefCounts[i];
         } else {
            newSheetRefCounts[i] = 0;
         }
      }

      playerRefCounts = newSheetRefCounts;
      int[][] newSlotIds = new int[2][capacity + growStep];
      System.arraycopy(slotIds[0], 0, newSlotIds[0], 0, capacity);
      System.arraycopy(slotIds[1], 0, newSlotIds[1], 0, capacity);
      slotIds = newSlotIds;
      capacity += growStep;
   }

   public static int getLastImageSlot() {
      return lastImageSlot;
   }

   public static int getLastSoundSlot() {
      return lastSheetSlot;
   }

   public static void release(int imageSlot, int sheetSlot) {
      if (imageSlot != -1) {
         refCounts[imageSlot]--;
         if (refCounts[imageSlot] == 0) {
            slotHandles[imageSlot] = null;
            slotIds[0][imageSlot] = -1;
         }
      }

      if (sheetSlot != -1) {
         playerRefCounts[sheetSlot]--;
         if (playerRefCounts[sheetSlot] == 0) {
            playerSlots[sheetSlot] = null;
            slotIds[1][sheetSlot] = -1;
         }
      }

   }

   public static void reset() {
      lastImageSlot = -1;
      lastSheetSlot = -1;

      int i;
      for(i = 0; i < capacity; ++i) {
         slotHandles[i] = null;
         refCounts[i] = 0;
         playerSlots[i] = null;
         playerRefCounts[i] = 0;
      }

      for(i = 0; i < slotIds.length; ++i) {
         for(int j = 0; j < slotIds[i].length; ++j) {
            slotIds[i][j] = -1;
         }
      }

      usedCount = 0;
   }

   public static void clearAll() {
      int i;
      if (slotHandles != null) {
         for(i = 0; i < slotHandles.length; ++i) {
            if (slotHandles[i] != null) {
               slotHandles[i] = null;
            }
         }

         slotHandles = null;
      }

      for(i = 0; i < refCounts.length; ++i) {
         refCounts[i] = 0;
      }

      if (playerSlots != null) {
         for(i = 0; i < playerSlots.length; ++i) {
            if (playerSlots[i] != null) {
               playerSlots[i] = null;
            }
         }

         playerSlots = null;
      }

      for(i = 0; i < playerRefCounts.length; ++i) {
         playerRefCounts[i] = 0;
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
