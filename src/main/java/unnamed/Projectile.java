/*
 * A weapon shot whose lifetime value comes from the weapon stats for Board2's primary weapon and
 * level, with primaryLevel used minus one. Its damage is read from damageTable by slot. It also
 * dies once its sprite has no loops left.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Projectile extends Entity {
	private int slot;

	public Projectile(int x, int y, int vx, int vy, int slot) {
		super(x, y, vx, vy, LevelData.weaponStats[Board2.primaryWeapon][Board2.primaryLevel - 1][3]);
		loadSprite(4111, 4104, 2);
		damage = Board2.damageTable[slot];
		this.slot = slot;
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

			if (GameScreen.isRunning && GameScreen.getBossPartsAlive() > 0) {
				collideWith(GameScreen.getBoss());
			}

			if (isDone()) {
				dead = true;
				return;
			}

			return;
		} else {
			GameScreen.frontObjects.removeAt(index);
		}
	}

	public boolean isDone() {
		return sprite.getLoopsLeft() == 0;
	}

	public void draw(Graphics graphics) {
		sprite.draw(graphics, posX >> 5, posY >> 5, 0);
		// The sprite only advances here, and only while the player is not frozen, so isDone
		// depends on draw being called.
		if (!GameScreen.player.isFrozen()) {
			sprite.advance(Component.frameTime);
		}
	}
}
