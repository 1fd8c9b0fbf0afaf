package unnamed;

import javax.microedition.lcdui.Graphics;

// Enemies, boss parts or the player's ship: slots with a sprite each; velocities in 1/32 px.
public abstract class SpriteList extends Component
{
  protected BulletPattern effects;
  protected int cellTotal;
  protected int capacity;
  // stages: 0 entering, 1 fighting; Board2 has its own states
  protected int state;
  /**
   * Set by subclasses one past the last spawned slot; setupType writes to cursor - 1.
   */
  protected int cursor;

  protected int[] posX;
  protected int[] posY;
  protected int[] health;
  protected boolean[] destroyed;
  // cannot be hit by shots: entering, shielded or dying
  protected boolean[] invulnerable;
  // track shown; an odd track is the hit flash of the even one below it
  protected int[] tracks;
  // -1 once a track that does not loop has ended
  protected int[] endAnim;
  protected int[] kinds;
  protected int[] speeds;
  protected int[] velocityX;
  protected int[] velocityY;
  protected int[] travelDistance;
  protected int[] intervalTimers;
  protected boolean[] timerActive;
  protected AnimatedSprite[] sprites;
  // clip {x, y, w, h} of each slot
  protected int[][] bounds;

  private SpriteSheet[] sheets;
  private int[] imageSlots;
  private int[] sheetSlots;

  public SpriteList(BulletPattern pattern)
  {
    effects = pattern;
    dirty = true;
  }

  public void allocate(int count)
  {
    capacity = count;
    cellTotal = 0;
    cursor = 0;
    posX = new int[count];
    posY = new int[count];
    health = new int[count];
    destroyed = new boolean[count];
    invulnerable = new boolean[count];
    tracks = new int[count];
    endAnim = new int[count];
    kinds = new int[count];
    speeds = new int[count];
    velocityX = new int[count];
    velocityY = new int[count];
    travelDistance = new int[count];
    intervalTimers = new int[count];
    timerActive = new boolean[count];
    sprites = new AnimatedSprite[count];
    bounds = new int[count][4];
    sheets = new SpriteSheet[count];
    imageSlots = new int[count];
    sheetSlots = new int[count];
    for (int i = 0; i < count; i++)
    {
      bounds[i][0] = 0;
      bounds[i][1] = 0;
      bounds[i][2] = 240;
      bounds[i][3] = 320;
      imageSlots[i] = -1;
      sheetSlots[i] = -1;
    }
  }

  public int getCapacity()
  {
    return capacity;
  }

  public int size()
  {
    return cellTotal;
  }

  /**
   * Fills slot cellTotal and counts it; slots are reused only after cellTotal is lowered.
   */
  public void spawnCell(int imageId, int sheetId, int anim, int x, int y)
  {
    SoundSlotTable.acquire(imageId, sheetId);
    // This must be read right after acquire; a later acquire would overwrite it.
    imageSlots[cellTotal] = SoundSlotTable.getLastImageSlot();
    sheetSlots[cellTotal] = SoundSlotTable.getLastSheetSlot();
    sheets[cellTotal] = SoundSlotTable.sheets[sheetSlots[cellTotal]];
    sprites[cellTotal] = new AnimatedSprite();
    sprites[cellTotal].setAnimData(sheets[cellTotal]);
    setTrack(cellTotal, anim);
    placeSprite(cellTotal, x, y);
    cellTotal++;
  }

  // Empties the slot: its sprite is dropped and its sheet released.
  public void resetCell(int index)
  {
    if (sprites[index] != null)
    {
      // Releases only while a sprite is held, so a second reset releases nothing.
      SoundSlotTable.release(imageSlots[index], sheetSlots[index]);
      // Position, health and flags of the slot are kept.
      sprites[index] = null;
    }
    imageSlots[index] = -1;
    sheetSlots[index] = -1;
  }

  public void setTrack(int index, int anim)
  {
    sprites[index].setAnimation(anim);
    tracks[index] = anim;
    // Arms onTrackEnd for this track.
    endAnim[index] = anim;
  }

  public void placeSprite(int index, int x, int y)
  {
    posX[index] = x;
    posY[index] = y;
    if (sprites[index] != null)
    {
      sprites[index].setPosX(x);
      sprites[index].setPosY(y);
    }
  }

  // One animation step; the end of a track that does not loop goes to onTrackEnd once.
  public void advancePart(int index)
  {
    if (sprites[index] != null && !sprites[index].advance(Component.frameTime) && endAnim[index] == tracks[index])
    {
      // Cleared before the call, because onTrackEnd may call setTrack and arm it again.
      endAnim[index] = -1;
      onTrackEnd(index);
    }
  }

  public void onTrackEnd(int index)
  {
  }

  // Type and position of the slot just spawned into (cursor has moved past it).
  public void setupType(int type, int x, int y)
  {
    kinds[cursor - 1] = type;
    placeSprite(cursor - 1, x, y);
  }

