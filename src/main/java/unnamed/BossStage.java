package unnamed;

public class BossStage
  extends Board
{
  private boolean attacking = false;
  private int coreIndex;
  private int leftWingIndex;
  private int rightWingIndex;
  private int[] parentIndex;
  private int wingOffsetX;
  private int wingOffsetY = 0;
  private int phaseTimer;
  
  public BossStage(BulletPattern pattern, int level)
  {
    super(pattern, level, 9);
    this.wingOffsetX = 0;
    this.parentIndex = new int[9];
    switch (level)
    {
    case 1: 
      this.selectedIndex = 1;
      break;
    case 2: 
      this.selectedIndex = 3;
      break;
    case 3: 
      this.selectedIndex = 5;
      break;
    case 4: 
      this.selectedIndex = 6;
    }
    reset();
  }
  
  public void reset()
  {
    for (int i = 0; i < this.capacity; i++)
    {
      this.destroyed[i] = true;
      this.flagged[i] = false;
    }
  }
  
  public void updateState(int index)
  {
    if (this.health[index] > 0) {
      switch (this.kinds[index])
      {
      case 0: 
        if (this.frames[index] % 2 == 1) {
          setFrame(index, this.frames[index] - 1);
        }
        break;
      case 1: 
        if (this.frames[index] % 2 == 1) {
          setFrame(index, this.frames[index] - 1);
        }
        break;
      case 2: 
        if (this.frames[index] % 2 == 1) {
          setFrame(index, this.frames[index] - 1);
        }
        break;
      }
    } else if ((!this.destroyed[index]) && (this.kinds[index] == 1))
    {
      setFrame(index, 6);
      GameEngine.instance.onEvent(0);
      effects.burstRing(4, this.posX[index], this.posY[index]);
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
  
  private void destroyWing(int index)
  {
    for (int i = 0; i < this.cellTotal; i++) {
      if (this.parentIndex[i] == index)
      {
        setFrame(i, 11);
        this.destroyed[i] = true;
        this.flagged[i] = true;
      }
    }
    int event = 1 + GameEngine.nextRandom() % 2;
    GameEngine.instance.onEvent(event);
    if (index == this.rightWingIndex)
    {
      this.effects.burstRing(6, this.posX[index] + this.wingOffsetX, this.posY[index]);
      setFrame(index, 14);
    }
    else if (index == this.leftWingIndex)
    {
      this.effects.burstRing(6, this.posX[index] - this.wingOffsetX, this.posY[index]);
      setFrame(index, 10);
    }
    this.destroyed[index] = true;
    this.flagged[index] = true;
  }
  
  public void update()
  {
    if (!isFrozen())
    {
      tickPhaseTimer();
      updateStart();
      for (int i = 0; i < this.cellTotal; i++)
      {
        updatePart(i);
        if (this.state == 1)
        {
          checkCell(i, 14);
          checkDefeated();
        }
        placeSprite(i, this.posX[i], this.posY[i]);
        advancePart(i);
      }
    }
  }
  
  public void checkDefeated()
  {
    if ((this.remaining <= 0) && (!this.destroyed[0]))
    {
      if (this.columns > 1)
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
      this.effects.burstRing(15, this.posX[0], this.posY[0]);
      if (GameScreen.player.getLives() > 0)
      {
        GameScreen.bossDefeated = true;
        finishAll(GameScreen.backObjects);
      }
      setFrame(0, 12);
      this.destroyed[0] = true;
      this.flagged[0] = true;
    }
  }
  
  public void updateStart()
  {
    if (this.state == 0)
    {
      for (int i = 1; i < this.cellTotal; i++)
      {
        this.posX[i] = (this.posX[this.parentIndex[i]] + this.cellWidths[i]);
        this.posY[i] = (this.posY[this.parentIndex[i]] + this.cellHeights[i]);
      }
      moveTo(this.coreIndex, this.scratchCells[0], this.scratchCells[1]);
      if (this.posY[this.coreIndex] > this.scratchCells[1])
      {
        this.state = 1;
        for (int i = 0; i < this.cellTotal; i++) {
          this.flagged[i] = false;
        }
      }
    }
  }
  
  public int sumPositive()
  {
    return this.remaining;
  }
  
  public void damage(int index, int amount)
  {
    this.health[index] -= amount;
    if (this.parentIndex[index] != index) {
      this.health[this.parentIndex[index]] -= amount;
    }
    this.remaining -= amount;
  }
  
  public void updatePart(int index)
  {
    if (this.kinds[index] == 1)
    {
      if (this.parentIndex[index] == this.coreIndex)
      {
        this.posX[index] = (this.posX[this.coreIndex] + this.cellWidths[index]);
        this.posY[index] = (this.posY[this.coreIndex] + this.cellHeights[index]);
      }
      else if (this.parentIndex[index] == this.leftWingIndex)
      {
        this.posX[index] = (this.posX[this.leftWingIndex] + this.cellWidths[index]);
        this.posY[index] = (this.posY[this.leftWingIndex] + this.cellHeights[index]);
      }
      else if (this.parentIndex[index] == this.rightWingIndex)
      {
        this.posX[index] = (this.posX[this.rightWingIndex] + this.cellWidths[index]);
        this.posY[index] = (this.posY[this.rightWingIndex] + this.cellHeights[index]);
      }
    }
    if (this.state == 1)
    {
      this.cellDone[index] = false;
      resetTimer(index);
      if (hasElapsed(index, 1000, true))
      {
        this.attacking = true;
        if (this.rows == 0)
        {
          if ((!this.destroyed[0]) && (index == 0)) {
            this.effects.shootAt(1, 20, this.posX[0], this.posY[0], 5, false, true);
          }
        }
        else if (this.rows == 1)
        {
          if ((!this.destroyed[0]) && (index == 0)) {
            this.effects.shootAt(1, 20, this.posX[0], this.posY[0], 3, false, false);
          }
          if ((!this.destroyed[1]) && (index == 1)) {
            this.effects.shootAt(1, 20, this.posX[1] - this.wingOffsetX, this.posY[1] + this.wingOffsetY, 3, false, true);
          }
          if ((!this.destroyed[2]) && (index == 2)) {
            this.effects.shootAt(1, 20, this.posX[2] + this.wingOffsetX, this.posY[2] + this.wingOffsetY, 3, false, true);
          }
        }
        else if (this.rows == 2)
        {
          if ((!this.destroyed[1]) && (index == 1)) {
            this.effects.emitFlash(this.posX[1] - this.wingOffsetX, this.posY[1] + this.wingOffsetY);
          }
          if ((!this.destroyed[2]) && (index == 2)) {
            this.effects.emitFlash(this.posX[2] + this.wingOffsetX, this.posY[2] + this.wingOffsetY);
          }
          if ((!this.destroyed[3]) && (index == 3)) {
            this.effects.emitSmoke(5, this.posX[3], this.posY[3]);
          }
          if ((!this.destroyed[4]) && (index == 4)) {
            this.effects.emitSmoke(5, this.posX[4], this.posY[4]);
          }
        }
        else if (this.rows == 3)
        {
          if ((!this.destroyed[3]) && (index == 3)) {
            this.effects.shootAt(1, 20, this.posX[3], this.posY[3], 5, true, true);
          }
          if ((!this.destroyed[4]) && (index == 4)) {
            this.effects.shootAt(1, 20, this.posX[4], this.posY[4], 5, true, true);
          }
        }
        else if (this.rows == 4)
        {
          if ((!this.destroyed[5]) && (index == 5)) {
            this.effects.shootAt(1, 20, this.posX[5], this.posY[5], 3, true, true);
          }
          if ((!this.destroyed[7]) && (index == 7)) {
            this.effects.shootAt(1, 20, this.posX[7], this.posY[7], 3, true, true);
          }
        }
        else if (this.rows == 5)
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
        else if (this.rows == 6)
        {
          if ((!this.destroyed[1]) && (index == 1)) {
            this.effects.shootAt(1, 20, this.posX[1] - this.wingOffsetX, this.posY[1] + this.wingOffsetY, 3, false, false);
          }
          if ((!this.destroyed[2]) && (index == 2)) {
            this.effects.shootAt(1, 20, this.posX[2] + this.wingOffsetX, this.posY[2] + this.wingOffsetY, 3, false, false);
          }
          if ((!this.destroyed[6]) && (index == 6)) {
            this.effects.emitSmoke(4, this.posX[6], this.posY[6]);
          }
          if ((!this.destroyed[8]) && (index == 8)) {
            this.effects.emitSmoke(4, this.posX[8], this.posY[8]);
          }
        }
        this.attacking = false;
      }
    }
  }
  
  public void tickPhaseTimer()
  {
    this.phaseTimer -= Component.frameTime;
    if (this.phaseTimer <= 0)
    {
      advancePhase(this.rows + 1);
      this.phaseTimer = 4000;
    }
  }
  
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
    this.rows = phase;
    if (this.rows > this.selectedIndex) {
      this.rows = 0;
    }
  }
  
  public void runPhase()
  {
    switch (this.columns)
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
    this.totalSteps = this.remaining;
  }
  
  public void spawnParts(int type, int parent)
  {
    int[] rects = new int[1000];
    int count = this.sprites[parent].measureFrame(rects, type);
    for (int i = 0; i < count; i++)
    {
      this.cellWidths[this.cellTotal] = rects[(i * 5)];
      this.cellHeights[this.cellTotal] = rects[(i * 5 + 1)];
      super.spawnCell(6166, 6149, 7, this.posX[parent] + this.cellWidths[this.cellTotal], this.posY[parent] + this.cellHeights[this.cellTotal]);
      this.destroyed[(this.cellTotal - 1)] = false;
      this.kinds[(this.cellTotal - 1)] = 1;
      this.cellStates[(this.cellTotal - 1)] = type;
      this.flagged[(this.cellTotal - 1)] = true;
      this.parentIndex[(this.cellTotal - 1)] = parent;
    }
  }
  
  public void buildLevel1()
  {
    this.scratchCells[0] = 120;
    this.scratchCells[1] = 96;
    
    this.coreIndex = this.cellTotal;
    spawnCell(6166, 6149, 5, this.scratchCells[0], this.scratchCells[1] - 320);
    
    this.posX[this.coreIndex] = this.scratchCells[0];
    this.posY[this.coreIndex] = (this.scratchCells[1] - 160);
    this.cellWidths[this.coreIndex] = 0;
    this.cellHeights[this.coreIndex] = 0;
    this.speeds[this.coreIndex] = 3;
    
    this.kinds[this.coreIndex] = 0;
    this.destroyed[this.coreIndex] = false;
    this.flagged[this.coreIndex] = true;
    this.parentIndex[this.coreIndex] = this.coreIndex;
    this.health[this.coreIndex] = 5000;
    
    this.remaining = this.health[this.coreIndex];
  }
  
  public void buildLevel2()
  {
    buildLevel1();
    
    this.leftWingIndex = this.cellTotal;
    for (int i = 0; i < 2; i++)
    {
      spawnCell(6166, 6149, i * 2 + 1, this.scratchCells[0], -320);
      
      this.parentIndex[(this.cellTotal - 1)] = this.coreIndex;
      this.posX[(this.cellTotal - 1)] = this.scratchCells[0];
      this.posY[(this.cellTotal - 1)] = -320;
      this.cellWidths[(this.cellTotal - 1)] = 0;
      this.cellHeights[(this.cellTotal - 1)] = 0;
      this.speeds[(this.cellTotal - 1)] = 3;
      
      this.kinds[(this.cellTotal - 1)] = 2;
      this.destroyed[(this.cellTotal - 1)] = false;
      this.flagged[(this.cellTotal - 1)] = true;
      this.health[(this.cellTotal - 1)] = 2500;
    }
    this.wingOffsetX = (getCellSize(this.leftWingIndex) / 2);
    this.wingOffsetY = (getHeight(this.leftWingIndex) / 2);
    this.rightWingIndex = (this.cellTotal - 1);
    
    this.health[this.coreIndex] *= 2;
    this.remaining = this.health[this.coreIndex];
  }
  
  public void buildLevel3()
  {
    buildLevel2();
    spawnParts(2, this.leftWingIndex);
    spawnParts(2, this.rightWingIndex);
    this.health[3] = 2500;
    this.health[4] = 2500;
    this.health[this.leftWingIndex] *= 2;
    this.health[this.rightWingIndex] *= 2;
    this.health[this.coreIndex] *= 2;
    this.remaining = this.health[this.coreIndex];
  }
  
  public void buildLevel4()
  {
    buildLevel3();
    spawnParts(3, this.leftWingIndex);
    spawnParts(3, this.rightWingIndex);
    this.health[5] = (this.health[6] = this.health[7] = this.health[8] = 2500);
    this.health[this.leftWingIndex] *= 2;
    this.health[this.rightWingIndex] *= 2;
    this.health[this.coreIndex] *= 2;
    this.remaining = this.health[this.coreIndex];
  }
}
