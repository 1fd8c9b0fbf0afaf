package unnamed;

import javax.microedition.lcdui.Graphics;

public class UpgradeScreen extends GameScreen {

    private final int modeIdle = 0;
    private final int modeChoose = 1;
    private final int modeConfirm = 2;
    private final int modeDone = 3;

    private boolean hintVisible = false;

    private ScreenLayout itemPanel;
    private OptionCursor cursor3;
    private TextPanel infoText;
    private TextPanel hintText;

    private int rowIndex;
    private int titleLine;
    private int moneyLine;
    private int levelLine;
    private int nextLevelLine;
    private int costLine;
    private int cost;
    private int level2;
    private boolean canAfford;
    private boolean leftColumn;
    private boolean confirming = false;
    private int state = modeIdle;

    public SaveData navigator = GameEngine.sceneManager;

    public UpgradeScreen() {
        isRunning = false;
    }

    public void stepA() {

        rowIndex = -1;
        canAfford = true;
        leftColumn = true;

        menuBar = new EnemyManager(tileMap);
        menuBar.resetAll();
        menuBar.setPriority(2);
        addComponent(menuBar);

        player = new Board2(tileLayout);
        player.allocate(9);
        player.setPriority(4);
        addComponent(player);

        infoPanel = new SpriteBatch();
        infoPanel.initSprites();
        infoPanel.setPriority(4);
        addComponent(infoPanel);

        stageScene2 = new FormationStage(tileMap, level);
        stageScene2.setPriority(2);
        addComponent(stageScene2);

        itemPanel = new ScreenLayout();
        itemPanel.setPriority(53);
        itemPanel.setLayer(20);
        addComponent(itemPanel);

        cursor3 = new OptionCursor();
        cursor3.setPriority(54);
        cursor3.setLayer(5);
        addComponent(cursor3);

        infoText = new TextPanel();
        infoText.setPriority(53);
        infoText.setItemCount(6);
        addComponent(infoText);

        hintText = new TextPanel();
        hintText.setPriority(54);
        hintText.setItemCount(2);
        addComponent(hintText);
    }

    public void paint(Graphics g) {

        drawObjects(g, frontObjects);
        drawObjects(g, backObjects);
    }

    public void stepB() {

        player.spawnCell(4109, 4096, 1, -100, -100);
        player.placeSprite(0, 120, 480);
        player.setState(4);
        player.refreshLoadout();

        itemPanel.layoutScreen();
        cursor3.layoutSprites();
        player.placeSprite(0, itemPanel.getCenterX(), itemPanel.getTopY());

        SoundSlotTable.acquire(4113, 4108);
        SoundSlotTable.acquire(4111, 4104);
        SoundSlotTable.acquire(4111, 4108);

        SoundSlotTable.acquire(5124, 5121);
        SoundSlotTable.acquire(5125, 5122);
        SoundSlotTable.acquire(5123, 5120);
    }

    public void stepC() {

        int[] titleRect = itemPanel.getFirstRect();
        titleLine = 0;
        infoText.addItemSize(Messages.get(50), titleRect[0], titleRect[1], titleRect[2], titleRect[3]);
        infoText.setItemPage(titleLine, 0);

        moneyLine = 1;
        int[] moneyRect = itemPanel.getAltRect();
        infoText.addItem(new StringBuffer().append("$ ").append(coins).toString(), moneyRect[0], moneyRect[1]);
        infoText.setItemPage(moneyLine, 1);

        int[] levelRect = itemPanel.getPanelRect(9);
        level2 = SaveData.unlockedLevels[SaveData.score];
        levelLine = 2;
        if (level2 < 3) {
            infoText.addItem(new StringBuffer().append(Messages.get(49)).append(" : ").append(level2).toString(), levelRect[0], levelRect[1]);
        } else {
            infoText.addItem(new StringBuffer().append(Messages.get(49)).append(" : ").append(3).toString(), levelRect[0], levelRect[1]);
        }
        infoText.setItemPage(levelLine, 1);

        int[] nextLevelRect = itemPanel.getPanelRect(12);
        nextLevelLine = 3;
        if (level2 < 3) {
            infoText.addItem(new StringBuffer().append(Messages.get(49)).append(" : ").append(level2 + 1).toString(), nextLevelRect[0], nextLevelRect[1]);
        } else {
            infoText.addItem(" ", nextLevelRect[0], nextLevelRect[1]);
        }
        infoText.setItemPage(nextLevelLine, 1);

        costLine = 4;
        int[] costRect = itemPanel.getPanelRect(10);
        infoText.addItem(" ", costRect[0], costRect[1]);
        infoText.setItemPage(costLine, 1);

        if (level2 < 3) {
            cost = LevelData.primaryCosts[SaveData.score][level2];
            infoText.setItemText(costLine, new StringBuffer().append("$ : ").append(cost).toString());
        }

        refreshPanel();

        int[] hintRect = cursor3.getPanelBox();
        hintText.addItemSize(Messages.get(8), hintRect[0], hintRect[1], hintRect[2], hintRect[3]);
        hintText.setItemPage(0, 1);

        int[] confirmRect = cursor3.getConfirmBox();
        hintText.addItemSize("", confirmRect[0], confirmRect[1], confirmRect[2], confirmRect[3]);
        hintText.setItemPage(1, 1);

        cursor3.setEnabled(false);
        hintText.setEnabled(false);
    }

