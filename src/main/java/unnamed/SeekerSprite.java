/*
 * A homing projectile. Each update converts its fixed-point position to pixels and marks it dead
 * when it leaves the 240x320 screen. After a 250 ms wait it picks the nearest live, vulnerable
 * enemy or boss part within range and steers straight at it. Collisions are tested on every
 * update. A dead seeker removes itself from GameScreen.frontObjects on its next update, so index
 * must be its place in that list.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SeekerSprite extends Entity
{

	private int pixelX;
	private int pixelY;
	private int maxRange;
	private int distance;
	private int bestDist = -1;
	private int bestIndex = -1;
	private boolean bestIsBoss = false;
	private int waitTimer;
	private int waitTime;
	private boolean waiting;
	private int slot;

	public SeekerSprite(int x, int y, int vx, int vy, int slot)
	{
		// Takes column 3 of the primary weapon's stats at the current level; the level is 1-based,
		// hence the -1.
		super(x, y, vx, vy, LevelData.weaponStats[Board2.primaryWeapon][Board2.primaryLevel - 1][3]);
		loadSprite(4111, 4104, 1);
		this.slot = slot;
		damage = Board2.damageTable[slot];
		// Search range grows linearly with weapon level.
		maxRange = Board2.rangeStep * Board2.primaryLevel;
		distance = 0;
		bestDist = -1;
		bestIndex = -1;
		bestIsBoss = false;
		waitTime = 250;
	}

	public void update(long elapsedMs, int index)
	{
		if(!dead)
		{
			// positions are fixed point with 5 fractional bits
			pixelX = posX >> 5;
			pixelY = posY >> 5;
			// The target is chosen afresh on every update, so before the wait ends bestIndex stays
			// -1 and the velocity is left unchanged.
			bestDist = -1;
			bestIndex = -1;
			if(pixelY > 320 || pixelY < 0 || pixelX > 240 || pixelX < 0)
			{
				dead = true;
			} else
			{
				startTimer();
				// stop is false, so once waitTimer passes 250 it keeps counting and every later
				// update rescans.
				if(hasElapsed(waitTime, false))
				{
					if(GameScreen.enemies.getSpawnCount() > 0)
						acquireNearest(GameScreen.enemies);
					// A boss part replaces an enemy only when it is strictly closer, because
					// bestDist is kept from the enemy scan.
					if(GameScreen.isRunning && GameScreen.getBossPartsAlive() > 0)
						acquireNearestBossPart(GameScreen.getBoss());
				}
				if(bestIndex >= 0)
				{
					if(!bestIsBoss)
						aimAt(GameScreen.enemies.getX(bestIndex), GameScreen.enemies.getY(bestIndex));
					else
						aimAt(GameScreen.getBoss().getX(bestIndex), GameScreen.getBoss().getY(bestIndex));
				}
				if(GameScreen.enemies.getSpawnCount() > 0)
					collideWith(GameScreen.enemies);
				if(GameScreen.isRunning && GameScreen.getBossPartsAlive() > 0)
					collideWith(GameScreen.getBoss());
			}
			// The seeker still moves on the update that marks it dead.
			posX += velX;
			posY += velY;
		} else
		{
			GameScreen.frontObjects.removeAt(index);
		}
	}

	public void draw(Graphics graphics)
	{
		sprite.draw(graphics, posX >> 5, posY >> 5, 0);
	}

	public void acquireNearest(SpriteList list)
	{
		for(int i = 0; i < list.size(); i++)
		{
			distance = distanceBetween(pixelX, pixelY, list.getX(i), list.getY(i));
			// Targets at distance 0 or at maxRange or beyond are excluded, as are enemies on track
			// 34.
			if(distance > 0 && distance < maxRange && !list.isDead(i) && !list.isInvulnerable(i) && list.getTrack(i) != 34 && (bestDist < 0 || bestDist > distance))
			{
				bestDist = distance;
				bestIndex = i;
				bestIsBoss = false;
			}
		}

	}

	public void acquireNearestBossPart(SpriteList list)
	{
		for(int i = 0; i < list.size(); i++)
		{
			distance = distanceBetween(pixelX, pixelY, list.getX(i), list.getY(i));
			if(distance > 0 && distance < maxRange && !list.isDead(i) && !list.isInvulnerable(i) && (bestDist < 0 || bestDist > distance))
			{
				bestDist = distance;
				bestIndex = i;
				bestIsBoss = true;
			}
		}

	}

	public void aimAt(int x, int y)
	{
		distance = distanceBetween(pixelX, pixelY, x, y);
		// A zero distance leaves the velocity unchanged and avoids dividing by zero.
		if(distance > 0)
		{
			// Velocity points at the target, scaled by moveSpeed and frameTime: a target 30 right
			// and 40 down at distance 50, with moveSpeed times frameTime of 100, gives 60 and 80.
			velX = (((x - pixelX) * moveSpeed) * Component.frameTime) / distance;
			velY = (((y - pixelY) * moveSpeed) * Component.frameTime) / distance;
		}
	}

	public int distanceBetween(int x1, int y1, int x2, int y2)
	{
		return FastMath.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	public boolean hasElapsed(int time, boolean stop)
	{
		if(waiting)
		{
			waitTimer += Component.frameTime;
			if(waitTimer > time)
			{
				if(stop)
					waiting = false;
				return true;
			}
		}
		return false;
	}

	public void startTimer()
	{
		if(!waiting)
		{
			waitTimer = 0;
			waiting = true;
		}
	}
}
