/*
 * Drives the purchase menu with simulated key presses and checks what happens for each payment
 * answer from Trail. Trail.answer is static, so each test can set it and the @After method resets
 * it to 2 afterwards. purchases() starts the phone, switches to screen 12 and returns the game's
 * menu. waitForState polls the menu's private state byte through get. The tests cover browsing
 * with an unpaid order, a paid order saved to record 4 and read back by screen 3, and resurrection
 * after dying in the first fight.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.get;
import static unnamed.Phone.key;
import static unnamed.Phone.screen;
import static unnamed.Phone.waitUntil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** The purchase screen, paying through the SMS billing stand-in. */
public class PurchaseTest {
	@After
	public void unpaid() {
		// Without this reset, a test that set answer to 0 would make payments succeed in the tests
		// that run after it.
		Trail.answer = 2;
	}

	static PurchaseMenu purchases() throws Exception {
		Phone.start();
		GameApp.game.setScreen(12);
		return GameApp.game.menu;
	}

	static void waitForState(PurchaseMenu menu, int state) throws Exception {
		// The field is read as a boxed Byte, and the comparison unboxes it before comparing with
		// the int state.
		waitUntil("purchase state " + state, () -> (Byte) get(menu, "state") == state);
	}

	@Test
	public void theListShowsTheOrderAndAnUnpaidOrderComesBackUnpaid() throws Exception {
		PurchaseMenu menu = purchases();
		assertEquals(2, menu.selectedItem);
		key(-2);
		key(-2);
		key(-2);
		assertEquals(4, menu.selectedItem);
		key(-1);
		assertEquals(3, menu.selectedItem);
		key(-5);
		assertEquals(1, menu.subMode);
		// The order text is filled in after the key press, so the test waits for messageLines to
		// be non-null before reading its first line.
		waitUntil("the order text shows", () -> get(menu, "messageLines") != null);
		assertTrue(((String) ((Vector) get(menu, "messageLines")).elementAt(0)).startsWith("Внимание! Ты заказал: Гранаты"));
		key(-5);
		waitForState(menu, 27);
		assertFalse(GameApp.game.view.finished);
		key(-7);
		waitUntil("back in the game", () -> screen() == GameApp.game.battle);
	}

	@Test
	public void aPaidOrderSetsItsFlagAndIsSavedInRecordFour() throws Exception {
		PurchaseMenu menu = purchases();
		// Clearing active and slot 2 first means the later assertions pass only if the paid order
		// sets them (slot 2 goes from 0 to 2).
		GameApp.game.view.active = false;
		GameApp.game.view.slotCounts[2] = 0;
		Trail.answer = 0;
		key(-5);
		key(-5);
		waitForState(menu, 30);
		assertTrue(GameApp.game.view.active);

		// Record 4 is expected to hold ten ints matching slotCounts, then the visible flag, then a
		// boolean that must be true.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(GameApp.game.recordStore.getRecord(4)));
		for (int i = 0; i < 10; i++) {
			assertEquals(GameApp.game.view.slotCounts[i], in.readInt());
		}
		assertEquals(2, GameApp.game.view.slotCounts[2]);
		assertEquals(GameApp.game.view.visible, in.readBoolean());
		assertTrue(in.readBoolean());

		GameApp.game.view.active = false;
		// active is cleared again, so it is true here only if opening screen 3 reloads the saved
		// purchases.
		GameApp.game.setScreen(3);
		assertTrue("the main menu reads the purchases back", GameApp.game.view.active);
	}

	@Test
	public void anUnpaidResurrectionLeavesForTheMenu() throws Exception {
		BattleField battle = GameTest.firstFight();
		Trail.answer = 2;
		GameTest.dieInBattle(battle);
		key(-6);
		Phone.waitForScreen(PurchaseMenu.class);
		PurchaseMenu menu = GameApp.game.menu;
		// Reaching the menu this way preselects item 1 in subMode 1, so one confirm key places the
		// order.
		assertEquals(1, menu.selectedItem);
		assertEquals(1, menu.subMode);
		key(-5);
		waitForState(menu, 27);
		key(-7);
		Phone.waitForScreen(MainMenu2.class);
	}

	@Test
	public void aPaidResurrectionRevivesTheHeroWithFullHealthAndAmmo() throws Exception {
		BattleField battle = GameTest.firstFight();
		GameTest.dieInBattle(battle);
		key(-6);
		Phone.waitForScreen(PurchaseMenu.class);
		PurchaseMenu menu = GameApp.game.menu;
		key(-5);
		waitForState(menu, 30);
		Player player = battle.player;
		assertEquals(player.healthCap, player.health);
		assertEquals(player.armourCap, player.armour);
		assertEquals(1, battle.playerY);
		assertFalse(battle.actors[0].dead);
		assertFalse(GameApp.game.view.transitionDone);
		key(-7);
		// Both conditions are needed: the battle screen is shown and its phase has returned to 1.
		waitUntil("the game goes on", () -> screen() == battle && battle.phase == 1);
		assertEquals(0, battle.actors[0].state);
	}
}
