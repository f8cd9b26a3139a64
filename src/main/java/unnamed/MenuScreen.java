package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import J2ME.GameScreen;

public final class MenuScreen implements GameScreen {

    private int itemCount = 3;
    private int barLeft;
    private int barMid;
    private int barRight;
    private int barBottom;
    private int scrollOffset;
    private int selected;
    private int progress;
    private int level;
    private byte state;
    private boolean finishing;
    private boolean fadingOut;
    private boolean selectPressed;
    private String[] labels = new String[]{
        "进度一~",
        "进度二~",
        "进度三~",
        "当前进度为空",};
    private Vector[] wrappedLines;
    private GameView renderer;

    public MenuScreen() {
        renderer = GameApp.game.view;

        wrappedLines = new Vector[labels.length];
        for (int i = 0; i < wrappedLines.length; i++) {
            wrappedLines[i] = TextUtil.wrap(labels[i], Config.font, 184, "~");
        }
    }

    public final void onKey(int key) {

        switch (key) {
            case -7:
                if (state == 0) {
                    fadingOut = true;
                }
                break;

            case -2:
            case 56:
                if (state == 0) {
                    selected++;
                    scrollOffset = 0;
                    if (selected > 2) {
                        selected = 0;
                    }
                }
                break;
            case -1:
            case 50:
                if (state == 0) {
                    selected--;
                    scrollOffset = 0;
                    if (selected < 0) {
                        selected = 2;
                    }
                }
                break;
            case -6:
            case -5:
            case 53:
                if (state == 0) {
                    selectPressed = true;
                }
                break;
        }
    }

    public final void update() {
        if (finishing) {
            fadingOut = false;
            finishing = false;
            GameApp.game.setScreen(3);
            if (selectPressed) {
                GameApp.game.setScreen(7);
                selectPressed = false;
            }
            renderer.reset();
            MenuScreen self = this;
            self.progress = (self.level = 0);
            scrollOffset = 0;
            barBottom = (barRight = (barMid = (barLeft = 0)));
            selected = 0;
        } else if (fadingOut) {
            renderer.shrinkClip(6, 7);
            renderer.shrinkButtons(7);
            renderer.shrinkSlide(7, 16);

            MenuScreen self = this;
            barLeft -= 20;
            if (self.barLeft < 0) {
                barLeft = 0;
            }
            self.barMid -= 2;
            if (self.barMid < 0) {
                barMid = 0;
            }
            self.barRight -= 20;
            if (self.barRight < 0) {
                barRight = 0;
            }
            self.barBottom -= 4;
            if (self.barBottom < 0) {
                barBottom = 0;
            }
            if (barLeft == 0 && barMid == 0 && barRight == 0 && barBottom == 0) {
                finishing = true;
            }
        } else if (selectPressed) {
            if (selected == 0 && GameApp.game.option0Enabled) {
                renderer.loadScore(selected);
                finishing = true;
                return;
            } else if (selected == 1 && GameApp.game.option1Enabled) {
                renderer.loadScore(selected);
                finishing = true;
                return;
            } else if (selected == 2 && GameApp.game.option2Enabled) {
                renderer.loadScore(selected);
                finishing = true;
                return;
            } else {
                state = 1;
            }

            if (state == 1) {
                MenuScreen self = this;
                if (progress < 100) {
                    self.progress += 15;
                    if (self.progress > 100) {
                        progress = 100;
                    }
                }
                if (level < 10) {
                    self.level += 2;
                    if (self.level > 10) {
                        level = 10;
                    }
                }
                if (progress == 100 && level == 10) {
                    selectPressed = false;
                }
            }
        } else if (state > 0) {
            // the empty-slot notice stays until the counter reaches a multiple of 50
            if (state % 50 == 0) {
                MenuScreen self = this;
                if (progress > 0) {
                    self.progress -= 15;
                    if (self.progress < 0) {
                        progress = 0;
                    }
                }
                if (self.level > 0) {
                    self.level -= 2;
                    if (self.level < 0) {
                        level = 0;
                    }
                }
                if (progress == 0 && level == 0) {
                    state = 0;
                }
            } else {
                state++;
            }
        } else {
            renderer.updateSlide(7, 16);
            renderer.updateButtonsIn(7);
            renderer.updateClipIn(8, 2);

            MenuScreen self = this;
            if (barLeft < 92) {
                self.barLeft += 20;
                if (self.barLeft > 92) {
                    barLeft = 92;
                }
            }
            if (self.barMid < 11) {
                self.barMid += 2;
                if (self.barMid > 11) {
                    barMid = 11;
                }
            }
            if (self.barRight < 92) {
                self.barRight += 20;
                if (self.barRight > 92) {
                    barRight = 92;
                }
            }
            if (self.barBottom < 29) {
                self.barBottom += 4;
                if (self.barBottom > 29) {
                    barBottom = 29;
                }
            }
            // scroll the description once all bars are fully open
            if (barLeft == 92 && barMid == 11 && barRight == 92 && barBottom == 29) {
                if (scrollOffset < 59 + Config.lineHeight) {
                    scrollOffset++;
                } else {
                    scrollOffset = 0;
                }
            }
        }
    }

