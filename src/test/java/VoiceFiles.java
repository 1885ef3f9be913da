import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

// Test helper: voice files in the applet's format, and a look at the sound the device got
class VoiceFiles {

	// encodes 16-bit samples by the delta modulation that Decoder undoes
	static byte[] encode(short[] samples) {
		// One bit a sample; samples past a multiple of 8 are dropped.
		byte[] voice = new byte[samples.length / 8];
		int value = 0, step = Decoder.MIN_STEP, history = 0;
		for (int i = 0; i < samples.length; i++) {
			// The encoder tracks the same integrator as Decoder, so decoding its bits gives back
			// exactly this value.
			int bit = samples[i] >= value ? 1 : 0;
			voice[i >> 3] |= bit << (7 - (i & 7));
			history = ((history << 1) | bit) & 7;
			if (history == 0 || history == 7)
				step = Math.min(step + step / 4 + Decoder.MIN_STEP, Decoder.MAX_STEP);
			else
				step = Math.max(step - step / 8, Decoder.MIN_STEP);
			// Leak, step, then clamp, in Decoder's order; any other order lets the two drift
			// apart.
			value -= value / 32;
			value = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value + (bit == 1 ? step : -step)));
		}
		return voice;
	}

	// encodes raw sound (16-bit signed little-endian mono, 16 kHz) into a voice file of whole seconds:
	// VoiceFiles SOUND VOICE
	public static void main(String[] args) throws IOException {
		ByteBuffer sound = ByteBuffer.wrap(Files.readAllBytes(Paths.get(args[0]))).order(ByteOrder.LITTLE_ENDIAN);
		// Rounds up to whole seconds of 15840 samples, padding with silence; an exact multiple
		// still gains a second. For example 20000 samples become 31680.
		short[] samples = new short[(sound.remaining() / 2 / (66 * 240) + 1) * 66 * 240];
		// The short view keeps the little-endian order.
		sound.asShortBuffer().get(samples, 0, sound.remaining() / 2);
		Files.write(Paths.get(args[1]), encode(samples));
	}

	// a tone whose frequency rises by 20 Hz each second, so that the sound tells where it is in the file
	static File tone(String name, int seconds) throws IOException {
		short[] samples = new short[seconds * 66 * 240];
		double phase = 0;
		for (int i = 0; i < samples.length; i++) {
			// Second k is at 400 + 20k Hz; the phase is summed, so the wave has no jump between
			// seconds.
			phase += 2 * Math.PI * (400 + 20 * (i / (66 * 240))) / 16000;
			// Peak 8000, which the volume test takes for its RMS of 8000 / sqrt(2).
			samples[i] = (short) (8000 * Math.sin(phase));
		}
		File file = new File(name).getAbsoluteFile();
		Files.write(file.toPath(), encode(samples));
		return file;
	}

	// the frequency of the sound in bytes [from, from + length) of the raw sound, by its zero crossings
	static double frequency(byte[] sound, int from, int length) {
		int crossings = 0, sign = 0;
		for (int i = from; i < from + length; i += 2) {
			int sample = sample(sound, i);
			// The ±2000 band ignores noise near zero; the first crossing only sets the sign.
			if (sample > 2000 && sign <= 0 || sample < -2000 && sign >= 0) {
				crossings += sign == 0 ? 0 : 1;
				sign = sample > 0 ? 1 : -1;
			}
		}
		// Two crossings a cycle, over length / 32000 seconds at 2 bytes a sample.
		return crossings / 2.0 / (length / 32000.0);
	}

	// the root mean square of the samples in bytes [from, from + length) of the raw sound
	static double level(byte[] sound, int from, int length) {
		double sum = 0;
		for (int i = from; i < from + length; i += 2)
			sum += Math.pow(sample(sound, i), 2);
		// length / 2 samples.
		return Math.sqrt(sum / (length / 2));
	}

	// the 16-bit little-endian sample at byte i
	private static int sample(byte[] sound, int i) {
		return (short) ((sound[i] & 0xff) | (sound[i + 1] << 8));
	}
}
