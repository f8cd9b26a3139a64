/*
 * Runs a credits screen. Each update grows a text frame to full size, then scrolls wrapped credit
 * lines upward and loops them, while keys speed the scroll up, reverse it or close the screen.
 * Closing shrinks the frame and the shared view's slide, buttons and clip back to zero and drops
 * the lines. The next update then switches to screen 3 and resets the view. paint draws the menu
 * backdrop through the shared renderer, then the frame at its current half size and the lines
 * shifted by the scroll offset.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import J2ME.GameScreen;

public final class CreditsScreen implements GameScreen
{
    /**
     * Half size of the text frame passed to drawFrameBorder; it grows to 92 by 72 while open and
     * shrinks to 0 while closing.
     */
    private int frameHalfWidth;
    private int frameHalfHeight;
    private int scrollStep;
    private GameView renderer;
    private Vector creditLines;
    private boolean closing;
    /**
     * Set by the scroll keys in onKey and cleared only by code 1000; together with reverseFlag it
     * picks the scroll step in update.
     */
    private boolean speedUpFlag;
    private boolean reverseFlag;
    private boolean finished;
    private int scrollOffset;
    
    public CreditsScreen() {
        this.renderer = GameApp.game.view;
        final String creditsText = "Хроники Второй Мировой. Кровавая битва. Разработчик: Example Studio. Перевод на русский: Example Team";
        // Lines are wrapped to 160 pixels in the configured font, and paint draws them centred on
        // x 120.
        this.creditLines = TextUtil.wrap(creditsText, Config.font, 160, "\n");
    }
    
    public final void onKey(final int key) {
        switch (key) {
            // Codes 50 and -1 set both flags, so the text runs backwards. Codes 56 and -2 only
            // speed it up, -7 starts closing, and 1000 clears both scroll flags.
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
                this.closing = true;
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
        // finished is raised one update after the frame reaches zero, so the fully shrunken frame
        // is painted once before the screen is switched.
        if (this.finished) {
            this.closing = false;
            this.finished = false;
            GameApp.game.setScreen(3);
            this.renderer.reset();
        }
        else if (this.closing) {
            this.renderer.shrinkSlide(7, 16);
            this.renderer.shrinkButtons(7);
            this.renderer.shrinkClip(8, 2);
            // Shrinks by 20 per update and clamps at 0, so from 92 by 72 the frame closes in 5
            // updates.
            this.frameHalfWidth -= 20;
            if (this.frameHalfWidth < 0) {
                this.frameHalfWidth = 0;
            }
            this.frameHalfHeight -= 20;
            if (this.frameHalfHeight < 0) {
                this.frameHalfHeight = 0;
            }
            if (this.frameHalfWidth == 0 && this.frameHalfHeight == 0) {
                // With the list gone, paint skips the text through its null check.
                this.creditLines.removeAllElements();
                this.creditLines = null;
                this.finished = true;
            }
        }
        else {
            this.renderer.updateSlide(7, 16);
            this.renderer.updateButtonsIn(7);
            this.renderer.updateClipIn(8, 2);
            // Growing by 20 per update from 0, width goes 20, 40, 60, 80 and clamps to 92 on the
            // fifth update, while height clamps to 72 on the fourth. Scrolling therefore starts on
            // the fifth update.
            if (this.frameHalfWidth < 92) {
                this.frameHalfWidth += 20;
                if (this.frameHalfWidth > 92) {
                    this.frameHalfWidth = 92;
                }
            }
            if (this.frameHalfHeight < 72) {
                this.frameHalfHeight += 20;
                if (this.frameHalfHeight > 72) {
                    this.frameHalfHeight = 72;
                }
            }
            if (this.frameHalfWidth == 92 && this.frameHalfHeight == 72) {
                // The limit is twice the total text height. With a line height of 12 and 10 lines,
                // the offset runs from 0 to 240 and then resets to 0, so the text restarts from
                // below.
                if (this.scrollOffset < 2 * Config.lineHeight * this.creditLines.size()) {
                    if (this.speedUpFlag) {
                        this.scrollStep = 5;
                    }
                    else {
                        this.scrollStep = 1;
                    }
                    // Reverse overrides the speed-up with a step of -10. The negative check runs
                    // before the step is added, so the offset sits below zero for one update
                    // before jumping to the limit; the shift doubles the product because
                    // multiplication binds first.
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
        this.renderer.drawFrameBorder(graphics, 28, 104, 184, 144, this.frameHalfWidth, this.frameHalfHeight);
        graphics.setColor(16777215);
        if (this.creditLines != null) {
            for (int i = 0; i < this.creditLines.size(); ++i) {
                // Anchor 17 is HCENTER|TOP. Lines start at y 245, one line height apart, and all
                // rise by the scroll offset.
                graphics.drawString((String)this.creditLines.elementAt(i), 120, 245 - this.scrollOffset + i * Config.lineHeight, 17);
            }
        }
        // Restores the full 240 by 320 clip for whatever paints next.
        graphics.setClip(0, 0, 240, 320);
    }
}