    public void onFrame() {

    }

    public void onEnd() {

    }

    public void update() {
        super.update();

        if (hintVisible) {
            int[] backgroundRect = itemPanel.getBackgroundRect();
            background.onPress(backgroundRect[0] + backgroundRect[2] / 2, backgroundRect[1] + backgroundRect[3] / 5);
        }

        player.setHealth(0, 100);

        if (Board2.primaryWeapon != 2 && Board2.primaryWeapon != 4 && Board2.secondaryWeapon != 7) {
            hintVisible = false;
            if (menuBar.getSpawnCount() > 0) {
                menuBar.damage(0, 10000);
            }
        } else {
            hintVisible = true;
        }

        handleInput3();
        handleExtra();
        onFrame();
        updateObjects(frontObjects);
        updateObjects(backObjects);
    }

    private void handleInput3() {
        switch (state) {
            case 0:
                if (Keys.isPressed(14)) {
                    if (confirming) {
                        confirming = false;
                        itemPanel.showLeft();
                        itemPanel.showRight();
                        itemPanel.setSelected(leftColumn);
                    } else {
                        leftColumn = true;
                        itemPanel.showLeft();
                        itemPanel.showRight();
                        itemPanel.setSelected(leftColumn);
                    }
                    refreshPanel();
                } else if (Keys.isPressed(17)) {
                    if (leftColumn) {
                        leftColumn = false;
                        itemPanel.showLeft();
                        itemPanel.showRight();
                        itemPanel.setSelected(leftColumn);
                        refreshPanel();
                    } else if (!confirming) {
                        confirming = true;
                        canAfford = true;
                        itemPanel.showPair();
                        itemPanel.hideAll();
                        infoText.setItemText(levelLine, " ");
                        infoText.setItemText(nextLevelLine, " ");
                        infoText.setItemText(costLine, " ");
                    }
                } else if (Keys.isPressed(15)) {
                    if (!confirming) {
                        itemPanel.showLeftArrow();
                    }
                } else if (Keys.isPressed(16)) {
                    if (!confirming) {
                        itemPanel.showRightArrow();
                    }
                } else if (Keys.isPressed(18) && canAfford) {

                } else if (Keys.isPressed(12)) {
                    itemPanel.showActionHint();
                } else if (Keys.isPressed(13) && canAfford) {
                    itemPanel.showMenuHint();
                }

                if (Keys.isReleased(15)) {
                    if (!confirming) {
                        itemPanel.showLeftRight();
                        if (leftColumn) {
                            Board2.primaryWeapon--;
                            if (Board2.primaryWeapon < 0) {
                                Board2.primaryWeapon = 4;
                            }
                        } else {
                            Board2.secondaryWeapon--;
                            if (Board2.secondaryWeapon < 0) {
                                Board2.secondaryWeapon = 7;
                            }
                        }
                        player.refreshLoadout();
                        player.refreshSprites();
                        refreshPanel();
                    }
                } else if (Keys.isReleased(16)) {
                    if (!confirming) {
                        itemPanel.showLeftRight();
                        if (leftColumn) {
                            Board2.primaryWeapon++;
                            if (Board2.primaryWeapon > 4) {
                                Board2.primaryWeapon = 0;
                            }
                        } else {
                            Board2.secondaryWeapon++;
                            if (Board2.secondaryWeapon > 7) {
                                Board2.secondaryWeapon = 0;
                            }
                        }
                        player.refreshLoadout();
                        player.refreshSprites();
                        refreshPanel();
                    }
                } else if (Keys.isReleased(18) && canAfford) {

                } else if (Keys.isReleased(12)) {
                    itemPanel.showActionBadge();
                    Audio.instance.switchScene((short) 10);
                    navigator.saveMainData();
                } else if (Keys.isReleased(13)) {
                    if (canAfford) {
                        itemPanel.showMenuBadge();
                        beginWeaponPick();
                    }
                    if (confirming) {
                        if (SaveData.stars[Board2.secondaryWeapon] > 0 && SaveData.unlockedLevels[Board2.primaryWeapon] > 0) {
                            SaveData.kills = Board2.secondaryWeapon;
                            SaveData.score = Board2.primaryWeapon;
                            Audio.instance.switchScene((short) 9);
                            navigator.saveMainData();
                        } else if (SaveData.unlockedLevels[Board2.primaryWeapon] == 0) {
                            beginConfirmBuy();
                            leftColumn = true;
                        } else if (SaveData.stars[Board2.secondaryWeapon] == 0) {
                            beginConfirmSell();
                            leftColumn = false;
                        }
                    }
                }
                break;
            case 1:
                if (Keys.isPressed(15)) {
                    cursor3.setHighlighted(true);
                } else if (Keys.isPressed(16)) {
                    cursor3.setHighlighted(false);
                } else if (Keys.isReleased(18)) {
                    if (cursor3.isHighlighted()) {
                        if (leftColumn) {
                            if (SaveData.unlockedLevels[Board2.primaryWeapon] < 3 && coins >= LevelData.primaryCosts[Board2.primaryWeapon][Math.min(2, SaveData.unlockedLevels[Board2.primaryWeapon])]) {
                                coins -= LevelData.primaryCosts[Board2.primaryWeapon][Math.min(2, SaveData.unlockedLevels[Board2.primaryWeapon])];
                                SaveData.unlockedLevels[Board2.primaryWeapon]++;
                                SaveData.deaths = coins;
                                returnToList();
                            } else {
                                showWarning();
                            }
                        } else if (SaveData.stars[Board2.secondaryWeapon] < 3 && coins >= LevelData.secondaryCosts[Board2.secondaryWeapon][Math.min(2, SaveData.stars[Board2.secondaryWeapon])]) {
                            coins -= LevelData.secondaryCosts[Board2.secondaryWeapon][Math.min(2, SaveData.stars[Board2.secondaryWeapon])];
                            SaveData.stars[Board2.secondaryWeapon]++;
                            SaveData.deaths = coins;
                            returnToList();
                        } else {
                            showWarning();
                        }
                        player.refreshLoadout();
                        player.refreshSprites();
                        refreshPanel();
                    } else {
                        returnToList();
                    }
                }
                break;
            case 2:
                if (Keys.isPressed(15)) {
                    cursor3.setHighlighted(true);
                } else if (Keys.isPressed(16)) {
                    cursor3.setHighlighted(false);
                } else if (Keys.isReleased(18)) {
                    if (cursor3.isHighlighted()) {
                        if (leftColumn) {
                            if (SaveData.unlockedLevels[Board2.primaryWeapon] < 3 && coins >= LevelData.primaryCosts[Board2.primaryWeapon][Math.min(2, SaveData.unlockedLevels[Board2.primaryWeapon])]) {
                                coins -= LevelData.primaryCosts[Board2.primaryWeapon][Math.min(2, SaveData.unlockedLevels[Board2.primaryWeapon])];
                                SaveData.unlockedLevels[Board2.primaryWeapon]++;
                                SaveData.deaths = coins;
                                if (SaveData.stars[Board2.secondaryWeapon] == 0) {
                                    beginConfirmSell();
                                    leftColumn = false;
                                } else {
                                    SaveData.kills = Board2.secondaryWeapon;
                                    SaveData.score = Board2.primaryWeapon;
                                    Audio.instance.switchScene((short) 9);
                                    navigator.saveMainData();
                                }
                            } else {
                                showWarning();
                            }
                        } else if (SaveData.stars[Board2.secondaryWeapon] < 3 && coins >= LevelData.secondaryCosts[Board2.secondaryWeapon][Math.min(2, SaveData.stars[Board2.secondaryWeapon])]) {
                            coins -= LevelData.secondaryCosts[Board2.secondaryWeapon][Math.min(2, SaveData.stars[Board2.secondaryWeapon])];
                            SaveData.stars[Board2.secondaryWeapon]++;
                            SaveData.deaths = coins;
                            SaveData.kills = Board2.secondaryWeapon;
                            SaveData.score = Board2.primaryWeapon;
                            Audio.instance.switchScene((short) 9);
                            navigator.saveMainData();
                        } else {
                            showWarning();
                        }
                        player.refreshLoadout();
                        player.refreshSprites();
                        refreshPanel();
                    } else {
                        returnToList();
                    }
                }
                break;
            case 3:
                if (Keys.isPressed(18)) {
                    cursor3.setConfirmHover();
                }
                if (Keys.isReleased(18)) {
                    cursor3.setConfirmDisabled();
                    returnToList();
                }
                break;
        }
    }

