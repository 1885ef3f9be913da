/*
 * Plays 16 kHz, 16-bit mono, little-endian PCM from a Flags source on its own thread. It writes
 * 480-byte chunks to a SourceDataLine until the source runs dry or aborted() is called. Each chunk
 * advances the shared player's elapsed time and timer fields. Unless the context is waiting, it
 * also reports the play position about once per second. On exit the line is drained unless
 * aborted, then closed, and the source is marked EOF.
 */
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

class AudioPlayerThread extends Thread {

	private final boolean disabled = false;
	Flags input;
	AudioStreamer context;
	private AudioFormat format;

	/**
	 * At 2 bytes per frame and 16000 frames per second, 480 bytes is 240 frames, or 15 ms of audio
	 * per chunk.
	 */
	private final int chunkSize = 480;
	private DataLine.Info lineInfo = null;
	private SourceDataLine sourceLine = null;
	private byte[] buffer;
	private int bufferBytes = 4096;
	private volatile boolean abortFlag = false;
	private int voiceGain;
	static Class lineClass = SourceDataLine.class;

	public AudioPlayerThread(String name, AudioStreamer playerContext,
			Flags audioInputStream) {
		super(name);

		context = playerContext;
		voiceGain = playerContext.player.getVolume();
		this.input = audioInputStream;
		format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 16000.0f, 16, 1, 2, 16000.0f, false);
	}

	public void aborted() {
		abortFlag = true;
	}

	public void closeInputStream() {
		try {
			if (input != null) {
				input.close();
				input = null;
			}
		} catch (Exception e) {
		}
	}

	public void run() {

		double divideTime = context.startPosition;

		int counter = 0;
		buffer = new byte[chunkSize];
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		try {
			counter = input.read(buffer, 0, chunkSize);

			// lineClass starts as SourceDataLine.class, so the classForName lookup only runs if
			// the static field has been cleared.
			lineInfo = new DataLine.Info(lineClass == null
					? (lineClass = classForName(decode("")))
					: lineClass, format);
			if (!AudioSystem.isLineSupported(lineInfo)) {
				return;
			}

			sourceLine = (SourceDataLine) AudioSystem.getLine(lineInfo);
			sourceLine.open(format, bufferBytes);
			sourceLine.start();

			try {
				FloatControl volume = (FloatControl) sourceLine
						.getControl(FloatControl.Type.MASTER_GAIN);
				// A stored gain of 0 falls back to 6.0. MASTER_GAIN values are decibels and must
				// lie within the control's range.
				if (voiceGain != 0) {
					volume.setValue(voiceGain);
				} else {
					volume.setValue(6.0f);
				}
			} catch (Exception ex) {
				System.out.println(decode(""));
				ex.printStackTrace();
			}

			double nextSecond = divideTime;
			int nowSec = context.player.seconds;
			while (counter > 0) {

				divideTime += context.player.totalSeconds;

				context.player.elapsed += AudioStreamer.FRAME_SECONDS;
				int hour = (int) context.player.elapsed / 3600;
				int minutes = (int) (context.player.elapsed / 60d) % 60;
				int sec = ((int) (context.player.elapsed)) % 60;

				context.player.seconds = sec;
				context.player.minutes = minutes;
				context.player.hours = hour;

				// advance the displayed timer by one second when the second changed
				int x = context.player.seconds - nowSec;
				// x is the absolute change in seconds. When the counter wraps, for example nowSec
				// 59 and seconds 0, the second branch gives 59, so the timer still fires and
				// nowSec wraps to 0.
				if (x < 1) {
					x = (nowSec - context.player.seconds);
				}
				if (x >= 1) {
					context.player.setTimer(context.player.hours,
							context.player.minutes,
							context.player.seconds,
							context.player.trackHours,
							context.player.trackMinutes,
							context.player.trackSeconds);
					nowSec++;
					if (nowSec > 59) {
						nowSec = 0;
					}
				}

				if (abortFlag) {
					break;
				}
				counter -= sourceLine.write(buffer, 0, counter);

				if (!context.waiting) {
					// nextSecond rises by at most one per chunk, so if divideTime runs ahead the
					// reports catch up one chunk at a time.
					double delta = divideTime - nextSecond;

					if (delta >= 0.9999) {
						context.player.updatePlayPosition(Math.round((float) divideTime));

						nextSecond++;
					}
				}

				counter = input.read(buffer, 0, chunkSize);

			}

		} catch (Exception ex) {
		} finally {
			if (sourceLine != null) {
				// Draining only on a normal end lets an abort stop playback without waiting for
				// queued audio.
				if (!abortFlag) {
					sourceLine.drain();
				}
				sourceLine.stop();
				sourceLine.close();
				sourceLine = null;
				abortFlag = false;
			}

			if (input != null) {
				input.setEOF();
			}
		}
	}

	/**
	 * Needs run() to have opened sourceLine; before that, or after playback ends, it is null.
	 */
	public void setVoiceGain(int v) {
		voiceGain = v;

		FloatControl volume = (FloatControl) sourceLine
				.getControl(FloatControl.Type.MASTER_GAIN);
		volume.setValue(v);
	}

	public int getVoiceGain() {
		return voiceGain;
	}

	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * XORs each character with a key picked by its index modulo 5, cycling through five keys.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		int i = 0;
		while (i < length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 79;
				break;
			case 1:
				key = 78;
				break;
			case 2:
				key = 79;
				break;
			case 3:
				key = 121;
				break;
			default:
				key = 60;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars);
	}

}
