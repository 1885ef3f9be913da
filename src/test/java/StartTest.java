import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class StartTest {

	@Test
	public void startsLaidOutWithPlayEnabledAndTheAddressOfThePage() throws Exception {
		PageDriver driver = new PageDriver("file:example.voice");
		try {
			assertEquals("file:example.voice", AppletParams.paramSource);
			BufferedImage image = driver.snapshot();
			assertEquals(Color.black.getRGB(), image.getRGB(20, 15));	// play
			// Pause and stop are painted gray until something is playing.
			assertEquals(Color.gray.getRGB(), image.getRGB(51, 15));	// pause
			assertEquals(Color.gray.getRGB(), image.getRGB(90, 15));	// stop
		} finally {
			driver.close();
		}
	}

	@Test
	public void withoutAnAddressOnThePagePlayStaysDisabled() throws Exception {
		PageDriver driver = new PageDriver(null);
		try {
			assertFalse(driver.applet.vPlay);
			assertEquals(Color.gray.getRGB(), driver.snapshot().getRGB(20, 15));
		} finally {
			driver.close();
		}
	}

	@Test
	public void tooSmallToBeShownTakesMouseMovesWithoutFailing() throws Exception {
		PageDriver driver = new PageDriver("file:example.voice", "width=50", "height=20");
		try {
			assertTrue(driver.applet.hidden);
			// A mouse move where play would be drawn must go through without an exception.
			driver.mouse(MouseEvent.MOUSE_MOVED, 20, 15);
		} finally {
			driver.close();
		}
	}
}
