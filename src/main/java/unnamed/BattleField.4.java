package unnamed;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import J2ME.GameScreen;

/**
 * 战场主界面
 * 负责地图加载与渲染、小地图标记以及任务、统计界面的绘制
 */
public final class BattleField implements GameScreen {
    Player player;
    private DialogBox dialog;
    public int phase = 0;
    public boolean finished;
    private int screenWidth = 240;                  // 刺杀画面的水平滑入偏移
    private int offsetX;                            // 图块宽
    private int offsetY;                            // 图块高
    private int keyState;                           // 图块图集每行的图块数
    public byte[][][] mapData;
    public int cursor;                              // 地图像素宽
    public int score;                               // 地图像素高
    private Image backImage;
    private Image frontImage;
    private Sprite bgSprite;
    private int lives;
    private int ammo2;
    private int mapCols;                            // 地图列数
    private int mapRows;                            // 地图行数
    public Image backgroundImage;
    private Graphics graphics;
    private int counter;
    private int mapViewHeight;
    private int blinkCounter;
    private Image[] bulletImages;                   // 小地图图片
    private Sprite mapMarkerSprite;                 // 小地图目标点动画
    private Vector events;                          // 小地图标记列表
    private Marker currentMarker;
    private Image[] dialogImages;
    private Sprite cannonSprite;
    private boolean confirmingQuit;
    private int exitCode;
    private int enemyCount;                         // 任务列表当前显示的首行索引
    private int bulletCount;                        // 任务列表当前选中的行索引
    private int itemCount;                          // 已显示的任务条数
    private String[] messages;
    private Vector logEntries;                      // 任务说明按宽度折行后的文本
    private byte[][] keyStates = new byte[10][2];   // 每关任务进度：[0] 已显示条数，[1] 完成标记
    private int jumpOffset = -75;                   // 任务说明滚动的纵向偏移
    private int cameraX;                            // 选中行文字的横向滚动偏移
    private int cameraY;                            // 选中行文字滚动前的等待计数
    private int groundY = 25;                       // 列表行高
    private Image[] explosionFrames;
    private int[] bobOffsets = { 0, 0, 1, 1, 2, 2, 3, 3, 2, 2, 1, 1 };
    private int bobIndex;
    private boolean fired;                          // 选中行文字是否正在回滚
    private Sprite[] effectSprites;
    private boolean loaded;
    private int[] shipOffsets = { 0, -15, 15, 0 };
    private Image[] explosionImages;                // 统计界面图片
    private Image[] numberImages;
    public int enemyKills;
    public int playerY;
    private int ammo;
    private int clockMinutes;
    private int clockSeconds;
    private boolean cameraFollow;                   // 上下遮幕动画是否进行中
    private int cameraMode;                         // 遮幕动画方向：0 合拢，1 展开
    public int maxAltitude = 88;                    // 遮幕的当前偏移
    private Image panelImage;
    public GameBase[] enemies;
    public Cannon[] towers;
    public Cannon[] cannons;
    Image mapImage;
    public Sprite[] sprites;
    private Image[] buttonImages;
    private Image[] iconImages;
    Image cishaImage;
    private Image topBarImage;
    private Image bottomBarImage;
    Image bridgeImage;
    Image[] bridgeImages;