    private void handleExtra() {

    }

    private void beginConfirmBuy() {
        state = modeConfirm;
        leftColumn = true;
        hintText.setItemText(0, Messages.get(51));
        hintText.setItemText(1, "");
        cursor3.setEnabled(true);
        cursor3.setConfirmIdle();
        hintText.setEnabled(true);
    }

    private void beginConfirmSell() {
        state = modeConfirm;
        leftColumn = true;
        hintText.setItemText(0, Messages.get(52));
        hintText.setItemText(1, "");
        cursor3.setEnabled(true);
        cursor3.setConfirmIdle();
        hintText.setEnabled(true);
    }

    private void returnToList() {
        state = modeIdle;
        cursor3.setHighlighted(false);
        cursor3.setEnabled(false);
        hintText.setEnabled(false);
    }

    private void beginWeaponPick() {
        state = modeChoose;
        hintText.setItemText(0, Messages.get(8));
        hintText.setItemText(1, "");
        cursor3.setEnabled(true);
        cursor3.setConfirmIdle();
        hintText.setEnabled(true);
    }

    private void showWarning() {
        state = modeDone;
        hintText.setItemText(0, Messages.get(53));
        hintText.setItemText(1, "OK");
        cursor3.resetArrows();
        cursor3.setConfirmDisabled();
    }

