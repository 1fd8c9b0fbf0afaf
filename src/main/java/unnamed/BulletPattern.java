/*
 * Turns a start point, a target or direction code and a speed into velocities, and adds the
 * resulting shot objects to GameScreen.frontObjects (player shots) or GameScreen.backObjects. The
 * public entry points map a direction code to a target 30 or 60 pixels away and funnel into
 * fireProjectiles, fireFromPoints, fireLine, fireLineReverse, fireAimed or the two ring spawners.
 * These share the scratch fields distance, vx and vy, and the fan and ring methods write one slot
 * per shot into xVelocities and yVelocities. allocateVelocities must therefore run first, with at
 * least the largest shot count. Positions handed to shot objects are multiplied by 32 through a
 * left shift of 5.
 */
package unnamed;

public class BulletPattern {

    /**
     * Scratch result of the last aim: the start-to-target length that the velocity components are
     * divided by. vx and vy keep their previous values whenever a call sees a distance of 0.
     */
    private int distance;
    private int halfSize;
    /**
     * Up to three references to outline rows chosen by fireStreams. They alias outline, so the
     * next setupOutline call changes what they point at.
     */
    private int[][] firePoints;
    /**
     * Eight points at 45-degree steps around the player sprite's center. Index 0 lies toward -y,
     * and the order runs through +x (2), +y (4) and -x (6).
     */
    private int[][] outline;
    private int[] center;
    private int[] xVelocities;
    private int[] yVelocities;
    private int vx;
    private int vy;
    /**
     * Bound for the random offset in jittered fans; fireProjectiles sets it to 40 right before
     * each use.
     */
    private int jitter;

    public BulletPattern() {
        outline = new int[8][2];
        center = new int[2];
        firePoints = new int[3][];
    }

    /**
     * Capacity of the scratch velocity arrays. Every fan or ring count passed later must not
     * exceed it, or the index runs past the end.
     */
    public void allocateVelocities(int count) {
        xVelocities = new int[count];
        yVelocities = new int[count];
    }

    public void setupOutline(int slot) {
        // The sprite's width is used for both axes, so the outline stays round even for a sprite
        // taller or shorter than it is wide.
        halfSize = GameScreen.player.getWidth(slot) / 2;

        // Half-diagonal offsets: sqrt(2)/2 * halfSize
        int halfDiag = FastMath.sqrt(halfSize * halfSize / 2);

        center[0] = GameScreen.player.getX(slot);
        center[1] = GameScreen.player.getY(slot);

        // Example: a 32-pixel-wide sprite gives halfSize 16 and halfDiag the square root of 128,
        // about 11. Point 1 then sits about 11 right of and 11 above the center.
        outline[0][0] = center[0];
        outline[1][0] = center[0] + halfDiag;
        outline[2][0] = center[0] + halfSize;
        outline[3][0] = center[0] + halfDiag;
        outline[4][0] = center[0];
        outline[5][0] = center[0] - halfDiag;
        outline[6][0] = center[0] - halfSize;
        outline[7][0] = center[0] - halfDiag;

        outline[0][1] = center[1] - halfSize;
        outline[1][1] = center[1] - halfDiag;
        outline[2][1] = center[1];
        outline[3][1] = center[1] + halfDiag;
        outline[4][1] = center[1] + halfSize;
        outline[5][1] = center[1] + halfDiag;
        outline[6][1] = center[1];
        outline[7][1] = center[1] - halfDiag;
    }

