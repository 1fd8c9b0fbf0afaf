/*
 * A shot that moves each update, checks against the player, and once off the 240 by 320 screen
 * dies and is removed from GameScreen.backObjects at its index; positions carry 5 fraction bits,
 * so >> 5 gives pixels.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ProjectileSprite extends Entity {
    public ProjectileSprite(int x, int y, int vx, int vy, int speed) {
        super(x, y, vx, vy, speed);
        loadSprite(5124, 5121, 0);
        damage = 1;
    }

    public void update(long elapsedMs, int index) {
        if (!dead) {
            posX += velX;
            posY += velY;

            if ((posY >> 5) > 320 || (posY >> 5) < 0 || (posX >> 5) > 240 || (posX >> 5) < 0)
                dead = true;
            else
                collideWith(GameScreen.player);
        } else
            GameScreen.backObjects.removeAt(index);
    }

    public void draw(Graphics g) {
        sprite.draw(g, posX >> 5, posY >> 5, 0);
    }
}
