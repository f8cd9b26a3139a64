package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameLevel extends GameBase
{
    private int stepSize;
    private int maxSteps;
    private int[][] tail;
    private int[][] tailForce;
    private int[][][] wallPoints;
    private int[][][] offsets;

    public GameLevel()
     {
        stepSize = 7;
        tail = new int[5][2];
        tailForce = new int[5][2];
        wallPoints = new int[8][5][2];
        offsets = new int[][][]{{ {-40, 10},   {-20, 5},   {0, 0},  {20, 5},  {40, 10} },
                                { {-30, -15},  {-15, -10}, {0, 0},  {5, 20},  {0, 40}  },
                                { {-10, -40},  {-5, -20},  {0, 0},  {-5, 20},  {-10, 40} },
                                { {0, -40},    {10, -20},  {0, 0},  {-10, 20},{-20, 40} },
                                { {-40, -10},  {-20, -5},  {0, 0},  {20, -5}, {40, -10} },
                                { {40, 20},    {20, 10},   {0, 0},  {-20, -10},{-40, -20}},
                                { {10, -40},   {5, -20},   {0, 0},  {5, 20}, {10, 40}   },
                                { {30, -15},   {15, -10},  {0, 0},  {-5, 20},  {0, 40}  }};
        super.difficulty = 1;
        super.pathPoints = new int[][]{{5, -25}, {14, -18}, {10, -13}, {15, -7}, {-2, 0}, {-16, -8}, {-10, -13}, {-10, -16}};
        super.alive = new int[100];
        for(int i = 0; i < alive.length; i++)
            alive[i] = -1;

        super.positions = new int[100][2];
        super.startPositions = new int[100][2];
        super.targetPositions = new int[100][2];
        super.hitCounts = new int[100];
        super.directions = new int[100];

        super.slotX = new int[20];
        super.slotY = new int[20];
        super.slotWidth = new int[20];
        super.slotHeight = new int[20];
        super.kinds = new int[100];
    }


    public final void onKey( int key)
    {
        if(state == 9 || player.held || state == 7)
            return;
        switch(key)
        {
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
                if(tick >= phaseLengths[2])
                    state = 5;
                break;
            case Canvas.KEY_NUM0:
                state = 9;
                break;
            case 1000:
                state = 0;
                break;
        }
    }

    public final void update()
     {
        tick++;
        switch (state) 
        {
            case 0:
                if(tile == 2 || player.maxHealth < 117)
                    setFrame(20+facing);
                else
                    setFrame(facing);
                break;
            case 1:
                setFrame(4);
                break;
            case 2:
                setFrame(5);
                break;
            case 3:
                setFrame(6);
                break;
            case 4:
                setFrame(7);
                break;
            case 5:
                setFrame(12+variant); // fire animation frames start at 12
            if(tick >= phaseLengths[2])
            {
                shoot(2, 0);
                tick = 0;
            }
            break;
            case 7:
            if(  (firstCount) < firstLimit )
            {
                setFrame(28+facing);
                firstCount++;
            }
            else if(( secondCount < secondLimit ))
            {
                setFrame(32+facing);
                secondCount++;
            }
            else
            {
                done = true;
                firstCount = 0;
                firstLimit = 0;
            }
            break;
            case 9:
            setFrame(8+facing);
                break;
        }
        if(tick > 100000000)
          tick = 0;
    }


    public final void moveBall()
     {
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
        int stepsX = Math.abs(dx);
        int stepsY = Math.abs(dy);
        do
        {
            int curX = x;
            int curY = y;
            byte tileValue = 0;
            // look up the map tile under the character (24 px tiles)
            if (player.maxHealth > 117)
            {
                int row = curY / 24;
                int col = curX / 24;
               if (((GameApp.game.battleField.mapData == null || row < 0) || row >= GameApp.game.battleField.mapData[0].length) || col < 0 || col >= GameApp.game.battleField.mapData[0][0].length)
               {
               }
               else
               {
                   tileValue = GameApp.game.battleField.mapData[GameApp.game.battleField.mapData.length - 1][row][col];
               }
            }
            tile = tileValue;
            if(dy < 0 && stepsY > 0) 
            {
                if(blockedUp != 1)
                  y--;
            }
            else if(dy > 0 && stepsY > 0)
            {
                if(blockedDown != 1)
                 y++;
            }
            else if(dx < 0 && stepsX > 0) 
            {
                if(blockedLeft != 1)
                   x--;
            }
            else if(dx > 0 && stepsX > 0) 
            {
                if(blockedRight != 1)
                  x++;
            }
            if(stepsX > 0)
               stepsX--;
            if(stepsY > 0)
               stepsY--;
        }
         while(stepsX > 0 || stepsY > 0);
    }


    public final void paintActors(Graphics g)
    {
        if(!active)
            return;
        for(int i = 0; i < alive.length; i++) {
            if(alive[i] <= -1)
               continue;
            if(tail[0][0] == 0)
            {
                for(int idx = 0; idx < 5; idx++) {
                    tail[idx][0] = positions[i][0];
                    tail[idx][1] = positions[i][1];
                }
            }
            if(alive[i] == 0)
            {
                if(directions[i] == 0)
                {
                    positions[i][1] -= stepSize;
                    for(int idx = 0; idx < 5; idx++) {
                        tailForce[idx][0] = offsets[0][idx][0];
                        tailForce[idx][1] = -stepSize * 10 + offsets[0][idx][1];
                    }
                }
                else if(directions[i] == 4)
                {
                    positions[i][1] += stepSize;
                    for(int idx = 0; idx < 5; idx++) {
                        tailForce[idx][0] = offsets[4][idx][0];
                        tailForce[idx][1] = stepSize * 10 + offsets[4][idx][1];
                    }
                }
                else if(directions[i] == 6)
                {
                    positions[i][0] -= stepSize;
                    for(int idx = 0; idx < 5; idx++) {
                        tailForce[idx][0] = -stepSize * 10 + offsets[6][idx][0];
                        tailForce[idx][1] = offsets[6][idx][1];
                    }
                }
                else if(directions[i] == 2)
                {
                    positions[i][0] += stepSize;
                    for(int idx = 0; idx < 5; idx++) {
                        tailForce[idx][0] = stepSize * 10 + offsets[2][idx][0];
                        tailForce[idx][1] = offsets[2][idx][1];
                    }
                }
            }
            else
            {
                int deltaX = (targetPositions[i][0] - startPositions[i][0]) / stepSize;
                int deltaY = (targetPositions[i][1] - startPositions[i][1]) / stepSize;
                maxSteps = Math.abs(deltaX) > Math.abs(deltaY) ? Math.abs(deltaX) : Math.abs(deltaY);
                positions[i][0] += (targetPositions[i][0] - startPositions[i][0]) / maxSteps;
                positions[i][1] += (targetPositions[i][1] - startPositions[i][1]) /maxSteps;
                for(int idx = 0; idx < 5; idx++)
                {
                    tailForce[idx][0] = (targetPositions[i][0] - startPositions[i][0]) / maxSteps * 10 + offsets[variant][idx][0];
                    tailForce[idx][1] = (targetPositions[i][1] - startPositions[i][1]) / maxSteps * 10 + offsets[variant][idx][1];
                }
            }
            if(kinds[i] == 4)
                maxSteps = 10;
            if(kinds[i] != 4)
            {
                animations[kinds[i]][variant].setDirection(directions[i]);
                animations[kinds[i]][variant].setX(positions[i][0] - player.cameraX);
                animations[kinds[i]][variant].setY(positions[i][1] - player.cameraY);
                animations[kinds[i]][variant].draw(g);
                animations[kinds[i]][variant].advance();
            }
            else if(kinds[i] == 4)
            {
                g.setColor(0);
                for(int idx = 0; idx < 5; idx++) 
                {
                    g.fillRect(tail[idx][0] - player.cameraX, tail[idx][1] - player.cameraY, 2, 2);
                    tail[idx][0] += tailForce[idx][0] / maxSteps;
                    tail[idx][1] += tailForce[idx][1] / maxSteps;
                }
            }
            if(positions[i][0] - player.cameraX < 0 || positions[i][0] - player.cameraX > 240 || positions[i][1] - player.cameraY < 0 || positions[i][1] - player.cameraY > 320)
                alive[i] = -1;
            for(int idx = 0; idx < GameApp.game.battleField.projectiles2.size(); idx++)
            {
                Enemy target = (Enemy)GameApp.game.battleField.projectiles2.elementAt(idx);
                if(positions[i][0] > target.enemyX - 10 && positions[i][0] < target.enemyX + 10 && positions[i][1] > target.enemyY - 30 && positions[i][1] < target.enemyY + 10 && target.health > 0)
                {
                    target.hit(player.priceTable[player.weaponTypes[player.weaponIndex]]);
                    alive[i] = -1;
                    break;
                }
            }

            if(kinds[i] == 3)
            {
                hitCounts[ballIndex]++;
                if(hitCounts[ballIndex] == maxSteps)
                {
                    alive[i] = -1;
                    positions[ballIndex][0] = targetPositions[ballIndex][0];
                    positions[ballIndex][1] = targetPositions[ballIndex][1];
                    spriteVisible = true;
                    sprite.reset(0);
                    hitCounts[ballIndex] = 0;
                    active = false;
                }
            }
            else if(kinds[i] == 4)
            {
                hitCounts[ballIndex]++;
                if(hitCounts[ballIndex] == maxSteps)
                {
                    alive[i] = -1;
                    for(int idx = 0; idx < wallPoints[variant].length; idx++)
                    {
                        wallPoints[variant][idx][0] = offsets[variant][idx][0] + positions[ballIndex][0];
                        wallPoints[variant][idx][1] = offsets[variant][idx][1] + positions[ballIndex][1];
                    }
                    secondVisible = true;
                    tail = new int[5][2];
                    tailForce = new int[5][2];
                    secondSprite.reset(0);
                    hitCounts[ballIndex] = 0;
                    active = false;
                }
            }
        }
    }

    public final void paintEffect(Graphics g)
    {
        if(spriteVisible) {
            sprite.setX(spriteX - player.cameraX);
            sprite.setY(spriteY - player.cameraY);
            sprite.draw(g);
            sprite.advance();
            if(sprite.currentFrame() == sprite.frameCount() - 1)
                spriteVisible = false;
        }
    }

    public final void paintWalls(Graphics g)
    {
        if(secondVisible) {
            for(int i = 0; i < wallPoints[0].length; i++) {
                secondSprite.setX(wallPoints[variant][i][0] - player.cameraX);
                secondSprite.setY(wallPoints[variant][i][1] - player.cameraY);
                secondSprite.draw(g);
            }
            secondSprite.advance();
            if(secondSprite.currentFrame() == secondSprite.frameCount() - 1)
                secondVisible = false;
        }
    }
     
}
