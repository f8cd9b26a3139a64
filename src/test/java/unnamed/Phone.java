package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import J2ME.GameCanvas;
import J2ME.GameScreen;

/** Runs the MIDlet once in a headless MicroEmulator and lets tests press keys and wait for its state. */
final class Phone {
	interface Condition {
		boolean holds() throws Exception;
	}

	static synchronized void start() throws Exception {
		if (GameApp.game == null) {
			System.setProperty("java.awt.headless", "true");
			new Thread(new Runnable() {
				public void run() {
					org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240",
							"320", "unnamed.GameApp" });
				}
			}).start();
			waitUntil("the MIDlet starts", new Condition() {
				public boolean holds() throws Exception {
					return GameApp.game != null && GameApp.game.display != null && screen() != null;
				}
			});
		}
	}

	static GameScreen screen() throws Exception {
		Field field = GameCanvas.class.getDeclaredField("screen");
		field.setAccessible(true);
		return (GameScreen) field.get(GameApp.game.display);
	}

	static void call(String name, Class[] types, Object[] args) throws Exception {
		Method method = GameCanvas.class.getDeclaredMethod(name, types);
		method.setAccessible(true);
		method.invoke(GameApp.game.display, args);
	}

	/** Presses and releases a key as the phone does. */
	static void key(int code) throws Exception {
		call("keyPressed", new Class[] { int.class }, new Object[] { new Integer(code) });
		Thread.sleep(60);
		call("keyReleased", new Class[] { int.class }, new Object[] { new Integer(code) });
		Thread.sleep(60);
	}

	static void waitUntil(String what, Condition condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			if (condition.holds()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out waiting until " + what);
	}

	static void waitForScreen(final Class type) throws Exception {
		waitUntil("screen " + type.getName(), new Condition() {
			public boolean holds() throws Exception {
				return type.isInstance(screen());
			}
		});
	}

	/** Opens a screen from the main menu state, as the game's own menus do. */
	static void open(final int id) throws Exception {
		start();
		GameApp.game.setScreen(id);
	}
}
