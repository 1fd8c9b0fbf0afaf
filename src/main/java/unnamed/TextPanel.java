/*
 * A component that draws an optional panel image, a word-wrapped text block that can scroll, and a
 * fixed number of positioned labels. setItemCount sizes the labels, and the addItem methods then
 * fill them in order. loadPanel takes a frame from a shared sheet and reads the text area from its
 * parts, plus the label boxes when there are one or two labels. setText or layoutText wraps the
 * text into that area. The scroll methods move a line offset or a list cursor, and act only while
 * dirty is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextPanel extends Component {

	private boolean visible2;
	private int itemCount = 0;
	private int addedCount = 0;
	/**
	 * Parallel per-label arrays indexed in add order; a width or height of 0 means paint does not
	 * center the label on that axis.
	 */
	private int[][] itemPositions;
	private int[] itemWidths;
	private int[] itemHeights;
	private int[] itemFonts;
	private String[] itemTexts;

	protected boolean hasPanel = false;
	protected boolean hasFrame = false;
	protected int panelX;
	protected int panelY;
	protected int panelWidth;
	protected int panelHeight;
	protected int textX;
	protected int textY;
	protected int textWidth;
	protected int textHeight;
	protected TextRenderer textLayout;
	protected int fontIndex;
	private int lineCount;
	private int visibleLines;
	private int scrollOffset;
	protected int anchorX;
	protected int anchorY;
	private int panelImageSlot;
	private int panelSheetSlot;

	protected SpriteFrame panelFrame;

	protected boolean scrollUp = false;
	protected boolean scrollDown = false;
	protected boolean scrollBarShown = false;
	protected int clipX = 0;
	protected int clipY = 0;
	protected int clipWidth = 240;
	protected int clipHeight = 320;
	protected int offsetX = 0;
	protected int offsetY = 0;
	protected int lineTotal;
	protected int cursorImageSlot;
	protected int cursorSheetSlot;
	protected SpriteFrame cursorFrame;
	protected int selection;
	protected int topLine;
	protected int moveCount;
	protected int windowSize;
	protected int cursorLine;

	public TextPanel() {
		visible2 = true;
		selection = 0;
		fontIndex = 0;
	}

	public void setItemCount(int count) {
		itemCount = count;
		itemPositions = new int[itemCount][2];
		itemTexts = new String[itemCount];
		itemWidths = new int[itemCount];
		itemHeights = new int[itemCount];
		itemFonts = new int[itemCount];

		for (int index = 0; index < itemCount; index++) {
			itemWidths[index] = 0;
			itemHeights[index] = 0;
			itemFonts[index] = 0;
		}

		addedCount = 0;
	}

	public void addItem(String text, int x, int y) {
		// Adds beyond the count given to setItemCount are ignored.
		if (addedCount < itemCount) {
			itemTexts[addedCount] = text;
			itemPositions[addedCount][0] = x;
			itemPositions[addedCount][1] = y;
			addedCount++;
		}
	}

	public void addItemWidth(String text, int x, int y, int width) {
		if (addedCount < itemCount) {
			// The width is stored at addedCount before addItem increments it, so it belongs to the
			// label being added.
			itemWidths[addedCount] = width;
			addItem(text, x, y);
		}
	}

	public void addItemSize(String text, int x, int y, int width, int height) {
		if (addedCount < itemCount) {
			itemHeights[addedCount] = height;
			addItemWidth(text, x, y, width);
		}
	}

	public void setItemFont(int index, int font) {
		// Unlike setItemText, an index outside the arrays throws here.
		itemFonts[index] = font;
	}

	public void setItemText(int index, String text) {
		if (index < itemCount) {
			itemTexts[index] = text;
		}
	}

	public void loadPanel(int index) {
		// The first call acquires the sheet and records its slots; later calls reuse that sheet
		// and only switch the frame.
		if (panelFrame == null) {
			SoundSlotTable.acquire(1060, 1039);
			panelImageSlot = SoundSlotTable.getLastImageSlot();
			panelSheetSlot = SoundSlotTable.getLastSheetSlot();
			panelFrame = SoundSlotTable.sheets[panelSheetSlot].getFrame(index);
		}

		panelFrame = SoundSlotTable.sheets[panelSheetSlot].getFrame(index);
		int[] bounds = new int[5];
		// Part type 1 of the frame gives the text area as x, y, width and height relative to the
		// panel origin, which is fixed at 120, 160. An offset of -100 therefore puts textX at 20.
		panelFrame.fetchFrame(0, bounds, 1);
		panelWidth = panelFrame.getWidth(0);
		panelHeight = panelFrame.getHeight(0);
		panelX = 120;
		panelY = 160;
		hasPanel = true;
		textX = bounds[0] + panelX;
		textY = bounds[1] + panelY;
		textWidth = bounds[2];
		textHeight = bounds[3];
		setClipRect(textX, textY, textWidth, textHeight);
		// Label boxes come from the frame only when there are one or two labels. Label 0 takes
		// part type 0 and label 1 takes part type 1, the same part as the text area. In those
		// cases setItemCount must have run first.
		if (itemCount == 1) {
			panelFrame.fetchFrame(0, bounds, 0);
			itemPositions[0][0] = panelX + bounds[0];
			itemPositions[0][1] = panelY + bounds[1];
			itemWidths[0] = bounds[2];
			itemHeights[0] = bounds[3];
		} else if (itemCount == 2) {
			panelFrame.fetchFrame(0, bounds, 0);
			itemPositions[0][0] = panelX + bounds[0];
			itemPositions[0][1] = panelY + bounds[1];
			itemWidths[0] = bounds[2];
			itemHeights[0] = bounds[3];
			panelFrame.fetchFrame(0, bounds, 1);
			itemPositions[1][0] = panelX + bounds[0];
			itemPositions[1][1] = panelY + bounds[1];
			itemWidths[1] = bounds[2];
			itemHeights[1] = bounds[3];
		}

	}

	public void setFont(int font) {
		fontIndex = font;
	}

	public void setText(String text) {
		anchorX = textX;
		anchorY = textY;
		scrollOffset = 0;
		GameEngine.instance.selectFont(fontIndex);
		textLayout = new TextRenderer(canvas);
		// Wrapping 5 pixels short of the area leaves room for the scroll bar drawn at its right
		// edge.
		textLayout.wrap(GameEngine.textRenderer, text, textWidth - 5);
		lineCount = textLayout.getLineCount();
		// visibleLines is the smaller of lineCount and the number of line steps that fit. Height
		// 100 with step 12 fits 8, so 20 lines show 8 and 5 lines show 5.
		visibleLines = textLayout.getLineCount() >= textHeight / textLayout.getLineStep() ? textHeight / textLayout.getLineStep() : lineCount;

	}

	public void layoutText(String text, int x, int y, int width, int height) {
		// Works like setText but takes the text area as arguments instead of using the one from
		// loadPanel.
		textX = x;
		textY = y;
		textWidth = width;
		textHeight = height;
		anchorX = textX;
		anchorY = textY;
		scrollOffset = 0;
		GameEngine.instance.selectFont(fontIndex);
		textLayout = new TextRenderer(canvas);
		textLayout.wrap(GameEngine.textRenderer, text, textWidth - 5);
		lineCount = textLayout.getLineCount();
		visibleLines = textLayout.getLineCount() >= textHeight / textLayout.getLineStep() ? textHeight / textLayout.getLineStep() : lineCount;
	}

	public void drawText(Graphics graphics) {
		GameEngine.instance.selectFont(fontIndex);
		if (textLayout != null) {

			// scrollOffset shifts the text, by whole font heights, only when the scroll bar is
			// shown.
			if (scrollBarShown) {
				textLayout.paint(graphics, textX, textY - scrollOffset * GameEngine.textRenderer.getHeight(), Graphics.LEFT);
			} else {
				textLayout.paint(graphics, textX, textY, Graphics.LEFT);
			}
		}
	}

	public void setClipRect(int x, int y, int width, int height) {
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
	}

	public void setScrollBar(boolean scrollBarShown) {
		this.scrollBarShown = scrollBarShown;
	}

	public void scrollUpIfActive() {
		if (this.dirty) {
			moveCount = 0;
			// When either list flag is set the keys move the cursor; otherwise they scroll the
			// text if there is any.
			if (scrollUp || scrollDown) {
				moveCursorUp();
			} else if (hasPanel || textLayout != null) {
				scrollLineUp();
			}
		}
	}

	public void scrollDownIfActive() {
		if (this.dirty) {
			moveCount = 0;
			if (scrollUp || scrollDown) {
				moveCursorDown();
			} else if (hasPanel || textLayout != null) {
				scrollLineDown();
			}
		}
	}

	public void scrollLineUp() {
		if (this.dirty) {
			if (scrollOffset > 0) {
				scrollOffset--;
			}
		}
	}

	public void scrollLineDown() {
		if (this.dirty) {
			// Stops once the last line is visible, so with 20 lines and 8 visible the offset goes
			// no higher than 12.
			if (scrollOffset + visibleLines + 1 <= lineCount) {
				scrollOffset++;
			}
		}
	}

	public void moveCursorDown() {
		if (this.dirty) {
			int line = cursorLine;
			line++;
			if (line < lineTotal) {
				cursorLine = line;
				// The window follows the cursor down one line at a time: with topLine 0 and
				// windowSize 4, moving the cursor from 3 to 4 makes topLine 1.
				if (cursorLine - topLine >= windowSize) {
					topLine++;
				}
			}
		}
	}

	public void moveCursorUp() {
		if (this.dirty) {
			int line = cursorLine;
			line--;
			// At the first entry the cursor stays at 0 and the window is pinned to the top.
			if (line < 0) {
				line++;
				cursorLine = line;
				topLine = line;
			} else if (cursorLine == topLine) {
				cursorLine = line;
				topLine = line;
			} else {
				cursorLine = line;
			}
		}
	}

	@Override
	public void update() {
	}

	@Override
	public void animate() {
	}

	@Override
	public void release() {
		if (panelFrame != null) {
			panelFrame = null;
			// Each pair of slots is released once and set to -1; nulling the frame makes a second
			// release do nothing.
			SoundSlotTable.release(panelImageSlot, panelSheetSlot);
			panelImageSlot = -1;
			panelSheetSlot = -1;
		}

		if (cursorFrame != null) {
			cursorFrame = null;
			SoundSlotTable.release(cursorImageSlot, cursorSheetSlot);
			cursorImageSlot = -1;
			cursorSheetSlot = -1;
		}

	}

	@Override
	public void paint(Graphics graphics) {
		graphics.setColor(0x82451A);
		if (hasPanel) {
			if (panelFrame == null) {
				graphics.setColor(0x82451A);
				graphics.fillRect(panelX, panelY, panelWidth, panelHeight);
				graphics.setColor(0xE3CA83);
				graphics.drawRect(panelX, panelY, panelWidth, panelHeight);
			} else {
				panelFrame.draw(graphics, panelX, panelY, 0);
			}

			// Text is clipped to its area, and resetClip then restores the canvas clip before the
			// scroll bar and labels are drawn.
			applyClip(graphics, textX, textY, textWidth, textHeight);
			graphics.setColor(0x82451A);
			drawText(graphics);
			resetClip(graphics);
			if (scrollBarShown && lineCount > visibleLines) {
				graphics.setColor(0x82451A);
				// The integer step keeps the bar inside the area: height 100 and 20 lines give
				// step 5, so offset 12 puts the thumb at textY + 60 with height 40. lineCount is
				// above visibleLines here, so it is never 0.
				int step = textHeight / lineCount;
				graphics.drawRect(textX + textWidth - 5, textY, 5, step * lineCount);
				graphics.fillRect(textX + textWidth - 5, textY + step * scrollOffset, 5, step * visibleLines);
			}
		} else if (textLayout != null) {
			applyClip(graphics, textX, textY, textWidth, textHeight);
			graphics.setColor(0x82451A);
			drawText(graphics);
			resetClip(graphics);
			if (scrollBarShown && lineCount > visibleLines) {
				graphics.setColor(0x82451A);
				int step = textHeight / lineCount;
				graphics.drawRect(textX + textWidth - 5, textY, 5, step * lineCount);
				graphics.fillRect(textX + textWidth - 5, textY + step * scrollOffset, 5, step * visibleLines);
			}
		}

		for (int index = 0; index < addedCount; index++) {
			GameEngine.instance.selectFont(itemFonts[index]);
			graphics.setColor(0x82451A);
			if (itemHeights[index] > 0) {
				// Width and height center a label on each axis, so a box width of 100 and a string
				// width of 40 give x + 30.
				if (itemWidths[index] > 0) {
					GameEngine.textRenderer.drawString(graphics, itemTexts[index],
							itemPositions[index][0] + (itemWidths[index] - GameEngine.textRenderer.stringWidth(itemTexts[index])) / 2,
							itemPositions[index][1] + (itemHeights[index] - GameEngine.textRenderer.getHeight()) / 2,
							Graphics.TOP | Graphics.LEFT);
				} else {
					GameEngine.textRenderer.drawString(graphics, itemTexts[index], itemPositions[index][0], itemPositions[index][1]
							+ (itemHeights[index] - GameEngine.textRenderer.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
				}
			} else if (itemWidths[index] > 0) {
				GameEngine.textRenderer.drawString(graphics, itemTexts[index],
						itemPositions[index][0] + (itemWidths[index] - GameEngine.textRenderer.stringWidth(itemTexts[index])) / 2, itemPositions[index][1],
						Graphics.TOP | Graphics.LEFT);
			} else {
				GameEngine.textRenderer.drawString(graphics, itemTexts[index], itemPositions[index][0], itemPositions[index][1], Graphics.TOP | Graphics.LEFT);
			}
		}

	}

	public void applyClip(Graphics graphics, int x, int y, int width, int height) {
		graphics.setClip(x, y, width, height);
	}

	public void resetClip(Graphics graphics) {
		canvas.applyClip(graphics);
	}
}
