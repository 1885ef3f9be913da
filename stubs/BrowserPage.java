// Stand-in for the browser and the page that holds the applet: its AppletStub, AppletContext and
// script window. Command line: the voice file's address (the page's script variable), then the
// page parameters as NAME=VALUE; width and height, as an applet tag has them, size the applet (300 x 60
// without them).
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import netscape.javascript.JSObject;

public class BrowserPage extends JSObject implements AppletStub, AppletContext {

	final VPlayer applet = new VPlayer();
	final Frame frame = new Frame();
	private final String address;
	private final Map<String, String> parameters = new HashMap<>();

	public BrowserPage(String address, String... parameters) {
		this.address = address;
		for (String parameter : parameters) {
			int equals = parameter.indexOf('=');
			this.parameters.put(parameter.substring(0, equals), parameter.substring(equals + 1));
		}
		applet.setStub(this);
		applet.setPreferredSize(new Dimension(Integer.parseInt(this.parameters.getOrDefault("width", "300")),
				Integer.parseInt(this.parameters.getOrDefault("height", "60"))));
		frame.add(applet);
		frame.pack();
		applet.init();
		applet.start();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				frame.dispose();
			}
		});
		frame.setVisible(true);
	}

	public static void main(String[] args) {
		new BrowserPage(args[0], Arrays.copyOfRange(args, 1, args.length)).frame.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				System.exit(0);
			}
		});
	}

	// the script window

	public Object eval(String script) {
		// Prints the script and returns null instead of running it in a page, as a browser would.
		System.out.println("eval: " + script);
		return null;
	}

	public Object getMember(String name) {
		// Gives the voice address whatever name is asked for; a real browser window returns the
		// named member.
		return address;
	}

	// AppletStub

	public boolean isActive() {
		return frame.isDisplayable();
	}

	public URL getDocumentBase() {
		return url(new File("page.html"));
	}

	public URL getCodeBase() {
		return url(new File("").getAbsoluteFile());
	}

	private static URL url(File file) {
		try {
			return file.toURI().toURL();
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	/**
	 * Ignores the requested size, so the frame keeps its packed size.
	 */
	public void appletResize(int width, int height) {
	}

	// AppletContext

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return null;
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	public void showDocument(URL url) {
		showDocument(url, null);
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument: " + url + " " + target);
	}

	public void showStatus(String status) {
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}
}
