package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import J2ME.GameCanvas;

/**
 * Plays the game screen as a player does, frame by frame in the test's thread: the canvas's own loop is held, and
 * each frame is the screen's update and paint. Walks the hero (or drives the tank) along straight legs, fires at
 * the enemies in sight, presses through dialogs and texts.
 */
final class Bot {
	static Graphics graphics;

	/** Holds the canvas's loop; the test's thread runs the frames. */
	static void hold() throws Exception {
		// Clears GameCanvas's private running flag. The sleep gives the canvas thread time to
		// leave its current frame.
		running().setBoolean(GameApp.game.display, false);
		Thread.sleep(200);
		// A 240x320 offscreen target, the same size nearest() uses for on screen.
		graphics = Image.createImage(240, 320).getGraphics();
	}

	/** Gives the frames back to the canvas's loop. */
	static void resume() throws Exception {
		// Skipped while the loop still runs, so a second loop thread is never started.
		if (GameApp.game == null || running().getBoolean(GameApp.game.display)) {
			return;
		}
		running().setBoolean(GameApp.game.display, true);
		new Thread(GameApp.game.display).start();
	}

	private static Field running() throws Exception {
		Field running = GameCanvas.class.getDeclaredField("running");
		running.setAccessible(true);
		return running;
	}

	static BattleField battle() {
		return GameApp.game.battle;
	}

	static Player player() {
		return GameApp.game.view.player;
	}

	static int step() {
		return player().scriptStep;
	}

	/** The map: chapter (or bunker) and part. */
	static int place() {
		// chapter * 10 + map: chapter 3, map 2 gives 32. This assumes map < 10.
		return player().chapter * 10 + player().map;
	}

	/** The hero, or the tank in the tank chapters. */
	static GameBase actor() {
		return battle().actors == null ? null : battle().actors[player().actorIndex];
	}

	static void frame() throws Exception {
		Phone.screen().update();
		// paint is protected, so it is called through reflection.
		Method paint = GameCanvas.class.getDeclaredMethod("paint", Graphics.class);
		paint.setAccessible(true);
		// The clip is reset every frame, since paint may narrow it.
		graphics.setClip(0, 0, 240, 320);
		paint.invoke(GameApp.game.display, graphics);
		// Fails at the first frame in play (phase 1) with the hero at 0 health.
		if (Phone.screen() == battle() && battle().phase == 1 && player().health <= 0) {
			fail("the hero fell at step " + step() + " at " + actor().x + "," + actor().y);
		}
	}

	static void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	static void down(int key) throws Exception {
		Phone.canvas("keyPressed", key);
	}

	static void up(int key) throws Exception {
		Phone.canvas("keyReleased", key);
	}

	static void press(int key) throws Exception {
		down(key);
		frame();
		up(key);
		frame();
	}

	/** Plays frames until the condition holds, pressing on through loading, texts, captions and dialogs. */
	static void until(String what, int max, Phone.Condition condition) throws Exception {
		for (int i = 0; i < max; i++) {
			if (condition.holds()) {
				return;
			}
			// Every 4th frame, a screen that waits for a key gets the fire key (-5) pressed and
			// released.
			if (i % 4 == 0 && Phone.waitsForKey()) {
				down(-5);
				up(-5);
			}
			frame();
		}
		fail("no " + what + " in " + max + " frames: step " + step() + " phase " + battle().phase + " map "
				+ player().chapter + "-" + player().map + (actor() != null ? " at " + actor().x + "," + actor().y : ""));
	}

	static boolean inControl() throws Exception {
		return battle().phase == 1 && !(Boolean) Phone.get(battle(), "curtainMoving") && !GameApp.game.view.transitioning;
	}

	static void control() throws Exception {
		// The stats page (phase 8) also ends the wait, as no control follows it.
		until("control", 3000, () -> inControl() || battle().phase == 8);
	}

	/** Plays on to the script step, in control. */
	static void reach(int step) throws Exception {
		until("step " + step, 6000, () -> step() >= step && inControl());
	}

	/** The map (player.map) of the chapter, in control. */
	static void map(int direction) throws Exception {
		until("map " + direction, 3000, () -> player().map == direction && inControl());
	}

