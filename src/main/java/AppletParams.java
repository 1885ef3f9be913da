/*
 * Reads the applet's parameters into player settings and shares several of them with the rest of
 * the program through static fields. When the first parameter names a license file, the file is
 * read from the code base and checked against the page's host and the date, which sets the time
 * limit and whether a banner is allowed. Other parameters then set the source, autostart, display
 * mode, colours and which parts of the display are shown. setHTMLParameters must be called after
 * construction, and a failed license check returns early, so every later setting keeps its field
 * default.
 */
import java.awt.Color;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

class AppletParams {

	/**
	 * Each constructor call overwrites this static field, so all instances use the most recently
	 * passed player.
	 */
	static VPlayer applet;

	static final boolean debug = false;
	
	boolean expired;
	boolean noServerHost;

	boolean hostFailed;

	boolean expiredDate;

	boolean bannerFlag;

	static boolean useDefaultLimit;

	static int defaultTimeLimit = 20;
	static int counter = 0;
	static int loopCount;
	
	/**
	 * Stays null when no license parameter is given or the license file could not be parsed.
	 */
	static LicenseInfo license;

	int timeLimit;

	
	int bannerAllow;


	/**
	 * Cleared only when a valid background colour is parsed; getColorParam then falls back to
	 * colours derived from the background instead of these field defaults.
	 */
	private boolean useDefaultColors = true;
	Color backgroundColor = new ThemeColor(Color.lightGray);
	Color shadowColor = new ThemeColor(215, 215, 215);
	Color textColor = new ThemeColor(Color.black);
	Color highlightColor = new ThemeColor(Color.gray);
	Color accentColor = new ThemeColor(Color.blue);
	Color borderColor = new ThemeColor(90, 90, 90);

	boolean showSlider = true;
	boolean showTitleBar = true;

	boolean showControls = true;
	boolean showToolbar = true;
	boolean showStatus = true;
	boolean showFooter = true;
	boolean bannerRequested = false;

	static final int modeOne = 1;
	static final int modeTwo = 2;


	static final int modeThree = 3;

	int displayMode;
	static boolean autoStart = false;

	static boolean loopPlayback;

	static String paramValue;

	static String paramName;

	private static final String paramKey = "";

	String connectingText = decodeString("");

	String playingText = decodeString("");

	String bufferingText = decodeString("");

	String paramLink = decodeString("");

	String pausedText = decodeString("");

	String stoppedText = decodeString("");

	String paramImage = decodeString("");

	String paramNote = "";

	static String paramFont = decodeString("");

	static String expiredDateMessage = decodeString("");

	static String noSourceMessage = decodeString("");

	static String paramFooter = decodeString("");

	static String paramHeader = decodeString("");

	static String paramTooltip = decodeString("");

    static String paramAlign = decodeString("");

	static String hostFailedMessage = decodeString("");


	static String expiredMessage = decodeString("");


	static String paramBase;
	static String paramSource;
	static String paramFile;
	static int paramCount;

	static boolean logEnabled = true;

	static boolean verbose = false;
	
	static double paramRatio;


	AppletParams(VPlayer player) {
		this.applet = player;
	}

