/*
 * A shot with a fixed damage of 30 that moves on each update and dies when it leaves the 240 by
 * 320 screen. While any enemies or boss parts remain, it collides with them. It is removed from
 * frontObjects on the update after it dies.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Bullet extends Entity {
	public Bullet(int x, int y, int vx, int vy) {
		super(x, y, vx, vy, 70);
		loadSprite(4111, 4104, 0);
		damage = 30;
	}

	public void update(long elapsedMs, int index) {
		if (!dead) {
			posX += velX;
			posY += velY;

			// positions are fixed-point with 5 fractional bits
			if ((posY >> 5) > 320 || (posY >> 5) < 0 || (posX >> 5) > 240 || (posX >> 5) < 0) {
				dead = true;
				return;
			}

			if (GameScreen.enemies.getSpawnCount() > 0) {
				collideWith(GameScreen.enemies);
			}

			if (GameScreen.getBossPartsAlive() > 0) {
				collideWith(GameScreen.getBoss());
			}

			return;
		} else {
			GameScreen.frontObjects.removeAt(index);
		}
	}

	public void draw(Graphics graphics) {
		sprite.draw(graphics, posX >> 5, posY >> 5, 0);
	}
}