    public final void paint(Graphics g) {
        renderer.drawStartImage(g, 0, 0);
        renderer.drawBackground(g, 0, 0);
        renderer.drawCursor(g, 120, 15);
        renderer.drawButtons(g, -2, 6, 2, 6, true, true);
        renderer.drawDecor(g, 40, 15, 30);
        renderer.drawButtonLabels(g, -2, 0, 0, 0, itemCount, true, true);

        renderer.drawFrame(g, 72, 49, 96, 23);
        renderer.drawSelect(g, 85, 60, 70, 0, false, 3);
        GameApp.game.view.wordSprites[0].setAction(1);
        GameApp.game.view.wordSprites[0].paint(g, 120, 60);

        for (int i = 0; i < 3; i++) {
            g.setColor(11047977);
            renderer.drawFrameBorder(g, 28, 102 + i * 28, 184, 23, barLeft, barMid);

            g.fillRoundRect(30, 104 + selected * 28, 180, 19, 10, 10);

            if (GameApp.game.option0Enabled) {
                renderer.drawScore(g, 28, 0, 23, 102, i + 1, 30, 100);
            } else {
                renderer.drawLabel(g, 184, 23, 28, 102, 0, i + 1);
            }
            if (GameApp.game.option1Enabled) {
                renderer.drawScore(g, 28, 28, 23, 102, i + 1, 30, 100);
            } else {
                renderer.drawLabel(g, 184, 23, 28, 102, 28, i + 1);
            }
            if (GameApp.game.option2Enabled) {
                renderer.drawScore(g, 28, 56, 23, 102, i + 1, 30, 100);
            } else {
                renderer.drawLabel(g, 184, 23, 28, 102, 56, i + 1);
            }

        }
        renderer.drawFrameBorder(g, 28, 207, 184, 59, barRight, this.barBottom);
        g.setColor(16777215);
        if (GameApp.game.option0Enabled && selected == 0) {
            for (int j = 0; j < wrappedLines[selected].size(); j++) {
                g.drawString((String) wrappedLines[selected].elementAt(j),
                        120, 266 - scrollOffset + j * Config.lineHeight, 0x11);
            }
        } else if (selected == 0) {
            for (int j = 0; j < wrappedLines[labels.length - 1].size(); j++) {
                g.drawString((String) wrappedLines[labels.length - 1].elementAt(j),
                        120, 266 - scrollOffset + j * Config.lineHeight, 0x11);
            }

        }
        if (GameApp.game.option1Enabled && selected == 1) {
            for (int j = 0; j < wrappedLines[selected].size(); j++) {
                g.drawString((String) wrappedLines[selected].elementAt(j),
                        120, 266 - scrollOffset + j * Config.lineHeight, 0x11);
            }
        } else if (selected == 1) {
            for (int j = 0; j < wrappedLines[labels.length - 1].size(); j++) {
                g.drawString((String) wrappedLines[labels.length - 1].elementAt(j),
                        120, 266 - scrollOffset + j * Config.lineHeight, 0x11);
            }

        }
        if (GameApp.game.option2Enabled && selected == 2) {
            for (int j = 0; j < wrappedLines[selected].size(); j++) {
                g.drawString((String) wrappedLines[selected].elementAt(j),
                        120, 266 - scrollOffset + j * Config.lineHeight, 0x11);
            }
        } else if (selected == 2) {
            for (int j = 0; j < wrappedLines[labels.length - 1].size(); j++) {
                g.drawString((String) wrappedLines[labels.length - 1].elementAt(j),
                        120, 266 - scrollOffset + j * Config.lineHeight, 0x11);
            }

        }
        if (selected == 0
                && !GameApp.game.option0Enabled) {
            renderer.drawFrameBorder(g, 20, 150, 200, 20, progress, level);

            for (int j = 0; j < wrappedLines[labels.length - 1].size(); j++) {
                g.drawString((String) wrappedLines[labels.length - 1].elementAt(j),
                        120, (320 - Config.lineHeight) / 2, 0x11);
            }
        } else if (selected == 1
                && !GameApp.game.option1Enabled) {
            renderer.drawFrameBorder(g, 20, 150, 200, 20, progress, level);

            for (int j = 0; j < wrappedLines[labels.length - 1].size(); j++) {
                g.drawString((String) wrappedLines[labels.length - 1].elementAt(j),
                        120, (320 - Config.lineHeight) / 2, 0x11);
            }
        } else if (selected == 2
                && !GameApp.game.option2Enabled) {
            renderer.drawFrameBorder(g, 20, 150, 200, 20, progress, level);

            for (int j = 0; j < wrappedLines[labels.length - 1].size(); j++) {
                g.drawString((String) wrappedLines[labels.length - 1].elementAt(j),
                        120, (320 - Config.lineHeight) / 2, 0x11);
            }
        }

        g.setClip(0, 0, 240, 320);
    }
}
