/*
 * Draws single-pixel stars at random spots in a 240 by 320 field, 120 in game mode and 30 in menu
 * mode. Menu mode fills the clip with a dark color first and draws every star white. In game mode
 * each paint steps every star's brightness by twinkleStep, turning it at the ends of the 0 to 255
 * range.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class StarField extends Component {
    private Star[] stars;
    private int fieldHeight, fieldWidth;
    private int twinkleStep = 8;
    private boolean isMenu, paused = false;

    private int groupSize;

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

        // Both modes split the stars into three thirds, which the three fill loops build the same
        // way.
        if (!isMenu) {
            stars = new Star[120];
            groupSize = stars.length / 3;
        } else {
            stars = new Star[30];
            groupSize = stars.length / 3;
        }

        fieldHeight = 320;
        fieldWidth = 240;

        // Each star gets a random starting brightness below 255 and a random spot.
        for (int i = 0; i < groupSize; i++)
            stars[i] = new Star(GameEngine.nextRandom() % 255, 0 + GameEngine.nextRandom() % fieldWidth, GameEngine.nextRandom() % fieldHeight, 1);
        for (int i = groupSize; i < groupSize * 2; i++)
            stars[i] = new Star(GameEngine.nextRandom() % 255, 0 + GameEngine.nextRandom() % fieldWidth, GameEngine.nextRandom() % fieldHeight, 1);
        for (int i = groupSize * 2; i < groupSize * 3; i++)
            stars[i] = new Star(GameEngine.nextRandom() % 255, 0 + GameEngine.nextRandom() % fieldWidth, GameEngine.nextRandom() % fieldHeight, 1);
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
                // Turns before a step would reach 255 or 0: at 250 with step 8 the star starts
                // falling to 242.
                if (stars[i].brightness + twinkleStep >= 255)
                    stars[i].setRising(false);
                else if (stars[i].brightness - twinkleStep <= 0)
                    stars[i].setRising(true);

                if (stars[i].rising)
                    stars[i].brightness += twinkleStep;
                else
                    stars[i].brightness -= twinkleStep;

                g.setColor(stars[i].brightness, stars[i].brightness, stars[i].brightness);
            }

            g.drawLine(stars[i].posX, stars[i].posY, stars[i].posX, stars[i].posY);
        }
    }

    public void animate() {
        // Only menu stars move, and only while not paused; the loop covers the 30 menu stars.
        if (!paused && isMenu) {
            for (int i = 0; i < 30; i++)
                stars[i].update(Component.frameTime);
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void release() {}
}
