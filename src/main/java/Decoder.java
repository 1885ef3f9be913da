// Continuously variable slope delta modulation: one bit a sample, most significant bit first
class Decoder {

	static final int MIN_STEP = 16;
	static final int MAX_STEP = 4096;

	private int value;	// the integrator
	private int step = MIN_STEP;
	private int history;	// the last three bits

	// decodes one 30-byte frame into 240 samples, 16-bit signed little-endian
	public void decodeFrame(byte[] in, byte[] out) {
		for (int i = 0; i < out.length / 2; i++) {
			// Sample i takes bit 7 - i % 8 of byte i / 8, so 480 output bytes use exactly the 30
			// input bytes.
			int bit = (in[i >> 3] >> (7 - (i & 7))) & 1;
			history = ((history << 1) | bit) & 7;
			// Three equal bits in a row grow the step, and any change of bit shrinks it, never
			// below MIN_STEP.
			if (history == 0 || history == 7)
				step = Math.min(step + step / 4 + MIN_STEP, MAX_STEP);
			else
				step = Math.max(step - step / 8, MIN_STEP);
			value -= value / 32;	// leak toward zero
			value += bit == 1 ? step : -step;
			value = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
			out[2 * i] = (byte) value;
			out[2 * i + 1] = (byte) (value >> 8);
		}
	}
}