	static int alive() {
		int n = 0;
		for (int i = 0; i < battle().enemies.size(); i++) {
			Enemy enemy = (Enemy) battle().enemies.elementAt(i);
			n += enemy.dead || enemy.health <= 0 ? 0 : 1;
		}
		return n;
	}

	/** The nearest living enemy within range of the hero, on screen or anywhere on the map. */
	static Enemy nearest(int range, boolean onScreen) {
		GameBase hero = actor();
		Enemy best = null;
		for (int i = 0; i < battle().enemies.size(); i++) {
			Enemy enemy = (Enemy) battle().enemies.elementAt(i);
			int x = enemy.posX - player().cameraX;
			int y = enemy.posY - player().cameraY;
			// Distance on the grid (|dx| + |dy|). range shrinks to the best so far, so the first
			// of equals wins.
			int d = Math.abs(enemy.posX - hero.x) + Math.abs(enemy.posY - hero.y);
			// Compares with the camera only; the shake offset is ignored.
			if (!enemy.dead && enemy.health > 0 && (!onScreen || x > 0 && x < 240 && y > 0 && y < 320) && d < range) {
				best = enemy;
				range = d;
			}
		}
		return best;
	}

	/**
	 * Walks (the tank drives) one axis until the coordinate, a wall, or the script's step or map changes from the
	 * ones given; the soldier fights on the way.
	 */
	static void leg(boolean vertical, int target, int step, int map) throws Exception {
		int last = Integer.MIN_VALUE, stuck = 0;
		for (int i = 0; i < 3000; i++) {
			// The leg ends as soon as the script, the map or the phase moves on.
			if (step() != step || place() != map || battle().phase == 8) {
				return;
			}
			control();
			// Only the soldier (actor 0) stops to fight; the tank keeps driving.
			if (player().actorIndex == 0 && nearest(220, true) != null) {
				fight(220);
				continue;
			}
			int now = vertical ? actor().y : actor().x;
			// Done within 2 px, or after 13 frames in a row without moving (a wall).
			if (Math.abs(target - now) <= 2 || now == last && ++stuck > 12) {
				return;
			} else if (now != last) {
				stuck = 0;
			}
			last = now;
			// -1 up, -2 down, -3 left, -4 right.
			int key = vertical ? (target < now ? -1 : -2) : (target < now ? -3 : -4);
			// Held for one frame per loop, so the hero moves in single steps.
			down(key);
			frame();
			up(key);
		}
	}

	/**
	 * Goes to the spot by straight legs (the soldier fights on the way); fails if walls keep it off. A coordinate
	 * below 0 is the one the hero has.
	 */
	static void go(int x, int y) throws Exception {
		int step = step(), map = place();
		x = x < 0 ? actor().x : x;
		y = y < 0 ? actor().y : y;
		// Each round swaps the order of the axes to get round walls, up to 6 rounds.
		for (int round = 0; round < 6; round++) {
			boolean xFirst = round % 2 == 0;
			leg(!xFirst, xFirst ? x : y, step, map);
			leg(xFirst, xFirst ? y : x, step, map);
			// The spot counts as reached within 3 px on both axes.
			if (step() != step || place() != map || battle().phase == 8
					|| Math.abs(actor().x - x) <= 3 && Math.abs(actor().y - y) <= 3) {
				return;
			}
		}
		fail("stuck at " + actor().x + "," + actor().y + " going to " + x + "," + y + " at step " + step());
	}

	static void path(int... xy) throws Exception {
		for (int i = 0; i < xy.length; i += 2) {
			// Takes (x, y) pairs; an odd count throws on the last x.
			go(xy[i], xy[i + 1]);
		}
	}

