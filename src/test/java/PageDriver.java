import static org.junit.Assert.fail;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

// Test helper: the applet on the page stand-in, used through the mouse as a person would
class PageDriver {

	// where the sound-device stand-in writes what was played (the tests run in target/)
	static final File SOUND = new File("sound.raw").getAbsoluteFile();
	/**
	 * 66 frames a second of 240 samples at 2 bytes each: 31680 bytes.
	 */
	static final int BYTES_PER_SECOND = 66 * 480;

	final BrowserPage page;
	final VPlayer applet;

	PageDriver(String address, String... parameters) {
		// Removes the sound of an earlier page, so sound() sees only this one's.
		SOUND.delete();
		page = new BrowserPage(address, parameters);
		applet = page.applet;
	}

	void mouse(int id, int x, int y) throws Exception {
		// Dispatched on the event thread and awaited, so the event is handled before the next
		// step.
		EventQueue.invokeAndWait(() -> applet.dispatchEvent(new MouseEvent(applet, id, 0, 0, x, y, 1, false)));
	}

	void click(int x, int y) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y);
		mouse(MouseEvent.MOUSE_RELEASED, x, y);
	}

	void play() throws Exception {
		// Play, pause and stop sit at x 20, 55 and 90, all at y 15.
		click(20, 15);
	}

	void pause() throws Exception {
		click(55, 15);
	}

	void stop() throws Exception {
		click(90, 15);
	}

	// back in the state before the first play: play enabled, pause and stop disabled
	boolean ready() {
		return !applet.play && applet.vPlay && !applet.vPause && !applet.vStop;
	}

	void playUntil(double seconds) throws Exception {
		play();
		waitFor(() -> applet.elapsed >= seconds, 20000);
	}

	void playToEnd() throws Exception {
		play();
		// Requiring playback keeps the state before the first play from counting as the end.
		waitFor(() -> applet.playback != null && ready(), 60000);
	}

	// the horizontal pixel of the slider for a point of the voice
	int sliderPixel(double seconds) {
		// For example sliderX 100, width 150 and a 12-second voice put 6 seconds at pixel 175.
		return applet.sliderX + (int) Math.round(seconds * applet.sliderWidth / applet.totalLength);
	}

	// what the applet paints
	BufferedImage snapshot() throws Exception {
		// 300 x 60 is the page's default applet size.
		BufferedImage image = new BufferedImage(300, 60, BufferedImage.TYPE_INT_RGB);
		EventQueue.invokeAndWait(() -> applet.paint(image.getGraphics()));
		return image;
	}

	static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(10);
		}
	}

	static byte[] sound() throws IOException {
		// Nothing played yet gives an empty array.
		return SOUND.exists() ? Files.readAllBytes(SOUND.toPath()) : new byte[0];
	}

	void close() throws Exception {
		// Runs BrowserPage's closing listener: stop, destroy, then dispose.
		EventQueue.invokeAndWait(() -> page.frame.dispatchEvent(new WindowEvent(page.frame, WindowEvent.WINDOW_CLOSING)));
	}
}
