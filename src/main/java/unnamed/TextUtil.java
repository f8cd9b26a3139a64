/*
 * Breaks game texts into pieces: split cuts a string at each separator, and wrap splits on the
 * break token, then on spaces, packing words greedily into lines that fit the font width.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/** Splitting and word wrapping of the game's texts. */
public final class TextUtil {
	public static String[] split(String s, String separator) {
		Vector parts = new Vector();
		int start = 0;
		int end;
		// Adjacent separators or ones at the ends give empty parts, e.g. "a,,b" split on "," gives
		// "a", "", "b".
		while ((end = s.indexOf(separator, start)) >= 0) {
			parts.addElement(s.substring(start, end));
			start = end + separator.length();
		}
		parts.addElement(s.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	// lines of text no wider than width; breakToken (if not empty) also forces a new line
	public static Vector wrap(String text, Font font, int width, String breakToken) {
		Vector lines = new Vector();
		String[] paragraphs = breakToken.length() == 0 ? new String[] { text } : split(text, breakToken);
		for (int i = 0; i < paragraphs.length; i++) {
			String line = "";
			String[] words = split(paragraphs[i], " ");
			for (int j = 0; j < words.length; j++) {
				String word = words[j];
				String next = line.length() == 0 ? word : line + " " + word;
				if (font.stringWidth(next) <= width) {
					line = next;
					continue;
				}
				if (line.length() > 0) {
					lines.addElement(line);
				}
				// A word too wide alone is cut into prefix chunks that fit, always at least one
				// character each, and the remainder starts the next line.
				while (font.stringWidth(word) > width && word.length() > 1) {
					int n = word.length() - 1;
					while (n > 1 && font.stringWidth(word.substring(0, n)) > width) {
						n--;
					}
					lines.addElement(word.substring(0, n));
					word = word.substring(n);
				}
				line = word;
			}
			// Each paragraph adds its final line, so an empty paragraph yields a blank line.
			lines.addElement(line);
		}
		return lines;
	}
}