	/**
	 * The soldier fights the enemies in sight: lines up with the nearest on the other axis (shots fly straight),
	 * faces it and fires bursts; an empty weapon is changed for the next.
	 */
	static void fight(int range) throws Exception {
		int step = step();
		for (int n = 0; n < 60 && step() == step && battle().phase != 8; n++) {
			control();
			Enemy enemy = nearest(range, true);
			if (enemy == null) {
				return;
			}
			GameBase hero = actor();
			// An empty clip, or weapon 2, makes it switch weapon with key 51 first.
			if (player().clipRounds[player().weaponIndex] <= 0 || player().weaponIndex == 2) {
				press(51);
				continue;
			}
			int dx = enemy.posX - hero.x;
			int dy = enemy.posY - hero.y;
			boolean vertical = Math.abs(dy) > Math.abs(dx);
			// The gap on the other axis still to close before firing. It uses fixed pixel offsets
			// that depend on the enemy's side.
			int off = vertical ? enemy.posX - (dy < 0 ? 5 : -2) - hero.x : enemy.posY + 3 - hero.y;
			// After 30 tries it stops lining up and fires from where it stands.
			if (Math.abs(off) > 4 && n < 30) {
				int key = vertical ? (off > 0 ? -4 : -3) : (off > 0 ? -2 : -1);
				int before = vertical ? hero.x : hero.y;
				// Holds the key for up to 20 frames, until within 2 px of the gap.
				for (int i = 0; i < 20 && Math.abs(off - ((vertical ? hero.x : hero.y) - before)) > 2; i++) {
					down(key);
					frame();
				}
				up(key);
				frame();
				// If it moved, it measures again. If it was blocked, it fires from here.
				if ((vertical ? hero.x : hero.y) != before) {
					continue;
				}
			}
			int key = vertical ? (dy < 0 ? -1 : -2) : (dx < 0 ? -3 : -4);
			int facing = vertical ? (dy < 0 ? 0 : 1) : (dx < 0 ? 2 : 3);
			// A single press turns the soldier to face the enemy.
			if (hero.facing != facing) {
				press(key);
			}
			// A burst: fire held 12 frames, then 4 frames released.
			down(-5);
			frames(12);
			up(-5);
			frames(4);
		}
	}

	/** Walks to the nearest enemy left and fights it, until none is left. */
	static void hunt() throws Exception {
		// alive() > 0 ensures nearest() finds someone.
		for (int round = 0; round < 40 && alive() > 0; round++) {
			Enemy nearest = nearest(Integer.MAX_VALUE, false);
			boolean vertical = round % 2 == 1;
			// Stops 100 px short of the enemy vertically, or 60 px sideways, on the hero's side,
			// then fights from there.
			int target = vertical ? nearest.posY + (nearest.posY < actor().y ? 100 : -100)
					: nearest.posX + (nearest.posX < actor().x ? 60 : -60);
			leg(vertical, target, step(), place());
			fight(400);
		}
		if (alive() > 0) {
			fail(alive() + " enemies left at step " + step());
		}
	}

	/** On a charge spot: plants the charge (5) and waits for the blast. */
	static void charge() throws Exception {
		// Counted before planting, so the blast shows as one gun fewer.
		int alive = cannonsAlive();
		until("the charge bubble", 200, () -> battle().bubbleShown && battle().bubbleType == 10 && inControl());
		press(-5);
		// Also waits for busy to clear, so the next step starts in control.
		until("the blast", 1000, () -> cannonsAlive() < alive && !battle().busy);
	}

	static int cannonsAlive() {
		int n = 0;
		for (int i = 0; i < battle().cannons.length; i++) {
			n += battle().cannons[i].health > 0 ? 1 : 0;
		}
		return n;
	}

	/** Turns the tank's gun (1 and 3) to the direction, 0 up .. clockwise. */
	static void aim(int direction) throws Exception {
		for (int i = 0; i < 16 && actor().aimDir != direction; i++) {
			control();
			// 51 (key 3) when the clockwise way is 4 steps or fewer, else 49 (key 1). From 7 to 1:
			// (1 - 7 + 8) % 8 = 2, so 51.
			press((direction - actor().aimDir + 8) % 8 <= 4 ? 51 : 49);
		}
	}

	/** Fires the tank's shells at the gun until it is destroyed. */
	static void shell(int cannon) throws Exception {
		// Up to 8 shells, 36 frames apart.
		for (int i = 0; i < 8 && battle().cannons[cannon].health > 0; i++) {
			control();
			press(53);
			frames(36);
		}
		if (battle().cannons[cannon].health > 0) {
			fail("gun " + cannon + " stands at step " + step());
		}
	}

	/** Plays on to the chapter's stats page. */
	static void stats() throws Exception {
		until("the stats page", 3000, () -> battle().phase == 8);
	}
}
