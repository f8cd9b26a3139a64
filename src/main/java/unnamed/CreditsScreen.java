package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import J2ME.GameScreen;

public final class CreditsScreen implements GameScreen
{
    private int scrollX;
    private int scrollY;
    private int scrollStep;
    private GameView renderer;
    private Vector creditLines;
    private boolean fastScroll;
    private boolean speedUpFlag;
    private boolean reverseFlag;
    private boolean finished;
    private int scrollOffset;
    
    public CreditsScreen() {
        this.renderer = GameApp.game.view;
        final String s = "Хроники Второй Мировой. Кровавая битва. Разработчик: Example Studio. Перевод на русский: Example Team";
        final Font fontId = Config.font;
        this.creditLines = TextUtil.wrap(s, fontId, 160, "\n");
    }
    
    public final void onKey(final int n) {
        switch (n) {
            case 50:
            case -1: {
                this.speedUpFlag = true;
                this.reverseFlag = true;
                break;
            }
            case 56:
            case -2: {
                this.speedUpFlag = true;
                break;
            }
            case -7: {
                this.fastScroll = true;
                break;
            }
            case 1000: {
                this.reverseFlag = false;
                this.speedUpFlag = false;
                break;
            }
        }
    }
    
    public final void update() {
        if (this.finished) {
            this.fastScroll = false;
            this.finished = false;
            GameApp.game.setScreen(3);
            this.renderer.reset();
        }
        else if (this.fastScroll) {
            this.renderer.shrinkSlide(7, 16);
            this.renderer.shrinkButtons(7);
            this.renderer.shrinkClip(8, 2);
            final CreditsScreen creditsScreen = this;
            final CreditsScreen creditsScreen2 = this;
            final int n = 20;
            final CreditsScreen creditsScreen3 = this;
            final int n2 = 20;
            creditsScreen3.scrollX -= n2;
            if (creditsScreen2.scrollX < 0) {
                creditsScreen2.scrollX = 0;
            }
            creditsScreen.scrollY -= n;
            if (creditsScreen.scrollY < 0) {
                creditsScreen.scrollY = 0;
            }
            if (this.scrollX == 0 && this.scrollY == 0) {
                this.creditLines.removeAllElements();
                this.creditLines = null;
                this.finished = true;
            }
        }
        else {
            this.renderer.updateSlide(7, 16);
            this.renderer.updateButtonsIn(7);
            this.renderer.updateClipIn(8, 2);
            final CreditsScreen creditsScreen4 = this;
            final int n3 = 20;
            final CreditsScreen creditsScreen5 = this;
            final int n4 = 20;
            if (creditsScreen5.scrollX < 92) {
                creditsScreen4.scrollX += n3;
                if (creditsScreen4.scrollX > 92) {
                    creditsScreen4.scrollX = 92;
                }
            }
            if (creditsScreen5.scrollY < 72) {
                creditsScreen5.scrollY += n4;
                if (creditsScreen5.scrollY > 72) {
                    creditsScreen5.scrollY = 72;
                }
            }
            if (this.scrollX == 92 && this.scrollY == 72) {
                if (this.scrollOffset < 2 * Config.lineHeight * this.creditLines.size()) {
                    if (this.speedUpFlag) {
                        this.scrollStep = 5;
                    }
                    else {
                        this.scrollStep = 1;
                    }
                    if (this.reverseFlag) {
                        this.scrollStep = -10;
                        if (this.scrollOffset < 0) {
                            this.scrollOffset = Config.lineHeight * this.creditLines.size() << 1;
                        }
                    }
                    this.scrollOffset += this.scrollStep;
                }
                else {
                    this.scrollOffset = 0;
                }
            }
        }
    }
    
    public final void paint(final Graphics graphics) {
        this.renderer.drawStartImage(graphics, 0, 0);
        this.renderer.drawBackground(graphics, 0, 0);
        this.renderer.drawCursor(graphics, 120, 15);
        this.renderer.drawButtons(graphics, -2, 6, 2, 6, false, true);
        this.renderer.drawDecor(graphics, 40, 15, 30);
        this.renderer.drawButtonLabels(graphics, -2, 0, 0, 0, 0, false, true);
        this.renderer.drawFrame(graphics, 72, 49, 96, 23);
        this.renderer.drawSelect(graphics, 85, 60, 70, 0, false, 3);
        GameApp.game.view.wordSprites[0].setAction(6);
        GameApp.game.view.wordSprites[0].paint(graphics, 120, 60);
        this.renderer.drawFrameBorder(graphics, 28, 104, 184, 144, this.scrollX, this.scrollY);
        graphics.setColor(16777215);
        if (this.creditLines != null) {
            for (int i = 0; i < this.creditLines.size(); ++i) {
                graphics.drawString((String)this.creditLines.elementAt(i), 120, 245 - this.scrollOffset + i * Config.lineHeight, 17);
            }
        }
        graphics.setClip(0, 0, 240, 320);
    }
}
