import java.io.IOException;

abstract class StreamThread extends Thread {

	AudioStreamer streamer;
	Flags inputStream;	// downloaded voice data
	Flags outputStream;	// decoded sound
	Decoder decoder;
	byte[] inputBuffer;
	volatile boolean abortRequested;

	public StreamThread(String name, AudioStreamer streamer, Flags readBuffer, Flags writeBuffer) {
		super(name);
		this.streamer = streamer;
		inputStream = readBuffer;
		outputStream = writeBuffer;
	}

	// also wakes the thread where it waits on a buffer, so that it takes no more from it
	public void aborted() {
		abortRequested = true;
		interrupt();
	}

	// the download buffer stays open: the next play reads it again
	public void closeStreams() {
		try {
			// Only the sound ring is closed; a thread blocked on it gets -1 from read or
			// IOException from write.
			outputStream.close();
		} catch (IOException e) {
		}
	}
}
