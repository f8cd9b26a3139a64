/*
 * Shows a paged help screen of controls and gameplay tips, with a keypad picture, an animated
 * character, a scrolling list and scrolling text. update() grows the frame half-sizes toward fixed
 * targets while the view stage is 4. After an exit request it shrinks them to zero and then
 * switches screens. paint() draws each part only once its load stage is reached, and starts
 * loading images one stage per frame after the opening animation. onKey keeps pageIndex and the
 * list cursor in step and clears the wrapped text so it is rebuilt.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TutorialScreen implements J2ME.GameScreen {
	/**
	 * Indexed by pageIndex, and its length of 13 sets where paging wraps in onKey. The first eight
	 * entries describe keys and match the highlightedKey cases in paint.
	 */
	private final String[] helpTexts = { "Движение вперед",
			"Движение назад", "Движение влево", "Движение вправо",
			"Атака", "Журнал", "Переключение оружия",
			"Переключение оружия",
			"На карте множество бункеров, укреплений. Таких как мешки с песком, камни, ящики и др. Когда игрок рядом с  укреплением, персонаж автоматически нагибается во избежание атаки.",
			"Для замены оружия и пополнения боеприпасов необходимо встать на брошенное оружие. Если оружие совпадает с тем, что у тебя, прибавятся патроны. Если нет - оружие заменится. Запомни: гранаты не могут быть заменены.",
			"На карте также разбросаны аптечки и бронежилеты. Пройдя по ним, игрок автоматически их поднимает. Чтобы повернуть дуло танка, нажимай 1 или 3",

			"В верхнем правом углу мини-карта, на которой обозначена цель и показаны враги. В настройках мини-карту можно отключить.",
			"Прогресс в игре сохраняется только в начале задания! Не забывай об этом." };
	/**
	 * Cached wrap of the current page text; null makes drawHelpText wrap it again.
	 */
	private Vector wrappedLines;
	private Image[] digitImages;
	private Image[] upImages;
	private Image[] downImages;
	private Image[] helpImages;
	private Image[] roundImages;
	private GameView renderer;
	private Sprite baoboSprite;
	// animation
	private int leftFrameHalfWidth;
	private int leftFrameHalfHeight;
	private int listHalfWidth;
	private int listHalfHeight;
	private int rightFrameHalfWidth;
	private int rightFrameHalfHeight;
	private int textFrameHalfWidth;
	private int textFrameHalfHeight;
	/**
	 * Moves back and forth between 0 and 5, one step per update, with bobDirection choosing the
	 * direction; it shifts the two round images in opposite directions.
	 */
	private int bobOffset;
	private int bobDirection;

	/**
	 * Keypad index drawn pressed. Pages from 8 on leave it unchanged, so the last key set stays
	 * highlighted.
	 */
	private int highlightedKey;

	// navigation

	private int pageIndex;
	/**
	 * Row 0..3 of the highlight bar in the visible list; scrollOffset is the first list entry
	 * shown.
	 */
	private int cursorRow;
	private int scrollOffset;

	// text
	private int textScroll;


	/**
	 * exitRequested starts the closing animation; exitPending is set when it ends, and the screen
	 * switch happens on the next update.
	 */
	private boolean exitPending;
	private boolean exitRequested;
	private boolean textDirty;
	private int loadStage;

	private int tutorialStep = 0; // 0..3: steps of the opening animation; from 4 on: frames counted before loading

	// === Constructor ===
	public TutorialScreen() {
		// Nothing is loaded yet, and paint checks loadStage before drawing each image-based part.
		this.loadStage = 0;
		this.renderer = GameApp.game.view;
	}

	// ====================== Loading ======================
	private void loadImages(int stage) {
		try {
			if (stage == 0) {
				upImages = new Image[12];
				downImages = new Image[12];
				for (int idx = 0; idx < upImages.length; idx++) {
					if (idx < upImages.length)
						upImages[idx] = Image.createImage("/help/up" + idx + ".png");
					if (idx < downImages.length)
						downImages[idx] = Image.createImage("/help/down" + idx + ".png");
				}
			}
			if (stage == 1) {
				helpImages = new Image[13];
				roundImages = new Image[4];
				for (int idx = 0; idx < helpImages.length; idx++)
					helpImages[idx] = Image.createImage("/help/help" + idx + ".png");
				for (int idx = 0; idx < roundImages.length; idx++)
					roundImages[idx] = Image.createImage("/menu/round" + idx + ".png");
			}
			if (stage == 2) {
				digitImages = new Image[13];
				// Fills indexes 0..11; index 11 is drawn as the separator in the page counter.
				for (int idx = 0; idx < digitImages.length - 1; idx++)
					digitImages[idx] = Image.createImage("/num/num" + idx + ".png");
			}
			if (stage == 3) {
				baoboSprite = new Sprite("/person/baobo.sprite", "/person/baobo.png");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ====================== Controls ======================
	public void onKey(int keyCode) {
		// -7 exits; -1 or 50 moves up; -2 or 56 moves down.
		switch (keyCode) {
			case -7: // exit
				this.exitRequested = true;
				break;
			case -1:
			case 50:
				this.textDirty = true;
				// At row 0 the list scrolls instead; for example scrollOffset 0 wraps to 13, then
				// becomes 12.
				if (cursorRow > 0) {
					cursorRow--;
				} else {
					if (scrollOffset == 0) {
						scrollOffset = 13;
					}
					scrollOffset--;
				}
				pageIndex--;
				if (pageIndex < 0) {
					pageIndex = helpTexts.length - 1;
				}
				// Forces drawHelpText to wrap the text of the new page.
				wrappedLines = null;
				break;
			case -2:
			case 56:
				this.textDirty = true;
				// At row 3 the list scrolls instead; for example scrollOffset 13 resets to 0, then
				// becomes 1.
				if (cursorRow < 3) {
					cursorRow++;
				} else {
					if (scrollOffset > helpTexts.length - 1) {
						scrollOffset = 0;
					}
					scrollOffset++;
				}
				pageIndex++;
				if (pageIndex > helpTexts.length - 1) {
					pageIndex = 0;
				}
				wrappedLines = null;
				break;
		}
	}

	// ====================== UPDATE ======================
	/**
	 * Updates the logic
	 */
	public void update() {
		if (exitPending) {
			exitRequested = false;
			exitPending = false;
			// Returns to screen 7 in game mode 1 and to screen 3 otherwise.
			if (GameApp.game.gameMode == 1) {
				GameApp.game.setScreen(7);
			} else {
				GameApp.game.setScreen(3);
			}
			renderer.reset();
			return;
		}

		if (!exitRequested) {
			// tutorialStep only moves 0→1→2→3→4 in order, even if a later part of the animation
			// finishes first.
			if (GameApp.game.view.stage == 4) {
				// opening animation: track its steps
				if (renderer.updateSlide(7, 16)) {
					if (tutorialStep == 0) tutorialStep = 1;
				}
				if (renderer.updateButtonsIn(7)) {
					if (tutorialStep == 1) tutorialStep = 2;
				}
				if (renderer.updateClipIn(8, 2)) {
					if (tutorialStep == 2) tutorialStep = 3;
				}
				// Each half-size grows by a fixed step and is clamped to its target; for example
				// leftFrameHalfHeight goes 0, 15, 30, 45, 48.
				if (leftFrameHalfWidth < 35) {
					leftFrameHalfWidth += 10;
					if (leftFrameHalfWidth > 35) leftFrameHalfWidth = 35;
				}
				if (leftFrameHalfHeight < 48) {
					leftFrameHalfHeight += 15;
					if (leftFrameHalfHeight > 48) leftFrameHalfHeight = 48;
				}
				if (listHalfWidth < 46) {
					listHalfWidth += 10;
					if (listHalfWidth > 46) listHalfWidth = 46;
				}
				if (listHalfHeight < 32) {
					listHalfHeight += 20;
					if (listHalfHeight > 32) listHalfHeight = 32;
				}
				if (rightFrameHalfWidth < 51) {
					rightFrameHalfWidth += 10;
					if (rightFrameHalfWidth > 51) rightFrameHalfWidth = 51;
				}
				if (rightFrameHalfHeight < 48) {
					rightFrameHalfHeight += 20;
					if (rightFrameHalfHeight > 48) rightFrameHalfHeight = 48;
				}
				if (textFrameHalfWidth < 92) {
					textFrameHalfWidth += 20;
					if (textFrameHalfWidth > 92) textFrameHalfWidth = 92;
				}
				if (textFrameHalfHeight < 31) {
					textFrameHalfHeight += 15;
					if (textFrameHalfHeight > 31) textFrameHalfHeight = 31;
				}
				// are all frames fully open
				boolean allFilled = leftFrameHalfWidth == 35 && leftFrameHalfHeight == 48 && rightFrameHalfWidth == 51 && rightFrameHalfHeight == 48 && textFrameHalfWidth == 92 && textFrameHalfHeight == 31;
				if (allFilled) {
					if (tutorialStep == 3) tutorialStep = 4;
				}
				if (bobDirection == 0) {
					if (bobOffset < 5) {
						bobOffset++;
					} else {
						bobDirection = 1;
					}
				} else if (bobDirection == 1) {
					if (bobOffset > 0) {
						bobOffset--;
					} else {
						bobDirection = 0;
					}
				}
			}
			// Keeps the closing code from running while no exit was requested.
			return;
		}

		// closing animation
		renderer.shrinkSlide(7, 16);
		renderer.shrinkButtons(7);
		renderer.shrinkClip(8, 2);
		if (leftFrameHalfWidth > 0) {
			leftFrameHalfWidth -= 10;
			if (leftFrameHalfWidth < 0) leftFrameHalfWidth = 0;
		}
		if (leftFrameHalfHeight > 0) {
			leftFrameHalfHeight -= 15;
			if (leftFrameHalfHeight < 0) leftFrameHalfHeight = 0;
		}
		if (listHalfWidth > 0) {
			listHalfWidth -= 10;
			if (listHalfWidth < 0) listHalfWidth = 0;
		}
		if (listHalfHeight > 0) {
			listHalfHeight -= 20;
			if (listHalfHeight < 0) listHalfHeight = 0;
		}
		if (rightFrameHalfWidth > 0) {
			rightFrameHalfWidth -= 10;
			if (rightFrameHalfWidth < 0) rightFrameHalfWidth = 0;
		}
		if (rightFrameHalfHeight > 0) {
			rightFrameHalfHeight -= 20;
			if (rightFrameHalfHeight < 0) rightFrameHalfHeight = 0;
		}
		if (textFrameHalfWidth > 0) {
			textFrameHalfWidth -= 20;
			if (textFrameHalfWidth < 0) textFrameHalfWidth = 0;
		}
		if (textFrameHalfHeight > 0) {
			textFrameHalfHeight -= 15;
			if (textFrameHalfHeight < 0) textFrameHalfHeight = 0;
		}
		boolean allShrunk = leftFrameHalfWidth == 0 && leftFrameHalfHeight == 0 && rightFrameHalfWidth == 0 && rightFrameHalfHeight == 0 && textFrameHalfWidth == 0 && textFrameHalfHeight == 0;
		// The switch waits for the next update, so this frame still paints the fully shrunk
		// frames.
		if (allShrunk) {
			exitPending = true;
		}
	}

	// ====================== PAINT ======================
	/**
	 * Paints the screen
	 */
	public void paint(Graphics g) {

		// The start image is drawn behind the screen only in game mode 0.
		if (GameApp.game.gameMode == 0) {
			renderer.drawStartImage(g, 0, 0);
		}
		renderer.drawBackground(g, 0, 0);
		renderer.drawCursor(g, 120, 15);
		renderer.drawButtons(g, -2, 6, 2, 6, false, true);
		renderer.drawDecor(g, 40, 15, 30);

		renderer.drawButtonLabels(g, -2, 0, 0, 0, 0, false, true);
		renderer.drawFrame(g, 72, 49, 96, 23);
		renderer.drawSelect(g, 85, 60, 70, 0, false, 3);
		GameApp.game.view.wordSprites[0].setAction(5);
		GameApp.game.view.wordSprites[0].paint(g, 120, 60);
		g.setColor(0);
		// The left frame opens and closes with the animated half-sizes.
		renderer.drawFrameBorder(g, 28, 102, 71, 97, leftFrameHalfWidth, leftFrameHalfHeight);
		if (loadStage >= 1) {
			int keypadX = 38;
			int keypadY = 145;
			// keypad in three columns; the highlighted key is drawn from downImages
			for (int key = 0; key < upImages.length; key++) {
				if (highlightedKey != key) {
					g.drawImage(upImages[key], key % 3 * upImages[key].getWidth() + keypadX,
							key / 3 * (upImages[key].getHeight() + 1) + keypadY, 20);
				}
			}
			switch (pageIndex) {
			case 0:
				highlightedKey = 1;
				break;
			case 1:
				highlightedKey = 7;
				break;
			case 2:
				highlightedKey = 3;
				break;
			case 3:
				highlightedKey = 5;
				break;
			case 4:
				highlightedKey = 4;
				break;
			case 5:
				highlightedKey = 10;
				break;
			case 6:
				highlightedKey = 0;
				break;
			case 7:
				highlightedKey = 2;
				break;
			}
			g.drawImage(downImages[highlightedKey], highlightedKey % 3 * downImages[highlightedKey].getWidth() + keypadX,
					highlightedKey / 3 * (downImages[highlightedKey].getHeight() + 1) + keypadY, 20);

		}

		// Pages 0–3 use sprite actions 4–7; other pages pick fixed actions.
		if (loadStage >= 4) {
			switch (pageIndex) {
			case 0:
			case 1:
			case 2:
			case 3:
				baoboSprite.setAction(pageIndex + 4);
				break;
			case 4:
				baoboSprite.setAction(16);
				break;
			case 5:
				baoboSprite.setAction(9);
				break;
			default:
				baoboSprite.setAction(1);
				break;
			}
			baoboSprite.paint(g, 63, 137);
			// Advances the animation once per paint.
			baoboSprite.nextFrame();

		}

		renderer.drawFrameBorder(g, 109, 102, 103, 97, rightFrameHalfWidth, rightFrameHalfHeight);
		if (loadStage >= 2) {

			g.drawImage(roundImages[0], 160, 107 - bobOffset, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(roundImages[1], 160, 199 - roundImages[1].getHeight() - 5 + bobOffset,
					Graphics.TOP | Graphics.HCENTER);
			// == help list ==
			int helpX = 160;
			int helpY = 150;
			g.setColor(0xA89429);
			// Clipping to the animated half-size makes the list show up as it opens.
			g.setClip(helpX - listHalfWidth, helpY - listHalfHeight, 2 * listHalfWidth, 2 * listHalfHeight);
			// The bar sits at cursorRow with a row pitch of image height plus 3.
			g.fillRect(109, 120 + cursorRow * (helpImages[0].getHeight() + 3), 105, helpImages[0].getHeight());
			// Row r shows image scrollOffset + r, because y = 120 + (idx − 1 − scrollOffset) ×
			// pitch. For example, with scrollOffset 2, idx 3 draws image 2 at y 120. When
			// scrollOffset is 0, idx 0 lands one row above and draws image 11.
			for (int idx = scrollOffset; idx < scrollOffset + 6; idx++) {
				if (scrollOffset == 0 && idx == 0) {
					g.drawImage(helpImages[11], helpX,
							120 + idx * (helpImages[0].getHeight() + 3) - (helpImages[0].getHeight() + 3)
									- scrollOffset * (helpImages[0].getHeight() + 3),
							Graphics.HCENTER | Graphics.TOP);
					continue;
				}
				g.drawImage(helpImages[(idx - 1) % helpImages.length], helpX,
						120 + idx * (helpImages[0].getHeight() + 3) - (helpImages[0].getHeight() + 3)
								- scrollOffset * (helpImages[0].getHeight() + 3),
						Graphics.HCENTER | Graphics.TOP);
			}
		}
		// Removes the list clip before the counter is drawn.
		g.setClip(0, 0, 240, 320);
		if (loadStage >= 3) {
			// Draws the "page / total" counter: pageIndex + 1, separator image 11, then 13.
			GameView.drawNumber(g, 192, 92, pageIndex + 1, digitImages);
			g.drawImage(digitImages[11], 192, 92, Graphics.LEFT | Graphics.VCENTER);
			GameView.drawDigits(g, 199, 92, helpImages.length + "", digitImages);
		}
		renderer.drawFrameBorder(g, 28, 204, 184, 63, textFrameHalfWidth, textFrameHalfHeight);
		// Text appears only after the last load stage.
		if (loadStage >= 5) {
			drawHelpText(g, 120, 267);
		}
		g.setClip(0, 0, 240, 320);

		// after the animation, load the images one stage per frame
		if (tutorialStep > 5 && loadStage < 5) {
			loadImages(loadStage);
			loadStage++;
		}

		// once the frames are open, count the frames
		if (tutorialStep >= 4) tutorialStep++;
	}

	// ====================== HELP TEXT ======================
	private void drawHelpText(Graphics g, int centerX, int baseY) {
		g.setColor(0xFFFFFF);
		// A page change restarts the scroll from the top.
		if (textDirty) {
			this.textScroll = 0;
			textDirty = false;
		}
		if (wrappedLines == null) {
			wrappedLines = TextUtil.wrap(helpTexts[pageIndex], Config.font, 184, "\n");
		}
		for (int i = 0; i < wrappedLines.size(); i++) {
			// A single line is centred; longer texts are left-aligned at x 28.
			if (wrappedLines.size() == 1) {
				g.drawString((String) wrappedLines.elementAt(i), centerX, baseY + i * Config.lineHeight - textScroll,
						Graphics.HCENTER | Graphics.TOP);
			} else {
				g.drawString((String) wrappedLines.elementAt(i), 28, baseY + i * Config.lineHeight - textScroll,
						Graphics.LEFT | Graphics.TOP);
			}
		}
		// Scrolls 2 px per paint until the text has passed the 63 px window plus its own height,
		// then starts over.
		if (textScroll < 63 + wrappedLines.size() * Config.lineHeight) {
			
			this.textScroll += 0x02;
		} else {
			
			this.textScroll = 0;
		}
		
	}
}
