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
        super(x, y, dx, dy, LevelData.weaponStats[Board2.primaryWeapon][Board2.segmentCount - 1][3]);
        loadSprite(4111, 4104, 0);
        this.typeIndex = typeIndex;
        this.x = x;
        this.y = y;
        damage = Board2.damageTable[typeIndex];
    }

    public void update(long units, int index)
    {
        if (!dead)
        {
            // positions are fixed-point with 5 fractional bits
            baseX = GameScreen.player.getX(typeIndex) << 5;
            baseY = GameScreen.player.getY(typeIndex) << 5;

            this.x = this.x + velX;
            this.y = this.y + velY;

            posX = baseX + this.x;
            posY = baseY + this.y;

            if (posY >> 5 <= 320 && posY >> 5 >= 0 && posX >> 5 <= 240 && posX >> 5 >= 0)
            {
                if (GameScreen.menuBar.getSpawnCount() > 0)
                    collideWith(GameScreen.menuBar);

                if (GameScreen.isRunning && GameScreen.getStageLives() > 0)
                    collideWith(GameScreen.getCurrentStage());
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
