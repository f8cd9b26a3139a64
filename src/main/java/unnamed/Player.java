/*
 * Mutable player state: progress flags, camera position, health and armour capped at 99, and three
 * carried weapons selected by weaponIndex, each with clip and reserve counts. Parallel 14-entry
 * tables, indexed by weapon type, give shot kind, clip size, pickup rounds and damage. The caller
 * calls resetTargets and then considerDirection once per candidate target, which keeps the nearest
 * on-screen target in a sector with its 8-way direction and call index. findEntityAt and
 * collectItem search and consume pickup objects in entities.
 */
package unnamed;

import java.util.Vector;

public final class Player {
	public boolean campaignDone;
	public boolean enteringBunker;
	public boolean leavingBunker;
	public int bunker;
	public boolean bunker1Entered;
	public boolean bunker2Entered;
	public boolean bunker3Entered;
	public boolean spot1Reached;
	public boolean spot2Reached;
	public boolean spot3Reached;
	public boolean target1Reached;
	public boolean target2Reached;
	public boolean target3Reached;
	public boolean target4Reached;
	public boolean target5Reached;
	public int chapter = 1;
	public int map = 0;
	public int scriptStep = 100;
	public boolean onGunTower;
	public int actorIndex = 0;
	public int cameraX;
	public int cameraY;
	public int health = 99;
	public int healthCap = 99;
	public int armour = 99;
	public int armourCap = 99;
	public int weaponIndex = 0;
	/**
	 * Entries are weapon types that index the 14-entry tables below; clipRounds and reserveRounds
	 * run parallel to this array, not to those tables.
	 */
	public int[] weaponTypes = new int[] { 0, 2, 12 };
	public int[] clipRounds = new int[] { 8, 30, 1 };
	public int[] initialClipRounds = new int[] { 8, 30, 1 };
	public int[] reserveRounds = new int[] { 40, 150, 10 };
	public int[] initialReserveRounds = new int[] { 40, 150, 10 };
	public int[] shotKinds = new int[] { 0, 1, 1, 3, 4, 2, 2, 1, 0, 2, 1, 0, 5, 5 };
	public int[] clipSizes = new int[] { 8, 20, 30, 1, 7, 12, 12, 30, 8, 12, 30, 8, 1, 1 };
	public int[] pickupRounds = new int[] { 40, 120, 150, 8, 28, 60, 60, 150, 40, 60, 150, 40, 10, 10 };
	public int[] ammoTable = new int[] { 30, 20, 20, 40, 30, 10, 10, 20, 30, 10, 20, 30, 5, 5 };
	public int score;
	public int[] damageTable = new int[] { 20, 10, 6, 60, 30, 4, 5, 6, 25, 6, 8, 20, 45, 30 };
	public boolean reloading;
	public boolean stabbing;
	public boolean fired;
	public int fireRate = 20;
	public int stabTicks = 20;
	public int shakeOffset;
	public int shakeTicks;
	private int bestDistance;
	int bestIndex;
	private int tick;
	int bestDirection;
	public Vector entities = new Vector();

	public final void setShakeTicks(int ticks) {
		shakeTicks = ticks;
	}

	/**
	 * -1 marks "no target yet"; tick is pre-incremented on each call, so the first call gets index
	 * 0.
	 */
	public final void resetTargets() {
		bestDistance = -1;
		bestIndex = -1;
		tick = -1;
		bestDirection = -1;
	}

	public final void considerDirection(int ox, int oy, int dir, int tx, int ty, int range) {
		// Targets outside the 240x320 camera view, or with range 0 or less, are skipped but still
		// counted, so bestIndex keeps matching the caller's order.
		if (tx - cameraX < 0 || tx - cameraX > 240 || ty - cameraY < 0
				|| ty - cameraY > 320 || range <= 0) {
			tick++;
			return;
		}
		int found = 0;
		int candidate = 0;
		tick++;
		int dx = Math.abs(ox - tx);
		int dy = Math.abs(oy - ty);
		// Clamping to 1 prevents division by zero in the slope ratios below.
		if (dx == 0) {
			dx = 1;
		}
		if (dy == 0) {
			dy = 1;
		}
		// dir 0 to 3 selects a sector; dy*10/dx then picks a straight or diagonal direction among
		// 0 to 7. For example, dir 0 with the target 10 right and 15 up gives 150/10 = 15, not
		// above 18, so candidate 1.
		switch (dir) {
			case 0:
				if (ty < oy && dy > dx) {
					found = 1;
					if (dy * 10 / dx > 18) {
						candidate = 0;
					} else if (tx > ox) {
						candidate = 1;
					} else {
						candidate = 7;
					}
				}
				break;
			case 1:
				if (ty > oy && dy > dx) {
					found = 1;
					if (dy * 10 / dx > 18) {
						candidate = 4;
					} else if (tx > ox) {
						candidate = 3;
					} else {
						candidate = 5;
					}
				}
				break;
			case 2:
				if (tx < ox && dy < dx) {
					found = 1;
					if (dy * 10 / dx <= 5) {
						candidate = 6;
					} else if (ty < oy) {
						candidate = 7;
					} else {
						candidate = 5;
					}
				}
				break;
			case 3:
				if (tx > ox && dy < dx) {
					found = 1;
					if (dy * 10 / dx <= 5) {
						candidate = 2;
					} else if (ty >= oy) {
						candidate = 3;
					} else {
						candidate = 1;
					}
				}
				break;
		}
		if (found != 0) {
			int distSq;
			int steps;
			int odd;
			int rem = distSq = dx * dx + dy * dy;
			steps = 0;
			odd = 3;
			// integer square root by subtracting successive odd numbers
			for (rem--; rem >= 0; odd += 2) {
				rem -= odd;
				steps++;
			}
			// For example, distSq 10: rem 9 becomes 6, 1, then -6 after three subtractions, so
			// cost 3 = floor(sqrt(10)).
			int cost = steps;
			// The strict comparison keeps the earlier target when distances tie.
			if (bestDistance < 0 || bestDistance > cost) {
				bestDirection = candidate;
				bestDistance = cost;
				bestIndex = tick;
			}
		}
	}

