/*
 * A player projectile that flies in a straight line and then turns into an explosion that keeps
 * hurting whatever it overlaps. Each update does one of two things: it moves the missile and tests
 * its hitbox against enemies and the boss, or, once exploding, it plays the blast animation for
 * the current level and applies blast damage. Positions and velocities are fixed point at 32 units
 * per pixel. The explosion starts on a hit or when the 1200 ms timer built from startTimer and
 * hasElapsed expires. A dead missile removes itself from GameScreen.frontObjects on its next
 * update.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Missile extends Entity {

    /**
     * Milliseconds added up by hasElapsed since startTimer last reset it.
     */
    private int elapsed;
    private int timeoutMs;
    private boolean timerRunning;
    /**
     * exploding switches update into blast mode for good, while blastPending stays true only until
     * the blast animation has been chosen, so that choice happens once.
     */
    private boolean exploding;
    private boolean blastPending;
    private int spriteWidth;
    private int spriteHeight;
    private int slot;
    private int direction;

    public Missile(int direction, int x, int y, int vx, int vy, int slot) {
        // The speed handed to Entity is column 3 of the stats row for the current primary weapon;
        // primaryLevel is 1-based, so level 1 reads row 0.
        super(x, y, vx, vy, LevelData.weaponStats[Board2.primaryWeapon][Board2.primaryLevel - 1][3]);

        // Directions 4 and 5 share the sprite of direction 0; any value outside 0 to 5 loads no
        // sprite in the switch below.
        if (direction == 4 || direction == 5) {
            direction = 0;
        }

        switch (direction) {
            case 0:
                loadSprite(4110, 4103, 0);
                break;
            case 1:
                loadSprite(4110, 4100, 0);
                break;
            case 2:
                loadSprite(4110, 4101, 0);
                break;
            case 3:
                loadSprite(4110, 4102, 0);
                break;
        }

        this.slot = slot;
        // Damage depends on the launcher slot, not on the direction.
        damage = Board2.damageTable[slot];

        elapsed = 0;
        timeoutMs = 1200;
        exploding = false;
        blastPending = false;
        this.direction = direction;
        spriteWidth = sprite.getWidth(0);
        spriteHeight = sprite.getHeight(0);
    }

    public void update(long elapsedMs, int index) {
        sprite.advance(Component.frameTime);

        // The missile ends once its sprite has used up its loops, in flight or while exploding.
        if (sprite.getLoopsLeft() == 0 && !dead) {
            dead = true;
        } else if (!dead) {
            if (!exploding) {
                posX += velX;
                posY += velY;

                // Called every frame, but startTimer only resets the clock on the first call, so
                // the 1200 ms are counted from launch.
                startTimer();
                // With stopOnExpire false the timer keeps running, but exploding blocks this
                // branch after the first true.
                if (hasElapsed(timeoutMs, false)) {
                    exploding = true;
                    blastPending = true;
                }

                // positions are fixed-point with 5 fractional bits
                if (!(posY >> 5 <= 320 && posY >> 5 >= 0 && posX >> 5 <= 240 && posX >> 5 >= 0)) {
                    dead = true;
                } else {
                    if (GameScreen.enemies.getSpawnCount() > 0) {
                        checkEnemyHits(GameScreen.enemies);
                    }
                    if (GameScreen.isRunning && GameScreen.getBossPartsAlive() > 0) {
                        checkEnemyHits(GameScreen.getBoss());
                    }
                }
            } else {
                // The blast animation index matches primaryLevel 1 to 3; for any other level the
                // flight animation keeps playing.
                if (blastPending) {
                    switch (Board2.primaryLevel) {
                        case 1:
                            sprite.setAnimation(1);
                            break;
                        case 2:
                            sprite.setAnimation(2);
                            break;
                        case 3:
                            sprite.setAnimation(3);
                            break;
                    }
                    blastPending = false;
                }
                // Blast damage is applied on every frame of the explosion, so a target inside the
                // blast is hit repeatedly.
                if (GameScreen.enemies.getSpawnCount() > 0) {
                    checkBlastHits(GameScreen.enemies);
                }

                if (GameScreen.isRunning && GameScreen.getBossPartsAlive() > 0) {
                    checkBossBlastHits(GameScreen.getBoss());
                }
            }
        } else {
            // Removal waits until the frame after dead is set, so the missile still draws once
            // more.
            GameScreen.frontObjects.removeAt(index);
        }

    }

    public void draw(Graphics g) {
        sprite.draw(g, posX >> 5, posY >> 5, 0);
    }

    /**
     * For each live, vulnerable entry, measureFrame fills hitBox with frame 0's box relative to
     * the sprite, and the box is shifted to screen pixels before the overlap test. Every
     * overlapping target in the same pass is damaged, even after the first hit has set exploding.
     */
    public void checkEnemyHits(SpriteList list) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.isDead(i) && !list.isInvulnerable(i)) {
                targetRect = list.getRect(i, 0);
                int hitRects = sprite.measureFrame(hitBox, 0);
                hitBox[0] += posX >> 5;
                hitBox[1] += posY >> 5;

                if (intersects(hitBox, targetRect) && hitRects > 0) {
                    exploding = true;
                    blastPending = true;
                    list.damage(i, damage);
                    list.flash(i);
                }
                // hitBox is cleared after each target so the next shift starts again from the
                // frame-relative box.
                for (int j = 0; j < hitBox.length; j++) {
                    hitBox[j] = 0;
                }
            }
        }
    }

    public void checkBlastHits(SpriteList list) {
        for (int index = 0; index < list.size(); index++) {
            if (!list.isDead(index) && !list.isInvulnerable(index)) {
                targetRect = list.getRect(index, 0);
                int hits = sprite.measureFrame(hitBox, 0);
                hitBox[0] += posX >> 5;
                hitBox[1] += posY >> 5;

                if (intersects(hitBox, targetRect) && hits > 0) {
                    list.damage(index, damage);
                    list.flash(index);
                }
            }
        }
    }

    public void checkBossBlastHits(SpriteList list) {
        for (int index = 0; index < list.size(); index++) {
            if (!list.isDead(index) && !list.isInvulnerable(index)) {
                targetRect = list.getRect(index, 0);
                int rectCount = sprite.measureFrame(hitBox, 0);
                hitBox[0] += posX >> 5;
                hitBox[1] += posY >> 5;
                if (intersects(hitBox, targetRect) && rectCount > 0) {
                    list.damage(index, damage);
                    list.flash(index);
                }
            }
        }
    }

    /**
     * Each call adds one frame's time and reports true once the total is strictly greater than
     * durationMs. For example, with 50 ms frames and 1200 ms it first returns true on the 25th
     * call. It returns false whenever the timer is stopped.
     */
    public boolean hasElapsed(int durationMs, boolean stopOnExpire) {
        if (timerRunning) {
            elapsed += Component.frameTime;
            if (elapsed > durationMs) {
                if (stopOnExpire) {
                    timerRunning = false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Idempotent while the timer runs; it resets elapsed only when starting a stopped timer.
     */
    public void startTimer() {
        if (!timerRunning) {
            elapsed = 0;
            timerRunning = true;
        }
    }
}
