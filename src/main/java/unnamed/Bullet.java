package unnamed;

import javax.microedition.lcdui.Graphics;

public class Bullet extends Entity {
	public Bullet(int x, int y, int vx, int vy) {
		super(x, y, vx, vy, 70);
		setShape(4111, 4104, 0);
		power = 30;
	}

	public void update(long now, int index) {
		if (!dead) {
			x += vx;
			y += vy;

			// positions are fixed-point with 5 fractional bits
			if ((y >> 5) > 320 || (y >> 5) < 0 || (x >> 5) > 240 || (x >> 5) < 0) {
				dead = true;
				return;
			}

			if (GameScreen.menuBar.getCount() > 0) {
				hitTargets(GameScreen.menuBar);
			}

			if (GameScreen.getStageLives() > 0) {
				hitTargets(GameScreen.getCurrentStage());
			}

			return;
		} else {
			GameScreen.frontObjects.removeAt(index);
		}
	}

	public void paintEntity(Graphics graphics) {
		frame.draw(graphics, x >> 5, y >> 5, 0);
	}
}
