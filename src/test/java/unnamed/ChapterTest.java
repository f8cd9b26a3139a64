/*
 * Drives each chapter of the game from start to stats page through the Bot and Phone helpers. A
 * test loads a chapter, then alternates reach, which waits for a script step, with path, which
 * walks the hero along waypoint pairs, plus charge, shell, aim or map calls where the chapter
 * needs them. The chapter 1 and chapter 6 tests go past the stats page and read save record 1 back
 * to check the chapter and the campaign flag. All tests share one running MIDlet, and the @After
 * hook calls Bot.resume after each of them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Bot.aim;
import static unnamed.Bot.battle;
import static unnamed.Bot.charge;
import static unnamed.Bot.map;
import static unnamed.Bot.path;
import static unnamed.Bot.player;
import static unnamed.Bot.reach;
import static unnamed.Bot.shell;
import static unnamed.Bot.stats;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.After;
import org.junit.Test;

/** Each chapter played from its first step to its stats page, as a player plays it. */
public class ChapterTest {
	@After
	public void resume() throws Exception {
		Bot.resume();
	}

	/** Chooses the chapter (speed 3..6) in the mission select of a finished campaign. */
	static void start(int speed) throws Exception {
		Phone.start();
		// Record 1 is written as an int and then a boolean, the layout assertRecord reads back; 16
		// and true mark a finished campaign, and mission select (item 3) opens only with that.
		MenuTest.setRecord(1, 16, true);
		Phone.choose(3);
		Phone.waitForScreen(MissionMenu.class);
		// The loop presses -4 speed - 2 times: for speed 4 it runs for i = 1 and 2, the same net
		// two steps the mission select test in MenuTest takes to land on chapter 4.
		for (int i = 1; i < speed - 1; i++) {
			Phone.key(-4);
		}
		Phone.key(-6);
		Phone.waitForScreen(BattleField.class);
		Bot.hold();
		assertEquals(speed, player().chapter);
	}

	/** Into a bunker by its back door (the path's end), clears it and comes out. */
	static void bunker(int... path) throws Exception {
		// Arguments come in x, y pairs, so an odd count would index past the end. The walk stops
		// as soon as player().chapter leaves 1, which is how entering the bunker shows; the rest
		// of the path is then skipped.
		for (int i = 0; i < path.length && player().chapter == 1; i += 2) {
			Bot.go(path[i], path[i + 1]);
		}
		Bot.until("the bunker", 300, () -> player().chapter == 2 && Bot.inControl());
		Bot.hunt();
		// The first wait wants chapter 2 with control back and the second wants chapter 1 again,
		// so a bunker counts as cleared only once the hero is outside.
		Bot.until("the way out", 300, () -> player().chapter == 1 && Bot.inControl());
	}

	@Test
	public void chapter1TheBeachTheGunTowerTheBunkersAndTheCoastGuns() throws Exception {
		// firstFight hands over the paid fight at step 120 on the first map, so this chapter does
		// not go through start().
		GameTest.firstFight();
		Bot.hold();
		path(141, 1600, 141, 1450, 141, 1300, 200, 1200, 300, 1250);
		Bot.hunt();
		reach(123);
		path(416, 1118, 132, 1085);
		Bot.press(-3);
		reach(125);
		Bot.press(49);
		reach(126);
		path(440, -1, -1, 945, 360, -1);
		// The crossing waits for the battle's tick field to read exactly 30; any other value keeps
		// the hero where it is.
		Bot.until("a pause in the bursts", 100, () -> (Integer) Phone.get(battle(), "tick") == 30);
		path(226, -1);
		Bot.press(48);
		reach(129);
		path(305, 872, -1, 960, 209, 960);
		reach(130);
		Bot.press(48);
		reach(134);
		// Each round holds -5 for six frames and then releases it, until the script step reaches
		// 140.
		while (Bot.step() < 140) {
			Bot.control();
			Bot.down(-5);
			Bot.frames(6);
			Bot.up(-5);
			Bot.frame();
		}
		reach(140);
		Bot.press(48);
		reach(143);
		// The three bunkers are cleared in turn, each entered by the last pair of its path.
		bunker(120, 710, 158, 624, 216, -1);
		path(216, 517, 420, 517);
		bunker(396, 360, 432, -1);
		path(423, 136);
		bunker(-1, 72, 336, -1);
		reach(144);
		path(48, 36);
		reach(149);
		path(96, 300, 196, 160, -1, 100, 132, -1);
		map(3);
		path(160, 600, 66, 60, 864, -1);
		map(4);
		reach(155);
		path(500, -1, -1, 192, 588, -1);
		charge();
		path(876, -1);
		charge();
		path(1119, 268, 1092, 408);
		charge();
		stats();

		// Key 53 leaves the stats page. Chapter 3 should then load at step 160, with record 1
		// holding 13 and the campaign not done.
		Bot.press(53);
		Bot.until("chapter 3 loads", 100, () -> GameApp.game.view.loadPercent >= 100);
		assertEquals(3, player().chapter);
		assertEquals(160, player().scriptStep);
		assertRecord(13, false);
	}

