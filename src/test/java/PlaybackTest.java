import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;

import org.junit.After;
import org.junit.Test;

// Play, pause, stop, seek and leaving the page, on the page stand-in with the sound-device stand-in
public class PlaybackTest {

	private PageDriver driver;
	private SlowServer server;

	@After
	public void close() throws Exception {
		if (driver != null)
			driver.close();
		if (server != null)
			server.close();
	}

	/**
	 * Keeps the server and the driver in fields so that the After method shuts both after each
	 * test.
	 */
	private PageDriver slowPage(int seconds) throws Exception {
		server = new SlowServer(VoiceFiles.tone("slow.voice", seconds));
		return driver = new PageDriver(server.address());
	}

	@Test
	public void playsTheVoiceToItsEnd() throws Exception {
		File voice = VoiceFiles.tone("play.voice", 3);
		driver = new PageDriver(voice.toURI().toString());
		driver.playToEnd();

		byte[] sound = PageDriver.sound();
		// Each 30-byte frame decodes to 480 bytes of sound: 3 seconds give 5940 bytes, 198 frames
		// and 95040 bytes of sound.
		assertEquals(voice.length() / 30 * 480, sound.length);
		// The first second must be the 400 Hz tone and the third 440 Hz, within 10 Hz.
		assertEquals(400, VoiceFiles.frequency(sound, 0, PageDriver.BYTES_PER_SECOND), 10);
		assertEquals(440, VoiceFiles.frequency(sound, 2 * PageDriver.BYTES_PER_SECOND, PageDriver.BYTES_PER_SECOND), 10);
	}

	@Test
	public void withoutLicenceStopsAfterTwentySeconds() throws Exception {
		slowPage(30).playToEnd();

		// Thirty seconds are served, yet the sound holds exactly twenty.
		assertEquals(20 * PageDriver.BYTES_PER_SECOND, PageDriver.sound().length);
	}

	@Test
	public void pauseHoldsTheSoundAndResumeGoesOn() throws Exception {
		PageDriver driver = slowPage(12);
		driver.playUntil(4);
		driver.pause();
		Thread.sleep(300);
		int played = PageDriver.sound().length;
		double elapsed = driver.applet.elapsed;
		Thread.sleep(700);
		assertEquals(played, PageDriver.sound().length);
		// While paused, neither the sound file nor elapsed moves, and the slider stays within 2
		// pixels of where elapsed places it.
		assertEquals(elapsed, driver.applet.elapsed, 0);
		assertEquals(driver.sliderPixel(elapsed), driver.applet.slider.getPos(), 2);

		driver.pause();
		PageDriver.waitFor(driver::ready, 20000);
		// Resuming plays the rest, so the total comes to exactly the 12 seconds of the voice.
		assertEquals(12 * PageDriver.BYTES_PER_SECOND, PageDriver.sound().length);
	}

	@Test
	public void stopResetsAndPlayStartsOver() throws Exception {
		PageDriver driver = slowPage(12);
		driver.playUntil(3);
		Thread player = driver.applet.playback.writeThread;
		driver.stop();
		player.join(5000);
		int played = PageDriver.sound().length;
		Thread.sleep(300);
		assertEquals(played, PageDriver.sound().length);
		// Stop puts the slider back at its left end and elapsed back at zero.
		assertEquals(driver.applet.sliderX, driver.applet.slider.getPos());
		assertEquals(0, driver.applet.elapsed, 0);

		driver.playToEnd();
		byte[] sound = PageDriver.sound();
		assertEquals(12 * PageDriver.BYTES_PER_SECOND, sound.length);
		// The sound from the second play is 12 seconds long and opens with the 400 Hz of the first
		// second, so play started over.
		assertEquals(400, VoiceFiles.frequency(sound, 0, PageDriver.BYTES_PER_SECOND), 10);
	}

	@Test
	public void seekRestartsTheSoundThere() throws Exception {
		PageDriver driver = slowPage(12);
		driver.playUntil(1);
		// The slider pixel for second 6; pressing there and releasing 50 ms later seeks to it.
		int middle = driver.sliderPixel(6);
		driver.mouse(MouseEvent.MOUSE_PRESSED, middle, 15);
		Thread.sleep(50);
		driver.mouse(MouseEvent.MOUSE_RELEASED, middle, 15);
		PageDriver.waitFor(driver::ready, 20000);

		byte[] sound = PageDriver.sound();
		assertEquals(6 * PageDriver.BYTES_PER_SECOND, sound.length);
		// The sound holds only the 6 seconds from the seek point, and it begins at second 6 of the
		// tone: 400 + 6 × 20 = 520 Hz.
		assertEquals(520, VoiceFiles.frequency(sound, 0, PageDriver.BYTES_PER_SECOND), 10);
	}

	@Test
	public void volumeFromThePageReachesTheSound() throws Exception {
		PageDriver driver = slowPage(6);
		driver.applet.setVolume(-6);
		driver.playUntil(2);
		driver.applet.setVolume(-18);
		PageDriver.waitFor(driver::ready, 20000);

		byte[] sound = PageDriver.sound();
		// A sine of amplitude 8000 has an RMS of 8000/√2; -6 dB and -18 dB scale that by about
		// 0.50 and 0.126, checked within 3%.
		double tone = 8000 / Math.sqrt(2);
		assertEquals(tone * Math.pow(10, -6 / 20.0), VoiceFiles.level(sound, 0, PageDriver.BYTES_PER_SECOND), tone * 0.03);
		assertEquals(tone * Math.pow(10, -18 / 20.0), VoiceFiles.level(sound, 5 * PageDriver.BYTES_PER_SECOND, PageDriver.BYTES_PER_SECOND), tone * 0.03);
	}

	@Test
	public void leavingThePageEndsTheThreads() throws Exception {
		PageDriver driver = slowPage(12);
		driver.playUntil(1);
		AudioStreamer playback = driver.applet.playback;
		// All five threads are collected before close, because afterwards the applet's playback
		// reference is checked to be null.
		Thread[] threads = { driver.applet.playThread, playback.thread, playback.readThread, playback.decodeThread, playback.writeThread };
		driver.close();
		this.driver = null;

		for (Thread thread : threads) {
			thread.join(5000);
			assertFalse(thread.getName(), thread.isAlive());
		}
		assertTrue(driver.applet.playback == null);
	}
}
