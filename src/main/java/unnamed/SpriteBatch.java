/*
 * A pool of animated sprites that can be reused; UpgradeScreen keeps one as scorePopups.
 * initSprites fills the slots with one sprite. spawnAt starts the requested animation in the first
 * slot whose state is 2. animate advances every slot, and when a one-shot animation runs out of
 * loops it puts the slot back in state 2, which is what frees it for spawnAt again. Slots can also
 * follow a timed sequence of animations.
 */
package unnamed;

public class SpriteBatch extends Frame2 {
    /**
     * Counts every sprite or image added through these overrides, including the ones from
     * initSprites; it is never decremented here.
     */
    private int spawnCount = 0;
    private int lastId;

    public void initSprites() {
        // Allocates 30 entries, then fills slotCount of them through the overriding addSprite
        // below, so each one is counted.
        allocate(30);
        for (int i = 0; i < slotCount; i++) {
            addSprite(5125, 5122, 2, 0, 0);
        }
    }

    /**
     * Overridden only to count additions and remember the last id.
     */
    public void addSprite(int imageId, int sheetId, int id, int x, int y) {
        super.addSprite(imageId, sheetId, id, x, y);
        spawnCount++;
        lastId = id;
    }

    public void addImage(int imageId, int sheetId, int id, int x, int y) {
        super.addImage(imageId, sheetId, id, x, y);
        spawnCount++;
        lastId = id;
    }

    public void spawnAt(int id, int x, int y) {
        // Event 0 fires even when no free slot exists and nothing spawns.
        GameEngine.instance.onEvent(0);
        boolean spawned = false;

        // state 2 marks a free slot; take the first one
        for (int i = 0; i < slotCount; i++) {
            // The spawned flag leaves later free slots untouched. With no free slot, the call does
            // nothing beyond the event.
            if (!spawned && animState[i] == 2) {
                setPosition(i, x, y);
                setAnimation(i, id);
                spawned = true;
            }
        }
    }

    public void animate() {
        if (!isFrozen()) {
            for (int index = 0; index < nextId; index++) {
                if (frameSets[index] != null) {
                    // Sequence mode applies only while the step index points inside the sequence;
                    // past its end the slot falls through to the one-shot branch.
                    if (animSequences[index] != null && sequenceStep[index] >= 0 && sequenceStep[index] < animSequences[index].length) {
                        // On the first frame of a step the animation is only switched; its time
                        // starts counting on the next frame.
                        if (animState[index] != animSequences[index][sequenceStep[index]]) {
                            setAnimation(index, animSequences[index][sequenceStep[index]]);
                        } else {
                            // Kind 2 frame sets also end a step when their sprite runs out of
                            // loops.
                            if (frameSets[index].getKind() == 2) {
                                animSprites[index].advance(Component.frameTime);
                                if (animSprites[index].getLoopsLeft() == 0) {
                                    sequenceStep[index]++;
                                }
                            }

                            // The step is checked again because the loop check above may already
                            // have stepped past the end; both checks can advance the step in the
                            // same frame.
                            if (sequenceStep[index] < animSequences[index].length) {
                                stepDurations[index][sequenceStep[index]] -= Component.frameTime;
                                if (stepDurations[index][sequenceStep[index]] < 0) {
                                    sequenceStep[index]++;
                                }
                            }
                        }
                    } else {
                        if (frameSets[index].getKind() == 2) {
                            animSprites[index].advance(Component.frameTime);
                            if (animSprites[index].getLoopsLeft() == 0) {
                                // Back to state 2, the marker spawnAt looks for, which makes the
                                // slot free again.
                                animState[index] = 2;
                                animSprites[index].setAnimation(animState[index]);
                            }
                        }
                    }
                }
            }
        }
    }

}
