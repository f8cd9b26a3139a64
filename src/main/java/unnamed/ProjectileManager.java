/*
 * Controls a Cannon subclass that moves between an idle pose and a firing pose, aims either at the
 * hero or at an enemy picked through the player's targeting helpers, and moves and resolves its
 * shots. handleInput sets the firing state and direction. update picks the body animation from
 * state, controlMode and direction, and fires whenever tick reaches timings[2]. paintTop advances,
 * draws and collides every live shot against the hero or the enemies. Shot data sits in 100
 * parallel slots, with -1 in shotState marking a free slot.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ProjectileManager extends Cannon {

    /**
     * True when the enemy list had at least one entry at the last aimed shot; it decides whether
     * targetIndex takes the player's best index.
     */
    private boolean anyEnemy;
    /**
     * Pixels per frame for state-0 shots, and the divisor that sets the step count for aimed
     * shots.
     */
    private int speed = 7;
    /**
     * Step count computed for the most recently moved aimed shot in paintTop.
     */
    private int steps;

    public ProjectileManager() {
        health = 20;
        // Indexed by direction. Only directions 3 to 5 have non-zero offsets, the same range that
        // facing accepts.
        muzzleOffsets = new int[][]{{0, 0}, {0, 0}, {0, 0}, {16, 10}, {-1, 5}, {-16, 10}};
        // Every slot starts free (-1), and the other per-shot arrays share the same 100 indices.
        shotState = new int[100];
        for (int i = 0; i < shotState.length; i++) {
            shotState[i] = -1;
        }
        shotPos = new int[100][2];
        shotStart = new int[100][2];
        shotTarget = new int[100][2];
        shotSteps = new int[100];
        shotDir = new int[100];
        shotKind = new int[100];
    }

    public final void handleInput(int key) {
        // input is ignored in modes 7 and 9
        if (state == 9 || state == 7) {
            return;
        }
        switch (key) {
            // Key 1000 returns the unit to the idle state 0.
            case 1000:
                state = 0;
                return;
            case 48:
                // In controlMode 1, key 48 only acts while bubble type 11 is shown. It switches to
                // mode 2, takes the player off the gun tower and puts the hero back at the saved
                // position.
                if (controlMode == 1 && GameApp.game.battle.bubbleShown && GameApp.game.battle.bubbleType == 11) {
                    controlMode = 2;
                    player.onGunTower = false;
                    GameApp.game.battle.actors[0].x = GameApp.game.battle.savedHeroX;
                    GameApp.game.battle.actors[0].y = GameApp.game.battle.savedHeroY;
                    return;
                }
                return;
            // Direction keys fall through to a plain return, so they never turn this unit.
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
                // Firing uses the same cooldown as update: tick must have reached timings[2].
                if (tick >= timings[2]) {
                    state = 5;
                    // Mode 0 aims straight at the hero, actors[0].
                    if (controlMode == 0) {
                        direction = directionTo(GameApp.game.battle.actors[0].x,
                                GameApp.game.battle.actors[0].y);
                    } else if (controlMode == 1) {
                        // Mode 1 resets the player's target search and feeds it every enemy's
                        // position and health. With no result the direction falls back to 4, and
                        // targetIndex is -1 only when the list is null or empty.
                        anyEnemy = false;
                        player.resetTargets();
                        if (GameApp.game.battle.enemies != null) {
                            for (int j = 0; j < GameApp.game.battle.enemies.size(); j++) {
                                Enemy e = (Enemy) GameApp.game.battle.enemies.elementAt(j);
                                player.considerDirection(x, y, targetQuadrant, e.posX, e.posY, e.health);
                                anyEnemy = true;
                            }
                        }
                        if (player.bestDirection != -1) {
                            direction = player.bestDirection;
                        } else {
                            direction = 4;
                        }
                        if (anyEnemy) {
                            targetIndex = player.bestIndex;
                        } else {
                            targetIndex = -1;
                        }
                    }
                    // only directions 3 to 5 are remembered
                    if (direction > 2 && direction < 6) {
                        facing = direction;
                    }
                }
                return;
            default:
                return;
        }
    }

    public final void update() {
        // tick counts frames since the last shot and serves as the cooldown both here and in
        // handleInput.
        tick++;
        switch (state) {

            case 0:
                if (controlMode == 2) {
                    // Idle pose actions: 12 in mode 2, 0 to 2 in mode 1, and 6 to 8 in mode 0, for
                    // facing 3 to 5.
                    setBodyAction(12);
                } else if (controlMode == 1) {
                    setBodyAction(facing - 3);
                } else {
                    setBodyAction(6 + facing - 3);
                }
                break;
            case 5:
                if (controlMode == 1) {
                    // Firing pose: direction 3 to 5 gives action 3 to 5 in mode 1 and 9 to 11
                    // otherwise.
                    setBodyAction(3 + direction - 3);
                } else {
                    setBodyAction(9 + direction - 3);
                }
                // State 5 is kept, so the unit shoots again each time tick climbs back to
                // timings[2]. Mode 0 passes 0 as the second argument, mode 1 the chosen target,
                // and mode 2 only shows the pose.
                if (tick >= timings[2]) {
                    if (controlMode == 0) {
                        shoot(1, 0);
                    } else if (controlMode == 1) {
                        shoot(1, targetIndex);
                    }
                    tick = 0;
                }
                break;

        }
        // Wraps the counter long before int overflow.
        if (tick > 100000000) {
            tick = 0;
        }
    }

    public final void paintTop(Graphics g) {
        // Nothing moves or draws until shotsActive is set.
        if (!shotsActive) {
            return;
        }

        for (int i = 0; i < shotState.length; i++) {
            if (shotState[i] > -1) {

                // State-0 shots only move when their direction is 4, going down by speed per
                // frame.
                if (shotState[i] == 0) {

                    if (shotDir[i] == 4) {
                        shotPos[i][1] += speed;
                    }

                } else {

                    // Aimed shots split the start-to-target distance into steps = max(|dx /
                    // speed|, |dy / speed|), at least 1, and add dx / steps and dy / steps each
                    // frame. For example, dx 70 and dy 35 give steps 10 and a move of 7, 3 per
                    // frame.
                    int deltaX = (shotTarget[i][0] - shotStart[i][0]) / speed;
                    int deltaY = (shotTarget[i][1] - shotStart[i][1]) / speed;

                    steps = Math.abs(deltaX) > Math.abs(deltaY) ? Math.abs(deltaX) : Math.abs(deltaY);
                    if (steps == 0) {
                        steps = 1;
                    }

                    shotPos[i][0] += (shotTarget[i][0] - shotStart[i][0]) / steps;
                    shotPos[i][1] += (shotTarget[i][1] - shotStart[i][1]) / steps;
                }

                // The sprite set is chosen by shot kind and this unit's current direction, and its
                // action by the shot's own direction. World coordinates become screen coordinates
                // by subtracting the camera.
                actionSprites[shotKind[i]][direction].setAction(shotDir[i]);
                actionSprites[shotKind[i]][direction].setX(shotPos[i][0] - player.cameraX);
                actionSprites[shotKind[i]][direction].setY(shotPos[i][1] - player.cameraY);
                actionSprites[shotKind[i]][direction].paint(g);
                actionSprites[shotKind[i]][direction].nextFrame();

                // A shot outside the 240 by 320 view is freed.
                if (shotPos[i][0] - player.cameraX < 0
                        || shotPos[i][0] - player.cameraX > 240
                        || shotPos[i][1] - player.cameraY < 0
                        || shotPos[i][1] - player.cameraY > 320) {
                    shotState[i] = -1;
                }

                // Mode 0 shots hit the hero inside a box 20 wide, from 30 above to 10 below the
                // hero's point, while the player is alive and player.fired is false. With armour
                // the hit does 12 damage and 8 armour damage; without armour it does 20.
                if (controlMode == 0) {
                    if (shotPos[i][0] > GameApp.game.battle.actors[0].x - 10
                            && shotPos[i][0] < GameApp.game.battle.actors[0].x + 10
                            && shotPos[i][1] > GameApp.game.battle.actors[0].y - 30
                            && shotPos[i][1] < GameApp.game.battle.actors[0].y + 10
                            && player.health > 0 && !player.fired) {

                        if (player.armour > 0) {
                            GameApp.game.battle.actors[0].takeDamage(12);
                            GameApp.game.battle.actors[0].damageArmor(8);
                        } else {
                            GameApp.game.battle.actors[0].takeDamage(20);
                        }
                        shotState[i] = -1;
                    }
                } else if (controlMode == 1) {
                    // Mode 1 shots test each enemy with the same box and damage only the first
                    // live one hit, using the damage of the player's current weapon type.
                    for (int j = 0; j < GameApp.game.battle.enemies.size(); j++) {
                        Enemy e = (Enemy) GameApp.game.battle.enemies.elementAt(j);
                        if (shotPos[i][0] > e.posX - 10
                                && shotPos[i][0] < e.posX + 10
                                && shotPos[i][1] > e.posY - 30
                                && shotPos[i][1] < e.posY + 10 && e.health > 0) {

                            e.takeDamage(player.damageTable[player.weaponTypes[player.weaponIndex]]);
                            shotState[i] = -1;
                            break;
                        }
                    }
                }

                if (shotKind[i] == 3) {
                    shotSteps[shotIndex]++;
                    if (shotSteps[shotIndex] == steps) {
                        shotState[i] = -1;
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
