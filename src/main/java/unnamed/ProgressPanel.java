/*
 * Builds the in-game HUD on the Frame2 layer: a coin box, three life icons, a boss health bar, a
 * banner sprite and a corner image. Each animation step switches life icons as lives drop and,
 * once the waves are done, resizes the boss bar. The bar is a red rectangle that drawBar paints
 * over the bar image's rectangle 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ProgressPanel extends Frame2
{
    private final int barHeight = 9;
    public static int lifeIconY;
    private int lastLifeIconId;
    public static int cornerIndex;
    private int bossBarId;
    private int barX;
    private int barTop;
    private int barHeightPx;
    private int barMaxWidth;
    private int barWidth;
    private int coinBoxId;
    private int bannerId;

    public void allocate(int count)
    {
        super.allocate(count);

        // Every slot starts clipped to the whole 240 by 320 screen.
        for (int i = 0; i < slotCount; i++)
        {
            clipRects[i][0] = 0;
            clipRects[i][1] = 0;
            clipRects[i][2] = 240;
            clipRects[i][3] = 320;
        }
    }

    public void initLayout()
    {
        coinBoxId = nextId;

        addImage(1048, 1028, 1, 240, 0);

        for (int j = 1; j <= 3; j++)
        {
            // nextId is read before each add, and the new element is then addressed as nextId - 1.
            // Icons of width w sit at x = w, 2w and 3w, with y equal to the icon height.
            lastLifeIconId = nextId;

            addImage(4109, 4096, 31, 10, 10);

            lifeIconY = getHeight(nextId - 1);

            setPosition(nextId - 1, 0 + (getWidth(nextId - 1) * j), lifeIconY);
        }

        bossBarId = nextId;

        // The boss bar sits at twice the life icon height, and its rectangle 0 is kept as the area
        // drawBar fills.
        addImage(6169, 6152, 0, 120, lifeIconY * 2);

        int[] bar = getRect(bossBarId, 0);
        barX = bar[0];
        barTop = bar[1];
        barMaxWidth = bar[2];
        barHeightPx = bar[3];

        setAnimation(bossBarId, 1);

        bannerId = nextId;

        addSprite(1050, 1030, 1, 120, 160);

        cornerIndex = nextId;

        addImage(1060, 1039, 13, 240, 320);
    }

    public int[] getCoinBoxRect()
    {
        return getRect(coinBoxId, 3);
    }

    public void showBanner(boolean cleared)
    {
        if (cleared)
            setAnimation(bannerId, 2);
        else
            setAnimation(bannerId, 0);
    }

    public void animate()
    {
        super.animate();
        updateLifeIcons();
        updateBar();
    }

    public void paint(Graphics g)
    {
        super.paint(g);
    }

    private void updateBar()
    {
        if (GameScreen.wavesDone)
        {
            setAnimation(bossBarId, 0);
            // Example: width 100 with 30 of 120 health left gives 100 * 3000 / 120 / 100 = 25.
            barWidth = barMaxWidth * (GameScreen.getBossHealthLeft() * 100) / GameScreen.getBossTotalHealth() / 100;
        }
    }

    public void drawBar(Graphics g)
    {
        if (GameScreen.wavesDone)
        {
            g.setColor(0xff0000);
            g.fillRect(barX, barTop, barWidth, barHeightPx);
        }
    }

    private void updateLifeIcons()
    {
        // Icons switch to animation 32 from the last one backwards: 2 lives switch one, 1 switches
        // two and 0 switches all three. More lives change nothing.
        switch (GameScreen.player.getLives())
        {
        case 0:
            setAnimation(lastLifeIconId, 32);
            setAnimation(lastLifeIconId - 1, 32);
            setAnimation(lastLifeIconId - 2, 32);
            break;
        case 1:
            setAnimation(lastLifeIconId - 1, 32);
            setAnimation(lastLifeIconId, 32);
            break;
        case 2:
            setAnimation(lastLifeIconId, 32);
            break;
        default:
        }
    }
}
