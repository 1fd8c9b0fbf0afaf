package unnamed;

import javax.microedition.lcdui.Graphics;

public class Projectile extends Entity {
	private int kind;

	public Projectile(int x, int y, int vx, int vy, int kind) {
		super(x, y, vx, vy, LevelData.stageTable[Board2.world][Board2.stage - 1][3]);
		setShape(4111, 4104, 2);
		power = Board2.projectileKinds[kind];
		this.kind = kind;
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
				collideWith(GameScreen.menuBar);
			}

			if (GameScreen.isRunning && GameScreen.getStageLives() > 0) {
				collideWith(GameScreen.getCurrentStage());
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
		return frame.getFrameCount() == 0;
	}

	public void paintEntity(Graphics graphics) {
		frame.draw(graphics, x >> 5, y >> 5, 0);
		if (!GameScreen.player.isAlive()) {
			frame.advance(Component.instanceCount);
		}
	}
}
