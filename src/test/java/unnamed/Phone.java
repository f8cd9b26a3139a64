package unnamed;

import static org.junit.Assert.assertTrue;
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

	/**
	 * Starts the MIDlet (again, once it has quit) and walks it as a player does: logo, sound prompt (Да), title
	 * (any key), main menu.
	 */
	static synchronized void start() throws Exception {
		// A running MIDlet is reused, so each test starts from wherever the previous one left it.
		if (GameApp.game != null && org.microemu.MIDletBridge.getMIDletContext(GameApp.game) != null) {
			// a chapter the last test opened runs its first loading step first: it writes record 1
			waitUntil("the chapter starts loading", () -> screen() != GameApp.game.battle || GameApp.game.battle.phase != 0
					|| GameApp.game.view.loadPercent > 0);
			return;
		}
		// Cleared so the waits below cannot match a screen of the MIDlet that quit.
		GameApp.game = null;
		System.setProperty("java.awt.headless", "true");
		// The emulator runs on its own thread so this one can go on to press keys and wait.
		new Thread(() -> org.microemu.app.Headless.main(
				new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320", "unnamed.GameApp" })).start();
		waitForScreen(SplashScreen.class);
		waitForScreen(SoundPromptScreen.class);
		key(-6);
		waitForScreen(SplashScreen2.class);
		assertTrue("sound is on after Да", GameApp.game.soundEnabled);
		waitUntil("the title asks for a key", () -> (Integer) get(screen(), "blinkState") == -1);
		key(-5);
		waitForScreen(MainMenu2.class);
	}

	static GameScreen screen() throws Exception {
		return GameApp.game == null || GameApp.game.display == null ? null : (GameScreen) get(GameApp.game.display, "screen");
	}

	static Object get(Object object, String name) throws Exception {
		// Climbs the superclasses, since the field may be private to a parent;
		// NoSuchFieldException is rethrown once Object has been searched.
		for (Class type = object.getClass();; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
				if (type.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}

	static void canvas(String name, Object... args) throws Exception {
		// Every canvas method called here takes only int arguments.
		Class[] types = new Class[args.length];
		for (int i = 0; i < args.length; i++) {
			types[i] = int.class;
		}
		Method method = GameCanvas.class.getDeclaredMethod(name, types);
		method.setAccessible(true);
		method.invoke(GameApp.game.display, args);
	}

	/** Presses and releases a key as the phone does. */
	static void key(int code) throws Exception {
		canvas("keyPressed", code);
		// The pauses let the game's own thread see the press and the release as separate events.
		Thread.sleep(50);
		canvas("keyReleased", code);
		Thread.sleep(50);
	}

	static void waitUntil(String what, Condition condition) throws Exception {
		// 600 polls 25 ms apart give about 15 seconds before failing.
		for (int i = 0; i < 600; i++) {
			if (condition.holds()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out waiting until " + what);
	}

	static void waitForScreen(Class type) throws Exception {
		waitUntil("screen " + type.getSimpleName(), () -> type.isInstance(screen()));
	}

	/**
	 * Plays the game screen until the condition holds, pressing a key through the texts, captions and dialogs that
	 * wait for one.
	 */
	static void playUntil(String what, Condition condition) throws Exception {
		// 3000 polls of at least 25 ms each, plus any key presses, so at least 75 seconds.
		for (int i = 0; i < 3000; i++) {
			if (condition.holds()) {
				return;
			}
			if (waitsForKey()) {
				key(-5);
			}
			Thread.sleep(25);
		}
		fail("timed out playing until " + what);
	}

	/** The game screen shows a loaded chapter, a text, a caption or a dialog that a key moves on. */
	static boolean waitsForKey() throws Exception {
		BattleField battle = GameApp.game.battle;
		// && binds tighter than ||: a finished load counts only in phase 0, a choice only in phase
		// 6 with choice 0.
		return screen() == battle && (battle.phase == 0 && GameApp.game.view.loadPercent >= 100 || battle.phase == 3
				|| battle.phase == 5 || battle.phase == 6 && GameApp.game.view.choiceIndex == 0);
	}

	/** The main menu, fully opened. */
	static void mainMenu() throws Exception {
		start();
		GameApp.game.setScreen(3);
		waitUntil("the main menu opens",
				() -> (Integer) get(GameApp.game.view, "clipSize") > 0 && GameApp.game.view.slideWordsIn(0));
	}

	/** Chooses item n (0..7) of the main menu. */
	static void choose(int item) throws Exception {
		mainMenu();
		// Counts down from item 0; mainMenu reopens the menu first.
		for (int i = 0; i < item; i++) {
			key(-2);
		}
		key(-5);
	}
}
