/*
 * Drives the player character on a level: key codes set a state, update turns that state into a
 * body animation, fire and reload, or a two-stage death, and move walks the character up to three
 * pixels per call against the tile map. Shots live in 100-slot parallel arrays set on GameBase,
 * where a state of -1 marks a free slot. paintShots both advances and draws every live shot, and
 * frees it when it leaves the 240×320 view or hits a living enemy. When a kind 3 or kind 4 shot
 * ends, it starts the explosion or the five-point wall effect, which paintBlast and paintExtra
 * draw until their sprite reaches its last frame. Shot sprites and spreads use the current aimDir,
 * not a per-shot direction.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameLevel extends GameBase
{
    /**
     * Pixels per frame for straight shots, and the divisor that turns an aimed shot's distance
     * into a step count.
     */
    private int shotSpeed;
    /**
     * Shared by all shots in one paintShots pass: recomputed for each aimed shot and forced to 10
     * for kind 4 shots, so a later shot can see the previous shot's value.
     */
    private int travelSteps;
    /**
     * Five trailing points, in world coordinates, drawn for kind 4 shots; they are seeded from the
     * shot position whenever tail[0][0] is 0.
     */
    private int[][] tail;
    /**
     * Total displacement per tail point, applied in steps of tailForce / travelSteps each frame.
     */
    private int[][] tailForce;
    /**
     * Landing points of the wall effect per aim direction, filled when a kind 4 shot ends.
     */
    private int[][][] wallPoints;
    /**
     * Eight directions of five offsets each; the middle offset is always (0, 0), so point 2 sits
     * on the shot itself.
     */
    private int[][][] spreadOffsets;

    public GameLevel()
     {
        shotSpeed = 7;
        tail = new int[5][2];
        tailForce = new int[5][2];
        wallPoints = new int[8][5][2];
        spreadOffsets = new int[][][]{{ {-40, 10},   {-20, 5},   {0, 0},  {20, 5},  {40, 10} },
                                { {-30, -15},  {-15, -10}, {0, 0},  {5, 20},  {0, 40}  },
                                { {-10, -40},  {-5, -20},  {0, 0},  {-5, 20},  {-10, 40} },
                                { {0, -40},    {10, -20},  {0, 0},  {-10, 20},{-20, 40} },
                                { {-40, -10},  {-20, -5},  {0, 0},  {20, -5}, {40, -10} },
                                { {40, 20},    {20, 10},   {0, 0},  {-20, -10},{-40, -20}},
                                { {10, -40},   {5, -20},   {0, 0},  {5, 20}, {10, 40}   },
                                { {30, -15},   {15, -10},  {0, 0},  {-5, 20},  {0, 40}  }};
        super.health = 1;
        super.muzzleOffsets = new int[][]{{5, -25}, {14, -18}, {10, -13}, {15, -7}, {-2, 0}, {-16, -8}, {-10, -13}, {-10, -16}};
        // Every slot starts at -1, so paintShots skips it until a shot is placed there.
        super.shotState = new int[100];
        for(int i = 0; i < shotState.length; i++)
            shotState[i] = -1;

        super.shotPos = new int[100][2];
        super.shotStart = new int[100][2];
        super.shotTarget = new int[100][2];
        super.shotSteps = new int[100];
        super.shotDir = new int[100];

        super.slotX = new int[20];
        super.slotY = new int[20];
        super.slotWidth = new int[20];
        super.slotHeight = new int[20];
        super.shotKind = new int[100];
    }


    public final void handleInput( int key)
    {
        // Input is ignored while using, stabbing or dying, so those states run to completion in
        // update.
        if(state == 9 || player.stabbing || state == 7)
            return;
        switch(key)
        {
            // Negative codes and keypad digits 2/8/4/6 set a walk state plus the matching facing
            // (0 to 3).
            case -1:
            case Canvas.KEY_NUM2:
                state = 1;
                facing = 0;
                break;
            case -2:
            case Canvas.KEY_NUM8:
                state = 2;
                facing = 1;
                break;
            case -3:
            case Canvas.KEY_NUM4:
                state = 3;
                facing = 2;
                break;
            case -4:
            case Canvas.KEY_NUM6:
                state = 4;
                facing = 3;
                break;
            case -5:
            case Canvas.KEY_NUM5:
                // Fire is only entered when the same cooldown and ammo test that update repeats
                // would pass.
                if(tick >= timings[2] && player.clipRounds[player.weaponIndex] > 0)
                    state = 5;
                break;
            case Canvas.KEY_NUM0:
                state = 9;
                break;
            // Code 1000 is not a key; it returns the character to idle.
            case 1000:
                state = 0;
                break;
        }
    }

    public final void update()
     {
        // Counts update calls since the last shot; the fire cooldown compares it with timings[2].
        tick++;
        switch (state) 
        {
            case 0:
                // Tile 2 under the character, or a script step below 117, selects the alternate
                // idle frames 20 to 23 instead of 0 to 3.
                if(tile == 2 || player.scriptStep < 117)
                    setBodyAction(20+facing);
                else
                    setBodyAction(facing);
                break;
            case 1:
                setBodyAction(4);
                break;
            case 2:
                setBodyAction(5);
                break;
            case 3:
                setBodyAction(6);
                break;
            case 4:
                setBodyAction(7);
                break;
            case 5:
                setBodyAction(12+aimDir); // fire animation frames start at 12
            // Resetting tick to 0 after a shot makes timings[2] the minimum number of update calls
            // between shots.
            if(tick >= timings[2] && player.clipRounds[player.weaponIndex] > 0)
            {
                shoot(2, 0);
                tick = 0;
                // Example: clip size 30 and 12 rounds in reserve give min(30, 12) = 12 loaded and
                // a reserve of 0.
                if(player.spendRound())
                {
                    // the clip is empty: the next one comes from the reserve
                    int rounds = Math.min(player.clipSizes[player.weaponTypes[player.weaponIndex]], player.reserveRounds[player.weaponIndex]);
                    player.clipRounds[player.weaponIndex] = rounds;
                    player.reserveRounds[player.weaponIndex] -= rounds;
                    player.reloading = true;
                }
            }
            break;
            case 7:
            // Death plays frames 28+facing for deathLimit1 calls, then 32+facing for deathLimit2
            // calls, and only then sets dead.
            if(  (deathStep1) < deathLimit1 )
            {
                setBodyAction(28+facing);
                deathStep1++;
            }
            else if(( deathStep2 < deathLimit2 ))
            {
                setBodyAction(32+facing);
                deathStep2++;
            }
            else
            {
                dead = true;
                deathStep1 = 0;
                deathLimit1 = 0;
            }
            break;
            case 9:
            // State 9 keeps calling useAction every update until something else changes the state.
            setBodyAction(8+facing);
            useAction();
                break;
        }
        // Wrapping tick long before int overflow keeps it non-negative, so the cooldown test stays
        // meaningful.
        if(tick > 100000000)
          tick = 0;
    }


    public final void move()
     {
        // Each walk state sets a step of 3 on one axis; any other state zeroes both.
        switch (state) {
           case 1:
              dy = -3;
              dx = 0;
              break;
          case 2:
              dy = 3;
              dx = 0;
              break;
          case 3:
              dy = 0;
              dx = -3;
              break;
          case 4:
              dy = 0;
              dx = 3;
              break;
          default:
              dx = (dy = 0);
              break;
        }
        // The move is done one pixel at a time so each pixel is checked against the neighbouring
        // tiles.
        int stepsX = Math.abs(dx);
        int stepsY = Math.abs(dy);
        // A do-while runs at least once, so the tile under the character is refreshed even when
        // standing still.
        do
        {
            byte tileValue = 0;
            // look up the map tile under the character (24 px tiles)
            if (player.scriptStep > 117)
            {
                // Tiles are 24 px: a character at (50, 30) reads row 1, column 2.
                int row = y / 24;
                int col = x / 24;
               // Off-map or without map data, the tile stays 0.
               if (((GameApp.game.battle.mapData == null || row < 0) || row >= GameApp.game.battle.mapData[0].length) || col < 0 || col >= GameApp.game.battle.mapData[0][0].length)
               {
               }
               else
               {
                   // Only the last layer of mapData supplies the tile value.
                   tileValue = GameApp.game.battle.mapData[GameApp.game.battle.mapData.length - 1][row][col];
               }
               readTiles(4, 8);
            }
            // update reads this value to choose the idle frames.
            tile = tileValue;
            // At most one axis moves per pixel, and a neighbouring tile of 1 blocks that pixel
            // without ending the loop.
            if(dy < 0 && stepsY > 0) 
            {
                if(tileUp != 1)
                  y--;
            }
            else if(dy > 0 && stepsY > 0)
            {
                if(tileDown != 1)
                 y++;
            }
            else if(dx < 0 && stepsX > 0) 
            {
                if(tileLeft != 1)
                   x--;
            }
            else if(dx > 0 && stepsX > 0) 
            {
                if(tileRight != 1)
                  x++;
            }
            // Example: state 4 sets dx = 3, so three passes each try x++ unless tileRight is 1.
            if(stepsX > 0)
               stepsX--;
            if(stepsY > 0)
               stepsY--;
        }
         while(stepsX > 0 || stepsY > 0);
    }


    public final void paintShots(Graphics g)
    {
        if(!shotsActive)
            return;
        // Each live slot is advanced, drawn, bounds-checked and hit-tested in that order in the
        // same pass.
        for(int i = 0; i < shotState.length; i++) {
            if(shotState[i] <= -1)
               continue;
            // A zeroed tail means a new trail, so all five points start at the shot's position.
            if(tail[0][0] == 0)
            {
                for(int idx = 0; idx < 5; idx++) {
                    tail[idx][0] = shotPos[i][0];
                    tail[idx][1] = shotPos[i][1];
                }
            }
            // State 0 moves the shot straight by shotSpeed in one of four directions (0 up, 4
            // down, 6 left, 2 right), and the tail spreads ten steps' worth ahead.
            if(shotState[i] == 0)
            {
                if(shotDir[i] == 0)
                {
                    // Example: going up at speed 7, tail point 0 gets force (-40, -70 + 10) =
                    // (-40, -60).
                    shotPos[i][1] -= shotSpeed;
                    for(int idx = 0; idx < 5; idx++) {
                        tailForce[idx][0] = spreadOffsets[0][idx][0];
                        tailForce[idx][1] = -shotSpeed * 10 + spreadOffsets[0][idx][1];
                    }
                }
                else if(shotDir[i] == 4)
                {
                    shotPos[i][1] += shotSpeed;
                    for(int idx = 0; idx < 5; idx++) {
                        tailForce[idx][0] = spreadOffsets[4][idx][0];
                        tailForce[idx][1] = shotSpeed * 10 + spreadOffsets[4][idx][1];
                    }
                }
                else if(shotDir[i] == 6)
                {
                    shotPos[i][0] -= shotSpeed;
                    for(int idx = 0; idx < 5; idx++) {
                        tailForce[idx][0] = -shotSpeed * 10 + spreadOffsets[6][idx][0];
                        tailForce[idx][1] = spreadOffsets[6][idx][1];
                    }
                }
                else if(shotDir[i] == 2)
                {
                    shotPos[i][0] += shotSpeed;
                    for(int idx = 0; idx < 5; idx++) {
                        tailForce[idx][0] = shotSpeed * 10 + spreadOffsets[2][idx][0];
                        tailForce[idx][1] = spreadOffsets[2][idx][1];
                    }
                }
            }
            else
            {
                // Aimed shots step from start toward target: 70 right and 14 down at speed 7 give
                // deltas 10 and 2, so travelSteps is 10 and the shot moves (7, 1) per frame.
                int deltaX = (shotTarget[i][0] - shotStart[i][0]) / shotSpeed;
                int deltaY = (shotTarget[i][1] - shotStart[i][1]) / shotSpeed;
                travelSteps = Math.abs(deltaX) > Math.abs(deltaY) ? Math.abs(deltaX) : Math.abs(deltaY);
                // A target closer than shotSpeed on both axes would give 0 steps; 1 avoids
                // division by zero.
                if(travelSteps == 0)
                    travelSteps = 1;
                shotPos[i][0] += (shotTarget[i][0] - shotStart[i][0]) / travelSteps;
                shotPos[i][1] += (shotTarget[i][1] - shotStart[i][1]) /travelSteps;
                for(int idx = 0; idx < 5; idx++)
                {
                    tailForce[idx][0] = (shotTarget[i][0] - shotStart[i][0]) / travelSteps * 10 + spreadOffsets[aimDir][idx][0];
                    tailForce[idx][1] = (shotTarget[i][1] - shotStart[i][1]) / travelSteps * 10 + spreadOffsets[aimDir][idx][1];
                }
            }
            // Kind 4 shots always use 10 steps, so a tail force of (-40, -60) moves its point by
            // (-4, -6) per frame.
            if(shotKind[i] == 4)
                travelSteps = 10;
            if(shotKind[i] != 4)
            {
                // Non-kind-4 shots are drawn as an animated sprite relative to the camera.
                actionSprites[shotKind[i]][aimDir].setAction(shotDir[i]);
                actionSprites[shotKind[i]][aimDir].setX(shotPos[i][0] - player.cameraX);
                actionSprites[shotKind[i]][aimDir].setY(shotPos[i][1] - player.cameraY);
                actionSprites[shotKind[i]][aimDir].paint(g);
                actionSprites[shotKind[i]][aimDir].nextFrame();
            }
            else if(shotKind[i] == 4)
            {
                // Kind 4 shots are drawn only as five black 2×2 dots, each moved after it is
                // drawn.
                g.setColor(0);
                for(int idx = 0; idx < 5; idx++) 
                {
                    g.fillRect(tail[idx][0] - player.cameraX, tail[idx][1] - player.cameraY, 2, 2);
                    tail[idx][0] += tailForce[idx][0] / travelSteps;
                    tail[idx][1] += tailForce[idx][1] / travelSteps;
                }
            }
            // A shot that leaves the 240×320 view is freed, but this pass still hit-tests it.
            if(shotPos[i][0] - player.cameraX < 0 || shotPos[i][0] - player.cameraX > 240 || shotPos[i][1] - player.cameraY < 0 || shotPos[i][1] - player.cameraY > 320)
                shotState[i] = -1;
            for(int idx = 0; idx < GameApp.game.battle.enemies.size(); idx++)
            {
                Enemy target = (Enemy)GameApp.game.battle.enemies.elementAt(idx);
                // The hit box spans 10 px to each side and from 30 px above to 10 px below the
                // enemy position, all exclusive; dead enemies are skipped.
                if(shotPos[i][0] > target.posX - 10 && shotPos[i][0] < target.posX + 10 && shotPos[i][1] > target.posY - 30 && shotPos[i][1] < target.posY + 10 && target.health > 0)
                {
                    target.takeDamage(player.damageTable[player.weaponTypes[player.weaponIndex]]);
                    shotState[i] = -1;
                    break;
                }
            }

            // Kind 3 and kind 4 shots end once shotSteps reaches travelSteps exactly, and they
            // also stop all shot drawing by clearing shotsActive.
            if(shotKind[i] == 3)
            {
                shotSteps[shotIndex]++;
                if(shotSteps[shotIndex] == travelSteps)
                {
                    shotState[i] = -1;
                    shotPos[shotIndex][0] = shotTarget[shotIndex][0];
                    shotPos[shotIndex][1] = shotTarget[shotIndex][1];
                    blastVisible = true;
                    explosionSprite.setFrame(0);
                    shotSteps[shotIndex] = 0;
                    shotsActive = false;
                }
            }
            else if(shotKind[i] == 4)
            {
                shotSteps[shotIndex]++;
                if(shotSteps[shotIndex] == travelSteps)
                {
                    shotState[i] = -1;
                    for(int idx = 0; idx < wallPoints[aimDir].length; idx++)
                    {
                        wallPoints[aimDir][idx][0] = spreadOffsets[aimDir][idx][0] + shotPos[shotIndex][0];
                        wallPoints[aimDir][idx][1] = spreadOffsets[aimDir][idx][1] + shotPos[shotIndex][1];
                    }
                    wallVisible = true;
                    // Fresh zeroed arrays make the next kind 4 shot reseed its tail.
                    tail = new int[5][2];
                    tailForce = new int[5][2];
                    dynamiteSprite.setFrame(0);
                    shotSteps[shotIndex] = 0;
                    shotsActive = false;
                }
            }
        }
    }

    public final void paintBlast(Graphics g)
    {
        // Draws the explosion at blastX/blastY each call until its last frame, then hides it.
        if(blastVisible) {
            explosionSprite.setX(blastX - player.cameraX);
            explosionSprite.setY(blastY - player.cameraY);
            explosionSprite.paint(g);
            explosionSprite.nextFrame();
            if(explosionSprite.getFrame() == explosionSprite.getFrameCount() - 1)
                blastVisible = false;
        }
    }

    public final void paintExtra(Graphics g)
    {
        // All five wall points share one sprite, so its frame is advanced once per call, after all
        // are drawn.
        if(wallVisible) {
            for(int i = 0; i < wallPoints[0].length; i++) {
                dynamiteSprite.setX(wallPoints[aimDir][i][0] - player.cameraX);
                dynamiteSprite.setY(wallPoints[aimDir][i][1] - player.cameraY);
                dynamiteSprite.paint(g);
            }
            dynamiteSprite.nextFrame();
            if(dynamiteSprite.getFrame() == dynamiteSprite.getFrameCount() - 1)
                wallVisible = false;
        }
    }
     
}
