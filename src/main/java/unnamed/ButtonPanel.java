/*
 * Lays out a logo image, a button image and two arrow sprites, then swaps their animations to show
 * pressed and released states. setupButtons must run first: it records each element's index from
 * nextId just before adding it, and every other method uses those indices.
 */
package unnamed;

/**
 * Two base sprites plus two arrows placed at the top and bottom edge of the
 * second one.
 */
public class ButtonPanel extends Frame2 {

    private int upArrowIdx;
    private int downArrowIdx;
    private int logoIdx;
    private int buttonIdx;
    private int[] upArrowRect;
    private int[] downArrowRect;
    private int arrowX;
    private int upArrowY;
    private int downArrowY;


    public void setupButtons() {
        int centerX = 120;
        logoIdx = nextId;
        addImage(1044, 1026, 0, centerX, 0);
        buttonIdx = nextId;
        addImage(1060, 1039, 1, centerX, 320);

        // Read the center button's bounding box so the arrows can be anchored relative to it.
        int[] bounds = getRect(buttonIdx, 3);
        upArrowIdx = nextId;
        // bounds is used as x, y, width, height. Both arrows sit on the button's horizontal
        // center, one at its top edge and one at its bottom edge.
        arrowX = bounds[0] + bounds[2] / 2;
        upArrowY = bounds[1];
        addSprite(1060, 1039, 5, arrowX, upArrowY);
        downArrowIdx = nextId;
        downArrowY = bounds[1] + bounds[3];
        addSprite(1060, 1039, 7, arrowX, downArrowY);

        upArrowRect = getRect(upArrowIdx, 0);
        downArrowRect = getRect(downArrowIdx, 0);
    }

    public int[] getButtonRect(int part) {
        return getRect(buttonIdx, part);
    }

    public void pressUpArrow() {
        setAnimation(upArrowIdx, 4);
    }

    public void pressDownArrow() {
        setAnimation(downArrowIdx, 6);
    }

    public void pressButton() {
        this.setAnimation(buttonIdx, 0);
    }

    public void releaseArrows() {
        // Released arrows use animations 5 and 7 (pressed ones use 4 and 6) and return to the
        // positions saved in setupButtons.
        setAnimation(upArrowIdx, 5);
        setPosition(upArrowIdx, arrowX, upArrowY);
        setAnimation(downArrowIdx, 7);
        setPosition(downArrowIdx, arrowX, downArrowY);
    }

    public void releaseButton() {
        setAnimation(buttonIdx, 1);
    }
}
