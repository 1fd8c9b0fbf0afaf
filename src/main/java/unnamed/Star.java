/*
 * Moves a star down in steps of 1/32 pixel. When it passes the bottom of a 320-high area, it wraps
 * to the top at a new x from GameEngine.nextRandom() % 240.
 */
package unnamed;

public class Star
{

  public int brightness;
  public boolean rising;
  public int posX;
  public int posY;
  private int speed;
  private int fraction;

  public Star(int brightness, int x, int y, int speed)
  {
    this.brightness = brightness;
    this.posX = x;
    this.posY = y;
    this.speed = speed;
    this.rising = true;
  }

  public void setRising(boolean rising)
  {
    this.rising = rising;
  }

  public void update(int dt)
  {
    fraction += speed * dt;
    // Only whole pixels move posY, and the low five bits carry over: speed 10 and dt 5 add 50, so
    // posY gains 1 and fraction keeps 18.
    posY += fraction >> 5;
    fraction &= 31;
    if (posY >= 320)
    {
      posY -= 320;
      posX = GameEngine.nextRandom() % 240;
    }
  }
}
