package unnamed;

// The ship and its pods; states: 0 flying in, 1 playing, 2 boss destroyed, 3 destroyed, 4 demo or hangar.
public class Board2 extends SpriteList
{
  public static int primaryWeapon;
  public static int secondaryWeapon;
  // level 1..3 of the primary weapon; also the number of Bullet2 streams
  public static int primaryLevel;
  // shots per fan and damage per shot of what each slot fires
  public static int[] shotCounts = new int[9];
  public static int[] damageTable = new int[9];
  // coin magnet: radius of the ship times this
  public static int rangeFactor = 3;
  // homing range of a SeekerSprite per weapon level
  public static int rangeStep = 80;

  // per secondary weapon: pod shot class and direction (0 up, 1 down, 2 left, 3 right, 4/5 up-left/right)
  private static final int[] POD_SHOTS = { 0, 0, 1, 1, 2, 2, 2, 3 };
  /**
   * The left pod uses LEFT_DIRS and the right pod RIGHT_DIRS, with the same index as POD_SHOTS.
   */
  private static final int[] LEFT_DIRS = { 0, 4, 2, 1, 2, 4, 1, 0 };
  private static final int[] RIGHT_DIRS = { 0, 5, 3, 1, 3, 5, 1, 0 };
  // pod sprites, two secondary weapons per sheet
  private static final int[] POD_IMAGES = { 4113, 4113, 4112, 4112 };
  /**
   * Indexed by secondaryWeapon / 2, so weapons 0 and 1 use entry 0 and weapons 6 and 7 use entry
   * 3.
   */
  private static final int[] POD_SHEETS = { 4108, 4105, 4106, 4107 };

  private static final int START_Y = 256;
  /**
   * Milliseconds between primary shots; the timer must pass this value, not just reach it.
   */
  private static final int FIRE_DELAY = 250;
  private static final int POD_DELAY = 500;
  /**
   * Milliseconds after the boss falls during which the ship can still be steered before it leaves
   * upward.
   */
  private static final int COLLECT_TIME = 2500;
  /**
   * Milliseconds in state 3 before isFinished turns true.
   */
  private static final int DEATH_TIME = 2000;

  // arrow keys held this frame: -1, 0 or 1
  public int moveX;
  public int moveY;

  private int lives;
  private int stateTime;

  public Board2(BulletPattern pattern)
  {
    super(pattern);
    primaryWeapon = SaveData.primaryWeapon;
    secondaryWeapon = SaveData.secondaryWeapon;
    lives = 3;
    refreshLoadout();
  }

  public void allocate(int count)
  {
    // Set after super.allocate, which creates a zeroed speeds array.
    super.allocate(count);
    // pixels per second
    speeds[0] = 160;
  }

  // The ship; its pods come with it.
  public void spawnCell(int imageId, int sheetId, int anim, int x, int y)
  {
    super.spawnCell(imageId, sheetId, anim, x, y);
    // The pods go into slots 1 and 2 and are placed from slot 0, so the ship must exist first.
    refreshPods();
  }

  public void refreshLoadout()
  {
    // A level of 0 still computes as level 1 here; fire() checks the stored level. For example,
    // level 2 gives 3 shots of 30 damage.
    primaryLevel = Math.max(1, SaveData.primaryLevels[primaryWeapon]);
    int podLevel = Math.max(1, SaveData.secondaryLevels[secondaryWeapon]);
    shotCounts[0] = 2 * primaryLevel - 1;
    damageTable[0] = 10 + 10 * primaryLevel;
    for (int i = 1; i < shotCounts.length; i++)
    {
      // For example, pod level 3 gives 3 shots of 20 damage for each pod slot.
      shotCounts[i] = podLevel;
      damageTable[i] = 5 + 5 * podLevel;
    }
  }

  // Rebuilds the pods for the chosen secondary weapon.
  public void refreshPods()
  {
    // Slot 0 is the ship and stays; everything from slot 1 on is a pod.
    for (int i = 1; i < cellTotal; i++)
    {
      resetCell(i);
    }
    cellTotal = 1;
    // At secondary level 0 the ship flies alone and cellTotal stays 1.
    if (SaveData.secondaryLevels[secondaryWeapon] > 0)
    {
      for (int i = 1; i <= 2; i++)
      {
        // super, not this: the override would call refreshPods again.
        super.spawnCell(POD_IMAGES[secondaryWeapon / 2], POD_SHEETS[secondaryWeapon / 2], 0, posX[0], posY[0]);
        // the pods are not hit
        destroyed[i] = true;
      }
      placePods();
    }
  }

  public void setState(int state)
  {
    this.state = state;
    // stateTime counts from the start of each state.
    stateTime = 0;
  }

  public int getState()
  {
    return state;
  }

  public int getLives()
  {
    return lives;
  }

  // destroyed and its explosion over
  public boolean isFinished()
  {
    return state == 3 && stateTime > DEATH_TIME;
  }

  public int getRadius(int index)
  {
    return getWidth(index) / 2;
  }

  public void setSpeed(int index, int speed)
  {
    speeds[index] = speed;
  }

  public void moveLeft()
  {
    moveX = -1;
  }

  public void moveRight()
  {
    moveX = 1;
  }

  public void moveUp()
  {
    moveY = -1;
  }

  public void moveDown()
  {
    moveY = 1;
  }

