/*
 * An enemy that wanders at random, turns toward the player's actor when it is in range, fires at
 * it, and then plays a two-phase death. handleInput turns key codes into a movement, attack or
 * locked state and a facing. update advances that state machine once per tick. move turns the
 * state into a 3-pixel step that stops at solid tiles. paintShots moves, draws, culls and scores
 * the shots held in parallel slot arrays, and paintBlast plays the explosion. They share the
 * inherited fields state, facing, tick and the shot arrays.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MonsterAi extends Enemy
{
  
  public MonsterAi()
  {
    health = 20;
    state = 0;
    dead = false;
    
    // Eight offset pairs, matching the eight attack sectors 0 to 7 that chooseAttack handles.
    muzzleOffsets = new int[][] { 
      {5, -25},
      {14, -18},
      {10, -13},
      {15, -7},
      {-2, 0},
      {-16, -8},
      {-10, -13},
      {-10, -16},
    };
    
    shotState = new int[100];
    for (int i = 0; i < shotState.length; i++) 
    {
      // A value of -1 marks a free shot slot, which paintShots skips.
      shotState[i] = -1;
    }
    shotPos = new int[20][2];
    shotStart = new int[20][2];
    shotTarget = new int[20][2];
    shotSteps = new int[20];
    shotDir = new int[20];
    bulletDelays = new int[20];
    shotKind = new int[20];
  }

  /**
   * Keys -1 to -4 and 2/8/4/6 set walking states 1 to 4 with facings 0 to 3, and -5 or 5 sets
   * attack state 5. While state is 9 or 7, no key changes anything. Code 1000 returns to idle
   * unless the enemy is attacking or locked.
   */
  public final void handleInput(int key) {
    switch (key) {
    case -1: 
    case Canvas.KEY_NUM2: 
      if (state != 9 && state != 7) 
      {
        state = 1;
        facing = 0;
      }
      break;
    case -2: 
    case Canvas.KEY_NUM8: 
      if (state != 9 && state != 7) {
        state = 2;
        facing = 1;
      }
      break;
    case -3: 
    case Canvas.KEY_NUM4: 
      if (state != 9 && state != 7) {
        state = 3;
        facing = 2;
      }
      break;
    case -4: 
    case Canvas.KEY_NUM6: 
      if (state != 9 && state != 7) {
        state = 4;
        facing = 3;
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

  /**
   * Only the actor selected by player.actorIndex is tested, and any index other than 0 or 1 gives
   * false. targetSector returning -1 means no sector was found.
   */
  private boolean isPlayerInRange()
  {
    boolean inRange = false;
    
    if (player.actorIndex == 0) {
      if (targetSector(GameApp.game.battle.actors[0].x, GameApp.game.battle.actors[0].y) > -1) {
        inRange = true;
      }
    } else if (player.actorIndex == 1) {
      if (targetSector(GameApp.game.battle.actors[1].x, GameApp.game.battle.actors[1].y) > -1) {
        inRange = true;
      }
    }
    
    
    return inRange;
  }

  /**
   * The attack only starts once tick has reached timings[0]; before that, each call just refreshes
   * the body action.
   */
  private void chooseAttack()
  {
    setBodyAction(facing);
    if (tick >= timings[0]) {
      state = 5;
      if (player.actorIndex == 0) {
        attackDir = targetSector(GameApp.game.battle.actors[0].x, GameApp.game.battle.actors[0].y);
      } else if (player.actorIndex == 1) {
        attackDir = targetSector(GameApp.game.battle.actors[1].x, GameApp.game.battle.actors[1].y);
      }
      
      // Turn to face the side the target was found on
      if (attackDir == 0) {
        facing = 0;
      } else if ((attackDir == 1) || (attackDir == 2) || (attackDir == 3)) {
        facing = 3;
      } else if (attackDir == 4) {
        facing = 1;
      } else if ((attackDir == 5) || (attackDir == 6) || (attackDir == 7)) {
        facing = 2;
      }
    }
  }
  

  public final void update()
  {
    // tick counts every call and is shared with the attack cooldown, which resets it to 0 after
    // each shot.
    tick += 1;
    switch (state)
    {
    case 0: 
      if (awake) {
        if (isPlayerInRange()) {
          chooseAttack();
        }
        else {
          setBodyAction(facing);
          waitTicks += 1;
          if (waitTicks >= waitLimit) {
            // Pick a random wander direction or stand still
            int roll = GameApp.game.random.nextInt(100);
            if (roll < 20) {
              handleInput(-1);
            } else if (roll < 40) {
              handleInput(-2);
            } else if (roll < 60) {
              handleInput(-3);
            } else if (roll < 80) {
              handleInput(-4);
            } else {
              handleInput(1000);
            }
            handleInput(1000);
            waitTicks = 0;
            // The next pause lasts 50 to 99 ticks.
            waitLimit = (GameApp.game.random.nextInt(50) + 50);
          }
        }
      } else {
        setBodyAction(facing);
      }
      break;
    case 1: 
      if (awake) {
        if (isPlayerInRange()) {
          chooseAttack();
        }
      } else {
        // Asleep in a walking state, the enemy only shows the walk action for its facing, offset
        // by 4. The moving itself is done in move().
        setBodyAction(4 + facing);
      }
      break;
    case 2: 
      if (awake) {
        if (isPlayerInRange()) {
          chooseAttack();
        }
      } else {
        setBodyAction(4 + facing);
      }
      break;
    case 3: 
      if (awake) {
        if (isPlayerInRange()) {
          chooseAttack();
        }
      } else {
        setBodyAction(4 + facing);
      }
      break;
    case 4: 
      if (awake) {
        if (isPlayerInRange()) {
          chooseAttack();
        }
      } else {
        setBodyAction(4 + facing);
      }
      break;
    case 5: 
      // The attack action is 8 plus the sector, so it runs from 8 to 15. When its last frame
      // shows, the state drops back to idle.
      setBodyAction(8 + attackDir);
      
      if (bodySprite.getFrame() == bodySprite.getFrameCount() - 1) {
        state = 0;
      }
      if (tick >= timings[0]) {
        if (player.actorIndex == 0) {
          shoot(0, GameApp.game.battle.actors[0].x, GameApp.game.battle.actors[0].y);
        }
        else if (player.actorIndex == 1) {
          shoot(0, GameApp.game.battle.actors[1].x, GameApp.game.battle.actors[1].y);
        }
        tick = 0;
      }
      break;
    case 7: 
      // Death plays action 16+facing for deathLimit1 ticks, then 20+facing for deathLimit2 ticks,
      // and only then sets dead.
      if (deathStep1 < deathLimit1) {
        setBodyAction(16 + facing);
        deathStep1 += 1;
      } else if (deathStep2 < deathLimit2) {
        setBodyAction(20 + facing);
        deathStep2 += 1;
      } else {
        dead = true;
        deathStep1 = (deathLimit1 = 0);
      }
      
      break;
    }
    // Wrapping keeps the ever-growing tick from overflowing an int.
    if (tick > 100000000)
      tick = 0;
    if (0 >= bulletDelays.length - 1) {
      phase = 0;
    }
  }
  

  /**
   * Walking states move 3 pixels on one axis, and every other state clears dx and dy.
   */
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
    
    
    int stepsX = Math.abs(dx);
    int stepsY = Math.abs(dy);
    
    // Step one pixel at a time, stopping at solid tiles
    do
    {
      tileUp = tileAt(posX, posY - 8);
      tileDown = tileAt(posX, posY + 8);
      tileLeft = tileAt(posX - 4, posY);
      tileRight = tileAt(posX + 4, posY);
      
      if ((dy < 0) && (stepsY > 0)) {
        if (tileUp == 1) break;
        posY -= 1;
      } else if ((dy > 0) && (stepsY > 0)) {
        if (tileDown == 1) break;
        posY += 1;
      } else if ((dx < 0) && (stepsX > 0)) {
        if (tileLeft == 1) break;
        posX -= 1;
      } else if ((dx > 0) && (stepsX > 0) && 
        (tileRight != 1)) {
        posX += 1;
      }
      

      if (stepsX > 0) {
        stepsX--;
      }
      if (stepsY > 0) {
        stepsY--;
      }
    } while ((stepsX > 0) || (stepsY > 0));
  }
  





  // Returns the tile of the top map layer under a pixel position, or 0 outside the map
  private static byte tileAt(int px, int py)
  {
    byte tile = 0;
    // Tiles are 24 pixels square, so px 50 and py 30 give column 2, row 1. Integer division rounds
    // toward zero, so px values from -23 to -1 still land in column 0.
    int row = py / 24;
    int col = px / 24;
    
    if ((GameApp.game.battle.mapData != null) && 
      (row >= 0) && (row < GameApp.game.battle.mapData[0].length) && 
      (col >= 0) && (col < GameApp.game.battle.mapData[0][0].length)) {
      // Only the last layer of mapData is read, and only while row and column fall inside its
      // bounds.
      tile = GameApp.game.battle.mapData[(GameApp.game.battle.mapData.length - 1)][row][col];
    }
    return tile;
  }
  
  /**
   * Pixels per frame for straight shots, and the divisor that sets the frame count of aimed shots.
   */
  private int bulletSpeed = 7;
  /**
   * Shared by all shots, it holds the frame count of the last aimed shot computed, and the type-3
   * arrival check reads it.
   */
  private int travelSteps;

  public final void paintShots(Graphics gfx)
  {
    if (shotsActive) {
      for (int i = 0; i < shotState.length; i++) {
        if (shotState[i] > -1) {
          // Shot state 0 flies straight: direction 0 moves up the screen, 4 down, 6 left and 2
          // right.
          if (shotState[i] == 0) {
            if (shotDir[i] == 0) {
              shotPos[i][1] -= bulletSpeed;
            } else if (shotDir[i] == 4) {
              shotPos[i][1] += bulletSpeed;
            } else if (shotDir[i] == 6) {
              shotPos[i][0] -= bulletSpeed;
            } else if (shotDir[i] == 2) {
              shotPos[i][0] += bulletSpeed;
            }
          } else {
            // An aimed shot takes as many frames as the larger axis distance divided by
            // bulletSpeed. From (0,0) to (70,14), that gives 10 frames of (7,1). Integer division
            // drops remainders, and a minimum of 1 prevents division by zero.
            int deltaX = (shotTarget[i][0] - shotStart[i][0]) / bulletSpeed;
            int deltaY = (shotTarget[i][1] - shotStart[i][1]) / bulletSpeed;
            travelSteps = (Math.abs(deltaX) > Math.abs(deltaY) ? Math.abs(deltaX) : Math.abs(deltaY));
            if (travelSteps == 0) {
              travelSteps = 1;
            }
            shotPos[i][0] += (shotTarget[i][0] - shotStart[i][0]) / travelSteps;
            shotPos[i][1] += (shotTarget[i][1] - shotStart[i][1]) / travelSteps;
          }
          
          actionSprites[shotKind[i]][shotDir[i]].setAction(shotDir[i]);
          actionSprites[shotKind[i]][shotDir[i]].setX(shotPos[i][0] - player.cameraX);
          actionSprites[shotKind[i]][shotDir[i]].setY(shotPos[i][1] - player.cameraY);
          actionSprites[shotKind[i]][shotDir[i]].paint(gfx);
          actionSprites[shotKind[i]][shotDir[i]].nextFrame();
          
          // Shots leaving the 240 by 320 view around the camera are freed.
          if ((shotPos[i][0] - player.cameraX < 0) || (shotPos[i][0] - player.cameraX > 240) || (shotPos[i][1] - player.cameraY < 0) || (shotPos[i][1] - player.cameraY > 320))
          {

            shotState[i] = -1; }
          if (player.actorIndex == 0) {
            // The hit box spans 10 pixels to either side of the actor, from 30 above to 10 below.
            // No hit lands while the player is firing or stabbing.
            if ((shotPos[i][0] > GameApp.game.battle.actors[0].x - 10) && (shotPos[i][0] < GameApp.game.battle.actors[0].x + 10) && (shotPos[i][1] > GameApp.game.battle.actors[0].y - 30) && (shotPos[i][1] < GameApp.game.battle.actors[0].y + 10) && (player.health > 0) && (!player.fired) && (!player.stabbing))
            {


              // Actor 0 takes 3 damage plus 2 to armour, or 5 damage without armour. Actor 1
              // further down takes 1 plus 1, or 2.
              if (player.armour > 0) {
                GameApp.game.battle.actors[0].takeDamage(3);
                GameApp.game.battle.actors[0].damageArmor(2);
              } else {
                GameApp.game.battle.actors[0].takeDamage(5);
              }
              
              shotState[i] = -1;
            }
          }
          else if ((player.actorIndex == 1) && 
            (shotPos[i][0] > GameApp.game.battle.actors[1].x - 10) && (shotPos[i][0] < GameApp.game.battle.actors[1].x + 10) && (shotPos[i][1] > GameApp.game.battle.actors[1].y - 30) && (shotPos[i][1] < GameApp.game.battle.actors[1].y + 10) && (player.health > 0) && (!player.fired) && (!player.stabbing))
          {


            if (player.armour > 0) {
              GameApp.game.battle.actors[1].takeDamage(1);
              GameApp.game.battle.actors[1].damageArmor(1);
            } else {
              GameApp.game.battle.actors[1].takeDamage(2);
            }
            
            shotState[i] = -1;
          }
          
          // A type-3 shot ends after travelSteps frames: it snaps to its target and starts the
          // blast. It also clears shotsActive, which stops drawing for every slot.
          if (shotKind[i] == 3) {
            shotSteps[i] += 1;
            if (shotSteps[i] == travelSteps) {
              shotState[i] = -1;
              shotPos[i][0] = shotTarget[i][0];
              shotPos[i][1] = shotTarget[i][1];
              blastVisible = true;
              explosionSprite.setFrame(0);
              shotSteps[i] = 0;
              shotsActive = false;
            }
          }
        }
      }
    }
  }
  

  /**
   * One explosion frame is drawn per call, and the blast hides itself when its last frame shows.
   */
  public final void paintBlast(Graphics gfx)
  {
    if (blastVisible) {
      explosionSprite.setX(blastX - player.cameraX);
      explosionSprite.setY(blastY - player.cameraY);
      explosionSprite.paint(gfx);
      explosionSprite.nextFrame();
      if (explosionSprite.getFrame() == explosionSprite.getFrameCount() - 1) {
        blastVisible = false;
      }
    }
  }
}
