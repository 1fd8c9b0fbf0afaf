/*
 * A shop screen where the player cycles through primary weapons 0 to 4 and secondary weapons 0 to
 * 7, buys levels up to 3 with coins, and launches. update runs each frame and hands input to
 * handleKeys, a four-state machine: browsing, confirming a purchase, being asked to buy a missing
 * weapon before launch, and a not-enough-money warning. Purchases write levels and coins into
 * SaveData's static arrays, and refreshPanel rebuilds the texts and tile animations from those
 * arrays. A launch or exit switches the audio scene and saves.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class UpgradeScreen extends GameScreen {

    /**
     * These constants are the values of state and the case labels in handleKeys.
     */
    private final int modeIdle = 0;
    private final int modeBuy = 1;
    private final int modeBuyMissing = 2;
    private final int modeNoMoney = 3;

    /**
     * When true, update presses the spawner each frame at a fixed point in the panel.
     */
    private boolean needsTarget = false;

    private ScreenLayout itemPanel;
    private OptionCursor dialog;
    private TextPanel infoText;
    private TextPanel dialogText;

    private int rowIndex;
    /**
     * The five line fields hold infoText item indices. They are only valid because createLabels
     * adds the items in exactly the order 0 to 4.
     */
    private int titleLine;
    private int moneyLine;
    private int levelLine;
    private int nextLevelLine;
    private int costLine;
    private int cost;
    private int weaponLevel;
    /**
     * False when the selected weapon is already level 3. It blocks the buy keys while idle.
     */
    private boolean canBuy;
    private boolean primaryRow;
    /**
     * The launch row is a third selection below the two weapon rows; there, the side arrows and
     * tiles are hidden.
     */
    private boolean launchRow = false;
    private int state = modeIdle;

    public SaveData saveData = GameEngine.saveData;

    public UpgradeScreen() {
        isRunning = false;
    }

    /**
     * Builds the screen's components and gives each a priority. The dialog gets 5 slots for its
     * four pieces, and each TextPanel reserves its item count before createLabels fills it.
     */
    public void createComponents() {

        rowIndex = -1;
        canBuy = true;
        primaryRow = true;

        enemies = new EnemyManager(enemyPattern);
        enemies.resetAll();
        enemies.setPriority(2);
        addComponent(enemies);

        player = new Board2(playerPattern);
        player.allocate(9);
        player.setPriority(4);
        addComponent(player);

        scorePopups = new SpriteBatch();
        scorePopups.initSprites();
        scorePopups.setPriority(4);
        addComponent(scorePopups);

        boss2 = new FormationStage(enemyPattern, level);
        boss2.setPriority(2);
        addComponent(boss2);

        itemPanel = new ScreenLayout();
        itemPanel.setPriority(53);
        itemPanel.allocate(20);
        addComponent(itemPanel);

        dialog = new OptionCursor();
        dialog.setPriority(54);
        dialog.allocate(5);
        addComponent(dialog);

        infoText = new TextPanel();
        infoText.setPriority(53);
        infoText.setItemCount(6);
        addComponent(infoText);

        dialogText = new TextPanel();
        dialogText.setPriority(54);
        dialogText.setItemCount(2);
        addComponent(dialogText);
    }

    public void paint(Graphics g) {

        drawObjects(g, frontObjects);
        drawObjects(g, backObjects);
    }

    public void loadGraphics() {

        // The player is first placed at (120, 480) and only moved onto the panel after
        // itemPanel.layoutScreen, because getCenterX and getTopY depend on that layout.
        player.spawnCell(4109, 4096, 1, -100, -100);
        player.placeSprite(0, 120, 480);
        player.setState(4);
        player.refreshLoadout();

        itemPanel.layoutScreen();
        dialog.layoutSprites();
        player.placeSprite(0, itemPanel.getCenterX(), itemPanel.getTopY());

        // The last three acquire calls use the same id pairs that Seeker and SpriteBatch load
        // their sprites from.
        SoundSlotTable.acquire(4113, 4108);
        SoundSlotTable.acquire(4111, 4104);
        SoundSlotTable.acquire(4111, 4108);

        SoundSlotTable.acquire(5124, 5121);
        SoundSlotTable.acquire(5125, 5122);
        SoundSlotTable.acquire(5123, 5120);
    }

    /**
     * Requires loadGraphics to have run: getTitleBox and getConfirmBox return null until
     * dialog.layoutSprites has set them.
     */
    public void createLabels() {

        int[] titleRect = itemPanel.getHeaderRect();
        titleLine = 0;
        infoText.addItemSize(Messages.get(50), titleRect[0], titleRect[1], titleRect[2], titleRect[3]);
        infoText.setItemFont(titleLine, 0);

        moneyLine = 1;
        int[] moneyRect = itemPanel.getCoinBoxRect();
        infoText.addItem(new StringBuffer().append("$ ").append(coins).toString(), moneyRect[0], moneyRect[1]);
        infoText.setItemFont(moneyLine, 1);

        int[] levelRect = itemPanel.getPanelRect(9);
        // This reads the weapon stored in SaveData, while refreshPanel below reads Board2's
        // selection and rewrites these lines.
        weaponLevel = SaveData.primaryLevels[SaveData.primaryWeapon];
        levelLine = 2;
        // The displayed level is clamped to 3, and at level 3 the next-level line is blank.
        if (weaponLevel < 3) {
            infoText.addItem(new StringBuffer().append(Messages.get(49)).append(" : ").append(weaponLevel).toString(), levelRect[0], levelRect[1]);
        } else {
            infoText.addItem(new StringBuffer().append(Messages.get(49)).append(" : ").append(3).toString(), levelRect[0], levelRect[1]);
        }
        infoText.setItemFont(levelLine, 1);

        int[] nextLevelRect = itemPanel.getPanelRect(12);
        nextLevelLine = 3;
        if (weaponLevel < 3) {
            infoText.addItem(new StringBuffer().append(Messages.get(49)).append(" : ").append(weaponLevel + 1).toString(), nextLevelRect[0], nextLevelRect[1]);
        } else {
            infoText.addItem(" ", nextLevelRect[0], nextLevelRect[1]);
        }
        infoText.setItemFont(nextLevelLine, 1);

        costLine = 4;
        int[] costRect = itemPanel.getPanelRect(10);
        infoText.addItem(" ", costRect[0], costRect[1]);
        infoText.setItemFont(costLine, 1);

        if (weaponLevel < 3) {
            // The cost column is the current level, so a weapon at level 0 shows the price of
            // reaching level 1.
            cost = LevelData.primaryCosts[SaveData.primaryWeapon][weaponLevel];
            infoText.setItemText(costLine, new StringBuffer().append("$ : ").append(cost).toString());
        }

        refreshPanel();

        int[] dialogTitleRect = dialog.getTitleBox();
        dialogText.addItemSize(Messages.get(8), dialogTitleRect[0], dialogTitleRect[1], dialogTitleRect[2], dialogTitleRect[3]);
        dialogText.setItemFont(0, 1);

        int[] confirmRect = dialog.getConfirmBox();
        dialogText.addItemSize("", confirmRect[0], confirmRect[1], confirmRect[2], confirmRect[3]);
        dialogText.setItemFont(1, 1);

        // The dialog and its texts stay hidden until a purchase or launch prompt enables them.
        dialog.setEnabled(false);
        dialogText.setEnabled(false);
    }

    public void onFrame() {

    }

    public void pause() {

    }

    /**
     * Runs once per frame. super.update comes first, then the screen's own logic, then the object
     * lists.
     */
    public void update() {
        super.update();

        // This uses the flag from the previous frame, because it is only recomputed further down.
        if (needsTarget) {
            int[] backgroundRect = itemPanel.getBackgroundRect();
            spawner.onPress(backgroundRect[0] + backgroundRect[2] / 2, backgroundRect[1] + backgroundRect[3] / 5);
        }

        // Health is reset to 100 every frame, so the player cannot die on this screen.
        player.setHealth(0, 100);

        // Only primary weapons 2 and 4 and secondary weapon 7 keep enemies alive. With any other
        // loadout, enemy 0 takes 10000 damage each frame while any spawn exists.
        if (Board2.primaryWeapon != 2 && Board2.primaryWeapon != 4 && Board2.secondaryWeapon != 7) {
            needsTarget = false;
            if (enemies.getSpawnCount() > 0) {
                enemies.damage(0, 10000);
            }
        } else {
            needsTarget = true;
        }

        handleKeys();
        handleExtra();
        onFrame();
        updateObjects(frontObjects);
        updateObjects(backObjects);
    }

    /**
     * Presses change only the arrow and button visuals; most actions are committed on release.
     * Only one press and one release branch runs per frame because of the else-if chains.
     */
    private void handleKeys() {
        switch (state) {
            case modeIdle:
                // Key 14 leaves the launch row, keeping the row that was selected, or otherwise
                // selects the primary row.
                if (Keys.isPressed(14)) {
                    if (launchRow) {
                        launchRow = false;
                        itemPanel.showLeft();
                        itemPanel.showRight();
                        itemPanel.setSelected(primaryRow);
                    } else {
                        primaryRow = true;
                        itemPanel.showLeft();
                        itemPanel.showRight();
                        itemPanel.setSelected(primaryRow);
                    }
                    refreshPanel();
                } else if (Keys.isPressed(17)) {
                    if (primaryRow) {
                        primaryRow = false;
                        itemPanel.showLeft();
                        itemPanel.showRight();
                        itemPanel.setSelected(primaryRow);
                        refreshPanel();
                    } else if (!launchRow) {
                        launchRow = true;
                        canBuy = true;
                        itemPanel.hideSideArrows();
                        itemPanel.hideAll();
                        infoText.setItemText(levelLine, " ");
                        infoText.setItemText(nextLevelLine, " ");
                        infoText.setItemText(costLine, " ");
                    }
                } else if (Keys.isPressed(15)) {
                    if (!launchRow) {
                        itemPanel.pressLeftArrow();
                    }
                } else if (Keys.isPressed(16)) {
                    if (!launchRow) {
                        itemPanel.pressRightArrow();
                    }
                } else if (Keys.isPressed(18) && canBuy) {

                } else if (Keys.isPressed(12)) {
                    itemPanel.pressLeftKey();
                } else if (Keys.isPressed(13) && canBuy) {
                    itemPanel.pressRightKey();
                }

                // Releasing key 15 or 16 cycles the weapon in the current row with wrap-around.
                // For example, primary 0 minus one becomes 4, and secondary 7 plus one becomes 0.
                if (Keys.isReleased(15)) {
                    if (!launchRow) {
                        itemPanel.resetArrows();
                        if (primaryRow) {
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
                        player.refreshPods();
                        refreshPanel();
                    }
                } else if (Keys.isReleased(16)) {
                    if (!launchRow) {
                        itemPanel.resetArrows();
                        if (primaryRow) {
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
                        player.refreshPods();
                        refreshPanel();
                    }
                } else if (Keys.isReleased(18) && canBuy) {

                } else if (Keys.isReleased(12)) {
                    itemPanel.releaseLeftKey();
                    Audio.instance.switchScene(10);
                    saveData.saveMainData();
                } else if (Keys.isReleased(13)) {
                    // canBuy is also true in the launch row, so both the buy prompt and the launch
                    // handling below can run on the same release.
                    if (canBuy) {
                        itemPanel.releaseRightKey();
                        beginBuy();
                    }
                    if (launchRow) {
                        // Launch needs both selected weapons to be owned at level 1 or higher.
                        // Otherwise the player is prompted to buy the missing primary first, then
                        // the secondary.
                        if (SaveData.secondaryLevels[Board2.secondaryWeapon] > 0 && SaveData.primaryLevels[Board2.primaryWeapon] > 0) {
                            SaveData.secondaryWeapon = Board2.secondaryWeapon;
                            SaveData.primaryWeapon = Board2.primaryWeapon;
                            Audio.instance.switchScene(9);
                            saveData.saveMainData();
                        } else if (SaveData.primaryLevels[Board2.primaryWeapon] == 0) {
                            beginBuyPrimary();
                            primaryRow = true;
                        } else if (SaveData.secondaryLevels[Board2.secondaryWeapon] == 0) {
                            beginBuySecondary();
                            primaryRow = false;
                        }
                    }
                }
                break;
            case modeBuy:
                if (Keys.isPressed(15)) {
                    dialog.setHighlighted(true);
                } else if (Keys.isPressed(16)) {
                    dialog.setHighlighted(false);
                } else if (Keys.isReleased(18)) {
                    if (dialog.isHighlighted()) {
                        if (primaryRow) {
                            // Math.min(2, level) keeps the column within the three cost entries;
                            // the level < 3 test already rules out buying past 3. For example, at
                            // level 1 the price is column 1 and the level becomes 2.
                            if (SaveData.primaryLevels[Board2.primaryWeapon] < 3 && coins >= LevelData.primaryCosts[Board2.primaryWeapon][Math.min(2, SaveData.primaryLevels[Board2.primaryWeapon])]) {
                                coins -= LevelData.primaryCosts[Board2.primaryWeapon][Math.min(2, SaveData.primaryLevels[Board2.primaryWeapon])];
                                SaveData.primaryLevels[Board2.primaryWeapon]++;
                                SaveData.coins = coins;
                                returnToList();
                            } else {
                                showWarning();
                            }
                        } else if (SaveData.secondaryLevels[Board2.secondaryWeapon] < 3 && coins >= LevelData.secondaryCosts[Board2.secondaryWeapon][Math.min(2, SaveData.secondaryLevels[Board2.secondaryWeapon])]) {
                            coins -= LevelData.secondaryCosts[Board2.secondaryWeapon][Math.min(2, SaveData.secondaryLevels[Board2.secondaryWeapon])];
                            SaveData.secondaryLevels[Board2.secondaryWeapon]++;
                            SaveData.coins = coins;
                            returnToList();
                        } else {
                            showWarning();
                        }
                        // The loadout and panel are refreshed after both a purchase and a warning.
                        player.refreshLoadout();
                        player.refreshPods();
                        refreshPanel();
                    } else {
                        returnToList();
                    }
                }
                break;
            case modeBuyMissing:
                if (Keys.isPressed(15)) {
                    dialog.setHighlighted(true);
                } else if (Keys.isPressed(16)) {
                    dialog.setHighlighted(false);
                } else if (Keys.isReleased(18)) {
                    // This differs from modeBuy because a successful purchase continues toward
                    // launching: after the primary it asks for the secondary if that is still
                    // unowned, and otherwise saves and switches to audio scene 9.
                    if (dialog.isHighlighted()) {
                        if (primaryRow) {
                            if (SaveData.primaryLevels[Board2.primaryWeapon] < 3 && coins >= LevelData.primaryCosts[Board2.primaryWeapon][Math.min(2, SaveData.primaryLevels[Board2.primaryWeapon])]) {
                                coins -= LevelData.primaryCosts[Board2.primaryWeapon][Math.min(2, SaveData.primaryLevels[Board2.primaryWeapon])];
                                SaveData.primaryLevels[Board2.primaryWeapon]++;
                                SaveData.coins = coins;
                                if (SaveData.secondaryLevels[Board2.secondaryWeapon] == 0) {
                                    beginBuySecondary();
                                    primaryRow = false;
                                } else {
                                    SaveData.secondaryWeapon = Board2.secondaryWeapon;
                                    SaveData.primaryWeapon = Board2.primaryWeapon;
                                    Audio.instance.switchScene(9);
                                    saveData.saveMainData();
                                }
                            } else {
                                showWarning();
                            }
                        } else if (SaveData.secondaryLevels[Board2.secondaryWeapon] < 3 && coins >= LevelData.secondaryCosts[Board2.secondaryWeapon][Math.min(2, SaveData.secondaryLevels[Board2.secondaryWeapon])]) {
                            coins -= LevelData.secondaryCosts[Board2.secondaryWeapon][Math.min(2, SaveData.secondaryLevels[Board2.secondaryWeapon])];
                            SaveData.secondaryLevels[Board2.secondaryWeapon]++;
                            SaveData.coins = coins;
                            SaveData.secondaryWeapon = Board2.secondaryWeapon;
                            SaveData.primaryWeapon = Board2.primaryWeapon;
                            Audio.instance.switchScene(9);
                            saveData.saveMainData();
                        } else {
                            showWarning();
                        }
                        player.refreshLoadout();
                        player.refreshPods();
                        refreshPanel();
                    } else {
                        returnToList();
                    }
                }
                break;
            case modeNoMoney:
                // The warning ignores keys 15 and 16. Pressing key 18 shows the button's hover
                // frame, and releasing it goes back to browsing.
                if (Keys.isPressed(18)) {
                    dialog.setConfirmHover();
                }
                if (Keys.isReleased(18)) {
                    dialog.setConfirmDisabled();
                    returnToList();
                }
                break;
        }
    }

    private void handleExtra() {

    }

    /**
     * Opens the dialog in the buy-before-launch state with prompt 51 and an empty button label.
     */
    private void beginBuyPrimary() {
        state = modeBuyMissing;
        primaryRow = true;
        dialogText.setItemText(0, Messages.get(51));
        dialogText.setItemText(1, "");
        dialog.setEnabled(true);
        dialog.setConfirmIdle();
        dialogText.setEnabled(true);
    }

    private void beginBuySecondary() {
        state = modeBuyMissing;
        primaryRow = true;
        dialogText.setItemText(0, Messages.get(52));
        dialogText.setItemText(1, "");
        dialog.setEnabled(true);
        dialog.setConfirmIdle();
        dialogText.setEnabled(true);
    }

    /**
     * Resetting the highlight means the next dialog opens with "No" style arrows.
     */
    private void returnToList() {
        state = modeIdle;
        dialog.setHighlighted(false);
        dialog.setEnabled(false);
        dialogText.setEnabled(false);
    }

    /**
     * Opens the dialog in the plain purchase state with prompt 8.
     */
    private void beginBuy() {
        state = modeBuy;
        dialogText.setItemText(0, Messages.get(8));
        dialogText.setItemText(1, "");
        dialog.setEnabled(true);
        dialog.setConfirmIdle();
        dialogText.setEnabled(true);
    }

    /**
     * The dialog is already visible here; this replaces the prompt with message 53 and "OK" and
     * hides the arrows, since only key 18 is handled in this state.
     */
    private void showWarning() {
        state = modeNoMoney;
        dialogText.setItemText(0, Messages.get(53));
        dialogText.setItemText(1, "OK");
        dialog.hideArrows();
        dialog.setConfirmDisabled();
    }

    /**
     * Rebuilds the coin line, the level and cost lines, the tile states and the hint position from
     * SaveData and Board2's current selection.
     */
    private void refreshPanel() {
        infoText.setItemText(moneyLine, new StringBuffer().append("$ ").append(coins).toString());

        if (primaryRow) {
            weaponLevel = SaveData.primaryLevels[Board2.primaryWeapon];
            if (weaponLevel < 3) {
                // The cost is for the next level, taken from the column equal to the current
                // level.
                cost = LevelData.primaryCosts[Board2.primaryWeapon][weaponLevel];
                infoText.setItemText(levelLine, new StringBuffer().append(Messages.get(49)).append(" ").append(weaponLevel).toString());
                infoText.setItemText(nextLevelLine, new StringBuffer().append(Messages.get(49)).append(" ").append(weaponLevel + 1).toString());
                infoText.setItemText(costLine, new StringBuffer().append("$  ").append(cost).toString());
                itemPanel.releaseRightKey();
                canBuy = true;
            } else {
                infoText.setItemText(levelLine, new StringBuffer().append(Messages.get(49)).append(" 3").toString());
                infoText.setItemText(nextLevelLine, "  ");
                infoText.setItemText(costLine, "");
                // At level 3 the cost line is emptied and canBuy is cleared, which disables the
                // buy keys until another weapon is selected.
                itemPanel.showMenuAlt();
                canBuy = false;
            }
        } else {
            weaponLevel = SaveData.secondaryLevels[Board2.secondaryWeapon];
            if (weaponLevel < 3) {
                cost = LevelData.secondaryCosts[Board2.secondaryWeapon][weaponLevel];
                infoText.setItemText(levelLine, new StringBuffer().append(Messages.get(49)).append(" ").append(weaponLevel).toString());
                infoText.setItemText(nextLevelLine, new StringBuffer().append(Messages.get(49)).append(" ").append(weaponLevel + 1).toString());
                infoText.setItemText(costLine, new StringBuffer().append("$  ").append(cost).toString());
                itemPanel.releaseRightKey();
                canBuy = true;
            } else {
                infoText.setItemText(levelLine, new StringBuffer().append(Messages.get(49)).append(" 3").toString());
                infoText.setItemText(nextLevelLine, "  ");
                infoText.setItemText(costLine, "");
                itemPanel.showMenuAlt();
                canBuy = false;
            }
        }

        // Eight tiles are always updated: animation 8 for an owned weapon and 7 for an unowned
        // one. In the primary row, tiles 5 to 7 use animation 10.
        for (int index = 0; index < 8; index++) {
            if (primaryRow) {
                // only the first five slots exist in the primary row
                if (index < 5) {
                    if (SaveData.primaryLevels[index] > 0) {
                        itemPanel.setAnimation(ScreenLayout.tileBase + index, 8);
                    } else {
                        itemPanel.setAnimation(ScreenLayout.tileBase + index, 7);
                    }
                } else {
                    itemPanel.setAnimation(ScreenLayout.tileBase + index, 10);
                }
                // The hint sits over the selected tile. For example, weapon 3 puts it at
                // tileStartX + 3 * tileWidth.
                itemPanel.setPosition(ScreenLayout.hintIndex, ScreenLayout.tileStartX + ScreenLayout.tileWidth * Board2.primaryWeapon, ScreenLayout.tileY);
            } else {
                if (SaveData.secondaryLevels[index] > 0) {
                    itemPanel.setAnimation(ScreenLayout.tileBase + index, 8);
                } else {
                    itemPanel.setAnimation(ScreenLayout.tileBase + index, 7);
                }
                itemPanel.setPosition(ScreenLayout.hintIndex, ScreenLayout.tileStartX + ScreenLayout.tileWidth * Board2.secondaryWeapon, ScreenLayout.tileY);
            }
        }

        // In the launch row the hint stays hidden.
        if (!launchRow) {
            itemPanel.showHint();
        }
    }

    public void releaseAll() {
        super.releaseAll();
    }
}
