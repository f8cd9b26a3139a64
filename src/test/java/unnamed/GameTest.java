/*
 * Plays the opening of the game from the main menu. newGame clears save records 1 and 4 and the
 * view's player before choosing a new game. firstFight builds on it: it pays at the purchase gate
 * and plays on to the first fight at step 120. The tests then check the unpaid trial gate,
 * movement and fire, the pause menu and the game over prompt. Trail.answer decides how the gate
 * answers: firstFight sets it to 0, and the @After hook puts back 2, the value the unpaid-gate
 * test relies on.
 */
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
		// Each of these records gets a single '0' byte, the same content MenuTest writes to record
		// 1 when it finds continue closed. The player and the first slot count are reset as well,
		// so the new game does not take over an earlier test's state.
		GameApp.game.recordStore.setRecord(1, "0".getBytes(), 0, 1);
		GameApp.game.recordStore.setRecord(4, "0".getBytes(), 0, 1);
		// visible starts false. firstFight waits for it to turn true after paying, and the unpaid
		// test checks that it is still false.
		GameApp.game.view.visible = false;
		GameApp.game.view.slotCounts[0] = 0;
		GameApp.game.view.player = new Player();
		Phone.choose(0);
		waitForScreen(BattleField.class);
		return GameApp.game.battle;
	}

	/** Pays at the trial gate (the stand-in set to paid) and plays on to the first fight, step 120 on map1-1. */
	static BattleField firstFight() throws Exception {
		BattleField battle = newGame();
		Trail.answer = 0;
		Phone.playUntil("the purchase gate", () -> screen() instanceof PurchaseMenu);
		PurchaseMenu menu = GameApp.game.menu;
		key(-5);
		waitUntil("the first payment", () -> (Byte) get(menu, "state") == 30);
		key(-6);
		waitUntil("the gate opens", () -> GameApp.game.view.visible);
		key(-7);
		waitUntil("back in the game", () -> screen() == battle);
		// Reaching step 120 is not enough: phase must be 1 and the curtain must have stopped, so
		// the fight can take input.
		Phone.playUntil("the first fight",
				() -> battle.player.scriptStep == 120 && battle.phase == 1 && !(Boolean) get(battle, "curtainMoving"));
		return battle;
	}

	/** The enemies shoot the hero down; the game over asks "Продолжить?". */
	static void dieInBattle(BattleField battle) throws Exception {
		GameBase hero = battle.actors[0];
		Enemy enemy = (Enemy) battle.enemies.elementAt(1);
		// With 1 health and no armour, a single hit kills.
		battle.player.health = 1;
		battle.player.armour = 0;
		// Each poll moves the hero 50 px below enemy 1 and puts the camera 120 and 160 px up-left
		// of it, the middle of the 240 by 320 screen. This goes on until health reaches 0; the
		// wait then lasts until the view's transition has finished.
		waitUntil("the hero falls", () -> {
			if (battle.player.health > 0) {
				hero.x = enemy.posX;
				hero.y = enemy.posY + 50;
				battle.player.cameraX = hero.x - 120;
				battle.player.cameraY = hero.y - 160;
			}
			return GameApp.game.view.transitionDone && !GameApp.game.view.transitioning;
		});
	}

	@Test
	public void aNewGamePlaysTheBootCampUpToTheTrialGateWhichSendsAnUnpaidPlayerToTheMenu() throws Exception {
		BattleField battle = newGame();
		waitUntil("the chapter loads", () -> GameApp.game.view.loadPercent >= 100);
		assertEquals(1, battle.player.chapter);
		Phone.playUntil("the date caption", () -> battle.phase == 6);
		Phone.playUntil("the purchase gate", () -> screen() instanceof PurchaseMenu);
		// The gate opens at script step 113, over dialog 4.
		assertEquals(113, battle.player.scriptStep);
		assertEquals(4, ((DialogBox) get(battle, "dialog")).dialogId);
		PurchaseMenu menu = GameApp.game.menu;
		assertEquals(0, menu.selectedItem);
		assertEquals(1, menu.subMode);
		// Without answer 0 the gate's state reaches 27, and -7 leads back to MainMenu2.
		key(-5);
		waitUntil("not paid", () -> (Byte) get(menu, "state") == 27);
		key(-7);
		waitForScreen(MainMenu2.class);
		assertTrue(!GameApp.game.view.visible);
	}

	@Test
	public void theHeroMovesFiresSwitchesWeaponsAndTheEnemiesFightBack() throws Exception {
		BattleField battle = firstFight();
		GameBase hero = battle.actors[0];
		Player player = battle.player;
		int y = hero.y;
		Phone.canvas("keyPressed", -1);
		// Holding -1 must move the hero more than 10 px up.
		waitUntil("the hero walks up", () -> hero.y < y - 10);
		Phone.canvas("keyReleased", -1);
		int rounds = player.clipRounds[0];
		Phone.canvas("keyPressed", -5);
		waitUntil("the hero fires", () -> player.clipRounds[0] < rounds);
		Phone.canvas("keyReleased", -5);
		// Key 51 must switch straight to weapon 1.
		key(51);
		assertEquals(1, player.weaponIndex);
		int health = player.health;
		Enemy enemy = (Enemy) battle.enemies.elementAt(1);
		// The hero is put back in front of the enemy on every poll, so its moving away cannot
		// stall the wait.
		waitUntil("the enemies fire back", () -> {
			hero.x = enemy.posX;
			hero.y = enemy.posY + 50;
			player.cameraX = hero.x - 120;
			player.cameraY = hero.y - 160;
			return player.health < health;
		});
	}

	@Test
	public void thePauseMenuOffersItsItemsAndLeavesForTheMenuOnlyOnYes() throws Exception {
		BattleField battle = firstFight();
		// -6 opens the pause menu (phase 2), and -5 on its first item resumes play (phase 1).
		key(-6);
		assertEquals(2, battle.phase);
		key(-5);
		waitUntil("play goes on", () -> battle.phase == 1);

		key(-6);
		// One step down, the second item opens the tasks page (phase 7), and -7 returns to the
		// pause menu.
		key(-2);
		key(-5);
		waitUntil("the tasks page", () -> battle.phase == 7);
		key(-7);
		waitUntil("back in the pause menu", () -> battle.phase == 2);

		Class[] screens = { MainMenu.class, TutorialScreen.class };
		// No key reopens the pause menu between rounds, so its selection carries over and each -2
		// moves one item further down.
		for (int i = 0; i < screens.length; i++) {
			key(-2);
			key(-5);
			waitForScreen(screens[i]);
			key(-7);
			waitUntil("back in the game", () -> screen() == battle);
		}

		key(-2);
		key(-5);
		waitUntil("Подтверждаешь?", () -> (Boolean) get(battle, "confirmingQuit"));
		// On the quit prompt -7 keeps the game, and -6 confirms and leaves for MainMenu2.
		key(-7);
		assertTrue(screen() == battle);
		key(-5);
		waitUntil("Подтверждаешь?", () -> (Boolean) get(battle, "confirmingQuit"));
		key(-6);
		waitForScreen(MainMenu2.class);
	}

	@Test
	public void theGameOverPromptLeavesForTheMenuOnNo() throws Exception {
		BattleField battle = firstFight();
		dieInBattle(battle);
		key(-7);
		waitForScreen(MainMenu2.class);
	}
}
