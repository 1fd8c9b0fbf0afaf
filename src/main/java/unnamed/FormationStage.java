/*
 * Runs a two-arm boss whose arms circle a rectangle from opposite corners, each carrying turret
 * parts, all held in Board's per-slot arrays. build lays out parts by level and doubles arm health
 * at each step. update slides the arms in while state is 0, then moves them, ticks a 4000 phase
 * timer and lets each slot fire on its own timer. Live parts on even and odd slots are counted
 * separately, so advancePhase can skip a group with nothing left. Hits flow through damage into
 * the slot, its arm and the shared pool, and the fight is won once both arms are destroyed.
 */
package unnamed;

public class FormationStage
  extends Board
{
  /**
   * Set by updatePart when any slot's timer fires, and consumed on the next update by moveArms,
   * which fires the arms' extra shots and clears it.
   */
  private boolean attacking = false;
  private int leftIndex;
  private int rightIndex;
  /**
   * Inset of the arms' path from the 0..240 by 0..320 bounds used in buildLevel1.
   */
  private int margin = 48;
  /**
   * Corners of the path; the bottom-left corner is entryTarget.
   */
  private int[] topLeft = new int[2];
  private int[] topRight = new int[2];
  private int[] bottomRight = new int[2];
  private int[] parentIndex = new int[18];
  /**
   * Direction code passed to the shot calls for each slot.
   */
  private int[] shotDirection = new int[18];
  /**
   * Live parts on even and odd slots, kept by spawnParts and onTrackEnd; they follow slot parity,
   * not the parent arm.
   */
  private int leftCount;
  private int rightCount;
  /**
   * Leg of the rectangle the arms are travelling, 0 to 3; starting at 1 means the left arm's first
   * leg is upward.
   */
  private int moveState;
  private int phaseTimer;
  
  public FormationStage(BulletPattern pattern, int level)
  {
    super(pattern, level, 18);
    // Level 1 has limit 0, so advancePhase always lands on phase 0; higher levels cycle through
    // phases 0 to level - 1.
    if (level == 1) {
      this.phaseLimit = 0;
    } else {
      this.phaseLimit = level;
    }
    this.partsLeft = (this.leftCount = this.rightCount = 0);
    this.moveState = 1;
    this.phaseTimer = 4000;
    
    reset();
  }
  
  public void reset()
  {
    for (int i = 0; i < this.capacity; i++)
    {
      this.destroyed[i] = true;
      this.invulnerable[i] = false;
    }
  }
  
  public void update()
  {
    if (!isFrozen())
    {
      if (this.state == 1) {
        tickPhaseTimer();
      }
      updateEntry();
      moveArms();
      // This holds on every frame once both arms are down, so bossDefeated and finishAll repeat
      // each frame while the player has lives.
      if ((this.state == 1) && (this.destroyed[this.leftIndex]) && (this.destroyed[this.rightIndex]) && (GameScreen.player.getLives() > 0))
      {
        GameScreen.bossDefeated = true;
        finishAll(GameScreen.backObjects);
      }
      for (int i = 0; i < this.cellTotal; i++)
      {
        updatePart(i);
        if (this.state == 1)
        {
          checkPlayerCollision(i, 14);
          checkArmDestroyed(i);
        }
        placeSprite(i, this.posX[i], this.posY[i]);
        advancePart(i);
      }
    }
  }
  
  /**
   * Handles an arm at zero health once: it raises an event, drops 5 coins, and the arm plays track
   * 8 if it is the left arm (an arm is its own parent) or track 10 otherwise, while its parts are
   * destroyed on track 11. Those parts skip onTrackEnd, so partsLeft and the parity counts still
   * include them. destroyed is set after the block, so later calls skip it.
   */
  public void checkArmDestroyed(int index)
  {
    if (((index == this.leftIndex) || (index == this.rightIndex)) && (this.health[index] <= 0))
    {
      if (!this.destroyed[index])
      {
        int event = 1 + GameEngine.nextRandom() % 2;
        GameEngine.instance.onEvent(event);
        this.effects.dropCoins(5, this.posX[index], this.posY[index]);
        this.invulnerable[index] = true;
        for (int i = this.leftIndex; i < this.cellTotal; i++) {
          if (i == index)
          {
            if (this.parentIndex[index] == this.leftIndex) {
              setTrack(i, 8);
            } else {
              setTrack(i, 10);
            }
            this.invulnerable[i] = true;
          }
          else if (this.parentIndex[i] == index)
          {
            this.destroyed[i] = true;
            setTrack(i, 11);
          }
        }
      }
      this.destroyed[index] = true;
    }
  }
  
  public void updateEntry()
  {
    if (this.state == 0)
    {
      // Entry ends when the left arm passes below its target at y 272. The right arm moves toward
      // the top-right corner in the same frame but does not decide when entry ends.
      moveTo(this.leftIndex, this.entryTarget[0], this.entryTarget[1]);
      if (this.posY[this.leftIndex] > this.entryTarget[1])
      {
        this.state = 1;
        for (int i = 0; i < this.cellTotal; i++) {
          this.invulnerable[i] = false;
        }
      }
      moveTo(this.rightIndex, this.topRight[0], this.topRight[1]);
    }
  }
  
  public int getHealthLeft()
  {
    return this.healthLeft;
  }
  
  /**
   * A part hit also comes off its arm, so destroying parts wears the arm down. The pool starts as
   * totalHealth, the two arms' summed health.
   */
  public void damage(int index, int amount)
  {
    this.health[index] -= amount;
    if (this.parentIndex[index] != index) {
      this.health[this.parentIndex[index]] -= amount;
    }
    this.healthLeft -= amount;
  }
  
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
      }
    } else if ((!this.destroyed[index]) && (this.kinds[index] == 1))
    {
      setTrack(index, 6);
      if (index % 2 == 0) {
        this.leftCount -= 1;
      } else {
        this.rightCount -= 1;
      }
      GameEngine.instance.onEvent(0);
      this.effects.dropCoins(4, this.posX[index], this.posY[index]);
      this.partsLeft -= 1;
      this.destroyed[index] = true;
    }
  }
  
  /**
   * In state 1 this fires the arms' extra shots if a slot fired last update, then moves both arms
   * one step. Each leg sets a velocity per arm, zeroes it once the arm has reached or passed its
   * corner, and moves to the next leg when both are zero. The left arm runs bottom-left, top-left,
   * top-right, bottom-right while the right arm takes the opposite corners, and arms keep moving
   * even after they are destroyed.
   */
  public void moveArms()
  {
    if (this.state == 1)
    {
      if (this.attacking)
      {
        // At level 4 in phase 3, shots start half the arm's width below the left arm and above the
        // right arm.
        if ((this.currentPhase == 3) && (this.stageLevel == 4))
        {
          if (!this.destroyed[this.leftIndex]) {
            this.effects.shootAt(this.shotDirection[this.leftIndex], 15, this.posX[this.leftIndex], this.posY[this.leftIndex] + getWidth(this.leftIndex) / 2, 2, false, true);
          }
          if (!this.destroyed[this.rightIndex]) {
            this.effects.shootAt(this.shotDirection[this.rightIndex], 15, this.posX[this.rightIndex], this.posY[this.rightIndex] - getWidth(this.rightIndex) / 2, 2, false, true);
          }
        }
        else
        {
          if (!this.destroyed[this.leftIndex]) {
            this.effects.shootAt(this.shotDirection[this.leftIndex], 15, this.posX[this.leftIndex], this.posY[this.leftIndex], 2, false, false);
          }
          if (!this.destroyed[this.rightIndex]) {
            this.effects.shootAt(this.shotDirection[this.rightIndex], 15, this.posX[this.rightIndex], this.posY[this.rightIndex], 2, false, false);
          }
        }
        this.attacking = false;
      }
      switch (this.moveState)
      {
      case 0: 
        this.velocityX[this.leftIndex] = (-this.speeds[this.leftIndex] * Component.frameTime);
        this.velocityY[this.leftIndex] = 0;
        
        this.velocityX[this.rightIndex] = (this.speeds[this.rightIndex] * Component.frameTime);
        this.velocityY[this.rightIndex] = 0;
        if (this.posX[this.leftIndex] <= this.entryTarget[0]) {
          this.velocityX[this.leftIndex] = 0;
        }
        if (this.posX[this.rightIndex] >= this.topRight[0]) {
          this.velocityX[this.rightIndex] = 0;
        }
        if ((this.velocityX[this.leftIndex] == 0) && (this.velocityX[this.rightIndex] == 0)) {
          this.moveState += 1;
        }
        break;
      case 1: 
        this.velocityY[this.leftIndex] = (-this.speeds[this.leftIndex] * Component.frameTime);
        this.velocityX[this.leftIndex] = 0;
        
        this.velocityY[this.rightIndex] = (this.speeds[this.rightIndex] * Component.frameTime);
        this.velocityX[this.rightIndex] = 0;
        if (this.posY[this.leftIndex] <= this.topLeft[1]) {
          this.velocityY[this.leftIndex] = 0;
        }
        if (this.posY[this.rightIndex] >= this.bottomRight[1]) {
          this.velocityY[this.rightIndex] = 0;
        }
        if ((this.velocityY[this.leftIndex] == 0) && (this.velocityY[this.rightIndex] == 0)) {
          this.moveState += 1;
        }
        break;
      case 2: 
        this.velocityX[this.leftIndex] = (this.speeds[this.leftIndex] * Component.frameTime);
        this.velocityY[this.leftIndex] = 0;
        
        this.velocityX[this.rightIndex] = (-this.speeds[this.rightIndex] * Component.frameTime);
        this.velocityY[this.rightIndex] = 0;
        if (this.posX[this.leftIndex] >= this.topRight[0]) {
          this.velocityX[this.leftIndex] = 0;
        }
        if (this.posX[this.rightIndex] <= this.entryTarget[0]) {
          this.velocityX[this.rightIndex] = 0;
        }
        if ((this.velocityX[this.leftIndex] == 0) && (this.velocityX[this.rightIndex] == 0)) {
          this.moveState += 1;
        }
        break;
      case 3: 
        this.velocityY[this.leftIndex] = (this.speeds[this.leftIndex] * Component.frameTime);
        this.velocityX[this.leftIndex] = 0;
        
        this.velocityY[this.rightIndex] = (-this.speeds[this.rightIndex] * Component.frameTime);
        this.velocityX[this.rightIndex] = 0;
        if (this.posY[this.leftIndex] >= this.bottomRight[1]) {
          this.velocityY[this.leftIndex] = 0;
        }
        if (this.posY[this.rightIndex] <= this.topLeft[1]) {
          this.velocityY[this.rightIndex] = 0;
        }
        if ((this.velocityY[this.leftIndex] == 0) && (this.velocityY[this.rightIndex] == 0)) {
          this.moveState = 0;
        }
        break;
      }
      // velocities are fixed-point with 5 fractional bits
      this.posX[this.leftIndex] += (this.velocityX[this.leftIndex] >> 5);
      this.posY[this.leftIndex] += (this.velocityY[this.leftIndex] >> 5);
      
      this.posX[this.rightIndex] += (this.velocityX[this.rightIndex] >> 5);
      this.posY[this.rightIndex] += (this.velocityY[this.rightIndex] >> 5);
    }
  }
  
  public void updatePart(int index)
  {
    if (this.kinds[index] == 1) {
      // Any part not parented to the left arm follows the right arm.
      if (this.parentIndex[index] == this.leftIndex)
      {
        this.posX[index] = (this.posX[this.leftIndex] + this.partOffsetX[index]);
        this.posY[index] = (this.posY[this.leftIndex] + this.partOffsetY[index]);
      }
      else
      {
        this.posX[index] = (this.posX[this.rightIndex] + this.partOffsetX[index]);
        this.posY[index] = (this.posY[this.rightIndex] + this.partOffsetY[index]);
      }
    }
    if (this.state == 1)
    {
      this.partFiring[index] = false;
      
      startTimer(index);
      // On each slot's own timer, a live arm always fires a directional shot. The phase then adds
      // a shot by slot: phase 0 fires even slots, phase 1 odd slots, phase 2 all slots, and phase
      // 3 only the arms plus an aimed shot. An arm whose slot parity matches phase 0 or 1 thus
      // fires twice.
      if (hasElapsed(index, 1000, true))
      {
        this.attacking = true;
        if (!this.destroyed[index])
        {
          if (index == this.leftIndex) {
            this.effects.shootDirectional(this.shotDirection[index], this.posX[index], this.posY[index]);
          }
          if (index == this.rightIndex) {
            this.effects.shootDirectional(this.shotDirection[index], this.posX[index], this.posY[index]);
          }
          if ((this.currentPhase == 0) && (index % 2 == 0)) {
            this.effects.shootDirectional(this.shotDirection[index], this.posX[index], this.posY[index]);
          } else if ((this.currentPhase == 1) && (index % 2 != 0)) {
            this.effects.shootDirectional(this.shotDirection[index], this.posX[index], this.posY[index]);
          } else if (this.currentPhase == 2) {
            this.effects.shootDirectional(this.shotDirection[index], this.posX[index], this.posY[index]);
          } else if ((this.currentPhase == 3) && ((index == this.leftIndex) || (index == this.rightIndex)))
          {
            this.effects.shootDirectional(this.shotDirection[index], this.posX[index], this.posY[index]);
            this.effects.shootAt(0, 20, this.posX[index], this.posY[index], 2, false, true);
          }
        }
      }
    }
  }
  
  /**
   * Called only in state 1, so the first phase change comes 4000 after entry ends; any overshoot
   * below zero is dropped.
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
   * While parts remain, phase 0 is skipped when no even-slot parts are left and phase 1 when no
   * odd ones are, then anything at or past phaseLimit wraps to 0 without a recheck. Example at
   * level 3 (limit 3) with no even parts: a call with 3 wraps to 0 and stays there. With no parts
   * left, level 4 locks into phase 3, and other levels keep their phase.
   */
  public void advancePhase(int phase)
  {
    if (this.partsLeft > 0)
    {
      if ((phase == 0) && (this.leftCount <= 0)) {
        phase++;
      }
      if ((phase == 1) && (this.rightCount <= 0)) {
        phase++;
      }
      this.currentPhase = phase;
      if (this.currentPhase >= this.phaseLimit) {
        this.currentPhase = 0;
      }
    }
    else if (this.stageLevel == 4)
    {
      this.currentPhase = 3;
    }
  }
  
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
    // The pool starts as the arms' summed health; parts add nothing to it.
    this.healthLeft = this.totalHealth;
  }
  
  /**
   * Each new part counts once in partsLeft and, by slot parity rather than by parent, in leftCount
   * or rightCount. Fields are written at cellTotal - 1, relying on spawnCell advancing cellTotal
   * by one.
   */
  public void spawnParts(int type, int parent)
  {
    int[] parts = new int[1000];
    int count = this.sprites[parent].measureFrame(parts, type);
    for (int i = 0; i < count; i++)
    {
      this.partOffsetX[this.cellTotal] = parts[(i * 5)];
      this.partOffsetY[this.cellTotal] = parts[(i * 5 + 1)];
      super.spawnCell(6163, 6146, 5, this.posX[parent] + this.partOffsetX[this.cellTotal], this.posY[parent] + this.partOffsetY[this.cellTotal]);
      this.destroyed[(this.cellTotal - 1)] = false;
      this.kinds[(this.cellTotal - 1)] = 1;
      this.partTypes[(this.cellTotal - 1)] = type;
      
      this.invulnerable[(this.cellTotal - 1)] = true;
      if (parent == this.leftIndex) {
        this.parentIndex[(this.cellTotal - 1)] = parent;
      } else {
        this.parentIndex[(this.cellTotal - 1)] = parent;
      }
      this.partsLeft += 1;
      if ((this.cellTotal - 1) % 2 == 0) {
        this.leftCount += 1;
      } else {
        this.rightCount += 1;
      }
    }
  }
  
  /**
   * The left arm targets the bottom-left corner (48, 272) and the right arm the top-right corner
   * (192, 48), each spawned 320 above its target. With topLeft (48, 48) and bottomRight (192,
   * 272), these fix the rectangle moveArms follows. The pool is 5000.
   */
  public void buildLevel1()
  {
    this.entryTarget[0] = (0 + this.margin);
    this.entryTarget[1] = (320 - this.margin);
    
    this.leftIndex = this.cellTotal;
    spawnCell(6163, 6146, 1, this.entryTarget[0], this.entryTarget[1] - 320);
    
    this.posX[this.leftIndex] = this.entryTarget[0];
    this.posY[this.leftIndex] = (this.entryTarget[1] - 320);
    this.speeds[this.leftIndex] = 3;
    this.parentIndex[this.leftIndex] = this.leftIndex;
    
    this.kinds[this.leftIndex] = 0;
    this.destroyed[this.leftIndex] = false;
    this.invulnerable[this.leftIndex] = true;
    this.health[this.leftIndex] = 2500;
    
    this.shotDirection[this.leftIndex] = 0;
    this.topRight[0] = (240 - this.margin);
    this.topRight[1] = this.margin;
    this.rightIndex = this.cellTotal;
    spawnCell(6163, 6146, 3, this.topRight[0], this.topRight[1] - 320);
    
    this.posX[this.rightIndex] = this.topRight[0];
    this.posY[this.rightIndex] = (this.topRight[1] - 320);
    this.speeds[this.rightIndex] = 3;
    this.parentIndex[this.rightIndex] = this.rightIndex;
    
    this.kinds[this.rightIndex] = 0;
    this.destroyed[this.rightIndex] = false;
    this.invulnerable[this.rightIndex] = true;
    this.health[this.rightIndex] = 2500;
    
    this.shotDirection[this.rightIndex] = 1;
    
    this.topLeft[0] = (0 + this.margin);
    this.topLeft[1] = this.margin;
    this.bottomRight[0] = (240 - this.margin);
    this.bottomRight[1] = (320 - this.margin);
    this.totalHealth = (this.health[this.leftIndex] + this.health[this.rightIndex]);
  }
  
  public void buildLevel2()
  {
    buildLevel1();
    spawnParts(1, this.leftIndex);
    // Slots 2 to 5 assume the arms hold slots 0 and 1 and that the left arm's type 1 frame yields
    // four parts; directions alternate between 2 and 3 by parity.
    for (int i = 2; i <= 5; i++)
    {
      if (i % 2 == 0) {
        this.shotDirection[i] = 2;
      } else {
        this.shotDirection[i] = 3;
      }
      this.health[i] = 625;
    }
    spawnParts(1, this.rightIndex);
    for (int i = 6; i <= 9; i++)
    {
      if (i % 2 == 0) {
        this.shotDirection[i] = 2;
      } else {
        this.shotDirection[i] = 3;
      }
      this.health[i] = 625;
    }
    // Arms go to 5000 each, making a pool of 10000.
    this.health[this.leftIndex] *= 2;
    this.health[this.rightIndex] *= 2;
    this.totalHealth = (this.health[this.leftIndex] + this.health[this.rightIndex]);
  }
  
  public void buildLevel3()
  {
    buildLevel2();
    spawnParts(2, this.leftIndex);
    spawnParts(2, this.rightIndex);
    // Slots 10 to 17 assume four type 2 parts per arm.
    this.shotDirection[10] = 4;this.shotDirection[11] = 5;
    this.shotDirection[12] = 6;this.shotDirection[13] = 7;
    this.shotDirection[14] = 6;this.shotDirection[15] = 7;
    this.shotDirection[16] = 4;this.shotDirection[17] = 5;
    for (int i = 10; i <= 17; i++) {
      this.health[i] = 1250;
    }
    // Arms go to 10000 each, making a pool of 20000.
    this.health[this.leftIndex] *= 2;
    this.health[this.rightIndex] *= 2;
    this.totalHealth = (this.health[this.leftIndex] + this.health[this.rightIndex]);
  }
  
  public void buildLevel4()
  {
    buildLevel3();
    // Doubles every slot, unused ones included: arms reach 20000, parts reach 1250 and 2500, and
    // the pool reaches 40000.
    for (int i = 0; i < this.capacity; i++) {
      this.health[i] *= 2;
    }
    this.totalHealth = (this.health[this.leftIndex] + this.health[this.rightIndex]);
  }
}
