/*
 * Base for screens: it holds a growable component array plus an order array that lists component
 * indices by ascending priority. Setup runs createComponents, loadGraphics and createLabels, then
 * trim and sortByDepth. That happens all at once in init, or one phase per update while loading is
 * set. Outside loading, update animates the enabled components and updates the dirty ones.
 * paintAll draws the components in order and slots the subclass paint in at the priority-40
 * boundary.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameState {
	public GameEngine2 canvas;
	public Audio sceneManager;
	public boolean loading = false;
	public int phase;
	public int totalTime = 0;
	public int frameTime;
	public long lastTime = System.currentTimeMillis();
	public int elapsedTotal = 0;
	public int elapsed;
	public int capacity = 20;
	public int growStep = capacity;
	public Component[] objects = null;
	public int[] order;
	public ArchiveReader texts = null;
	public boolean active = true;
	public int[] scratch = new int[5];
	protected Frame2 overlay;
	protected TextPanel panel;
	public int createStepsLeft;
	public int loadStepsLeft;

	public GameState() {
		canvas = GameEngine.canvas;
		sceneManager = Audio.instance;
		texts = GameEngine.texts;
		objects = new Component[capacity];
		order = new int[capacity];
		scratch = new int[5];
	}

	public GameState(int capacity) {
		canvas = GameEngine.canvas;
		sceneManager = Audio.instance;
		texts = GameEngine.texts;
		this.capacity = capacity;
		objects = new Component[this.capacity];
		order = new int[this.capacity];
		scratch = new int[5];
	}

	public void addComponent(Component component) {
		boolean found = false;

		// Fills the first empty slot. If the last slot is reached and is still full, grow extends
		// the array and the scan carries on into the new empty slots.
		for (int index = 0; !found; index++) {
			if (objects[index] == null) {
				objects[index] = component;
				found = true;
			} else if ((index + 1) == objects.length) {
				grow();
			}
		}

	}

	public void sortByDepth() {
		for (int index = 0; index < objects.length; index++) {
			order[index] = index;
		}

		// Adjacent swaps, restarting after each one, sort order by ascending priority and keep
		// index order for equal priorities. Every slot of objects must be non-null, because
		// getPriority is called on each one.
		for (int index = 0; index < objects.length - 1; index++) {
			if (objects[order[index]].getPriority() > objects[order[index + 1]].getPriority()) {
				int temp = order[index];
				order[index] = order[index + 1];
				order[index + 1] = temp;
				// restart from the first pair after the loop increment
				index = -1;
			}
		}
	}

	protected abstract void paint(Graphics graphics);

	protected abstract void createComponents();

	protected abstract void loadGraphics();

	protected abstract void createLabels();

	public void grow() {
		// growStep halves on each call down to a floor of 5, so from a capacity of 20 the array
		// grows to 30, then 35, then 40.
		growStep = ((growStep / 2) > 5) ? (growStep / 2) : 5;
		Component[] grown = new Component[capacity + growStep];
		System.arraycopy(objects, 0, grown, 0, capacity);
		objects = grown;
		int[] ordered = new int[capacity + growStep];
		System.arraycopy(order, 0, ordered, 0, capacity);
		order = ordered;
		capacity += growStep;
	}

	public void trim() {
		int count = 0;
		for (int index = 0; index < objects.length; index++) {
			if (objects[index] != null) {
				// count ends as one past the last filled slot, so gaps before it stay and only
				// trailing empty slots are dropped.
				count = index + 1;
			}
		}
		Component[] trimmed = new Component[count];
		System.arraycopy(objects, 0, trimmed, 0, count);
		objects = trimmed;
		int[] trimmedOrder = new int[count];
		System.arraycopy(order, 0, trimmedOrder, 0, count);
		order = trimmedOrder;
		growStep = count;
		capacity = count;
	}

	public void pause() {
	}

	public void update() {
		frameTime = canvas.getFrameDelay();
		totalTime += frameTime;
		elapsed = GameEngine2.parseInt(new Long(System.currentTimeMillis() - lastTime).toString(), 0);
		elapsedTotal += elapsed;
		lastTime = System.currentTimeMillis();

		if (loading) {

			// staged loading, one phase per update
			switch (phase) {
			case 0:
				// createComponents is called once per update until it leaves createStepsLeft at 0.
				if (createStepsLeft == 0) {
					GameEngine.needsRedraw = true;
					GameEngine.firstFrame = true;
				}
				createComponents();
				if (createStepsLeft == 0) {
					phase++;
				}
				break;
			case 1:
				loadGraphics();
				if (loadStepsLeft == 0) {
					phase++;
				}
				break;
			case 2:
				createLabels();
				phase++;
				break;
			case 3:
				// There is no break here, so trimming, sorting and leaving the loading state all
				// happen in the same update.
				trim();
				sortByDepth();
				phase++;
			case 4:
				loading = false;
				GameEngine.needsRedraw = true;
				GameEngine.instance.resumeSound();
				break;
			}
		} else {
			Component.frameTime = frameTime;
			if (objects != null) {
				for (int index = 0; index < objects.length; index++) {
					if (objects[index] != null) {
						// Animation depends on isEnabled, but a dirty component still gets update
						// even when it is disabled.
						if (objects[index].isEnabled()) {
							objects[index].animate();
						}
						if (objects[index].dirty) {
							objects[index].update();
						}
					}
				}
			}
		}
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		phase = 0;
	}

	public void init() {
		totalTime = 0;
		elapsedTotal = 0;
		lastTime = System.currentTimeMillis();

		// While loading, setup is left to the staged phases in update; otherwise every phase runs
		// here before returning.
		if (loading) {
			return;
		}

		createStepsLeft = 0;
		do {
			createComponents();
		} while (createStepsLeft != 0);

		loadStepsLeft = 0;
		do {
			loadGraphics();
		} while (loadStepsLeft != 0);

		createLabels();
		trim();
		sortByDepth();
	}

	public void applyClip(Graphics graphics, int x, int y, int width, int height) {
		graphics.setClip(x, y, width, height);
	}

	public void paintAll(Graphics graphics) {
		applyClip(graphics, 0, 0, 240, 320);

		boolean painted = false;

		if (!loading) {
			if (objects != null) {
				for (int index = 0; index < order.length; index++) {
					// The subclass paint runs exactly once. It runs before the first component if
					// that component's priority is already 40 or more. Otherwise it runs after the
					// last component below 40 when the next one is 40 or more, or else after the
					// final component. With priorities 10 and 50 it lands between the two.
					if (!painted && (index == 0) && objects[order[index]].getPriority() >= 40) {
						paint(graphics);
						painted = true;
					}

					if (objects[order[index]] != null && objects[order[index]].isEnabled()) {
						objects[order[index]].paint(graphics);
					}

					if (!painted
							&& ((index + 1) >= order.length ||
							(objects[order[index]].getPriority() < 40 && objects[order[index + 1]].getPriority() >= 40))) {
						paint(graphics);
						painted = true;
					}
				}
			}

			if (!painted) {
				paint(graphics);
			}

		}

		canvas.applyClip(graphics);
	}

	public void releaseAll() {
		if (objects != null) {
			for (int index = 0; index < objects.length; index++) {
				if (objects[index] != null) {
					objects[index].release();
					objects[index] = null;
				}
			}
		}

		if (overlay != null) {
			overlay.release();
			overlay = null;
		}
	}
}