  // One step toward (x, y) at the slot's speed; false once it is there.
  public boolean moveTowards(int index, int x, int y)
  {
    // For example, speed 160 and a 50 ms frame give 8 px. The last step snaps to the target
    // instead of going past it.
    int step = speeds[index] * Component.frameTime / 1000;
    int length = distance(posX[index], posY[index], x, y);
    if (length <= step)
    {
      posX[index] = x;
      posY[index] = y;
      return false;
    }
    posX[index] += (x - posX[index]) * step / length;
    posY[index] += (y - posY[index]) * step / length;
    return true;
  }

  // the blink after a hit ends: back to the plain track, and shots hit again
  public void onTrackEnd(int index)
  {
    // An odd track is the flash; it drops back to the even track below.
    if (tracks[index] % 2 == 1)
    {
      setTrack(index, tracks[index] - 1);
    }
    invulnerable[index] = false;
  }

  public void update()
  {
    // While frozen, no state time passes and nothing moves.
    if (isFrozen())
    {
      return;
    }
    stateTime += Component.frameTime;
    switch (state)
    {
    case 0:
      if (!moveTowards(0, 120, START_Y))
      {
        // With health 1, any hit costs a life.
        health[0] = 1;
        setState(1);
      }
      break;
    case 1:
      steer();
      if (health[0] <= 0)
      {
        loseLife();
      }
      // loseLife may have switched to state 3; a destroyed ship neither fires nor waits for the
      // boss.
      if (state == 1)
      {
        fire();
        if (GameScreen.bossDefeated)
        {
          setState(2);
        }
      }
      break;
    case 2:
      if (stateTime < COLLECT_TIME)
      {
        steer();
      }
      else
      {
        // Flies straight up until it is off the top of the screen.
        moveTowards(0, posX[0], -160);
      }
      break;
    // Demo or hangar: it fires but is neither steered nor checked for damage. State 3 only counts
    // time.
    case 4:
      fire();
      break;
    }
    // Key moves hold for one frame only; they must be set again each frame.
    moveX = 0;
    moveY = 0;
    // The pods follow the ship only while it is alive.
    if (!destroyed[0])
    {
      placePods();
    }
    GameScreen.playerX = posX[0];
    GameScreen.playerY = posY[0];
    for (int i = 0; i < cellTotal; i++)
    {
      placeSprite(i, posX[i], posY[i]);
      advancePart(i);
    }
  }

  private void steer()
  {
    int step = speeds[0] * Component.frameTime / 1000;
    // Keeps the whole sprite on the 240x320 screen; for example, width 32 allows x from 16 to 224.
    posX[0] = Math.max(getWidth(0) / 2, Math.min(240 - getWidth(0) / 2, posX[0] + moveX * step));
    posY[0] = Math.max(getHeight(0) / 2, Math.min(320 - getHeight(0) / 2, posY[0] + moveY * step));
  }

  private void placePods()
  {
    for (int i = 1; i < cellTotal; i++)
    {
      // Slot 1 sits to the left and slot 2 to the right, 2/3 of the ship's width away; width 30
      // gives ±20 px.
      posX[i] = posX[0] + (i == 1 ? -1 : 1) * getWidth(0) * 2 / 3;
      posY[i] = posY[0] + getHeight(0) / 4;
    }
  }

  private void loseLife()
  {
    lives--;
    if (lives > 0)
    {
      // Another life: the ship blinks on track 1 and cannot be hit until onTrackEnd.
      health[0] = 1;
      setTrack(0, 1);
      invulnerable[0] = true;
    }
    else
    {
      GameEngine.instance.onEvent(0);
      GameScreen.scorePopups.spawnAt(1, posX[0], posY[0]);
      // Last life: every slot is emptied and the ship enters state 3.
      for (int i = 0; i < cellTotal; i++)
      {
        destroyed[i] = true;
        resetCell(i);
      }
      setState(3);
    }
  }

  private void fire()
  {
    // startTimer does nothing while the timer runs; since stop is true, it restarts from 0 after
    // each shot.
    startTimer(0);
    // With a weapon level of 0 the timer still runs but nothing is fired.
    if (hasElapsed(0, FIRE_DELAY, true) && SaveData.primaryLevels[primaryWeapon] > 0)
    {
      switch (primaryWeapon)
      {
      case 0:
        effects.fireStreams(0, 0);
        break;
      case 1:
        effects.fireJitterFan(0, posX[0], posY[0], 0);
        break;
      case 2:
        effects.fireHomingFan(0, posX[0], posY[0], 0);
        break;
      case 3:
        effects.addHit(0, 6 * primaryLevel);
        break;
      case 4:
        effects.fireMissile(0, posX[0], posY[0], 0);
        break;
      }
    }
    // Timer 1 drives the pods, which exist only when cellTotal > 1.
    if (cellTotal > 1)
    {
      startTimer(1);
      if (hasElapsed(1, POD_DELAY, true))
      {
        for (int i = 1; i <= 2; i++)
        {
          // Slot 1 is the left pod and slot 2 the right pod.
          int direction = i == 1 ? LEFT_DIRS[secondaryWeapon] : RIGHT_DIRS[secondaryWeapon];
          switch (POD_SHOTS[secondaryWeapon])
          {
          case 0:
            effects.fireStreams(direction, i);
            break;
          case 1:
            effects.fireJitterFan(direction, posX[i], posY[i], i);
            break;
          case 2:
            effects.fireMissile(direction, posX[i], posY[i], i);
            break;
          case 3:
            effects.fireHomingFan(direction, posX[i], posY[i], i);
            break;
          }
        }
      }
    }
  }
}
