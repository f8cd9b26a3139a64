/*
 * Asks once whether to enable sound: -6 enables it, -7 disables it and zeroes Settings.volume, and
 * either answer stops further key handling. The next update rebuilds the sound object and switches
 * to screen 2, while paint wobbles the wave icon sideways.
 */
package unnamed;

import J2ME.GameScreen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SoundPromptScreen implements GameScreen {
		private boolean answered;
		private int frame;

		private Image[] soundIcons;
		/**
		 * The offset goes 0..3 and back, holding each value for two paint calls, which gives a
		 * 12-frame cycle.
		 */
		private int[] waveOffsets = {
			0, 0, 1, 1, 2, 2, 3, 3, 2, 2, 1, 1
		};

		public SoundPromptScreen() {
			try {
				soundIcons = new Image[3];
				soundIcons[0] = Image.createImage("/sound0.png");
				soundIcons[1] = Image.createImage("/sound1.png");
				soundIcons[2] = Image.createImage("/sound2.png");
			} catch (Exception exception) {
			}
		}

		public final void onKey(int keyCode) {
			if (answered) {
				return;
			}
			switch (keyCode) {
				default:
					break;
				case -6:
					GameApp.game.soundEnabled = true;
					GameApp.game.sound = Settings.create();
					answered = true;
					break;
				case -7:
					GameApp.game.soundEnabled = false;
					GameApp.game.sound = Settings.create();
					Settings.volume = 0;
					answered = true;
					break;
			}
		}

		public final void update() {
			if (answered) {
				// Acts on the first update after an answer, and repeats on every later update
				// while answered stays true.
				GameApp.game.sound = Settings.create();
				GameApp.game.setScreen(2);
			}
		}

		public final void paint(Graphics graphics) {
			graphics.drawImage(soundIcons[0], 120, 145, 33);
			graphics.drawImage(soundIcons[1], 120, 160, 3);
			graphics.drawImage(soundIcons[2], 120 + waveOffsets[frame], 175, 3);
			graphics.setColor(16777215);
			// White labels in the bottom-left and bottom-right corners (BOTTOM|LEFT and
			// BOTTOM|RIGHT anchors).
			graphics.drawString("\u0414\u0430", 1, 319, 36);
			graphics.drawString("\u041d\u0435\u0442", 239, 319, 40);

			// The frame advances in paint, so the wobble speed follows the paint rate.
			frame++;
			if (frame >= waveOffsets.length) {
				frame = 0;
			}
		}
	}
