package unnamed;

import javax.microedition.lcdui.Graphics;

// A shot, missile or coin; positions and velocities in 1/32 px.
public abstract class Entity
{

  public int posX;
  public int posY;
  public int velX;
  public int velY;
  public int moveSpeed;
  public int screenX;
  public int screenY;
  public int damage;
  public boolean dead;
  public boolean pickup;
  public AnimatedSprite sprite;
  public int[] hitBox;
  public int[] targetRect;

  public Entity(int posX, int posY, int velX, int velY, int speed)
  {
    this.posX = posX;
    this.posY = posY;
    this.velX = velX;
    this.velY = velY;
    // Speed must be nonzero; 70 gives 320 / 70 = 4.
    moveSpeed = 320 / speed;
    // Five ints, because measureFrame writes {x, y, w, h, id}.
    hitBox = new int[5];
  }

  public abstract void update(long step, int index);

  public abstract void draw(Graphics g);

  // pickups (the coins) are never ended from outside, see Board.finishAll
  public boolean isFinished()
  {
    return dead || pickup;
  }

  public void setFinished(boolean finished)
  {
    this.dead = finished;
  }

  public void loadSprite(int imageId, int sheetId, int track)
  {
    // the screens pre-load these pairs; the reference is kept
    SoundSlotTable.acquire(imageId, sheetId);
    sprite = new AnimatedSprite();
    // This must follow acquire directly, because it reads the sheet slot of the last acquire.
    sprite.setAnimData(SoundSlotTable.sheets[SoundSlotTable.getLastSheetSlot()]);
    sprite.setAnimation(track);
  }

  // the first live entry hit takes the damage and this object is finished
  public void collideWith(SpriteList list)
  {
    // Only the first overlapping live slot is damaged.
    for (int i = 0; i < list.size(); i++)
    {
      if (!list.isDead(i) && !list.isInvulnerable(i))
      {
        targetRect = list.getRect(i, 0);
        // The hit box is relative to the sprite, so it is shifted by the position in whole pixels
        // (>> 5).
        int n = sprite.measureFrame(hitBox, 0);
        hitBox[0] += posX >> 5;
        hitBox[1] += posY >> 5;
        // A frame with no part 0 never collides.
        if (n > 0 && intersects(hitBox, targetRect))
        {
          list.damage(i, damage);
          list.flash(i);
          dead = true;
          return;
        }
      }
    }
  }

  public boolean intersects(int[] a, int[] b)
  {
    // Strict comparisons: rectangles that only touch do not overlap.
    return a[0] < b[0] + b[2] && a[1] < b[1] + b[3] && a[0] + a[2] > b[0] && a[1] + a[3] > b[1];
  }
}
