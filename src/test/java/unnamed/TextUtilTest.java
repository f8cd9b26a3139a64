/*
 * Checks TextUtil.split and wrap with the phone's font, starting the phone once for the class
 * before any test measures text with Config.font.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Splitting and wrapping, which every text screen and the dialogs rest on. */
public class TextUtilTest {
	@BeforeClass
	public static void phone() throws Exception {
		Phone.start();
	}

	@Test
	public void splitKeepsEmptyParts() {
		// The double separator and the trailing separator each give an empty part, and "^" is kept
		// because it is not the separator.
		assertArrayEquals(new String[] { "a", "", "b^c", "" }, TextUtil.split("a~~b^c~", "~"));
	}

	@Test
	public void wrapKeepsLinesWithinTheWidthAndBreaksOnTheToken() {
		// The width equals the width of the first three words, so the fourth word must start a new
		// line.
		int width = Config.font.stringWidth("один два три");
		Vector lines = TextUtil.wrap("один два три четыре пять~шесть", Config.font, width, "~");
		assertEquals("один два три", lines.elementAt(0));
		assertEquals("четыре пять", lines.elementAt(1));
		// The "~" token forces a line break before the last word.
		assertEquals("шесть", lines.elementAt(2));
		assertEquals(3, lines.size());
	}

	@Test
	public void wrapCutsAWordWiderThanTheLine() {
		// This width fits only six letters, so the eleven-letter word can't fit on a single line.
		int width = Config.font.stringWidth("Гуадал");
		Vector lines = TextUtil.wrap("Гуадалканал", Config.font, width, "");
		assertTrue(lines.size() > 1);
		String joined = "";
		// Every piece must fit the width, and joining the pieces must give back the whole word, so
		// no letter is lost or repeated.
		for (int i = 0; i < lines.size(); i++) {
			assertTrue(Config.font.stringWidth((String) lines.elementAt(i)) <= width);
			joined += lines.elementAt(i);
		}
		assertEquals("Гуадалканал", joined);
	}
}
