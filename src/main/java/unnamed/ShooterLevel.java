package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ShooterLevel extends Cannon {
	private int moveStep;
	private int maxStep;

	public ShooterLevel() {
		moveStep = 7;
		reloadTimer = 20;
		directionOffsets = new int[][] { { 0, 0 }, { 0, 0 }, { 0, 0 }, { 16, 10 }, { -1, 5 }, { -16, 10 } };
		lifetimes = new int[100];
		for (int index = 0; index < lifetimes.length; index++) {
			lifetimes[index] = -1;
		}
		positions = new int[100][2];
		startPositions = new int[100][2];
		targetPositions = new int[100][2];
		stepCounts = new int[100];
		frameIndices = new int[100];
		spriteKinds = new int[100];
	}

	public final void onKey(int key) {
		if (phase == 9 || phase == 7)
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
					phase = 5;
					direction = directionTo(GameApp.game.battle.enemies[0].x, GameApp.game.battle.enemies[0].y);
					if (direction > 2 && direction < 6) {
						facing = direction;
					}
				}
				break;
			case -5:
				if (tick >= timings[2]) {
					phase = 5;
					direction = directionTo(GameApp.game.battle.enemies[0].x, GameApp.game.battle.enemies[0].y);
					if (direction > 2 && direction < 6) {
						facing = direction;
					}
				}
				break;
			case 1000:
				phase = 0;
				break;
			case 48:
				break;
		}
	}

	public final void update() {
		tick++;
		ShooterLevel shooter;
		switch (phase) {
			case 5:
				if (tick >= timings[2]) {
					spawn(1, 0);
					shooter = this;
					shooter.tick = 0;
				}
				break;
			default:
				break;
		}
		if (this.tick > 100000000) {
			this.tick = 0;
		}
	}

	public final void drawIcon(Graphics g) {
		if (iconUp != null) {
			if (reloadTimer > 0) {
				g.drawImage(iconUp, screenX - player.cameraX, screenY - player.cameraY - player.offsetX, 20);
			} else {
				g.drawImage(iconDown, screenX - player.cameraX, screenY + 6 - player.cameraY - player.offsetX, 20);
			}
		}
	}

	public final void paintEnemies(Graphics g) {
		if (enemiesActive) {
			for (int index = 0; index < lifetimes.length; index++) {
				if (lifetimes[index] > -1) {
					if (lifetimes[index] == 0) {
						if (frameIndices[index] == 4) {
							positions[index][1] += moveStep;
						}
					} else {
						int stepX = (targetPositions[index][0] - startPositions[index][0]) / moveStep;
						int stepY = (targetPositions[index][1] - startPositions[index][1]) / moveStep;
						maxStep = Math.abs(stepX) > Math.abs(stepY) ? Math.abs(stepX) : Math.abs(stepY);
						positions[index][0] += (targetPositions[index][0] - startPositions[index][0]) / maxStep;
						positions[index][1] += (targetPositions[index][1] - startPositions[index][1]) / maxStep;
					}
					sprites[spriteKinds[index]][direction].setFrame(frameIndices[index]);
					sprites[spriteKinds[index]][direction].setX(positions[index][0] - player.cameraX);
					sprites[spriteKinds[index]][direction].setY(positions[index][1] - player.cameraY);
					sprites[spriteKinds[index]][direction].draw(g);
					sprites[spriteKinds[index]][direction].advance();
					if (positions[index][0] - player.cameraX < 0 || positions[index][0] - player.cameraX > 240
							|| positions[index][1] - player.cameraY < 0 || positions[index][1] - player.cameraY > 320) {
						lifetimes[index] = -1;
					}
					if (positions[index][0] > GameApp.game.battle.enemies[0].x - 10
							&& positions[index][0] < GameApp.game.battle.enemies[0].x + 10
							&& positions[index][1] > GameApp.game.battle.enemies[0].y - 30
							&& positions[index][1] < GameApp.game.battle.enemies[0].y + 10
							&& player.health > 0 && !player.fired) {
						if (player.ammo > 0) {
							GameApp.game.battle.enemies[0].takeDamage(12);
							GameApp.game.battle.enemies[0].stun(8);
						} else {
							GameApp.game.battle.enemies[0].takeDamage(20);
						}
						lifetimes[index] = -1;
					}
					if (spriteKinds[index] == 3) {
						stepCounts[spawnIndex]++;
						if (stepCounts[spawnIndex] == maxStep) {
							lifetimes[index] = -1;
							positions[spawnIndex][0] = targetPositions[spawnIndex][0];
							positions[spawnIndex][1] = targetPositions[spawnIndex][1];
							((Sprite) null).setSpeed(0);
							stepCounts[spawnIndex] = 0;
							enemiesActive = false;
						}
					}
				}
			}
		}
	}
}
