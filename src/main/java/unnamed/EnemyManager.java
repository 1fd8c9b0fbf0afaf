/*
 * Keeps a fixed pool of enemy slots on top of SpriteList. A slot on track 34 is free, and any
 * other track marks a live enemy. queueTarget and spawn work as a pair: the first spawn after
 * queueTarget heads for the queued point, and later spawns follow the slot just before cursor as
 * their leader. setupType gives each type its health, coins, speed, shot count and fire interval,
 * mostly scaled by GameScreen.level. Each frame, update drives every live slot through its fire
 * timer, its behavior, a player-contact test and death, keeping spawnCount and activeCount in step
 * on kill and on off-screen removal.
 */
package unnamed;

public class EnemyManager extends SpriteList
{
  private int[] accumX;
  private int[] accumY;
  private int[] targetX;
  private int[] targetY;
  /**
   * True when the slot heads for a queued path target, false when it follows another slot.
   */
  private boolean[] onPath;
  /**
   * A non-negative value is an index into targetX and targetY; a negative value is the negated
   * index of the leader slot being followed.
   */
  private int[] targetIndex;
  /**
   * Slot in targetX and targetY most recently written by queueTarget; -1 when there is none, and
   * it wraps to 0 at capacity.
   */
  private int targetCursor;
  /**
   * Set by queueTarget and cleared by the next successful spawn, so only one spawn takes each
   * queued target.
   */
  private boolean queued;
  private boolean[] active;
  /**
   * Counts enemies made through spawn but not through spawnInactive; spawnCount counts both.
   */
  private int activeCount;
  /**
   * 0 for enemies spawned below y 160 and 1 otherwise, chosen in setupType together with the
   * sprite.
   */
  private int[] kind;
  private int[] coinCounts;
  /**
   * Vertical tolerance around targetY[0] inside which an off-screen tracking enemy is removed;
   * each queueTarget call overwrites it.
   */
  private int maxDrift;
  private int queuedCount = 0;
  private int spawnCount = 0;
  private int[] shotCount;
  /**
   * True only in the frame in which the fire timer passed its interval; the firing kinds shoot
   * only then.
   */
  private boolean[] ready;
  private int[] spriteId;
  // time between two shots of each enemy
  private int[] fireIntervals;
  // the player's body, tested against each enemy
  private int[] playerRect;

  public EnemyManager(BulletPattern pattern)
    {
      super(pattern);
    }

  public void resetAll()
    {
      // After all 50 slots are filled and marked destroyed, cursor and the counters are reset so
      // spawning starts at slot 0 with zero counts.
      allocate(50);
      for (int i = 0; i < this.capacity; i++)
      {
        spawnCell(5123, 5120, 34, 0, 0);
        this.destroyed[i] = true;
      }
      this.cursor = 0;
      this.spawnCount = 0;
      this.activeCount = 0;
    }

  public int getSpawnCount()
    {
      return this.spawnCount;
    }

  public int getActiveCount()
    {
      return this.activeCount;
    }

  public void allocate(int count)
    {
      super.allocate(count);
      this.accumX = new int[count];
      this.accumY = new int[count];
      this.coinCounts = new int[count];
      this.onPath = new boolean[count];
      this.kind = new int[count];
      this.ready = new boolean[count];
      this.shotCount = new int[count];
      this.spriteId = new int[count];
      this.fireIntervals = new int[count];
      this.active = new boolean[count];
      this.queued = false;
      // The target buffers share the slot capacity, which is also the point where queueTarget
      // wraps.
      allocateTargets(count);
    }

  public void allocateTargets(int count)
    {
      this.targetX = new int[count];
      this.targetY = new int[count];
      this.targetIndex = new int[count];
      this.targetCursor = -1;
    }

  public void queueTarget(int targetX, int targetY, int drift)
    {
      // Ring buffer: with capacity 50, the 51st queued target overwrites slot 0.
      if (++this.targetCursor >= this.capacity)
        this.targetCursor = 0;
      this.targetX[this.targetCursor] = targetX;
      this.targetY[this.targetCursor] = targetY;
      this.queued = true;
      this.maxDrift = drift;
      this.queuedCount += 1;
    }