    /**
     * Picks the outline points on the side given by {@code direction}, one to three
     * depending on the primary level, and fires from them in that direction.
     */
    public void fireStreams(int direction, int slot) {
        // Rebuilds the outline from the slot's current sprite position before any point is chosen.
        setupOutline(slot);

        // Each case takes the outline point facing the direction at level 1, the two points
        // flanking it at level 2, and all three at any other level. firePoints[0] is always set,
        // and the aim is measured from it.
        switch (direction) {
            case 0:
                if (Board2.primaryLevel == 1) {
                    firePoints[0] = outline[0];
                } else if (Board2.primaryLevel == 2) {
                    firePoints[0] = outline[7];
                    firePoints[1] = outline[1];
                } else {
                    firePoints[0] = outline[7];
                    firePoints[1] = outline[0];
                    firePoints[2] = outline[1];
                }
                // The target is 30 pixels toward -y from firePoints[0]. Every stream fired here
                // shares that one straight velocity.
                fireFromPoints(firePoints, firePoints[0][0], firePoints[0][1] - 30, slot);
                break;
            case 1:
                if (Board2.primaryLevel == 1) {
                    firePoints[0] = outline[4];
                } else if (Board2.primaryLevel == 2) {
                    firePoints[0] = outline[3];
                    firePoints[1] = outline[5];
                } else {
                    firePoints[0] = outline[3];
                    firePoints[1] = outline[4];
                    firePoints[2] = outline[5];
                }
                fireFromPoints(firePoints, firePoints[0][0], firePoints[0][1] + 30, slot);
                break;
            case 2:
                if (Board2.primaryLevel == 1) {
                    firePoints[0] = outline[6];
                } else if (Board2.primaryLevel == 2) {
                    firePoints[0] = outline[5];
                    firePoints[1] = outline[7];
                } else {
                    firePoints[0] = outline[5];
                    firePoints[1] = outline[6];
                    firePoints[2] = outline[7];
                }
                fireFromPoints(firePoints, firePoints[0][0] - 30, firePoints[0][1], slot);
                break;
            case 3:
                if (Board2.primaryLevel == 1) {
                    firePoints[0] = outline[2];
                } else if (Board2.primaryLevel == 2) {
                    firePoints[0] = outline[1];
                    firePoints[1] = outline[3];
                } else {
                    firePoints[0] = outline[1];
                    firePoints[1] = outline[2];
                    firePoints[2] = outline[3];
                }
                fireFromPoints(firePoints, firePoints[0][0] + 30, firePoints[0][1], slot);
                break;
            case 4:
                if (Board2.primaryLevel == 1) {
                    firePoints[0] = outline[7];
                } else if (Board2.primaryLevel == 2) {
                    firePoints[0] = outline[6];
                    firePoints[1] = outline[0];
                } else {
                    firePoints[0] = outline[6];
                    firePoints[1] = outline[7];
                    firePoints[2] = outline[0];
                }
                // Diagonal cases aim 30 sideways and 60 toward -y, so these shots climb twice as
                // fast as they drift rather than at 45 degrees.
                fireFromPoints(firePoints, firePoints[0][0] - 30, firePoints[0][1] - 60, slot);
                break;
            case 5:
                if (Board2.primaryLevel == 1) {
                    firePoints[0] = outline[1];
                } else if (Board2.primaryLevel == 2) {
                    firePoints[0] = outline[0];
                    firePoints[1] = outline[2];
                } else {
                    firePoints[0] = outline[0];
                    firePoints[1] = outline[1];
                    firePoints[2] = outline[2];
                }
                fireFromPoints(firePoints, firePoints[0][0] + 30, firePoints[0][1] - 60, slot);
                break;
        }
    }

    /**
     * Fires a jittered fan of Projectile shots from (x, y) in the given direction;
     * the shot count is taken from Board2.shotCounts for the slot.
     */
    public void fireJitterFan(int direction, int x, int y, int slot) {
        // Shots are Projectile objects (kind 1), spread 25 degrees apart at speed 90 with jitter.
        // Since 320/90 truncates to 3, the speed factor is 3. Codes other than 0..5 fire nothing.
        switch (direction) {
            case 0:
                fireProjectiles(true, slot, 1, 25, Board2.shotCounts[slot], x, y, x, y - 30, 90, true);
                break;
            case 1:
                fireProjectiles(true, slot, 1, 25, Board2.shotCounts[slot], x, y, x, y + 30, 90, true);
                break;
            case 2:
                fireProjectiles(true, slot, 1, 25, Board2.shotCounts[slot], x, y, x - 30, y, 90, true);
                break;
            case 3:
                fireProjectiles(true, slot, 1, 25, Board2.shotCounts[slot], x, y, x + 30, y, 90, true);
                break;
            case 4:
                fireProjectiles(true, slot, 1, 25, Board2.shotCounts[slot], x, y, x - 30, y - 30, 90, true);
                break;
            case 5:
                fireProjectiles(true, slot, 1, 25, Board2.shotCounts[slot], x, y, x + 30, y - 30, 90, true);
                break;
        }
    }

