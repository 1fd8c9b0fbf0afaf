package unnamed;

/**
 * Two base sprites plus two labels placed at the top and bottom edge of the
 * second one.
 */
public class ButtonPanel extends Frame2 {

    private int leftIdx;
    private int rightIdx;
    private int topIdx;
    private int centerIdx;
    private int[] leftFrames;
    private int[] rightFrames;
    private int labelX;
    private int labelY;
    private int labelBottom;


    public void setupButtons() {
        int y = 120;
        topIdx = nextId;
        addImage(1044, 1026, 0, y, 0);
        centerIdx = nextId;
        addImage(1060, 1039, 1, y, 320);

        // Read the center button's bounding box so the labels can be anchored relative to it.
        int[] bounds = getRect(centerIdx, 3);
        leftIdx = nextId;
        labelX = bounds[0] + bounds[2] / 2;
        labelY = bounds[1];
        addSprite(1060, 1039, 5, labelX, labelY);
        rightIdx = nextId;
        labelBottom = bounds[1] + bounds[3];
        addSprite(1060, 1039, 7, labelX, labelBottom);

        leftFrames = getRect(leftIdx, 0);
        rightFrames = getRect(rightIdx, 0);
    }

    public int[] getFrames(int kind) {
        return getRect(centerIdx, kind);
    }

    public void resetLeft() {
        setAnimation(leftIdx, 4);
    }

    public void resetRight() {
        setAnimation(rightIdx, 6);
    }

    public void resetTop() {
        this.setAnimation(centerIdx, 0);
    }

    public void refreshArrows() {
        setAnimation(leftIdx, 5);
        setPosition(leftIdx, labelX, labelY);
        setAnimation(rightIdx, 7);
        setPosition(rightIdx, labelX, labelBottom);
    }

    public void resetBottom() {
        setAnimation(centerIdx, 1);
    }
}