  public void clearTargets()
    {
      // Frees every slot for reuse and forgets the queued targets; spawnCount, activeCount and the
      // tracks are not changed here.
      for (int i = 0; i < getCapacity(); i++)
      {
        this.onPath[i] = false;
        this.destroyed[i] = true;
      }
      this.cursor = 0;
      this.queuedCount = 0;
      this.targetCursor = -1;
    }

  public void spawn(int x, int y, int type)
    {
      // Captured before the search moves cursor; this slot, normally the previous spawn, becomes
      // the leader when no target is queued.
      int lastCursor = this.cursor - 1;
      boolean found = false;
      // Picks the lowest slot that is on track 34 with no health left; if there is none, nothing
      // spawns and no counter changes.
      for (int i = 0; i < this.capacity; i++)
        if ((!found) && (this.tracks[i] == 34) && (this.health[i] <= 0))
        {
          this.cursor = i;
          found = true;
        }
      if (found)
      {
        this.destroyed[this.cursor] = false;
        if (this.queued)
        {
          this.targetIndex[this.cursor] = this.targetCursor;
          this.onPath[this.cursor] = true;
          this.queued = false;
          placeSprite(this.cursor, x, y);
        }
        else
        {
          // The leader index is stored negated, and the start position is read back after linkTo
          // so that setupType gets it.
          this.targetIndex[this.cursor] = (-lastCursor);
          this.onPath[this.cursor] = false;
          linkTo(this.cursor, lastCursor);
          x = this.posX[this.cursor];
          y = this.posY[this.cursor];
        }
        this.active[this.cursor] = true;
        this.activeCount += 1;
        this.spawnCount += 1;
        this.cursor += 1;
        // setupType steps cursor back to address this slot and then forward again, so cursor ends
        // one past the new slot.
        setupType(type, x, y);
      }
    }

  public void spawnInactive(int x, int y, int type)
    {
      int spawned = this.spawnCount;
      spawn(x, y, type);
      // An unchanged spawnCount means no free slot was found.
      if (this.spawnCount == spawned)
        return;
      // spawn leaves cursor one past the new slot.
      this.active[(this.cursor - 1)] = false;
      this.activeCount -= 1;
    }

