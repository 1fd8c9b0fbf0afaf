/*
 * Builds and drives a small confirmation dialog made of a panel image, two arrow sprites and a
 * confirm button, all held in this Frame2. layoutSprites creates them and records their indices
 * and rectangles. The other methods only read those rectangles or switch animations on those
 * indices, so layoutSprites has to run first.
 */
package unnamed;

public class OptionCursor extends Frame2 {
    /**
     * Static, so it holds the panel index from the most recent layoutSprites call on any instance.
     */
    public static int dialogIndex;
    private int leftArrow;
    private int rightArrow;
    private boolean highlighted = false;
    private int confirmButton;
    private int[] confirmBox;
    private int[] leftArrowBox;
    private int[] rightArrowBox;
    private int[] titleBox;

    /**
     * The arrows sit at the panel's bottom-left and bottom-right corners and the button at its
     * bottom centre. For example, a panel of {10, 20, 100, 40} puts the left arrow at (10, 60),
     * the right one at (110, 60) and the button at (60, 60).
     */
    public void layoutSprites() {
        clearSprites(0);
        setEnabled(true);
        // each added sprite takes the next free index
        dialogIndex = nextId;
        super.addImage(1060, 1039, 30, 120, 160);
        // The title box comes from rectangle 2 of the panel; every other box uses rectangle 0.
        titleBox = getRect(dialogIndex, 2);
        int[] panel = getRect(dialogIndex, 0);
        leftArrow = nextId;
        addSprite(1060, 1039, 14, panel[0], panel[1] + panel[3]);
        leftArrowBox = getRect(leftArrow, 0);
        rightArrow = nextId;
        addSprite(1060, 1039, 13, panel[0] + panel[2], panel[1] + panel[3]);
        rightArrowBox = getRect(rightArrow, 0);
        confirmButton = nextId;
        addImage(1060, 1039, 11, panel[0] + panel[2] / 2, panel[1] + panel[3]);
        confirmBox = getRect(confirmButton, 0);
        setConfirmIdle();
    }

    public int[] getTitleBox() {
        return titleBox;
    }

    public int[] getConfirmBox() {
        return confirmBox;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Both arrows get animation 16.
     */
    public void hideArrows() {
        int frame = 16;
        setAnimation(leftArrow, frame);
        setAnimation(rightArrow, frame);
    }

    public void setConfirmIdle() {
        setAnimation(confirmButton, 46);
    }

    public void setConfirmDisabled() {
        setAnimation(confirmButton, 11);
    }

    public void setConfirmHover() {
        setAnimation(confirmButton, 10);
    }

    /**
     * The arrow frames are redrawn immediately so they always match the stored flag.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        updateArrowFrames();
    }

    /**
     * Highlighted shows frames 12 and 15; otherwise 14 and 13, the same ones layoutSprites gives
     * the arrows.
     */
    public void updateArrowFrames() {
        if (highlighted) {
            int frame = 12;
            setAnimation(leftArrow, frame);
            frame = 15;
            setAnimation(rightArrow, frame);
        } else {
            int frame = 14;
            setAnimation(leftArrow, frame);
            frame = 13;
            setAnimation(rightArrow, frame);
        }
    }
}
