/*
 * Plays one animation track from a SpriteSheet. setAnimation unpacks the track header, and advance
 * uses up elapsed time part by part, moving posX/posY by the change in each part's packed offset.
 * paint then draws the frame id of the part chosen for display. setAnimData has to come before
 * setAnimation, which reads the sheet without a null check. Offsets add up within a loop and are
 * rebased when the track wraps, so motion carries across loops.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class AnimatedSprite extends AnimBase
{

  private SpriteSheet animData;
  private SpriteFrame frameSet;
  /**
   * Index of the loaded track, -1 until setAnimation; getFrameSet uses it to fetch that track's
   * frame header.
   */
  private short currentTrack;
  private char trackLength;
  private char trackBase;
  /**
   * Time already spent in the part at frameIdx, carried between advance calls.
   */
  private char timeInFrame;
  /**
   * frameIdx is the part whose time is running; curFrame is the part drawn, which lags behind when
   * lower-priority parts are skipped.
   */
  private short frameIdx;
  private short curFrame;
  private short offsetX;
  private short offsetY;
  /**
   * Loops still to play: a positive count goes down, 0 means finished, and a negative count never
   * reaches 0, so that track repeats forever.
   */
  private byte loopsLeft;
  /**
   * Highest display priority met since the last paint; parts below it are stepped through but not
   * shown.
   */
  private byte blendPrio;
  public byte flipMask;
  public byte extraFlag;
  public short posX;
  public short posY;
  public short prevPosX;
  public short prevPosY;

  public AnimatedSprite()
  {
    currentTrack = -1;
    extraFlag = -1;
  }

  public int measureFrameAt(int trans, int out[], int partType)
  {
    int count = 0;
    // With no track loaded nothing is collected and 0 is returned.
    if(trackLength > 0)
      count = animData.collectParts(currentFrameId(), trans, out, partType);
    return count;
  }

  public int measureFrame(int out[], int partType)
  {
    return measureFrameAt(flipMask, out, partType);
  }

  public void setAnimation(int track)
  {
    currentTrack = (short)track;
    frameSet = null;
    // header: bits 0-9 frame count, bits 10-15 signed loop count, bits 16-31 first part index
    int header = animData.frameHeaders[track];
    trackLength = (char)(header & 0x3ff);
    trackBase = (char)(header >>> 16);
    // Shifting left 16 and then arithmetic right 26 sign-extends bits 10-15, so a stored 63 reads
    // as -1.
    loopsLeft = (byte)((header << 16) >> 26);
    setFrame(0);
    // Reset after setFrame loaded frame 0's offset, so the first advance moves the sprite by that
    // whole offset.
    offsetX = offsetY = 0;
  }

  public void setFrame(int index)
  {
    // part: bits 0-1 interpolation, bits 2-11 y offset, bits 12-21 x offset, bits 22-31 frame id
    int part = animData.partData[trackBase + index];
    int newOffsetX = (part << 10) >> 22;
    int newOffsetY = (part << 20) >> 22;
    timeInFrame = '\0';
    offsetX = (short)newOffsetX;
    offsetY = (short)newOffsetY;
    curFrame = frameIdx = (short)index;
    // Display priority is bits 6-7 of partIds; the low 6 bits index frameDurations.
    blendPrio = (byte)(animData.partIds[trackBase + curFrame] >> 6 & 3);
  }

  public int getLoopsLeft()
  {
    // Any negative count is reported as -1.
    return loopsLeft >= 0 ? loopsLeft : -1;
  }

  public boolean advance(int step)
  {
    // A finished track keeps prevPos equal to pos, so callers see no movement.
    if(loopsLeft == 0)
    {
      prevPosX = posX;
      prevPosY = posY;
      return false;
    }
    if(trackLength == 0)
      return false;
    int time = step + timeInFrame;
    int shownFrame = frameIdx;
    char duration;
    // Each test leaves duration holding the length of the part at frameIdx, and the time left
    // after the loop is how far into that part the sprite is.
    while(time >= (duration = animData.frameDurations[animData.partIds[trackBase + frameIdx] & 0x3f]))
    {
      time -= duration;
      if(++frameIdx == trackLength)
      {
        // On the final loop the sprite holds the last part with time pinned to its full duration
        // instead of wrapping.
        if(loopsLeft > 0 && --loopsLeft == 0)
        {
          frameIdx--;
          time = duration;
          break;
        }
        frameIdx = 0;
        // Rebase by the last part's offset so the move into frame 0 continues the motion: with the
        // last part at x 30 and offsetX 30, offsetX becomes 0 and the 30 already moved stays in
        // posX.
        int lastPart = animData.partData[trackBase + (trackLength - 1)];
        offsetX -= (lastPart << 10) >> 22;
        offsetY -= (lastPart << 20) >> 22;
      }
      int priority = animData.partIds[trackBase + frameIdx] >> 6 & 3;
      // A part ranked below one already passed is skipped for display; a priority 3 part is shown
      // and stops the catch-up at once.
      if(blendPrio > priority)
        continue;
      blendPrio = (byte)priority;
      shownFrame = frameIdx;
      if(priority == 3)
        break;
    }
    int part = animData.partData[trackBase + frameIdx];
    int newOffsetX = (part << 10) >> 22;
    int newOffsetY = (part << 20) >> 22;
    // interpolate the offset towards the next part
    if((part & 3) > 0 && loopsLeft != 0 && (frameIdx + 1 != trackLength || loopsLeft != 1))
    {
      int nextBaseX = 0;
      int nextBaseY = 0;
      int nextFrame = frameIdx + 1 != trackLength ? frameIdx + 1 : 0;
      // Wrapping to part 0 starts a new loop, so part 0's offset is added on top of the current
      // one.
      if(nextFrame == 0)
      {
        nextBaseX = newOffsetX;
        nextBaseY = newOffsetY;
      }
      int nextPart = animData.partData[trackBase + nextFrame];
      int nextOffsetX = nextBaseX + ((nextPart << 10) >> 22);
      int nextOffsetY = nextBaseY + ((nextPart << 20) >> 22);
      // progress is a 12-bit fraction: 50 ms into a 100 ms part gives 2048, moving halfway to the
      // next offset.
      int progress = (time << 12) / duration;
      newOffsetX += ((nextOffsetX - newOffsetX) * progress) >> 12;
      newOffsetY += ((nextOffsetY - newOffsetY) * progress) >> 12;
    }
    int deltaX = newOffsetX - offsetX;
    int deltaY = newOffsetY - offsetY;
    timeInFrame = (char)time;
    offsetX = (short)newOffsetX;
    offsetY = (short)newOffsetY;
    curFrame = (short)shownFrame;
    prevPosX = posX;
    prevPosY = posY;
    // Without bit 4, bit 2 negates the x move and bit 1 the y move. With bit 4 the deltas swap
    // axes: bit 1 negates the one added to x and bit 2 the one added to y.
    if(flipMask == 0)
    {
      posX = (short)(posX + deltaX);
      posY = (short)(posY + deltaY);
    } else
    if((flipMask & 4) == 0)
    {
      posX = (short)(posX + ((flipMask & 2) != 0 ? -deltaX : deltaX));
      posY = (short)(posY + ((flipMask & 1) != 0 ? -deltaY : deltaY));
    } else
    {
      posX = (short)(posX + ((flipMask & 1) != 0 ? -deltaY : deltaY));
      posY = (short)(posY + ((flipMask & 2) != 0 ? -deltaX : deltaX));
    }
    // True while the track can still play, false once loopsLeft reaches 0.
    return loopsLeft != 0;
  }

  public void paint(Graphics graphics)
  {
    if(animData == null || trackLength == 0)
      return;
    int part = animData.partData[trackBase + curFrame];
    // The top 10 bits of the part are the frame id to draw.
    int group = part >>> 22;
    animData.paintGroup(graphics, group, posX, posY, flipMask);
    // Clearing priority after drawing lets the next advance show any part again.
    blendPrio = 0;
  }

  public void draw(Graphics graphics, int x, int y, int trans)
  {
    posX += x;
    posY += y;
    // Applying the XOR twice restores flipMask and the offsets are undone, so draw leaves the
    // sprite's state as it found it.
    flipMask ^= trans;
    paint(graphics);
    posX -= x;
    posY -= y;
    flipMask ^= trans;
  }

  public SpriteFrame getFrameSet()
  {
    // Cached until the next setAnimation clears it.
    if(frameSet == null)
      frameSet = animData.getFrameHeader(currentTrack);
    return frameSet;
  }

  public int getWidth(int trans)
  {
    return getFrameSet().getWidth(trans);
  }

  public int getHeight(int trans)
  {
    return getFrameSet().getHeight(trans);
  }

  public int currentFrameId()
  {
    return animData.partData[trackBase + curFrame] >>> 22;
  }

  public int getX()
  {
    return posX;
  }

  public void setPosX(int x)
  {
    posX = (short)x;
  }

  public int getY()
  {
    return posY;
  }

  public void setPosY(int y)
  {
    posY = (short)y;
  }

  public void setAnimData(SpriteSheet spritesheet)
  {
    animData = spritesheet;
  }

  public int getKind()
  {
    return 2;
  }
}