    /**
     * Fires a single missile in the given direction, starting half a player-sprite
     * height away from (x, y).
     */
    public void fireMissile(int direction, int x, int y, int slot) {
        // The start is pushed half the height of player sprite 0 out from (x, y) along the
        // direction, and the target lies 30 further. Diagonals 4 and 5 move the target 60 toward
        // -y against 30 sideways. The height always comes from sprite 0, whatever the slot.
        switch (direction) {
            case 0:
                fireAimed(direction, x, y - GameScreen.player.getHeight(0) / 2, x, y - GameScreen.player.getHeight(0) / 2 - 30, slot);
                break;
            case 1:
                fireAimed(direction, x, y + GameScreen.player.getHeight(0) / 2, x, y + GameScreen.player.getHeight(0) / 2 + 30, slot);
                break;
            case 2:
                fireAimed(direction, x - GameScreen.player.getHeight(0) / 2, y, x - GameScreen.player.getHeight(0) / 2 - 30, y, slot);
                break;
            case 3:
                fireAimed(direction, x + GameScreen.player.getHeight(0) / 2, y, x + GameScreen.player.getHeight(0) / 2 + 30, y, slot);
                break;
            case 4:
                fireAimed(direction, x - GameScreen.player.getHeight(0) / 2, y - GameScreen.player.getHeight(0) / 2, x - GameScreen.player.getHeight(0) / 2 - 30, y - GameScreen.player.getHeight(0) / 2 - 30 - 30, slot);
                break;
            case 5:
                fireAimed(direction, x + GameScreen.player.getHeight(0) / 2, y - GameScreen.player.getHeight(0) / 2, x + GameScreen.player.getHeight(0) / 2 + 30, y - GameScreen.player.getHeight(0) / 2 - 30 - 30, slot);
                break;
        }
    }

    public void addHit(int direction, int maxShots) {
        // Adds a Hit only while the list holds at most maxShots objects of any kind, so the list
        // can reach maxShots + 1. With maxShots 5, a list of 5 gets a sixth entry and the next
        // call adds nothing.
        if (GameScreen.frontObjects.size() <= maxShots) {
            GameScreen.frontObjects.add(new Hit(direction, maxShots));
        }
    }

    /**
     * Fires a fan of SeekerSprite shots from (x, y) in the given direction;
     * the shot count is taken from Board2.shotCounts for the slot.
     */
    public void fireHomingFan(int direction, int x, int y, int slot) {
        // Same targets as fireJitterFan, but fires SeekerSprite shots (kind 2), 15 degrees apart,
        // at speed 80 (factor 320/80 = 4), with no jitter.
        switch (direction) {
            case 0:
                fireProjectiles(true, slot, 2, 15, Board2.shotCounts[slot], x, y, x, y - 30, 80, false);
                break;
            case 1:
                fireProjectiles(true, slot, 2, 15, Board2.shotCounts[slot], x, y, x, y + 30, 80, false);
                break;
            case 2:
                fireProjectiles(true, slot, 2, 15, Board2.shotCounts[slot], x, y, x - 30, y, 80, false);
                break;
            case 3:
                fireProjectiles(true, slot, 2, 15, Board2.shotCounts[slot], x, y, x + 30, y, 80, false);
                break;
            case 4:
                fireProjectiles(true, slot, 2, 15, Board2.shotCounts[slot], x, y, x - 30, y - 30, 80, false);
                break;
            case 5:
                fireProjectiles(true, slot, 2, 15, Board2.shotCounts[slot], x, y, x + 30, y - 30, 80, false);
                break;
        }
    }

    /**
     * Emits a ring of {@code count} Seeker coins spaced evenly around (x, y).
     */
    public void dropCoins(int count, int x, int y) {
        // Speed 60 gives spawnCoinRing a factor of 320/60 = 5.
        spawnCoinRing(count, x, y, 60);
    }

    /**
     * Emits a ring of {@code count} ProjectileSprite shots spaced evenly around (x, y).
     */
    public void shootRing(int count, int x, int y) {
        spawnShotRing(count, x, y, 80);
    }

