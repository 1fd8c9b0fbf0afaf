package unnamed;

public class EnemyManager extends SpriteList
{
  private int[] accumX;
  private int[] accumY;
  private int[] targetX;
  private int[] targetY;
  private boolean[] onPath;
  private int[] targetIndex;
  private int targetCursor;
  private boolean queued;
  private boolean[] active;
  private int activeCount;
  private int[] kind;
  private int[] points;
  private int maxDrift;
  private int queuedCount = 0;
  private int spawnCount = 0;
  private int[] damage;
  private boolean[] ready;
  private int[] spriteId;

  public EnemyManager(BulletPattern pattern)
    {
      super(pattern);
    }

  public void resetAll()
    {
      allocate(50);
      for (int i = 0; i < this.spriteCount; i++)
      {
        spawnSprite(5123, 5120, 34, 0, 0);
        this.idle[i] = true;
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
      this.points = new int[count];
      this.onPath = new boolean[count];
      this.kind = new int[count];
      this.ready = new boolean[count];
      this.damage = new int[count];
      this.spriteId = new int[count];
      this.active = new boolean[count];
      this.queued = false;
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
      if (++this.targetCursor >= this.spriteCount)
        this.targetCursor = 0;
      this.targetX[this.targetCursor] = targetX;
      this.targetY[this.targetCursor] = targetY;
      this.queued = true;
      this.maxDrift = drift;
      this.queuedCount += 1;
    }

  public void clearTargets()
    {
      for (int i = 0; i < getCapacity(); i++)
      {
        this.onPath[i] = false;
        this.idle[i] = true;
      }
      this.cursor = 0;
      this.queuedCount = 0;
      this.targetCursor = -1;
    }

  public void spawn(int index, int type, int row)
    {
      int lastCursor = this.cursor - 1;
      boolean found = false;
      for (int i = 0; i < this.spriteCount; i++)
        if ((!found) && (this.states[i] == 34) && (this.hp[i] <= 0))
        {
          this.cursor = i;
          found = true;
        }
      if (found)
      {
        this.idle[this.cursor] = false;
        if (this.queued)
        {
          this.targetIndex[this.cursor] = this.targetCursor;
          this.onPath[this.cursor] = true;
          this.queued = false;
          initPosition(this.cursor, index, type);
        }
        else
        {
          this.targetIndex[this.cursor] = (-lastCursor);
          this.onPath[this.cursor] = false;
          linkTo(this.cursor, lastCursor);
          index = this.xs[this.cursor];
          type = this.ys[this.cursor];
        }
        this.active[this.cursor] = true;
        this.activeCount += 1;
        this.spawnCount += 1;
        this.cursor += 1;
        setupType(row, index, type);
      }
    }

  public void spawnInactive(int index, int type, int row)
    {
      spawn(index, type, row);
      this.active[(this.cursor - 1)] = false;
      this.activeCount -= 1;
    }

  public void setupType(int type, int x, int y)
    {
      super.setupType(type, x, y);
      this.cursor -= 1;
      if (y > 160)
      {
        this.kind[this.cursor] = 0;
        this.spriteId[this.cursor] = (Game.stageIndex * 4 + 3);
      }
      else
      {
        this.kind[this.cursor] = 1;
        this.spriteId[this.cursor] = (Game.stageIndex * 4 + 1);
      }
      setKind(this.cursor, this.spriteId[this.cursor]);
      switch (type)
      {
        case 0:
          this.types[this.cursor] = 0;
          this.hp[this.cursor] = (50 * Game.level);
          this.points[this.cursor] = 2;
          this.speeds[this.cursor] = 4;
          break;
        case 1:
          this.types[this.cursor] = 1;
          this.hp[this.cursor] = (100 * Game.level);
          this.points[this.cursor] = 3;
          this.speeds[this.cursor] = 4;
          this.timers[this.cursor] = 1000;
          this.damage[this.cursor] = 2;
          break;
        case 2:
          this.hp[this.cursor] = (1000 * Game.level);
          this.points[this.cursor] = 5;
          this.speeds[this.cursor] = 3;
          this.timers[this.cursor] = 1500;
          this.damage[this.cursor] = Math.max(2 * Game.level, 5);
          this.spriteId[this.cursor] = 33;
          setKind(this.cursor, this.spriteId[this.cursor]);
          break;
        case 3:
          this.types[this.cursor] = 3;
          this.hp[this.cursor] = (100 * Game.level);
          this.points[this.cursor] = 3;
          this.speeds[this.cursor] = 4;
          this.damage[this.cursor] = Math.max(Game.level, 3);
          break;
        case 4:
          this.types[this.cursor] = 4;
          this.hp[this.cursor] = (80 * Game.level);
          this.points[this.cursor] = 3;
          this.speeds[this.cursor] = 5;
          break;
        case 5:
          this.types[this.cursor] = 5;
          this.hp[this.cursor] = (200 * Game.level);
          this.points[this.cursor] = 3;
          this.speeds[this.cursor] = 3;
          this.damage[this.cursor] = Math.max(2 * Game.level, 6);
          break;
        case 6:
          this.types[this.cursor] = 6;
          this.hp[this.cursor] = (150 * Game.level);
          this.points[this.cursor] = 3;
          this.speeds[this.cursor] = 4;
          this.timers[this.cursor] = 1500;
          this.damage[this.cursor] = Math.max(Game.level, 2);
          break;
        case 7:
          this.types[this.cursor] = 7;
          this.hp[this.cursor] = (10 * Board2.values[0]);
          this.points[this.cursor] = 2;
          this.speeds[this.cursor] = 4;
          this.timers[this.cursor] = 1500;
          this.damage[this.cursor] = 0;
      }
      this.fired[this.cursor] = false;
      this.idle[this.cursor] = false;
      this.intervalTimers[this.cursor] = 0;
      if (this.onPath[this.cursor])
      {
        steerToward(this.cursor, this.targetX[this.targetIndex[this.cursor]], this.targetY[this.targetIndex[this.cursor]]);
        if ((this.xVelocities[this.cursor] == 0) && (this.yVelocities[this.cursor] == 0))
        {
          System.out.println("!!!ERROR header no movement!!!");
          System.out.println(new StringBuffer("iX[").append(this.cursor).append("] = ").append(this.xs[this.cursor]).toString());
          System.out.println(new StringBuffer("iY[").append(this.cursor).append("] = ").append(this.ys[this.cursor]).toString());
          System.out.println(new StringBuffer("iFinTx[").append(this.targetIndex[this.cursor]).append("] = ").append(this.targetX[this.targetIndex[this.cursor]]).toString());
          System.out.println(new StringBuffer("iFinTy[").append(this.targetIndex[this.cursor]).append("] = ").append(this.targetY[this.targetIndex[this.cursor]]).toString());
          System.out.println(new StringBuffer("iDist[").append(this.cursor).append("] = ").append(this.distances[this.cursor]).toString());
          ErrorHandler.reportError();
        }
      }
      this.cursor += 1;
    }

  public void alignState(int index)
    {
      if (this.states[index] % 2 == 1)
      {
        setKind(index, this.states[index] - 1);
      }

    }

  public void update()
    {
      if (!isBusy())
      {
        this.spawnCount = 0;
        for (int i = 0; i < this.spriteCount; i++)
          if (this.states[i] == 34)
          {
            if (this.hp[i] > 0)
            {
              stopEntity(i);
            }
          }
          else
          {
            updateFireTimer(i);
            updateBehavior(i);
            checkPickups(i);
            if ((this.states[i] != 34) && (this.hp[i] <= 0))
            {
              kill(i);
            }
            else
            {
              initPosition(i, this.xs[i], this.ys[i]);
            }
            advance(i);
          }
      }
    }

  public void updateFireTimer(int index)
    {
      if (!this.idle[index])
      {
        this.intervalTimers[index] += FrameTimer.instanceCount;
        if (this.intervalTimers[index] > this.timers[index])
        {
          this.fired[index] = true;
          this.intervalTimers[index] = 0;
        }
        else
        {
          this.fired[index] = false;
        }
      }
    }

  public void resetOffsets(int index)
    {
      super.resetOffsets(index);
      this.accumX[index] = 0;
      this.accumY[index] = 0;
    }

  public void kill(int index)
    {
      this.idle[index] = true;
      this.spawnCount -= 1;
      if (this.active[index])
      {
        this.activeCount -= 1;
        this.active[index] = false;
      }
      setKind(index, 34);
      effects.spawnEffect(this.points[index], this.xs[index], this.ys[index]);
      boolean stopped = Game.isRunning;
      Game.infoPanel.showScore(1, this.xs[index], this.ys[index]);
    }

  public void stopEntity(int index)
    {
      this.idle[index] = true;
      this.hp[index] = 0;
    }

  private void checkPickups(int index)
    {
      for (int i = 0; i < Game.player.getCount(); i++)
      {
        if (Game.player.isDead(i))
          continue;
        this.hitRect = Game.player.getRect(i, 0);
        if ((this.xs[index] <= this.hitRect[0]) || (this.xs[index] >= this.hitRect[0] + this.hitRect[2]) || (this.ys[index] <= this.hitRect[1]) || (this.ys[index] >= this.hitRect[1] + this.hitRect[3]) || (Game.player.getType(i) == 1))
          continue;
        this.hp[index] = 0;
        Game.player.setLives(i, Game.player.getLives(i) - 1);
      }
    }



  private void updateBehavior(int index)
    {
      if (this.types[index] == 2)
      {
        updateRising(index);
      }
      else if (this.types[index] == 4)
      {
        updateTracking(index);
      }
      else if (this.types[index] == 7)
      {
      }
      else
      {
        switch (this.types[index])
        {
          case 1:
            if (this.ready[index])
              effects.emit(1, 80, this.xs[index], this.ys[index], this.damage[index], false, false);
            break;
          case 3:
            if (this.hp[index] <= 0)
              effects.emit(0, 20, this.xs[index], this.ys[index], this.damage[index], false, true);
            break;
          case 5:
            if (this.hp[index] <= 0)
              effects.emitRing(this.damage[index], this.xs[index], this.ys[index]);
            break;
          case 6:
            if (this.ready[index])
              effects.emit(0, 20, this.xs[index], this.ys[index], this.damage[index], false, true);
            break;
          default:
            break;
        }
        updateLinked(index);
      }
    }

  public void updateRising(int index)
    {
      if (this.ready[index])
      {
        effects.emit(1, 20, this.xs[index], this.ys[index], this.damage[index], false, true);
      }
      if (this.ys[index] < 106)
      {
        this.yVelocities[index] = (this.speeds[index] * FrameTimer.instanceCount);
      }
      else
      {
        this.yVelocities[index] = 0;
      }
      this.ys[index] += (this.yVelocities[index] >> 5);
    }

  public void updateTracking(int index)
    {
      if (this.xs[index] < Game.stageTimer - 2)
      {
        this.xVelocities[index] = (this.speeds[index] * FrameTimer.instanceCount / 2);
      }
      else if (this.xs[index] > Game.stageTimer + 2)
      {
        this.xVelocities[index] = (-1 * this.speeds[index] * FrameTimer.instanceCount / 2);
      }
      else
      {
        this.xVelocities[index] = 0;
      }
      if (this.ys[index] < this.targetY[0])
      {
        this.yVelocities[index] = (this.speeds[index] * FrameTimer.instanceCount);
      }
      else if (this.ys[index] > this.targetY[0])
      {
        this.yVelocities[index] = (-1 * this.speeds[index] * FrameTimer.instanceCount);
      }
      this.xs[index] += (this.xVelocities[index] >> 5);
      this.ys[index] += (this.yVelocities[index] >> 5);
      if (((this.xs[index] + spriteWidth(index) / 2 < this.bounds[0][0]) || (this.xs[index] - spriteWidth(index) / 2 > this.bounds[0][2]) || (this.ys[index] + spriteHeight(index) / 2 < this.bounds[0][1]) || (this.ys[index] - spriteHeight(index) / 2 > this.bounds[0][3])) && (Math.abs(this.ys[index] - this.targetY[0]) <= this.maxDrift))
      {
        setKind(index, 34);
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
        if (this.xVelocities[index] * this.xVelocities[index] > this.yVelocities[index] * this.yVelocities[index])
        {
          if (((this.xVelocities[index] < 0) && (this.xs[index] + spriteWidth(index) / 2 < this.bounds[0][0])) || ((this.xVelocities[index] > 0) && (this.xs[index] - spriteWidth(index) / 2 > this.bounds[0][2])))
          {
            destroy = true;
          }
        }
        else if (((this.yVelocities[index] < 0) && (this.ys[index] + spriteHeight(index) / 2 < this.bounds[0][1])) || ((this.yVelocities[index] > 0) && (this.ys[index] - spriteHeight(index) / 2 > this.bounds[0][3])))
        {
          destroy = true;
        }
        if (destroy)
        {
          setKind(index, 34);
          this.spawnCount -= 1;
          if (this.active[index])
          {
            this.activeCount -= 1;
            this.active[index] = false;
          }
        }
      }
      else if (this.states[(-this.targetIndex[index])] == 34)
      {
        // The followed entity is gone: walk up the chain to the next live leader or path target.
        do
        {
          if (this.targetIndex[(-this.targetIndex[index])] >= 0)
          {
            this.hp[(-this.targetIndex[index])] = 0;
          }
          this.targetIndex[index] = this.targetIndex[(-this.targetIndex[index])];
        }
        while ((this.targetIndex[index] < 0) && (this.states[(-this.targetIndex[index])] == 34));
        if (this.targetIndex[index] < 0)
        {
          steerToward(index, this.xs[(-this.targetIndex[index])], this.ys[(-this.targetIndex[index])]);
        }
        else
        {
          this.onPath[index] = true;
          steerToward(index, this.targetX[this.targetIndex[index]], this.targetY[this.targetIndex[index]]);
        }
      }
      this.xs[index] += this.xVelocities[index];
      this.ys[index] += this.yVelocities[index];
    }
}
