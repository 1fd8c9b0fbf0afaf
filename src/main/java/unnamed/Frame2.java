package unnamed;

import javax.microedition.lcdui.Graphics;

// The sprites of one screen, still or animated.
public class Frame2 extends Component
{

  /**
   * Number of elements in use; the next add goes into this index and must stay below slotCount.
   */
  protected int nextId;
  // length of the per-element arrays, set by allocate
  protected int slotCount;

  // the drawable: an AnimatedSprite or a SpriteFrame; null = empty slot
  protected AnimBase[] frameSets;
  protected AnimatedSprite[] animSprites;
  // track (animated) or frame group (still) currently shown
  protected int[] animState;
  // optional playlist of ids with the time of each step
  protected int[][] animSequences;
  protected int[] sequenceStep;
  protected int[][] stepDurations;
  // clip {x, y, w, h} of each element
  protected int[][] clipRects;

  private SpriteSheet[] sheets;
  private int[] posX;
  private int[] posY;
  private int[] imageSlots;
  private int[] sheetSlots;
  // colour the screen is filled with first, -1 = none
  private int backColor = -1;

  public void allocate(int count)
  {
    slotCount = count;
    nextId = 0;
    frameSets = new AnimBase[count];
    animSprites = new AnimatedSprite[count];
    animState = new int[count];
    animSequences = new int[count][];
    sequenceStep = new int[count];
    stepDurations = new int[count][];
    clipRects = new int[count][4];
    sheets = new SpriteSheet[count];
    posX = new int[count];
    posY = new int[count];
    imageSlots = new int[count];
    sheetSlots = new int[count];
    for (int i = 0; i < count; i++)
    {
      clipRects[i][0] = 0;
      clipRects[i][1] = 0;
      clipRects[i][2] = 240;
      clipRects[i][3] = 320;
      // -1 marks a slot that holds no sheet.
      imageSlots[i] = -1;
      sheetSlots[i] = -1;
    }
  }

  public void setBackColor(int color)
  {
    backColor = color;
  }

  // Loads the sheet of the next element and gives it its id and position.
  private void load(int imageId, int sheetId, int id, int x, int y)
  {
    SoundSlotTable.acquire(imageId, sheetId);
    imageSlots[nextId] = SoundSlotTable.getLastImageSlot();
    // This must be read right after acquire; a later acquire would overwrite it.
    sheetSlots[nextId] = SoundSlotTable.getLastSheetSlot();
    sheets[nextId] = SoundSlotTable.sheets[sheetSlots[nextId]];
    animState[nextId] = id;
    posX[nextId] = x;
    posY[nextId] = y;
    // Cleared so a reused slot does not keep an earlier playlist.
    animSequences[nextId] = null;
    stepDurations[nextId] = null;
    sequenceStep[nextId] = 0;
  }

  // A still element: frame group id of the sheet.
  public void addImage(int imageId, int sheetId, int id, int x, int y)
  {
    load(imageId, sheetId, id, x, y);
    frameSets[nextId] = sheets[nextId].getFrame(id);
    animSprites[nextId] = null;
    nextId++;
  }

  // An animated element: track id of the sheet.
  public void addSprite(int imageId, int sheetId, int id, int x, int y)
  {
    load(imageId, sheetId, id, x, y);
    AnimatedSprite sprite = new AnimatedSprite();
    sprite.setAnimData(sheets[nextId]);
    sprite.setAnimation(id);
    sprite.setPosX(x);
    sprite.setPosY(y);
    frameSets[nextId] = sprite;
    animSprites[nextId] = sprite;
    nextId++;
  }

  /**
   * Records the id; an animated element changes track, a still one swaps its frame group.
   */
  public void setAnimation(int index, int id)
  {
    animState[index] = id;
    if (animSprites[index] != null)
    {
      animSprites[index].setAnimation(id);
    }
    else
    {
      frameSets[index] = sheets[index].getFrame(id);
    }
  }

  public void setPosition(int index, int x, int y)
  {
    posX[index] = x;
    posY[index] = y;
    if (animSprites[index] != null)
    {
      animSprites[index].setPosX(x);
      animSprites[index].setPosY(y);
    }
  }

