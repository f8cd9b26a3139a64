/*
 * Mission select screen driven by the GameScreen calls: onKey changes the selection or starts
 * exiting, update animates, and paint draws. The panel frames grow toward fixed half-sizes on
 * entry and shrink to zero on exit. Only after everything reaches zero does the next update act on
 * the choice, either starting the chosen mission with a fresh Player or returning to screen 3. The
 * selected mission's name is rewrapped on each update and scrolls upward through the text frame
 * once the panel is open.
 */
package unnamed;

import java.util.Vector;

import J2ME.GameScreen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MissionMenu implements GameScreen{
		private GameView ui;

		private boolean exiting = false;
		private boolean exitReady;
		private boolean confirmed;

		private int boxHalfWidth, boxHalfHeight;
		private int iconHalfWidth, iconHalfHeight;

		private boolean panelReady;
		private int arrowOffset;
		private int arrowPhase;

		private int selectedIndex;
		private int textHalfWidth, textHalfHeight;

		private int textScroll;
		private Vector textLines;
		private Image[] arrowImages;
		private Image[] taskIcons;
		private Image taskP1Image;

		/**
		 * Five names, one per selectedIndex value and per task icon.
		 */
		private final String[] missionNames = {
			"\u0413\u0443\u0430\u0434\u0430\u043b\u043a\u0430\u043d\u0430\u043b",
			"\u0427\u0435\u0440\u0442\u0435\u0436\u0438", "\u041d\u043e\u0440\u043c\u0430\u043d\u0434\u0438\u044f",
			"\u0413\u043e\u0440\u043e\u0434 \u0441\u044e\u0440\u043f\u0440\u0438\u0437",
			"\u0411\u0435\u0440\u043b\u0438\u043d"
		};

		public MissionMenu() {
			ui = GameApp.game.view;
			loadImages();
		}
		/**
		 * -6 leaves and confirms the selection, and -7 leaves without it. 52 and 54 (the MIDP
		 * codes for keys 4 and 6) and -3/-4 step the selection through 0..4 with wrap-around and
		 * restart the scroll.
		 */
		public final void onKey(int keyCode) {
			switch (keyCode) {
				case -6:
					exiting = true;
					confirmed = true;
					return;
				case -7:
					exiting = true;
					return;
				case -4:
				case 54:
					if (selectedIndex < 4) {
						selectedIndex++;
					} else {
						selectedIndex = 0;
					}
					textScroll = 0;
					break;
				case -3:
				case 52:
					if (selectedIndex > 0) {
						selectedIndex--;
					} else {
						selectedIndex = 4;
					}
					textScroll = 0;
					break;
			}
		}

		public final void update() {
			// Runs one update after the shrink finishes, so the last shrunk frame is painted
			// before the screen switches.
			if (exitReady) {
				exitReady = false;
				exiting = false;
				if (confirmed) {
					GameApp.game.gameMode = 1;
					GameApp.game.sound.stopMusic();
					GameApp.game.view.player = new Player();
					GameApp.game.view.player.campaignDone = true;
					// Each mission maps to a fixed chapter and starting script step.
					switch (selectedIndex) {
						case 0:
							GameApp.game.view.player.chapter = 1;
							GameApp.game.view.player.scriptStep = 100;
							break;
						case 1:
							GameApp.game.view.player.chapter = 3;
							GameApp.game.view.player.scriptStep = 160;
							break;
						case 2:
							GameApp.game.view.player.chapter = 4;
							GameApp.game.view.player.scriptStep = 190;
							break;
						case 3:
							GameApp.game.view.player.chapter = 5;
							GameApp.game.view.player.scriptStep = 200;
							break;
						case 4:
							GameApp.game.view.player.chapter = 6;
							GameApp.game.view.player.scriptStep = 210;
							break;
					}

					GameApp.game.view.player.score = 0;

					GameApp.game.setScreen(7);
				} else {
					GameApp.game.setScreen(3);
				}
				ui.reset();
				return;
			}
			// Each half-size steps toward 0 and is clamped there; exitReady waits until all six
			// reach 0.
			if (exiting) {
				ui.shrinkSlide(7, 16);
				ui.shrinkButtons(7);
				ui.shrinkClip(8, 2);
			
	            boxHalfWidth -= 20;
	            if (boxHalfWidth < 0)
	                boxHalfWidth = 0;
	            boxHalfHeight -= 10;
	            if (boxHalfHeight < 0)
	                boxHalfHeight = 0;
	            iconHalfWidth -= 20;
	            if (iconHalfWidth < 0)
	                iconHalfWidth = 0;
	            iconHalfHeight -= 10;
	            if (iconHalfHeight < 0)
	                iconHalfHeight = 0;
	            textHalfWidth -= 20;
	            if (textHalfWidth < 0)
	                textHalfWidth = 0;
	            textHalfHeight -= 7;
	            if (textHalfHeight < 0)
	                textHalfHeight = 0;

	            boolean complete = boxHalfWidth == 0 && boxHalfHeight == 0 && iconHalfWidth == 0 && iconHalfHeight == 0 && textHalfWidth == 0 && textHalfHeight == 0;
	            if (complete) {
	                exitReady = true;
	            }
			} else {
				ui.updateSlide(7, 16);
				ui.updateButtonsIn(7);
				ui.updateClipIn(8, 2);
				
	            // Growth clamps at each target, so every target is reached exactly. For example,
	            // box width goes 20, 40, 60, 80, then 90 on the fifth update, and text height goes
	            // 7, 14, 21, 28, 30.
	            if (boxHalfWidth < 90) {
	                boxHalfWidth += 20;
	                if (boxHalfWidth > 90) {
	                    boxHalfWidth = 90;
	                }
	            }
	            if (boxHalfHeight < 27) {
	                boxHalfHeight += 10;
	                if (boxHalfHeight > 27) {
	                    boxHalfHeight = 27;
	                }
	            }
	            if (iconHalfWidth < 52) {
	                iconHalfWidth += 20;
	                if (iconHalfWidth > 52) {
	                    iconHalfWidth = 52;
	                }
	            }
	            if (iconHalfHeight < 11) {
	                iconHalfHeight += 10;
	                if (iconHalfHeight > 11) {
	                    iconHalfHeight = 11;
	                }
	            }
	            if (textHalfWidth < 92) {
	                textHalfWidth += 20;
	                if (textHalfWidth > 92) {
	                    textHalfWidth = 92;
	                }
	            }
	            if (textHalfHeight < 30) {
	                textHalfHeight += 7;
	                if (textHalfHeight > 30) {
	                    textHalfHeight = 30;
	                }
	            }

	            boolean ready = boxHalfWidth == 90 && boxHalfHeight == 27 && iconHalfWidth == 52 && iconHalfHeight == 11 && textHalfWidth == 92 && textHalfHeight == 30;
	            if (ready) {
	                panelReady = true;
	            }
			}

			// The arrows bounce: the offset climbs 0..3, holds for one update while the phase
			// switches, falls to 0 and holds again, repeating every eight updates.
			if (arrowPhase == 0) {
				if (arrowOffset < 3) {
					arrowOffset++;
				} else {
					arrowPhase = 1;
				}
			} else {
				if (arrowOffset > 0) {
					arrowOffset--;
				} else {
					arrowPhase = 0;
				}
			}

			// Wrapped at 184 px to fit the 184-wide text frame.
			textLines = TextUtil.wrap(missionNames[selectedIndex], Config.font, 184, "");
			if (panelReady) {
				// Lines start at y 257, the frame bottom, and rise one pixel per update until all
				// have moved above the frame. For example, 2 lines with lineHeight 20 reset once
				// the scroll reaches 100.
				if (textScroll < textLines.size() * Config.lineHeight + 60) {
					textScroll++;
				} else {
					textScroll = 0;
				}
			}
		}

		public final void paint(Graphics graphics) {
			ui.drawStartImage(graphics,  0, 0);
			ui.drawBackground(graphics,  0, 0);
			ui.drawCursor(graphics,  120, 15);
			ui.drawButtons(graphics,  -2, 6, 2, 6, true, true);
			ui.drawDecor(graphics,  40, 15, 30);
			ui.drawButtonLabels(graphics,  -2, 0, 0, 0, 0,  true, true);
			ui.drawFrame(graphics,  72, 49, 96, 23);
			ui.drawSelect(graphics,  85, 60, 70, 0, false, 3);
			GameApp.game.view.wordSprites[0].setAction(3);
			GameApp.game.view.wordSprites[0].paint(graphics, 120, 60);
			graphics.setClip(0, 0, 240, 320);
			graphics.setColor(16777215);
			// Outline centred at (120, 131), sized by the animated half-sizes.
			graphics.drawRoundRect(120 - boxHalfWidth, 131 - boxHalfHeight, 2 * boxHalfWidth, 2 * boxHalfHeight, 5, 5);

			// Three number images 5 px apart with top-left anchors; the first one depends on the
			// selection.
			graphics.drawImage(GameApp.game.view.numImages[selectedIndex + 1],
					193, 104 - GameApp.game.view.numImages[selectedIndex].getHeight() - 8, 20);
			graphics.drawImage(GameApp.game.view.numImages[11], 193 + 5, 
					104 - GameApp.game.view.numImages[selectedIndex].getHeight() - 8, 20);
			graphics.drawImage(GameApp.game.view.numImages[5], 193 + 10, 
					104 - GameApp.game.view.numImages[selectedIndex].getHeight() - 8, 20);

			graphics.drawImage(taskP1Image, 120, 100, 17);

			ui.drawFrameBorder(graphics,  68, 166, 104, 23, iconHalfWidth, iconHalfHeight);
			// The arrows sit inside the icon frame, move outward by arrowOffset, and are
			// vertically centred in its 23 px height.
			graphics.drawImage(arrowImages[0], 73 - arrowOffset, 166 
					+ (23 - arrowImages[0].getHeight()) / 2, 20);
			graphics.drawImage(arrowImages[1], 172 - arrowImages[1].getWidth() - 5 + arrowOffset,
					166 + (23 - arrowImages[1].getHeight()) / 2, 20);

			// The task icon is centred in the 104x23 frame.
			graphics.drawImage(taskIcons[selectedIndex],
					(104 - taskIcons[selectedIndex].getWidth()) / 2 + 68,
					166 + (23 - taskIcons[selectedIndex].getHeight()) / 2, 20);

			ui.drawFrameBorder(graphics,  28, 197, 184, 60, textHalfWidth, textHalfHeight);
			if (textLines != null) {
				for (int i = 0; i < textLines.size(); i++) {
					graphics.drawString((String) textLines.elementAt(i), 120, 257 - textScroll + i * Config.lineHeight, 17);
				}
			}
		}

		/**
		 * A failed load is printed, leaving that image and any images after it null.
		 */
		private void loadImages() {
			arrowImages = new Image[2];
			taskIcons = new Image[5];
			try {
				for (int i = 0; i < arrowImages.length; i++) {
					arrowImages[i] = Image.createImage("/menu/round" + (i + 2) + ".png");
				}
				for (int i = 0; i < taskIcons.length; i++) {
					taskIcons[i] = Image.createImage("/menu/task" + (i + 1) + ".png");
				}
				taskP1Image = Image.createImage("/menu/taskP1.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
