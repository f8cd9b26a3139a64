package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ProjectileManager extends Mover {

    private boolean hitFound;
    private int speed = 7;
    private int steps;

    public ProjectileManager() {
        delay = 20;
        offsets = new int[][]{{0, 0}, {0, 0}, {0, 0}, {16, 10}, {-1, 5}, {-16, 10}};
        state = new int[100];
        for (int i = 0; i < state.length; i++) {
            state[i] = -1;
        }
        positions = new int[100][2];
        startPos = new int[100][2];
        targetPos = new int[100][2];
        hitCounts = new int[100];
        types = new int[100];
        slots = new int[100];
    }

    public final void keyPressed(int key) {
        // input is ignored in modes 7 and 9
        if (mode == 9 || mode == 7) {
            return;
        }
        switch (key) {
            case 1000:
                mode = 0;
                return;
            case 48:
                if (subMode == 1 && GameApp.game.battle.bubbleShown && GameApp.game.battle.bubbleType == 11) {
                    subMode = 2;
                    scene.keyState = false;
                    GameApp.game.battle.enemies[0].posX = GameApp.game.battle.cannonAngle;
                    GameApp.game.battle.enemies[0].posY = GameApp.game.battle.cannonPower;
                    return;
                }
                return;
            case -1:
            case 50:

            case -4:
            case 54:

            case -2:
            case 56:

            case -3:
            case 52:
                return;
            case -5:
            case 53:
                if (tick >= timings[2]) {
                    mode = 5;
                    if (subMode == 0) {
                        direction = directionTo(GameApp.game.battle.enemies[0].posX,
                                GameApp.game.battle.enemies[0].posY);
                    } else if (subMode == 1) {
                        hitFound = false;
                        scene.clearTargets();
                        if (GameApp.game.battle.projectiles2 != null) {
                            for (int j = 0; j < GameApp.game.battle.projectiles2.size(); j++) {
                                Enemy e = (Enemy) GameApp.game.battle.projectiles2.elementAt(j);
                                scene.checkTarget(worldX, worldY, range, e.posX, e.posY, e.health);
                                hitFound = true;
                            }
                        }
                        if (scene.targetDirection != -1) {
                            direction = scene.targetDirection;
                        } else {
                            direction = 4;
                        }
                        if (hitFound) {
                            hitFlag = scene.targetIndex;
                        } else {
                            hitFlag = -1;
                        }
                    }
                    // only directions 3 to 5 are remembered
                    if (direction > 2 && direction < 6) {
                        lastDirection = direction;
                    }
                }
                return;
            default:
                return;
        }
    }

    public final void update() {
        tick++;
        switch (mode) {

            case 0:
                if (subMode == 2) {
                    setFrame(12);
                } else if (subMode == 1) {
                    setFrame(lastDirection - 3);
                } else {
                    setFrame(6 + lastDirection - 3);
                }
                break;
            case 5:
                if (subMode == 1) {
                    setFrame(3 + direction - 3);
                } else {
                    setFrame(9 + direction - 3);
                }
                if (tick >= timings[2]) {
                    if (subMode == 0) {
                        setMode(1, 0);
                    } else if (subMode == 1) {
                        setMode(1, hitFlag);
                    }
                    tick = 0;
                }
                break;

        }
        if (tick > 100000000) {
            tick = 0;
        }
    }

    public final void paint(Graphics g) {
        if (!running) {
            return;
        }

        for (int i = 0; i < state.length; i++) {
            if (state[i] > -1) {

                if (state[i] == 0) {

                    if (types[i] == 4) {
                        positions[i][1] += speed;
                    }

                } else {

                    int deltaX = (targetPos[i][0] - startPos[i][0]) / speed;
                    int deltaY = (targetPos[i][1] - startPos[i][1]) / speed;

                    steps = Math.abs(deltaX) > Math.abs(deltaY) ? Math.abs(deltaX) : Math.abs(deltaY);

                    positions[i][0] += (targetPos[i][0] - startPos[i][0]) / steps;
                    positions[i][1] += (targetPos[i][1] - startPos[i][1]) / steps;
                }

                frames[slots[i]][direction].setFrame(types[i]);
                frames[slots[i]][direction].setX(positions[i][0] - scene.barrierWidth);
                frames[slots[i]][direction].setY(positions[i][1] - scene.confirmingQuit);
                frames[slots[i]][direction].draw(g);
                frames[slots[i]][direction].nextFrame();

                if (positions[i][0] - scene.barrierWidth < 0
                        || positions[i][0] - scene.barrierWidth > 240
                        || positions[i][1] - scene.confirmingQuit < 0
                        || positions[i][1] - scene.confirmingQuit > 320) {
                    state[i] = -1;
                }

                if (subMode == 0) {
                    if (positions[i][0] > GameApp.game.battle.enemies[0].posX - 10
                            && positions[i][0] < GameApp.game.battle.enemies[0].posX + 10
                            && positions[i][1] > GameApp.game.battle.enemies[0].posY - 30
                            && positions[i][1] < GameApp.game.battle.enemies[0].posY + 10
                            && scene.barrierHeight > 0 && !scene.mapCols) {

                        if (scene.gunTimers > 0) {
                            GameApp.game.battle.enemies[0].takeDamage(12);
                            GameApp.game.battle.enemies[0].slow(8);
                        } else {
                            GameApp.game.battle.enemies[0].takeDamage(20);
                        }
                        state[i] = -1;
                    }
                } else if (subMode == 1) {
                    for (int j = 0; j < GameApp.game.battle.projectiles2.size(); j++) {
                        Enemy e = (Enemy) GameApp.game.battle.projectiles2.elementAt(j);
                        if (positions[i][0] > e.posX - 10
                                && positions[i][0] < e.posX + 10
                                && positions[i][1] > e.posY - 30
                                && positions[i][1] < e.posY + 10 && e.health > 0) {

                            e.takeDamage(scene.menuFocus[scene.fader[scene.mineX]]);
                            state[i] = -1;
                            break;
                        }
                    }
                }

                if (slots[i] == 3) {
                    hitCounts[index]++;
                    if (hitCounts[index] == steps) {
                        state[i] = -1;
                        positions[index][0] = targetPos[index][0];
                        positions[index][1] = targetPos[index][1];
                        ((Sprite) null).setAnimation(0);
                        hitCounts[index] = 0;
                        running = false;
                    }
                }

            }
        }
    }
}
