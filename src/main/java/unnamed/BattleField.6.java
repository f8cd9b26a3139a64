package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class BattleField implements J2ME.GameScreen {
    DialogBox scene;
    private Controller controller;
    public int phase;
    public boolean bubbleShown;
    public boolean finished;
    private int screenWidth = 240;
    private int offsetX;
    private int keyState = 0;
    public int cursor;
    public int score;

    private Image backImage;
    private Image frontImage;
    private Sprite bgSprite;

    // number of towers still to be created
    private int lives;
    // number of cannons still to be created
    private int ammo2;

    private int mapCols;
    private int mapRows;
    private int counter;

    private Sprite overlaySprite;

    private boolean gameOver;

    private int[] slotIds;

    private int[] fireworkYs = {10, -15, -40, -65, -80};

    private boolean loaded;

    private Image backgroundImage2;

    private int difficulty = 1;

    public GameBase[] enemies;


    // list of enemy towers
    public Cannon[] towers;

    public Cannon[] cannons;

    private Sprite dynamiteSprite;

    public Vector projectiles2;

    private Vector activeEffects;

    public Sprite pickupSprite;
    public Sprite[] sprites;

    private Sprite barrelSprite;

    public Sprite babySprite;
    private Sprite explosionSprite;

    private Sprite bulletSprite;
    private Sprite effectA;

    private void initEnemies() {
        if (scene.speed != 1 || scene.direction != 0) {
            enemies = new GameBase[2];
            enemies[0] = new Plane();
            enemies[0].bodySprite = new Sprite(babySprite);
            enemies[0].actionSprites[0][0] = new Sprite(sprites[0]);
            enemies[0].actionSprites[1][0] = new Sprite(sprites[1]);
            enemies[0].actionSprites[2][0] = new Sprite(sprites[2]);
            enemies[0].actionSprites[3][0] = new Sprite(sprites[3]);
            enemies[0].actionSprites[5][0] = new Sprite(sprites[5]);

            enemies[0].dynamiteSprite = new Sprite(dynamiteSprite);

            //generate explosion sprite
            enemies[0].explosionSprite = new Sprite(explosionSprite);
        }
    }

    private void initVehicles() {
        if (scene.speed != 1 || scene.direction != 0) {
            effectA = new Sprite("/person/tankezuo.sprite", "/person/tankezuo.png");
            barrelSprite = new Sprite("/person/tankepao.sprite", "/person/tankepao.png");
            bunkerSprite = new Sprite("/person/miaozhunqi.sprite", "/person/miaozhunqi.png");

            enemies[1] = new Tank();
            enemies[1].bodySprite = new Sprite(effectA);
            enemies[1].barrelSprite = new Sprite(barrelSprite);
            enemies[1].aimSprite = new Sprite(bunkerSprite);

            enemies[1].effectSprite = new Sprite(sprites[3]);

            //generate explosion sprite
            enemies[1].explosionSprite = new Sprite(explosionSprite);
        }

    }

    private Sprite bunkerSprite;

    private void initGuns() {
        if (lives > 0) {
            towers = new MachineGun[lives];
            bgSprite = new Sprite("/spx/jiqiangtai.sprite", "/spx/jiqiangtai.png");
            for (int i = 0; i < towers.length; i++) {
                towers[i] = new MachineGun();
                towers[i].bodySprite = new Sprite(bgSprite);
                towers[i].actionSprites[0][0] = new Sprite(sprites[1]);
                if (scene.maxHealth > 129) {
                    towers[0].mode = 2;
                }
            }
            lives = 0;
        }
    }

    private void loadShellImages() {
        if (ammo2 > 0) {
            cannons = new ShooterLevel[ammo2];

            // load the images if needed
            if (backImage == null) {
                try {
                    if (((scene.speed == 1) || (scene.speed == 2)) && (scene.direction < 4)) {
                        backImage = Image.createImage("/map/diaobao.png");
                        frontImage = backImage;
                    } else if ((scene.speed == 1) || ((scene.speed == 4) && (scene.direction == 0)) ||
                            ((scene.speed == 5) && (scene.direction == 1))) {
                        backImage = Image.createImage("/map/gaoshepao1.png");
                        frontImage = Image.createImage("/map/gaoshepao2.png");
                    } else if (scene.speed == 3) {
                        backImage = Image.createImage("/map/feiji1.png");
                        frontImage = Image.createImage("/map/feiji2.png");
                    } else if (((scene.speed == 4) || (scene.speed == 6)) && (scene.direction == 1)) {
                        backImage = Image.createImage("/map/tanke1.png");
                        frontImage = Image.createImage("/map/tanke2.png");
                    } else if ((scene.speed == 5) && (scene.direction == 0)) {
                        backImage = Image.createImage("/map/tanke1.png");
                        frontImage = Image.createImage("/map/tanke2.png");
                    }
                } catch (IOException e) {
                }
            }
            for (int i = 0; i < cannons.length; i++) {
                cannons[i] = new ShooterLevel();
                cannons[i].backImage = backImage;
                cannons[i].frontImage = frontImage;
                // also need to create its sprite
                cannons[i].actionSprites[0][0] = new Sprite(sprites[1]);
            }
            ammo2 = 0;
        }
    }


    public final void refreshItems() {
        scene.entities.removeAllElements();      // remove all items currently on the map
        if (mapTileTypes[scene.speed][scene.direction][0] > -1) {
            for (int i2 = 0; i2 < mapTileTypes[scene.speed][scene.direction].length; i2++) {   // add all items needed on this map
                Pickup item = new Pickup();
                item.sprite = new Sprite(pickupSprite);
                item.type = mapTileTypes[scene.speed][scene.direction][i2];
                item.posX = mapLayoutX[scene.speed][scene.direction][i2];
                item.posY = mapLayoutY[scene.speed][scene.direction][i2];
                if (mapTileTypes[scene.speed][scene.direction][i2] < 14) {
                    if (mapTileTypes[scene.speed][scene.direction][i2] < 12) {
                        item.range = 0;
                        item.speed = scene.speedTable[mapTileTypes[scene.speed][scene.direction][i2]];
                    } else {
                        item.range = scene.rangeTable[mapTileTypes[scene.speed][scene.direction][i2]];
                        item.speed = scene.speedTable[mapTileTypes[scene.speed][scene.direction][i2]];
                    }
                }
                scene.entities.addElement(item);
            }
        }
    }

    public final void spawnProjectiles(int count, int targetX, int targetY, int dir) {
        // spawn 'count' units at (targetX, targetY)
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                MonsterAi proj;
                proj = new MonsterAi();
                proj.bodySprite = new Sprite(bulletSprite);
                if (dir == 0) {
                    proj.mirrored = false;
                } else {
                    proj.mirrored = true;
                }
                proj.actionSprites[0][0] = new Sprite(sprites[0]);
                proj.explosionSprite = new Sprite(explosionSprite);
                proj.posX = targetX;
                proj.posY = targetY;
                projectiles2.addElement(proj);
            }
        }
    }

    public final boolean isProjectileBeyond(int dir, int index, int offset) {
        Enemy proj1 = (Enemy) projectiles2.elementAt(index);
        switch (dir) {
            case 0:
                proj1.handleInput(-1);
                if (proj1.posY <= offset) {
                    return true;
                }
                break;
            case 1:
                proj1.handleInput(-2);
                if (proj1.posY >= offset) {
                    return true;
                }
                break;
            case 2:
                proj1.handleInput(-3);
                if (proj1.posX <= offset) {
                    return true;
                }
                break;
            case 3:
                proj1.handleInput(-4);
                if (proj1.posX >= offset) {
                    return true;
                }
                break;
        }
        return false;
    }

    public final void steerProjectile(int index, int action) {
        Enemy proj = (Enemy) projectiles2.elementAt(index);
        switch (action) {
            case 0:
                proj.handleInput(-1);
                break;
            case 1:
                proj.handleInput(-2);
                break;
            case 2:
                proj.handleInput(-3);
                break;
            case 3:
                proj.handleInput(-4);
                break;
        }
        proj.handleInput(1000);
    }

    public final void setProjectileX(int index, int i2) {
        Enemy proj1 = (Enemy) projectiles2.elementAt(index);
        proj1.posX = i2;
    }

    public final void setProjectileY(int index, int i2) {
        Enemy proj1 = (Enemy) projectiles2.elementAt(index);
        proj1.posY = i2;
    }

    // adds 'count' units placed at the given position
    public final void spawnBombs(int count, int targetX, int targetY) {
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                GameLevel bomb = new GameLevel();
                bomb.bodySprite = new Sprite(babySprite);
                bomb.actionSprites[0][0] = new Sprite(sprites[0]);
                bomb.actionSprites[1][0] = new Sprite(sprites[1]);
                bomb.actionSprites[2][0] = new Sprite(sprites[2]);
                bomb.actionSprites[3][0] = new Sprite(sprites[3]);
                bomb.dynamiteSprite = new Sprite(dynamiteSprite);
                bomb.explosionSprite = new Sprite(explosionSprite);
                bomb.posX = targetX;
                bomb.posY = targetY;
                activeEffects.addElement(bomb);
            }
        }
    }

    public final boolean isBombBeyond(int dir, int index, int offset) {
        GameBase proj = (GameBase) activeEffects.elementAt(index);
        switch (dir) {
            case 0:
                proj.handleInput(-1);
                if (proj.posY <= offset) {
                    return true;
                }
                break;
            case 1:
                proj.handleInput(-2);
                if (proj.posY >= offset) {
                    return true;
                }
                break;
            case 2:
                proj.handleInput(-3);
                if (proj.posX <= offset) {
                    return true;
                }
                break;
            case 3:
                proj.handleInput(-4);
                if (proj.posX >= offset) {
                    return true;
                }
                break;
        }
        return false;
    }

    public final void steerBomb(int index, int action) {
        GameBase proj = (GameBase) activeEffects.elementAt(index);
        switch (action) {
            case 0:
                proj.handleInput(-1);
                break;
            case 1:
                proj.handleInput(-2);
                break;
            case 2:
                proj.handleInput(-3);
                break;
            case 3:
                proj.handleInput(-4);
                break;
        }
        proj.handleInput(1000);
    }

    public final void setBombX(int index, int i2) {
        GameBase proj = (GameBase) activeEffects.elementAt(index);
        proj.posX = i2;
    }

    public final void setBombY(int index, int i2) {
        GameBase proj1 = (GameBase) activeEffects.elementAt(index);
        proj1.posY = i2;
    }

    private void saveState() {
        ByteArrayOutputStream byteStream = null;
        DataOutputStream dataStream;
        try {
            byteStream = new ByteArrayOutputStream();
            (dataStream = new DataOutputStream(byteStream)).writeInt(scene.speed + 10);
            dataStream.writeBoolean(scene.active);
            byte[] record = byteStream.toByteArray();
            GameApp.instance.recordStore.setRecord(1, record, 0, record.length);
            dataStream.close();
            byteStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

    }
}
