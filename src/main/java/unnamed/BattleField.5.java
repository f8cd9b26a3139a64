package unnamed;
import J2ME.GameScreen;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class BattleField implements GameScreen {
    StageState stage;
    private DialogBox dialog;
    public Fader fader = new Fader();
    public int phase = 0;
    public boolean showBubble;
    public int currentDialogOption;
    public int mapWidth;
    public int mapHeight;
    private Image skyLayer;
    private Image groundLayer;
    private int x;
    private boolean hidden;
    private int[] shieldState = {
        0, 0, 0, 0, 0
    };
    private int[] pillarX = {
        360, 330, 390, 340
    };
    private boolean showPillars;
    private boolean cloudsMoving;
    private int[] cloudX = {
        30, 27, 31, 27, 31
    };
    private int[] cloudY = {
        130, 120, 110, 100, 90
    };
    private boolean finished;
    private int[] minCount = {
        0, 0, 0
    };
    private int[] count = {
        0, 0, 0, 0
    };
    private int[] arrowX = {
        190, 80, 220
    };
    private int[] arrowY = {
        -20, -100, -300
    };
    private int[] arrowX2 = {
        140, 280, 300
    };
    public boolean walking;
    private boolean heliControlled;
    private int currentChestID;
    private int dialogX;
    private int dialogY;
    private boolean followPlayer;
    private int playerState;
    public int minAltitude = 88;
    private boolean facingRight;
    private int[] flyerX = {
        450, 350, 520, 400, 470
    };
    private int tick;
    public int savedHeroX;
    public int savedHeroY;
    public int savedCameraX;
    public int savedCameraY;
    private boolean enemiesLeft = false;
    private int[] markerRemoved = new int[8];
    public Vector storedEnemies;
    public GameBase[] characters;
    public Cannon[] towers;
    public Cannon[] cannons;
    private Sprite bulletImg;
    private Sprite bigRock;
    private Sprite bigBullet;
    public Vector enemies;
    private Vector activeEffectLayer;

    // Advances the scripted story sequence one frame, driven by stage.step.
    private void updateScript() {
        switch (stage.step) {
            case 100:
                if (!GameApp.game.transition.running) {
                    GameApp.game.audio.play(2);
                    followPlayer = true;
                    playerState = 0;
                    stage.step++;
                    return;
                }
                break;
            case 101:
                if (minAltitude == 0) {
                    showPillars = true;
                    fader.load("/script/npc1.bin");
                    fader.setListener(this);
                    fader.update();
                    if (fader.isDone(-1)) {
                        stage.step++;
                        return;
                    }
                }
                break;
            case 102:
                if (pillarX[1] - stage.cameraY <= 191) {
                    tick++;
                    if (tick > 30) {
                        tick = 0;
                        dialog.show(1);
                        phase = 3;
                        stage.step++;
                        return;
                    }
                }
                break;
            case 103:
                if (phase == 1) {
                    facingRight = true;
                    stage.step++;
                    return;
                }
                break;
            case 104:
                if (flyerX[2] < 0) {
                    facingRight = false;
                    dialog.show(2);
                    phase = 3;
                    stage.step++;
                    return;
                }
                break;
            case 105:
                if (phase == 1) {
                    tick++;
                    if (tick > 5) {
                        tick = 0;
                        stage.startShake(20);
                        stage.step++;
                        return;
                    }
                }
                break;
            case 106:
                if (stage.shakeTimer == 0) {
                    dialog.show(3);
                    phase = 3;
                    stage.step++;
                    return;
                }
                break;
            case 107:
                if (phase == 1) {
                    cloudsMoving = true;
                    stage.step++;
                    return;
                }
                break;
            case 108:
                if (!cloudsMoving) {
                    cloudsMoving = true;
                    for (int i = 0; i < cloudX.length; i++) {
                        cloudX[i] += 70;
                        cloudY[i] += 150;
                    }
                    stage.step++;
                    return;
                }
                break;
            case 109:
                if (!cloudsMoving) {
                    finished = true;
                    stage.step++;
                    return;
                }
                break;
            case 110:
                if (!finished) {
                    finished = true;
                    minCount[2] = 0;
                    count[0] = 1;
                    arrowX[2] = 40;
                    arrowX2[2] = 200;
                    stage.step++;
                    return;
                }
                break;
            case 111:
                if (!finished) {
                    dialog.show(4);
                    for (int i = 0; i < 4; i++) {
                        GameBase actor = (GameBase) activeEffectLayer.elementAt(i);
                        actor.action = 7;
                        actor.dead = true;
                    }
                    phase = 3;
                    shieldState[0] = 2;
                    stage.step++;
                    return;
                }
                break;
            case 112:
                if (phase == 1) {
                    for (int i = 1; i < pillarX.length; i++) {
                        pillarX[i] -= 2;
                    }
                    for (int i = 0; i < activeEffectLayer.size(); i++) {
                        GameBase actor = (GameBase) activeEffectLayer.elementAt(i);
                        actor.y -= 2;
                    }
                    playerState = 1;
                    GameApp.game.transition.start(0, 0, 10, true, false);
                    return;
                }
                break;
            case 113:
                {
                    if (!GameApp.game.transition.finished) {
                        GameApp.game.setScreen(12);
                        GameApp.game.menu.mode = 0;
                        GameApp.game.menu.menuCount = 1;
                        return;
                    }
                    resetScene();
                    pillarX[0] = stage.cameraY + 224;
                    pillarX[1] = stage.cameraY + 380 + 48;
                    pillarX[2] = stage.cameraY + 356;
                    pillarX[3] = stage.cameraY + 356 + 96;
                    GameBase actor = (GameBase) activeEffectLayer.elementAt(7);
                    characters[0].x = actor.x;
                    characters[0].y = stage.cameraY + 380 + 48;
                    actor.action = 7;
                    actor.dead = true;
                    showPillars = true;
                    followPlayer = true;
                    playerState = 0;
                    fader.load("/script/npc2.bin");
                    fader.setListener(this);
                    fader.update();
                    if (fader.isDone(-1)) {
                        stage.step++;
                        return;
                    }
                    break;
                }
            case 114:
                if (pillarX[2] - stage.cameraY > 200) {
                    pillarX[2]--;
                    for (int i = 8; i < 12; i++) {
                        GameBase actor = (GameBase) activeEffectLayer.elementAt(i);
                        actor.y--;
                    }
                } else if (shieldState[2] == 0) {
                    shieldState[2] = 1;
                    stage.startShake(4);
                }
                if (pillarX[1] - stage.cameraY > 224) {
                    pillarX[1]--;
                    for (int i = 4; i < 8; i++) {
                        GameBase actor = (GameBase) activeEffectLayer.elementAt(i);
                        actor.y--;
                    }
                    characters[0].y--;
                } else if (shieldState[1] == 0) {
                    shieldState[1] = 1;
                    stage.startShake(4);
                }
                if (pillarX[3] - stage.cameraY > 224) {
                    pillarX[3]--;
                    for (int i = 12; i < 16; i++) {
                        GameBase actor = (GameBase) activeEffectLayer.elementAt(i);
                        actor.y--;
                    }
                    return;
                }
                if (shieldState[3] == 0) {
                    shieldState[3] = 1;
                    stage.startShake(4);
                    dialog.show(6);
                    phase = 3;
                    stage.step++;
                    return;
                }
                break;
            case 115:
                if (phase == 1) {
                    finished = true;
                    minCount[2] = 0;
                    arrowX[2] = 190;
                    arrowY[2] = -20;
                    arrowX2[2] = 180;
                    count[0] = 1;
                    stage.step++;
                    return;
                }
                break;
            case 116:
                if (!finished) {
                    for (int i = 8; i < 12; i++) {
                        GameBase actor = (GameBase) activeEffectLayer.elementAt(i);
                        actor.action = 7;
                        actor.dead = true;
                    }
                    shieldState[2] = 2;
                    dialog.show(7);
                    phase = 3;
                    stage.step++;
                    return;
                }
                break;
            case 117:
                if (phase == 1) {
                    tick++;
                    if (tick > 0) {
                        ((GameBase) activeEffectLayer.elementAt(4)).setMove(-1);
                        ((GameBase) activeEffectLayer.elementAt(12)).setMove(-1);
                    }
                    if (tick == 10) {
                        ((GameBase) activeEffectLayer.elementAt(5)).setMove(-1);
                        ((GameBase) activeEffectLayer.elementAt(13)).setMove(-1);
                    }
                    if (tick == 20) {
                        ((GameBase) activeEffectLayer.elementAt(6)).setMove(-1);
                        ((GameBase) activeEffectLayer.elementAt(14)).setMove(-1);
                    }
                    if (tick == 30) {
                        characters[0].setMove(-1);
                        ((GameBase) activeEffectLayer.elementAt(15)).setMove(-1);
                    }
                    if (characters[0].y < 1728) {
                        characters[0].setMove(1000);
                        stage.step++;
                        tick = 0;
                        return;
                    }
                }
                break;
            case 118:
                if (phase == 1) {
                    GameBase actor = (GameBase) activeEffectLayer.elementAt(6);
                    if (actor.y - stage.cameraY <= 0) {
                        for (int i = 0; i < activeEffectLayer.size(); i++) {
                            GameBase other = (GameBase) activeEffectLayer.elementAt(i);
                            other.action = 7;
                            other.dead = true;
                        }
                        dialog.show(8);
                        phase = 3;
                        stage.step++;
                        advancePage();
                    }
                    return;
                }
                break;
            case 119:
                if (phase == 1) {
                    playerState = 1;
                    fader.load("/script/mon4.bin");
                    fader.update();
                    if (fader.isDone(-1)) {
                        stage.step++;
                        addMarker(120, 1176, false);
                        addMarker(240, 1224, false);
                        addMarker(360, 1272, false);
                        addMarker(120, 1368, false);
                        addMarker(192, 1440, false);
                        addMarker(240, 1512, false);
                        addMarker(96, 1536, false);
                        addMarker(312, 1584, false);
                        return;
                    }
                }
                break;
            case 120:
                enemiesLeft = false;
                for (int i = 0; i < enemies.size(); i++) {
                    Enemy enemy = (Enemy) enemies.elementAt(i);
                    if (!enemy.dead) {
                        enemiesLeft = true;
                    } else if (markerRemoved[i] == 0) {
                        markerRemoved[i] = 1;
                        switch (i) {
                            case 0:
                                removeMarker(120, 1176);
                                break;
                            case 1:
                                removeMarker(240, 1224);
                                break;
                            case 2:
                                removeMarker(360, 1272);
                                break;
                            case 3:
                                removeMarker(120, 1368);
                                break;
                            case 4:
                                removeMarker(192, 1440);
                                break;
                            case 5:
                                removeMarker(240, 1512);
                                break;
                            case 6:
                                removeMarker(96, 1536);
                                break;
                            case 7:
                                removeMarker(312, 1584);
                                break;
                            default:
                                break;
                        }
                    }
                }
                if (!enemiesLeft) {
                    followPlayer = true;
                    playerState = 0;
                    dialog.show(9);
                    onKeyPressed(1000);
                    phase = 3;
                    stage.step++;
                    addMarker(132, 1080, true);
                    savedCameraX = stage.cameraX;
                    savedCameraY = stage.cameraY;
                    enemies.removeAllElements();
                    return;
                }
                break;
            case 121:
                if (phase == 1) {
                    if (stage.cameraY > 950) {
                        stage.cameraY -= 20;
                        return;
                    }
                    if (stage.cameraX < 70) {
                        stage.cameraX += 20;
                        if (stage.cameraX > 70) {
                            stage.cameraX = 70;
                            return;
                        }
                        break;
                    }
                    if (stage.cameraX > 70) {
                        stage.cameraX -= 20;
                        if (stage.cameraX < 70) {
                            stage.cameraX = 70;
                            return;
                        }
                        break;
                    }
                    tick++;
                    if (tick > 30) {
                        tick = 0;
                        stage.step++;
                        return;
                    }
                }
                break;
            case 122:
                if (stage.cameraY < savedCameraY) {
                    stage.cameraY += 20;
                    if (stage.cameraY > savedCameraY) {
                        stage.cameraY = savedCameraY;
                        return;
                    }
                    break;
                }
                if (stage.cameraX < savedCameraX) {
                    stage.cameraX += 20;
                    if (stage.cameraX > savedCameraX) {
                        stage.cameraX = savedCameraX;
                        return;
                    }
                    break;
                }
                if (stage.cameraX > savedCameraX) {
                    stage.cameraX -= 20;
                    if (stage.cameraX < savedCameraX) {
                        stage.cameraX = savedCameraX;
                        return;
                    }
                    break;
                }
                dialog.show(10);
                phase = 3;
                stage.step++;
                advancePage();
                return;
            case 123:
                if (phase == 1) {
                    if (characters[0].x < 170 && characters[0].y < 1100 && characters[0].direction == 2) {
                        characters[0].setMove(-1);
                        characters[0].setMove(1000);
                        followPlayer = true;
                        playerState = 0;
                        stage.step++;
                        tick = 0;
                        removeMarker(132, 1080);
                        return;
                    }
                    playerState = 1;
                    return;
                }
                break;
            case 124:
                tick++;
                if (tick < 30) {
                    towers[0].setMove(-5);
                } else if (tick < 50) {
                    towers[0].setMove(1000);
                } else {
                    tick = 0;
                }
                if (stage.cameraY > 864) {
                    stage.cameraY -= 20;
                    return;
                }
                stage.step++;
                towers[0].setMove(1000);
                return;
            case 125:
                if (phase == 1) {
                    playerState = 1;
                    tick++;
                    if (tick < 30) {
                        towers[0].setMove(-5);
                    } else if (tick < 50) {
                        towers[0].setMove(1000);
                    } else {
                        tick = 0;
                    }
                    if (stage.answer == 2) {
                        stage.step++;
                        currentDialogOption = 10;
                        showBubble = true;
                        return;
                    }
                    showBubble = true;
                    currentDialogOption = 9;
                    return;
                }
                break;
            case 126:
                tick++;
                if (tick < 30) {
                    towers[0].setMove(-5);
                } else if (tick < 50) {
                    towers[0].setMove(1000);
                } else {
                    tick = 0;
                }
                if (characters[0].contact) {
                    towers[0].setMove(1000);
                    towers[0].mode = 2;
                    tick = 0;
                    stage.step++;
                    showBubble = false;
                    return;
                }
                break;
            case 127:
                if (!characters[0].contact) {
                    addMarker(202, 960, true);
                    stage.step++;
                    return;
                }
                break;
            case 128:
                stage.step++;
                return;
            case 129:
                if (characters[0].x > 202 && characters[0].x < 216 && characters[0].y > 936 && characters[0].y < 984) {
                    onKeyPressed(-2);
                    onKeyPressed(1000);
                    removeMarker(202, 960);
                    showBubble = true;
                    currentDialogOption = 11;
                    stage.step++;
                    return;
                }
                break;
            case 130:
                if (stage.mounted) {
                    savedHeroX = characters[0].x;
                    savedHeroY = characters[0].y;
                    characters[0].x = towers[0].x;
                    characters[0].y = towers[0].y;
                    showBubble = false;
                    towers[0].mode = 1;
                    followPlayer = true;
                    playerState = 0;
                    stage.step++;
                    return;
                }
                break;
            case 131:
                if (phase == 1) {
                    if (stage.cameraY < mapHeight - 640) {
                        stage.cameraY += 20;
                        return;
                    }
                    fader.load("/script/mon1.bin");
                    stage.step++;
                    return;
                }
                break;
            case 132:
                fader.update();
                tick++;
                if (tick >= 40) {
                    tick = 0;
                    stage.step++;
                    return;
                }
                break;
            case 133:
                fader.update();
                if (stage.cameraY > 900) {
                    stage.cameraY -= 20;
                    return;
                }
                dialog.show(11);
                phase = 3;
                stage.step++;
                return;
            case 134:
                if (phase == 1) {
                    playerState = 1;
                    fader.update();
                    if (fader.isDone(0)) {
                        ((Enemy) enemies.elementAt(0)).setMove(-5);
                    }
                    if (fader.isDone(1)) {
                        ((Enemy) enemies.elementAt(1)).setMove(-5);
                    }
                    if (fader.isDone(2)) {
                        ((Enemy) enemies.elementAt(2)).setMove(-5);
                    }
                    boolean alive = false;
                    for (int i = 0; i < enemies.size(); i++) {
                        Enemy enemy = (Enemy) enemies.elementAt(i);
                        if (!enemy.dead) {
                            alive = true;
                            break;
                        }
                    }
                    if (!alive) {
                        enemies.removeAllElements();
                        stage.step++;
                        fader.reset();
                    }
                    return;
                }
                break;
            case 135:
                fader.load("/script/mon2.bin");
                stage.step++;
                return;
            case 136:
                if (phase == 1) {
                    fader.update();
                    if (fader.isDone(0)) {
                        ((Enemy) enemies.elementAt(0)).setMove(-5);
                    }
                    if (fader.isDone(1)) {
                        ((Enemy) enemies.elementAt(1)).setMove(-5);
                    }
                    if (fader.isDone(2)) {
                        ((Enemy) enemies.elementAt(2)).setMove(-5);
                    }
                    boolean alive = false;
                    for (int i = 0; i < enemies.size(); i++) {
                        Enemy enemy = (Enemy) enemies.elementAt(i);
                        if (!enemy.dead) {
                            alive = true;
                            break;
                        }
                    }
                    if (!alive) {
                        enemies.removeAllElements();
                        stage.step++;
                        fader.reset();
                    }
                    return;
                }
                break;
            case 137:
                fader.load("/script/mon2.bin");
                stage.step++;
                return;
            case 138:
                if (phase == 1) {
                    fader.update();
                    if (fader.isDone(0)) {
                        ((Enemy) enemies.elementAt(0)).setMove(-5);
                    }
                    if (fader.isDone(1)) {
                        ((Enemy) enemies.elementAt(1)).setMove(-5);
                    }
                    if (fader.isDone(2)) {
                        ((Enemy) enemies.elementAt(2)).setMove(-5);
                    }
                    boolean alive = false;
                    for (int i = 0; i < enemies.size(); i++) {
                        Enemy enemy = (Enemy) enemies.elementAt(i);
                        if (!enemy.dead) {
                            alive = true;
                            break;
                        }
                    }
                    if (!alive) {
                        enemies.removeAllElements();
                        stage.step++;
                        fader.reset();
                    }
                    return;
                }
                break;
            case 139:
                dialog.show(12);
                phase = 3;
                followPlayer = true;
                playerState = 0;
                stage.step++;
                advancePage();
                return;
            case 140:
                if (phase == 1) {
                    playerState = 1;
                    fader.load("/script/1.bin");
                    fader.update();
                    if (stage.mounted) {
                        showBubble = true;
                        currentDialogOption = 11;
                    } else {
                        showBubble = false;
                    }
                    if (fader.isDone(-1)) {
                        stage.step++;
                        return;
                    }
                }
                break;
            case 141:
                if (!stage.mounted) {
                    showBubble = false;
                    stage.step++;
                    return;
                }
                break;
            case 142:
                if (phase == 1) {
                    stage.step++;
                    addMarker(216, 624, true);
                    addMarker(432, 360, true);
                    addMarker(336, 72, true);
                    return;
                }
                break;
            case 143:
                fader.update();
                if (characters[0].x > 192 && characters[0].x < 240 && characters[0].y > 600 && characters[0].y < 648 && !stage.spot1Visited) {
                    onKeyPressed(1000);
                    removeMarker(216, 624);
                    stage.areaId = 1;
                    stage.spot1Visited = true;
                    stage.inArea = true;
                    savedHeroX = characters[0].x;
                    savedHeroY = characters[0].y;
                    savedCameraX = stage.cameraX;
                    savedCameraY = stage.cameraY;
                    storedEnemies = new Vector<>();
                    for (int i = 0; i < enemies.size(); i++) {
                        Enemy enemy = (Enemy) enemies.elementAt(i);
                        storedEnemies.addElement(enemy);
                    }
                    GameApp.game.transition.start(0, 0, 10, true, false);
                }
                if (characters[0].x > 408 && characters[0].x < 456 && characters[0].y > 336 && characters[0].y < 384 && !stage.spot2Visited) {
                    onKeyPressed(1000);
                    removeMarker(432, 360);
                    stage.areaId = 2;
                    stage.spot2Visited = true;
                    stage.inArea = true;
                    savedHeroX = characters[0].x;
                    savedHeroY = characters[0].y;
                    savedCameraX = stage.cameraX;
                    savedCameraY = stage.cameraY;
                    storedEnemies = new Vector<>();
                    for (int i = 0; i < enemies.size(); i++) {
                        Enemy enemy = (Enemy) enemies.elementAt(i);
                        storedEnemies.addElement(enemy);
                    }
                    GameApp.game.transition.start(0, 0, 10, true, false);
                }
                if (characters[0].x > 312 && characters[0].x < 360 && characters[0].y > 48 && characters[0].y < 96 && !stage.spot3Visited) {
                    onKeyPressed(1000);
                    removeMarker(336, 72);
                    stage.areaId = 3;
                    stage.spot3Visited = true;
                    stage.inArea = true;
                    savedHeroX = characters[0].x;
                    savedHeroY = characters[0].y;
                    savedCameraX = stage.cameraX;
                    savedCameraY = stage.cameraY;
                    storedEnemies = new Vector<>();
                    for (int i = 0; i < enemies.size(); i++) {
                        Enemy enemy = (Enemy) enemies.elementAt(i);
                        storedEnemies.addElement(enemy);
                    }
                    GameApp.game.transition.start(0, 0, 10, true, false);
                }
                if (stage.areaMode == 2 && !GameApp.game.transition.running) {
                    boolean alive = false;
                    for (int i = 0; i < enemies.size(); i++) {
                        Enemy enemy = (Enemy) enemies.elementAt(i);
                        if (!enemy.dead) {
                            alive = true;
                            break;
                        }
                    }
                    if (!alive) {
                        GameApp.game.transition.start(0, 0, 10, true, false);
                        stage.areaCleared = true;
                        enemies.removeAllElements();
                    }
                }
                if (stage.areaMode == 1 && stage.spot1Visited && stage.spot2Visited && stage.spot3Visited && !stage.inArea && !stage.areaCleared) {
                    stage.step++;
                    dialog.show(13);
                    phase = 3;
                    followPlayer = true;
                    playerState = 0;
                    prepareArea();
                    advancePage();
                    return;
                }
                break;
            case 144:
                if (phase == 1) {
                    playerState = 1;
                    addMarker(48, 36, true);
                    stage.step++;
                    return;
                }
                break;
            case 145:
                if (characters[0].x > 24 && characters[0].x < 72 && characters[0].y > 24 && characters[0].y < 48) {
                    removeMarker(48, 36);
                    onKeyPressed(1000);
                    GameApp.game.transition.start(0, 0, 10, true, false);
                    enemies.removeAllElements();
                    fader.load("/script/2.bin");
                    return;
                }
                break;
            case 146:
                fader.update();
                if (!GameApp.game.transition.running && fader.isDone(-1)) {
                    stage.step++;
                    return;
                }
                break;
            case 147:
                if (phase == 1) {
                    stage.step++;
                    tick = 0;
                    addMarker(132, 100, true);
                    return;
                }
                break;
            case 148:
                if (phase == 1) {
                    if (stage.cameraY > 0 && tick == 0) {
                        stage.cameraY -= 20;
                        return;
                    }
                    if (tick < 20) {
                        tick++;
                        return;
                    }
                    if (stage.cameraY < mapHeight - 320) {
                        stage.cameraY += 20;
                        return;
                    }
                    tick = 0;
                    stage.step++;
                    return;
                }
                break;
            case 149:
                if (phase == 1 && characters[0].x > 122 && characters[0].x < 142 && characters[0].y > 90 && characters[0].y < 110) {
                    removeMarker(132, 100);
                    addMarker(864, 60, true);
                    onKeyPressed(1000);
                    GameApp.game.transition.start(0, 0, 10, true, false);
                    enemies.removeAllElements();
                    fader.load("/script/3.bin");
                    return;
                }
                break;
            case 150:
                fader.update();
                if (characters[0].x > 840 && characters[0].x < 888 && characters[0].y > 36 && characters[0].y < 84) {
                    onKeyPressed(1000);
                    removeMarker(864, 60);
                    stage.step++;
                    GameApp.game.transition.start(0, 0, 10, true, false);
                    enemies.removeAllElements();
                    fader.load("/script/4.bin");
                    return;
                }
                break;
            case 151:
                return;
            case 152:
                fader.update();
                if (fader.isDone(-1)) {
                    stage.step++;
                    dialog.show(14);
                    phase = 3;
                    followPlayer = true;
                    playerState = 0;
                    tick = 0;
                    advancePage();
                    return;
                }
                break;
            case 153:
                if (phase == 1) {
                    if (stage.cameraX < mapWidth - 240 && tick == 0) {
                        stage.cameraX += 20;
                        return;
                    }
                    if (tick < 20) {
                        tick++;
                        return;
                    }
                    if (stage.cameraY > 0 && tick == 20) {
                        stage.cameraY -= 20;
                        return;
                    }
                    if (stage.cameraX > 790 && tick == 20) {
                        stage.cameraX -= 20;
                        return;
                    }
                    if (tick < 40) {
                        tick++;
                        return;
                    }
                    if (stage.cameraX > 500 && tick == 40) {
                        stage.cameraX -= 20;
                        return;
                    }
                    if (tick < 60) {
                        tick++;
                        return;
                    }
                    if (stage.cameraX > 0) {
                        stage.cameraX -= 20;
                        return;
                    }
                    if (stage.cameraY < mapHeight - 320) {
                        stage.cameraY += 20;
                        return;
                    }
                    stage.step++;
                    tick = 0;
                    return;
                }
                break;
            case 154:
                if (phase == 1) {
                    playerState = 1;
                    stage.step++;
                    addMarker(576, 192, true);
                    addMarker(864, 192, true);
                    addMarker(1080, 408, true);
                    return;
                }
                break;
            case 155:
                {
                    if (characters[0].x > 576 && characters[0].x < 600 && characters[0].y > 168 && characters[0].y < 216 && !stage.checkpoint1) {
                        onKeyPressed(1000);
                        removeMarker(576, 192);
                        stage.checkpoint1 = true;
                        showBubble = true;
                        currentDialogOption = 10;
                        dialogX = 624;
                        dialogY = 192;
                        currentChestID = 0;
                    }
                    if (characters[0].x > 864 && characters[0].x < 888 && characters[0].y > 168 && characters[0].y < 216 && !stage.checkpoint2) {
                        onKeyPressed(1000);
                        removeMarker(864, 192);
                        stage.checkpoint2 = true;
                        showBubble = true;
                        currentDialogOption = 10;
                        dialogX = 912;
                        dialogY = 192;
                        currentChestID = 1;
                    }
                    if (characters[0].x > 1080 && characters[0].x < 1104 && characters[0].y > 384 && characters[0].y < 432 && !stage.checkpoint3) {
                        onKeyPressed(1000);
                        removeMarker(1080, 408);
                        stage.checkpoint3 = true;
                        showBubble = true;
                        currentDialogOption = 10;
                        dialogX = 1128;
                        dialogY = 408;
                        currentChestID = 2;
                    }
                    boolean alive = false;
                    for (int i = 0; i < cannons.length; i++) {
                        if (cannons[i].health > 0) {
                            alive = true;
                            break;
                        }
                    }
                    if (!alive && !walking) {
                        followPlayer = true;
                        playerState = 0;
                        stage.step++;
                        dialog.show(15);
                        phase = 3;
                        return;
                    }
                    break;
                }
            case 156:
                if (phase == 1) {
                    playerState = 1;
                    stage.step++;
                    prepareArea();
                    GameApp.game.transition.start(0, 0, 10, true, false);
                    return;
                }
                break;
            case 157:
                return;
            case 158:
                return;
            case 159:
                return;
            case 160:
                if (!GameApp.game.transition.running) {
                    followPlayer = true;
                    playerState = 0;
                    fader.load("/script/npc10.bin");
                    fader.setListener(this);
                    fader.update();
                    if (fader.isDone(-1)) {
                        stage.step++;
                        return;
                    }
                }
                break;
            case 161:
                if (characters[1].y - stage.cameraY > 160) {
                    characters[1].setMove(-1);
                    characters[0].setMove(-1);
                    for (int i = 0; i < activeEffectLayer.size(); i++) {
                        ((GameBase) activeEffectLayer.elementAt(i)).setMove(-1);
                    }
                    return;
                }
                characters[1].setMove(1000);
                characters[0].setMove(1000);
                for (int i = 0; i < activeEffectLayer.size(); i++) {
                    ((GameBase) activeEffectLayer.elementAt(i)).setMove(1000);
                }
                stage.step++;
                dialog.show(16);
                phase = 3;
                advancePage();
                return;
            case 162:
                if (phase == 1) {
                    characters[1].setMove(-1);
                    for (int i = 0; i < activeEffectLayer.size(); i++) {
                        ((GameBase) activeEffectLayer.elementAt(i)).setMove(-1);
                    }
                    if (characters[1].y - stage.cameraY < 0) {
                        bulletImg.releaseResources();
                        bigRock.releaseResources();
                        bigBullet.releaseResources();
                        characters[1] = null;
                        stage.step++;
                        dialog.show(17);
                        phase = 3;
                        addMarker(540, 360, true);
                        return;
                    }
                }
                break;
            case 163:
                if (phase == 1) {
                    playerState = 1;
                    fader.load("/script/5.bin");
                    fader.update();
                    if (fader.isDone(-1)) {
                        stage.step++;
                        return;
                    }
                }
                break;
            case 164:
                if (characters[0].x > 528 && characters[0].x < 576 && characters[0].y > 336 && characters[0].y < 384) {
                    onKeyPressed(1000);
                    removeMarker(540, 360);
                    followPlayer = true;
                    playerState = 0;
                    stage.step++;
                    dialog.show(18);
                    phase = 3;
                    advancePage();
                    addMarker(72, 12, true);
                    return;
                }
                break;
            case 165:
                if (phase == 1) {
                    playerState = 1;
                    if (characters[0].x > 48 && characters[0].x < 96 && characters[0].y < 24) {
                        onKeyPressed(1000);
                        removeMarker(72, 12);
                        enemies.removeAllElements();
                        GameApp.game.transition.start(0, 0, 10, true, false);
                        fader.load("/script/6.bin");
                        return;
                    }
                }
                break;
            case 166:
                fader.update();
                if (!GameApp.game.transition.running && fader.isDone(-1)) {
                    stage.step++;
                    addMarker(168, 12, true);
                    return;
                }
                break;
            case 167:
                if (characters[0].x > 144 && characters[0].x < 192 && characters[0].y < 24) {
                    onKeyPressed(1000);
                    removeMarker(168, 12);
                    enemies.removeAllElements();
                    GameApp.game.transition.start(0, 0, 10, true, false);
                    fader.load("/script/7.bin");
                    return;
                }
                break;
            case 168:
                fader.update();
                if (fader.isDone(-1)) {
                    addMarker(144, 696, true);
                    addMarker(384, 624, true);
                    addMarker(408, 360, true);
                    stage.step++;
                    dialog.show(19);
                    phase = 3;
                    advancePage();
                    stage.checkpoint1 = false;
                    stage.checkpoint2 = false;
                    stage.checkpoint3 = false;
                    return;
                }
                break;
            case 169:
                {
                    if (characters[0].x > 120 && characters[0].x < 168 && characters[0].y > 672 && characters[0].y < 720 && !stage.checkpoint1) {
                        onKeyPressed(1000);
                        removeMarker(144, 696);
                        stage.checkpoint1 = true;
                        showBubble = true;
                        currentDialogOption = 10;
                        dialogX = 96;
                        dialogY = 696;
                        currentChestID = 2;
                    }
                    if (characters[0].x > 360 && characters[0].x < 408 && characters[0].y > 600 && characters[0].y < 648 && !stage.checkpoint2) {
                        onKeyPressed(1000);
                        removeMarker(384, 624);
                        stage.checkpoint2 = true;
                        showBubble = true;
                        currentDialogOption = 10;
                        dialogX = 384;
                        dialogY = 576;
                        currentChestID = 1;
                    }
                    if (characters[0].x > 384 && characters[0].x < 432 && characters[0].y > 336 && characters[0].y < 384 && !stage.checkpoint3) {
                        onKeyPressed(1000);
                        removeMarker(408, 360);
                        stage.checkpoint3 = true;
                        showBubble = true;
                        currentDialogOption = 10;
                        dialogX = 408;
                        dialogY = 312;
                        currentChestID = 0;
                    }
                    boolean alive = false;
                    for (int i = 0; i < cannons.length; i++) {
                        if (cannons[i].health > 0) {
                            alive = true;
                            break;
                        }
                    }
                    if (!alive) {
                        stage.step++;
                        dialog.show(20);
                        phase = 3;
                        advancePage();
                        addMarker(280, 120, true);
                        return;
                    }
                    break;
                }
            case 170:
                if (characters[0].x > 260 && characters[0].x < 300 && characters[0].y > 100 && characters[0].y < 140) {
                    onKeyPressed(1000);
                    removeMarker(280, 120);
                    enemies.removeAllElements();
                    GameApp.game.transition.start(0, 0, 10, true, false);
                    fader.load("/script/8.bin");
                    return;
                }
                break;
            case 171:
                fader.update();
                if (!GameApp.game.transition.running && fader.isDone(-1)) {
                    addMarker(120, 12, true);
                    stage.step++;
                    return;
                }
                break;
            case 172:
                if (characters[0].x > 96 && characters[0].x < 144 && characters[0].y < 24) {
                    onKeyPressed(1000);
                    removeMarker(120, 12);
                    enemies.removeAllElements();
                    GameApp.game.transition.start(0, 0, 10, true, false);
                    fader.load("/script/9.bin");
                    return;
                }
                break;
            case 173:
                fader.update();
                if (!GameApp.game.transition.running && fader.isDone(-1)) {
                    addMarker(120, 120, true);
                    stage.step++;
                    return;
                }
                break;
            case 174:
                if (characters[0].x > 96 && characters[0].x < 144 && characters[0].y > 96 && characters[0].y < 144) {
                    removeMarker(120, 120);
                    addMarker(240, 696, true);
                    stage.step++;
                    dialog.show(21);
                    phase = 3;
                    advancePage();
                    return;
                }
                break;
            case 175:
                if (characters[0].x > 216 && characters[0].x < 264 && characters[0].y > 672) {
                    onKeyPressed(1000);
                    removeMarker(240, 696);
                    enemies.removeAllElements();
                    GameApp.game.transition.start(0, 0, 10, true, false);
                    fader.load("/script/8.bin");
                    return;
                }
                break;
            case 176:
                fader.update();
                if (!GameApp.game.transition.running && fader.isDone(-1)) {
                    addMarker(360, 456, true);
                    stage.step++;
                    return;
                }
                break;
            case 177:
                if (characters[0].x > 336 && characters[0].x < 384 && characters[0].y > 432) {
                    onKeyPressed(1000);
                    removeMarker(360, 456);
                    enemies.removeAllElements();
                    GameApp.game.transition.start(0, 0, 10, true, false);
                    fader.load("/script/7.bin");
                    return;
                }
                break;
            case 178:
                fader.update();
                if (!GameApp.game.transition.running && fader.isDone(-1)) {
                    addMarker(48, 48, true);
                    stage.step++;
                    return;
                }
                break;
            case 179:
                if (characters[0].x > 24 && characters[0].x < 72 && characters[0].y > 24 && characters[0].y < 72) {
                    onKeyPressed(1000);
                    removeMarker(48, 48);
                    GameApp.game.transition.start(0, 0, 10, true, false);
                    return;
                }
                break;
            case 190:
                if (!GameApp.game.transition.running) {
                    followPlayer = true;
                    playerState = 0;
                    stage.step++;
                    return;
                }
                break;
            case 191:
                if (characters[1].y - stage.cameraY > 160) {
                    characters[1].setMove(-1);
                    return;
                }
                characters[1].setMove(1000);
                stage.step++;
                dialog.show(25);
                phase = 3;
                advancePage();
                addMarker(216, 1080, false);
                addMarker(528, 912, false);
                addMarker(120, 240, false);
                addMarker(456, 168, false);
                addMarker(648, 144, false);
                return;
            case 192:
                if (phase == 1) {
                    fader.load("/script/10.bin");
                    fader.setListener(this);
                    fader.update();
                    if (fader.isDone(-1)) {
                        stage.step++;
                        playerState = 1;
                        return;
                    }
                }
                break;
            case 193:
                {
                    boolean alive = false;
                    for (int i = 0; i < cannons.length; i++) {
                        if (cannons[i].health > 0) {
                            alive = true;
                            break;
                        }
                    }
                    if (!alive) {
                        characters[1].setMove(1000);
                        stage.step++;
                        dialog.show(23);
                        phase = 3;
                        advancePage();
                        addMarker(600, 24, true);
                        return;
                    }
                    break;
                }
            case 194:
                if (phase == 1 && characters[1].x > 576 && characters[1].x < 624 && characters[1].y > 0 && characters[1].y < 48) {
                    onKeyPressed(1000);
                    removeMarker(600, 24);
                    GameApp.game.transition.start(0, 0, 10, true, false);
                    fader.load("/script/11.bin");
                    return;
                }
                break;
            case 195:
                fader.update();
                if (!GameApp.game.transition.running && fader.isDone(-1)) {
                    stage.step++;
                    return;
                }
                break;
            case 196:
                {
                    boolean alive = false;
                    for (int i = 0; i < cannons.length; i++) {
                        if (cannons[i].health > 0) {
                            alive = true;
                            break;
                        }
                    }
                    if (!alive) {
                        characters[1].setMove(1000);
                        stage.step++;
                        dialog.show(24);
                        phase = 3;
                        advancePage();
                        addMarker(600, 24, true);
                        return;
                    }
                    break;
                }
            case 197:
                if (phase == 1 && characters[1].x > 576 && characters[1].x < 624 && characters[1].y > 0 && characters[1].y < 48) {
                    onKeyPressed(1000);
                    removeMarker(600, 24);
                    GameApp.game.transition.start(0, 0, 10, true, false);
                    return;
                }
                break;
            case 198:
                return;
            case 199:
                return;
            case 200:
                if (!GameApp.game.transition.running) {
                    followPlayer = true;
                    playerState = 0;
                    stage.step++;
                    return;
                }
                break;
            case 201:
                if (characters[1].y - stage.cameraY > 232) {
                    characters[1].setMove(-1);
                    return;
                }
                characters[1].setMove(1000);
                stage.step++;
                dialog.show(26);
                phase = 3;
                advancePage();
                return;
            case 202:
                if (phase == 1) {
                    fader.load("/script/12.bin");
                    fader.setListener(this);
                    fader.update();
                    if (fader.isDone(-1)) {
                        stage.step++;
                        playerState = 1;
                        return;
                    }
                }
                break;
            case 203:
                {
                    boolean alive = false;
                    for (int i = 0; i < cannons.length; i++) {
                        if (cannons[i].health > 0) {
                            alive = true;
                            break;
                        }
                    }
                    if (!alive) {
                        characters[1].setMove(1000);
                        stage.step++;
                        dialog.show(27);
                        phase = 3;
                        advancePage();
                        addMarker(12, 216, true);
                        return;
                    }
                    break;
                }
            case 204:
                if (phase == 1 && characters[1].x > 0 && characters[1].x < 24 && characters[1].y > 192 && characters[1].y < 240) {
                    onKeyPressed(1000);
                    removeMarker(12, 216);
                    GameApp.game.transition.start(0, 0, 10, true, false);
                    fader.load("/script/13.bin");
                    return;
                }
                break;
            case 205:
                fader.update();
                if (!GameApp.game.transition.running && fader.isDone(-1)) {
                    stage.step++;
                    return;
                }
                break;
            case 206:
                {
                    boolean alive = false;
                    for (int i = 0; i < cannons.length; i++) {
                        if (cannons[i].health > 0) {
                            alive = true;
                            break;
                        }
                    }
                    if (!alive) {
                        characters[1].setMove(1000);
                        stage.step++;
                        dialog.show(28);
                        phase = 3;
                        advancePage();
                        addMarker(456, 192, true);
                        return;
                    }
                    break;
                }
            case 207:
                if (phase == 1 && characters[1].x > 432 && characters[1].x < 480 && characters[1].y > 168 && characters[1].y < 216) {
                    onKeyPressed(1000);
                    removeMarker(456, 192);
                    GameApp.game.transition.start(0, 0, 10, true, false);
                    return;
                }
                break;
            case 208:
                return;
            case 210:
                if (!GameApp.game.transition.running) {
                    followPlayer = true;
                    playerState = 0;
                    stage.step++;
                    return;
                }
                break;
            case 211:
                if (characters[0].y - stage.cameraY > 232) {
                    characters[0].setMove(-1);
                    return;
                }
                characters[0].setMove(1000);
                stage.step++;
                dialog.show(29);
                phase = 3;
                advancePage();
                return;
            case 212:
                if (phase == 1) {
                    fader.load("/script/14.bin");
                    fader.setListener(this);
                    fader.update();
                    if (fader.isDone(-1)) {
                        stage.step++;
                        playerState = 1;
                        addMarker(360, 12, true);
                        return;
                    }
                }
                break;
            case 213:
                if (characters[0].x > 336 && characters[0].x < 384 && characters[0].y > 0 && characters[0].y < 24) {
                    onKeyPressed(1000);
                    removeMarker(360, 12);
                    GameApp.game.transition.start(0, 0, 10, true, false);
                    enemies.removeAllElements();
                    fader.load("/script/15.bin");
                    return;
                }
                break;
            case 214:
                fader.update();
                if (!GameApp.game.transition.running && fader.isDone(-1)) {
                    stage.step++;
                    dialog.show(30);
                    phase = 3;
                    advancePage();
                    addMarker(72, 288, true);
                    addMarker(144, 288, true);
                    addMarker(96, 408, true);
                    addMarker(528, 600, true);
                    addMarker(672, 600, true);
                    return;
                }
                break;
            case 215:
                if (phase == 1) {
                    if (characters[0].x > 48 && characters[0].x < 96 && characters[0].y > 264 && characters[0].y < 312 && !stage.station1 && !heliControlled
                            && !walking) {
                        onKeyPressed(1000);
                        removeMarker(72, 288);
                        stage.station1 = true;
                        showBubble = true;
                        currentDialogOption = 10;
                        dialogX = 72;
                        dialogY = 240;
                        currentChestID = 0;
                    }
                    if (characters[0].x > 120 && characters[0].x < 168 && characters[0].y > 264 && characters[0].y < 312 && !stage.station2 && !heliControlled
                            && !walking) {
                        onKeyPressed(1000);
                        removeMarker(144, 288);
                        stage.station2 = true;
                        showBubble = true;
                        currentDialogOption = 10;
                        dialogX = 144;
                        dialogY = 240;
                        currentChestID = 1;
                    }
                    if (characters[0].x > 72 && characters[0].x < 120 && characters[0].y > 384 && characters[0].y < 432 && !stage.station3 && !heliControlled
                            && !walking) {
                        onKeyPressed(1000);
                        removeMarker(96, 408);
                        stage.station3 = true;
                        showBubble = true;
                        currentDialogOption = 10;
                        dialogX = 72;
                        dialogY = 408;
                        currentChestID = 2;
                    }
                    if (characters[0].x > 504 && characters[0].x < 552 && characters[0].y > 576 && characters[0].y < 624 && !stage.station4 && !heliControlled
                            && !walking) {
                        onKeyPressed(1000);
                        removeMarker(528, 600);
                        stage.station4 = true;
                        showBubble = true;
                        currentDialogOption = 10;
                        dialogX = 504;
                        dialogY = 624;
                        currentChestID = 3;
                    }
                    if (characters[0].x > 648 && characters[0].x < 696 && characters[0].y > 576 && characters[0].y < 624 && !stage.station5 && !heliControlled
                            && !walking) {
                        onKeyPressed(1000);
                        removeMarker(672, 600);
                        stage.station5 = true;
                        showBubble = true;
                        currentDialogOption = 10;
                        dialogX = 648;
                        dialogY = 624;
                        currentChestID = 4;
                    }
                    boolean alive = false;
                    for (int i = 0; i < cannons.length; i++) {
                        if (cannons[i].health > 0) {
                            alive = true;
                            break;
                        }
                    }
                    if (!alive && !walking) {
                        followPlayer = true;
                        playerState = 0;
                        stage.step++;
                        dialog.show(31);
                        phase = 3;
                        addMarker(360, 144, true);
                        return;
                    }
                }
                break;
            case 216:
                if (phase == 1) {
                    playerState = 1;
                    if (characters[0].x > 336 && characters[0].x < 384 && characters[0].y > 120 && characters[0].y < 168) {
                        onKeyPressed(1000);
                        removeMarker(360, 144);
                        GameApp.game.transition.start(0, 0, 10, true, false);
                        enemies.removeAllElements();
                        fader.load("/script/16.bin");
                        return;
                    }
                }
                break;
            case 217:
                fader.update();
                if (!GameApp.game.transition.running && fader.isDone(-1)) {
                    stage.step++;
                    return;
                }
                break;
            case 218:
                {
                    boolean alive = false;
                    for (int i = 0; i < enemies.size(); i++) {
                        Enemy enemy = (Enemy) enemies.elementAt(i);
                        if (enemy.health > 0) {
                            alive = true;
                            break;
                        }
                    }
                    if (!alive) {
                        GameApp.game.transition.start(0, 0, 10, true, false);
                    }
                    break;
                }
            default:
                break;
        }
    }
}
