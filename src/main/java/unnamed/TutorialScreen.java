package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TutorialScreen implements J2ME.GameScreen {
	private final String[] helpTexts = { "Движение вперед",
			"Движение назад", "Движение влево", "Движение вправо",
			"Атака", "Журнал", "Переключение оружия",
			"Переключение оружия",
			"На карте множество бункеров, укреплений. Таких как мешки с песком, камни, ящики и др. Когда игрок рядом с  укреплением, персонаж автоматически нагибается во избежание атаки.",
			"Для замены оружия и пополнения боеприпасов необходимо встать на брошенное оружие. Если оружие совпадает с тем, что у тебя, прибавятся патроны. Если нет - оружие заменится. Запомни: гранаты не могут быть заменены.",
			"На карте также разбросаны аптечки и бронежилеты. Пройдя по ним, игрок автоматически их поднимает. Чтобы повернуть дуло танка, нажимай 1 или 3",

			"В верхнем правом углу мини-карта, на которой обозначена цель и показаны враги. В настройках мини-карту можно отключить.",
			"Прогресс в игре сохраняется только в начале задания! Не забывай об этом." };
	private Vector wrappedLines;
	private Image[] digitImages;
	private Image[] upImages;
	private Image[] downImages;
	private Image[] helpImages;
	private Image[] roundImages;
	private GameView renderer;
	private Sprite baoboSprite;
	// animation
	private int fuelBar;
	private int ammoBar;
	private int speedBar;
	private int armorBar;
	private int shieldBar;
	private int rangeBar;
	private int moraleBar;
	private int supplyBar;
	private int bobOffset;
	private int bobDirection;

	private int selectedSlot;

	// navigation

	private int pageIndex;
	private int cursorRow;
	private int scrollOffset;

	// text
	private int textScroll;


	private boolean exitPending;
	private boolean exitRequested;
	private boolean textDirty;
	private int loadStage;

	private int tutorialStep = 0; // 0..3 — шаги анимации появления, с 4 — счётчик кадров до загрузки

	// === Конструктор ===
	public TutorialScreen() {
		this.loadStage = 0;
		this.renderer = GameApp.game.view;
	}

	// ====================== Загрузка ======================
	private void loadImages(int i) {
		try {
			if (i == 0) {
				upImages = new Image[12];
				downImages = new Image[12];
				for (int idx = 0; idx < upImages.length; idx++) {
					if (idx < upImages.length)
						upImages[idx] = Image.createImage("/help/up" + idx + ".png");
					if (idx < downImages.length)
						downImages[idx] = Image.createImage("/help/down" + idx + ".png");
				}
			}
			if (i == 1) {
				helpImages = new Image[13];
				roundImages = new Image[4];
				for (int idx = 0; idx < helpImages.length; idx++)
					helpImages[idx] = Image.createImage("/help/help" + idx + ".png");
				for (int idx = 0; idx < roundImages.length; idx++)
					roundImages[idx] = Image.createImage("/menu/round" + idx + ".png");
			}
			if (i == 2) {
				digitImages = new Image[13];
				for (int idx = 0; idx < digitImages.length - 1; idx++)
					digitImages[idx] = Image.createImage("/num/num" + idx + ".png");
			}
			if (i == 3) {
				baoboSprite = new Sprite("/person/baobo.sprite", "/person/baobo.png");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ====================== Управление ======================
	public void onKey(int keyCode) {
		switch (keyCode) {
			case -7: // выход
				this.exitRequested = true;
				break;
			case -1:
			case 50:
				this.textDirty = true;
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
				wrappedLines = null;
				break;
			case -2:
			case 56:
				this.textDirty = true;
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
	 * Обновление логики
	 */
	public void update() {
		if (exitPending) {
			exitRequested = false;
			exitPending = false;
			if (GameApp.game.gameMode == 1) {
				GameApp.game.setScreen(7);
			} else {
				GameApp.game.setScreen(3);
			}
			renderer.reset();
			return;
		}

		if (!exitRequested) {
			if (GameApp.game.view.stage == 4) {
				// анимация появления, отслеживаем шаги
				if (renderer.updateSlide(7, 16)) {
					if (tutorialStep == 0) tutorialStep = 1;
				}
				if (renderer.updateButtonsIn(7)) {
					if (tutorialStep == 1) tutorialStep = 2;
				}
				if (renderer.updateClipIn(8, 2)) {
					if (tutorialStep == 2) tutorialStep = 3;
				}
				if (fuelBar < 35) {
					fuelBar += 10;
					if (fuelBar > 35) fuelBar = 35;
				}
				if (ammoBar < 48) {
					ammoBar += 15;
					if (ammoBar > 48) ammoBar = 48;
				}
				if (speedBar < 46) {
					speedBar += 10;
					if (speedBar > 46) speedBar = 46;
				}
				if (armorBar < 32) {
					armorBar += 20;
					if (armorBar > 32) armorBar = 32;
				}
				if (shieldBar < 51) {
					shieldBar += 10;
					if (shieldBar > 51) shieldBar = 51;
				}
				if (rangeBar < 48) {
					rangeBar += 20;
					if (rangeBar > 48) rangeBar = 48;
				}
				if (moraleBar < 92) {
					moraleBar += 20;
					if (moraleBar > 92) moraleBar = 92;
				}
				if (supplyBar < 31) {
					supplyBar += 15;
					if (supplyBar > 31) supplyBar = 31;
				}
				// Проверяем все полосы заполнены
				boolean allFilled = fuelBar == 35 && ammoBar == 48 && shieldBar == 51 && rangeBar == 48 && moraleBar == 92 && supplyBar == 31;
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
			return;
		}

		// Анимация выхода
		renderer.shrinkSlide(7, 16);
		renderer.shrinkButtons(7);
		renderer.shrinkClip(8, 2);
		if (fuelBar > 0) {
			fuelBar -= 10;
			if (fuelBar < 0) fuelBar = 0;
		}
		if (ammoBar > 0) {
			ammoBar -= 15;
			if (ammoBar < 0) ammoBar = 0;
		}
		if (speedBar > 0) {
			speedBar -= 10;
			if (speedBar < 0) speedBar = 0;
		}
		if (armorBar > 0) {
			armorBar -= 20;
			if (armorBar < 0) armorBar = 0;
		}
		if (shieldBar > 0) {
			shieldBar -= 10;
			if (shieldBar < 0) shieldBar = 0;
		}
		if (rangeBar > 0) {
			rangeBar -= 20;
			if (rangeBar < 0) rangeBar = 0;
		}
		if (moraleBar > 0) {
			moraleBar -= 20;
			if (moraleBar < 0) moraleBar = 0;
		}
		if (supplyBar > 0) {
			supplyBar -= 15;
			if (supplyBar < 0) supplyBar = 0;
		}
		boolean allShrunk = fuelBar == 0 && ammoBar == 0 && shieldBar == 0 && rangeBar == 0 && moraleBar == 0 && supplyBar == 0;
		if (allShrunk) {
			exitPending = true;
		}
	}

	// ====================== PAINT ======================
	/**
	 * Отрисовка экрана
	 */
	public void paint(Graphics g) {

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
		renderer.drawFrameBorder(g, 28, 102, 71, 97, fuelBar, ammoBar);
		if (loadStage >= 1) {
			int slotsX = 38;
			int slotsY = 145;
			// сетка в три столбца, выбранный слот рисуется из downImages
			for (int slot = 0; slot < upImages.length; slot++) {
				if (selectedSlot != slot) {
					g.drawImage(upImages[slot], slot % 3 * upImages[slot].getWidth() + slotsX,
							slot / 3 * (upImages[slot].getHeight() + 1) + slotsY, 20);
				}
			}
			switch (pageIndex) {
			case 0:
				selectedSlot = 1;
				break;
			case 1:
				selectedSlot = 7;
				break;
			case 2:
				selectedSlot = 3;
				break;
			case 3:
				selectedSlot = 5;
				break;
			case 4:
				selectedSlot = 4;
				break;
			case 5:
				selectedSlot = 10;
				break;
			case 6:
				selectedSlot = 0;
				break;
			case 7:
				selectedSlot = 2;
				break;
			}
			g.drawImage(downImages[selectedSlot], selectedSlot % 3 * downImages[selectedSlot].getWidth() + slotsX,
					selectedSlot / 3 * (downImages[selectedSlot].getHeight() + 1) + slotsY, 20);

		}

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
			baoboSprite.nextFrame();

		}

		renderer.drawFrameBorder(g, 109, 102, 103, 97, shieldBar, rangeBar);
		if (loadStage >= 2) {

			g.drawImage(roundImages[0], 160, 107 - bobOffset, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(roundImages[1], 160, 199 - roundImages[1].getHeight() - 5 + bobOffset,
					Graphics.TOP | Graphics.HCENTER);
			// == Фрейм помощи ==
			int helpX = 160;
			int helpY = 150;
			g.setColor(0xA89429);
			(g).setClip(helpX - (speedBar), helpY - (armorBar), 2 * (speedBar), 2 * (armorBar));
			g.fillRect(109, 120 + cursorRow * (helpImages[0].getHeight() + 3), 105, helpImages[0].getHeight());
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
		g.setClip(0, 0, 240, 320);
		if (loadStage >= 3) {
			GameView.drawNumber(g, 192, 92, pageIndex + 1, digitImages);
			g.drawImage(digitImages[11], 192, 92, Graphics.LEFT | Graphics.VCENTER);
			GameView.drawDigits(g, 199, 92, helpImages.length + "", digitImages);
		}
		renderer.drawFrameBorder(g, 28, 204, 184, 63, moraleBar, supplyBar);
		if (loadStage >= 5) {
			drawHelpText(g, 120, 267);
		}
		g.setClip(0, 0, 240, 320);

		// после анимации загружаем изображения по одному этапу за кадр
		if (tutorialStep > 5 && loadStage < 5) {
			loadImages(loadStage);
			loadStage++;
		}

		// после заполнения полос считаем кадры
		if (tutorialStep >= 4) tutorialStep++;
	}

	// ====================== ОТРИСОВКА ТЕКСТА ПОМОЩИ ======================
	private void drawHelpText(Graphics g, int centerX, int baseY) {
		g.setColor(0xFFFFFF);
		if (textDirty) {
			this.textScroll = 0;
			textDirty = false;
		}
		if (wrappedLines == null) {
			wrappedLines = TextUtil.wrap(helpTexts[pageIndex], Config.font, 184, "\n");
		}
		for (int i = 0; i < wrappedLines.size(); i++) {
			if (wrappedLines.size() == 1) {
				g.drawString((String) wrappedLines.elementAt(i), centerX, baseY + i * Config.lineHeight - textScroll,
						Graphics.HCENTER | Graphics.TOP);
			} else {
				g.drawString((String) wrappedLines.elementAt(i), 28, baseY + i * Config.lineHeight - textScroll,
						Graphics.LEFT | Graphics.TOP);
			}
		}
		if (textScroll < 63 + wrappedLines.size() * Config.lineHeight) {
			
			this.textScroll += 0x02;
		} else {
			
			this.textScroll = 0;
		}
		
	}
}