    public final void paint(Graphics g) {
        if (!confirmingQuit) {
            drawScreen(g);
            if (player.held) {
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(cishaImage, 120 + screenWidth, 160, 3);
                if (screenWidth > 0) {
                    screenWidth -= 80;
                } else if (player.reloadRate < 6) {
                    screenWidth -= 80;
                }
            } else {
                screenWidth = 240;
            }
            GameView v = GameApp.app.view;
            if (v.transitionDone) {
                if (v.overlayImage == null) {
                    try {
                        v.overlayImage = Image.createImage("/gameover.png");
                    } catch (IOException ioexception) {
                    }
                }
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(v.overlayImage, 120, 50, 17);
                if (!v.transitioning) {
                    g.setColor(0xffffff);
                    g.drawString("\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c?", 120, 170, 17);
                    g.drawString("\u0414\u0430", 0, 320, 36);
                    g.drawString("\u041d\u0435\u0442", 240, 320, 40);
                }
            } else {
                v.overlayImage = null;
            }
            GameApp.app.view.drawTransition(g);

            if (cameraFollow) {
                for (int i = 0; i < 13; i++) {
                    g.drawImage(topBarImage, i * 20, 0 - maxAltitude, 17);
                    g.drawImage(bottomBarImage, i * 20, 320 + maxAltitude, 33);
                }
                if (cameraMode == 0 && maxAltitude > 0) {
                    maxAltitude -= 8;
                }
                if (cameraMode == 1) {
                    if (maxAltitude < 88) {
                        maxAltitude += 8;
                    } else {
                        cameraFollow = false;
                    }
                }
            }
            if (phase == 3) {
                dialog.paint(g);
                return;
            }
        } else {
            g.setColor(0x000000);
            g.fillRect(0, 0, 240, 320);
            g.setColor(0xffffff);
            g.drawString("\u041f\u043e\u0434\u0442\u0432\u0435\u0440\u0436\u0434\u0430\u0435\u0448\u044c?", 120, 160, 33);
            g.drawString("\u0414\u0430", 0, 320, 36);
            g.drawString("\u041d\u0435\u0442", 240, 320, 40);
        }
    }


