package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MonsterAi extends Enemy
{
  
  public MonsterAi()
  {
    attackRange = 20;
    state = 0;
    dead = false;
    
    offsets = new int[][] { 
      {5, -25},
      {14, -18},
      {10, -13},
      {15, -7},
      {-2, 0},
      {-16, -8},
      {-10, -13},
      {-10, -16},
    };
    
    bulletTypes = new int[100];
    for (int i = 0; i < bulletTypes.length; i++) 
    {
      bulletTypes[i] = -1;
    }
    bulletPos = new int[20][2];
    bulletStart = new int[20][2];
    bulletTarget = new int[20][2];
    bulletSteps = new int[20];
    bulletDirs = new int[20];
    bulletDelays = new int[20];
    bulletKinds = new int[20];
  }

  public final void handleKey(int key) {
    switch (key) {
    case -1: 
    case Canvas.KEY_NUM2: 
      if (state != 9 && state != 7) 
      {
        state = 1;
        direction = 0;
      }
      break;
    case -2: 
    case Canvas.KEY_NUM8: 
      if (state != 9 && state != 7) {
        state = 2;
        direction = 1;
      }
      break;
    case -3: 
    case Canvas.KEY_NUM4: 
      if (state != 9 && state != 7) {
        state = 3;
        direction = 2;
      }
      break;
    case -4: 
    case Canvas.KEY_NUM6: 
      if (state != 9 && state != 7) {
        state = 4;
        direction = 3;
      }
      break;
    case -5: 
    case Canvas.KEY_NUM5: 
      if (state != 9 && state != 7) {
        state = 5;
      }
      break;
    case 1000: 
      if ((state != 5) && 
        (state != 9) && 
        (state != 7))
        state = 0;
      break;
    case Canvas.KEY_NUM0: 
      if (state != 9 && state != 7) {
        state = 9;
      }
      break;
    
    }
  }

  private boolean isPlayerInRange()
  {
    boolean flag = false;
    
    if (player.playerIndex == 0) {
      if (findIndex(GameApp.game.battle.enemies[0].posX, GameApp.game.battle.enemies[0].posY) > -1) {
        flag = true;
      }
    } else if (player.playerIndex == 1) {
      if (findIndex(GameApp.game.battle.enemies[1].posX, GameApp.game.battle.enemies[1].posY) > -1) {
        flag = true;
      }
    }
    
    
    return flag;
  }

  private void chooseAttack()
  {
    playAnim(direction);
    if (tick >= posX[0]) {
      state = 5;
      if (player.playerIndex == 0) {
        attackKind = findIndex(GameApp.game.battle.enemies[0].posX, GameApp.game.battle.enemies[0].posY);
      } else if (player.playerIndex == 1) {
        attackKind = findIndex(GameApp.game.battle.enemies[1].posX, GameApp.game.battle.enemies[1].posY);
      }
      
      // Turn to face the side the target was found on
      if (attackKind == 0) {
        direction = 0;
      } else if ((attackKind == 1) || (attackKind == 2) || (attackKind == 3)) {
        direction = 3;
      } else if (attackKind == 4) {
        direction = 1;
      } else if ((attackKind == 5) || (attackKind == 6) || (attackKind == 7)) {
        direction = 2;
      }
    }
  }
  

  public final void update()
  {
    tick += 1;
    switch (state)
    {
    case 0: 
      if (awake) {
        if (isPlayerInRange()) {
          chooseAttack();
        }
        else {
          playAnim(direction);
          waitTicks += 1;
          if (waitTicks >= waitLimit) {
            // Pick a random wander direction or stand still
            int i = GameApp.game.random.nextInt(100);
            if (i < 20) {
              handleKey(-1);
            } else if (i < 40) {
              handleKey(-2);
            } else if (i < 60) {
              handleKey(-3);
            } else if (i < 80) {
              handleKey(-4);
            } else {
              handleKey(1000);
            }
            handleKey(1000);
            waitTicks = 0;
            waitLimit = (GameApp.game.random.nextInt(50) + 50);
          }
        }
      } else {
        playAnim(direction);
      }
      break;
    case 1: 
      if (awake) {
        if (isPlayerInRange()) {
          chooseAttack();
        }
      } else {
        playAnim(4 + direction);
      }
      break;
    case 2: 
      if (awake) {
        if (isPlayerInRange()) {
          chooseAttack();
        }
      } else {
        playAnim(4 + direction);
      }
      break;
    case 3: 
      if (awake) {
        if (isPlayerInRange()) {
          chooseAttack();
        }
      } else {
        playAnim(4 + direction);
      }
      break;
    case 4: 
      if (awake) {
        if (isPlayerInRange()) {
          chooseAttack();
        }
      } else {
        playAnim(4 + direction);
      }
      break;
    case 5: 
      playAnim(8 + attackKind);
      
      if (animation.getFrame() == animation.getFrameCount() - 1) {
        state = 0;
      }
      if (tick >= posX[0]) {
        if (player.playerIndex == 0) {
          setTarget(0, GameApp.game.battle.enemies[0].posX, GameApp.game.battle.enemies[0].posY);
        }
        else if (player.playerIndex == 1) {
          setTarget(0, GameApp.game.battle.enemies[1].posX, GameApp.game.battle.enemies[1].posY);
        }
        tick = 0;
      }
      break;
    case 7: 
      if (stepA < limitA) {
        playAnim(16 + direction);
        stepA += 1;
      } else if (stepB < limitB) {
        playAnim(20 + direction);
        stepB += 1;
      } else {
        dead = true;
        stepA = (limitA = 0);
      }
      
      break;
    }
    if (tick > 100000000)
      tick = 0;
    if (0 >= bulletDelays.length - 1) {
      phase = 0;
    }
  }
  

  public final void move()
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
      dx = -3;
      dy = 0;
      break;
    case 4: 
      dx = 3;
      dy = 0;
      break;
    default: 
      dx = (dy = 0);
    }
    
    
    int j = Math.abs(dx);
    int k = Math.abs(dy);
    
    // Step one pixel at a time, stopping at solid tiles
    do
    {
      tileUp = tileAt(centerX, centerY - 8);
      tileDown = tileAt(centerX, centerY + 8);
      tileLeft = tileAt(centerX - 4, centerY);
      tileRight = tileAt(centerX + 4, centerY);
      
      if ((dy < 0) && (k > 0)) {
        if (tileUp == 1) break;
        centerY -= 1;
      } else if ((dy > 0) && (k > 0)) {
        if (tileDown == 1) break;
        centerY += 1;
      } else if ((dx < 0) && (j > 0)) {
        if (tileLeft == 1) break;
        centerX -= 1;
      } else if ((dx > 0) && (j > 0) && 
        (tileRight != 1)) {
        centerX += 1;
      }
      

      if (j > 0) {
        j--;
      }
      if (k > 0) {
        k--;
      }
    } while ((j > 0) || (k > 0));
  }
  





  // Returns the tile of the top map layer under a pixel position, or 0 outside the map
  private static byte tileAt(int i, int j)
  {
    byte tile = 0;
    int k = j / 24;
    int l = i / 24;
    
    if ((GameApp.game.battle.mapData != null) && 
      (k >= 0) && (k < GameApp.game.battle.mapData[0].length) && 
      (l >= 0) && (l < GameApp.game.battle.mapData[0][0].length)) {
      tile = GameApp.game.battle.mapData[(GameApp.game.battle.mapData.length - 1)][k][l];
    }
    return tile;
  }
  
  private int bulletSpeed = 7;
  private int travelSteps;

  public final void paintBullets(Graphics gfx)
  {
    if (firing) {
      for (int i = 0; i < bulletTypes.length; i++) {
        if (bulletTypes[i] > -1) {
          if (bulletTypes[i] == 0) {
            if (bulletDirs[i] == 0) {
              bulletPos[i][1] -= bulletSpeed;
            } else if (bulletDirs[i] == 4) {
              bulletPos[i][1] += bulletSpeed;
            } else if (bulletDirs[i] == 6) {
              bulletPos[i][0] -= bulletSpeed;
            } else if (bulletDirs[i] == 2) {
              bulletPos[i][0] += bulletSpeed;
            }
          } else {
            int j = (bulletTarget[i][0] - bulletStart[i][0]) / bulletSpeed;
            int k = (bulletTarget[i][1] - bulletStart[i][1]) / bulletSpeed;
            travelSteps = (Math.abs(j) > Math.abs(k) ? Math.abs(j) : Math.abs(k));
            if (travelSteps == 0) {
              travelSteps = 1;
            }
            bulletPos[i][0] += (bulletTarget[i][0] - bulletStart[i][0]) / travelSteps;
            bulletPos[i][1] += (bulletTarget[i][1] - bulletStart[i][1]) / travelSteps;
          }
          
          bulletSprites[bulletKinds[i]][bulletDirs[bulletIndex]].setSequence(bulletDirs[i]);
          bulletSprites[bulletKinds[i]][bulletDirs[bulletIndex]].setX(bulletPos[i][0] - player.offsetX);
          bulletSprites[bulletKinds[i]][bulletDirs[bulletIndex]].setY(bulletPos[i][1] - player.offsetY);
          bulletSprites[bulletKinds[i]][bulletDirs[bulletIndex]].paint(gfx);
          bulletSprites[bulletKinds[i]][bulletDirs[bulletIndex]].nextFrame();
          
          if ((bulletPos[i][0] - player.offsetX < 0) || (bulletPos[i][0] - player.offsetX > 240) || (bulletPos[i][1] - player.offsetY < 0) || (bulletPos[i][1] - player.offsetY > 320))
          {

            bulletTypes[i] = -1; }
          if (player.playerIndex == 0) {
            if ((bulletPos[i][0] > GameApp.game.battle.enemies[0].posX - 10) && (bulletPos[i][0] < GameApp.game.battle.enemies[0].posX + 10) && (bulletPos[i][1] > GameApp.game.battle.enemies[0].posY - 30) && (bulletPos[i][1] < GameApp.game.battle.enemies[0].posY + 10) && (player.ammo > 0) && (!player.hidden) && (!player.paused))
            {


              if (player.powerUp > 0) {
                GameApp.game.battle.enemies[0].setMode(3);
                GameApp.game.battle.enemies[0].playAnim(2);
              } else {
                GameApp.game.battle.enemies[0].setMode(5);
              }
              
              bulletTypes[i] = -1;
            }
          }
          else if ((player.playerIndex == 1) && 
            (bulletPos[i][0] > GameApp.game.battle.enemies[1].posX - 10) && (bulletPos[i][0] < GameApp.game.battle.enemies[1].posX + 10) && (bulletPos[i][1] > GameApp.game.battle.enemies[1].posY - 30) && (bulletPos[i][1] < GameApp.game.battle.enemies[1].posY + 10) && (player.ammo > 0) && (!player.hidden) && (!player.paused))
          {


            if (player.powerUp > 0) {
              GameApp.game.battle.enemies[1].setMode(1);
              GameApp.game.battle.enemies[1].playAnim(1);
            } else {
              GameApp.game.battle.enemies[1].setMode(2);
            }
            
            bulletTypes[i] = -1;
          }
          
          if (bulletKinds[i] == 3) {
            bulletSteps[bulletIndex] += 1;
            if (bulletSteps[bulletIndex] == travelSteps) {
              bulletTypes[i] = -1;
              bulletPos[bulletIndex][0] = bulletTarget[bulletIndex][0];
              bulletPos[bulletIndex][1] = bulletTarget[bulletIndex][1];
              returning = true;
              returnSprite.setFrame(0);
              bulletSteps[bulletIndex] = 0;
              firing = false;
            }
          }
        }
      }
    }
  }
  

  public final void paintEffect(Graphics gfx)
  {
    if (returning) {
      returnSprite.setX(returnX - player.offsetX);
      returnSprite.setY(returnY - player.offsetY);
      returnSprite.paint(gfx);
      returnSprite.nextFrame();
      if (returnSprite.getFrame() == returnSprite.getFrameCount() - 1) {
        returning = false;
      }
    }
  }
}
