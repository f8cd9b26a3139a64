/*
 * The MIDlet: startApp runs once, since the static game field makes a later call return at once.
 * It opens the "ww2" record store, then builds the sound, view, battle field and canvas, shows
 * screen 0 and starts the canvas's thread. Later screen changes go through setScreen, which loads
 * the view's stage and then builds the screen for the id.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import J2ME.GameCanvas;
import J2ME.GameScreen;

/** The MIDlet: holds the canvas, the view, the game screen, the sound and the records, and switches screens. */
public final class GameApp extends MIDlet {
	public static GameApp game;
	public GameCanvas display;
	public GameView view;
	public BattleField battle;
	public PurchaseMenu menu;
	public Settings sound;
	public boolean soundEnabled;
	// save slots 1..3 hold a saved game
	public boolean record1Saved;
	public boolean record2Saved;
	public boolean record3Saved;
	public int gameMode;
	public RecordStore recordStore;
	public Random random = new Random();

	protected final void startApp() {
		if (game != null) {
			return;
		}
		game = this;
		try {
			recordStore = RecordStore.openRecordStore("ww2", true);
			// Record ids start at 1, so four records ensure that save slots 1..3 exist; each new
			// record holds "0", meaning empty.
			while (recordStore.getNumRecords() < 4) {
				recordStore.addRecord("0".getBytes(), 0, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sound = Settings.create();
		view = new GameView();
		battle = new BattleField();
		display = new GameCanvas();
		Display.getDisplay(this).setCurrent(display);
		// setScreen uses view and display, so it must come after both are built.
		setScreen(0);
		new Thread(display).start();
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
		sound.stopMusic();
	}

	public final void setScreen(int id) {
		GameScreen screen = null;
		// the game goes on when it comes back from its help, options or purchase screen
		if (id == 7 && view.stage != 4 && view.stage != 6 && view.stage != 12) {
			battle = new BattleField();
		}
		// The stage test above reads view.stage before this call replaces it, so it sees the
		// screen being left.
		view.loadStage(id);
		switch (id) {
		case 0:
			screen = new SplashScreen();
			break;
		case 1:
			screen = new SoundPromptScreen();
			break;
		case 2:
			screen = new SplashScreen2();
			break;
		case 3:
			screen = new MainMenu2();
			break;
		case 4:
			screen = new TutorialScreen();
			break;
		case 5:
			screen = new CreditsScreen();
			break;
		case 6:
			screen = new MainMenu();
			break;
		case 7:
			screen = battle;
			break;
		case 9:
			screen = new ExitConfirmScreen();
			break;
		case 10:
			record1Saved = hasRecord(1);
			record2Saved = hasRecord(2);
			record3Saved = hasRecord(3);
			screen = new MenuScreen();
			break;
		case 11:
			screen = new MissionMenu();
			break;
		case 12:
			screen = menu = new PurchaseMenu();
			break;
		}
		display.setScreen(screen);
	}

	private boolean hasRecord(int id) {
		try {
			// A slot reading "0" is empty; a read that fails also counts as empty.
			return !new String(recordStore.getRecord(id)).equals("0");
		} catch (Exception e) {
			return false;
		}
	}
}
