/*
 * Drives Flags from two threads: a read or write runs on a pool thread while the test thread
 * writes, reads, pauses or closes, and short sleeps let that thread reach its wait before the test
 * checks that it is still blocked. Covers the download kind (1), which keeps every byte so that it
 * can be read again from any point, and the ring kind (0), which wraps and makes its writer wait
 * for room.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class FlagsTest {

	private final ExecutorService other = Executors.newCachedThreadPool();

	@After
	public void stop() {
		other.shutdownNow();
	}

	private static byte[] bytes(int from, int count) {
		byte[] bytes = new byte[count];
		for (int i = 0; i < count; i++)
			bytes[i] = (byte) (from + i);
		return bytes;
	}

	/**
	 * The streamer is null, so setEOF must not reach endOfVoice here; with kind 1 the end test is
	 * always false.
	 */
	private static Flags flags(int kind, int size) {
		Flags flags = new Flags(null, kind, size);
		flags.reset();
		return flags;
	}

	private Future<Integer> read(Flags flags, byte[] into) throws InterruptedException {
		Future<Integer> read = other.submit(() -> flags.read(into, 0, into.length));
		Thread.sleep(100);
		return read;
	}

	@Test
	public void readsWaitForAWholeFrameOrTheEnd() throws Exception {
		Flags download = flags(1, 100);
		download.write(bytes(0, 20), 20);
		byte[] frame = new byte[30];
		Future<Integer> read = read(download, frame);
		// Only 20 of the 30 bytes are there and no end is set, so the read keeps waiting.
		assertFalse(read.isDone());
		download.write(bytes(20, 20), 20);
		assertEquals(30, (int) read.get(1, TimeUnit.SECONDS));
		assertArrayEquals(bytes(0, 30), frame);

		download.setEOF();
		// Once eof is set a read takes what is left, 10 bytes, and when nothing is left it returns
		// -1.
		assertEquals(10, download.read(frame, 0, 30));
		assertEquals(-1, download.read(frame, 0, 30));
	}

	@Test
	public void theRingWrapsAndItsWriterWaitsForRoom() throws Exception {
		Flags sound = flags(0, 8);
		byte[] six = new byte[6];
		sound.write(bytes(0, 6), 6);
		sound.read(six, 0, 6);
		// After 6 bytes in and 6 out, both indexes sit at 6 in the ring of 8; the writer puts in 8
		// bytes, wrapping past index 7 to 0, then waits with full at 8.
		Future<Integer> write = other.submit(() -> sound.write(bytes(6, 12), 12));
		Thread.sleep(100);
		assertFalse(write.isDone());
		assertEquals(8, sound.full);

		assertEquals(6, sound.read(six, 0, 6));
		assertArrayEquals(bytes(6, 6), six);
		// Each read of 6 frees room, so the writer finishes all 12 and returns that count.
		assertEquals(12, (int) write.get(1, TimeUnit.SECONDS));
		assertEquals(6, sound.read(six, 0, 6));
		assertArrayEquals(bytes(12, 6), six);
	}

	@Test
	public void theDownloadIsReadAgainFromAnyPoint() throws Exception {
		Flags download = flags(1, 100);
		download.write(bytes(0, 50), 50);
		byte[] ten = new byte[10];
		assertEquals(30, download.skip_bytes(30));
		download.read(ten, 0, 10);
		assertArrayEquals(bytes(30, 10), ten);
		// A skip is capped at what was written: 80 becomes 50, which leaves full at 0.
		assertEquals(50, download.skip_bytes(80));
		download.restart();
		download.read(ten, 0, 10);
		assertArrayEquals(bytes(0, 10), ten);
	}

	@Test
	public void pausedHoldsBothSidesAndCloseReleasesThem() throws Exception {
		Flags sound = flags(0, 100);
		sound.write(bytes(0, 40), 40);
		// While paused, even 40 waiting bytes don't satisfy the reader, and the writer adds none,
		// so full stays at 40.
		sound.paused = true;
		Future<Integer> read = read(sound, new byte[30]);
		Future<Integer> write = other.submit(() -> sound.write(bytes(0, 10), 10));
		Thread.sleep(100);
		assertFalse(read.isDone());
		assertEquals(40, sound.full);
		sound.paused = false;
		assertEquals(30, (int) read.get(1, TimeUnit.SECONDS));
		assertEquals(10, (int) write.get(1, TimeUnit.SECONDS));

		read = read(sound, new byte[30]);
		// Close wakes the waiting reader, which returns -1, and makes any later write throw
		// IOException.
		sound.close();
		assertEquals(-1, (int) read.get(1, TimeUnit.SECONDS));
		try {
			sound.write(bytes(0, 1), 1);
			fail();
		} catch (IOException e) {
			// closed
		}
	}
}