	public void setHTMLParameters() {
		
	try{	
		
		// A null value, or one matching the first text, skips the license fetch and selects
		// defaultTimeLimit, which is 20 unless changed.
		String timeParam = applet.getParameter(decodeString(""));

		if (timeParam == null || timeParam.equalsIgnoreCase(decodeString(""))) {
			useDefaultLimit = true;
		} else {
			paramName = timeParam;
			// The parameter is appended to the code base, so it is read as a path relative to
			// where the applet was loaded from.
			paramValue = applet.getCodeBase() + paramName;

			try {
				
				// Check the host referred to by the document
				URL documentURL = applet.getDocumentBase();
				String documentHost = documentURL.getHost();
				System.out.println(decodeString("") + paramName
						+ decodeString("") + documentHost);
				
				URL url = new URL(paramValue);
				DataInputStream dIS = new DataInputStream(url.openStream());
				try {
					
					license = new LicenseInfo(decodeString(""), dIS, true);
				} catch (Exception e) {
					expired = true;
					System.out.println(decodeString(""));
					return;
				} finally {
					dIS.close();
					dIS = null;
				}

				// Host is checked before date; each failure sets its own flag and returns, so
				// timeLimit stays 0 and no further parameters are read.
				if (!license.checkURL(documentHost)) {
					expired = true;
					System.out.println(decodeString(""));
					return;
				}

				if (!license.checkDate()) {
					expiredDate = true;
					System.out.println(decodeString(""));
					return;
				}

				timeLimit = license.getTimeLimit();
				
				bannerAllow = license.checkBannerAllow();

				// A banner is requested only when checkBannerAllow returns exactly 1.
				bannerRequested = bannerAllow == 1;

			} catch (MalformedURLException e) {
				System.out.println(decodeString("") +e);
				hostFailed = true;
				return;
			} catch (IOException e) {
				System.out.println(decodeString("") + e);
				hostFailed = true;
				return;

			} catch (Exception e) {
				System.out.println(decodeString("") + e);
				return;
			}
		}

		if (useDefaultLimit)
			timeLimit = defaultTimeLimit;
		
        paramSource = applet.getParameter(decodeString(""));
		
        paramFile = applet.getParameter(decodeString(""));

        paramBase = applet.getParameter(decodeString(""));


		// Without a source, a missing base parameter marks noServerHost; which parameter supplies
		// the autostart value depends on whether a source was given.
		if (paramSource == null) {
			if (paramBase == null) {
				noServerHost = true;

			}

			timeParam = applet.getParameter(decodeString(""));
		
		} else {
			timeParam = applet.getParameter(decodeString(""));
		}

		if (timeParam == null) {
			autoStart = false;

		} else if (timeParam.equalsIgnoreCase(decodeString(""))) {
			autoStart = true;

		} else {
			autoStart = false;

		}

		timeParam = applet.getParameter(decodeString(""));

		// With no mode parameter the mode is modeTwo; an unmatched value leaves displayMode
		// unchanged, which is 0 on a fresh instance.
		if (timeParam == null) {
			
			displayMode = modeTwo;

		} else {
			if (timeParam.equalsIgnoreCase(decodeString(""))) {
			
				displayMode = modeOne;

				// This border colour survives the later getColorParam call when no border
				// parameter is given and default colours are still in use.
				borderColor = new ThemeColor(98, 121, 157);

			}
			if (timeParam.equalsIgnoreCase(decodeString(""))) {
			
				displayMode = modeTwo;

			}
		}

		timeParam = applet.getParameter(decodeString(""));

		if (timeParam != null) {
			Color color = parseColor(timeParam);

			if(color != null) {

				backgroundColor = color;

				useDefaultColors = false;

			}
		}

		// For example, with no shadow parameter and no custom background this keeps 215,215,215;
		// after a valid background it becomes that background brightened.
		shadowColor = getColorParam(decodeString(""), backgroundColor.brighter(), shadowColor);

		// On a dark custom background, text defaults to white so it stays readable.
		textColor = getColorParam(decodeString(""), 
				((ThemeColor) backgroundColor).isDark() ? new ThemeColor(255, 255, 255) : textColor, textColor);

		highlightColor = getColorParam(decodeString(""),
				(((ThemeColor) backgroundColor).isDark() ? backgroundColor.brighter() : backgroundColor.darker()), highlightColor);
		borderColor = getColorParam(decodeString(""),
				(((ThemeColor) backgroundColor).isDark() ? backgroundColor.brighter() : backgroundColor.darker().darker()), borderColor);

		if (!useDefaultColors)
			accentColor = ((ThemeColor) backgroundColor).inverse();
		
		applet.debug = getBooleanParam(decodeString(""),
				applet.debug);

		loopPlayback = getBooleanParam(decodeString(""), false);

		showSlider = getBooleanParam(decodeString(""), true);

		showTitleBar = getBooleanParam(decodeString(""), true);

		// The footer parameter is read only when the license allowed a banner; otherwise
		// showFooter stays true.
		if (bannerRequested)
		showFooter = getBooleanParam(decodeString(""), true);
		System.out.println(decodeString("")+showFooter);

		showControls = getBooleanParam(decodeString(""), true);

		showToolbar = getBooleanParam(decodeString(""), true);

		showStatus = getBooleanParam(decodeString(""), true);

	} catch (Throwable localThrowable)  
	{
	// rethrow never returns normally; the throw keeps the compiler satisfied while the original
	// Throwable, checked or not, propagates unchanged.
	throw rethrow(localThrowable);

	}
		
	}

	/**
	 * Returns the parsed parameter; when it is absent or unparsable, returns defaultColor while
	 * default colours apply, else altColor.
	 */
	private Color getColorParam(String name, Color altColor, Color defaultColor) {
		Color color = null;

		String colorParam = applet.getParameter(name);
		
		if (colorParam == null)

		return (useDefaultColors ? defaultColor : altColor);

		color = parseColor(colorParam);

		if (color == null) {

		return (useDefaultColors ? defaultColor : altColor);

		}
		return color;

		}

		/**
		 * Matching is case-insensitive against two texts; any other value, like a missing one,
		 * yields defaultValue.
		 */
		private boolean getBooleanParam(String name, boolean defaultValue) {
		String booleanParam = applet.getParameter(name);

		if (booleanParam == null) {
			return defaultValue;

		} else if (booleanParam.equalsIgnoreCase(decodeString(""))) {
			return true;

		} else if (booleanParam.equalsIgnoreCase(decodeString(""))) {
			return false;

		} else {
			return defaultValue;

		}
	}

	/**
	 * The remaining text is parsed as a base-16 integer and passed to ThemeColor; for example
	 * "0000FF" gives 255. Any NumberFormatException is swallowed and null returned.
	 */
	private static Color parseColor(String colorParam) {
		try {
			if (colorParam.startsWith(""))
				colorParam = colorParam.substring(1);

			return (new ThemeColor(Integer.valueOf(colorParam, 16).intValue()));

		}
		catch (NumberFormatException e) {
		}

		return null;

	}

	// XOR each character with a repeating five-value key
	private static String decodeString(String encoded) {
		char[] ch = encoded.toCharArray();
		int length = ch.length;
		int i = 0;
		// checkEnd makes the end-of-string test run before each character; empty input returns at
		// the first test, and for length 1 the first test is skipped because index 0 always
		// exists.
		int checkEnd = 1;

		if (length == 1)
		checkEnd = 0;
		while (true) {
		if (checkEnd != 0) {
		if (i >= length)
		return new String(ch);
		checkEnd = 0;

		continue;
		}
	
		ch[i] = (char) (ch[i] ^ (char) (i % 5 == 0 ? 30
		: i % 5 == 1 ? 15 : i % 5 == 2 ? 115 : i % 5 == 3 ? 59 : 78));
		i++;
		if (length != 0)

		checkEnd = 1;
		}

		}

		/**
		 * The unchecked cast to T lets a checked Throwable escape without a throws clause naming
		 * it.
		 */
		private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable) throws T {
		throw ((T) paramThrowable);

		}

	}
