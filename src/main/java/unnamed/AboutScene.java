/*
 * Shows a scrolling text panel inside a small menu layout and returns to scene 1 when key 13 is
 * released. createLabels positions the label from aboutPanel.getTextRect(), so createComponents
 * must run before it; loadGraphics runs initLayout on the same panel. Each update scrolls the text
 * on keys 14 and 17, then handles the back key.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class AboutScene
extends GameState {

	private MenuLayoutSmall aboutPanel;
	private TextPanel infoLabel;
	
	
	protected void createComponents() {
		aboutPanel = new MenuLayoutSmall();
		aboutPanel.setPriority(20);
		aboutPanel.allocate(4);
		addComponent(aboutPanel);
	}
	
	protected void paint(Graphics g) {
		
	}
	
	protected void loadGraphics() {
		aboutPanel.initLayout();
	}
	
	protected void createLabels() {
		infoLabel = new TextPanel();
		infoLabel.setPriority(53);
		infoLabel.setItemCount(1);
		infoLabel.setDirty(true);
		int[] textRect = aboutPanel.getTextRect();
		infoLabel.addItemSize(Messages.get(25), textRect[0], textRect[1], textRect[2], textRect[3]);
		infoLabel.loadPanel(0x1D);
		infoLabel.setFont(1);
		infoLabel.setText(
		Messages.get(32)
		+ "\n" + Messages.get(33) + "1.0.0" + "\n\n" 
		+ Messages.get(45)
		);
		infoLabel.setScrollBar(true);
		addComponent(infoLabel);
	}
	
	public void pause() {
	}
	
	public void update() {
		super.update();
		
		scrollInfo();
		handleBack();
	}
	
	public void scrollInfo() {
		if (Keys.isPressed(14)) {
			infoLabel.scrollUpIfActive();
        }
        else if (Keys.isPressed(17)) {
        	infoLabel.scrollDownIfActive();
        }
        else if (Keys.isPressed(18)) {
        	
        }        
        else if (Keys.isPressed(13)) {
        	
		}
	}
	
	public void handleBack() {
		if (Keys.isPressed(13)) {
			aboutPanel.pressRightKey();
		}
		else if (Keys.isReleased(13)) {
			// Pressing key 13 only shows the key as held; on release the key visual is restored,
			// the label stops redrawing, all components are released and then the scene changes.
			aboutPanel.releaseRightKey();
			infoLabel.setDirty(false);
			releaseAll();
			Audio.instance.switchScene(1);
		}
	}
}
