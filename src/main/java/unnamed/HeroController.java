package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HeroController extends GameBase
{
    private int pendingDirection;
    private int moveSpeed;
    
    public HeroController() {
        this.moveSpeed = 5;
        this.offsets = new int[][] { { 0, -40 }, { 25, -35 }, { 40, -8 }, { 30, 18 }, { 0, 20 }, { -25, 17 }, { -40, -8 }, { -30, -35 } };
        this.positions = new int[100][2];
        this.startPositions = new int[100][2];
        this.targetPositions = new int[100][2];
        this.frameCounters = new int[100];
    }
    
    public final void handleKey(final int key) {
        if (this.state == 5) {
            return;
        }
        switch (key) {
            case 54:
            case -4: {
                if (this.side == 0) {
                    this.state = 8;
                    this.pendingDirection = 4;
                    break;
                }
                if (this.side == 2 && this.state != 8) {
                    this.state = 4;
                    break;
                }
                break;
            }
            case 52:
            case -3: {
                if (this.side == 0) {
                    this.state = 8;
                    this.pendingDirection = 3;
                    break;
                }
                if (this.side == 2 && this.state != 8) {
                    this.state = 3;
                    break;
                }
                break;
            }
            case 56:
            case -2: {
                if (this.side == 2) {
                    this.state = 8;
                    this.pendingDirection = 2;
                    break;
                }
                if (this.side == 0 && this.state != 8) {
                    this.state = 2;
                    break;
                }
                break;
            }
            case 50:
            case -1: {
                if (this.side == 2) {
                    this.state = 8;
                    this.pendingDirection = 1;
                    break;
                }
                if (this.side == 0 && this.state != 8) {
                    this.state = 1;
                    break;
                }
                break;
            }
            case 1000: {
                this.pendingDirection = 0;
                if (this.state != 8) {
                    this.state = 0;
                    break;
                }
                break;
            }
            case 49: {
                if (this.dirIndex > 0) {
                    --this.dirIndex;
                }
                else {
                    this.dirIndex = 7;
                }
                this.selectSprite(this.dirIndex);
                break;
            }
            case 51: {
                if (this.dirIndex < 7) {
                    ++this.dirIndex;
                }
                else {
                    this.dirIndex = 0;
                }
                this.selectSprite(this.dirIndex);
                break;
            }
            case 53:
            case -5: {
                this.state = 5;
                break;
            }
        }
    }
    
    public final void update() {
        switch (this.state) {
            case 0: {
                this.selectSprite(this.dirIndex);
                break;
            }
            case 5: {
                this.selectSprite(8 + this.dirIndex);
                if (this.timeline.currentStep() == 4) {
                    this.setPose(3);
                    if (this.pose != 4) {
                        this.moving = true;
                        if (this.posIndex < 99) {
                            ++this.posIndex;
                        }
                        else {
                            this.posIndex = 0;
                        }
                        this.positions[this.posIndex][0] = this.heroX + this.offsets[this.dirIndex][0];
                        this.positions[this.posIndex][1] = this.heroY + this.offsets[this.dirIndex][1];
                        this.startPositions[this.posIndex][0] = this.heroX + this.offsets[this.dirIndex][0];
                        this.startPositions[this.posIndex][1] = this.heroY + this.offsets[this.dirIndex][1];
                        this.targetPositions[this.posIndex][0] = this.heroX + this.targetOffsets[this.dirIndex][0];
                        this.targetPositions[this.posIndex][1] = this.heroY + this.targetOffsets[this.dirIndex][1];
                        this.effectX = this.targetPositions[this.posIndex][0];
                        this.effectY = this.targetPositions[this.posIndex][1];
                    }
                }
                if (this.timeline.currentStep() == this.timeline.stepCount() - 1) {
                    this.state = 0;
                    break;
                }
                break;
            }
            case 8: {
                // turn to the other side, then continue with the pending direction if it fits
                if (this.side == 0) {
                    this.setPhase(1);
                    if (this.isFinished()) {
                        this.setPhase(2);
                        if (this.pendingDirection == 3 || this.pendingDirection == 4) {
                            this.state = this.pendingDirection;
                            this.pendingDirection = 0;
                        }
                        else {
                            this.state = 0;
                        }
                        this.side = 2;
                    }
                    break;
                }
                if (this.side == 2) {
                    this.setPhase(3);
                    if (this.isFinished()) {
                        this.setPhase(0);
                        if (this.pendingDirection == 1 || this.pendingDirection == 2) {
                            this.state = this.pendingDirection;
                            this.pendingDirection = 0;
                        }
                        else {
                            this.state = 0;
                        }
                        this.side = 0;
                    }
                }
                break;
            }
        }
        if (this.level.indexAt(this.heroX, this.heroY) > -1) {
            final MapObject obj = (MapObject)this.level.objects.elementAt(this.level.indexAt(this.heroX, this.heroY));
            if (obj.kind == 17) {
                this.level.removeAt(this.level.indexAt(this.heroX, this.heroY));
            }
        }
    }
    
    public final void moveHero() {
        switch (this.state) {
            case 1: {
                this.velY = -3;
                break;
            }
            case 2: {
                this.velY = 3;
                break;
            }
            case 3: {
                this.velX = -3;
                break;
            }
            case 4: {
                this.velX = 3;
                break;
            }
            default: {
                this.velX = 0;
                this.velY = 0;
                break;
            }
        }
        int absX = Math.abs(this.velX);
        int absY = Math.abs(this.velY);
        if (this.level.mode == 0) {
            // step one pixel at a time, blocked by solid tiles
            do {
                this.sampleTiles();
                if (this.velY < 0 && absY > 0) {
                    if (this.tileUp == 0) {
                        --this.heroY;
                    }
                }
                else if (this.velY > 0 && absY > 0) {
                    if (this.tileDown == 0) {
                        ++this.heroY;
                    }
                }
                else if (this.velX < 0 && absX > 0) {
                    if (this.tileLeft == 0) {
                        --this.heroX;
                    }
                }
                else if (this.velX > 0 && absX > 0 && this.tileRight == 0) {
                    ++this.heroX;
                }
                if (absX > 0) {
                    --absX;
                }
                if (absY > 0) {
                    --absY;
                }
            } while (absX > 0 || absY > 0);
            return;
        }
        if (this.level.mode == 1) {
            // step one pixel at a time, scrolling the view and damaging enemies that are run over
            do {
                this.sampleTiles();
                if (this.velY < 0 && absY > 0) {
                    if (this.tileUp == 0) {
                        if (this.heroY - this.level.scrollY > 160) {
                            --this.heroY;
                        }
                        else if (this.level.scrollY > 0) {
                            --this.heroY;
                            --this.level.scrollY;
                        }
                        else if (this.heroY > 30) {
                            --this.heroY;
                        }
                    }
                    if (GameApp.game.battleField.projectiles2 != null) {
                        for (int i = 0; i < GameApp.game.battleField.projectiles2.size(); ++i) {
                            final Enemy enemy = (Enemy)GameApp.game.battleField.projectiles2.elementAt(i);
                            if (this.heroX > enemy.posX - 30 && this.heroX < enemy.posX + 30 && this.heroY < enemy.posY + 20 && this.heroY > enemy.posY - 20 && enemy.health > 0) {
                                enemy.takeDamage(100);
                            }
                        }
                    }
                }
                else if (this.velY > 0 && absY > 0) {
                    if (this.tileDown == 0) {
                        if (this.heroY - this.level.scrollY < 160) {
                            ++this.heroY;
                        }
                        else if (this.level.scrollY < GameApp.game.battleField.score - 320) {
                            ++this.heroY;
                            ++this.level.scrollY;
                        }
                        else if (this.heroY < 320 + this.level.scrollY - 40) {
                            ++this.heroY;
                        }
                    }
                    if (GameApp.game.battleField.projectiles2 != null) {
                        for (int i = 0; i < GameApp.game.battleField.projectiles2.size(); ++i) {
                            final Enemy enemy = (Enemy)GameApp.game.battleField.projectiles2.elementAt(i);
                            if (this.heroX > enemy.posX - 30 && this.heroX < enemy.posX + 30 && this.heroY > enemy.posY - 20 && this.heroY < enemy.posY + 20 && enemy.health > 0) {
                                enemy.takeDamage(100);
                            }
                        }
                    }
                }
                else if (this.velX < 0 && absX > 0) {
                    if (this.tileLeft == 0) {
                        if (this.heroX - this.level.scrollX > 120) {
                            --this.heroX;
                        }
                        else if (this.level.scrollX > 0) {
                            --this.heroX;
                            --this.level.scrollX;
                        }
                        else if (this.heroX > 0) {
                            --this.heroX;
                        }
                    }
                    if (GameApp.game.battleField.projectiles2 != null) {
                        for (int i = 0; i < GameApp.game.battleField.projectiles2.size(); ++i) {
                            final Enemy enemy = (Enemy)GameApp.game.battleField.projectiles2.elementAt(i);
                            if (this.heroX < enemy.posX + 20 && this.heroX > enemy.posX - 20 && this.heroY > enemy.posY - 30 && this.heroY < enemy.posY + 30 && enemy.health > 0) {
                                enemy.takeDamage(100);
                            }
                        }
                    }
                }
                else if (this.velX > 0 && absX > 0) {
                    if (this.tileRight == 0) {
                        if (this.heroX - this.level.scrollX < 120) {
                            ++this.heroX;
                        }
                        else if (this.level.scrollX < GameApp.game.battleField.cursor - 240) {
                            ++this.heroX;
                            ++this.level.scrollX;
                        }
                        else if (this.heroX < 240 + this.level.scrollX) {
                            ++this.heroX;
                        }
                    }
                    if (GameApp.game.battleField.projectiles2 != null) {
                        for (int i = 0; i < GameApp.game.battleField.projectiles2.size(); ++i) {
                            final Enemy enemy = (Enemy)GameApp.game.battleField.projectiles2.elementAt(i);
                            if (this.heroX > enemy.posX - 20 && this.heroX < enemy.posX + 20 && this.heroY > enemy.posY - 30 && this.heroY < enemy.posY + 30 && enemy.health > 0) {
                                enemy.takeDamage(100);
                            }
                        }
                    }
                }
                if (absX > 0) {
                    --absX;
                }
                if (absY > 0) {
                    --absY;
                }
            } while (absX > 0 || absY > 0);
        }
    }
    
    // tile of the top map layer at a pixel position, 0 outside the map
    private static byte tileAt(final int x, final int y) {
        byte tile = 0;
        final int row = y / 24;
        final int col = x / 24;
        if (GameApp.game.battleField.mapData != null && row >= 0 && row < GameApp.game.battleField.mapData[0].length && col >= 0 && col < GameApp.game.battleField.mapData[0][0].length) {
            tile = GameApp.game.battleField.mapData[GameApp.game.battleField.mapData.length - 1][row][col];
        }
        return tile;
    }
    
    private void sampleTiles() {
        this.tileUp = tileAt(this.heroX, this.heroY - 32);
        this.tileDown = tileAt(this.heroX, this.heroY + 32);
        this.tileLeft = tileAt(this.heroX - 32, this.heroY);
        this.tileRight = tileAt(this.heroX + 32, this.heroY);
    }
    
    public final void drawMoving(final Graphics graphics) {
        if (this.moving) {
            this.positions[this.posIndex][0] += (this.targetPositions[this.posIndex][0] - this.startPositions[this.posIndex][0]) / this.moveSpeed;
            this.positions[this.posIndex][1] += (this.targetPositions[this.posIndex][1] - this.startPositions[this.posIndex][1]) / this.moveSpeed;
            this.heroSprite.setFrame(this.dirIndex);
            this.heroSprite.setX(this.positions[this.posIndex][0] - this.level.scrollX);
            this.heroSprite.setY(this.positions[this.posIndex][1] - this.level.scrollY);
            this.heroSprite.paint(graphics);
            this.heroSprite.update();
            final int[] frameCounters = this.frameCounters;
            final int posIndex = this.posIndex;
            ++frameCounters[posIndex];
            if (this.frameCounters[this.posIndex] == this.moveSpeed) {
                this.positions[this.posIndex][0] = this.targetPositions[this.posIndex][0];
                this.positions[this.posIndex][1] = this.targetPositions[this.posIndex][1];
                this.effectActive = true;
                this.effect.setFrame(0);
                this.frameCounters[this.posIndex] = 0;
                this.moving = false;
            }
        }
    }
    
    public final void drawArrived(final Graphics graphics) {
        if (this.effectActive) {
            this.effect.setX(this.effectX - this.level.scrollX);
            this.effect.setY(this.effectY - this.level.scrollY);
            this.effect.paint(graphics);
            this.effect.update();
            if (this.effect.currentFrame() == this.effect.frameCount() - 1) {
                if (GameApp.game.battleField.projectiles2 != null) {
                    for (int i = 0; i < GameApp.game.battleField.projectiles2.size(); ++i) {
                        final Enemy enemy = (Enemy)GameApp.game.battleField.projectiles2.elementAt(i);
                        if (this.effectX > enemy.posX - 30 && this.effectX < enemy.posX + 30 && this.effectY > enemy.posY - 30 && this.effectY < enemy.posY + 30 && enemy.health > 0) {
                            enemy.takeDamage(100);
                        }
                    }
                }
                if (GameApp.game.battleField.projectiles2 != null) {
                    for (int i = 0; i < GameApp.game.battleField.projectiles2.size(); ++i) {
                        final Enemy enemy = (Enemy)GameApp.game.battleField.projectiles2.elementAt(i);
                        if (this.effectX > enemy.posX - 30 && this.effectX < enemy.posX + 30 && this.effectY > enemy.posY - 30 && this.effectY < enemy.posY + 30 && enemy.health > 0) {
                            enemy.takeDamage(100);
                        }
                    }
                }
                if (GameApp.game.battleField.cannons != null) {
                    for (int i = 0; i < GameApp.game.battleField.cannons.length; ++i) {
                        if (GameApp.game.battleField.cannons[i] != null && this.effectX > GameApp.game.battleField.cannons[i].posX && this.effectX < GameApp.game.battleField.cannons[i].posX + 60 && this.effectY > GameApp.game.battleField.cannons[i].posY && this.effectY < GameApp.game.battleField.cannons[i].posY + 100 && GameApp.game.battleField.cannons[i].health > 0) {
                            GameApp.game.battleField.cannons[i].takeDamage(100);
                            if (i == 0) {
                                GameApp.game.battleField.removeMarker(648, 144);
                            }
                            else if (i == 1) {
                                GameApp.game.battleField.removeMarker(456, 168);
                            }
                            else if (i == 2) {
                                GameApp.game.battleField.removeMarker(120, 240);
                            }
                            else if (i == 3) {
                                GameApp.game.battleField.removeMarker(528, 912);
                            }
                            else if (i == 4) {
                                GameApp.game.battleField.removeMarker(216, 1080);
                            }
                        }
                    }
                }
                this.effect.setFrame(0);
                this.effectActive = false;
            }
        }
    }
}
