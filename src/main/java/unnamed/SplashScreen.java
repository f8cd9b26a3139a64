/*
 * Logo screen: each update adds Config.frameMs to a timer and advances one image per full second,
 * switching to screen 1 after the last image.
 */
package unnamed;

import J2ME.GameScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen implements GameScreen {
	private Image[] images;
	private long elapsedMs;
	private int frame;

	public SplashScreen() {
		frame = 0;
		try {
			images = new Image[1];
			images[0] = Image.createImage("/logo/logo1.png");
		} catch (Exception exception) {
		}
	}

	public final void onKey(int key) {
	}

	public final void update() {
		elapsedMs += Config.frameMs;
		if (elapsedMs >= 1000L) {
			elapsedMs = 0L;
			frame++;
			// With one image, the switch happens after the first second.
			if (frame >= images.length) {
				GameApp.game.setScreen(1);
			}
		}
	}

	public final void paint(Graphics graphics) {
		graphics.setColor(16777215);
		graphics.fillRect(0, 0, 240, 320);
		// The index is clamped to the last image because paint can run after frame passes the end
		// and before the screen switch takes effect.
		graphics.drawImage(images[frame > images.length - 1 ? images.length - 1 : frame], 120, 160,
				Graphics.VCENTER | Graphics.HCENTER);
	}
}
