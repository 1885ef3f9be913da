import java.io.IOException;

// The byte pipe between the threads: kind 1 keeps the whole download, kind 0 is a ring of decoded sound
class Flags {

	private AudioStreamer streamer;
	private int kind;
	private byte[] data;
	private int readIndex, writeIndex;
	private boolean closed;

	volatile int full;	// bytes written and not yet read
	volatile boolean eof;	// nothing more will be written
	volatile boolean paused;

	public Flags(AudioStreamer streamer, int kind, int size) {
		this.streamer = streamer;
		this.kind = kind;
		data = new byte[size];
	}

	public synchronized void reset() {
		readIndex = writeIndex = full = 0;
		eof = false;
	}

	private int next(int index) {
		// The download never wraps, so every byte written stays in place for skip_bytes; only the
		// sound ring reuses its bytes.
		return kind == 1 ? index + 1 : (index + 1) % data.length;
	}

	public synchronized int write(byte[] b, int len) throws IOException, InterruptedException {
		for (int i = 0; i < len; i++) {
			// The download is full once writeIndex reaches its end, even after reads; the ring is
			// full when full equals its size. The 10 ms waits pick up paused, which is set without
			// a notify.
			while (!closed && (paused || (kind == 1 ? writeIndex : full) == data.length)) {
				notifyAll();
				wait(10);
			}
			if (closed)
				throw new IOException("closed");
			data[writeIndex] = b[i];
			writeIndex = next(writeIndex);
			full++;
		}
		notifyAll();
		return len;
	}

	public synchronized int read(byte[] b, int off, int len) throws InterruptedException {
		// A reader waits for all len bytes, so it gets whole frames; once eof is set it gets what
		// is left, then -1.
		while (!closed && (paused || (full < len && !eof)))
			wait(10);
		if (closed || full == 0)
			return -1;
		int count = Math.min(len, full);
		for (int i = 0; i < count; i++) {
			b[off + i] = data[readIndex];
			readIndex = next(readIndex);
		}
		full -= count;
		notifyAll();
		return count;
	}

	// moves the read position of the download to byte n, not past what has been written
	public synchronized long skip_bytes(long n) {
		// A position past the written end stops at it: 80 with 50 bytes written gives 50.
		readIndex = (int) Math.min(n, writeIndex);
		full = writeIndex - readIndex;
		return readIndex;
	}

	public void restart() {
		skip_bytes(0);
	}

	// the end of the sound buffer, once the player has read all of it, is the end of the voice
	public void setEOF() {
		boolean end;
		synchronized (this) {
			// Only a call made after eof is already set, with the ring drained, ends the voice;
			// the first call just marks eof.
			end = kind == 0 && eof && full == 0 && !closed;
			eof = true;
			notifyAll();
		}
		// Called after leaving the monitor, so endOfVoice runs without this buffer's lock.
		if (end)
			streamer.endOfVoice();
	}

	public synchronized void close() throws IOException {
		closed = true;
		notifyAll();
	}
}
