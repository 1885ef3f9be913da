import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

// The licence named by the page parameter, refused; the page parameters are all named by the empty string
public class LicenceTest {

	@Test
	public void missingLicenceLeavesPlayDisabled() throws Exception {
		PageDriver driver = new PageDriver("file:example.voice", "=missing.lic");
		try {
			assertTrue(driver.applet.settings.hostFailed);
			// Pixel (20, 15) lies on the play button, which is painted gray while play is
			// disabled.
			assertEquals(Color.gray.getRGB(), driver.snapshot().getRGB(20, 15));
			driver.play();
			assertNull(driver.applet.playback);
		} finally {
			driver.close();
		}
	}

	@Test
	public void wrongSignatureStopsTheAppletAtInit() throws Exception {
		Files.write(Paths.get("forged.lic"), "\n2099-12-31\n3600\n1\n00\n".getBytes());
		PageDriver driver = new PageDriver("file:example.voice", "=forged.lic");
		try {
			assertTrue(driver.applet.settings.expired);
			assertFalse(driver.applet.vPlay);
			assertNull(driver.applet.gOffScreenGraphics);
		} finally {
			driver.close();
		}
	}
}
