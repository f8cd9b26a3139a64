package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.get;
import static unnamed.Phone.key;
import static unnamed.Phone.screen;
import static unnamed.Phone.waitForScreen;
import static unnamed.Phone.waitUntil;

import org.junit.After;
import org.junit.Test;

/** The game screen: a chapter played from the main menu as a player plays it. */
public class GameTest {
	@After
	public void unpaid() {
		Trail.answer = 2;
	}

	/** A new game from the main menu. */
	static BattleField newGame() throws Exception {
		Phone.start();
		GameApp.game.recordStore.setRecord(1, "0".getBytes(), 0, 1);
		GameApp.game.view.visible = false;
		Phone.choose(0);
		waitForScreen(BattleField.class);
		return GameApp.game.battle;
	}

	@Test
	public void aNewGamePlaysTheBootCampUpToTheTrialGateWhichSendsAnUnpaidPlayerToTheMenu() throws Exception {
		BattleField battle = newGame();
		waitUntil("the chapter loads", () -> GameApp.game.view.loadPercent >= 100);
		assertEquals(1, battle.player.speed);
		Phone.playUntil("the date caption", () -> battle.phase == 6);
		Phone.playUntil("the purchase gate", () -> screen() instanceof PurchaseMenu);
		assertEquals(113, battle.player.maxHealth);
		assertEquals(4, battle.dialog.dialogId);
		PurchaseMenu menu = GameApp.game.menu;
		assertEquals(0, menu.selectedItem);
		assertEquals(1, menu.subMode);
		key(-5);
		waitUntil("not paid", () -> (Byte) get(menu, "state") == 27);
		key(-7);
		waitForScreen(MainMenu2.class);
		assertTrue(!GameApp.game.view.visible);
	}
}