  // A follower takes the course of its leader, one body length behind it.
  public void linkTo(int index, int leader)
  {
    velocityX[index] = velocityX[leader];
    velocityY[index] = velocityY[leader];
    int length = distance(0, 0, velocityX[leader], velocityY[leader]);
    if (length > 0)
    {
      // For example, velocity (0, 64) and a leader height of 20 put the follower 20 px above the
      // leader.
      placeSprite(index, posX[leader] - velocityX[leader] * getHeight(leader) / length, posY[leader] - velocityY[leader] * getHeight(leader) / length);
    }
    else
    {
      placeSprite(index, posX[leader], posY[leader]);
    }
  }

  // One step toward (x, y) at the slot's speed; the last step may go past the target.
  public void moveTo(int index, int x, int y)
  {
    travelDistance[index] = distance(posX[index], posY[index], x, y);
    // At zero distance the previous velocity is reused, so the slot keeps moving.
    if (travelDistance[index] > 0)
    {
      // For example, speed 2, a 50 ms frame and a target straight to the right give velocity 100
      // and a step of 3 px.
      velocityX[index] = (x - posX[index]) * speeds[index] * Component.frameTime / travelDistance[index];
      velocityY[index] = (y - posY[index]) * speeds[index] * Component.frameTime / travelDistance[index];
    }
    // >> rounds down, so velocity -10 moves 1 px left while +10 does not move at all.
    posX[index] += velocityX[index] >> 5;
    posY[index] += velocityY[index] >> 5;
  }

  // Velocity toward (x, y) in whole pixels per frame, rounded to the nearest.
  public void steerToward(int index, int x, int y)
  {
    travelDistance[index] = distance(posX[index], posY[index], x, y);
    if (travelDistance[index] > 0)
    {
      // Adding 16 rounds to the nearest whole pixel: 48 gives 2, while 47 gives 1.
      velocityX[index] = ((x - posX[index]) * speeds[index] * Component.frameTime / travelDistance[index] + 16) >> 5;
      velocityY[index] = ((y - posY[index]) * speeds[index] * Component.frameTime / travelDistance[index] + 16) >> 5;
    }
  }

  public int distance(int x1, int y1, int x2, int y2)
  {
    return FastMath.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
  }

  public void startTimer(int index)
  {
    // Starts only when idle, so it can be called every frame without resetting.
    if (!timerActive[index])
    {
      intervalTimers[index] = 0;
      timerActive[index] = true;
    }
  }

  public boolean hasElapsed(int index, int time, boolean stop)
  {
    if (timerActive[index])
    {
      // Time builds up only on calls, so call once per frame.
      intervalTimers[index] += Component.frameTime;
      // Strictly greater: with 250 and 50 ms frames it fires on the sixth call.
      if (intervalTimers[index] > time)
      {
        if (stop)
        {
          // Without stop, it stays true on every later call.
          timerActive[index] = false;
        }
        return true;
      }
    }
    return false;
  }

  // {x, y, w, h} on screen of the first part of that type in the slot's current frame.
  public int[] getRect(int index, int part)
  {
    int[] rect = new int[5];
    if (sprites[index] != null)
    {
      sprites[index].measureFrame(rect, part);
      rect[0] += sprites[index].getX();
      rect[1] += sprites[index].getY();
    }
    else
    {
      // Without a sprite: a point rect with zero size.
      rect[0] = posX[index];
      rect[1] = posY[index];
    }
    return rect;
  }

  // All parts of that type, 5 ints each {x, y, w, h, id} on screen; returns their number.
  public int collectHits(int index, int[] out, int part)
  {
    // out must hold 5 ints for each part.
    int count = sprites[index].measureFrame(out, part);
    for (int i = 0; i < count; i++)
    {
      out[i * 5] += sprites[index].getX();
      out[i * 5 + 1] += sprites[index].getY();
    }
    return count;
  }

  public int getWidth(int index)
  {
    return sheets[index].getFrameHeader(tracks[index]).getWidth(0);
  }

  public int getHeight(int index)
  {
    return sheets[index].getFrameHeader(tracks[index]).getHeight(0);
  }

  public int getX(int index)
  {
    return posX[index];
  }

  public int getY(int index)
  {
    return posY[index];
  }

  public int getHealth(int index)
  {
    return health[index];
  }

  public void setHealth(int index, int value)
  {
    health[index] = value;
  }

  public void damage(int index, int amount)
  {
    health[index] -= amount;
  }

  // Shows the hit flash, the odd track above the current one.
  public void flash(int index)
  {
    // Only from an even track, so repeated hits do not climb any higher.
    if (tracks[index] % 2 == 0)
    {
      setTrack(index, tracks[index] + 1);
    }
  }

  public boolean isDead(int index)
  {
    return destroyed[index];
  }

  public boolean isInvulnerable(int index)
  {
    return invulnerable[index];
  }

  public int getTrack(int index)
  {
    return tracks[index];
  }

  public void animate()
  {
  }

  public void update()
  {
  }

  public void paint(Graphics g)
  {
    for (int i = 0; i < cellTotal; i++)
    {
      if (sprites[i] != null)
      {
        g.setClip(bounds[i][0], bounds[i][1], bounds[i][2], bounds[i][3]);
        sprites[i].paint(g);
      }
    }
    // The full-screen clip is restored for whatever paints next.
    g.setClip(0, 0, 240, 320);
  }

  public void release()
  {
    // cellTotal is kept; emptied slots still count.
    for (int i = 0; i < cellTotal; i++)
    {
      resetCell(i);
    }
  }
}
