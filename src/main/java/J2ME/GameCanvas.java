/*
 * Full-screen canvas that drives one GameScreen. run() calls the screen's update and requests
 * repaints at a paced rate, paint clears the 240x320 area and hands drawing to the screen, and key
 * events are forwarded to it. setScreen(null) switches all three off through hasScreen while
 * keeping the old reference. When the canvas is hidden it stops music, pauses the loop and raises
 * a full-screen prompt. The next non-zero key press clears the prompt, recreates the sound object
 * from Settings and resumes the current track.
 */
package J2ME;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.GameApp;
import unnamed.Config;
import unnamed.Settings;

public final class GameCanvas extends Canvas implements Runnable {
	private boolean running;
	/**
	 * volatile because run() reads it on the game thread while hideNotify, showNotify and
	 * keyPressed write it from the UI thread.
	 */
	private volatile boolean paused;
	private long frameStartMs;
	private long frameEndMs;
	private long frameDurationMs;
	private long sleepMs;
	private GameScreen screen;
	private boolean hasScreen;
	private boolean showingPrompt;

	public GameCanvas() {
		running = true;
		paused = false;
		frameStartMs = 0L;
		frameEndMs = 0L;
		frameDurationMs = 0L;
		sleepMs = 0L;
		setFullScreenMode(true);
	}

	public final synchronized void setScreen(GameScreen screen) {
		if (screen != null) {
			this.screen = screen;
			hasScreen = true;
		} else {
			hasScreen = false;
		}
	}

	protected final void paint(Graphics graphics) {
		if (!hasScreen)
			return;
		graphics.setColor(66, 51, 49);
		graphics.fillRect(0, 0, 240, 320);
		graphics.setFont(Config.font);
		screen.paint(graphics);
		// The prompt is painted over the screen's output, so the frozen game stays covered until a
		// key is pressed.
		if (showingPrompt) {
			graphics.setClip(0, 0, 240, 320);
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
			graphics.setColor(16777215);
			graphics.drawString("\u041d\u0430\u0436\u043c\u0438 \u043b\u044e\u0431\u0443\u044e \u043a\u043b\u0430\u0432\u0438\u0448\u0443", 120,
					130, Graphics.TOP | Graphics.HCENTER);
		}
	}

	protected final void keyPressed(int keyCode) {
		if (!hasScreen)
			return;
		if (showingPrompt) {
			// While the prompt is up, keys never reach the screen; only a non-zero code dismisses
			// it.
			if (keyCode != 0) {
				paused = false;
				showingPrompt = false;
				GameApp.game.sound = Settings.create();
				GameApp.game.sound.play(GameApp.game.sound.currentTrack);
			}
			return;
		}
		screen.onKey(keyCode);
	}

	protected final void keyReleased(int keyCode) {
		if (hasScreen) {
			// A release is reported to the screen as the fixed code 1000 rather than the real key
			// code.
			screen.onKey(1000);
		}
	}

	public final void pointerPressed(int x, int y) {
	}

	public final void pointerReleased(int x, int y) {
	}

	public final void run() {
		while (running) {
			try {
				if (paused) {
					continue;
				}
				frameStartMs = System.currentTimeMillis();
				if (hasScreen && !showingPrompt) {
					screen.update();
				}
				if (running && isShown()) {
					repaint();
				}
				frameEndMs = System.currentTimeMillis();
				frameDurationMs = frameEndMs - frameStartMs;
				// sleep for the rest of the frame, at least 3 ms
				sleepMs = Config.frameMs - frameDurationMs;
				// For example, if frameMs were 50 and a frame took 12 ms, the thread sleeps 38 ms;
				// a 49 ms frame gives 1, which is raised to 3.
				if (sleepMs < 3L) {
					sleepMs = 3L;
				}
				Thread.sleep(sleepMs);
			} catch (Exception e) {
				System.out.println(getClass().getName());
				e.printStackTrace();
			}
		}
	}

	protected final void hideNotify() {
		// The prompt flag is set and a repaint requested before pausing, so the covering frame is
		// drawn even though run() stops repainting.
		showingPrompt = true;
		repaint();
		paused = true;
		GameApp.game.sound.stopMusic();
	}

	protected final void showNotify() {
		paused = false;
		// Music resumes only if sound is enabled; the prompt stays until a key press.
		if (hasScreen && GameApp.game.soundEnabled) {
			GameApp.game.sound.play(GameApp.game.sound.currentTrack);
		}
	}
}