  public void setupType(int type, int x, int y)
    {
      super.setupType(type, x, y);
      this.cursor -= 1;
      // An enemy placed below y 160 gets sprite stageIndex*4+3 and kind 0; otherwise it gets
      // stageIndex*4+1 and kind 1. For stageIndex 2 that is 11 or 9.
      if (y > 160)
      {
        this.kind[this.cursor] = 0;
        this.spriteId[this.cursor] = (GameScreen.stageIndex * 4 + 3);
      }
      else
      {
        this.kind[this.cursor] = 1;
        this.spriteId[this.cursor] = (GameScreen.stageIndex * 4 + 1);
      }
      setTrack(this.cursor, this.spriteId[this.cursor]);
      switch (type)
      {
        case 0:
          this.kinds[this.cursor] = 0;
          // Health scales with GameScreen.level: 50 at level 1, 150 at level 3.
          this.health[this.cursor] = (50 * GameScreen.level);
          this.coinCounts[this.cursor] = 2;
          this.speeds[this.cursor] = 4;
          break;
        case 1:
          this.kinds[this.cursor] = 1;
          this.health[this.cursor] = (100 * GameScreen.level);
          this.coinCounts[this.cursor] = 3;
          this.speeds[this.cursor] = 4;
          this.fireIntervals[this.cursor] = 1000;
          this.shotCount[this.cursor] = 2;
          break;
        case 2:
          this.health[this.cursor] = (1000 * GameScreen.level);
          this.coinCounts[this.cursor] = 5;
          this.speeds[this.cursor] = 3;
          this.fireIntervals[this.cursor] = 1500;
          // At least 5 shots: level 2 gives 5, level 4 gives 8.
          this.shotCount[this.cursor] = Math.max(2 * GameScreen.level, 5);
          // Type 2 uses the fixed sprite 33 whatever the stage and height.
          this.spriteId[this.cursor] = 33;
          setTrack(this.cursor, this.spriteId[this.cursor]);
          break;
        case 3:
          this.kinds[this.cursor] = 3;
          this.health[this.cursor] = (100 * GameScreen.level);
          this.coinCounts[this.cursor] = 3;
          this.speeds[this.cursor] = 4;
          this.shotCount[this.cursor] = Math.max(GameScreen.level, 3);
          break;
        case 4:
          this.kinds[this.cursor] = 4;
          this.health[this.cursor] = (80 * GameScreen.level);
          this.coinCounts[this.cursor] = 3;
          this.speeds[this.cursor] = 5;
          break;
        case 5:
          this.kinds[this.cursor] = 5;
          this.health[this.cursor] = (200 * GameScreen.level);
          this.coinCounts[this.cursor] = 3;
          this.speeds[this.cursor] = 3;
          this.shotCount[this.cursor] = Math.max(2 * GameScreen.level, 6);
          break;
        case 6:
          this.kinds[this.cursor] = 6;
          this.health[this.cursor] = (150 * GameScreen.level);
          this.coinCounts[this.cursor] = 3;
          this.speeds[this.cursor] = 4;
          this.fireIntervals[this.cursor] = 1500;
          this.shotCount[this.cursor] = Math.max(GameScreen.level, 2);
          break;
        case 7:
          this.kinds[this.cursor] = 7;
          this.health[this.cursor] = (10 * Board2.damageTable[0]);
          this.coinCounts[this.cursor] = 2;
          this.speeds[this.cursor] = 4;
          this.fireIntervals[this.cursor] = 1500;
          this.shotCount[this.cursor] = 0;
      }
      // The timer restarts at zero, so the first ready frame comes only after a full interval.
      this.ready[this.cursor] = false;
      this.destroyed[this.cursor] = false;
      this.intervalTimers[this.cursor] = 0;
      // A path enemy needs a nonzero velocity toward its target; if steerToward gives none, the
      // slot's state is printed and the error is reported.
      if (this.onPath[this.cursor])
      {
        steerToward(this.cursor, this.targetX[this.targetIndex[this.cursor]], this.targetY[this.targetIndex[this.cursor]]);
        if ((this.velocityX[this.cursor] == 0) && (this.velocityY[this.cursor] == 0))
        {
          System.out.println("!!!ERROR header no movement!!!");
          System.out.println(new StringBuffer("iX[").append(this.cursor).append("] = ").append(this.posX[this.cursor]).toString());
          System.out.println(new StringBuffer("iY[").append(this.cursor).append("] = ").append(this.posY[this.cursor]).toString());
          System.out.println(new StringBuffer("iFinTx[").append(this.targetIndex[this.cursor]).append("] = ").append(this.targetX[this.targetIndex[this.cursor]]).toString());
          System.out.println(new StringBuffer("iFinTy[").append(this.targetIndex[this.cursor]).append("] = ").append(this.targetY[this.targetIndex[this.cursor]]).toString());
          System.out.println(new StringBuffer("iDist[").append(this.cursor).append("] = ").append(this.travelDistance[this.cursor]).toString());
          ErrorHandler.reportError();
        }
      }
      this.cursor += 1;
    }

  public void onTrackEnd(int index)
    {
      // An odd track falls back to the even track just below it when its animation ends, so 9
      // becomes 8.
      if (this.tracks[index] % 2 == 1)
      {
        setTrack(index, this.tracks[index] - 1);
      }

    }

  public void update()
    {
      if (!isFrozen())
      {
        // Track 34 slots are free; any that still hold health are zeroed so that spawn's health
        // test accepts them.
        for (int i = 0; i < this.capacity; i++)
          if (this.tracks[i] == 34)
          {
            if (this.health[i] > 0)
            {
              stopEntity(i);
            }
          }
          else
          {
            updateFireTimer(i);
            updateBehavior(i);
            checkPlayerCollision(i);
            // updateBehavior may already have put an off-screen enemy on track 34; this check
            // keeps that enemy from being killed and dropping coins.
            if ((this.tracks[i] != 34) && (this.health[i] <= 0))
            {
              kill(i);
            }
            else
            {
              placeSprite(i, this.posX[i], this.posY[i]);
            }
            advancePart(i);
          }
      }
    }

