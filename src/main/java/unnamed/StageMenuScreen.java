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

    protected void stepA()
    {
        menu = new MenuLayout();
        menu.setPriority(20);
        menu.allocate(7);
        addComponent(menu);
    }
    
    protected void stepB(){

        menu.initLayout();
    }

    protected void stepC()
    {
        dialogLabel = new TextPanel();
        dialogLabel.setPriority(53);
        dialogLabel.setItemCount(2);
        scratch = menu.getMainItems();
        dialogLabel.addItemSize(Messages.get(24), scratch[0], scratch[1], scratch[2], scratch[3]);
        scratch = menu.getLabelList();
        dialogLabel.setFont(1);
        dialogLabel.layoutText(Messages.get(9), scratch[0], scratch[1], scratch[2], scratch[3]);
        addComponent(dialogLabel);
    }

    public void onEnd()
    {
    }

    public void update()
    {
        super.update();
        handleInput();
    }

    public void handleInput()
    {
        if(Keys.isDown(12))
        {
            menu.showPause();
        }
        else if(Keys.isDown(13))
        {
            menu.showExit();
        }

        if(Keys.isReleased(13)){
            menu.showAll();
            GameEngine.instance.playSound(5);
            GameEngine.instance.resumeSound();
            playStageSound();
        }
        else if(Keys.isReleased(12)){
            menu.showAll();
            GameEngine.instance.stopAndReset();
            playStageSound();
        }
    }

    public void playStageSound(){
        if(sceneId == 6)
            Audio.instance.switchScene((short) 12);
        else
            Audio.instance.switchScene((short) 1);
    }
}
