/*
 * Scene whose content depends on sceneId: for id 12 it shows two frozen images over a black
 * background and, once loading is over, switches to scene 1 on each update while the inherited
 * totalTime is between 3000 and 5000. Other ids get an empty overlay. The inherited panel is added
 * only if set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LevelScene
extends GameState {
	
	private int sceneId;

	
	public LevelScene(int sceneId) {
		this.sceneId = sceneId;
	}	
	
	public void createComponents() {
		overlay = new Frame2();
		if (sceneId == 12) {
			overlay.allocate(2);
			overlay.setBackColor(0);
			overlay.setFrozen(true);
			overlay.addImage(1056, 1035, 0, 120, 160);
			overlay.addImage(1044, 1026, 0, 120, 0);
		}
		addComponent(overlay);
	}
	
	public void paint(Graphics g) { }
	public void loadGraphics() { }
	
	public void createLabels() {
		if (panel != null) {
			panel.setPriority(50);
			panel.setDirty(true);
			addComponent(panel);
		}
		
	}
	
	public void triggerOnTime() {
		if (totalTime >= 3000 && totalTime < 5000) {
			sceneManager.switchScene(1);
		}
	}
	
	public void update() {
		super.update();
		if (!loading) {
			switch (sceneId) {
			case 12:
				triggerOnTime();
			break;
			}
		}
		
	}
}
