/*
 * Moves four sprites down the screen, each by its own speed every frame. Once a sprite is fully
 * past y = 320, it re-enters just above the top at a new random x in 0..239. The constructor
 * allocates the per-sprite arrays through the overridden allocate, picks a random third argument
 * for each addSprite call and scatters the start positions. addSprites then registers the four
 * sprites with those values. animate moves and steps the animation of every registered sprite each
 * frame, unless isFrozen reports true.
 */
package unnamed;

/**
 * Four sprites that fall down the screen at their own speeds and wrap back to the
 * top at a random X position once they leave the bottom.
 */
public class BouncingSprites extends Frame2 {

    // Randomly chosen animation for each sprite; the last two always differ.
    private int typeA;
    private int typeB;
    private int typeC;
    private int typeD;

    // Per-sprite vertical speeds and current (x, y) screen positions.
    private int[] speeds;
    private int[] xs;
    private int[] ys;

    public BouncingSprites() {
        final int count = 4;
        allocate(count);

        // Math.abs of nextInt() % n always lies in 0..n-1, so typeA is 0..5, typeB is 0..1, and
        // typeC and typeD are 0..3.
        typeA = Math.abs(GameEngine.random.nextInt() % 6);
        typeB = Math.abs(GameEngine.random.nextInt() % 2);
        typeC = Math.abs(GameEngine.random.nextInt() % 4);
        // Sprites 2 and 3 are added with the same two resource ids, so rerolling typeD until it
        // differs from typeC leaves that third argument as what tells them apart.
        do {
            typeD = Math.abs(GameEngine.random.nextInt() % 4);
        } while (typeC == typeD);

        // These are multipliers for moveSprite's step. At a frame time of 64, sprite 2 moves
        // 16*64/4 >> 5 = 8 pixels and sprite 0 moves 3*64/4 >> 5 = 1.
        speeds[0] = 3;
        speeds[1] = 6;
        speeds[2] = 16;
        speeds[3] = 10;

        // Random start position on screen.
        for (int i = 0; i < count; i++) {
            int x = 0;
            // Start positions fall in 0..239 by 0..319, the same 240 and 320 bounds that
            // moveSprite uses when it wraps a sprite.
            x += Math.abs(GameEngine.random.nextInt() % 240);
            xs[i] = x;
            int y = 0;
            y += Math.abs(GameEngine.random.nextInt() % 320);
            ys[i] = y;
        }
    }

    public void allocate(int count) {
        // The superclass storage is allocated first. This override runs from the constructor,
        // before any array here is read.
        super.allocate(count);
        xs = new int[count];
        ys = new int[count];
        speeds = new int[count];
    }

    public void addSprites() {
        // Slots 0..3 of xs and ys passed here line up with the index i that animate's loop hands
        // to moveSprite.
        addSprite(7171, 7168, typeA, xs[0], ys[0]);
        addSprite(7172, 7169, typeB, xs[1], ys[1]);
        addSprite(7173, 7170, typeC, xs[2], ys[2]);
        addSprite(7173, 7170, typeD, xs[3], ys[3]);
    }

    public void animate() {
        // The loop indexes xs, ys and speeds for every id below nextId, and those arrays hold
        // count (4) entries, so no more sprites than that may be registered here.
        if (!isFrozen()) {
            // Move and animate each sprite
            for (int i = 0; i < nextId; i++) {
                moveSprite(i);
                animate(i);
            }
        }
    }

    /**
     * Since * and / bind tighter than >>, the step is (speed * frameTime / 4) >> 5, truncated to
     * an integer. A slow sprite at a short frame time can therefore move 0 pixels.
     */
    private void moveSprite(int index) {
        // Fall speed is scaled by the frame step.
        ys[index] += speeds[index] * Component.frameTime / 4 >> 5;
        // Wraps only once y exceeds 320 by more than the sprite's height. The sprite then restarts
        // at -height, which places it above the top.
        if (ys[index] - this.getHeight(index) > 320) {
            ys[index] = -this.getHeight(index);
            xs[index] = 0;
            xs[index] += Math.abs(GameEngine.random.nextInt() % 240);
        }
        setPosition(index, xs[index], ys[index]);
    }

    public void resetAnimation() {
        this.setAnimation(0, 6);
    }

    private void animate(int index) {
        // Sprites without a frame set are skipped entirely.
        if (frameSets[index] != null) {
            // While the step index is inside the sequence, each entry names an animation and
            // stepDurations holds its remaining time. Once the step runs past the end, control
            // falls to the kind 2 branch below.
            if (animSequences[index] != null && sequenceStep[index] >= 0 && sequenceStep[index] < animSequences[index].length) {
                if (animState[index] != animSequences[index][sequenceStep[index]]) {
                    // The first visit to a step only switches the animation; no time is charged on
                    // that frame.
                    this.setAnimation(index, animSequences[index][sequenceStep[index]]);
                } else {
                    if (frameSets[index].getKind() == 2) {
                        animSprites[index].advance(Component.frameTime);
                        // For kind 2 frame sets, a step also ends when the animation has no loops
                        // left. The step can then advance twice in one call, because the next
                        // step's duration is charged right below.
                        if (animSprites[index].getLoopsLeft() == 0) {
                            sequenceStep[index]++;
                        }
                    }
                    if (sequenceStep[index] < animSequences[index].length) {
                        stepDurations[index][sequenceStep[index]] -= Component.frameTime;
                        // A step ends only when its time goes below zero. A duration of 0
                        // therefore lasts until the first charged frame after the switch.
                        if (stepDurations[index][sequenceStep[index]] < 0) {
                            sequenceStep[index]++;
                        }
                    }
                }
            } else if (frameSets[index].getKind() == 2) {
                // Without a usable sequence, kind 2 frame sets play animations in increasing
                // order, moving to animState + 1 whenever the current one has no loops left.
                animSprites[index].advance(Component.frameTime);
                if (animSprites[index].getLoopsLeft() == 0) {
                    animState[index]++;
                    animSprites[index].setAnimation(animState[index]);
                }
            }
        }
    }

}