    public final void loadMap(String path) {
        if (player.speed == 1 && player.direction == 2 && bridgeImage == null) {
            try {
                bridgeImage = Image.createImage("/kengdong.png");
            } catch (IOException ioexception) {
            }
        }
        if ((player.speed == 3 && player.direction == 2 || player.speed == 6 && player.direction == 1) && bridgeImages == null) {
            try {
                bridgeImages = new Image[3];
                for (int i = 0; i < 3; i++) {
                    bridgeImages[i] = Image.createImage("/map/fangzi" + (i + 1) + ".png");
                }
            } catch (Exception e) {
            }
        }

        towers = null;
        cannons = null;
        backImage = null;
        bgSprite = null;
        lives = 0;
        ammo2 = 0;
        mapData = null;
        InputStream in = this.getClass().getResourceAsStream(path);
        DataInputStream stream = new DataInputStream(in);

        try {
            byte layerCount = (byte) (stream.readByte() + 2);
            byte cols = stream.readByte();
            byte rows = stream.readByte();
            this.mapRows = rows;
            this.mapCols = cols;
            this.mapData = new byte[layerCount][rows][cols];
            this.offsetX = stream.readByte();
            this.offsetY = stream.readByte();
            this.keyState = this.mapImage.getWidth() / this.offsetX;
            this.mapImage.getHeight();
            this.cursor = cols * this.offsetX;
            this.score = rows * this.offsetY;

            // 倒数第二层为物件层，先统计各类物件数量
            for (int layer = 0; layer < this.mapData.length; ++layer) {
                for (int row = 0; row < rows; ++row) {
                    for (int col = 0; col < cols; ++col) {
                        this.mapData[layer][row][col] = stream.readByte();
                        if (layer == this.mapData.length - 2) {
                            switch (this.mapData[layer][row][col]) {
                                case 1:
                                case 3:
                                    ++this.ammo2;
                                    break;
                                case 2:
                                    ++this.lives;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }

            this.initGuns();
            this.loadShellImages();

            for (int layer = 0; layer < this.mapData.length; ++layer) {
                for (int row = 0; row < rows; ++row) {
                    for (int col = 0; col < cols; ++col) {
                        if (layer == this.mapData.length - 2) {
                            switch (this.mapData[layer][row][col]) {
                                case 1:
                                case 3:
                                    this.cannons[this.ammo2].x = col * 24;
                                    this.cannons[this.ammo2].y = row * 24;
                                    ++this.ammo2;
                                    break;
                                case 2:
                                    this.towers[this.lives].x = col * 24 + 12;
                                    this.towers[this.lives].y = row * 24;
                                    ++this.lives;
                                    break;
                                case 99:
                                    this.enemies[0].x = col * 24;
                                    this.enemies[0].y = row * 24;
                                    this.player.cameraX = this.enemies[0].x - 120;
                                    if (this.player.cameraX < 0) {
                                        this.player.cameraX = 0;
                                    }
                                    this.player.cameraY = this.enemies[0].y - 160;
                                    if (this.player.cameraY < 0) {
                                        this.player.cameraY = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            in.close();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void drawClippedImage(Graphics g, int srcX, int srcY, int width, int height, int destX, int destY) {
        g.setClip(destX, destY, width, height);
        g.clipRect(destX, destY, width, height);
        g.drawImage(this.backgroundImage, destX - srcX, destY - srcY, 20);
    }

    private void drawTiles(int startCol, int startRow, int endCol, int endRow) {
        for (int layer = 0; layer < this.mapData.length - 2; ++layer) {
            for (int col = startCol; col < endCol + 1; ++col) {
                for (int row = startRow; row < endRow + 1; ++row) {
                    byte tile;
                    if (col > -1 && row > -1 && row < this.mapData[0].length && col < this.mapData[0][row].length
                            && (tile = this.mapData[layer][row][col]) > -1) {
                        int tileX = col % (this.counter / this.offsetX) * this.offsetX;
                        int tileY = row % (this.mapViewHeight / this.offsetX) * this.offsetY;
                        this.graphics.setClip(tileX, tileY, this.offsetX, this.offsetY);
                        if (this.blinkCounter >= 10 && (tile == 10 || tile == 11 || tile == 13 || tile == 15 || tile == 19 || tile == 21)) {
                            if (tile == 10) {
                                this.graphics.drawImage(this.iconImages[0], tileX, tileY, 20);
                            }
                            if (tile == 11) {
                                this.graphics.drawImage(this.iconImages[1], tileX, tileY, 20);
                            }
                            if (tile == 13) {
                                this.graphics.drawImage(this.iconImages[2], tileX, tileY, 20);
                            }
                            if (tile == 15) {
                                this.graphics.drawImage(this.iconImages[3], tileX, tileY, 20);
                            }
                            if (tile == 19) {
                                this.graphics.drawImage(this.iconImages[4], tileX, tileY, 20);
                            }
                            if (tile == 21) {
                                this.graphics.drawImage(this.iconImages[5], tileX, tileY, 20);
                            }
                        } else {
                            this.graphics.drawImage(this.mapImage, tileX - tile % this.keyState * this.offsetX,
                                    tileY - tile / this.keyState * this.offsetY, 20);
                        }
                    }
                }
            }
        }

        this.graphics.setClip(0, 0, 240, 320);
    }


    public final void drawHero(Graphics g, int direction, int worldX, int worldY, int frame) {
        int screenX = worldX - this.player.cameraX;
        int screenY = worldY - this.player.cameraY;
        if (this.enemies[0] != null) {
            switch (direction) {
                case 0:
                    if (frame > 10) {
                        g.drawImage(this.buttonImages[0], screenX - 4, screenY, 3);
                    } else {
                        g.drawImage(this.buttonImages[1], screenX - 4, screenY, 3);
                    }

                    return;
                case 1:
                    if (frame > 10) {
                        g.drawImage(this.buttonImages[0], screenX + 4, screenY, 3);
                    } else {
                        g.drawImage(this.buttonImages[1], screenX + 4, screenY, 3);
                    }

                    return;
                case 2:
                    if (frame > 10) {
                        g.drawImage(this.buttonImages[2], screenX - 4, screenY, 3);
                    } else {
                        g.drawImage(this.buttonImages[3], screenX - 4, screenY, 3);
                    }

                    return;
                case 3:
                    if (frame > 10) {
                        g.drawImage(this.buttonImages[2], screenX + 4, screenY, 3);
                    } else {
                        g.drawImage(this.buttonImages[3], screenX + 4, screenY, 3);
                    }

                    return;
                case 4:
                    if (frame > 10) {
                        g.drawImage(this.buttonImages[4], screenX, screenY - 4, 3);
                    } else {
                        g.drawImage(this.buttonImages[5], screenX, screenY - 4, 3);
                    }

                    return;
                case 5:
                    if (frame > 10) {
                        g.drawImage(this.buttonImages[4], screenX, screenY + 4, 3);
                    } else {
                        g.drawImage(this.buttonImages[5], screenX, screenY + 4, 3);
                    }

                    return;
                case 6:
                    if (frame > 10) {
                        g.drawImage(this.buttonImages[6], screenX, screenY - 4, 3);
                    } else {
                        g.drawImage(this.buttonImages[7], screenX, screenY - 4, 3);
                    }

                    return;
                case 7:
                    if (frame > 10) {
                        g.drawImage(this.buttonImages[6], screenX, screenY + 4, 3);
                    } else {
                        g.drawImage(this.buttonImages[7], screenX, screenY + 4, 3);
                    }
                    break;
                default:
                    break;
            }
        }

    }


    private void loadSmallMap() {
        if (this.bulletImages == null) {
            try {
                this.events = new Vector();
                this.bulletImages = new Image[9];
                this.bulletImages[0] = Image.createImage("/smallMap/xiaoditu.png");
                this.bulletImages[1] = Image.createImage("/smallMap/zhibiao_14.png");
                this.bulletImages[2] = Image.createImage("/smallMap/zhibiao_16.png");
                this.bulletImages[3] = Image.createImage("/smallMap/zhibiao_04.png");
                this.bulletImages[4] = Image.createImage("/smallMap/zhibiao_05.png");
                this.bulletImages[5] = Image.createImage("/smallMap/zhibiao_07.png");
                this.bulletImages[6] = Image.createImage("/smallMap/zhibiao_09.png");
                this.bulletImages[7] = Image.createImage("/smallMap/zhibiao_02.png");
                this.bulletImages[8] = Image.createImage("/smallMap/zhibiao_12.png");
                this.mapMarkerSprite = new Sprite("/smallMap/mubiaodian.sprite", "/smallMap/mubiaodian.png");
            } catch (IOException e) {
            }
        }

    }


    private void addMarker(int x, int y, boolean flag) {
        Marker marker = new Marker(this, x, y, flag);
        this.events.addElement(marker);
    }


    public final void removeMarker(int x, int y) {
        for (int i = 0; i < this.events.size(); ++i) {
            this.currentMarker = (Marker) this.events.elementAt(i);
            if (this.currentMarker.x == x && this.currentMarker.y == y) {
                this.events.removeElementAt(i);
                return;
            }
        }

    }


    private void loadMenuImages() {
        String text;
        if ((text = this.missionTexts[this.player.speed]) == null) {
            this.itemCount = -1;
        } else {
            this.messages = StringUtils.split(text, "\n");
            this.itemCount = 0;
        }
        try {
            if (this.explosionFrames == null) {
                this.explosionFrames = new Image[5];
                this.explosionFrames[0] = Image.createImage("/menu/finish0.png");
                this.explosionFrames[1] = Image.createImage("/menu/finish1.png");
                this.explosionFrames[2] = Image.createImage("/menu/round0.png");
                this.explosionFrames[3] = Image.createImage("/menu/round1.png");
                this.explosionFrames[4] = Image.createImage("/menu/renwu.png");
            }
        } catch (Exception e) {
        }
    }


    private void advancePage() {
        ++this.itemCount;
        int pageCount = this.messages.length / 2;

        if (this.itemCount > pageCount) {
            this.itemCount = pageCount;
        } else {
            this.keyStates[this.player.speed][0]++;
            this.keyStates[this.player.speed][1] = 0;
        }
        this.bulletCount = this.itemCount - 1;
        this.enemyCount = this.bulletCount - 2;
        if (this.enemyCount < 0) {
            this.enemyCount = 0;
        }

    }


    private void markPageRead() {
        this.keyStates[this.player.speed][1] = 1;
    }

    private void drawPageScreen(Graphics g) {
        GameApp.app.view.drawBackground(g, 0, 0);
        GameApp.app.view.drawCursor(g, 120, 15);
        GameApp.app.view.drawButtons(g, -2, 6, 2, 6, true, true);
        GameApp.app.view.drawDecor(g, 40, 15, 30);
        GameApp.app.view.drawButtonLabels(g, -2, 0, 0, 0, 0, true, true);
        GameApp.app.view.drawFrameBorder(g, 72, 49, 96, this.groundY, 96, this.groundY);
        g.setClip(0, 0, 240, 320);
        g.drawImage(this.explosionFrames[4], 120, 49 + this.groundY / 2, 3);
        this.cannonSprite.paint(g, 100, 49 + this.groundY / 2);
        this.cannonSprite.paint(g, 140, 49 + this.groundY / 2);
        this.cannonSprite.nextFrame();
        if (this.itemCount > 1) {
            g.drawImage(this.explosionFrames[2], 120, 86 - this.bobOffsets[this.bobIndex], 17);
            g.drawImage(this.explosionFrames[3], 120, 98 + (this.groundY + 1) * 3 + this.bobOffsets[this.bobIndex], 17);
            ++this.bobIndex;
            if (this.bobIndex > this.bobOffsets.length - 1) {
                this.bobIndex = 0;
            }
        }

        for (int i = 0; i < 3; ++i) {
            GameApp.app.view.drawFrameBorder(g, 28, 97 + (this.groundY + 1) * i, 184, this.groundY, 184, this.groundY);
            if (i + this.enemyCount < this.itemCount) {
                if (i + this.enemyCount == this.bulletCount) {
                    g.setColor(168, 148, 41);
                    g.fillRoundRect(30, 99 + (this.groundY + 1) * i, 180, this.groundY - 4, 2, 2);
                    g.setClip(32, 97 + (this.groundY + 1) * i, 120, this.groundY);
                    // 过长的选中行来回滚动显示
                    if (Config.font.stringWidth(this.messages[i + this.enemyCount << 1]) > 120) {
                        ++this.cameraY;
                        if (this.cameraY > 30) {
                            if (!this.fired) {
                                --this.cameraX;
                                if (this.cameraX + Config.font.stringWidth(this.messages[i + this.enemyCount << 1]) <= 110) {
                                    this.fired = true;
                                }
                            } else {
                                ++this.cameraX;
                                if (this.cameraX >= 0) {
                                    this.fired = false;
                                    this.cameraY = 0;
                                }
                            }
                        }
                    }

                    g.setColor(0xffffff);
                    g.drawString(this.messages[i + this.enemyCount << 1], 32 + this.cameraX, 95 + (this.groundY + 1) * i + this.groundY, 36);
                } else {
                    g.setClip(32, 95 + (this.groundY + 1) * i, 120, this.groundY);
                    g.setColor(0xffffff);
                    g.drawString(this.messages[i + this.enemyCount << 1], 32, 95 + (this.groundY + 1) * i + this.groundY, 36);
                }

                g.setClip(0, 0, 240, 320);
                g.drawImage(this.explosionFrames[i + this.enemyCount >= this.keyStates[this.player.speed][0] - 1
                        && this.keyStates[this.player.speed][1] != 1 ? 0 : 1], 210,
                        93 + (this.groundY + 1) * i + this.groundY, 40);
            }
        }

        GameApp.app.view.drawFrameBorder(g, 28, 190, 184, 75, 184, 75);
        if (this.itemCount > 0) {
            g.setClip(0, 190, 240, 75);
            if (this.logEntries == null) {
                this.logEntries = StringUtils.wrapText(this.messages[(this.bulletCount << 1) + 1], Config.font, 180, "");
            }

            for (int line = 0; line < this.logEntries.size(); ++line) {
                g.drawString((String) this.logEntries.elementAt(line), 30, 190 + line * this.groundY - this.jumpOffset, 20);
            }

            this.jumpOffset += 2;
            if (this.jumpOffset > this.logEntries.size() * 25) {
                this.jumpOffset = -75;
            }
        }

        if (this.exitCode == 0) {
            GameApp.app.view.updateSlide(7, 16);
            GameApp.app.view.updateButtonsIn(7);
            return;
        }
        GameApp.app.view.shrinkButtons(7);
        if (GameApp.app.view.shrinkSlide(7, 16)) {
            this.phase = 2;
            this.exitCode = 0;
            this.enemyCount = 0;
            this.bulletCount = 0;
        }

    }

    private void drawStats(Graphics g) {
        try {
            if (this.explosionImages == null) {
                this.explosionImages = new Image[9];
                this.explosionImages[0] = Image.createImage("/menu/tongji.png");
                this.explosionImages[1] = Image.createImage("/menu/tj1.png");
                this.explosionImages[2] = Image.createImage("/menu/tj2.png");
                this.explosionImages[3] = Image.createImage("/menu/tj4.png");
                this.explosionImages[4] = Image.createImage("/menu/tj5.png");
                if (this.player.speed == 3) {
                    this.explosionImages[6] = Image.createImage("/menu/task2.png");
                } else if (this.player.speed == 4) {
                    this.explosionImages[6] = Image.createImage("/menu/task3.png");
                } else if (this.player.speed == 5) {
                    this.explosionImages[6] = Image.createImage("/menu/task4.png");
                } else if (this.player.speed == 6) {
                    this.explosionImages[6] = Image.createImage("/menu/task5.png");
                } else {
                    this.explosionImages[6] = Image.createImage("/menu/task" + this.player.speed + ".png");
                }
                this.explosionImages[7] = Image.createImage("/dacheng.png");
                this.explosionImages[8] = Image.createImage("/touxiang/touxiang1.png");
                if (this.cannonSprite == null) {
                    this.cannonSprite = new Sprite("/spx/xuanzebiao.sprite", "/spx/xuanzebiao.png");
                }

                this.numberImages = new Image[11];

                for (int i = 0; i < 11; ++i) {
                    this.numberImages[i] = Image.createImage("/num/number" + i + ".png");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        g.setColor(28, 28, 25);
        g.fillRect(0, 0, 240, 320);
        GameApp.app.view.drawFrameBorder(g, 72, 13, 96, this.groundY, 96, this.groundY);
        g.setClip(0, 0, 240, 320);
        g.drawImage(this.explosionImages[0], 120, 13 + this.groundY / 2, 3);
        this.cannonSprite.paint(g, 90, 13 + this.groundY / 2);
        this.cannonSprite.paint(g, 150, 13 + this.groundY / 2);
        this.cannonSprite.nextFrame();
        g.drawImage(this.explosionImages[6], 120, 50, 17);
        g.drawImage(this.explosionImages[7], 120, 65, 17);

        for (int i = 0; i < 3; ++i) {
            GameApp.app.view.drawFrameBorder(g, 120, 140 + (this.groundY + 3) * i, 110, this.groundY, 110, this.groundY);
            g.drawImage(this.explosionImages[i + 1], 148, 140 + (this.groundY + 3) * i + this.groundY / 2, 3);

            if (i == 0) {
                int rowStep = this.groundY + 3;
                GameView.drawNumber(g, 220, 140 + 0 + this.groundY / 2, this.enemyKills, this.numberImages);
            }

            if (i == 1) {
                GameView.drawNumber(g, 220, 140 + (this.groundY + 3) + this.groundY / 2, this.playerY, this.numberImages);
            }
        }
        g.setClip(0, 0, 240, 320);

        int y = 140 + (this.groundY + 3 << 1) + this.groundY / 2;
        if (this.ammo < 10) {
            GameView.drawDigits(g, 170, y, "0", this.numberImages);
            GameView.drawDigits(g, 178, y, "" + this.ammo, this.numberImages);
        } else {
            GameView.drawDigits(g, 170, y, "" + this.ammo, this.numberImages);
        }
        g.drawImage(this.numberImages[10], 187, 137 + (this.groundY + 3 << 1) + this.groundY / 2, 20);

        if (this.clockMinutes < 10) {
            GameView.drawDigits(g, 190, y, "0", this.numberImages);
            GameView.drawDigits(g, 198, y, "" + this.clockMinutes, this.numberImages);
        } else {
            GameView.drawDigits(g, 190, y, "" + this.clockMinutes, this.numberImages);
        }
        g.drawImage(this.numberImages[10], 207, 137 + (this.groundY + 3 << 1) + this.groundY / 2, 20);

        if (this.clockSeconds < 10) {
            GameView.drawDigits(g, 210, y, "0", this.numberImages);
            GameView.drawDigits(g, 218, y, "" + this.clockSeconds, this.numberImages);
        } else {
            GameView.drawDigits(g, 210, y, "" + this.clockSeconds, this.numberImages);
        }
        g.setClip(0, 0, 240, 320);
        g.drawImage(this.explosionImages[8], 0, 320, 36);
        GameApp.app.view.drawButtons(g, -2, 6, 2, 6, true, true);
        GameApp.app.view.drawButtonLabels(g, -2, 0, 2, 0, 0, true, true);
        GameApp.app.view.updateButtonsIn(7);
    }

}
