package unnamed;

import javax.microedition.lcdui.Graphics;

public class SeekerSprite extends Entity
{

	private int tileX;
	private int tileY;
	private int maxRange;
	private int distance;
	private int bestDist = -1;
	private int bestIndex = -1;
	private boolean bestFromSecond = false;
	private int waitTimer;
	private int waitTime;
	private boolean waiting;
	private int typeIndex;

	public SeekerSprite(int i, int j, int k, int l, int i1)
	{
		super(i, j, k, l, LevelData.weaponStats[Board2.primaryWeapon][Board2.segmentCount - 1][3]);
		loadSprite(4111, 4104, 1);
		typeIndex = i1;
		damage = Board2.damageTable[i1];
		maxRange = Board2.rangeStep * Board2.segmentCount;
		distance = 0;
		bestDist = -1;
		bestIndex = -1;
		bestFromSecond = false;
		waitTime = 250;
	}

	public void update(long l, int i)
	{
		if(!dead)
		{
			// positions are fixed point with 5 fractional bits
			tileX = posX >> 5;
			tileY = posY >> 5;
			bestDist = -1;
			bestIndex = -1;
			if(tileY > 320 || tileY < 0 || tileX > 240 || tileX < 0)
			{
				dead = true;
			} else
			{
				startWait();
				if(waitElapsed(waitTime, false))
				{
					if(GameScreen.menuBar.getSpawnCount() > 0)
						acquireNearest(GameScreen.menuBar);
					if(GameScreen.isRunning && GameScreen.getStageLives() > 0)
						acquireNearestAlt(GameScreen.getCurrentStage());
				}
				if(bestIndex >= 0)
				{
					if(!bestFromSecond)
						aimAt(GameScreen.menuBar.getX(bestIndex), GameScreen.menuBar.getY(bestIndex));
					else
						aimAt(GameScreen.getCurrentStage().getX(bestIndex), GameScreen.getCurrentStage().getY(bestIndex));
				}
				if(GameScreen.menuBar.getSpawnCount() > 0)
					collideWith(GameScreen.menuBar);
				if(GameScreen.isRunning && GameScreen.getStageLives() > 0)
					collideWith(GameScreen.getCurrentStage());
			}
			posX += velX;
			posY += velY;
		} else
		{
			GameScreen.frontObjects.removeAt(i);
		}
	}

	public void draw(Graphics graphics)
	{
		sprite.draw(graphics, posX >> 5, posY >> 5, 0);
	}

	public void acquireNearest(SpriteList spritelist)
	{
		for(int i = 0; i < spritelist.size(); i++)
		{
			distance = distanceBetween(tileX, tileY, spritelist.getX(i), spritelist.getY(i));
			if(distance > 0 && distance < maxRange && !spritelist.isDead(i) && !spritelist.isDying(i) && spritelist.getType(i) != 34 && (bestDist < 0 || bestDist > distance))
			{
				bestDist = distance;
				bestIndex = i;
				bestFromSecond = false;
			}
		}

	}

	public void acquireNearestAlt(SpriteList spritelist)
	{
		for(int i = 0; i < spritelist.size(); i++)
		{
			distance = distanceBetween(tileX, tileY, spritelist.getX(i), spritelist.getY(i));
			if(distance > 0 && distance < maxRange && !spritelist.isDead(i) && !spritelist.isDying(i) && (bestDist < 0 || bestDist > distance))
			{
				bestDist = distance;
				bestIndex = i;
				bestFromSecond = true;
			}
		}

	}

	public void aimAt(int i, int j)
	{
		distance = distanceBetween(tileX, tileY, i, j);
		if(distance > 0)
		{
			velX = (((i - tileX) * moveSpeed) * Component.instanceCount) / distance;
			velY = (((j - tileY) * moveSpeed) * Component.instanceCount) / distance;
		}
	}

	public int distanceBetween(int i, int j, int k, int l)
	{
		FastMath fastmath = GameScreen.saveState;
		return FastMath.sqrt((k - i) * (k - i) + (l - j) * (l - j));
	}

	public boolean waitElapsed(int i, boolean flag)
	{
		if(waiting)
		{
			waitTimer += Component.instanceCount;
			if(waitTimer > i)
			{
				if(flag)
					waiting = false;
				return true;
			}
		}
		return false;
	}

	public void startWait()
	{
		if(!waiting)
		{
			waitTimer = 0;
			waiting = true;
		}
	}
}
