/*
 * Copies an input stream into a Flags sink in 300-byte chunks on its own thread, then marks the
 * sink EOF. It stops at end of stream, on aborted(), or after 1980 × AppletParams.counter bytes.
 * While showSlider is set, it moves position by each chunk's share of sliderWidth over voiceBytes
 * and reports the position once it has grown by at least one. stopped(true) pauses copying by
 * polling every 10 ms.
 */
import java.io.InputStream;

class StreamWriterThread extends Thread {

	private InputStream input;
	private final int chunkSize;
	private double position;
	private volatile boolean stopFlag;
	private volatile boolean abortFlag;
	private int maxBytes;

	Flags sink;
	private final AudioStreamer owner;

	public StreamWriterThread(AudioStreamer context, String name,
			AudioStreamer parent, InputStream audioInputStream, Flags sink) {
		super(name);
		owner = context;
		chunkSize = 300;
		position = 0;
		input = audioInputStream;
		this.sink = sink;
		stopFlag = false;
		abortFlag = false;
		maxBytes = 1980 * AppletParams.counter;
	}

	public void run() {

		
		byte buffer[] = new byte[chunkSize];
		double nowSec = position;
		try {
			int read = 0;
			int readAll;

			// Keeps reading until the chunk is full or the stream ends, since read may return
			// fewer bytes than asked.
			while (read < chunkSize) {
				int count = input.read(buffer, read, chunkSize - read);
				if (count == -1)
					break;
				read += count;
			}
			readAll = read;

			while (read > 0) {
				if (abortFlag)
					break;
				if (owner.player.settings.showSlider) {
					position += ((double) (read)
							* owner.player.sliderWidth / owner.player.voiceBytes);
					double delta = position - nowSec;

					if (delta >= 1) {
						owner.player.updateStreamPosition(Math.round((float) position));

						nowSec = position;
					}
				}

				// wait while stopped, unless aborted
				while (stopFlag && !abortFlag) {
					try {
						Thread.sleep(10L);
					} catch (InterruptedException e) {
					}
				}
				if (read != -1) {
					sink.write(buffer, read);
				}

				read = 0;

				while (read < chunkSize) {
					int count = input.read(buffer, read, chunkSize - read);
					if (count == -1)
						break;
					read += count;
					// Caps output at maxBytes. For example, with maxBytes 1980 and readAll 1800,
					// once 180 more bytes arrive only those 180 are written, and read = -1 ends
					// both loops.
					if (read + readAll >= maxBytes) {
						sink.write(buffer, maxBytes - readAll);
						position += ((double) (maxBytes - readAll)
								* owner.player.sliderWidth / owner.player.voiceBytes);
						owner.player.updateStreamPosition((int) position);

						count = read = -1;
					}

					while (stopFlag && !abortFlag) {
						try {
							Thread.sleep(10L);
						} catch (InterruptedException e) {
						}

					}
					if (count == -1)
						break;
				}
				readAll += read;

			}
		} catch (Exception ex) {
		}
		finally {
			sink.setEOF();
		}

	}

	public void stopped(boolean s) {
		stopFlag = s;
	}

	public void aborted() {
		abortFlag = true;
	}

	static double getPosition(StreamWriterThread writer){
		return writer.position;
	}
}
