import static org.junit.Assert.assertEquals;

import java.awt.Color;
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
			assertEquals(Color.gray.getRGB(), image.getRGB(51, 15));	// pause
			assertEquals(Color.gray.getRGB(), image.getRGB(90, 15));	// stop
		} finally {
			driver.close();
		}
	}
}
