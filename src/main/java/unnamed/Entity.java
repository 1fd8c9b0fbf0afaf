package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A moving object of the play field: the player's shots, missiles, the enemy
 * shots and the coins. GameScreen keeps them in frontObjects and backObjects,
 * updates and draws them every frame; each object removes itself from its list
 * one update after it is finished.
 * Positions and velocities are fixed point with 5 fractional bits (1/32 px);
 * a velocity is added to the position once per update.
 */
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
    // the same factor BulletPattern turns a speed into a velocity with
    moveSpeed = 320 / speed;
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
    // the screens pre-load these pairs, so this only finds the loaded sheet
    // (like the screens' own acquires, the reference is kept, never released)
    SoundSlotTable.acquire(imageId, sheetId);
    sprite = new AnimatedSprite();
    sprite.setAnimData(SoundSlotTable.playerSlots[SoundSlotTable.getLastSoundSlot()]);
    sprite.setAnimation(track);
  }

  /**
   * Tests the sprite's body box (part 0) against the body box of every live
   * entry of the list; the first entry hit takes the damage and flashes, and
   * this object is finished.
   */
  public void collideWith(SpriteList list)
  {
    for (int i = 0; i < list.size(); i++)
    {
      if (!list.isDead(i) && !list.isDying(i))
      {
        targetRect = list.getRect(i, 0);
        int n = sprite.measureFrame(hitBox, 0);
        hitBox[0] += posX >> 5;
        hitBox[1] += posY >> 5;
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
    return a[0] < b[0] + b[2] && a[1] < b[1] + b[3] && a[0] + a[2] > b[0] && a[1] + a[3] > b[1];
  }
}
