import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

// Test helper: serves one voice file over HTTP on this machine, about five times as fast as it plays,
// in pieces of 100 bytes: shorter than the applet's reads of 300
class SlowServer extends Thread implements Closeable {

	/**
	 * Port 0 picks a free port; only this machine can connect.
	 */
	private final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
	private final byte[] voice;

	SlowServer(File file) throws IOException {
		voice = Files.readAllBytes(file.toPath());
		setDaemon(true);
		start();
	}

	String address() {
		return "http://localhost:" + server.getLocalPort() + "/voice";
	}

	public void run() {
		// One client at a time, and each request gets the whole file again.
		while (!server.isClosed()) {
			try (Socket client = server.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
				// Skips the request headers up to the blank line; the path is ignored.
				while (!request.readLine().isEmpty())
					;
				OutputStream out = client.getOutputStream();
				// HTTP/1.0 with a length: the body ends when the connection closes.
				out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + voice.length + "\r\n\r\n").getBytes());
				for (int i = 0; i < voice.length; i += 100) {
					out.write(voice, i, Math.min(100, voice.length - i));
					out.flush();
					// 100 bytes every 10 ms is about 10 kB/s, against 1980 bytes a second of
					// voice.
					Thread.sleep(10);
				}
			} catch (IOException | InterruptedException e) {
				// closed, or the client went away
			}
		}
	}

	public void close() throws IOException {
		// Closing the socket makes accept throw, which ends run.
		server.close();
	}
}