  // {x, y, w, h} on screen of the first part of that type in the element's current frame.
  public int[] getRect(int index, int part)
  {
    int[] rect = new int[5];
    if (animSprites[index] != null)
    {
      animSprites[index].measureFrame(rect, part);
      rect[0] += animSprites[index].getX();
      rect[1] += animSprites[index].getY();
    }
    else
    {
      ((SpriteFrame) frameSets[index]).fetchFrame(0, rect, part);
      rect[0] += posX[index];
      rect[1] += posY[index];
    }
    return rect;
  }

  public int getWidth(int index)
  {
    if (animSprites[index] != null)
    {
      return sheets[index].getFrameHeader(animState[index]).getWidth(0);
    }
    return ((SpriteFrame) frameSets[index]).getWidth(0);
  }

  public int getHeight(int index)
  {
    if (animSprites[index] != null)
    {
      return sheets[index].getFrameHeader(animState[index]).getHeight(0);
    }
    return ((SpriteFrame) frameSets[index]).getHeight(0);
  }

  // Releases the elements from index 'from' on.
  public void clearSprites(int from)
  {
    // Releases each sheet once; a from value of nextId or more does nothing.
    for (int i = from; i < nextId; i++)
    {
      SoundSlotTable.release(imageSlots[i], sheetSlots[i]);
      imageSlots[i] = -1;
      sheetSlots[i] = -1;
      frameSets[i] = null;
      animSprites[i] = null;
      sheets[i] = null;
    }
    // nextId only shrinks here.
    if (from < nextId)
    {
      nextId = from;
    }
  }

  public void animate()
  {
    if (!isFrozen())
    {
      int step = Component.frameTime;
      for (int i = 0; i < nextId; i++)
      {
        if (frameSets[i] != null)
        {
          // Once the step runs past the end, the element falls back to the track+1 rule below.
          if (animSequences[i] != null && sequenceStep[i] >= 0 && sequenceStep[i] < animSequences[i].length)
          {
            // The first frame of a step only switches the track; advancing starts on the next
            // frame.
            if (animState[i] != animSequences[i][sequenceStep[i]])
            {
              setAnimation(i, animSequences[i][sequenceStep[i]]);
            }
            else
            {
              if (animSprites[i] != null)
              {
                animSprites[i].advance(step);
                // A step ends when its loops run out or its duration drops below 0, whichever
                // comes first.
                if (animSprites[i].getLoopsLeft() == 0)
                {
                  sequenceStep[i]++;
                }
              }
              // The step may have just moved past the end.
              if (sequenceStep[i] < animSequences[i].length)
              {
                // Durations are used up in place, so a playlist plays once unless they are
                // refilled.
                stepDurations[i][sequenceStep[i]] -= step;
                if (stepDurations[i][sequenceStep[i]] < 0)
                {
                  sequenceStep[i]++;
                }
              }
            }
          }
          else if (animSprites[i] != null)
          {
            animSprites[i].advance(step);
            // a finished animation goes on with the next track (pressed -> idle)
            if (animSprites[i].getLoopsLeft() == 0)
            {
              // Still elements never advance; animated ones chain through tracks id, id+1, and so
              // on.
              setAnimation(i, animState[i] + 1);
            }
          }
        }
      }
    }
  }

  public void paint(Graphics g)
  {
    if (backColor != -1)
    {
      g.setColor(backColor);
      g.fillRect(0, 0, 240, 320);
    }
    for (int i = 0; i < nextId; i++)
    {
      if (frameSets[i] != null)
      {
        // Each element is drawn inside its own clip.
        g.setClip(clipRects[i][0], clipRects[i][1], clipRects[i][2], clipRects[i][3]);
        if (animSprites[i] != null)
        {
          animSprites[i].paint(g);
        }
        else
        {
          ((SpriteFrame) frameSets[i]).draw(g, posX[i], posY[i], 0);
        }
      }
    }
    // The full-screen clip is restored for whatever paints next.
    g.setClip(0, 0, 240, 320);
  }

  public void release()
  {
    clearSprites(0);
  }

  public void update()
  {
  }
}
