package unnamed;

import javax.microedition.lcdui.Graphics;

public class StarField extends Component {
    private Star[] stars;
    private int fieldWidth, fieldHeight;
    private int speed = 8;
    private boolean isMenu, paused = false;

    private int starCount;

    /**
     * Illustrate starfield for the background.
     * Has 2 modes relating to brightness:
     *  Game Mode:
     *      animate stars changing brightness
     *  Menu Mode:
     *      constant brightness
     *
     * @param isMenu for menu mode
     */

    public StarField(boolean isMenu) {
        this.isMenu = isMenu;

        if (!isMenu) {
            stars = new Star[120];
            starCount = stars.length / 3;
        } else {
            stars = new Star[30];
            starCount = stars.length / 3;
        }

        fieldWidth = 320;
        fieldHeight = 240;

        for (int i = 0; i < starCount; i++)
            stars[i] = new Star(GameEngine.nextRandom() % 255, 0 + GameEngine.nextRandom() % fieldHeight, GameEngine.nextRandom() % fieldWidth, 1);
        for (int i = starCount; i < starCount * 2; i++)
            stars[i] = new Star(GameEngine.nextRandom() % 255, 0 + GameEngine.nextRandom() % fieldHeight, GameEngine.nextRandom() % fieldWidth, 1);
        for (int i = starCount * 2; i < starCount * 3; i++)
            stars[i] = new Star(GameEngine.nextRandom() % 255, 0 + GameEngine.nextRandom() % fieldHeight, GameEngine.nextRandom() % fieldWidth, 1);
    }

    public void update() {}

    public void paint(Graphics g) {
        if (isMenu) {
            g.setColor(0x0914);
            g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        }

        for (int i = 0; i < stars.length; i++) {
            if (isMenu)
                g.setColor(0xFFFFFF);
            else {
                if (stars[i].brightness + speed >= 255)
                    stars[i].setRising(false);
                else if (stars[i].brightness - speed <= 0)
                    stars[i].setRising(true);

                if (stars[i].rising)
                    stars[i].brightness += speed;
                else
                    stars[i].brightness -= speed;

                g.setColor(stars[i].brightness, stars[i].brightness, stars[i].brightness);
            }

            g.drawLine(stars[i].posX, stars[i].posY, stars[i].posX, stars[i].posY);
        }
    }

    public void onShow() {
        if (!paused && isMenu) {
            for (int i = 0; i < 30; i++)
                stars[i].update(Component.instanceCount);
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void onHide() {}
}