	/**
	 * Maps the current weapon type to category 0 to 4; any type not listed gives 5.
	 */
	public final int weaponCategory() {
		if (weaponTypes[weaponIndex] == 0 || weaponTypes[weaponIndex] == 8 || weaponTypes[weaponIndex] == 11
				|| weaponTypes[weaponIndex] == 4)
			return 0;
		if (weaponTypes[weaponIndex] == 1 || weaponTypes[weaponIndex] == 2 || weaponTypes[weaponIndex] == 7
				|| weaponTypes[weaponIndex] == 10)
			return 1;
		if (weaponTypes[weaponIndex] == 5 || weaponTypes[weaponIndex] == 6 || weaponTypes[weaponIndex] == 9)
			return 2;
		if (weaponTypes[weaponIndex] == 3)
			return 3;
		if (weaponTypes[weaponIndex] == 12 || weaponTypes[weaponIndex] == 13)
			return 4;
		return 5;
	}

	/**
	 * Key 49 steps back and 51 steps forward, wrapping around the three slots; other codes leave
	 * the selection unchanged.
	 */
	public final void cycleWeapon(int keyCode) {
		if (keyCode == 49) {
			if (weaponIndex > 0) {
				weaponIndex--;
			} else {
				weaponIndex = weaponTypes.length - 1;
			}
		} else if (keyCode == 51) {
			if (weaponIndex < weaponTypes.length - 1) {
				weaponIndex++;
			} else {
				weaponIndex = 0;
			}
		}
	}

	/**
	 * Returns true only when this shot emptied the clip and reserve remains; an already empty clip
	 * returns false and changes nothing.
	 */
	public final boolean spendRound() {
		if (clipRounds[weaponIndex] > 0) {
			clipRounds[weaponIndex]--;
			if (clipRounds[weaponIndex] == 0 && reserveRounds[weaponIndex] > 0) {
				return true;
			}
		}
		return false;
	}

	public final int findEntityAt(int x, int y) {
		for (int index = 0; index < entities.size(); index++) {
			MapObject obj;
			// An object is kept if its type is 14 to 17, or if the weapon slot is 0 or 1 and its
			// type is below 12, or if slot 2 is selected and its type is 12 or 13.
			if (!((obj = (MapObject) entities.elementAt(index)).type
					> 13 && obj.type < 18)
					&& (weaponIndex >= 2 || obj.type >= 12)
					&& (weaponIndex != 2 || obj.type != 12 && obj.type != 13)) {
				continue;
			}
			// actorIndex 0 tests the pickup sprite's bounds; actorIndex 1 widens them by 30 px on
			// each side; other values never match.
			if (actorIndex == 0) {
				if (x > obj.x - GameApp.game.battle.pickupSprite.getWidth() / 2
						&& x < obj.x + GameApp.game.battle.pickupSprite.getWidth() / 2
						&& y > obj.y - GameApp.game.battle.pickupSprite.getHeight() / 2
						&& y < obj.y + GameApp.game.battle.pickupSprite.getHeight() / 2) {
					return index;
				}
			} else if (actorIndex == 1
					&& x + 30 > obj.x - GameApp.game.battle.pickupSprite.getWidth() / 2
					&& x - 30 < obj.x + GameApp.game.battle.pickupSprite.getWidth() / 2
					&& y + 30 > obj.y - GameApp.game.battle.pickupSprite.getHeight() / 2
					&& y - 30 < obj.y + GameApp.game.battle.pickupSprite.getHeight() / 2) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Types 14 and 15 add 25 and 99 health, 16 and 17 add armour, all capped; e.g. 80 + 25 gives
	 * 99. Any other type is removed with no effect.
	 */
	public final void collectItem(int index) {
		MapObject item;
		if ((item = (MapObject) entities.elementAt(index)).type == 14) {
			health += 25;
			if (health > healthCap) {
				health = healthCap;
			}
		} else if (item.type == 15) {
			health += 99;
			if (health > healthCap) {
				health = healthCap;
			}
		} else if (item.type == 16) {
			armour += 25;
			if (armour > armourCap) {
				armour = armourCap;
			}
		} else if (item.type == 17) {
			armour += 99;
			if (armour > armourCap) {
				armour = armourCap;
			}
		}
		entities.removeElementAt(index);
	}
}
