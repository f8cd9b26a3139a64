/*
 * Checks each main menu entry and the screens behind it by pressing keys on the shared MIDlet
 * through Phone and reading private fields by reflection. setRecord writes save records in the
 * layout the game reads, so a test can prepare a saved chapter, a finished campaign or save slots
 * before choosing an entry. playing reports whether menu music is running, which ties the options
 * and interruption tests to the sound player. Because the MIDlet outlives each test, several tests
 * first set records, gameMode or the player themselves.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.get;
import static unnamed.Phone.key;
import static unnamed.Phone.screen;
import static unnamed.Phone.waitForScreen;
import static unnamed.Phone.waitUntil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;



import org.junit.Test;

/** The menu screens, driven through the MIDlet by key presses as a player drives them. */
public class MenuTest {
	static boolean playing() {
		// A missing music player counts as silent; music counts as playing only while its player
		// is in the STARTED state.
		return GameApp.game.sound.music != null && GameApp.game.sound.music.getState() == javax.microedition.media.Player.STARTED;
	}

	/**
	 * Writes each value in order, a Boolean as one byte and anything else cast to Integer as four
	 * bytes, then replaces record id with the result. A value of any other type throws
	 * ClassCastException. For example, (16, true) gives five bytes and (1200, 3, 2) twelve.
	 */
	static void setRecord(int id, Object... values) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (Object value : values) {
			if (value instanceof Boolean) {
				out.writeBoolean((Boolean) value);
			} else {
				out.writeInt((Integer) value);
			}
		}
		GameApp.game.recordStore.setRecord(id, bytes.toByteArray(), 0, bytes.size());
	}

	@Test
	public void startGoesFromLogoThroughSoundPromptAndTitleToTheMainMenuWithMusic() throws Exception {
		Phone.mainMenu();
		assertEquals(0, Settings.currentTrack);
		waitUntil("the menu music plays", MenuTest::playing);
	}

	@Test
	public void mainMenuCyclesThroughItsEightItems() throws Exception {
		Phone.mainMenu();
		// Eight presses of -2 move through 1 to 7 and wrap back to 0 (8 % 8); one -1 from 0 wraps
		// to 7.
		for (int i = 1; i <= 8; i++) {
			key(-2);
			assertEquals(i % 8, get(screen(), "selected"));
		}
		key(-1);
		assertEquals(7, get(screen(), "selected"));
	}

	@Test
	public void mainMenuItemsOpenTheirScreens() throws Exception {
		Class[] screens = { MainMenu.class, TutorialScreen.class, CreditsScreen.class, ExitConfirmScreen.class };
		for (int i = 0; i < screens.length; i++) {
			// Items 4 to 7 open these four screens in this order.
			Phone.choose(4 + i);
			waitForScreen(screens[i]);
		}
		// With record 1 at chapter 13, a new game first shows a warning; -6 accepts it, and
		// chapter 1 starts in game mode 1.
		setRecord(1, 13, false);
		Phone.choose(0);
		waitUntil("the new game warning shows", () -> (Boolean) get(screen(), "helpShown"));
		key(-6);
		waitForScreen(BattleField.class);
		assertEquals(1, GameApp.game.view.player.chapter);
		assertEquals(1, GameApp.game.gameMode);
	}

	@Test
	public void continueAndMissionSelectExplainWhyTheyAreClosed() throws Exception {
		// The single '0' byte leaves continue closed; the message then names the reason.
		GameApp.game.recordStore.setRecord(1, "0".getBytes(), 0, 1);
		GameApp.game.view.player = new Player();
		Phone.choose(1);
		waitUntil("the notice shows", () -> (Boolean) get(screen(), "messageShown"));
		assertEquals("Нет записей", ((DialogBox) get(screen(), "dialog")).text);
		Phone.choose(3);
		waitUntil("the notice shows", () -> (Boolean) get(screen(), "messageShown"));
		assertTrue(screen() instanceof MainMenu2);
		assertEquals("Пройди кампанию!", ((DialogBox) get(screen(), "dialog")).text);
	}

	@Test
	public void continueResumesTheSavedChapter() throws Exception {
		Phone.start();
		// A saved chapter of 14 resumes as chapter 4 at step 190, the same pair mission select
		// gives for chapter 4.
		setRecord(1, 14, false);
		Phone.choose(1);
		waitForScreen(BattleField.class);
		assertEquals(4, GameApp.game.view.player.chapter);
		assertEquals(190, GameApp.game.view.player.scriptStep);
	}

	@Test
	public void moreGamesLeavesTheGame() throws Exception {
		Phone.choose(2);
		GameApp app = GameApp.game;
		// The MIDlet counts as closed once MIDletBridge holds no context for it; its screen and
		// music must be gone as well.
		waitUntil("the game closes", () -> org.microemu.MIDletBridge.getMIDletContext(app) == null);
		assertFalse((Boolean) get(app.display, "hasScreen"));
		assertNull(app.sound.music);
	}

	@Test
	public void optionsStepTheVolumeSwitchSoundAndTheMinimapAndReturn() throws Exception {
		Phone.choose(4);
		waitForScreen(MainMenu.class);
		// Five -3 presses bring the volume to 0, which also turns sound and music off. Each -4
		// then adds 20, and the first one turns both back on.
		for (int i = 0; i < 5; i++) {
			key(-3);
		}
		assertEquals(0, Settings.volume);
		assertFalse(GameApp.game.soundEnabled);
		assertFalse(playing());
		key(-4);
		assertEquals(20, Settings.volume);
		assertTrue(GameApp.game.soundEnabled);
		assertTrue(playing());
		key(-4);
		assertEquals(40, Settings.volume);
		// One step down is the minimap switch, where -4 turns it off and -3 back on.
		key(-2);
		key(-4);
		assertFalse(BattleField.showMiniMap);
		key(-3);
		assertTrue(BattleField.showMiniMap);
		key(-7);
		waitForScreen(MainMenu2.class);

		// With gameMode 1 set, -7 from screen 6 leads back to the battle instead of the main menu.
		GameApp.game.gameMode = 1;
		GameApp.game.setScreen(6);
		key(-7);
		waitUntil("the game goes on", () -> screen() == GameApp.game.battle);
	}

	@Test
	public void helpPagesThroughAllEntriesScrollsTheTextAndReturns() throws Exception {
		GameApp.game.gameMode = 0;
		Phone.choose(5);
		waitForScreen(TutorialScreen.class);
		int pages = ((String[]) get(screen(), "helpTexts")).length;
		waitUntil("the text scrolls", () -> (Integer) get(screen(), "textScroll") > 4);
		// -2 moves pageIndex forward and wraps after the last page, and -1 from 0 wraps to pages -
		// 1.
		for (int i = 1; i <= pages; i++) {
			key(-2);
			assertEquals(i % pages, get(screen(), "pageIndex"));
		}
		key(-1);
		assertEquals(pages - 1, get(screen(), "pageIndex"));
		waitUntil("the page's text is shown", () -> get(screen(), "wrappedLines") != null);
		key(-7);
		waitForScreen(MainMenu2.class);
	}

	@Test
	public void creditsScrollFasterOnAKeyAndReturn() throws Exception {
		Phone.choose(6);
		waitForScreen(CreditsScreen.class);
		waitUntil("the credits scroll", () -> (Integer) get(screen(), "scrollOffset") > 2);
		// Holding -2 raises scrollStep to 5, and releasing it brings it back to 1.
		Phone.canvas("keyPressed", -2);
		waitUntil("they scroll faster", () -> (Integer) get(screen(), "scrollStep") == 5);
		Phone.canvas("keyReleased", -2);
		waitUntil("back to normal", () -> (Integer) get(screen(), "scrollStep") == 1);
		key(-7);
		waitForScreen(MainMenu2.class);
	}

	@Test
	public void exitAsksAndQuitsOnYes() throws Exception {
		Phone.choose(7);
		waitForScreen(ExitConfirmScreen.class);
		// -7 cancels back to the menu; -6 quits at once, with the display screen cleared and the
		// context gone.
		key(-7);
		waitForScreen(MainMenu2.class);
		Phone.choose(7);
		waitForScreen(ExitConfirmScreen.class);
		key(-6);
		assertFalse((Boolean) get(GameApp.game.display, "hasScreen"));
		assertNull(org.microemu.MIDletBridge.getMIDletContext(GameApp.game));
	}

	@Test
	public void missionSelectStartsTheChosenChapterOnceTheCampaignIsDone() throws Exception {
		Phone.start();
		setRecord(1, 16, true);
		Phone.choose(3);
		waitForScreen(MissionMenu.class);
		// Two -4 presses, one -3 and one more -4 move a net two steps, landing on chapter 4 at
		// step 190.
		key(-4);
		key(-4);
		key(-3);
		key(-4);
		key(-6);
		waitForScreen(BattleField.class);
		assertEquals(4, GameApp.game.view.player.chapter);
		assertEquals(190, GameApp.game.view.player.scriptStep);
	}

	@Test
	public void anInterruptionAsksForAKeyAndResumesTheMusic() throws Exception {
		Phone.mainMenu();
		// Sound is forced on with a nonzero volume, so that track 0 really plays before
		// hideNotify.
		GameApp.game.soundEnabled = true;
		Settings.volume = 60;
		GameApp.game.sound.play(0);
		Phone.canvas("hideNotify");
		assertTrue((Boolean) get(GameApp.game.display, "showingPrompt"));
		assertFalse(playing());
		Thread.sleep(1500);
		Phone.canvas("showNotify");
		// After the key press the old player must be CLOSED while music plays, so resuming
		// replaces the player rather than restarting the old one.
		javax.microedition.media.Player before = GameApp.game.sound.music;
		key(-5);
		assertFalse((Boolean) get(GameApp.game.display, "showingPrompt"));
		assertTrue(playing());
		assertEquals(javax.microedition.media.Player.CLOSED, before.getState());
		Phone.choose(5);
		waitForScreen(TutorialScreen.class);
	}

	@Test
	public void saveSlotsReadTheirRecords() throws Exception {
		Phone.start();
		// Record 2 gets three ints (1200, 3, 2) and record 3 a single '0' byte, so screen 10 marks
		// only slot 2 as saved. Picking that entry loads level 3 with 2 lives.
		setRecord(2, 1200, 3, 2);
		GameApp.game.recordStore.setRecord(3, "0".getBytes(), 0, 1);
		GameApp.game.setScreen(10);
		assertTrue(GameApp.game.record2Saved);
		assertFalse(GameApp.game.record3Saved);
		key(-2);
		key(-5);
		waitForScreen(BattleField.class);
		assertEquals(3, get(GameApp.game.view, "level"));
		assertEquals(2, get(GameApp.game.view, "lives"));
	}
}