    /**
     * Fires a single sprite projectile toward one of eight compass directions.
     */
    public void shootDirectional(int direction, int x, int y) {
        // Codes 0..3 aim toward -y, +y, -x and +x; codes 4..7 aim at the diagonals -x-y, +x-y,
        // -x+y and +x+y. Each target lies 30 pixels per axis from the start, and any other code
        // fires nothing.
        switch (direction) {
            case 0:
                fireLine(x, y, x, y - 30, 80);
                break;
            case 1:
                fireLine(x, y, x, y + 30, 80);
                break;
            case 2:
                fireLine(x, y, x - 30, y, 80);
                break;
            case 3:
                fireLine(x, y, x + 30, y, 80);
                break;
            case 4:
                fireLine(x, y, x - 30, y - 30, 80);
                break;
            case 5:
                fireLine(x, y, x + 30, y - 30, 80);
                break;
            case 6:
                fireLine(x, y, x - 30, y + 30, 80);
                break;
            case 7:
                fireLine(x, y, x + 30, y + 30, 80);
                break;
        }
    }

    /**
     * Fires {@code count} projectiles in a fan centered on the line from start to target,
     * {@code spreadDegrees} apart, at {@code speed}. If {@code jitter} is true, each
     * velocity gets a random offset below 40 in either direction.
     */
    public void fireProjectiles(boolean playerShot, int slot, int shotKind, int spreadDegrees, int count, int startX, int startY, int targetX, int targetY, int speed, boolean jitter) {
        distance = distance(startX, startY, targetX, targetY);

        // A zero distance skips the update, so vx and vy stay as the previous call left them.
        if (distance > 0) {
            // Velocity is the unit direction times (320 / speed) times frameTime, where 320 /
            // speed is integer division. Speed must be 1..320: a speed of 0 throws, and anything
            // above 320 gives a still shot. Example: speed 80, target 30 to the right, frameTime
            // 50 gives vx = 30*4*50/30 = 200 and vy = 0.
            vx = ((targetX - startX) * (320 / speed)) * Component.frameTime / distance;
            vy = ((targetY - startY) * (320 / speed)) * Component.frameTime / distance;
        }

        // Converts spreadDegrees to radians with a fixed approximation of pi.
        double angleStepRad = 3.14159265 * spreadDegrees / 180.0;
        // Start angle that centers the fan on the aimed direction
        double angle = count % 2 != 0 ? -count / 2 * angleStepRad : (-count / 2 + 0.5) * angleStepRad;

        // Integer -count/2 truncates toward zero, so 3 shots sit at -1, 0 and +1 steps, and 4
        // shots at -1.5, -0.5, 0.5 and 1.5 steps. Each pass rotates (vx, vy) by the current angle,
        // then advances the angle one step.
        for (int i = 0; i < count; i++) {

            double cosA = FastMath.cos(angle);
            double sinA = FastMath.sin(angle);

            if (jitter) {
                this.jitter = 40;
                // The rotated component is truncated to int before the offset is added, and the x
                // and y offsets are drawn independently.
                xVelocities[i] = (int) (vx * cosA - vy * sinA) + GameEngine.random.nextInt() % this.jitter;
                yVelocities[i] = (int) (vx * sinA + vy * cosA) + GameEngine.random.nextInt() % this.jitter;
            } else {
                xVelocities[i] = (int) (vx * cosA - vy * sinA);
                yVelocities[i] = (int) (vx * sinA + vy * cosA);
            }

            // Player shots go to frontObjects as Projectile (kind 1), SeekerSprite (kind 2) or
            // Bullet (kind 0). Other shots are added to backObjects only for kind 0. Any other
            // kind adds nothing, but the angle still advances.
            if (playerShot) {
                if (shotKind == 1) {
                    GameScreen.frontObjects.add(new Projectile(startX << 5, startY << 5, xVelocities[i], yVelocities[i], slot));
                } else if (shotKind == 2) {
                    GameScreen.frontObjects.add(new SeekerSprite(startX << 5, startY << 5, xVelocities[i], yVelocities[i], slot));
                } else if(shotKind == 0) {
                    GameScreen.frontObjects.add(new Bullet(startX << 5, startY << 5, xVelocities[i], yVelocities[i]));
                }
            } else if (shotKind == 0) {
                GameScreen.backObjects.add(new ProjectileSprite(startX << 5, startY << 5, xVelocities[i], yVelocities[i], speed));
            }

            angle += angleStepRad;
        }
    }

