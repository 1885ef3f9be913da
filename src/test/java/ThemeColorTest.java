/*
 * Checks ThemeColor's tests on fixed colours: a luminance below 128 is dark (blue 29, 0x404040 64,
 * 90 gray 90), and the low 24 bits decide black, white and the inverse.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.Test;

public class ThemeColorTest {

	@Test
	public void darkBrightBlackWhiteAndInverse() {
		assertTrue(new ThemeColor(Color.blue).isDark());
		assertTrue(new ThemeColor(0x404040).isDark());
		assertFalse(new ThemeColor(Color.lightGray).isDark());
		assertTrue(new ThemeColor(Color.yellow).isBright());
		assertFalse(new ThemeColor(90, 90, 90).isBright());

		assertTrue(new ThemeColor(Color.black).isBlack());
		assertFalse(new ThemeColor(0, 0, 1).isBlack());
		assertTrue(new ThemeColor(0xffffff).isWhite());
		assertFalse(new ThemeColor(Color.lightGray).isWhite());

		// The inverse flips each channel: 255 − 10, 255 − 200, 255 − 255.
		assertEquals(new Color(245, 55, 0), new ThemeColor(10, 200, 255).inverse());
	}
}
