/*
 * Moves a player shot anchored to one player slot. Each update rebuilds its position from that
 * slot's current location plus an offset that grows by the velocity, so the shot follows the
 * player as it moves. It tests hits against enemies and the boss only while inside the 240 by 320
 * screen, and marks itself dead once outside. The update after that removes it from the front
 * object list.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Bullet2 extends Entity
{
    private int offsetX;
    private int offsetY;
    private int baseX;
    private int baseY;
    private int slot;

    public Bullet2(int x, int y, int dx, int dy, int slot)
    {
        super(x, y, dx, dy, LevelData.weaponStats[Board2.primaryWeapon][Board2.primaryLevel - 1][3]);
        loadSprite(4111, 4104, 0);
        this.slot = slot;
        this.offsetX = x;
        this.offsetY = y;
        damage = Board2.damageTable[slot];
    }

    public void update(long elapsedMs, int index)
    {
        if (!dead)
        {
            // positions are fixed-point with 5 fractional bits
            baseX = GameScreen.player.getX(slot) << 5;
            baseY = GameScreen.player.getY(slot) << 5;

            // The constructor's x and y seed this offset, so they are in the same 1/32-pixel
            // units, relative to the slot position. For example, a velY of -64 moves the shot up 2
            // pixels per update.
            this.offsetX = this.offsetX + velX;
            this.offsetY = this.offsetY + velY;

            posX = baseX + this.offsetX;
            posY = baseY + this.offsetY;

            if (posY >> 5 <= 320 && posY >> 5 >= 0 && posX >> 5 <= 240 && posX >> 5 >= 0)
            {
                if (GameScreen.enemies.getSpawnCount() > 0)
                    collideWith(GameScreen.enemies);

                if (GameScreen.isRunning && GameScreen.getBossPartsAlive() > 0)
                    collideWith(GameScreen.getBoss());
            }
            else
            {
                dead = true;
            }
        }
        else
        {
            // The dead shot is removed at the list index the caller passed in.
            GameScreen.frontObjects.removeAt(index);
        }
    }

    public void draw(Graphics g)
    {
        sprite.draw(g, posX >> 5, posY >> 5, 0);
    }
}