  public void updateFireTimer(int index)
    {
      if (!this.destroyed[index])
      {
        // Example: with interval 1000 and frameTime 50, ready is set on the 21st frame, when the
        // timer reaches 1050, and the timer then restarts from zero.
        this.intervalTimers[index] += Component.frameTime;
        if (this.intervalTimers[index] > this.fireIntervals[index])
        {
          this.ready[index] = true;
          this.intervalTimers[index] = 0;
        }
        else
        {
          this.ready[index] = false;
        }
      }
    }

  public void resetCell(int index)
    {
      super.resetCell(index);
      this.accumX[index] = 0;
      this.accumY[index] = 0;
    }

  public void kill(int index)
    {
      this.destroyed[index] = true;
      this.spawnCount -= 1;
      if (this.active[index])
      {
        this.activeCount -= 1;
        this.active[index] = false;
      }
      setTrack(index, 34);
      // Only kill drops coins and a score popup; off-screen removals do neither.
      effects.dropCoins(this.coinCounts[index], this.posX[index], this.posY[index]);
      GameScreen.scorePopups.spawnAt(1, this.posX[index], this.posY[index]);
    }

  public void stopEntity(int index)
    {
      this.destroyed[index] = true;
      this.health[index] = 0;
    }

  private void checkPlayerCollision(int index)
    {
      for (int i = 0; i < GameScreen.player.size(); i++)
      {
        if (GameScreen.player.isDead(i))
          continue;
        this.playerRect = GameScreen.player.getRect(i, 0);
        // A hit needs the enemy position strictly inside the player rectangle [x, y, width,
        // height], with the player not on track 1.
        if ((this.posX[index] <= this.playerRect[0]) || (this.posX[index] >= this.playerRect[0] + this.playerRect[2]) || (this.posY[index] <= this.playerRect[1]) || (this.posY[index] >= this.playerRect[1] + this.playerRect[3]) || (GameScreen.player.getTrack(i) == 1))
          continue;
        // The zeroed health makes update kill the enemy, and each overlapping player loses one
        // health.
        this.health[index] = 0;
        GameScreen.player.setHealth(i, GameScreen.player.getHealth(i) - 1);
      }
    }



  private void updateBehavior(int index)
    {
      // Kinds 2 and 4 move by their own rules and kind 7 does not move here; all other kinds fire
      // according to their kind and then move through updateLinked.
      if (this.kinds[index] == 2)
      {
        updateDescending(index);
      }
      else if (this.kinds[index] == 4)
      {
        updateTracking(index);
      }
      else if (this.kinds[index] == 7)
      {
      }
      else
      {
        switch (this.kinds[index])
        {
          case 1:
            if (this.ready[index])
              effects.shootAt(1, 80, this.posX[index], this.posY[index], this.shotCount[index], false, false);
            break;
          case 3:
            // Kinds 3 and 5 fire in the frame their health is found at zero, before update removes
            // them.
            if (this.health[index] <= 0)
              effects.shootAt(0, 20, this.posX[index], this.posY[index], this.shotCount[index], false, true);
            break;
          case 5:
            if (this.health[index] <= 0)
              effects.shootRing(this.shotCount[index], this.posX[index], this.posY[index]);
            break;
          case 6:
            if (this.ready[index])
              effects.shootAt(0, 20, this.posX[index], this.posY[index], this.shotCount[index], false, true);
            break;
          default:
            break;
        }
        updateLinked(index);
      }
    }

  public void updateDescending(int index)
    {
      if (this.ready[index])
      {
        effects.shootAt(1, 20, this.posX[index], this.posY[index], this.shotCount[index], false, true);
      }
      // Velocity is in 1/32 pixel units: speed 3 and frameTime 64 give 192, a 6-pixel step. The
      // enemy descends until y reaches 106 and then holds.
      if (this.posY[index] < 106)
      {
        this.velocityY[index] = (this.speeds[index] * Component.frameTime);
      }
      else
      {
        this.velocityY[index] = 0;
      }
      this.posY[index] += (this.velocityY[index] >> 5);
    }

