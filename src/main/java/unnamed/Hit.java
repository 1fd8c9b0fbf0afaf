/*
 * Starts at the ship's first slot in 1/32 px and moves by a fixed velocity each update. It dies
 * when it leaves the 240x320 screen or hits enemies or the boss. On the next update after dying,
 * it removes itself from frontObjects.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// A plain shot from the ship in one of the six emitter directions.
public class Hit extends Entity
{

  private static final int[] DIR_X = { 0, 0, -30, 30, -30, 30 };
  private static final int[] DIR_Y = { -30, 30, 0, 0, -30, -30 };

  public Hit(int direction, int maxShots)
  {
    super(GameScreen.player.getX(0) << 5, GameScreen.player.getY(0) << 5, 0, 0, 70);
    loadSprite(4111, 4104, 0);
    damage = Board2.damageTable[0];
    int dx = DIR_X[direction];
    int dy = DIR_Y[direction];
    int distance = FastMath.sqrt(dx * dx + dy * dy);
    // Example: direction 0 gives dx 0, dy -30, distance 30, and moveSpeed 320/70 = 4. At a
    // frameTime of 50 this makes velY = -30*4*50/30 = -200, or -6.25 px per frame.
    velX = dx * moveSpeed * Component.frameTime / distance;
    velY = dy * moveSpeed * Component.frameTime / distance;
  }

  public void update(long elapsedMs, int index)
  {
    if (!dead)
    {
      posX += velX;
      posY += velY;

      if ((posY >> 5) > 320 || (posY >> 5) < 0 || (posX >> 5) > 240 || (posX >> 5) < 0)
      {
        dead = true;
        return;
      }

      if (GameScreen.enemies.getSpawnCount() > 0)
        collideWith(GameScreen.enemies);

      if (GameScreen.isRunning && GameScreen.getBossPartsAlive() > 0)
        collideWith(GameScreen.getBoss());
    }
    else
    {
      GameScreen.frontObjects.removeAt(index);
    }
  }

  public void draw(Graphics g)
  {
    sprite.draw(g, posX >> 5, posY >> 5, 0);
  }
}
