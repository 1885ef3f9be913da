/*
 * Checks Decoder on whole frames of one repeated byte: its integrator and step carry over from one
 * call to the next, a run of ones climbs to the 16-bit limit without falling back, and alternating
 * bits afterwards settle into small steps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class DecoderTest {

	/**
	 * Every byte is the same, so 0xff gives 240 one-bits and 0xaa gives bits that alternate 1, 0.
	 */
	private static byte[] frame(int bits) {
		byte[] frame = new byte[30];
		Arrays.fill(frame, (byte) bits);
		return frame;
	}

	/**
	 * Joins the two bytes low first; the cast to short gives back the sign held in the high byte.
	 */
	private static int sample(byte[] sound, int i) {
		return (short) ((sound[2 * i] & 0xff) | (sound[2 * i + 1] << 8));
	}

	@Test
	public void stateCarriesFromFrameToFrame() {
		Decoder decoder = new Decoder();
		byte[] first = new byte[480], second = new byte[480], fresh = new byte[480];
		decoder.decodeFrame(frame(0xff), first);
		decoder.decodeFrame(frame(0xaa), second);
		new Decoder().decodeFrame(frame(0xaa), fresh);
		// After a frame of ones the value sits at the top, so a decoder that kept its state starts
		// the next frame far above half of that last sample.
		assertTrue(sample(second, 0) > sample(first, 239) / 2);
		assertNotEquals(Arrays.toString(fresh), Arrays.toString(second));
	}

	@Test
	public void aRunOfOnesClipsAndAlternatingBitsSettle() {
		Decoder decoder = new Decoder();
		byte[] sound = new byte[480];
		for (int i = 0; i < 5; i++) {
			decoder.decodeFrame(frame(0xff), sound);
			for (int j = 1; j < 240; j++)
				assertTrue(sample(sound, j) >= sample(sound, j - 1) || sample(sound, j) > 30000);
		}
		assertEquals(Short.MAX_VALUE, sample(sound, 239));

		for (int i = 0; i < 40; i++)
			decoder.decodeFrame(frame(0xaa), sound);
		// With the last three bits never all equal, the step only shrinks, by an eighth each bit,
		// down to MIN_STEP; the bound of two steps leaves room for the leak.
		for (int j = 1; j < 240; j++)
			assertTrue(Math.abs(sample(sound, j) - sample(sound, j - 1)) <= 2 * Decoder.MIN_STEP);
	}
}
