package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An animated sprite: a png strip of equal frames and a .sprite file that reads
 * frame width, frame height, anchor x, anchor y (shorts), the number of actions (byte),
 * then for each action its frame count (byte) and the frame indices (bytes).
 * The sprite is drawn with its anchor at the position.
 */
public final class Sprite {
	private Image image;
	private int frameWidth;
	private int frameHeight;
	private int anchorX;
	private int anchorY;
	private byte[][] actions;
	private int action;
	private int frame;
	private int x;
	private int y;

	public Sprite(String spritePath, String imagePath) {
		try {
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream(spritePath));
			frameWidth = in.readShort();
			frameHeight = in.readShort();
			anchorX = in.readShort();
			anchorY = in.readShort();
			actions = new byte[in.readByte()][];
			for (int i = 0; i < actions.length; i++) {
				actions[i] = new byte[in.readByte()];
				in.readFully(actions[i]);
			}
			in.close();
			image = Image.createImage(imagePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Sprite(Sprite source) {
		image = source.image;
		frameWidth = source.frameWidth;
		frameHeight = source.frameHeight;
		anchorX = source.anchorX;
		anchorY = source.anchorY;
		actions = source.actions;
		action = source.action;
		frame = source.frame;
		x = source.x;
		y = source.y;
	}

	public final void setAction(int action) {
		if (this.action != action) {
			this.action = action;
			frame = 0;
		}
	}

	public final void setFrame(int frame) {
		this.frame = frame;
	}

	public final void nextFrame() {
		frame = (frame + 1) % actions[action].length;
	}

	public final int getFrame() {
		return frame;
	}

	public final int getFrameCount() {
		return actions[action].length;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final int getWidth() {
		return frameWidth;
	}

	public final int getHeight() {
		return frameHeight;
	}

	public final void paint(Graphics g) {
		paint(g, x, y);
	}

	public final void paint(Graphics g, int x, int y) {
		int cell = actions[action][frame] & 0xff;
		int columns = image.getWidth() / frameWidth;
		g.drawRegion(image, cell % columns * frameWidth, cell / columns * frameHeight, frameWidth, frameHeight, 0,
				x - anchorX, y - anchorY, Graphics.TOP | Graphics.LEFT);
	}

	public final void release() {
		image = null;
	}
}
