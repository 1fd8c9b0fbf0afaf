/*
 * Shows a two-choice dialog: a menu layout with seven slots and a text panel whose title and body
 * are placed in the menu's rectangles. Each frame, holding key 12 or 13 moves the menu's highlight
 * right or left, and releasing one of them acts; 13 plays sound 5 and resumes audio, 12 stops and
 * resets the engine. Either way, leaveDialog switches to scene 12 when opened with scene 6, and to
 * scene 1 otherwise.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class StageMenuScreen extends GameState
{

    private int sceneId;
    private MenuLayout menu;
    private TextPanel dialogLabel;

    public StageMenuScreen(int sceneId)
    {
        this.sceneId = sceneId;
    }

    protected void paint(Graphics g)
    {

    }

    protected void createComponents()
    {
        menu = new MenuLayout();
        menu.setPriority(20);
        menu.allocate(7);
        addComponent(menu);
    }
    
    protected void loadGraphics(){

        menu.initLayout();
    }

    protected void createLabels()
    {
        dialogLabel = new TextPanel();
        dialogLabel.setPriority(53);
        dialogLabel.setItemCount(2);
        // The label positions come from the menu's rectangles, so the menu must already be laid
        // out when this runs.
        scratch = menu.getTitleRect();
        dialogLabel.addItemSize(Messages.get(24), scratch[0], scratch[1], scratch[2], scratch[3]);
        scratch = menu.getBodyRect();
        dialogLabel.setFont(1);
        dialogLabel.layoutText(Messages.get(9), scratch[0], scratch[1], scratch[2], scratch[3]);
        addComponent(dialogLabel);
    }

    public void pause()
    {
    }

    public void update()
    {
        super.update();
        handleInput();
    }

    public void handleInput()
    {
        // Holding a key only moves the highlight; the action waits for the key's release below.
        if(Keys.isDown(12))
        {
            menu.pressRightKey();
        }
        else if(Keys.isDown(13))
        {
            menu.pressLeftKey();
        }

        if(Keys.isReleased(13)){
            menu.releaseKeys();
            GameEngine.instance.playSound(5);
            GameEngine.instance.resumeSound();
            leaveDialog();
        }
        else if(Keys.isReleased(12)){
            menu.releaseKeys();
            GameEngine.instance.stopAndReset();
            leaveDialog();
        }
    }

    public void leaveDialog(){
        // Scene 6 returns to scene 12; every other scene returns to 1.
        if(sceneId == 6)
            Audio.instance.switchScene(12);
        else
            Audio.instance.switchScene(1);
    }
}