  public void updateTracking(int index)
    {
      // Horizontal chase at half speed, with a 2-pixel dead zone around the player.
      if (this.posX[index] < GameScreen.playerX - 2)
      {
        this.velocityX[index] = (this.speeds[index] * Component.frameTime / 2);
      }
      else if (this.posX[index] > GameScreen.playerX + 2)
      {
        this.velocityX[index] = (-1 * this.speeds[index] * Component.frameTime / 2);
      }
      else
      {
        this.velocityX[index] = 0;
      }
      // Vertical motion seeks targetY[0]. Example: speed 5 and frameTime 40 give steps of 3 pixels
      // across and 6 down.
      if (this.posY[index] < this.targetY[0])
      {
        this.velocityY[index] = (this.speeds[index] * Component.frameTime);
      }
      else if (this.posY[index] > this.targetY[0])
      {
        this.velocityY[index] = (-1 * this.speeds[index] * Component.frameTime);
      }
      this.posX[index] += (this.velocityX[index] >> 5);
      this.posY[index] += (this.velocityY[index] >> 5);
      // The enemy is removed without coins once its box is fully outside bounds[0] and its y is
      // within maxDrift of targetY[0].
      if (((this.posX[index] + getWidth(index) / 2 < this.bounds[0][0]) || (this.posX[index] - getWidth(index) / 2 > this.bounds[0][2]) || (this.posY[index] + getHeight(index) / 2 < this.bounds[0][1]) || (this.posY[index] - getHeight(index) / 2 > this.bounds[0][3])) && (Math.abs(this.posY[index] - this.targetY[0]) <= this.maxDrift))
      {
        setTrack(index, 34);
        this.spawnCount -= 1;
        if (this.active[index])
        {
          this.activeCount -= 1;
          this.active[index] = false;
        }
      }
    }

  public void updateLinked(int index)
    {
      if (this.onPath[index])
      {
        boolean destroy = false;
        // Squared velocities pick the dominant axis regardless of sign. Only the edge the enemy
        // moves toward is tested, so an enemy entering from off-screen is not removed.
        if (this.velocityX[index] * this.velocityX[index] > this.velocityY[index] * this.velocityY[index])
        {
          if (((this.velocityX[index] < 0) && (this.posX[index] + getWidth(index) / 2 < this.bounds[0][0])) || ((this.velocityX[index] > 0) && (this.posX[index] - getWidth(index) / 2 > this.bounds[0][2])))
          {
            destroy = true;
          }
        }
        else if (((this.velocityY[index] < 0) && (this.posY[index] + getHeight(index) / 2 < this.bounds[0][1])) || ((this.velocityY[index] > 0) && (this.posY[index] - getHeight(index) / 2 > this.bounds[0][3])))
        {
          destroy = true;
        }
        if (destroy)
        {
          setTrack(index, 34);
          this.spawnCount -= 1;
          if (this.active[index])
          {
            this.activeCount -= 1;
            this.active[index] = false;
          }
        }
      }
      else if (this.tracks[(-this.targetIndex[index])] == 34)
      {
        // The followed entity is gone: walk up the chain to the next live leader or path target.
        do
        {
          // A leader that was itself on a path gets zero health, so its freed slot passes spawn's
          // test.
          if (this.targetIndex[(-this.targetIndex[index])] >= 0)
          {
            this.health[(-this.targetIndex[index])] = 0;
          }
          // Example: if slot 5 follows 4 and 4 follows 3, freeing slot 4 makes 5 follow 3
          // directly.
          this.targetIndex[index] = this.targetIndex[(-this.targetIndex[index])];
        }
        while ((this.targetIndex[index] < 0) && (this.tracks[(-this.targetIndex[index])] == 34));
        if (this.targetIndex[index] < 0)
        {
          steerToward(index, this.posX[(-this.targetIndex[index])], this.posY[(-this.targetIndex[index])]);
        }
        else
        {
          // With no live leader left, the follower joins the path target its chain was heading
          // for.
          this.onPath[index] = true;
          steerToward(index, this.targetX[this.targetIndex[index]], this.targetY[this.targetIndex[index]]);
        }
      }
      // Velocity is added without the >>5 scaling that the descending and tracking movers use.
      this.posX[index] += this.velocityX[index];
      this.posY[index] += this.velocityY[index];
    }
}
