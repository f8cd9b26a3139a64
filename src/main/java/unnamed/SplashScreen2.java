/*
 * Shows the start image with a blinking prompt, plays sound 0 on creation and loads stage 3 on the
 * second paint. After a key press, a short flash runs before the game moves to screen 3.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import J2ME.GameScreen;

public final class SplashScreen2 implements GameScreen
{
    private Image logoImage;
    private Image pressImage;
    private int frameCount;
    private int blinkState;
    
    public SplashScreen2() {
        // -2 ignores keys, -1 blinks the prompt and waits for a key, and 0 or more counts paints
        // since the key press.
        this.blinkState = -2;
        GameApp.game.sound.play(0);
        try {
            this.logoImage = Image.createImage("/start.png");
            // loaded but not kept
            Image.createImage("/menu/biaoti.png");
            this.pressImage = Image.createImage("/renyijian.png");
        }
        catch (Exception ex) {}
    }
    
    public final void onKey(final int key) {
        // Any code but 1000 starts the countdown, and only while waiting at -1, so early or
        // repeated keys do nothing.
        if (key != 1000) {
            if (this.blinkState == -1) {
                this.blinkState = 0;
            }
        }
    }
    
    public final void update() {
    }
    
    public final void paint(final Graphics graphics) {
        graphics.drawImage(this.logoImage, 0, 0, 20);
        // All timing lives in paint, since update is empty. Frame 1 opens key input, and the
        // prompt then blinks 5 paints on and 5 off.
        if (this.frameCount == 1) {
            this.blinkState = -1;
        }
        if (this.frameCount >= 1) {
            if (this.blinkState < 0) {
                if (this.frameCount % 10 < 5) {
                    graphics.drawImage(this.pressImage, 120, 293, 17);
                }
            }
            else if (this.blinkState % 2 == 0) {
                if (this.blinkState < 2) {
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, 240, 320);
                }
                graphics.drawImage(this.pressImage, 120, 293, 17);
                if (this.blinkState >= 20) {
                    GameApp.game.setScreen(3);
                }
            }
        }
        if (this.blinkState > -1) {
            ++this.blinkState;
        }
        if (this.frameCount == 1) {
            GameApp.game.view.loadStage(3);
        }
        ++this.frameCount;
    }
}