    /**
     * Fires one Bullet2 from each of the points, all with the velocity toward the target.
     */
    public void fireFromPoints(int[][] points, int targetX, int targetY, int slot) {
        // The velocity is measured from the first point only and is shared by every bullet, so all
        // streams fly parallel. The speed divisor is column 3 of the weapon-stats row for the
        // current primary weapon at index primaryLevel - 1, so primaryLevel must be at least 1.
        distance = distance(points[0][0], points[0][1], targetX, targetY);

        if (distance > 0) {
            vx = ((targetX - points[0][0]) * (320 / LevelData.weaponStats[Board2.primaryWeapon][Board2.primaryLevel - 1][3])) * Component.frameTime / distance;
            vy = ((targetY - points[0][1]) * (320 / LevelData.weaponStats[Board2.primaryWeapon][Board2.primaryLevel - 1][3])) * Component.frameTime / distance;
        }

        // primaryLevel sets how many points are used, so it must not exceed the three slots of
        // firePoints. Positions are passed as offsets from the outline center, multiplied by 32,
        // not as screen coordinates.
        for (int i = 0; i < Board2.primaryLevel; i++) {
            GameScreen.frontObjects.add(new Bullet2(points[i][0] - center[0] << 5, points[i][1] - center[1] << 5, vx, vy, slot));
        }
    }

    /**
    * Spawns a single straight projectile from start to target at the given speed.
    */
    public void fireLine(int startX, int startY, int targetX, int targetY, int speed) {
        distance = distance(startX, startY, targetX, targetY);

        if (distance > 0) {
            vx = ((targetX - startX) * (320 / speed)) * Component.frameTime / distance;
            vy = ((targetY - startY) * (320 / speed)) * Component.frameTime / distance;
        }

        // A single non-player shot, added to backObjects with the same speed passed on.
        GameScreen.backObjects.add(new ProjectileSprite(startX << 5, startY << 5, vx, vy, speed));
    }

    public void fireLineReverse(int startX, int startY, int targetX, int targetY, int speed) {
        distance = distance(startX, startY, targetX, targetY);

        if (distance > 0) {
            vx = ((targetX - startX) * (320 / speed)) * Component.frameTime / distance;
            vy = ((targetY - startY) * (320 / speed)) * Component.frameTime / distance;
        }

        // Aimed exactly like fireLine, but the velocity is negated, so the shot leaves the start
        // moving straight away from the target.
        GameScreen.backObjects.add(new ProjectileSprite(startX << 5, startY << 5, (-1) * vx, (-1) * vy, speed));
    }

    /**
     * Spawns a single missile from start toward target.
     */
    public void fireAimed(int direction, int startX, int startY, int targetX, int targetY, int slot) {
        distance = distance(startX, startY, targetX, targetY);

        if (distance > 0) {
            // Uses the same weapon-stats speed lookup as fireFromPoints. The direction is handed
            // on to the Missile unchanged.
            vx = ((targetX - startX) * (320 / LevelData.weaponStats[Board2.primaryWeapon][Board2.primaryLevel - 1][3])) * Component.frameTime / distance;
            vy = ((targetY - startY) * (320 / LevelData.weaponStats[Board2.primaryWeapon][Board2.primaryLevel - 1][3])) * Component.frameTime / distance;
        }
        GameScreen.frontObjects.add(new Missile(direction, startX << 5, startY << 5, vx, vy, slot));
    }

    /**
     * Spawns {@code count} Seeker coins evenly spaced around a full circle.
     */
    public void spawnCoinRing(int count, int x, int y, int speed) {
        // The angle step is 2*pi/count. A count of 0 makes the step infinite, but the loop then
        // runs zero times.
        double angleStepRad = 3.14159265 * 2.0 / count;
        double angle = 0;

        for (int i = 0; i < count; i++) {
            // cos times the factor is truncated to int before frameTime is applied, so each
            // component is a whole multiple of frameTime. With speed 60 the factor is 5, and at 45
            // degrees (int)(0.707*5) gives 3 per axis. There is no distance division here, and the
            // first shot goes along +x.
            xVelocities[i] = (int) (FastMath.cos(angle) * (320 / speed)) * Component.frameTime;
            yVelocities[i] = (int) (FastMath.sin(angle) * (320 / speed)) * Component.frameTime;
            angle += angleStepRad;
            GameScreen.backObjects.add(new Seeker(x << 5, y << 5, xVelocities[i], yVelocities[i], speed));
        }
    }