	/**
	 * Reads the first five bytes of record 1, a four-byte int and then one boolean byte, in the
	 * layout MenuTest.setRecord writes. Any later bytes are ignored.
	 */
	static void assertRecord(int chapter, boolean campaignDone) throws Exception {
		DataInputStream record = new DataInputStream(new ByteArrayInputStream(GameApp.game.recordStore.getRecord(1)));
		assertEquals(chapter, record.readInt());
		assertEquals(campaignDone, record.readBoolean());
	}

	@Test
	public void chapter3TheBridgeTheAirfieldAndTheStaffHouse() throws Exception {
		// Chapters 3 to 5 begin through mission select, from a finished-campaign record.
		start(3);
		reach(164);
		path(528, 470, 540, 370);
		reach(165);
		path(540, 216, 72, 216, 72, 5);
		map(1);
		reach(167);
		path(336, 432, 336, 180, 120, 180, 120, 40, 168, 40, 168, 5);
		map(2);
		reach(169);
		path(144, 700);
		charge();
		path(384, 700, 384, 630);
		charge();
		path(456, 630, 456, 360, 408, 360);
		charge();
		reach(170);
		path(480, 360, 480, 120, 280, 120);
		map(3);
		reach(172);
		path(360, 160, 120, 160, 120, 5);
		map(4);
		reach(174);
		path(240, 670, 300, 670, 300, 325, 72, 325, 72, 120, 120, 120);
		reach(175);
		path(72, 120, 72, 325, 300, 325, 300, 680, 240, 680);
		map(3);
		reach(177);
		path(120, 160, 360, 160, 360, 450);
		map(2);
		reach(179);
		path(48, 120, 48, 48);
		stats();
	}

	@Test
	public void chapter4TheTankBreaksThroughTheGunsAndTheTanks() throws Exception {
		start(4);
		reach(193);
		path(360, 1100, 330, 1100);
		aim(6);
		shell(4);
		path(534, 1100, 534, 1038);
		aim(0);
		shell(3);
		path(156, 1038, 156, 366, 126, 366);
		shell(2);
		path(462, 366, 462, 294);
		shell(1);
		path(654, 294, 654, 270);
		shell(0);
		reach(194);
		path(600, 270, 600, 40);
		map(1);
		reach(196);
		path(600, 1254, 174, 1254);
		shell(3);
		path(486, 1254, 486, 990);
		shell(2);
		path(198, 990, 198, 702);
		shell(1);
		path(198, 780, 534, 780, 534, 390);
		shell(0);
		reach(197);
		path(600, 390, 600, 40);
		stats();
	}

	@Test
	public void chapter5TheTankTakesTheTownsGuns() throws Exception {
		start(5);
		reach(203);
		path(126, 792, 126, 750);
		shell(3);
		path(582, 750, 582, 678);
		shell(2);
		path(294, 678, 294, 486);
		shell(1);
		path(420, 486, 420, 330, 100, 330, 100, 198, 606, 198);
		shell(0);
		reach(204);
		path(10, 198);
		map(1);
		reach(206);
		path(120, 726, 102, 726);
		shell(2);
		path(102, 774, 560, 774, 560, 674);
		aim(6);
		shell(3);
		path(560, 438, 270, 438);
		aim(0);
		shell(0);
		path(606, 438, 606, 510);
		shell(1);
		reach(207);
		path(456, 510, 456, 192);
		stats();
	}

	@Test
	public void chapter6BerlinTheYardsChargesAndTheStaffEndTheCampaign() throws Exception {
		// Chapter 6 is reached through item 1 with record 1 at 16 and the campaign not yet done,
		// not through mission select.
		Phone.start();
		MenuTest.setRecord(1, 16, false);
		Phone.choose(1);
		Phone.waitForScreen(BattleField.class);
		Bot.hold();
		reach(213);
		path(600, 792, 600, 445, 84, 445, 84, 230, 360, 230, 360, 5);
		map(1);
		reach(215);
		path(216, 600, 528, 600);
		charge();
		path(672, 600);
		charge();
		path(96, 600, 96, 408);
		charge();
		path(96, 288, 72, 288);
		charge();
		path(144, 288);
		charge();
		reach(216);
		path(360, 288, 360, 140);
		map(2);
		reach(218);
		Bot.hunt();
		stats();

		Bot.press(53);
		// The wait limit here is 3000, against 100 or 300 elsewhere, because the ending plays
		// before the main menu comes back.
		Bot.until("the ending and the main menu", 3000, () -> Phone.screen() instanceof MainMenu2);
		assertTrue(player().campaignDone);
		// The finished campaign must also be saved: record 1 reads 16 and true.
		assertRecord(16, true);
		Bot.resume();
		// With the done flag now set, item 3 must open mission select.
		Phone.choose(3);
		Phone.waitForScreen(MissionMenu.class);
	}
}
