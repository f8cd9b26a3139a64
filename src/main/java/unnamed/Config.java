package unnamed;

import javax.microedition.lcdui.Font;

/** Screen layout constants shared by all screens. */
public final class Config {
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static int lineHeight = font.getHeight();
	public static int frameMs = 42;
}
