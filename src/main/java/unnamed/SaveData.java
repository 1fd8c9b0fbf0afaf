/*
 * Keeps progress and settings in static fields and moves them to and from records 0 and 1 through
 * GameEngine2's shared read and write buffers. Constructing it loads both; a missing record is
 * replaced by defaults and written back at once. Record 0 holds weapons, coins and level arrays,
 * record 1 the sound flag and high score.
 */
package unnamed;

public class SaveData {
    public GameEngine2 recordStore = GameEngine.canvas;
    public static byte[] mainData, settingsData;
    
    public static int stage;
    public static boolean firstRun;

    public static boolean soundOn;
    public static int highScore;

    public static int coins;
    public static int primaryWeapon;
    public static int secondaryWeapon;
    
    public static int[] stageLevels = new int[8];
    public static int[] primaryLevels = new int[5];
    public static int[] secondaryLevels = new int[8];

    public SaveData() {
        loadMainData();
        loadSettings();
    }

    /**
     * stage and firstRun are never written to a record, so their values come only from here. The
     * first primary and secondary weapons start at level 1 and the rest at 0, while every stage
     * starts at level 1.
     */
    public static void resetState() {
        stage = 1;
        firstRun = true;
        primaryWeapon = 0;
        secondaryWeapon = 0;
        coins = 0;
        primaryLevels[0] = 1;
        for(int i = 1; i < primaryLevels.length; i++)
            primaryLevels[i] = 0;
        secondaryLevels[0] = 1;
        for(int i = 1; i < secondaryLevels.length; i++)
            secondaryLevels[i] = 0;
        
        for (int i = 0; i < stageLevels.length; i++)
            stageLevels[i] = 1;
    }

    public void loadMainData() {
        // Fields are read back by position, so this order must match saveMainData exactly.
        mainData = recordStore.readRecord(0);

        if (mainData != null) {
            GameEngine2.readBuffer = mainData;
            GameEngine2.readPos = 0;
            primaryWeapon = GameEngine2.readInt();
            secondaryWeapon = GameEngine2.readInt();
            coins = GameEngine2.readInt();
            
            for(int i = 0; i < primaryLevels.length; i++)
                primaryLevels[i] = GameEngine2.readInt();
            for(int i = 0; i < secondaryLevels.length; i++)
                secondaryLevels[i] = GameEngine2.readInt();
            for(int i = 0; i < stageLevels.length; i++)
                stageLevels[i] = GameEngine2.readInt();
        } else {
            resetState();
            saveMainData();
        }
    }

    public void saveMainData() {
        // 3 values plus 5, 8 and 8 levels make 24 ints that must fit this buffer; growing an array
        // means growing it too.
        mainData = new byte[96];
        GameEngine2.writeBuffer = mainData;
        GameEngine2.writePos = 0;
        GameEngine2.writeInt(primaryWeapon);
        GameEngine2.writeInt(secondaryWeapon);
        GameEngine2.writeInt(coins);
        
        for(int i = 0; i < primaryLevels.length; i++)
            GameEngine2.writeInt(primaryLevels[i]);
        for(int i = 0; i < secondaryLevels.length; i++)
            GameEngine2.writeInt(secondaryLevels[i]);
        for(int i = 0; i < stageLevels.length; i++)
            GameEngine2.writeInt(stageLevels[i]);
        
        recordStore.writeRecord(0, mainData);
    }

    public static void resetSettings() {
        soundOn = false;
        highScore = 0;
    }

    public void loadSettings() {
        settingsData = recordStore.readRecord(1);

        if (settingsData == null) {
            resetSettings();
            saveSettings();
        } else {
            GameEngine2.readBuffer = settingsData;
            GameEngine2.readPos = 0;
            soundOn = GameEngine2.readBoolean();
            highScore = GameEngine2.readInt();
        }
    }

    public void saveSettings() {
        // Must fit one writeBoolean and one writeInt, in the order loadSettings reads them.
        settingsData = new byte[6];
        GameEngine2.writeBuffer = settingsData;
        GameEngine2.writePos = 0;
        GameEngine2.writeBoolean(soundOn);
        GameEngine2.writeInt(highScore);
        recordStore.writeRecord(1, settingsData);
    }
}
