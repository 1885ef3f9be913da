import java.awt.Color;

class ThemeColor extends Color {

	public ThemeColor(Color color) {
		// Color(int) ignores the alpha bits, so the copy is always opaque.
		super(color.getRGB());
	}

	public ThemeColor(int r, int g, int b) {
		super(r, g, b);
	}

	public ThemeColor(int rgb) {
		super(rgb);
	}

	// perceived brightness, 0 to 255
	private int luminance() {
		// The weights sum to 1000, so white gives 255 and pure blue 29.
		return (299 * getRed() + 587 * getGreen() + 114 * getBlue()) / 1000;
	}

	// white text reads better than black on this colour
	public boolean isDark() {
		return luminance() < 128;
	}

	// light enough that one brighter() step makes a highlight
	public boolean isBright() {
		return !isDark();
	}

	public boolean isBlack() {
		return (getRGB() & 0xffffff) == 0;
	}

	public boolean isWhite() {
		return (getRGB() & 0xffffff) == 0xffffff;
	}

	public ThemeColor inverse() {
		// Each channel becomes 255 minus itself: (10, 200, 255) gives (245, 55, 0); the result is
		// opaque.
		return new ThemeColor(~getRGB() & 0xffffff);
	}
}