    private void refreshPanel() {
        infoText.setItemText(moneyLine, new StringBuffer().append("$ ").append(coins).toString());

        if (leftColumn) {
            level2 = SaveData.unlockedLevels[Board2.primaryWeapon];
            if (level2 < 3) {
                cost = LevelData.primaryCosts[Board2.primaryWeapon][level2];
                infoText.setItemText(levelLine, new StringBuffer().append(Messages.get(49)).append(" ").append(level2).toString());
                infoText.setItemText(nextLevelLine, new StringBuffer().append(Messages.get(49)).append(" ").append(level2 + 1).toString());
                infoText.setItemText(costLine, new StringBuffer().append("$  ").append(cost).toString());
                itemPanel.showMenuBadge();
                canAfford = true;
            } else {
                infoText.setItemText(levelLine, new StringBuffer().append(Messages.get(49)).append(" 3").toString());
                infoText.setItemText(nextLevelLine, "  ");
                infoText.setItemText(costLine, "");
                itemPanel.showMenuAlt();
                canAfford = false;
            }
        } else {
            level2 = SaveData.stars[Board2.secondaryWeapon];
            if (level2 < 3) {
                cost = LevelData.secondaryCosts[Board2.secondaryWeapon][level2];
                infoText.setItemText(levelLine, new StringBuffer().append(Messages.get(49)).append(" ").append(level2).toString());
                infoText.setItemText(nextLevelLine, new StringBuffer().append(Messages.get(49)).append(" ").append(level2 + 1).toString());
                infoText.setItemText(costLine, new StringBuffer().append("$  ").append(cost).toString());
                itemPanel.showMenuBadge();
                canAfford = true;
            } else {
                infoText.setItemText(levelLine, new StringBuffer().append(Messages.get(49)).append(" 3").toString());
                infoText.setItemText(nextLevelLine, "  ");
                infoText.setItemText(costLine, "");
                itemPanel.showMenuAlt();
                canAfford = false;
            }
        }

        for (int index = 0; index < 8; index++) {
            if (leftColumn) {
                // only the first five slots exist in the primary column
                if (index < 5) {
                    if (SaveData.unlockedLevels[index] > 0) {
                        itemPanel.setAnimation(ScreenLayout.tileBase + index, 8);
                    } else {
                        itemPanel.setAnimation(ScreenLayout.tileBase + index, 7);
                    }
                } else {
                    itemPanel.setAnimation(ScreenLayout.tileBase + index, 10);
                }
                itemPanel.setPosition(ScreenLayout.hintIndex, ScreenLayout.tileStartX + ScreenLayout.tileWidth * Board2.primaryWeapon, ScreenLayout.tileY);
            } else {
                if (SaveData.stars[index] > 0) {
                    itemPanel.setAnimation(ScreenLayout.tileBase + index, 8);
                } else {
                    itemPanel.setAnimation(ScreenLayout.tileBase + index, 7);
                }
                itemPanel.setPosition(ScreenLayout.hintIndex, ScreenLayout.tileStartX + ScreenLayout.tileWidth * Board2.secondaryWeapon, ScreenLayout.tileY);
            }
        }

        if (!confirming) {
            itemPanel.hideHint();
        }
    }

    public void releaseAll() {
        super.releaseAll();
    }
}
