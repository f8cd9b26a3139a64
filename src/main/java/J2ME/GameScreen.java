package J2ME;

import javax.microedition.lcdui.Graphics;

/** One screen of the game: GameCanvas paints it, updates it every frame and hands it the keys (1000 = released). */
public interface GameScreen {
	void paint(Graphics graphics);

	void update();

	void onKey(int key);
}
