package unnamed;

import javax.microedition.lcdui.Graphics;

public class Bullet2 extends Entity
{
    private int x;
    private int y;
    private int baseX;
    private int baseY;
    private int typeIndex;

    public Bullet2(int x, int y, int dx, int dy, int typeIndex)
    {
        super(x, y, dx, dy, LevelData.stats[Board2.stage][Board2.level - 1][3]);
        loadSprite(4111, 4104, 0);
        this.typeIndex = typeIndex;
        this.x = x;
        this.y = y;
        kind = Board2.bulletKinds[typeIndex];
    }

    public void update(long units, int index)
    {
        if (!dead)
        {
            // positions are fixed-point with 5 fractional bits
            baseX = GameScreen.player.getGunX(typeIndex) << 5;
            baseY = GameScreen.player.getGunY(typeIndex) << 5;

            this.x = this.x + speedX;
            this.y = this.y + speedY;

            posX = baseX + this.x;
            posY = baseY + this.y;

            if (posY >> 5 <= 320 && posY >> 5 >= 0 && posX >> 5 <= 240 && posX >> 5 >= 0)
            {
                if (GameScreen.menuBar.getHealth() > 0)
                    checkHit(GameScreen.menuBar);

                if (GameScreen.isRunning && GameScreen.getStageLives() > 0)
                    checkHit(GameScreen.getCurrentStage());
            }
            else
            {
                dead = true;
            }
        }
        else
        {
            GameScreen.frontObjects.removeAt(index);
        }
    }

    public void draw(Graphics g)
    {
        sprite.draw(g, posX >> 5, posY >> 5, 0);
    }
}
