/*
 * Runs a multi-part boss made of a core in slot 0, optional wings and child turret parts, all kept
 * in the per-slot arrays inherited from Board. build picks a layout by level, and each buildLevelN
 * calls the one below it and then doubles health. update ticks a 4000 phase timer and slides the
 * parts in while state is 0. Once state is 1, each live slot fires the pattern of the current
 * phase on its own timer. damage charges a hit to the slot, its parent and the shared healthLeft
 * pool, checkDefeated ends the fight once that pool is spent, and onTrackEnd turns the finished
 * animations of dead slots into destruction effects.
 */
package unnamed;

public class BossStage
  extends Board
{
  /**
   * Raised only for the span of one firing step in updatePart and lowered again before that step
   * ends.
   */
  private boolean attacking = false;
  private int coreIndex;
  private int leftWingIndex;
  private int rightWingIndex;
  /**
   * Slot each entry is attached to: the core points at itself, wings at the core and spawned parts
   * at their wing. This drives both position following and shared damage.
   */
  private int[] parentIndex;
  /**
   * Half the left wing's width and height, taken in buildLevel2 and used for both wings, so wing
   * shots and coins come from the wing's outer edge rather than its centre.
   */
  private int wingOffsetX;
  private int wingOffsetY = 0;
  /**
   * Starts at zero, so the very first update already advances past phase 0.
   */
  private int phaseTimer;
  
  public BossStage(BulletPattern pattern, int level)
  {
    super(pattern, level, 9);
    this.wingOffsetX = 0;
    this.parentIndex = new int[9];
    // Highest phase advancePhase may reach before wrapping to 0; any other level keeps whatever
    // phaseLimit Board set.
    switch (level)
    {
    case 1: 
      this.phaseLimit = 1;
      break;
    case 2: 
      this.phaseLimit = 3;
      break;
    case 3: 
      this.phaseLimit = 5;
      break;
    case 4: 
      this.phaseLimit = 6;
    }
    reset();
  }
  
  /**
   * Marks every slot destroyed so unused slots never fire, never block phase skipping and never
   * take a death path; the build methods clear the flag only for the slots they fill.
   */
  public void reset()
  {
    for (int i = 0; i < this.capacity; i++)
    {
      this.destroyed[i] = true;
      this.invulnerable[i] = false;
    }
  }
  
  /**
   * While a slot has health, an odd track that ends drops to the even track below it (7 becomes 6)
   * and an even track is left as is. Once health is gone, a part plays track 6 and drops 4 coins,
   * while a wing is torn down through destroyWing; the destroyed checks make each death happen
   * once.
   */
  public void onTrackEnd(int index)
  {
    if (this.health[index] > 0) {
      switch (this.kinds[index])
      {
      case 0: 
        if (this.tracks[index] % 2 == 1) {
          setTrack(index, this.tracks[index] - 1);
        }
        break;
      case 1: 
        if (this.tracks[index] % 2 == 1) {
          setTrack(index, this.tracks[index] - 1);
        }
        break;
      case 2: 
        if (this.tracks[index] % 2 == 1) {
          setTrack(index, this.tracks[index] - 1);
        }
        break;
      }
    } else if ((!this.destroyed[index]) && (this.kinds[index] == 1))
    {
      setTrack(index, 6);
      GameEngine.instance.onEvent(0);
      effects.dropCoins(4, this.posX[index], this.posY[index]);
      this.destroyed[index] = true;
    }
    else if ((!this.destroyed[index]) && (index == this.leftWingIndex) && (this.kinds[index] == 2))
    {
      destroyWing(index);
    }
    else if ((!this.destroyed[index]) && (index == this.rightWingIndex) && (this.kinds[index] == 2))
    {
      destroyWing(index);
    }
  }
  
  /**
   * Kills a wing and every part attached to it: children get track 11, the wing gets track 10 or
   * 14 by side, 6 coins drop at its outer edge, and all are made invulnerable. The child loop
   * never reaches the wing itself, because a wing's parent is the core.
   */
  private void destroyWing(int index)
  {
    for (int i = 0; i < this.cellTotal; i++) {
      if (this.parentIndex[i] == index)
      {
        setTrack(i, 11);
        this.destroyed[i] = true;
        this.invulnerable[i] = true;
      }
    }
    int event = 1 + GameEngine.nextRandom() % 2;
    GameEngine.instance.onEvent(event);
    if (index == this.rightWingIndex)
    {
      this.effects.dropCoins(6, this.posX[index] + this.wingOffsetX, this.posY[index]);
      setTrack(index, 14);
    }
    else if (index == this.leftWingIndex)
    {
      this.effects.dropCoins(6, this.posX[index] - this.wingOffsetX, this.posY[index]);
      setTrack(index, 10);
    }
    this.destroyed[index] = true;
    this.invulnerable[index] = true;
  }
  
  public void update()
  {
    // The phase timer runs during entry too, while collision and defeat checks wait for state 1.
    // For each slot the order is follow parent and fire, then collide and check defeat, then place
    // the sprite at its final position and advance its animation.
    if (!isFrozen())
    {
      tickPhaseTimer();
      updateEntry();
      for (int i = 0; i < this.cellTotal; i++)
      {
        updatePart(i);
        if (this.state == 1)
        {
          checkPlayerCollision(i, 14);
          checkDefeated();
        }
        placeSprite(i, this.posX[i], this.posY[i]);
        advancePart(i);
      }
    }
  }
  
  /**
   * Runs once, when the shared pool is spent while the core in slot 0 still stands. From level 2
   * up it first tears down any wing still alive, so their parts die with the core. The win is
   * flagged only while the player has lives left.
   */
  public void checkDefeated()
  {
    if ((this.healthLeft <= 0) && (!this.destroyed[0]))
    {
      if (this.stageLevel > 1)
      {
        if (!this.destroyed[this.leftWingIndex]) {
          destroyWing(this.leftWingIndex);
        }
        if (!this.destroyed[this.rightWingIndex]) {
          destroyWing(this.rightWingIndex);
        }
      }
      int event = 1 + GameEngine.nextRandom() % 2;
      GameEngine.instance.onEvent(event);
      this.effects.dropCoins(15, this.posX[0], this.posY[0]);
      if (GameScreen.player.getLives() > 0)
      {
        GameScreen.bossDefeated = true;
        finishAll(GameScreen.backObjects);
      }
      setTrack(0, 12);
      this.destroyed[0] = true;
      this.invulnerable[0] = true;
    }
  }
  
  public void updateEntry()
  {
    if (this.state == 0)
    {
      // Wings precede parts in slot order, so parts in slots 3 and up follow their wing's position
      // from this same frame; slot 0 is skipped because the core moves itself.
      for (int i = 1; i < this.cellTotal; i++)
      {
        this.posX[i] = (this.posX[this.parentIndex[i]] + this.partOffsetX[i]);
        this.posY[i] = (this.posY[this.parentIndex[i]] + this.partOffsetY[i]);
      }
      moveTo(this.coreIndex, this.entryTarget[0], this.entryTarget[1]);
      // Entry ends once the core passes the target height; from then on every slot can be hit, and
      // the firing and defeat logic runs.
      if (this.posY[this.coreIndex] > this.entryTarget[1])
      {
        this.state = 1;
        for (int i = 0; i < this.cellTotal; i++) {
          this.invulnerable[i] = false;
        }
      }
    }
  }
  
  public int getHealthLeft()
  {
    return this.healthLeft;
  }
  
  /**
   * A hit on a part or wing also comes off its parent, while healthLeft drops once. Example: 100
   * damage on the level 3 part in slot 3 under wing 1 takes 100 from health[3], health[1] and
   * healthLeft. healthLeft starts as the core's own health, so hits anywhere count toward defeat.
   */
  public void damage(int index, int amount)
  {
    this.health[index] -= amount;
    if (this.parentIndex[index] != index) {
      this.health[this.parentIndex[index]] -= amount;
    }
    this.healthLeft -= amount;
  }
  
  public void updatePart(int index)
  {
    // Only parts follow a parent here; kind 2 wings are not repositioned by this method.
    if (this.kinds[index] == 1)
    {
      if (this.parentIndex[index] == this.coreIndex)
      {
        this.posX[index] = (this.posX[this.coreIndex] + this.partOffsetX[index]);
        this.posY[index] = (this.posY[this.coreIndex] + this.partOffsetY[index]);
      }
      else if (this.parentIndex[index] == this.leftWingIndex)
      {
        this.posX[index] = (this.posX[this.leftWingIndex] + this.partOffsetX[index]);
        this.posY[index] = (this.posY[this.leftWingIndex] + this.partOffsetY[index]);
      }
      else if (this.parentIndex[index] == this.rightWingIndex)
      {
        this.posX[index] = (this.posX[this.rightWingIndex] + this.partOffsetX[index]);
        this.posY[index] = (this.posY[this.rightWingIndex] + this.partOffsetY[index]);
      }
    }
    if (this.state == 1)
    {
      this.partFiring[index] = false;
      startTimer(index);
      // Each slot has its own timer. Once hasElapsed reports 1000 for it, the slot fires whatever
      // the current phase assigns to its slot number: 0 is the core, 1 and 2 are the wings, and 3
      // to 8 are parts in the order the build methods spawn them.
      if (hasElapsed(index, 1000, true))
      {
        this.attacking = true;
        if (this.currentPhase == 0)
        {
          if ((!this.destroyed[0]) && (index == 0)) {
            this.effects.shootAt(1, 20, this.posX[0], this.posY[0], 5, false, true);
          }
        }
        else if (this.currentPhase == 1)
        {
          if ((!this.destroyed[0]) && (index == 0)) {
            this.effects.shootAt(1, 20, this.posX[0], this.posY[0], 3, false, false);
          }
          if ((!this.destroyed[1]) && (index == 1)) {
            // The left wing fires from its left edge and the right wing from its right edge, both
            // lowered by half a wing height.
            this.effects.shootAt(1, 20, this.posX[1] - this.wingOffsetX, this.posY[1] + this.wingOffsetY, 3, false, true);
          }
          if ((!this.destroyed[2]) && (index == 2)) {
            this.effects.shootAt(1, 20, this.posX[2] + this.wingOffsetX, this.posY[2] + this.wingOffsetY, 3, false, true);
          }
        }
        else if (this.currentPhase == 2)
        {
          if ((!this.destroyed[1]) && (index == 1)) {
            this.effects.shootAtPlayer(this.posX[1] - this.wingOffsetX, this.posY[1] + this.wingOffsetY);
          }
          if ((!this.destroyed[2]) && (index == 2)) {
            this.effects.shootAtPlayer(this.posX[2] + this.wingOffsetX, this.posY[2] + this.wingOffsetY);
          }
          if ((!this.destroyed[3]) && (index == 3)) {
            this.effects.shootRing(5, this.posX[3], this.posY[3]);
          }
          if ((!this.destroyed[4]) && (index == 4)) {
            this.effects.shootRing(5, this.posX[4], this.posY[4]);
          }
        }
        else if (this.currentPhase == 3)
        {
          if ((!this.destroyed[3]) && (index == 3)) {
            this.effects.shootAt(1, 20, this.posX[3], this.posY[3], 5, true, true);
          }
          if ((!this.destroyed[4]) && (index == 4)) {
            this.effects.shootAt(1, 20, this.posX[4], this.posY[4], 5, true, true);
          }
        }
        else if (this.currentPhase == 4)
        {
          if ((!this.destroyed[5]) && (index == 5)) {
            this.effects.shootAt(1, 20, this.posX[5], this.posY[5], 3, true, true);
          }
          if ((!this.destroyed[7]) && (index == 7)) {
            this.effects.shootAt(1, 20, this.posX[7], this.posY[7], 3, true, true);
          }
        }
        else if (this.currentPhase == 5)
        {
          if ((!this.destroyed[5]) && (index == 5)) {
            this.effects.shootDirectional(1, this.posX[5], this.posY[5]);
          }
          if ((!this.destroyed[6]) && (index == 6)) {
            this.effects.shootAt(1, 20, this.posX[6], this.posY[6], 4, false, false);
          }
          if ((!this.destroyed[7]) && (index == 7)) {
            this.effects.shootDirectional(1, this.posX[7], this.posY[7]);
          }
          if ((!this.destroyed[8]) && (index == 8)) {
            this.effects.shootAt(1, 20, this.posX[8], this.posY[8], 4, false, false);
          }
        }
        else if (this.currentPhase == 6)
        {
          if ((!this.destroyed[1]) && (index == 1)) {
            this.effects.shootAt(1, 20, this.posX[1] - this.wingOffsetX, this.posY[1] + this.wingOffsetY, 3, false, false);
          }
          if ((!this.destroyed[2]) && (index == 2)) {
            this.effects.shootAt(1, 20, this.posX[2] + this.wingOffsetX, this.posY[2] + this.wingOffsetY, 3, false, false);
          }
          if ((!this.destroyed[6]) && (index == 6)) {
            this.effects.shootRing(4, this.posX[6], this.posY[6]);
          }
          if ((!this.destroyed[8]) && (index == 8)) {
            this.effects.shootRing(4, this.posX[8], this.posY[8]);
          }
        }
        this.attacking = false;
      }
    }
  }
  
  /**
   * Counts down by the frame time and, at zero or below, advances the phase and restarts at 4000;
   * any overshoot below zero is dropped.
   */
  public void tickPhaseTimer()
  {
    this.phaseTimer -= Component.frameTime;
    if (this.phaseTimer <= 0)
    {
      advancePhase(this.currentPhase + 1);
      this.phaseTimer = 4000;
    }
  }
  
  /**
   * Phases whose shooters are all dead are skipped in order, so one call can pass several;
   * anything above phaseLimit wraps to 0, and 0 is never skipped. Example at level 2 (limit 3)
   * with both wings dead: phase 2 needs slots 1 to 4, which are all dead because 3 and 4 were
   * never spawned, so the call moves on through 3, 4, 5 and 6 to 7, which wraps to 0.
   */
  public void advancePhase(int phase)
  {
    // skip phases whose shooting parts are all destroyed
    if ((phase == 1) && (this.destroyed[0]) && (this.destroyed[1]) && (this.destroyed[2])) {
      phase++;
    }
    if ((phase == 2) && (this.destroyed[1]) && (this.destroyed[2]) && (this.destroyed[3]) && (this.destroyed[4])) {
      phase++;
    }
    if ((phase == 3) && (this.destroyed[3]) && (this.destroyed[4])) {
      phase++;
    }
    if ((phase == 4) && (this.destroyed[5]) && (this.destroyed[7])) {
      phase++;
    }
    if ((phase == 5) && (this.destroyed[5]) && (this.destroyed[6]) && (this.destroyed[7]) && (this.destroyed[8])) {
      phase++;
    }
    if ((phase == 6) && (this.destroyed[1]) && (this.destroyed[2]) && (this.destroyed[6]) && (this.destroyed[8])) {
      phase++;
    }
    this.currentPhase = phase;
    if (this.currentPhase > this.phaseLimit) {
      this.currentPhase = 0;
    }
  }
  
  /**
   * totalHealth records the starting pool of the chosen layout; an unknown level builds nothing.
   */
  public void build()
  {
    switch (this.stageLevel)
    {
    case 1: 
      buildLevel1();
      break;
    case 2: 
      buildLevel2();
      break;
    case 3: 
      buildLevel3();
      break;
    case 4: 
      buildLevel4();
      break;
    }
    this.totalHealth = this.healthLeft;
  }
  
  /**
   * Adds one part per rectangle that measureFrame returns for the parent's frame of this type,
   * five ints per rectangle, using the first two as offsets from the parent. Offsets are written
   * at cellTotal before spawnCell and the other fields at cellTotal - 1 after it, relying on
   * spawnCell advancing cellTotal by one.
   */
  public void spawnParts(int type, int parent)
  {
    // Room for 200 rectangles of five ints.
    int[] rects = new int[1000];
    int count = this.sprites[parent].measureFrame(rects, type);
    for (int i = 0; i < count; i++)
    {
      this.partOffsetX[this.cellTotal] = rects[(i * 5)];
      this.partOffsetY[this.cellTotal] = rects[(i * 5 + 1)];
      super.spawnCell(6166, 6149, 7, this.posX[parent] + this.partOffsetX[this.cellTotal], this.posY[parent] + this.partOffsetY[this.cellTotal]);
      this.destroyed[(this.cellTotal - 1)] = false;
      this.kinds[(this.cellTotal - 1)] = 1;
      this.partTypes[(this.cellTotal - 1)] = type;
      this.invulnerable[(this.cellTotal - 1)] = true;
      this.parentIndex[(this.cellTotal - 1)] = parent;
    }
  }
  
  /**
   * The core is spawned 320 above its target but then set 160 above it, so it slides down 160
   * during entry. It starts invulnerable, and its health of 5000 is the whole pool at this level.
   */
  public void buildLevel1()
  {
    this.entryTarget[0] = 120;
    this.entryTarget[1] = 96;
    
    this.coreIndex = this.cellTotal;
    spawnCell(6166, 6149, 5, this.entryTarget[0], this.entryTarget[1] - 320);
    
    this.posX[this.coreIndex] = this.entryTarget[0];
    this.posY[this.coreIndex] = (this.entryTarget[1] - 160);
    this.partOffsetX[this.coreIndex] = 0;
    this.partOffsetY[this.coreIndex] = 0;
    this.speeds[this.coreIndex] = 3;
    
    this.kinds[this.coreIndex] = 0;
    this.destroyed[this.coreIndex] = false;
    this.invulnerable[this.coreIndex] = true;
    this.parentIndex[this.coreIndex] = this.coreIndex;
    this.health[this.coreIndex] = 5000;
    
    this.healthLeft = this.health[this.coreIndex];
  }
  
  public void buildLevel2()
  {
    buildLevel1();
    
    // The two wings are spawned back to back, so leftWingIndex is the first and rightWingIndex the
    // second. They sit at zero offset from the core, so updateEntry carries them on the core's
    // position during entry.
    this.leftWingIndex = this.cellTotal;
    for (int i = 0; i < 2; i++)
    {
      spawnCell(6166, 6149, i * 2 + 1, this.entryTarget[0], -320);
      
      this.parentIndex[(this.cellTotal - 1)] = this.coreIndex;
      this.posX[(this.cellTotal - 1)] = this.entryTarget[0];
      this.posY[(this.cellTotal - 1)] = -320;
      this.partOffsetX[(this.cellTotal - 1)] = 0;
      this.partOffsetY[(this.cellTotal - 1)] = 0;
      this.speeds[(this.cellTotal - 1)] = 3;
      
      this.kinds[(this.cellTotal - 1)] = 2;
      this.destroyed[(this.cellTotal - 1)] = false;
      this.invulnerable[(this.cellTotal - 1)] = true;
      this.health[(this.cellTotal - 1)] = 2500;
    }
    this.wingOffsetX = (getWidth(this.leftWingIndex) / 2);
    this.wingOffsetY = (getHeight(this.leftWingIndex) / 2);
    this.rightWingIndex = (this.cellTotal - 1);
    
    // The pool becomes the core's doubled health, 10000, not the sum with the wings; damage also
    // takes wing hits off the core's own health.
    this.health[this.coreIndex] *= 2;
    this.healthLeft = this.health[this.coreIndex];
  }
  
  public void buildLevel3()
  {
    buildLevel2();
    spawnParts(2, this.leftWingIndex);
    spawnParts(2, this.rightWingIndex);
    // Slots 3 and 4 assume each wing's type 2 frame yields one part; the wings go to 5000, and the
    // core and the pool go to 20000.
    this.health[3] = 2500;
    this.health[4] = 2500;
    this.health[this.leftWingIndex] *= 2;
    this.health[this.rightWingIndex] *= 2;
    this.health[this.coreIndex] *= 2;
    this.healthLeft = this.health[this.coreIndex];
  }
  
  public void buildLevel4()
  {
    buildLevel3();
    spawnParts(3, this.leftWingIndex);
    spawnParts(3, this.rightWingIndex);
    // Slots 5 to 8 assume two type 3 parts per wing; the wings reach 10000, and the core and the
    // pool reach 40000.
    this.health[5] = (this.health[6] = this.health[7] = this.health[8] = 2500);
    this.health[this.leftWingIndex] *= 2;
    this.health[this.rightWingIndex] *= 2;
    this.health[this.coreIndex] *= 2;
    this.healthLeft = this.health[this.coreIndex];
  }
}
