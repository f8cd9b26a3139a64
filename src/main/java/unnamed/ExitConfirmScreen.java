/*
 * Two-choice exit dialog: it paints a question with one label in each bottom corner and maps the
 * two soft key codes to either returning to screen 3 or shutting down.
 */
package unnamed;

import J2ME.GameScreen;

import javax.microedition.lcdui.Graphics;

public final class ExitConfirmScreen implements GameScreen {
	private int screenHeight;
	private int screenWidth = 240;

	public ExitConfirmScreen() {
		screenHeight = 320;
	}

	public final void onKey(int key) {
		switch (key) {
			case -7:
				GameApp.game.setScreen(3);
				break;
			case -6:
				GameApp.game.sound.stopMusic();
				// Detaching the canvas screen before ending the application stops run() and paint
				// from using this screen during shutdown.
				GameApp.game.display.setScreen(null);
				GameApp.game.notifyDestroyed();
				break;
			default:
				break;
		}
	}

	public final void update() {
	}

	public final void paint(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(16777215);
		graphics.drawString("\u0412\u044b\u0439\u0442\u0438 \u0438\u0437 \u0438\u0433\u0440\u044b?", screenWidth / 2,
				screenHeight / 4 + 20, Graphics.HCENTER | Graphics.TOP);
		graphics.drawString("\u0414\u0430", 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
		graphics.drawString("\u041d\u0435\u0442", screenWidth - 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
	}
}
