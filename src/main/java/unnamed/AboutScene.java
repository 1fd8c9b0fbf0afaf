package unnamed;

import javax.microedition.lcdui.Graphics;

public class AboutScene
extends GameState {

	private MenuLayoutSmall itemList;
	private TextPanel infoLabel;
	
	
	protected void stepA() {
		itemList = new MenuLayoutSmall();
		itemList.setPriority(20);
		itemList.allocate(4);
		addComponent(itemList);
	}
	
	protected void paint(Graphics g) {
		
	}
	
	protected void stepB() {
		itemList.initLayout();
	}
	
	protected void stepC() {
		infoLabel = new TextPanel();
		infoLabel.setPriority(53);
		infoLabel.setItemCount(1);
		infoLabel.setDirty(true);
		int[] textRect = itemList.getLabelItems();
		infoLabel.addItemSize(Messages.get(25), textRect[0], textRect[1], textRect[2], textRect[3]);
		infoLabel.loadIcon(0x1D);
		infoLabel.setFont(1);
		infoLabel.setText(
		Messages.get(32)
		+ "\n" + Messages.get(33) + "1.0.0" + "\n\n" 
		+ Messages.get(45)
		);
		infoLabel.setScrollBar(true);
		addComponent(infoLabel);
	}
	
	public void onEnd() {
	}
	
	public void update() {
		super.update();
		
		scrollInfo();
		handleConfirm();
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
	
	public void handleConfirm() {
		if (Keys.isPressed(13)) {
			itemList.showPause();
		}
		else if (Keys.isReleased(13)) {
			itemList.showAll();
			infoLabel.setDirty(false);
			releaseAll();
			Audio.instance.switchScene((short)1);
		}
	}
}
