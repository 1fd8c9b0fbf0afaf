package unnamed;

import javax.microedition.lcdui.Graphics;

public class ProgressPanel extends Frame2
{
    private final int barHeight = 9;
    public static int barY;
    private int layerTop;
    public static int panelY;
    private int barRow;
    private int barX;
    private int barTop;
    private int barHeightPx;
    private int barMaxWidth;
    private int barWidth;
    private int rowId;
    private int flagRow;

    public void init(int id)
    {
        super.init(id);

        for (int i = 0; i < rowCount; i++)
        {
            clipRects[i][0] = 0;
            clipRects[i][1] = 0;
            clipRects[i][2] = 240;
            clipRects[i][3] = 320;
        }
    }

    public void initLayout()
    {
        rowId = elementCount;

        addElement(1048, 1028, 1, 240, 0);

        for (int j = 1; j <= 3; j++)
        {
            layerTop = elementCount;

            addElement(4109, 4096, 31, 10, 10);

            barY = getElementHeight(elementCount - 1);

            setElementPosition(elementCount - 1, 0 + (getElementWidth(elementCount - 1) * j), barY);
        }

        barRow = elementCount;

        addElement(6169, 6152, 0, 120, barY * 2);

        int[] bar = getElementRect(barRow, 0);
        barX = bar[0];
        barTop = bar[1];
        barMaxWidth = bar[2];
        barHeightPx = bar[3];

        setElementState(barRow, 1);

        flagRow = elementCount;

        addAnimatedElement(1050, 1030, 1, 120, 160);

        panelY = elementCount;

        addElement(1060, 1039, 13, 240, 320);
    }

    public int[] getRowIds()
    {
        return getElementRect(rowId, 3);
    }

    public void setActive(boolean flag)
    {
        if (flag)
            setElementState(flagRow, 2);
        else
            setElementState(flagRow, 0);
    }

    public void onShow()
    {
        super.onShow();
        updateDigits();
        updateBar();
    }

    public void paint(Graphics g)
    {
        super.paint(g);
    }

    private void updateBar()
    {
        if (GameScreen.isGameOver)
        {
            setElementState(barRow, 0);
            barWidth = barMaxWidth * (GameScreen.getStageSpeed() * 100) / GameScreen.getStageTime() / 100;
        }
    }

    public void drawBar(Graphics g)
    {
        if (GameScreen.isGameOver)
        {
            g.setColor(0xff0000);
            g.fillRect(barX, barTop, barWidth, barHeightPx);
        }
    }

    private void updateDigits()
    {
        switch (GameScreen.player.getLives())
        {
        case 0:
            setElementState(layerTop, 32);
            setElementState(layerTop - 1, 32);
            setElementState(layerTop - 2, 32);
            break;
        case 1:
            setElementState(layerTop - 1, 32);
            setElementState(layerTop, 32);
            break;
        case 2:
            setElementState(layerTop, 32);
            break;
        default:
        }
    }
}
