package unnamed;

import javax.microedition.lcdui.Graphics;

public class AnimatedSprite extends AnimBase
{

  private SpriteSheet animData;
  private SpriteFrame frameSet;
  private short setIndex;
  private char trackLength;
  private char trackBase;
  private char frameFraction;
  private short frameIdx;
  private short curFrame;
  private short offsetX;
  private short offsetY;
  private byte loopsLeft;
  private byte blendPrio;
  public byte flipMask;
  public byte extraFlag;
  public short posX;
  public short posY;
  public short prevPosX;
  public short prevPosY;

  public AnimatedSprite()
  {
    setIndex = -1;
    extraFlag = -1;
  }

  public int measureFrameAt(int i, int ai[], int j)
  {
    int k = 0;
    if((int)trackLength > 0)
      k = animData.collectParts(currentFrameId(), i, ai, j);
    return k;
  }

  public int measureFrame(int ai[], int i)
  {
    return measureFrameAt(flipMask, ai, i);
  }

  public void setAnimation(int i)
  {
    setIndex = (short)i;
    frameSet = null;
    // header: bits 0-9 frame count, bits 10-15 signed loop count, bits 16-31 first part index
    int j = animData.frameHeaders[i];
    trackLength = (char)(j & 0x3ff);
    trackBase = (char)(j >>> 16);
    loopsLeft = (byte)((j << 16) >> 26);
    setFrame(0);
    offsetX = offsetY = 0;
  }

  public void setFrame(int i)
  {
    // part: bits 0-1 interpolation, bits 2-11 y offset, bits 12-21 x offset, bits 22-31 frame id
    int j = animData.partData[trackBase + i];
    int k = (j << 10) >> 22;
    int l = (j << 20) >> 22;
    frameFraction = '\0';
    offsetX = (short)k;
    offsetY = (short)l;
    curFrame = frameIdx = (short)i;
    blendPrio = (byte)(animData.partIds[trackBase + curFrame] >> 6 & 3);
  }

  public int getLoopsLeft()
  {
    return loopsLeft >= 0 ? loopsLeft : -1;
  }

  public boolean advance(int i)
  {
    if(loopsLeft == 0)
    {
      prevPosX = posX;
      prevPosY = posY;
      return false;
    }
    if((int)trackLength == 0)
      return false;
    int k = i + frameFraction;
    int i1 = frameIdx;
    char c;
    while(k >= (c = animData.extraData[animData.partIds[trackBase + frameIdx] & 0x3f]))
    {
      k -= c;
      if(++frameIdx == trackLength)
      {
        if(loopsLeft > 0 && --loopsLeft == 0)
        {
          frameIdx--;
          k = c;
          break;
        }
        frameIdx = 0;
        int j1 = animData.partData[trackBase + ((int)trackLength - 1)];
        offsetX -= (j1 << 10) >> 22;
        offsetY -= (j1 << 20) >> 22;
      }
      int k1 = animData.partIds[trackBase + frameIdx] >> 6 & 3;
      if(blendPrio > k1)
        continue;
      blendPrio = (byte)k1;
      i1 = frameIdx;
      if(k1 == 3)
        break;
    }
    int i2 = animData.partData[trackBase + frameIdx];
    int j2 = (i2 << 10) >> 22;
    int k2 = (i2 << 20) >> 22;
    // interpolate the offset towards the next part
    if((i2 & 3) > 0 && loopsLeft != 0 && (frameIdx + 1 != trackLength || loopsLeft != 1))
    {
      int l2 = 0;
      int j3 = 0;
      int j4 = frameIdx + 1 != trackLength ? frameIdx + 1 : 0;
      if(j4 == 0)
      {
        l2 = j2;
        j3 = k2;
      }
      int l3 = animData.partData[trackBase + j4];
      int i4 = l2 + ((l3 << 10) >> 22);
      int j5 = j3 + ((l3 << 20) >> 22);
      int k5 = (k << 12) / (int)c;
      j2 += ((i4 - j2) * k5) >> 12;
      k2 += ((j5 - k2) * k5) >> 12;
    }
    int l4 = j2 - offsetX;
    int k4 = k2 - offsetY;
    frameFraction = (char)k;
    offsetX = (short)j2;
    offsetY = (short)k2;
    curFrame = (short)i1;
    prevPosX = posX;
    prevPosY = posY;
    if(flipMask == 0)
    {
      posX = (short)(posX + l4);
      posY = (short)(posY + k4);
    } else
    if((flipMask & 4) == 0)
    {
      posX = (short)(posX + ((flipMask & 2) != 0 ? -l4 : l4));
      posY = (short)(posY + ((flipMask & 1) != 0 ? -k4 : k4));
    } else
    {
      posX = (short)(posX + ((flipMask & 1) != 0 ? -k4 : k4));
      posY = (short)(posY + ((flipMask & 2) != 0 ? -l4 : l4));
    }
    return loopsLeft != 0;
  }

  public void paint(Graphics graphics)
  {
    if(animData == null || (int)trackLength == 0)
      return;
    int i = animData.partData[trackBase + curFrame];
    int j = i >>> 22;
    animData.paintGroup(graphics, j, posX, posY, flipMask);
    blendPrio = 0;
  }

  public void draw(Graphics graphics, int i, int j, int k)
  {
    posX += i;
    posY += j;
    flipMask ^= k;
    paint(graphics);
    posX -= i;
    posY -= j;
    flipMask ^= k;
  }

  public SpriteFrame getFrameSet()
  {
    if(frameSet == null)
      frameSet = animData.getFrameHeader(setIndex);
    return frameSet;
  }

  public int getWidth(int i)
  {
    return getFrameSet().getWidth(i);
  }

  public int getHeight(int i)
  {
    return getFrameSet().getHeight(i);
  }

  public int currentFrameId()
  {
    return animData.partData[trackBase + curFrame] >>> 22;
  }

  public int getX()
  {
    return posX;
  }

  public void setPosX(int i)
  {
    posX = (short)i;
  }

  public int getY()
  {
    return posY;
  }

  public void setPosY(int i)
  {
    posY = (short)i;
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
