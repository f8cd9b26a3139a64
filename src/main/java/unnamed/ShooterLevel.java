/*
 * Stationary Cannon variant with 20 health and a pool of 100 shot slots, where state -1 marks a
 * free slot. A fire key, once tick has reached timings[2], puts it in state 5 aimed at actor 0.
 * update then fires through shoot each time tick reaches timings[2] and restarts the count, and
 * code 1000 returns it to state 0. paintTop moves, draws and retires each live shot, damaging
 * actor 0 on a hit.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ShooterLevel extends Cannon {
	private int shotSpeed;
	private int travelSteps;

	public ShooterLevel() {
		shotSpeed = 7;
		health = 20;
		muzzleOffsets = new int[][] { { 0, 0 }, { 0, 0 }, { 0, 0 }, { 16, 10 }, { -1, 5 }, { -16, 10 } };
		shotState = new int[100];
		// Every slot starts free.
		for (int index = 0; index < shotState.length; index++) {
			shotState[index] = -1;
		}
		shotPos = new int[100][2];
		shotStart = new int[100][2];
		shotTarget = new int[100][2];
		shotSteps = new int[100];
		shotDir = new int[100];
		shotKind = new int[100];
	}

	public final void handleInput(int key) {
		// States 9 and 7 ignore all input.
		if (state == 9 || state == 7)
			return;
		switch (key) {
			case 56:
				break;
			case -2:
				break;
			case 54:
				break;
			case -4:
				break;
			case 52:
				break;
			case -3:
				break;
			case 50:
				break;
			case -1:
				break;
			case 53:
				if (tick >= timings[2]) {
					state = 5;
					direction = directionTo(GameApp.game.battle.actors[0].x, GameApp.game.battle.actors[0].y);
					// Facing changes only for directions 3 to 5, the ones with non-zero muzzle
					// offsets.
					if (direction > 2 && direction < 6) {
						facing = direction;
					}
				}
				break;
			case -5:
				if (tick >= timings[2]) {
					state = 5;
					direction = directionTo(GameApp.game.battle.actors[0].x, GameApp.game.battle.actors[0].y);
					if (direction > 2 && direction < 6) {
						facing = direction;
					}
				}
				break;
			case 1000:
				// 1000 is the release code the canvas sends, which ends firing.
				state = 0;
				break;
			case 48:
				break;
		}
	}

	public final void update() {
		tick++;
		switch (state) {
			case 5:
				if (tick >= timings[2]) {
					shoot(1, 0);
					tick = 0;
				}
				break;
			default:
				break;
		}
		// Resets the counter well before int overflow.
		if (this.tick > 100000000) {
			this.tick = 0;
		}
	}

	public final void paint(Graphics g) {
		if (upImage != null) {
			if (health > 0) {
				g.drawImage(upImage, x - player.cameraX, y - player.cameraY - player.shakeOffset, 20);
			} else {
				// Once health reaches 0, the down image is drawn 6 px lower; both images follow
				// the camera and shake offset.
				g.drawImage(downImage, x - player.cameraX, y + 6 - player.cameraY - player.shakeOffset, 20);
			}
		}
	}

	public final void paintTop(Graphics g) {
		if (shotsActive) {
			for (int index = 0; index < shotState.length; index++) {
				if (shotState[index] > -1) {
					// State 0 shots move only when shotDir is 4, going straight down by shotSpeed
					// per frame.
					if (shotState[index] == 0) {
						if (shotDir[index] == 4) {
							shotPos[index][1] += shotSpeed;
						}
					} else {
						// Other shots step toward their target; e.g. delta (70, 14) at speed 7
						// gives travelSteps 10, so they move (7, 1) per frame.
						int stepX = (shotTarget[index][0] - shotStart[index][0]) / shotSpeed;
						int stepY = (shotTarget[index][1] - shotStart[index][1]) / shotSpeed;
						travelSteps = Math.abs(stepX) > Math.abs(stepY) ? Math.abs(stepX) : Math.abs(stepY);
						if (travelSteps == 0) {
							travelSteps = 1;
						}
						shotPos[index][0] += (shotTarget[index][0] - shotStart[index][0]) / travelSteps;
						shotPos[index][1] += (shotTarget[index][1] - shotStart[index][1]) / travelSteps;
					}
					actionSprites[shotKind[index]][direction].setAction(shotDir[index]);
					actionSprites[shotKind[index]][direction].setX(shotPos[index][0] - player.cameraX);
					actionSprites[shotKind[index]][direction].setY(shotPos[index][1] - player.cameraY);
					actionSprites[shotKind[index]][direction].paint(g);
					actionSprites[shotKind[index]][direction].nextFrame();
					// A shot leaving the 240x320 camera view frees its slot.
					if (shotPos[index][0] - player.cameraX < 0 || shotPos[index][0] - player.cameraX > 240
							|| shotPos[index][1] - player.cameraY < 0 || shotPos[index][1] - player.cameraY > 320) {
						shotState[index] = -1;
					}
					// The hit box spans 10 px either side of actor 0 and from 30 px above to 10 px
					// below; no hit counts while player.fired is set or health is 0.
					if (shotPos[index][0] > GameApp.game.battle.actors[0].x - 10
							&& shotPos[index][0] < GameApp.game.battle.actors[0].x + 10
							&& shotPos[index][1] > GameApp.game.battle.actors[0].y - 30
							&& shotPos[index][1] < GameApp.game.battle.actors[0].y + 10
							&& player.health > 0 && !player.fired) {
						// With armour a hit costs 12 health and 8 armour; without armour it costs
						// 20.
						if (player.armour > 0) {
							GameApp.game.battle.actors[0].takeDamage(12);
							GameApp.game.battle.actors[0].damageArmor(8);
						} else {
							GameApp.game.battle.actors[0].takeDamage(20);
						}
						shotState[index] = -1;
					}
					if (shotKind[index] == 3) {
						shotSteps[shotIndex]++;
						if (shotSteps[shotIndex] == travelSteps) {
							shotState[index] = -1;
							shotPos[shotIndex][0] = shotTarget[shotIndex][0];
							shotPos[shotIndex][1] = shotTarget[shotIndex][1];
							((Sprite) null).setFrame(0);
							shotSteps[shotIndex] = 0;
							shotsActive = false;
						}
					}
				}
			}
		}
	}
}
