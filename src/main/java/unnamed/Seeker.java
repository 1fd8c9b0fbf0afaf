/*
 * A coin pickup that bursts away from where it spawned, slows down, and then either homes in on
 * the player when within range or falls straight down. Touching a living player adds 50 to
 * GameScreen.coins, but only while the game is running. It also ends when it leaves the 240 by 320
 * area, and a dead pickup removes itself from GameScreen.backObjects on its next update.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Seeker extends Entity {

    /**
     * Pixel distance to the player, recomputed by steer every frame.
     */
    private int distance;
    /**
     * Homing radius in pixels: the player's radius times Board2.rangeFactor.
     */
    private int range;
    private int targetX;
    private int targetY;
    private int speed;
    private int reward;
    /**
     * Phase 0 halves the speed every frame; phase 1 homes in or falls.
     */
    private int phase;

    public Seeker(int startX, int startY, int vx, int vy, int speed) {
        // Each axis is scaled by 2 plus nextInt() % 2. If nextInt can be negative, Java's
        // remainder makes that factor 1, 2 or 3.
        super(startX, startY, vx * (2 + GameEngine.random.nextInt() % 2), vy * (2 + GameEngine.random.nextInt() % 2), speed);
        loadSprite(5124, 5121, 1);
        reward = 50;
        phase = 0;
        // Integer division: a speed argument of 4 gives 320 / 4 / 2 = 40.
        this.speed = 320 / speed / 2;
        range = GameScreen.player.getRadius(0) * Board2.rangeFactor;
        pickup = true;
    }

    public void update(long elapsedMs, int index) {
        // After the boss falls, the range is widened again on every frame, so the pickup homes in
        // from almost anywhere.
        if (GameScreen.bossDefeated) {
            range = GameScreen.player.getRadius(0) * 99;
        }

        if (!dead) {
            // Screen coordinates are taken before the move, so the bounds and pickup tests below
            // use the position from the start of the frame.
            screenX = posX >> 5;
            screenY = posY >> 5;

            steer(index);

            posX += velX;
            posY += velY;

            if (!(screenY <= 320 && screenY >= 0 && screenX <= 240 && screenX >= 0)) {
                dead = true;
                return;
            }

            targetRect = GameScreen.player.getRect(0, 0);
            // Strict comparisons, so a point exactly on the edge of the player's rectangle does
            // not count as a pickup.
            if (screenX > targetRect[0] && screenX < targetRect[0] + targetRect[2] && screenY > targetRect[1] && screenY < targetRect[1] + targetRect[3] && !GameScreen.player.isDead(0)) {
                if (GameScreen.isRunning) {
                    GameScreen.coins += reward;
                }
                dead = true;
            }
        } else {
            GameScreen.backObjects.removeAt(index);
        }
    }

    public void draw(Graphics g) {
        sprite.draw(g, posX >> 5, posY >> 5, 0);
    }

    public void steer(int index) {
        targetX = GameScreen.player.getX(0);
        targetY = GameScreen.player.getY(0);
        distance = FastMath.sqrt((targetX - screenX) * (targetX - screenX)
                + (targetY - screenY) * (targetY - screenY));

        // phase 0 slows the initial burst, phase 1 homes in on the player when in range
        if (distance < range && distance > 0 && phase == 1) {
            // The distance > 0 check avoids division by zero. The new velocity points at the
            // player with a length of about moveSpeed * frameTime.
            velX = (targetX - screenX) * moveSpeed
                    * Component.frameTime / distance;
            velY = (targetY - screenY) * moveSpeed
                    * Component.frameTime / distance;
        } else {
            // For example, 96 halves to 48, 24, 12, 6 and then 3, so phase 1 begins after five
            // frames once both axes are at most 3.
            if (phase == 0) {
                velX /= 2;
                velY /= 2;
                if (Math.abs(velX) <= 3 && Math.abs(velY) <= 3) {
                    phase = 1;
                }
            } else {
                // Out of range, the pickup drops straight down at speed * frameTime.
                velY = speed * Component.frameTime;
                velX = 0;
            }
        }
    }
}
