package unnamed;

public class SaveData {
    public GameEngine2 recordStore = GameEngine.canvas;
    public static byte[] mainData, settingsData;
    
    public static int stage;
    public static boolean firstRun;

    public static boolean soundOn;
    public static int highScore;

    public static int deaths;
    public static int score;
    public static int kills;
    
    public static int[] bestTimes = new int[8];
    public static int[] unlockedLevels = new int[5];
    public static int[] stars = new int[8];

    public SaveData() {
        loadMainData();
        loadSettings();
    }

    public static void resetState() {
        stage = 1;
        firstRun = true;
        score = 0;
        kills = 0;
        deaths = 0;
        unlockedLevels[0] = 1;
        for(int i = 1; i < unlockedLevels.length; i++)
            unlockedLevels[i] = 0;
        stars[0] = 1;
        for(int i = 1; i < stars.length; i++)
            stars[i] = 0;
        
        for (int i = 0; i < bestTimes.length; i++)
            bestTimes[i] = 1;
    }

    public void loadMainData() {
        mainData = recordStore.readRecord(0);

        if (mainData != null) {
            GameEngine2.readBuffer = mainData;
            GameEngine2.readPos = 0;
            score = GameEngine2.readInt();
            kills = GameEngine2.readInt();
            deaths = GameEngine2.readInt();
            
            for(int i = 0; i < unlockedLevels.length; i++)
                unlockedLevels[i] = GameEngine2.readInt();
            for(int i = 0; i < stars.length; i++)
                stars[i] = GameEngine2.readInt();
            for(int i = 0; i < bestTimes.length; i++)
                bestTimes[i] = GameEngine2.readInt();
        } else {
            resetState();
            saveMainData();
        }
    }

    public void saveMainData() {
        mainData = new byte[96];
        GameEngine2.writeBuffer = mainData;
        GameEngine2.writePos = 0;
        GameEngine2.writeInt(score);
        GameEngine2.writeInt(kills);
        GameEngine2.writeInt(deaths);
        
        for(int i = 0; i < unlockedLevels.length; i++)
            GameEngine2.writeInt(unlockedLevels[i]);
        for(int i = 0; i < stars.length; i++)
            GameEngine2.writeInt(stars[i]);
        for(int i = 0; i < bestTimes.length; i++)
            GameEngine2.writeInt(bestTimes[i]);
        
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
        settingsData = new byte[6];
        GameEngine2.writeBuffer = settingsData;
        GameEngine2.writePos = 0;
        GameEngine2.writeBoolean(soundOn);
        GameEngine2.writeInt(highScore);
        recordStore.writeRecord(1, settingsData);
    }
}
