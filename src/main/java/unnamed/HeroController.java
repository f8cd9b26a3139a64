/*
 * Drives a player-controlled unit on the battle map. handleInput turns keys into a state: 0 idle,
 * 1 to 4 moving, 5 firing, 8 turning. update advances the turn and fire animations and picks up
 * items, and move applies the state as pixel steps checked against the tile map. The two paint
 * methods fly the newest shot and play its explosion. Vertical moves need facing 0 and horizontal
 * moves need facing 2; a key for the other axis runs the turn state first and keeps the direction
 * pending. Each shot takes a slot in a 100-slot ring, and its explosion damages enemies and
 * cannons in GameApp.game.battle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HeroController extends GameBase
{
    /**
     * Direction, 1 to 4, to resume once a turn in state 8 ends; 0 means none.
     */
    private int pendingDirection;
    /**
     * Number of paint calls a shot needs to reach its target. It is also the divisor for the
     * shot's per-call distance.
     */
    private int flightSteps;
    
    public HeroController() {
        this.flightSteps = 5;
        // Muzzle offsets from the unit's position, one per aim direction 0 to 7, read by aimDir
        // when a shot is spawned.
        this.muzzleOffsets = new int[][] { { 0, -40 }, { 25, -35 }, { 40, -8 }, { 30, 18 }, { 0, 20 }, { -25, 17 }, { -40, -8 }, { -30, -35 } };
        // Shot records have 100 slots, matching the 0 to 99 wrap of shotIndex in update.
        this.shotPos = new int[100][2];
        this.shotStart = new int[100][2];
        this.shotTarget = new int[100][2];
        this.shotSteps = new int[100];
    }
    
    public final void handleInput(final int key) {
        // While firing, every key is ignored until update returns the state to 0 at the last
        // barrel frame.
        if (this.state == 5) {
            return;
        }
        switch (key) {
            // Keypad 6 or code -4 asks for move 4. From facing 0 it starts a turn with the move
            // pending. From facing 2 it moves at once, unless a turn is already running, which
            // must not be cut short. The other direction keys follow the same pattern: move 3 also
            // needs facing 2, while moves 1 and 2 need facing 0.
            case 54:
            case -4: {
                if (this.facing == 0) {
                    this.state = 8;
                    this.pendingDirection = 4;
                    break;
                }
                if (this.facing == 2 && this.state != 8) {
                    this.state = 4;
                    break;
                }
                break;
            }
            case 52:
            case -3: {
                if (this.facing == 0) {
                    this.state = 8;
                    this.pendingDirection = 3;
                    break;
                }
                if (this.facing == 2 && this.state != 8) {
                    this.state = 3;
                    break;
                }
                break;
            }
            case 56:
            case -2: {
                if (this.facing == 2) {
                    this.state = 8;
                    this.pendingDirection = 2;
                    break;
                }
                if (this.facing == 0 && this.state != 8) {
                    this.state = 2;
                    break;
                }
                break;
            }
            case 50:
            case -1: {
                if (this.facing == 2) {
                    this.state = 8;
                    this.pendingDirection = 1;
                    break;
                }
                if (this.facing == 0 && this.state != 8) {
                    this.state = 1;
                    break;
                }
                break;
            }
            case 1000: {
                // Code 1000 drops any pending move, so a running turn ends idle; outside a turn it
                // stops the unit.
                this.pendingDirection = 0;
                if (this.state != 8) {
                    this.state = 0;
                    break;
                }
                break;
            }
            case 49: {
                // Codes 49 and 51 rotate the aim one of eight steps with wraparound (0 down to 7,
                // 7 up to 0) and update the barrel sprite at once.
                if (this.aimDir > 0) {
                    --this.aimDir;
                }
                else {
                    this.aimDir = 7;
                }
                this.setBarrelAction(this.aimDir);
                break;
            }
            case 51: {
                if (this.aimDir < 7) {
                    ++this.aimDir;
                }
                else {
                    this.aimDir = 0;
                }
                this.setBarrelAction(this.aimDir);
                break;
            }
            case 53:
            // Fire only sets state 5. update spawns the shot itself when the barrel animation
            // reaches frame 4.
            case -5: {
                this.state = 5;
                break;
            }
        }
    }
    
    public final void update() {
        switch (this.state) {
            case 0: {
                this.setBarrelAction(this.aimDir);
                break;
            }
            case 5: {
                // Firing uses the barrel actions offset by 8 from the aiming ones.
                this.setBarrelAction(8 + this.aimDir);
                // At barrel frame 4 a shot is created, unless setPose left pose at 4. shotIndex
                // advances before writing and wraps from 99 to 0, so the newest shot sits at
                // shotIndex and the oldest slot is overwritten.
                if (this.barrelSprite.getFrame() == 4) {
                    this.setPose(3);
                    if (this.pose != 4) {
                        this.shotsActive = true;
                        if (this.shotIndex < 99) {
                            ++this.shotIndex;
                        }
                        else {
                            this.shotIndex = 0;
                        }
                        // Start and current position both begin at the muzzle; for example, aimDir
                        // 2 with the unit at (200, 300) gives (240, 292). The target comes from
                        // targetOffsets and also becomes the blast centre.
                        this.shotPos[this.shotIndex][0] = this.x + this.muzzleOffsets[this.aimDir][0];
                        this.shotPos[this.shotIndex][1] = this.y + this.muzzleOffsets[this.aimDir][1];
                        this.shotStart[this.shotIndex][0] = this.x + this.muzzleOffsets[this.aimDir][0];
                        this.shotStart[this.shotIndex][1] = this.y + this.muzzleOffsets[this.aimDir][1];
                        this.shotTarget[this.shotIndex][0] = this.x + this.targetOffsets[this.aimDir][0];
                        this.shotTarget[this.shotIndex][1] = this.y + this.targetOffsets[this.aimDir][1];
                        this.blastX = this.shotTarget[this.shotIndex][0];
                        this.blastY = this.shotTarget[this.shotIndex][1];
                    }
                }
                // Firing ends, and input is accepted again, on the last barrel frame.
                if (this.barrelSprite.getFrame() == this.barrelSprite.getFrameCount() - 1) {
                    this.state = 0;
                    break;
                }
                break;
            }
            case 8: {
                // turn to the other side, then continue with the pending direction if it fits
                if (this.facing == 0) {
                    // Turning from facing 0 plays body action 1 until bodyAnimDone, then rests on
                    // action 2 with facing 2. Only a pending horizontal move, 3 or 4, carries on;
                    // anything else falls back to idle.
                    this.setBodyAction(1);
                    if (this.bodyAnimDone()) {
                        this.setBodyAction(2);
                        if (this.pendingDirection == 3 || this.pendingDirection == 4) {
                            this.state = this.pendingDirection;
                            this.pendingDirection = 0;
                        }
                        else {
                            this.state = 0;
                        }
                        this.facing = 2;
                    }
                    break;
                }
                if (this.facing == 2) {
                    // Turning back plays action 3, then rests on action 0, and keeps only a
                    // pending vertical move, 1 or 2.
                    this.setBodyAction(3);
                    if (this.bodyAnimDone()) {
                        this.setBodyAction(0);
                        if (this.pendingDirection == 1 || this.pendingDirection == 2) {
                            this.state = this.pendingDirection;
                            this.pendingDirection = 0;
                        }
                        else {
                            this.state = 0;
                        }
                        this.facing = 0;
                    }
                }
                break;
            }
        }
        // An entity of type 17 at the unit's position is collected. findEntityAt is called again
        // for the cast and for collectItem, so it must return the same index across these calls.
        if (this.player.findEntityAt(this.x, this.y) > -1) {
            final MapObject obj = (MapObject)this.player.entities.elementAt(this.player.findEntityAt(this.x, this.y));
            if (obj.type == 17) {
                this.player.collectItem(this.player.findEntityAt(this.x, this.y));
            }
        }
    }
    
    public final void move() {
        // Each move state sets one axis to 3 pixels per call, and any other state zeroes both
        // axes.
        switch (this.state) {
            case 1: {
                this.dy = -3;
                break;
            }
            case 2: {
                this.dy = 3;
                break;
            }
            case 3: {
                this.dx = -3;
                break;
            }
            case 4: {
                this.dx = 3;
                break;
            }
            default: {
                this.dx = 0;
                this.dy = 0;
                break;
            }
        }
        // Remaining pixel steps per axis. Each pass tries at most one pixel, vertical before
        // horizontal, and the do loop runs once even when both counts are zero.
        int stepsX = Math.abs(this.dx);
        int stepsY = Math.abs(this.dy);
        if (this.player.actorIndex == 0) {
            // step one pixel at a time, blocked by solid tiles
            do {
                // Probes are refreshed every pixel, so a blocking tile stops the unit at the exact
                // step it comes within 32 pixels.
                this.sampleTiles();
                if (this.dy < 0 && stepsY > 0) {
                    if (this.tileUp == 0) {
                        --this.y;
                    }
                }
                else if (this.dy > 0 && stepsY > 0) {
                    if (this.tileDown == 0) {
                        ++this.y;
                    }
                }
                else if (this.dx < 0 && stepsX > 0) {
                    if (this.tileLeft == 0) {
                        --this.x;
                    }
                }
                else if (this.dx > 0 && stepsX > 0 && this.tileRight == 0) {
                    ++this.x;
                }
                if (stepsX > 0) {
                    --stepsX;
                }
                if (stepsY > 0) {
                    --stepsY;
                }
            } while (stepsX > 0 || stepsY > 0);
            return;
        }
        if (this.player.actorIndex == 1) {
            // step one pixel at a time, scrolling the view and damaging enemies that are run over
            do {
                this.sampleTiles();
                if (this.dy < 0 && stepsY > 0) {
                    if (this.tileUp == 0) {
                        // Moving up, while the unit is more than 160 pixels below the view top it
                        // moves alone. Otherwise the camera scrolls with it until cameraY reaches
                        // 0, after which the unit may still climb to y 30. Example: with cameraY 0
                        // and y 100, y becomes 99.
                        if (this.y - this.player.cameraY > 160) {
                            --this.y;
                        }
                        else if (this.player.cameraY > 0) {
                            --this.y;
                            --this.player.cameraY;
                        }
                        else if (this.y > 30) {
                            --this.y;
                        }
                    }
                    // Every pixel step, even a blocked one, deals 100 to each living enemy within
                    // 30 pixels across and 20 pixels vertically of the unit. Horizontal steps use
                    // the swapped box: 20 across and 30 vertically.
                    if (GameApp.game.battle.enemies != null) {
                        for (int i = 0; i < GameApp.game.battle.enemies.size(); ++i) {
                            final Enemy enemy = (Enemy)GameApp.game.battle.enemies.elementAt(i);
                            if (this.x > enemy.posX - 30 && this.x < enemy.posX + 30 && this.y < enemy.posY + 20 && this.y > enemy.posY - 20 && enemy.health > 0) {
                                enemy.takeDamage(100);
                            }
                        }
                    }
                }
                else if (this.dy > 0 && stepsY > 0) {
                    if (this.tileDown == 0) {
                        // Moving down mirrors moving up. The camera follows once the unit is 160
                        // below the view top and stops at mapHeight minus 320; after that the unit
                        // may go as far as cameraY plus 280.
                        if (this.y - this.player.cameraY < 160) {
                            ++this.y;
                        }
                        else if (this.player.cameraY < GameApp.game.battle.mapHeight - 320) {
                            ++this.y;
                            ++this.player.cameraY;
                        }
                        else if (this.y < 320 + this.player.cameraY - 40) {
                            ++this.y;
                        }
                    }
                    if (GameApp.game.battle.enemies != null) {
                        for (int i = 0; i < GameApp.game.battle.enemies.size(); ++i) {
                            final Enemy enemy = (Enemy)GameApp.game.battle.enemies.elementAt(i);
                            if (this.x > enemy.posX - 30 && this.x < enemy.posX + 30 && this.y > enemy.posY - 20 && this.y < enemy.posY + 20 && enemy.health > 0) {
                                enemy.takeDamage(100);
                            }
                        }
                    }
                }
                else if (this.dx < 0 && stepsX > 0) {
                    if (this.tileLeft == 0) {
                        // Horizontal moves keep the unit 120 pixels from the view's left edge
                        // while cameraX scrolls between 0 and mapWidth minus 240. After that the
                        // unit may go down to x 0 or up to cameraX plus 240.
                        if (this.x - this.player.cameraX > 120) {
                            --this.x;
                        }
                        else if (this.player.cameraX > 0) {
                            --this.x;
                            --this.player.cameraX;
                        }
                        else if (this.x > 0) {
                            --this.x;
                        }
                    }
                    if (GameApp.game.battle.enemies != null) {
                        for (int i = 0; i < GameApp.game.battle.enemies.size(); ++i) {
                            final Enemy enemy = (Enemy)GameApp.game.battle.enemies.elementAt(i);
                            if (this.x < enemy.posX + 20 && this.x > enemy.posX - 20 && this.y > enemy.posY - 30 && this.y < enemy.posY + 30 && enemy.health > 0) {
                                enemy.takeDamage(100);
                            }
                        }
                    }
                }
                else if (this.dx > 0 && stepsX > 0) {
                    if (this.tileRight == 0) {
                        if (this.x - this.player.cameraX < 120) {
                            ++this.x;
                        }
                        else if (this.player.cameraX < GameApp.game.battle.mapWidth - 240) {
                            ++this.x;
                            ++this.player.cameraX;
                        }
                        else if (this.x < 240 + this.player.cameraX) {
                            ++this.x;
                        }
                    }
                    if (GameApp.game.battle.enemies != null) {
                        for (int i = 0; i < GameApp.game.battle.enemies.size(); ++i) {
                            final Enemy enemy = (Enemy)GameApp.game.battle.enemies.elementAt(i);
                            if (this.x > enemy.posX - 20 && this.x < enemy.posX + 20 && this.y > enemy.posY - 30 && this.y < enemy.posY + 30 && enemy.health > 0) {
                                enemy.takeDamage(100);
                            }
                        }
                    }
                }
                if (stepsX > 0) {
                    --stepsX;
                }
                if (stepsY > 0) {
                    --stepsY;
                }
            } while (stepsX > 0 || stepsY > 0);
        }
    }
    
    // tile of the top map layer at a pixel position, 0 outside the map
    private static byte tileAt(final int x, final int y) {
        // Tiles are 24 pixels square. Bounds are checked against layer 0's row and column counts
        // while the tile is read from the last layer, which relies on the layers sharing one size.
        // Division truncates toward zero, so pixels -23 to -1 still land in row or column 0.
        byte tile = 0;
        final int row = y / 24;
        final int col = x / 24;
        if (GameApp.game.battle.mapData != null && row >= 0 && row < GameApp.game.battle.mapData[0].length && col >= 0 && col < GameApp.game.battle.mapData[0][0].length) {
            tile = GameApp.game.battle.mapData[GameApp.game.battle.mapData.length - 1][row][col];
        }
        return tile;
    }
    
    private void sampleTiles() {
        // Probes 32 pixels out from the unit's position on each side; a zero tile means that way
        // is open.
        this.tileUp = tileAt(this.x, this.y - 32);
        this.tileDown = tileAt(this.x, this.y + 32);
        this.tileLeft = tileAt(this.x - 32, this.y);
        this.tileRight = tileAt(this.x + 32, this.y);
    }
    
    public final void paintShots(final Graphics graphics) {
        if (this.shotsActive) {
            // Only the newest shot moves, once per paint call. Each call adds a fifth of the
            // start-to-target distance using integer division, and the fifth call snaps it to the
            // target: from 0 to 33 it goes 6, 12, 18, 24, 30, then lands on 33.
            this.shotPos[this.shotIndex][0] += (this.shotTarget[this.shotIndex][0] - this.shotStart[this.shotIndex][0]) / this.flightSteps;
            this.shotPos[this.shotIndex][1] += (this.shotTarget[this.shotIndex][1] - this.shotStart[this.shotIndex][1]) / this.flightSteps;
            this.effectSprite.setAction(this.aimDir);
            // Sprite positions are map coordinates minus the camera offset.
            this.effectSprite.setX(this.shotPos[this.shotIndex][0] - this.player.cameraX);
            this.effectSprite.setY(this.shotPos[this.shotIndex][1] - this.player.cameraY);
            this.effectSprite.paint(graphics);
            this.effectSprite.nextFrame();
            ++this.shotSteps[this.shotIndex];
            // On arrival the explosion starts from frame 0 at the blast point, and the shot state
            // is freed for the next firing.
            if (this.shotSteps[this.shotIndex] == this.flightSteps) {
                this.shotPos[this.shotIndex][0] = this.shotTarget[this.shotIndex][0];
                this.shotPos[this.shotIndex][1] = this.shotTarget[this.shotIndex][1];
                this.blastVisible = true;
                this.explosionSprite.setFrame(0);
                this.shotSteps[this.shotIndex] = 0;
                this.shotsActive = false;
            }
        }
    }
    
    public final void paintBlast(final Graphics graphics) {
        if (this.blastVisible) {
            // The blast point was fixed when the shot was spawned, so the explosion plays at the
            // target even if the unit has moved since.
            this.explosionSprite.setX(this.blastX - this.player.cameraX);
            this.explosionSprite.setY(this.blastY - this.player.cameraY);
            this.explosionSprite.paint(graphics);
            this.explosionSprite.nextFrame();
            // Damage is dealt once, on the explosion's last frame, after which the explosion is
            // rewound and hidden.
            if (this.explosionSprite.getFrame() == this.explosionSprite.getFrameCount() - 1) {
                if (GameApp.game.battle.enemies != null) {
                    // Each living enemy within 30 pixels of the blast point on both axes takes
                    // 100.
                    for (int i = 0; i < GameApp.game.battle.enemies.size(); ++i) {
                        final Enemy enemy = (Enemy)GameApp.game.battle.enemies.elementAt(i);
                        if (this.blastX > enemy.posX - 30 && this.blastX < enemy.posX + 30 && this.blastY > enemy.posY - 30 && this.blastY < enemy.posY + 30 && enemy.health > 0) {
                            enemy.takeDamage(100);
                        }
                    }
                }
                if (GameApp.game.battle.enemies != null) {
                    for (int i = 0; i < GameApp.game.battle.enemies.size(); ++i) {
                        final Enemy enemy = (Enemy)GameApp.game.battle.enemies.elementAt(i);
                        if (this.blastX > enemy.posX - 30 && this.blastX < enemy.posX + 30 && this.blastY > enemy.posY - 30 && this.blastY < enemy.posY + 30 && enemy.health > 0) {
                            enemy.takeDamage(100);
                        }
                    }
                }
                if (GameApp.game.battle.cannons != null) {
                    for (int i = 0; i < GameApp.game.battle.cannons.length; ++i) {
                        // A cannon is hit when the blast point lies inside the 60 by 100 box
                        // starting at its x and y. Cannons 0 to 4 each also clear one fixed marker
                        // position on the battle map; higher indexes clear none.
                        if (GameApp.game.battle.cannons[i] != null && this.blastX > GameApp.game.battle.cannons[i].x && this.blastX < GameApp.game.battle.cannons[i].x + 60 && this.blastY > GameApp.game.battle.cannons[i].y && this.blastY < GameApp.game.battle.cannons[i].y + 100 && GameApp.game.battle.cannons[i].health > 0) {
                            GameApp.game.battle.cannons[i].takeDamage(100);
                            if (i == 0) {
                                GameApp.game.battle.removeMarker(648, 144);
                            }
                            else if (i == 1) {
                                GameApp.game.battle.removeMarker(456, 168);
                            }
                            else if (i == 2) {
                                GameApp.game.battle.removeMarker(120, 240);
                            }
                            else if (i == 3) {
                                GameApp.game.battle.removeMarker(528, 912);
                            }
                            else if (i == 4) {
                                GameApp.game.battle.removeMarker(216, 1080);
                            }
                        }
                    }
                }
                this.explosionSprite.setFrame(0);
                this.blastVisible = false;
            }
        }
    }
}
