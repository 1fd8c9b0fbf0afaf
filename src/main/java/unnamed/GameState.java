package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameState {
	public GameEngine2 display;
	public Audio controller;
	public boolean running = false;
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
	public int loadingA;
	public int loadingB;

	public GameState() {
		display = GameEngine.canvas;
		controller = Audio.instance;
		texts = GameEngine.texts;
		objects = new Component[capacity];
		order = new int[capacity];
		scratch = new int[5];
	}

	public GameState(int capacity) {
		display = GameEngine.canvas;
		controller = Audio.instance;
		texts = GameEngine.texts;
		this.capacity = capacity;
		objects = new Component[this.capacity];
		order = new int[this.capacity];
		scratch = new int[5];
	}

	public void addComponent(Component component) {
		boolean found = false;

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

	protected abstract void stepA();

	protected abstract void stepB();

	protected abstract void stepC();

	public void grow() {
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

	public void onEnd() {
	}

	public void update() {
		frameTime = display.getFrameDelay();
		totalTime += frameTime;
		elapsed = GameEngine2.parseInt(new Long(System.currentTimeMillis() - lastTime).toString(), 0);
		elapsedTotal += elapsed;
		lastTime = System.currentTimeMillis();

		if (running) {

			// staged loading, one phase per update
			switch (phase) {
			case 0:
				if (loadingA == 0) {
					GameEngine.needsRedraw = true;
					GameEngine.firstFrame = true;
				}
				stepA();
				if (loadingA == 0) {
					phase++;
				}
				break;
			case 1:
				stepB();
				if (loadingB == 0) {
					phase++;
				}
				break;
			case 2:
				stepC();
				phase++;
				break;
			case 3:
				trim();
				sortByDepth();
				phase++;
			case 4:
				running = false;
				GameEngine.needsRedraw = true;
				GameEngine.instance.resumeSound();
				break;
			}
		} else {
			Component.frameTime = frameTime;
			if (objects != null) {
				for (int index = 0; index < objects.length; index++) {
					if (objects[index] != null) {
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

	public void setRunning(boolean running) {
		this.running = running;
		phase = 0;
	}

	public void init() {
		totalTime = 0;
		elapsedTotal = 0;
		lastTime = System.currentTimeMillis();

		if (running) {
			return;
		}

		loadingA = 0;
		do {
			stepA();
		} while (loadingA != 0);

		loadingB = 0;
		do {
			stepB();
		} while (loadingB != 0);

		stepC();
		trim();
		sortByDepth();
	}

	public void applyClip(Graphics graphics, int x, int y, int width, int height) {
		graphics.setClip(x, y, width, height);
	}

	public void paintAll(Graphics graphics) {
		applyClip(graphics, 0, 0, 240, 320);

		boolean painted = false;

		if (!running) {
			if (objects != null) {
				for (int index = 0; index < order.length; index++) {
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

		display.applyClip(graphics);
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
