/*
 * Checks rules of play on one shared fight. @BeforeClass reaches the first fight once through
 * GameTest.firstFight and keeps the battle, hero and player in static fields. @Before refills
 * health, so damage taken in one test does not carry into the next. The tests move the hero, set
 * ammunition or add map objects directly, then wait for the running game loop to react. The hero's
 * position and weapons are left as each test leaves them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.key;
import static unnamed.Phone.waitUntil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of play on chapter 1's first fight (step 120 on map1-1): collision, hits, pickups, weapons. */
public class PlayTest {
	static BattleField battle;
	static GameBase hero;
	static Player player;

	@BeforeClass
	public static void firstFight() throws Exception {
		battle = GameTest.firstFight();
		hero = battle.actors[0];
		player = battle.player;
	}

	@AfterClass
	public static void unpaid() {
		// Puts the gate answer back once, after the whole class has run.
		Trail.answer = 2;
	}

	@Before
	public void heroAlive() throws Exception {
		player.health = player.healthCap;
	}

	@Test
	public void aSolidTileStopsTheHero() throws Exception {
		// The last mapData layer serves as the collision grid, with 24 px tiles. The hero is
		// snapped to the centre of its tile and the tile above is made solid, which needs the hero
		// below the top row. For example, a hero at y 250 is in row 10 and is centred at 252. Wall
		// row 9 ends at pixel 239, and the expected stop is 247.
		byte[][] solid = battle.mapData[battle.mapData.length - 1];
		int row = hero.y / 24;
		int col = hero.x / 24;
		hero.x = col * 24 + 12;
		hero.y = row * 24 + 12;
		solid[row - 1][col] = 1;
		try {
			Phone.canvas("keyPressed", -1);
			Thread.sleep(1000);
			Phone.canvas("keyReleased", -1);
			assertEquals("the feet stop 8 px short of the wall", row * 24 + 7, hero.y);
		} finally {
			// The solid tile is cleared even when the assertion fails, so later tests walk on the
			// original map.
			solid[row - 1][col] = 0;
		}
	}

	@Test
	public void theHerosShotsKillAnEnemyAndItsMarkerGoes() throws Exception {
		Enemy enemy = (Enemy) battle.enemies.elementAt(0);
		// The marker count is taken before firing, because each kill is expected to remove exactly
		// one marker.
		int markers = ((java.util.Vector) Phone.get(battle, "minimapMarkers")).size();
		Phone.canvas("keyPressed", -5);
		try {
			// Each poll puts the hero 40 px below the enemy facing 0, with the camera centred. It
			// also refills the clip to 8, so a reload never pauses the fire.
			waitUntil("the enemy dies", () -> {
				hero.x = enemy.posX;
				hero.y = enemy.posY + 40;
				hero.facing = 0;
				player.cameraX = hero.x - 120;
				player.cameraY = hero.y - 160;
				player.clipRounds[player.weaponIndex] = 8;
				return enemy.dead;
			});
		} finally {
			Phone.canvas("keyReleased", -5);
		}
		waitUntil("its marker goes", () -> ((java.util.Vector) Phone.get(battle, "minimapMarkers")).size() == markers - 1);
		assertTrue(battle.enemyKills > 0);
	}

	@Test
	public void itemsArePickedUp() throws Exception {
		MapObject medkit = new MapObject();
		// The type 14 object taken here adds 25 health, from 50 to 75.
		medkit.type = 14;
		medkit.x = hero.x;
		medkit.y = hero.y;
		player.health = 50;
		player.entities.addElement(medkit);
		waitUntil("the medkit is taken", () -> !player.entities.contains(medkit));
		assertEquals(75, player.health);

		MapObject rifle = new MapObject();
		// Taking a type 1 object while slot 0 is selected puts type 1 in slot 0, with a full clip
		// of that type's size and the object's 120 reserve rounds.
		rifle.type = 1;
		rifle.reserveRounds = 120;
		rifle.x = hero.x;
		rifle.y = hero.y;
		player.weaponIndex = 0;
		player.entities.addElement(rifle);
		waitUntil("the rifle is taken", () -> !player.entities.contains(rifle));
		assertEquals(1, player.weaponTypes[0]);
		assertEquals(player.clipSizes[1], player.clipRounds[0]);
		assertEquals(120, player.reserveRounds[0]);
	}

	@Test
	public void weaponsCycleAndAnEmptyClipReloadsFromTheReserve() throws Exception {
		player.weaponIndex = 0;
		// From slot 0, key 49 goes to slot 2 and key 51 comes back to 0.
		key(49);
		assertEquals(2, player.weaponIndex);
		key(51);
		assertEquals(0, player.weaponIndex);

		// The last round empties the clip, and the reload takes min(10, clip size) from a reserve
		// of 10. With a clip size of 8, for example, that leaves 8 in the clip and 2 in reserve.
		player.clipRounds[0] = 1;
		player.reserveRounds[0] = 10;
		key(-5);
		waitUntil("the clip is reloaded", () -> player.reserveRounds[0] == 10 - Math.min(10, player.clipSizes[player.weaponTypes[0]]));
		assertEquals(Math.min(10, player.clipSizes[player.weaponTypes[0]]), player.clipRounds[0]);

		player.clipRounds[0] = 0;
		player.reserveRounds[0] = 0;
		// With clip and reserve both empty, holding fire for 300 ms must not put the hero in state
		// 5.
		Phone.canvas("keyPressed", -5);
		Thread.sleep(300);
		assertFalse("no rounds, no fire", hero.state == 5);
		Phone.canvas("keyReleased", -5);
	}
}
