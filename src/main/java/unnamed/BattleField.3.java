package unnamed;
import J2ME.GameScreen;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleField implements GameScreen {

 Player renderer;
 private BattleLogic battleLogic;
 public BattleData battleData = new BattleData();
 public int phase = 0;
 public static boolean showMiniMap = true;
 public boolean bubbleShown;
 public int bubbleType;
 public boolean finished;
 public byte[][][] mapData;
 public int mapWidth;
 public int mapHeight;
 private int mapCols;
 private int mapRows;
 public boolean animTrigger;
 public Image backgroundImage;
 private int dialogIndex;
 private int dialogLine;
 private int cursorX;
 private int cursorY;
 private int mapViewWidth;
 private int mapViewHeight;
 private int blinkCounter;
 private Image[] bulletImages;
 private Sprite cursorMarkerSprite;
 private Vector events;
 private Marker currentMarker;
 private int marginX=20;
 private int marginY=163;
 private int[][] dirOffsets={{39,19},{58,19},{58,40},{58,62},
                             {39,62},{15,62},{15,40},{15,19}};
 private Image[] dialogImages;
 private int dialogY;
 private int dialogWidth=120;
 private int dialogHeight=130;
 private int dialogDirection;
 private int dialogSelection;
 private Sprite cannonSprite;
 private boolean confirmingQuit;
 private Vector objectQueue;
 private byte[][] keyStates=new byte[10][2];
 private boolean fired;
 private int[] pathStates={0, 0, 0, 0, 0};
 private int[] bunkerX={40, 120, 190, 260};
 private int[] bunkerY={360, 330, 390, 340};
 private boolean gameOver;
 private Sprite[] smokeSprites;
 private int[] slotIds;
 private int[][] smokeOffsetsX={{-15, 0, 15}, {-8, 8, -8, 8}, {0}};
 private int[][] smokeOffsetsY={{-20, -20, -20}, {0, 0, 15, 15}, {30}};
 private Sprite[] fireworkSprites;
 private boolean finished2;
 private int[] barrierWidth={30, 27, 31, 27, 31};
 private int[] fireworkYs={10, -15, -40, -65, -80};
 private int[] barrierHeight={130, 120, 110, 100, 90};
 private int[] backupSpeeds;
 private Sprite[] bunkers;
 private boolean loaded;
 private int[] gunTimers={0, 0, 0};
 private int[] counts={0, 0, 0, 0};
 private int[] mineX={190, 80, 220};
 private int[] mineY={-20, -100, -300};
 private int[] shipX={140, 280, 300};
 private int[] shipOffsets={0, -15, 15, 0};
 public boolean busy;
 public boolean countdownTrigger;
 private int triggerCount;
 private int countdownFrame;
 private boolean bossActive;
 private int bossHealth;
 private int bossPhase;
 private int bossTimer;
 private Image[] numberImages;
 private int clockHours;
 private int clockMinutes;
 private int clockSeconds;
 private int clockTicks;
 public int maxAltitude=88;
 private boolean missionComplete;
 private Image backgroundImage2;
 private int[] cloudX={-20, 60, 120, 160, 210};
 private int[] cloudY={450, 350, 520, 400, 470};
 public int score;
 public int killCount;
 private Projectile[] effects;
 private int particleCapacity=10;
 private int difficulty=1;
 public GameBase[] enemies;
 public Tower[] towers;
 public Tower[] cannons;
 private Sprite explosionSprite;
 private Sprite mapMarkerSprite;
 private Sprite arrowSprite;
 private Sprite aimSprite;
 public Sprite[] sprites;
 private Sprite dynamiteSprite;
 Image flashImage;
 Image bridgeImage;
 Image[] bridgeImages;
 private Image treeImage;
 private Image steamImage;
 private Image tableImage;
 private Image platformImage;
 public Sprite[] landingSprites;
 private Sprite[] soldierAnimations;
 public Vector projectiles2;
 private Vector activeEffects;
 private Image borderImage;


 private void drawScreen(Graphics g) {

  switch (phase) {
   case 0: //各章节开场
    if (renderer.speed == 1) {
     GameApp.instance.view.drawLoading(g, 1);
     return;
    }
    if (renderer.speed == 3) {
     GameApp.instance.view.drawLoading(g, 2);
     return;
    }
    if (renderer.speed == 4) {
     GameApp.instance.view.drawLoading(g, 3);
     return;
    }
    if (renderer.speed == 5) {
     GameApp.instance.view.drawLoading(g, 4);
     return;
    }
    if (renderer.speed == 6) {
     GameApp.instance.view.drawLoading(g, 5);
     return;
    }
    break;
   case 1:
   case 2:
   case 3: {
    BattleField b = this;

    if (phase != 2) {   //战斗计时
     b.clockTicks++;
     if (b.clockTicks % 24 == 0) {
      if (b.clockSeconds < 59) {
       b.clockSeconds++;
      } else if (b.clockMinutes < 59) {
       b.clockMinutes++;
       b.clockSeconds = 0;
      } else {
       b.clockHours++;
       b.clockMinutes = 0;
       b.clockSeconds = 0;
      }
      b.clockTicks = 0;
     }
    }

    int mapX = b.renderer.cameraX;
    int mapY = b.renderer.cameraY - b.renderer.offsetX;
    Graphics gfx1 = g;
    if (backgroundImage != null) {
     if (b.renderer.speed == 1 && b.renderer.direction == 0) {
      b.blinkCounter++;
      if (b.blinkCounter == 10 || b.blinkCounter == 20) {
       b.animTrigger = true;
       if (b.blinkCounter == 20) b.blinkCounter = 0;
      }
     } else b.blinkCounter = 0;

     int startTileX = mapX / 24;
     int endTileX = startTileX + 10 + 1;
     int startTileY = mapY / 24;
     int endTileY = startTileY + 13 + 1;
     if (b.animTrigger) {
      b.animTrigger = false;
      b.drawTiles(startTileX, startTileY, endTileX, endTileY);
      b.dialogIndex = startTileX;
      b.cursorX = startTileY;
      b.dialogLine = endTileX;
      b.cursorY = endTileY;
     }
     //只重画新露出的图块
     if (b.dialogIndex != startTileX) {
      int j1, k1;
      if (b.dialogIndex < startTileX) {
       j1 = b.dialogLine + 1;
       k1 = endTileX;
      } else {
       j1 = startTileX;
       k1 = b.dialogIndex - 1;
      }
      b.drawTiles(j1, startTileY, k1, endTileY);
      b.dialogIndex = startTileX;
      b.dialogLine = endTileX;
     }
     if (b.cursorX != startTileY) {
      int l1, j2;
      if (b.cursorX < startTileY) {
       l1 = b.cursorY + 1;
       j2 = endTileY;
      } else {
       l1 = startTileY;
       j2 = b.cursorX - 1;
      }
      b.drawTiles(startTileX, l1, endTileX, j2);
      b.cursorX = startTileY;
      b.cursorY = endTileY;
     }

     int modX = mapX % b.mapViewWidth;
     int modY = mapY % b.mapViewHeight;
     int wrapX = (mapX + 240) % b.mapViewWidth;
     int wrapY = (mapY + 320) % b.mapViewHeight;

     if (wrapX > modX) {
      if (wrapY > modY) b.drawClippedImage(gfx1, modX, modY, 240, 320, 0, 0);
      else {
       b.drawClippedImage(gfx1, modX, modY, 240, 320 - wrapY, 0, 0);
       b.drawClippedImage(gfx1, modX, 0, 240, wrapY, 0, 320 - wrapY);
      }
     } else if (wrapY > modY) {
      b.drawClippedImage(gfx1, modX, modY, 240 - wrapX, 320, 0, 0);
      b.drawClippedImage(gfx1, 0, modY, wrapX, 320, 240 - wrapX, 0);
     } else {
      b.drawClippedImage(gfx1, modX, modY, 240 - wrapX, 320 - wrapY, 0, 0);
      b.drawClippedImage(gfx1, modX, 0, 240 - wrapX, wrapY, 0, 320 - wrapY);
      b.drawClippedImage(gfx1, 0, modY, wrapX, 320 - wrapY, 240 - wrapX, 0);
      b.drawClippedImage(gfx1, 0, 0, wrapX, wrapY, 240 - wrapX, 320 - wrapY);
     }
    }

    g.setClip(0, 0, 240, 320);
    if (renderer.speed == 1 && renderer.direction == 2 && bridgeImage != null) {
     g.drawImage(bridgeImage, 98 - renderer.cameraX, 50 - renderer.cameraY, Graphics.TOP | Graphics.LEFT);
    } else if ((renderer.speed != 3 && renderer.speed != 4) || renderer.direction != 0) {
     if (renderer.speed == 3 && renderer.direction == 2 && bridgeImages != null) {
      g.drawImage(bridgeImages[0], 150 - renderer.cameraX, 0 - renderer.cameraY, Graphics.TOP | Graphics.LEFT);
      g.drawImage(bridgeImages[1], 214 - renderer.cameraX, -20 - renderer.cameraY, Graphics.TOP | Graphics.LEFT);
      g.drawImage(bridgeImages[1], 341 - renderer.cameraX, -20 - renderer.cameraY, Graphics.TOP | Graphics.LEFT);
     } else if (renderer.speed == 6 && renderer.direction == 1 && bridgeImages != null) {
      g.drawImage(bridgeImages[1], 312 - renderer.cameraX, 0 - renderer.cameraY, Graphics.TOP | Graphics.LEFT);
     }
    } else {
     if (bridgeImage == null) {
      try {
       bridgeImage = Image.createImage("/map/qiao.png");
      } catch (IOException e) {}
     }
     if (renderer.speed == 3) g.drawImage(bridgeImage, 507 - renderer.cameraX, 237 - renderer.cameraY, Graphics.TOP | Graphics.LEFT);
     else if (renderer.speed == 4) g.drawImage(bridgeImage, 118 - renderer.cameraX, 429 - renderer.cameraY, Graphics.TOP | Graphics.LEFT);
    }

    if (gameOver) {
     if (b.smokeSprites == null) {
      b.smokeSprites = new Sprite[b.pathStates.length];
      b.slotIds = new int[b.pathStates.length];
      b.smokeSprites[0] = new Sprite("/spx/yanwu.sprite", "/spx/yanwu.png");
      for (int i2 = 1; i2 < b.smokeSprites.length; i2++) {
       b.smokeSprites[i2] = new Sprite(b.smokeSprites[0]);
      }
     }
     for (int j3 = 0; j3 < b.bunkerX.length; j3++) {
      b.landingSprites[j3].setAction(b.pathStates[j3]);
      b.landingSprites[j3].setX(b.bunkerX[j3] - b.renderer.cameraX);
      b.landingSprites[j3].setY(b.bunkerY[j3] - b.renderer.cameraY - b.renderer.offsetX);
      b.landingSprites[j3].paint(gfx1);
      b.landingSprites[j3].nextFrame();
      if (b.pathStates[j3] == 0) {
       for (int i3 = 0; i3 < 2; i3++) {
        b.soldierAnimations[j3].setX(b.bunkerX[j3] - b.renderer.cameraX - 15 + i3 * 30);
        b.soldierAnimations[j3].setY(b.bunkerY[j3] + 54 - b.renderer.cameraY - b.renderer.offsetX);
        b.soldierAnimations[j3].paint(gfx1);
       }
       b.soldierAnimations[j3].nextFrame();
      }

      if (b.pathStates[j3] == 2) {
       for (int k3 = 0; k3 < b.smokeOffsetsX[b.slotIds[j3]].length; k3++) {
        b.smokeSprites[j3].setX(b.bunkerX[j3] - b.renderer.cameraX + b.smokeOffsetsX[b.slotIds[j3]][k3]);
        b.smokeSprites[j3].setY(b.bunkerY[j3] - b.renderer.cameraY - b.renderer.offsetX - 25 + b.smokeOffsetsY[b.slotIds[j3]][k3]);
        b.smokeSprites[j3].paint(gfx1);
       }
       if (b.smokeSprites[j3].getFrame() == b.smokeSprites[j3].getFrameCount() - 1) {
        int[] slots = b.slotIds;
        int idx = j3;
        int v = (b.slotIds[j3] < 2) ? (b.slotIds[j3] = b.slotIds[j3] + 1) : 0;
        slots[idx] = v;
        b.smokeSprites[j3].setFrame(0);
       }
       b.smokeSprites[j3].nextFrame();
      }
     }
     if (b.renderer.speed == 1 && b.renderer.direction == 0) {
      for (int k3 = 0; k3 < b.bunkerY.length; k3++) {
       if (b.pathStates[k3] == 0) {
        b.bunkerY[k3]--;
       }
      }
      for (int k3 = 0; k3 < b.activeEffects.size(); k3++) {
       GameBase gb1 = (GameBase) b.activeEffects.elementAt(k3);
       gb1.posY--;
      }
      if (b.bunkerY[1] - b.renderer.cameraY <= 190) {
       if (b.renderer.cameraY > 0) {
        b.renderer.cameraY--;
       } else {
        b.renderer.cameraY = b.mapHeight - 320;
        if (b.renderer.maxHealth < 113) {
         for (int i4 = 0; i4 < b.bunkerY.length; i4++) {
          b.bunkerY[i4] += b.mapHeight - 320 + 1;
         }
         for (int i4 = 0; i4 < b.activeEffects.size(); i4++) {
          GameBase gb2 = (GameBase) b.activeEffects.elementAt(i4);
          gb2.posY += b.mapHeight - 320 + 1;
         }
        }
       }
      }
     }
    }

    if (b.finished2) {
     if (b.fireworkSprites == null) {
      b.fireworkSprites = new Sprite[b.barrierWidth.length];
      b.backupSpeeds = new int[b.barrierWidth.length];
      for (int j4 = 0; j4 < b.fireworkSprites.length; j4++) {
       b.fireworkSprites[j4] = new Sprite(b.dynamiteSprite);
      }
     }
     for (int k4 = 0; k4 < b.fireworkYs.length; k4++) {
      if (b.backupSpeeds[k4] == 0) {
       b.sprites[0].setAction(4);
       b.sprites[0].setX(b.barrierWidth[k4]);
       b.sprites[0].setY(b.fireworkYs[k4]);
       b.sprites[0].paint(gfx1);
       b.fireworkYs[k4] += 10;
       if (b.fireworkYs[k4] >= b.barrierHeight[k4]) {
        b.backupSpeeds[k4] = 1;
       }
      }
      if (b.backupSpeeds[k4] == 1) {
       b.fireworkSprites[k4].setAction(1);
       b.fireworkSprites[k4].setX(b.barrierWidth[k4]);
       b.fireworkSprites[k4].setY(b.fireworkYs[k4]);
       b.fireworkSprites[k4].paint(gfx1);
       b.fireworkSprites[k4].nextFrame();
       if (b.fireworkSprites[k4].getFrame() == b.fireworkSprites[k4].getFrameCount() - 1) {
        b.backupSpeeds[k4] = 2;
        if (k4 == b.backupSpeeds.length - 1) {
         b.finished2 = false;
         b.fireworkYs = new int[]{10, -15, -40, -65, -80};
         b.fireworkSprites = null;
        }
       }
      }
     }
     b.sprites[0].nextFrame();
    }

    if (renderer.speed != 2) {
     for (int i = 0; i < b.renderer.entities.size(); i++) {
      MapObject pointObject = (MapObject) b.renderer.entities.elementAt(i);
      if (pointObject.posX - b.renderer.cameraX > -10 && pointObject.posX - b.renderer.cameraX < 250 && pointObject.posY - b.renderer.cameraY > -10 && pointObject.posY - b.renderer.cameraY < 330) {
       pointObject.sprite.setAction(pointObject.frame);
       pointObject.sprite.setX(pointObject.posX - b.renderer.cameraX);
       pointObject.sprite.setY(pointObject.posY - b.renderer.cameraY - b.renderer.offsetX);
       pointObject.sprite.paint(gfx1);
       pointObject.sprite.nextFrame();
      }
     }
    }

    if (cannons != null) {
     for (int i = 0; i < cannons.length; i++) {
      if (cannons[i] != null) cannons[i].paint(g);
     }
    }

    //按图块行排序绘制
    for (int i = -1; i < 15; i++) {
     int tileRow = (b.renderer.cameraY / 24) + i;
     if (tileRow >= 0 && tileRow < b.mapRows) {
      for (int j = -1; j < 11; j++) {
       int tileCol = (b.renderer.cameraX / 24) + j;
       if (tileCol >= 0 && tileCol < b.mapCols) {
        byte tid = b.mapData[2][tileRow][tileCol];

        if (tid == 90) {
         g.drawImage(steamImage, tileCol * 24 - b.renderer.cameraX, (tileRow + 1) * 24 - b.renderer.cameraY, Graphics.BOTTOM | Graphics.LEFT);
        }
        else if (tid == 91) {
         if (b.renderer.speed == 1) g.drawImage(treeImage, tileCol * 24 - 12 - b.renderer.cameraX, (tileRow + 1) * 24 - b.renderer.cameraY, Graphics.BOTTOM | Graphics.LEFT);
         else
         if (b.renderer.speed == 3) g.drawImage(treeImage, tileCol * 24 - 20 - b.renderer.cameraX, (tileRow + 1) * 24 - b.renderer.cameraY, Graphics.BOTTOM | Graphics.LEFT);
        }
        else if (tid == 93) {
         g.drawImage(tableImage, tileCol * 24 - b.renderer.cameraX, (tileRow + 1) * 24 - b.renderer.cameraY, Graphics.BOTTOM | Graphics.LEFT);
        }
       }
      }

      if ((renderer.speed != 2 || renderer.maxHealth != 143) && activeEffects != null) {
       for (int idx = 0; idx < activeEffects.size(); idx++) {
        GameBase gb3 = (GameBase) activeEffects.elementAt(idx);
        if (gb3.posY / 24 == tileRow) gb3.paint(g);
       }
      }

      if (b.projectiles2 != null) {
       for (int idx = 0; idx < b.projectiles2.size(); idx++) {
        Enemy en = (Enemy) b.projectiles2.elementAt(idx);
        if (en.posY / 24 == tileRow) en.paint(g);
       }
      }

      if (b.enemies != null) {
       for (int idx = 0; idx < b.enemies.length; idx++) {
        if (b.enemies[idx] != null && (b.enemies[idx].posY + idx * 35) / 24 == tileRow) {
         if (idx == 0) {
          b.enemies[idx].paintExtra(g);
         }
         b.enemies[idx].paint(g);
        }
       }
      }

      if (b.towers != null) {
       for (int idx = 0; idx < b.towers.length; idx++) {
        if (b.towers[idx] != null && b.towers[idx].posY / 24 == tileRow) {
         b.towers[idx].paint(g);
        }
       }
      }
     }
    }

    if (renderer.speed == 3 && renderer.direction == 4 && renderer.maxHealth < 175)
     g.drawImage(platformImage, 96 - renderer.cameraX, 100 - renderer.cameraY, Graphics.BOTTOM | Graphics.LEFT);

    if (b.bossActive) {
     b.arrowSprite.setX(b.bossPhase - b.renderer.cameraX);
     b.arrowSprite.setY(b.bossTimer - b.renderer.cameraY);
     b.arrowSprite.paint(gfx1);
     b.arrowSprite.nextFrame();
    }

    if (b.enemies != null) {
     for (int i9 = 0; i9 < b.enemies.length; i9++) {
      if (b.enemies[i9] != null) {
       b.enemies[i9].paintTop(gfx1);
      }
     }
    }
    if (b.cannons != null) {
     for (int i10 = 0; i10 < b.cannons.length; i10++) {
      if (b.cannons[i10] != null) {
       b.cannons[i10].paintTop(gfx1);
      }
     }
    }

    if (b.activeEffects != null) {
     for (int i11 = 0; i11 < b.activeEffects.size(); i11++) {
      GameBase gb3 = (GameBase) b.activeEffects.elementAt(i11);
      gb3.paintTop(gfx1);
     }
    }

    if (b.projectiles2 != null) {
     for (int i12 = 0; i12 < b.projectiles2.size(); i12++) {
      Enemy en2 = (Enemy) b.projectiles2.elementAt(i12);
      en2.paintTop(gfx1);
     }
    }

    if (b.towers != null) {
     for (int i13 = 0; i13 < b.towers.length; i13++) {
      if (b.towers[i13] != null) {
       b.towers[i13].paintTop(gfx1);
      }
     }
    }

    if (b.loaded) {
     if (b.bunkers == null) {
      if (b.renderer.maxHealth < 111) {
       b.bunkers = new Sprite[3];
       b.bunkers[0] = new Sprite("/spx/dashuihua.sprite", "/spx/dashuihua.png");
       b.bunkers[1] = new Sprite(b.bunkers[0]);
       b.bunkers[2] = new Sprite(b.bunkers[0]);
      } else {
       b.bunkers = new Sprite[4];
       b.bunkers[0] = new Sprite(b.explosionSprite);
       b.bunkers[1] = new Sprite(b.explosionSprite);
       b.bunkers[2] = new Sprite(b.explosionSprite);
       b.bunkers[3] = new Sprite(b.explosionSprite);
      }
     }

     for (int i14 = 0; i14 < b.gunTimers.length; i14++) {
      if (b.gunTimers[i14] == 0) {
       b.sprites[3].setAction(4);
       b.sprites[3].setX(b.mineX[i14]);
       b.sprites[3].setY(b.mineY[i14]);
       b.sprites[3].paint(gfx1);
       b.sprites[3].nextFrame();
       b.mineY[i14] += 7;
       if (b.mineY[i14] >= b.shipX[i14]) {
        b.gunTimers[i14] = 1;
        b.renderer.setOffsetY(4);
       }
      }
      if (b.gunTimers[i14] == 1) {
       if (b.renderer.maxHealth == 110) {
        b.bunkers[i14].setX(b.mineX[i14]);
        b.bunkers[i14].setY(b.mineY[i14]);
        b.bunkers[i14].paint(gfx1);
        b.bunkers[i14].nextFrame();
        if (b.bunkers[i14].getFrame() == b.bunkers[i14].getFrameCount() - 1) {
         b.gunTimers[i14] = 2;
         b.mineY[i14] = -20;

         if (i14 == 2) {
          b.loaded = false;
          b.bunkers = null;
         }
        }
       } else {
        for (int i = 0; i < 4; i++) {
         if (b.counts[i] == 1) {
          b.bunkers[i].setX(b.mineX[i14] + b.shipOffsets[i]);
          b.bunkers[i].setY(b.mineY[i14] + b.shipOffsets[i]);
          b.bunkers[i].paint(gfx1);
          b.bunkers[i].nextFrame();
          if (b.bunkers[i].getFrame() == b.bunkers[i].getFrameCount() - 4 && i < 3) {
           b.counts[i + 1] = 1;
          }

          if (b.bunkers[i].getFrame() == b.bunkers[i].getFrameCount() - 1) {
           if (i < 3) {
            b.counts[i] = 0;
           } else {
            b.counts = new int[]{0, 0, 0, 0};
            b.loaded = false;
            b.bunkers = null;
           }
          }
         }
        }
       }
      }
     }
     b.sprites[0].nextFrame();
    }

    if (b.busy) {
     if (!b.countdownTrigger) {
      b.triggerCount = 0;
     } else if (b.triggerCount < 1 && b.countdownTrigger) {
      b.triggerCount++;
      if (b.triggerCount == 1) {
       b.bossActive = true;
      }
     }
     if (b.bossActive && b.countdownFrame < 60) {
      b.bubbleShown = false;
      b.countdownFrame++;
     }
     if (b.countdownFrame == 60) {
      if (b.bossActive) {
       b.renderer.setOffsetY(4);
       b.cannons[b.bossHealth].damage(100);
      }
      b.countdownTrigger = false;
      b.bossActive = false;
      b.explosionSprite.setX(b.bossPhase - b.renderer.cameraX);
      b.explosionSprite.setY(b.bossTimer - 20 - b.renderer.cameraY - b.renderer.offsetX);
      b.explosionSprite.paint(gfx1);
      b.explosionSprite.nextFrame();
      if (b.explosionSprite.getFrame() == b.explosionSprite.getFrameCount() - 1) {
       b.busy = false;
       b.triggerCount = 0;
       b.countdownFrame = 0;
      }
     }
    }

    if (b.finished) {
     b.aimSprite.setAction(10);
     b.aimSprite.setX(b.enemies[0].posX - b.renderer.cameraX);
     b.aimSprite.setY(b.enemies[0].posY - b.renderer.cameraY - 30);
     b.aimSprite.paint(gfx1);
     b.aimSprite.nextFrame();
    }
    int bt = this.bubbleType;
    if (b.bubbleShown) {
     b.aimSprite.setAction(bt);
     b.aimSprite.setX(b.enemies[0].posX - b.renderer.cameraX);
     b.aimSprite.setY(b.enemies[0].posY - b.renderer.cameraY - 30);
     b.aimSprite.paint(gfx1);
     b.aimSprite.nextFrame();
    }

    if (b.renderer.speed == 1 && b.renderer.direction != 3) {
     if (b.effects == null) {
      b.effects = new Projectile[b.particleCapacity];
      for (int idx = 0; idx < b.effects.length; idx++) {
       b.effects[idx] = new Projectile();
      }
     }
     if (b.effects != null) {
      for (int idx = 0; idx < b.effects.length; idx++) {
       if (b.effects[idx] != null) {
        b.effects[idx].paint(gfx1);
       }
      }
      b.difficulty++;
      if (b.particleCapacity < 100 && b.difficulty % 2 == 0) {
       b.difficulty = 1;
       b.particleCapacity += 10;
      }
      int newCapacity = b.particleCapacity;
      //按新容量重建粒子数组
      if (b.effects != null) {
       Projectile[] oldEffects = b.effects;
       b.effects = new Projectile[newCapacity];
       for (int i = 0; i < b.effects.length; i++) {
        b.effects[i] = new Projectile();
       }

       for (int i = 0; i < oldEffects.length; i++) {
        if (b.effects.length > i) {
         b.effects[i] = oldEffects[i];
        }
       }
      }
      if (b.effects != null) {
       for (int idx = 0; idx < b.effects.length; idx++) {
        if (b.effects[idx] != null) {
         b.effects[idx].update();
        }
       }
      }
     }
    }

    if (b.missionComplete) {
     if (b.backgroundImage2 == null) {
      try {
       if (b.renderer.direction == 0) {
        b.backgroundImage2 = Image.createImage("/feiji.png");
       } else {
        b.backgroundImage2 = Image.createImage("/feiji2.png");
       }
      } catch (Exception e) {}
     }

     if (b.renderer.direction == 0) {
      for (int idx = 0; idx < b.cloudX.length; idx++) {
       g.drawImage(b.backgroundImage2, b.cloudX[idx], b.cloudY[idx], 17);
       b.cloudY[idx] -= 10;
      }
     } else {
      for (int idx = 0; idx < b.cloudX.length; idx++) {
       g.drawImage(b.backgroundImage2, b.cloudX[idx] - b.renderer.cameraX, b.cloudY[idx] - b.renderer.cameraY, 17);
       b.cloudX[idx] += 10;
      }
     }
    } else {
     b.backgroundImage2 = null;
    }

    if (b.renderer.speed != 1 || b.renderer.direction != 0) {
     if (0 < b.marginX * 30) {
      for (int idx = 0; idx < b.events.size(); idx++) {
       b.currentMarker = (Marker) b.events.elementAt(idx);
       if (b.currentMarker.active) {
        b.mapMarkerSprite.setX(b.currentMarker.x - b.renderer.cameraX);
        b.mapMarkerSprite.setY(b.currentMarker.y - b.renderer.cameraY);
        b.mapMarkerSprite.paint(g);
       }
      }
      b.mapMarkerSprite.nextFrame();

      if (showMiniMap) {   //小地图
       g.drawImage(b.bulletImages[0], b.marginY, b.maxAltitude - 88, 20);
       int idx = 0;
       if (b.renderer.y == 1) {
        idx = 1;
       }
       for (int i = 0; i < b.events.size(); i++) {
        b.currentMarker = (Marker) b.events.elementAt(i);
        boolean inRange = false;
        if ((b.currentMarker.x - b.renderer.cameraX - (b.enemies[idx].posX - b.renderer.cameraX - 120)) > 0
         && (b.currentMarker.x - b.renderer.cameraX - (b.enemies[idx].posX - b.renderer.cameraX - 120)) < 240
         && (b.currentMarker.y - b.renderer.cameraY - (b.enemies[idx].posY - b.renderer.cameraY - 160)) > 0
         && (b.currentMarker.y - b.renderer.cameraY - (b.enemies[idx].posY - b.renderer.cameraY - 160)) < 320) {
         inRange = true;
        }
        if (inRange) {
         b.cursorMarkerSprite.paintAt(g, b.marginY + 15 + (b.currentMarker.x
          - b.renderer.cameraX - (b.enemies[idx].posX - b.renderer.cameraX - 120))
          * 47 / 240, 15 + (b.currentMarker.y - b.renderer.cameraY
          - (b.enemies[idx].posY - b.renderer.cameraY - 160))
          * 49 / 320 + b.maxAltitude - 88);
        } else {
         //屏幕外的目标用边缘箭头指示方向
         int px = b.enemies[idx].posX;
         int py = b.enemies[idx].posY;
         int markX = b.currentMarker.x;
         int markY = b.currentMarker.y;
         int bx = 0;
         int dxVal = Math.abs(px - markX);
         int dyVal = Math.abs(py - markY);
         dxVal = (dxVal == 0) ? 1 : dxVal;
         dyVal = (dyVal == 0) ? 1 : dyVal;
         if (markY < py) {
          if ((dyVal * 10) / dxVal > 18) bx = 0;
          else if (dyVal > dxVal) {
           bx = (markX > px) ? 1 : 7;
          } else bx = (markX > px) ? 2 : 6;
         } else if (markY > py) {
          if ((dyVal * 10) / dxVal > 18) bx = 4;
          else if (dyVal > dxVal) bx = (markX > px) ? 3 : 5;
          else bx = (markX > px) ? 2 : 6;
         }
         int direction = bx;
         g.drawImage(b.bulletImages[direction + 1], b.dirOffsets[direction][0]
          + b.marginY, b.dirOffsets[direction][1] + b.maxAltitude - 88, 3);
        }
       }
       b.cursorMarkerSprite.nextFrame();
      }
     }
     GameApp.instance.view.drawHud(g);
    }
    if (renderer.speed != 1 || renderer.direction != 0) {
     g.drawImage(borderImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
    }
    if (phase == 2) {   //暂停菜单
     try {
      if (b.dialogImages == null) {
       b.dialogImages = new Image[4];
       for (int i = 0; i < b.dialogImages.length; i++) {
        b.dialogImages[i] = Image.createImage("/kj/kj" + (i + 1) + ".png");
        b.cannonSprite = new Sprite("/spx/xuanzebiao.sprite", "/spx/xuanzebiao.png");
       }
      }
     } catch (Exception e) {}

     g.setColor(64, 64, 48);
     g.fillRect(120 - b.dialogWidth / 2 - 3, b.dialogY - b.dialogHeight - 3, b.dialogWidth + 6, b.dialogHeight + 6);

     g.setColor(18, 22, 13);
     g.fillRect(120 - b.dialogWidth / 2, b.dialogY - b.dialogHeight, b.dialogWidth, b.dialogHeight);

     g.setColor(40, 40, 24);
     g.drawRect(120 - b.dialogWidth / 2 - 1, b.dialogY - b.dialogHeight - 1, b.dialogWidth + 1, b.dialogHeight + 1);
     g.fillRect(120 - b.dialogWidth / 2 + 10, b.dialogY - b.dialogHeight - 4, b.dialogWidth - 20, 1);
     g.fillRect(120 - b.dialogWidth / 2 + 4, b.dialogY + 3, b.dialogWidth - 8, 1);
     g.fillRect(120 - b.dialogWidth / 2 - 4, b.dialogY - b.dialogHeight, 1, b.dialogHeight);
     g.fillRect(120 - b.dialogWidth / 2 + b.dialogWidth + 3, b.dialogY - b.dialogHeight, 1, b.dialogHeight);

     g.drawImage(b.dialogImages[0], 120 - b.dialogWidth / 2 - 4, b.dialogY - b.dialogHeight - 4, 20);
     g.drawImage(b.dialogImages[1], 120 - b.dialogWidth / 2 + b.dialogWidth + 4, b.dialogY - b.dialogHeight - 4, 24);
     g.drawImage(b.dialogImages[2], 120 - b.dialogWidth / 2 - 4, b.dialogY + 4, 36);
     g.drawImage(b.dialogImages[3], 120 - b.dialogWidth / 2 + b.dialogWidth + 4, b.dialogY + 4, 40);

     g.setColor(16777215);
     for (int i = 0; i < b.menuItems.length; i++) {
      g.drawString(b.menuItems[i], 120, b.dialogY - b.dialogHeight + 10 + i * 20, Graphics.TOP | Graphics.HCENTER);
      if (b.dialogSelection == i) {
       b.cannonSprite.paintAt(g, 120 - Config.font.stringWidth(b.menuItems[i]) / 2 - 10, b.dialogY - b.dialogHeight + 10 + i * 20 + 8);
       b.cannonSprite.paintAt(g, 120 + Config.font.stringWidth(b.menuItems[i]) / 2 + 10, b.dialogY - b.dialogHeight + 10 + i * 20 + 8);
       b.cannonSprite.nextFrame();
      }
     }
     if (b.dialogDirection == 0) {
      b.dialogY += 30;
      if (b.dialogY >= b.dialogHeight + 80) {
       b.dialogY = b.dialogHeight + 80;
       break;
      }
     } else {
      b.dialogY -= 30;
      if (b.dialogY <= 0) {
       b.dialogY = 0;
       if (b.dialogDirection == 2) {
        b.dialogDirection = 0;
        switch (b.dialogSelection) {
         case 0:
          b.phase = 1;
          break;
         case 1:
          b.phase = 7;
          break;
         case 2:
          GameApp.instance.setScreen(6);
          break;
         case 3:
          GameApp.instance.setScreen(4);
          break;
         case 4:
          b.confirmingQuit = true;
          return;
         default:
          return;
        }
       } else {
        b.dialogDirection = 0;
        b.phase = 1;
        b.dialogImages = null;
       }
      }
     }
     return;
    }
    break;
   }
   case 5: {   //滚动字幕
    GameView view = GameApp.instance.view;
    if (view.scrollActive) {
     g.setColor(0);
     g.fillRect(0, 0, 240, 320);
     g.setClip(0, 0, 240, 320 - Config.lineHeight - 5);
     for (int i = 0; i < view.scrollLines.size(); i++) {
      g.setColor(view.lineColors[i][0], view.lineColors[i][1], view.lineColors[i][2]);
      g.drawString((String) view.scrollLines.elementAt(i), 40, i * Config.lineHeight + view.scrollOffset, 20);
      if (i * Config.lineHeight + view.scrollOffset < 320 - Config.lineHeight - 5 && i * Config.lineHeight + view.scrollOffset > 30) {
       if (view.lineColors[i][0] < 255) {
        view.lineColors[i][0] += 5;
        view.lineColors[i][1] += 5;
        view.lineColors[i][2] += 5;
       }
      } else if (i * Config.lineHeight + view.scrollOffset < 30 && view.lineColors[i][0] > 0) {
       view.lineColors[i][0] -= 5;
       view.lineColors[i][1] -= 5;
       view.lineColors[i][2] -= 5;
      }
     }
     view.scrollOffset--;
     if (view.scrollLines.size() * Config.lineHeight + view.scrollOffset < -20) {
      view.scrollActive = false;
     }
     g.setClip(0, 0, 240, 320);
     view.blinkTicks++;
     if (view.blinkTicks % 12 < 6 && view.player.speed < 6) {
      g.drawImage(GameApp.instance.battleField.flashImage, 240, 320, 40);
     }
    }
    return;
   }
   case 6: {   //淡入淡出的提示文字
    GameView view = GameApp.instance.view;
    if (view.captionShown) {
     g.setColor(0);
     g.fillRect(0, 0, 240, 320);
     g.setClip(0, 0, 240, 320 - Config.lineHeight - 5);
     for (int i = 0; i < view.captionLines.size(); i++) {
      g.setColor(view.captionColor[0], view.captionColor[1], view.captionColor[2]);
      g.drawString((String) view.captionLines.elementAt(i), 120,
        160 + (i - view.captionLines.size() / 2 - 1) * Config.lineHeight, 17);
     }
     if (view.fadeState == 0) {
      if (view.captionColor[0] < 255) {
       view.captionColor[0] += 5;
       view.captionColor[1] += 5;
       view.captionColor[2] += 5;
      } else if (view.holdTicks < 35) {
       view.holdTicks++;
      } else {
       view.holdTicks = 0;
       view.fadeState = 1;
      }
     } else if (view.fadeState == 1) {
      if (view.captionColor[0] > 0) {
       view.captionColor[0] -= 5;
       view.captionColor[1] -= 5;
       view.captionColor[2] -= 5;
      } else if (view.holdTicks < 10) {
       view.holdTicks++;
      } else {
       view.captionShown = false;
       if (GameApp.instance.battleField.phase == 6) {
        GameApp.instance.battleField.phase = 1;
        view.openDialog(0, 0, 20, true, true);
       }
      }
     }
     g.setClip(0, 0, 240, 320);
     view.blinkTicks++;
     if (view.blinkTicks % 12 < 6) {
      g.drawImage(GameApp.instance.battleField.flashImage, 240, 320, 40);
     }
    }
    return;
   }
   case 7:
    drawPageScreen(g);
    return;
   case 8:
    drawStats(g);
    break;
   default:
    break;
  }
 }

}
