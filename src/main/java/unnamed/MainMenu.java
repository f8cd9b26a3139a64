/*
 * Options menu with two rows: row 0 is a volume bar of 0 to 5 steps, and row 1 switches between
 * two pairs of sign images tied to BattleField.showMiniMap. Keys only change state; paint animates
 * a highlight frame that grows to half-size 42x11, or shrinks to -10x-10 while slidingOut. Once
 * fully shrunk, paint sets exitRequested, and the next update turns that into a screen change and
 * releases the option images. update also runs a 0 to 5 bounce offset for the arrows beside the
 * selected row.
 */
package unnamed;

import java.io.IOException;

import J2ME.GameScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu implements GameScreen {
	private int frameHalfWidth;
	private int frameHalfHeight;
	private int selectedIndex;
	private int bounceOffset;
	private int bounceDirection;
	private GameView theme = GameApp.game.view;
	private Image[] optionImages = new Image[2];
	private Image[] signImages = new Image[4];
	private Image soundImage;
	private Image[] roundImages = new Image[4];
	/**
	 * Maps Settings.volume (0 to 100) to 20-unit bars, e.g. 60*5/100 = 3 bars.
	 */
	private int volumeSteps = Settings.volume * 5 / 100;
	private byte firstSign;
	private boolean exitRequested;
	private boolean slidingOut;

	public MainMenu() {
		int index = 0;
		try {
			for (; index < signImages.length; index++) {
				signImages[index] = Image.createImage("/menu/sign" + index + ".png");
				roundImages[index] = Image.createImage("/menu/round" + index + ".png");
			}
			for (int optionIndex = 0; optionIndex < optionImages.length; optionIndex++) {
				optionImages[optionIndex] = Image.createImage("/menu/option" + optionIndex + ".png");
			}
			soundImage = Image.createImage("/menu/shengyin.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// firstSign selects which pair of sign images (0 and 1, or 2 and 3) row 1 draws.
		if (BattleField.showMiniMap) {
			firstSign = 0;
		} else {
			firstSign = 2;
		}
	}

	public final void onKey(int key) {
		switch (key) {
			// -7 leaves without touching volume; the confirm keys below also write volumeSteps*20
			// back to Settings.volume before leaving.
			case -7:
				slidingOut = true;
				return;
			case 53:
			case -5:
			case -6:
				if (GameApp.game.soundEnabled) {
					Settings.volume = (byte) (20 * volumeSteps);
					GameApp.game.sound.applyVolume();
				}
				slidingOut = true;
				return;
			case 52:
			case -3:
				if (selectedIndex == 0) {
					// Steps and Settings.volume move together by 20; reaching 0 also turns sound
					// off and stops music.
					if (volumeSteps > 0) {
						volumeSteps--;
						if (Settings.volume > 0) {
							Settings.volume -= 20;
							GameApp.game.sound.applyVolume();
							if (Settings.volume == 0) {
								GameApp.game.soundEnabled = false;
								GameApp.game.sound.stopMusic();
							}
						}
					} else {
						volumeSteps = 0;
					}
				}
				if (selectedIndex == 1) {
					firstSign = 0;
					BattleField.showMiniMap = true;
				}
				return;
			case 54:
			case -4:
				if (selectedIndex == 0) {
					if (volumeSteps < 5) {
						if (Settings.volume < 100) {
							// Going from 0 to 20 turns sound back on and starts the track stored
							// in Settings.
							if ((Settings.volume += 20) == 20) {
								GameApp.game.soundEnabled = true;
								GameApp.game.sound.play(Settings.currentTrack);
							}
							GameApp.game.sound.applyVolume();
						}
						volumeSteps++;
					} else {
						volumeSteps = 5;
					}
				}
				if (selectedIndex == 1) {
					firstSign = 2;
					BattleField.showMiniMap = false;
				}
				return;
			// Up selects row 1 unless already there; from row 1 it breaks out and resets to row 0.
			case 50:
			case -1:
				if (selectedIndex != 1) {
					selectedIndex = 1;
					return;
				}
				break;
			case 56:
			case -2:
				if (selectedIndex == 0) {
					selectedIndex = 1;
					return;
				}
				break;
			default:
				return;
		}
		// Reached only from the up and down cases via break, so both keys toggle between the two
		// rows.
		selectedIndex = 0;
	}

	public final void update() {
		// Runs on the update after paint finished the shrink; gameMode 1 goes to screen 7, every
		// other mode to screen 3.
		if (exitRequested) {
			slidingOut = false;
			exitRequested = false;
			if (GameApp.game.gameMode == 1) {
				GameApp.game.setScreen(7);
			} else {
				GameApp.game.setScreen(3);
			}
			optionImages = null;
			soundImage = null;
			return;
		}
		// Bounce cycle: five increments to 5, one tick to flip, five decrements to 0, one tick to
		// flip, so 12 updates per cycle.
		if (bounceDirection == 0) {
			if (bounceOffset < 5) {
				bounceOffset++;
				return;
			}
			bounceDirection = 1;
			return;
		}
		if (bounceDirection == 1) {
			if (bounceOffset > 0) {
				bounceOffset--;
			} else {
				bounceDirection = 0;
			}
		}
	}

	public final void paint(Graphics graphics) {
		// The start image is drawn only in gameMode 0, underneath the shared background.
		if (GameApp.game.gameMode == 0) {
			theme.drawStartImage(graphics, 0, 0);
		}
		theme.drawBackground(graphics, 0, 0);
		theme.drawCursor(graphics, 120, 15);
		theme.drawButtons(graphics, -2, 6, 2, 6, true, true);
		theme.drawDecor(graphics, 40, 15, 30);
		theme.drawButtonLabels(graphics, -2, 0, 0, 0, 0, true, true);
		theme.drawFrame(graphics, 72, 49, 96, 23);
		theme.drawSelect(graphics, 85, 60, 70, 0, false, 3);
		GameApp.game.view.wordSprites[0].setAction(4);
		GameApp.game.view.wordSprites[0].paint(graphics, 120, 60);
		for (int index = 0; index < 2; index++) {
			theme.drawFrameBorder(graphics, 78, 137 + index * 30, 84, 23, frameHalfWidth, frameHalfHeight);
		}
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(11047977);
		// Highlight is centred at x 120 and y 148, shifted 30 px per row; row 1 at full size spans
		// x 78 to 162 and y 167 to 189.
		graphics.drawRoundRect(120 - frameHalfWidth, 148 - frameHalfHeight + selectedIndex * 30, 2 * frameHalfWidth, 2 * frameHalfHeight, 10, 10);
		// Shrinks by 10 and 5 per paint, clamped at -10: from 42x11 width needs 6 paints and
		// height 5, so exitRequested is set on the 6th.
		if (slidingOut) {
			theme.shrinkSlide(7, 16);
			theme.shrinkButtons(7);
			theme.shrinkClip(8, 2);
			frameHalfWidth -= 10;
			if (frameHalfWidth < -10) {
				frameHalfWidth = -10;
			}
			frameHalfHeight -= 5;
			if (frameHalfHeight < -10) {
				frameHalfHeight = -10;
			}
			if (frameHalfWidth == -10 && frameHalfHeight == -10) {
				exitRequested = true;
			}
		} else {
			theme.updateSlide(7, 16);
			theme.updateButtonsIn(7);
			theme.updateClipIn(8, 2);
			// Grows by 10 and 5 per paint, clamped at 42 and 11; from -10 that takes 6 paints for
			// width.
			if (frameHalfWidth < 42) {
				frameHalfWidth += 10;
				if (frameHalfWidth > 42) {
					frameHalfWidth = 42;
				}
			}
			if (frameHalfHeight < 11) {
				frameHalfHeight += 5;
				if (frameHalfHeight > 11) {
					frameHalfHeight = 11;
				}
			}
			// Labels and arrows are drawn only once the frame is fully open.
			if (frameHalfWidth == 42 && frameHalfHeight == 11) {
				if (optionImages != null) {
					for (int j = 0; j < optionImages.length; j++) {
						graphics.drawImage(optionImages[j], 88, 137 + (23 - optionImages[j].getHeight()) / 2 + j * 30, 20);
					}
				}
				// The arrows sit outside the 78 to 162 frame, pushed outward by bounceOffset and
				// centred in the 23-pixel row.
				graphics.drawImage(roundImages[2],
						78 - 2 * roundImages[0].getWidth() - bounceOffset, (23 - roundImages[2].getHeight()) / 2 + 137
								+ selectedIndex * 30,
						20);
				graphics.drawImage(roundImages[3],
						162 + roundImages[3].getWidth() + bounceOffset, (23 - roundImages[2].getHeight()) / 2 + 137
								+ selectedIndex * 30,
						20);
			}
			if (soundImage != null) {
				// One sound icon is drawn per volume step, laid out to the right of row 0's option
				// image.
				for (int k = 0; k < volumeSteps; k++) {
					graphics.drawImage(soundImage,
							93 + optionImages[0].getWidth() + k * soundImage.getWidth(),
							137 + (23 - soundImage.getHeight()) / 2, 20);
				}
			}
			for (int signIndex = firstSign; signIndex < firstSign + 2; signIndex++) {
				if (signImages[signIndex] != null) {
					try {
						graphics.drawImage(signImages[signIndex],
								signIndex % 2 * (signImages[signIndex].getWidth() + 8) + 78 + 18 + optionImages[0].getWidth(),
								167 + (23 - signImages[signIndex].getHeight()) / 2, 20);
					} catch (NullPointerException e) {
						System.out.println(e + "***" + signIndex);
					}
				}
			}
		}
		graphics.setClip(0, 0, 240, 320);
	}
}