    public void spawnShotRing(int count, int x, int y, int speed) {
        double angleStepRad = 3.14159265 * 2.0 / count;
        double angle = 0;

        for (int i = 0; i < count; i++) {
            xVelocities[i] = (int) (FastMath.cos(angle) * (320 / speed)) * Component.frameTime;
            yVelocities[i] = (int) (FastMath.sin(angle) * (320 / speed)) * Component.frameTime;
            angle += angleStepRad;
            // Built the same way as spawnCoinRing, but adds ProjectileSprite objects instead of
            // Seeker ones.
            GameScreen.backObjects.add(new ProjectileSprite(x << 5, y << 5, xVelocities[i], yVelocities[i], speed));
        }
    }

    /**
     * Fires a single line projectile toward the point held in GameScreen.
     */
    public void shootAtPlayer(int startX, int startY) {
        // Targets GameScreen.playerX and GameScreen.playerY, whereas shootAt aims at player sprite
        // 0's position.
        fireLine(startX, startY, GameScreen.playerX, GameScreen.playerY, 80);
    }

    /**
     * Fires a single line projectile from start to the specified target.
     */
    public void shootLine(int startX, int startY, int targetX, int targetY) {
        fireLine(startX, startY, targetX, targetY, 80);
    }

    /**
     * Fires away from the given target through fireLineReverse at speed 80.
     */
    public void shootLineReverse(int startX, int startY, int targetX, int targetY) {
        fireLineReverse(startX, startY, targetX, targetY, 80);
    }

    /**
     * Fires a fan of {@code count} ProjectileSprite shots, aimed at the player when
     * {@code aimAtPlayer} is true, otherwise toward one of eight compass directions.
     */
    public void shootAt(int direction, int spreadDegrees, int startX, int startY, int count, boolean jitter, boolean aimAtPlayer) {
        // The aimed fan targets player sprite 0's current position, and direction is then ignored.
        // Every fan here is a non-player kind 0 at speed 80, so it becomes ProjectileSprite
        // objects in backObjects. count must fit the velocity arrays.
        if (aimAtPlayer) {
            fireProjectiles(false, 0, 0, spreadDegrees, count, startX, startY, GameScreen.player.getX(0), GameScreen.player.getY(0), 80, jitter);
        } else {
            switch (direction) {
                case 0:
                    fireProjectiles(false, 0, 0, spreadDegrees, count, startX, startY, startX, startY - 30, 80, jitter);
                    break;
                case 1:
                    fireProjectiles(false, 0, 0, spreadDegrees, count, startX, startY, startX, startY + 30, 80, jitter);
                    break;
                case 2:
                    fireProjectiles(false, 0, 0, spreadDegrees, count, startX, startY, startX - 30, startY, 80, jitter);
                    break;
                case 3:
                    fireProjectiles(false, 0, 0, spreadDegrees, count, startX, startY, startX + 30, startY, 80, jitter);
                    break;
                case 4:
                    fireProjectiles(false, 0, 0, spreadDegrees, count, startX, startY, startX - 30, startY - 30, 80, jitter);
                    break;
                case 5:
                    fireProjectiles(false, 0, 0, spreadDegrees, count, startX, startY, startX + 30, startY - 30, 80, jitter);
                    break;
                case 6:
                    fireProjectiles(false, 0, 0, spreadDegrees, count, startX, startY, startX - 30, startY + 30, 80, jitter);
                    break;
                case 7:
                    fireProjectiles(false, 0, 0, spreadDegrees, count, startX, startY, startX + 30, startY + 30, 80, jitter);
                    break;
            }
        }
    }

    /**
     * Returns the Euclidean distance between two points.
     */
    public int distance(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        // Integer result from FastMath.sqrt of the summed squares. For example, (0, 0) to (30,
        // -30) sums to 1800.
        return FastMath.sqrt(dx * dx + dy * dy);
    }

}
