import java.applet.Applet;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class VPlayer extends Applet implements Runnable, MouseListener, MouseMotionListener {

		// verbose output
		boolean debug = false;

		// background thread of the applet
		volatile Thread playThread = null;

		// window interface
		JSObject window;

		// la reproductora
		AudioStreamer playback = null;

		// parameters from web page
		AppletParams settings;

		// applet display size and layout info
		int width, height;
		int thresholdWidth;
		int thresholdHeight;
		float scale;
		private int buttonWidth, buttonHeight; // width & height of the buttons
		private int playX; // x position of play button
		private int[] polyX = new int[3]; // x points of triangle
		private int[] polyY = new int[3]; // y points of triangle
		private Polygon playIcon; // triangle object (play icon)
		private int pauseX; // x position of pause button
		private Rectangle pauseIcon; // pause icon
		private Rectangle pauseGap; // gap inside the pause icon
		private int stopX; // x position of stop button
		private Rectangle stopIcon; // stop icon
		private int buttonY; // y position of buttons (same for all)
		private Rectangle sliderRect, barRect; // slider bounds
		private Rectangle titleRect, footerRect; // titlebar footer bounds
		private Rectangle titleInner; // titlebar bounds
		private Font font; // titlebar and footer text font
		private boolean playPressed, pausePressed, stopPressed; // is button pressed
		private boolean starting; // are we getting ready to play?
		private boolean pauseHighlight; // is pause button highlighted?
		private boolean footerEnabled;
		private boolean playHover, pauseHover, stopHover; // is mouse over control button

		// applet states
		public boolean vPlay, vPause, vStop; // view play, pause, stop
		public boolean play, pause, stop; // playback on, paused, stopped
		public boolean sliderDragged; // has user moved the slider

		// elements of the slider
		SliderControl slider = null;
		int sliderX, sliderY, sliderHeight, sliderWidth;
		int position;
		int sliderEnd;

		// link opened when the footer text is clicked
		private URL url = null;
		private Rectangle authorRect;
		boolean linkHover;

		// total playback time
		int trackTime;
		int duration;
		int voiceBytes; // bytes of voice data to play
		int trackMinutes, trackSeconds, trackHours;
		int minutes = 0;
		int seconds = 0;
		int hours = 0;
		double elapsed = 0;
		double totalSeconds;
		double totalLength;

		// other values
		private int volumeLevel = 0;
		boolean playing;
		boolean hidden = false;
		boolean showStatusText = true;
		String statusText = ""; // displayed playback state
		String infoText = ""; // elapsed time/track time
		String footerText = VPlayer.unscramble(""); // footer text

		// resources used in this applet
		private Image backBuffer; // display is managed off-screen
		public Graphics gOffScreenGraphics;
		public static int counter;


		// CONSTRUCTOR
		public VPlayer() {

			playThread = null;
			playback = null;
			slider = null;

			// verbose output
			if (debug) {
				System.out.println(VPlayer.unscramble(""));
			}

		} // end constructor


		/**
		 * Called at startup. Reads the applet parameters and lays out the player.
		 * 
		 * @see AppletParams
		 */
		public void init() {

			if (debug) {
				System.out.println(VPlayer.unscramble(""));
			}

			// get the browser interface for js scripting
			try {
				window = JSObject.getWindow(this);
			}
			catch (JSException jsex) {
				jsex.printStackTrace();
				if (debug) {
					System.out.println(VPlayer.unscramble(""));
				}

			}
			// put the parameters into an AppletParams object
			settings = new AppletParams(this);
			settings.setHTMLParameters();

			if (settings.expired) {
				report(AppletParams.expiredMessage);
				return;
			}

			if (settings.expiredDate) {
				report(AppletParams.expiredDateMessage);
				return;
			}

			if (settings.hostFailed) {
				settings.bannerFlag = true;
				report(AppletParams.hostFailedMessage);
			}

			if (settings.noServerHost) {
				Object member = window != null ? window.getMember(VPlayer.unscramble("")) : null;
				AppletParams.paramSource = member != null ? member.toString() : null;
				if (AppletParams.paramSource == null) {
					settings.bannerFlag = true;
					report(AppletParams.noSourceMessage);
					vPlay = false;
					play = false;
				}
			}

			if (!settings.bannerFlag) {
				vPlay = true;
			}

			// set the global dimension variables
			Dimension initialSize = getSize();
			width = initialSize.width;
			height = initialSize.height;

			// setup default size
			layoutPlayer();

			// too small to be shown: the player takes no mouse events
			if (hidden) {
				return;
			}

			// listen for mouse events
			addMouseListener(this);
			addMouseMotionListener(this);

		} // end initialize()


		/**
		 * Called each time the applet becomes visible on the page.
		 */
		public void start() {

			if (playThread == null) {
				playThread = new Thread(this);
				playThread.setName(VPlayer.unscramble(""));
				playThread.start();

				// if loop playback is enabled, start the applet in a playing state
				if (AppletParams.loopPlayback) {
					starting = true;
					startPlayback();
				}
			}

		}


		/**
		 * The browser calls this method when the page is about to be replaced. The audio playback is terminated.
		 */
		public void stop() {

			if (playThread != null) {
				if (playback != null) {
					if (play && pause) {
						playback.cancelPause();
					}
					play = false;
					pause = false;
					stop = true;

					// close file
					playback.stopped = true;
					playback.abortRequested = true;
					try {
						if (playback.readBuffer != null) {
							playback.readBuffer.close();
							playback.readBuffer = null;
						}
					}
					catch (IOException ex) {
						// ignored, the stream is being discarded
					}
					if (playback.readThread != null) {
						playback.readThread.aborted();
					}
					playback.readThread = null;
					playback.running = false;

					// disable reference
					playback = null;
				}

				// disable references to applet
				window = null;

				playThread = null;
			}
		}


		/**
		 * Called by browser when the applet is no longer appears on the page and is not going to be played again.
		 */
		public void destroy() {

			if (playThread != null) {
				playThread = null;
			}

		}


		/**
		 * Keeps the background thread alive.
		 */
		public void run() {

			boolean keepPlaying = true;

			while (keepPlaying) {
				try {
					Thread.sleep(10);
				}
				catch (Exception ex) {
					// keep sleeping
				}
				// stop() and destroy() let go of this thread
				keepPlaying = playThread == Thread.currentThread();
			}

		}


		/**
		 * Returns the applet name and description.
		 */
		public String getAppletInfo() {
			return VPlayer.unscramble("");
		}


		/**
		 * Describes the custom parameters defined in the applet.
		 */
		public String[][] getParameterInfo() {
			String[][] pinfo = { { VPlayer.unscramble(""), VPlayer.unscramble(""), VPlayer.unscramble("") },
					{ VPlayer.unscramble(""), VPlayer.unscramble(""), VPlayer.unscramble("") },
					{ VPlayer.unscramble(""), VPlayer.unscramble(""), VPlayer.unscramble("") } };

			return pinfo;
		}


		/**
		 * Evaluates a script call in the browser window.
		 */
		public void report(String javascript) {

			try {
				String urlx = VPlayer.unscramble("") + javascript + VPlayer.unscramble("");
				window.eval(urlx);
			}
			catch (Exception scex) {
				// browser connection not available
			}
		}


		/**
		 * This method uses the slider's position on the screen (in pixels) and the length of the stream to approximate the track position.
		 * 
		 * @see #setTimer
		 */
		void updateTime() {

			// calculate the elapsed time based on the slider position
			if (debug) {
				System.out.println(VPlayer.unscramble(""));
			}
			if (settings.showSlider) {
				position = slider.getPos();
				elapsed = (position - sliderX) * duration / sliderWidth * AudioStreamer.FRAME_SECONDS;
			}

			seconds = (int) elapsed % 60;
			minutes = (int) (elapsed / 60) % 60;
			hours = (int) elapsed / 3600;
			// display the elapsed time and track time
			setTimer(hours, minutes, seconds, trackHours, trackMinutes, trackSeconds);

		} // end updateTime()


		/**
		 * Displays the track length next to the elapsed time.
		 */
		public void setTimer(int hour, int min, int sec, int calHour, int calMin, int calSec) {

			// prefixes for values below 10
			String szHour = "";
			if (hour < 10) {
				szHour = "";
			}
			String szMin = "";
			if (min < 10) {
				szMin = "";
			}
			String szSec = "";
			if (sec < 10) {
				szSec = "";
			}
			String szcHour = "";
			if (calHour < 10) {
				szcHour = "";
			}
			String szcMin = "";
			if (calMin < 10) {
				szcMin = "";
			}
			String szcSec = "";
			if (calSec < 10) {
				szcSec = "";
			}

			// clamp the seconds to the track length
			if (min == calMin && sec > calSec) {
				sec = calSec;
			}

			String infoTextx;
			if (totalLength >= 3600.0) {
				// concatenate new time string
				infoTextx = szHour + hour + "" + szMin + min + "" + szSec + sec + VPlayer.unscramble("") + szcHour + calHour + "" + szcMin + calMin + "" + szcSec + calSec;
			}
			else {
				// concatenate new time string
				infoTextx = szMin + min + "" + szSec + sec + VPlayer.unscramble("") + szcMin + calMin + "" + szcSec + calSec;
			}
			// update the display
			setInfoText(infoTextx);
			repaint();

		} // end setTimer()


		/**
		 * Sets the position of the <B>knob</B> on the slider.
		 * 
		 * @param imgPos
		 *            the knob's position in pixels
		 */
		synchronized void setKnobPosition(int imgPos) {

			slider.moveKnob(imgPos);
			repaint(); // repaint to reflect change

		}


		/**
		 * Sets the position of the <B>indicator</B> on the slider.
		 * 
		 * @param amt
		 *            the indicator's position
		 */
		synchronized void setIndicatorPosition(int amt) {
			slider.moveIndicator(amt);
			repaint();

		}


		/**
		 * Moves the knob to the playing position, when the slider is shown.
		 */
		void updatePlayPosition(int imgPos) {
			if (slider != null) {
				setKnobPosition(imgPos);
			}
		}


		/**
		 * Moves the indicator to the downloaded position, when the slider is shown.
		 */
		void updateStreamPosition(int amt) {
			if (slider != null) {
				setIndicatorPosition(amt);
			}
		}


		/**
		 * Shows the connecting state and disables pause and stop.
		 */
		void showPlayingState() {

			// update status text
			setStatusText(settings.connectingText);

			playing = true;
			vPause = false;
			vStop = false;
			repaint();
		}


		/**
		 * Leaves the connecting state and enables pause and stop.
		 */
		void showStoppedState() {

			playing = false;
			vPause = true;
			vStop = true;
			repaint();
		}


		/**
		 * Resets the pause/play buttons so they are ready for the next click.
		 */
		void resetDisplay() {

			// play button off
			starting = false;
			play = false;
			vPlay = true;

			// pause/stop displayed as disabled
			vPause = false;
			vStop = false;
			gOffScreenGraphics.setColor(settings.backgroundColor);
			// remove highlight
			gOffScreenGraphics.fillRect(playX, buttonY, buttonWidth + 1, buttonHeight + 1);
			repaint();
		}


		/**
		 * Sets the overall volume level for all media files or streams.
		 */
		public void setVolume(int level) {
			volumeLevel = level;
			try {
				((AudioPlayerThread) playback.writeThread).setVoiceGain(level);
			}
			catch (Exception ex) {
				// no voice is playing now, or its line is not open
			}
		}


		/**
		 * Returns the current volume level.
		 */
		public int getVolume() {
			return volumeLevel;
		}


		// Creates the streamer, or stops it for a new position and restarts it there
		private synchronized void resumePlayback() {

			if (debug) {
				System.out.println(VPlayer.unscramble(""));
			}
			if (playback == null) {
				if (settings.showSlider) {
					position = slider.getPos();
				}
				showPlayingState();

				// start the stream from the new position
				try {
					playback = new AudioStreamer(this, position - sliderX, AppletParams.paramSource);
				}
				catch (Exception ex) {
					// streamer could not be created: ready to play again
					showStoppedState();
					resetDisplay();
				}
				return;
			}

			if (play && pause) {
				playback.cancelPause();
				pause = false;
			}

			if (!stop) {
				if (debug) {
					System.out.println(VPlayer.unscramble(""));
				}
				playback.stopped = true;
				playback.abortRequested = true;
				stop = true;
				return;
			}

			if (debug) {
				System.out.println(VPlayer.unscramble(""));
			}
			play = true;
			pause = false;
			stop = false;
			position = slider.getPos();
			playback.setStartPos(position - sliderX);

			playback.abortRequested = false;

			if (!playback.playing) {
				playback.started = false;
			}

		}

		private void startPlayback() {

			System.out.println(VPlayer.unscramble(""));

			// ensure we are not in a paused or stopped state
			play = true;
			pause = false;
			stop = false;

			// restart from the beginning if the knob is at the end of the slider
			if (settings.showSlider) {
				position = slider.getPos();
				if (position == sliderX + sliderWidth) {
					elapsed = 0;
					position = sliderX;
					slider.restorePos(position);
				}
			}

			if (playback == null) {

				setStatusText(settings.connectingText);
				repaint();

				if (AppletParams.paramSource == null) {
					try {
						window.eval(VPlayer.unscramble(""));
					}
					catch (Exception xse) {
						if (debug) {
							System.out.println(VPlayer.unscramble(""));
						}
						play = false;
						stop = true;
						return;
					}
				}

				if (debug) {
					System.out.println(VPlayer.unscramble("") + AppletParams.paramSource + VPlayer.unscramble("") + AppletParams.paramFile);
				}

				// create the streamer if this is the first time
				// it is being called during the current session
				showPlayingState();
				try {

					playback = new AudioStreamer(this, settings.showSlider ? (position - sliderX) : 0, AppletParams.paramSource);
				}
				catch (Exception ex) {
					showStoppedState();
					stopPlayback();
					resetDisplay();
					// ensure buttons are reverted
					play = false;
					pause = false;
					stop = true;
					playback = null;
					setStatusText("");
				}
			}
			else {

				playback.running = true;

				// if the stream exists, start the file read buffer up again
				if (playback.readThread != null) {

					// if the download thread is running, wake it up
					if (playback.readThread.isAlive()) {
						playback.readThread.stopped(false);
					}
					else {
						playback.readBuffer.restart();
					}
				}

				// to resume position or from beginning on restart
				if (settings.showSlider) {
					playback.setStartPos(position - sliderX);
				}
				else {
					playback.setStartPos(0);
				}

				// clear the stop request
				playback.stopped = false;
				playback.abortRequested = false;

				if (!playback.playing) {
					playback.started = false;
				}

				// enable pause and stop buttons
				vPause = true;
				vStop = true;

				repaint();
			}

			if (debug) {
				System.out.println(VPlayer.unscramble(""));
			}

		}


		/**
		 * Opens a new file or stream, stopping the current playback.
		 */
		public void OPEN(String fileName) {

			if (debug) {
				System.out.println(VPlayer.unscramble("") + fileName + VPlayer.unscramble("") + AppletParams.paramSource);
			}
			if (fileName == null) {
				return;
			}
			if (fileName.equals("")) {
				return;
			}
			if (AppletParams.paramFile != null && fileName.equals(AppletParams.paramFile) && !AppletParams.autoStart) {
				return;
			}
			if (AppletParams.paramBase != null) {
				AppletParams.paramSource = AppletParams.paramBase + fileName;
				AppletParams.paramFile = fileName;
				if (AppletParams.paramSource == null) {
					return;
				}
			}
			else {
				if (AppletParams.paramSource != null && AppletParams.paramSource.equals(fileName)) {
					return;
				}
				AppletParams.paramSource = fileName;
			}

			if (debug) {
				System.out.println(VPlayer.unscramble("") + AppletParams.paramSource);
			}

			if (playback != null) {
				stopPlayback();
				resetDisplay();
				try {
					if (playback.readBuffer != null) {
						playback.readBuffer.close();
						playback.readBuffer = null;
						if (debug) {
							System.out.println(VPlayer.unscramble(""));
						}
					}
				}
				catch (IOException ex) {
					// ignored, the stream is being discarded
				}
				if (playback.readThread != null) {
					playback.readThread.aborted();
				}
				playback.readThread = null;
				playback.running = false;
				playback = null;
			}
			repaint();
		}


		// pauses or resumes playback
		private void togglePause() {

			if (playback != null && !playing) {
				if (!pause) {
					pause = true;
					playback.setPause();
					setStatusText(settings.pausedText);
					System.out.println(VPlayer.unscramble(""));
				}
				else {
					pause = false;
					playback.cancelPause();
					setStatusText(settings.playingText);
					System.out.println(VPlayer.unscramble(""));
				}
			}
			repaint();
		}


		void stopPlayback() {

			if (playback != null) {

				if (!playing) {
					playback.waiting = true;

					// if paused release the pause condition and prepare to stop
					if (play && pause) {
						playback.cancelPause();
					}
					play = false; // toggle playback
					pause = false; // not paused
					stop = true; // but stopped
					elapsed = 0;

					// reset slider to start position
					if (settings.showSlider) {
						position = 0;
						setKnobPosition(position);
					}

					// reset the playback buttons so they are ready for the next click
					if (AppletParams.autoStart) {
						resetDisplay();
					}

					setTimer(0, 0, 0, trackHours, trackMinutes, trackSeconds);

					// set the play button as unavailable
					vPlay = false;
					playback.stopped = true;
					playback.abortRequested = true;

					if (playback.readThread.isAlive()) {
						playback.readThread.stopped(true);
					}

					setStatusText(settings.stoppedText);

					System.out.println(VPlayer.unscramble(""));

					repaint();

					AppletParams.loopCount = 0;
				}
			}

		} // end stopPlayback()


		boolean fileExists(String fileName) {

			File myFile = new File(fileName);
			if (myFile.exists()) {
				return true;
			}

			return false;
		}


		/*** Returns the size of the file. ***/
		long fileLength(String fileName) {

			File myFile = new File(fileName);

			return myFile.length();
		}


		/**
		 * Paints without clearing first; the display is double buffered.
		 */
		public void update(Graphics g) {

			paint(g);
		}


		/**
		 * Draws the play/stop/pause button controls, the title bar, the footer and the slider, unless the applet is hidden.
		 */
		public void paint(Graphics g) {

			if (hidden) {
				return;
			}
			drawButtons();
			if (settings.showTitleBar) {
				drawTitle();
			}
			if (settings.showFooter) {
				drawFooter();
			}
			if (settings.showSlider) {
				drawSlider();
			}
			g.drawImage(backBuffer, 0, 0, this);

		} // end paint()


		// get current status text string
		String getStatusText() {
			return statusText;
		}


		// set the status text and repaint
		void setStatusText(String s) {

			// only update status text when it changes
			if (!s.equals(getStatusText())) {
				statusText = s;
				repaint();
			}

		}


		// set the information text displayed in the title bar
		void setInfoText(String s) {
			infoText = s;
		}


		void setPlayable(boolean value) {

			vPlay = value;
			repaint();
		}


		/*** Draws the play/pause/stop button controls. ***/
		private void drawButtons() {

			if (playPressed) {
				// draws the pushed in border
				gOffScreenGraphics.setColor(settings.backgroundColor);
				gOffScreenGraphics.draw3DRect(playX, buttonY, buttonWidth, buttonHeight, false);
				if (playback == null) {
					setStatusText(settings.connectingText);
				}
			}

			if (pausePressed) {
				// draws the pushed in border
				gOffScreenGraphics.setColor(settings.backgroundColor);
				gOffScreenGraphics.draw3DRect(pauseX, buttonY, buttonWidth, buttonHeight, false);
			}

			if (stopPressed) {
				// draws the pushed in border
				gOffScreenGraphics.setColor(settings.backgroundColor);
				gOffScreenGraphics.draw3DRect(stopX, buttonY, buttonWidth, buttonHeight, false);
			}

			// play button shown as held down while starting
			if (!playPressed && starting) {
				gOffScreenGraphics.setColor(settings.shadowColor);
				gOffScreenGraphics.fillRect(playX, buttonY, buttonWidth, buttonHeight);
				gOffScreenGraphics.draw3DRect(playX, buttonY, buttonWidth, buttonHeight, false);
			}

			// pause button shown as held down while paused
			if (!pausePressed) {
				if (pauseHighlight) {
					if (pause) {
						gOffScreenGraphics.setColor(settings.shadowColor);
						gOffScreenGraphics.fillRect(pauseX, buttonY, buttonWidth, buttonHeight);
						gOffScreenGraphics.draw3DRect(pauseX, buttonY, buttonWidth, buttonHeight, false);
					}
					else {
						pauseHighlight = false;
						gOffScreenGraphics.setColor(settings.backgroundColor);
						gOffScreenGraphics.draw3DRect(pauseX, buttonY, buttonWidth, buttonHeight, true);
					}

				}

			}

			// outer border and button bar border
			gOffScreenGraphics.setColor(settings.backgroundColor);
			gOffScreenGraphics.draw3DRect(0, 0, width - 1, height - 1, true);
			gOffScreenGraphics.draw3DRect(barRect.x, barRect.y, barRect.width, barRect.height, true);

			// play icon
			if (vPlay) {

				gOffScreenGraphics.setColor(settings.textColor);

			}


			if (!vPlay && !play) {
				gOffScreenGraphics.setColor(settings.highlightColor);
			}
			gOffScreenGraphics.fillPolygon(playIcon);


			// pause icon
			if (vPause) {
				gOffScreenGraphics.setColor(settings.textColor);
			}

			if (!vPause && !pause) {
				gOffScreenGraphics.setColor(settings.highlightColor);
			}

			gOffScreenGraphics.fillRect(pauseIcon.x, pauseIcon.y, pauseIcon.width, pauseIcon.height);

			// gap between the pause bars
			gOffScreenGraphics.setColor(!pausePressed && pauseHighlight && pause ? settings.shadowColor : settings.backgroundColor);

			gOffScreenGraphics.fillRect(pauseGap.x, pauseGap.y, pauseGap.width, pauseGap.height);


			// stop icon
			if (vStop) {
				gOffScreenGraphics.setColor(settings.textColor);
			}
			else {
				gOffScreenGraphics.setColor(settings.highlightColor);
			}

			gOffScreenGraphics.fillRect(stopIcon.x, stopIcon.y, stopIcon.width, stopIcon.height);

		} // end drawButtons()


		/**
		 * Draws the slider and its knob <B>in their current display locations</B>.
		 */
		private void drawSlider() {

			// erase the track bar
			gOffScreenGraphics.setColor(settings.backgroundColor);
			gOffScreenGraphics.fillRect(sliderRect.x, sliderRect.y, sliderRect.width, sliderRect.height);
			slider.paint(gOffScreenGraphics);
		}


		/**
		 * Draws the title bar with the playback status and the time information.
		 *
		 * @see #drawFooter()
		 */
		private void drawTitle() {

			// draw titlebar
			gOffScreenGraphics.setColor(settings.backgroundColor);
			gOffScreenGraphics.draw3DRect(titleRect.x, titleRect.y, titleRect.width, titleRect.height, false);

			// fill titlebar inner area
			gOffScreenGraphics.setColor(settings.backgroundColor);
			gOffScreenGraphics.fillRect(titleInner.x, titleInner.y, titleInner.width, titleInner.height);

			// draw the font
			gOffScreenGraphics.setFont(font);
			gOffScreenGraphics.setColor(settings.textColor);

			// show the status text and elapsed play time
			if (this.showStatusText) {
				gOffScreenGraphics.drawString(statusText, Math.round((5 / scale) * height), Math.round((41 / scale) * height));
			}

			int strWidth = getFontMetrics(font).bytesWidth(infoText.getBytes(), 0, infoText.length());
			gOffScreenGraphics.drawString(infoText, width - strWidth - (int) (7 / scale * height), (int) (41 / scale * height));

		} // end drawTitle()


		/**
		 * Draws the footer area at the bottom of the applet with the footer text.
		 * 
		 * @see #drawTitle()
		 */
		private void drawFooter() {

			// draw footer border
			gOffScreenGraphics.setColor(settings.backgroundColor);
			gOffScreenGraphics.draw3DRect(footerRect.x, footerRect.y, footerRect.width, footerRect.height, false);
			gOffScreenGraphics.setFont(font);

			gOffScreenGraphics.setColor(settings.accentColor);
			gOffScreenGraphics.drawString(footerText, authorRect.x, (int) (0.93333334F * height));

		}


		/**
		 * Determines the optimal placement, dimensions, and styles of the interface components based on the applet's size and initial user settings.
		 */
		private void layoutPlayer() {
			int wx = this.width;

			if (settings.showTitleBar && settings.showFooter == false) {
				scale = 46;
				thresholdHeight = 40;
				thresholdWidth = 65;
			}
			else if (settings.showTitleBar && settings.showFooter) {
				scale = 60;
				thresholdHeight = 60;
				thresholdWidth = 65;
			}
			else if (!settings.showTitleBar && settings.showFooter) {
				scale = 46;
				thresholdHeight = 40;
				thresholdWidth = 65;
			}
			else if (!settings.showTitleBar && settings.showFooter == false) {
				scale = 31;
				thresholdHeight = 18;
				thresholdWidth = 65;
			}

			// too small to be displayed
			if ((wx < thresholdWidth) || (this.height < this.thresholdHeight)) {
				this.hidden = true;
				return; // don't populate misc info

			}

			// set the ratio between width and height - the interface has a
			// fixed size so the component placement and dimensions are based
			// on a standard height and width, then compared to the current
			// values and modified proportionally.
			float coef = 111 / scale;

			if (this.width > this.height) {
				if ((float) this.width / this.height > coef) {
					this.width = Math.round(this.height * coef);
				}
				else {
					this.height = Math.round(this.width / coef);
				}
			}
			else {
				if ((float) this.height / this.width > (1 / coef)) {
					this.height = Math.round(this.width / coef);
				}
				else {
					this.width = Math.round(this.height * coef);
				}
			}

			layoutButtons(wx);

			if (settings.showSlider) {
				layoutSlider();
			}

			if (settings.showTitleBar || settings.showFooter) {
				font = new Font(VPlayer.unscramble(""), Font.PLAIN, Math.round((10 / scale) * height));
			}


			if (settings.showTitleBar) {
				layoutTitle();
			}

			// the separate text area at the bottom of the applet
			if (settings.showFooter) {
				layoutFooter();
			}


			if (!settings.showTitleBar && settings.showFooter) {
				layoutAuthor();
			}


			// create the footer link
			try {
				url = new URL(VPlayer.unscramble(""));
			}
			catch (MalformedURLException mfex) {
				// no link available
			}

			// create an offscreen image so that drawing can occur off-screen
			backBuffer = createImage(width, height);
			gOffScreenGraphics = backBuffer.getGraphics();

			setBackground(settings.backgroundColor);
			gOffScreenGraphics.setColor(settings.backgroundColor);
			gOffScreenGraphics.fillRect(0, 0, width, height);

		} // end layoutPlayer()


		/*** configures the slider ***/
		private void layoutSlider() {

			sliderX = Math.round((115 / scale) * height);
			sliderY = Math.round((10 / scale) * height);
			sliderHeight = Math.round((15 / scale) * height);
			sliderWidth = width - Math.round((128 / scale) * height);


			sliderRect = new Rectangle(
				Math.round((109 / scale) * height),
				Math.round((5 / scale) * height), 
				Math.round(sliderWidth + 14 / scale * height), 
				Math.round((20 / scale) * height));

			slider = new SliderControl(this, sliderX, Math.round((15 / scale) * height), sliderWidth);
			// make sure the slider doesn't currently end before the buttons
			if (sliderX > this.width) {
				settings.showSlider = false;
			}

		}


		/*** configures the buttons ***/
		private void layoutButtons(int wx) {

			// set the dimensions and the offsets for these 3 buttons
			buttonWidth = Math.round((30 / scale) * height);
			buttonHeight = Math.round((20 / scale) * height);

			buttonY = Math.round((5 / scale) * height);

			playX = Math.round((5 / scale) * height);
			pauseX = Math.round((40 / scale) * height);
			stopX = Math.round((75 / scale) * height);

			// make a triangle by describing 3 vertices
			polyX[0] = Math.round((17 / scale) * height); // top left
			polyX[1] = Math.round((17 / scale) * height); // bottom left
			polyX[2] = Math.round((27 / scale) * height); // mid-right
			polyY[0] = Math.round((10 / scale) * height); // top
			polyY[1] = Math.round((20 / scale) * height); // bottom
			polyY[2] = Math.round((15 / scale) * height); // mid-right

			// instantiate a triangular polygon object
			playIcon = new Polygon(polyX, polyY, 3);

			// describe the pause icon
			pauseIcon = new Rectangle(
					Math.round((50 / scale) * height), Math.round((10 / scale) * height),
					Math.round((10 / scale) * height), Math.round((10 / scale) * height));
			// gap between the pause bars
			pauseGap = new Rectangle(Math.round((53 / scale) * height), Math.round((10 / scale) * height), Math.round((4 / scale) * height), Math.round((10 / scale) * height));
			// keep the gap centered
			if (2 * (this.pauseGap.x - this.pauseIcon.x) != (pauseIcon.width - pauseGap.width)) {
				if (this.pauseGap.x - this.pauseIcon.x > (this.pauseIcon.x + this.pauseIcon.width - this.pauseGap.x - this.pauseGap.width)) {
					this.pauseIcon.width += 1;
				}
				else {
					this.pauseIcon.x -= 1;
				}
			}

			// stop icon
			stopIcon = new Rectangle(
					Math.round((85 / scale) * height), Math.round((10 / scale) * height),
					Math.round((10 / scale) * height), Math.round((10 / scale) * height));

			if (settings.showSlider) {
				width = wx;
			}


			// boundary for the button bar
			barRect = new Rectangle(Math.round((2 / scale) * height), Math.round((2 / scale) * height), Math.round(width - (5 / scale * height)), Math.round((26 / scale) * height));


		} // end layoutButtons()


		/**
		 * configures the footer text and its link area
		 * 
		 * @see #layoutAuthor()
		 */
		private void layoutFooter() {

			int strWidth = getFontMetrics(font).bytesWidth(footerText.getBytes(), 0, footerText.length());
			if (strWidth > this.width) {
				footerText = VPlayer.unscramble("");
				strWidth = getFontMetrics(font).bytesWidth(footerText.getBytes(), 0, footerText.length());
				if (strWidth > this.width) {
					footerText = VPlayer.unscramble("");
					strWidth = getFontMetrics(font).bytesWidth(footerText.getBytes(), 0, footerText.length());
				}
			}

			if (settings.showTitleBar) {
				authorRect = new Rectangle(Math.round(width - strWidth - (7 / scale * height)), Math.round((47 / scale) * height), strWidth, Math.round((11 / scale) * height));
			}

		}


		private void layoutTitle() {

			titleRect = new Rectangle(Math.round((2 / scale) * height), Math.round((32 / scale) * height), Math.round(width - (5 / scale * height)), Math.round((11 / scale) * height));
			titleInner = new Rectangle(Math.round((3 / scale) * height), Math.round((33 / scale) * height), Math.round(width - (6 / scale * height)), Math.round((10 / scale) * height));
			if (settings.showFooter) {
				footerRect = new Rectangle(Math.round((2 / scale) * height), Math.round((47 / scale) * height), Math.round(width - (5 / scale * height)), Math.round((11 / scale) * height));
			}


			String strMetric = VPlayer.unscramble("");
			int strWidth = getFontMetrics(font).bytesWidth(strMetric.getBytes(), 0, strMetric.length());
			if ((getFontMetrics(font).bytesWidth(settings.paramImage.getBytes(), 0, settings.paramImage.length()) >= width - strWidth)) {

				// use the shorter texts
				settings.connectingText = VPlayer.unscramble("");
				settings.playingText = VPlayer.unscramble("");
				settings.bufferingText = VPlayer.unscramble("");
				settings.pausedText = VPlayer.unscramble("");
				settings.stoppedText = VPlayer.unscramble("");
				settings.paramImage = VPlayer.unscramble("");
				settings.paramNote = "";

				if ((getFontMetrics(font).bytesWidth(settings.connectingText.getBytes(), 0, settings.connectingText.length()) >= width - strWidth)) {
					font = new Font(VPlayer.unscramble(""), Font.PLAIN, Math.round((9 / scale) * height));
					if ((getFontMetrics(font).bytesWidth(settings.connectingText.getBytes(), 0, settings.connectingText.length()) >= width - strWidth)) {
						this.showStatusText = false;
					}
				}
			}
		}


		private void layoutAuthor() {

			footerRect = new Rectangle(Math.round((2 / scale) * height), Math.round((32 / scale) * height), Math.round(width - (5 / scale * height)), Math.round((11 / scale) * height));

			int strWidth = getFontMetrics(font).bytesWidth(footerText.getBytes(), 0, footerText.length());
			authorRect = new Rectangle(Math.round(width - strWidth - (7 / scale * height)), Math.round((32 / scale) * height), strWidth, Math.round((11 / scale) * height));

		}


		/** EVENT HANDLING METHODS **/


		/**
		 * Called when the mouse enters the applet area.
		 * 
		 * @see MouseListener#mouseEntered
		 * 
		 */

		public void mouseEntered(MouseEvent e) {

			repaint();
		}


		/**
		 * Called when the mouse exits the applet area.
		 */
		public void mouseExited(MouseEvent e) {

			repaint();
		}


		/**
		 * Called when the mouse is clicked on the applet area.
		 */
		public void mouseClicked(MouseEvent e) {

			repaint();

		}


		/**
		 * Called by the MouseMotionListener method to update the display when the mouse is moved.
		 */
		public void mouseMoved(MouseEvent e) {

			int x = e.getX();
			int y = e.getY();

			if (settings.showSlider) {
				// xy tolerance range for thumb hit detection
				int hit = 3;
				if ((x > sliderX) && (x < (sliderX + sliderWidth + hit)) && (y > (sliderY - hit - 2)) && (y < (sliderY + sliderHeight))) {
					if (!playing) {
						slider.reportMouseMove(x, y);
						repaint();
					}
				}
			}

			// moved (not dragged) in play button
			if (x > playX) {
				if (x < (playX + buttonWidth)) {
					if (y > buttonY) {
						if (y < (buttonY + buttonHeight)) {
							if (this.vPlay) {
								gOffScreenGraphics.setColor(settings.backgroundColor);
								gOffScreenGraphics.draw3DRect(playX, buttonY, buttonWidth, buttonHeight, true);
								repaint();
							}
						}
					}
				}
			}

			if (x < playX || x > (playX + buttonWidth) || y < buttonY || y > (buttonY + buttonHeight)) {
				gOffScreenGraphics.setColor(settings.backgroundColor);
				gOffScreenGraphics.fillRect(playX, buttonY, buttonWidth + 1, buttonHeight + 1);
				repaint();
			}


			// moved (not dragged) in pause button
			if (x > pauseX) {
				if (x < (pauseX + buttonWidth)) {
					if (y > buttonY) {
						if (y < (buttonY + buttonHeight)) {
							if (this.vPause) {
								gOffScreenGraphics.setColor(settings.backgroundColor);
								gOffScreenGraphics.draw3DRect(pauseX, buttonY, buttonWidth, buttonHeight, true);
								repaint();
							}
						}
					}
				}
			}

			if (x < pauseX || x > (pauseX + buttonWidth) || y < buttonY || y > (buttonY + buttonHeight)) {
				gOffScreenGraphics.setColor(settings.backgroundColor);
				gOffScreenGraphics.fillRect(pauseX, buttonY, buttonWidth + 1, buttonHeight + 1);
				repaint();
			}


			// moved (not dragged) in stop button
			if (x > stopX) {
				if (x < (stopX + buttonWidth)) {
					if (y > buttonY) {
						if (y < (buttonY + buttonHeight)) {
							if (this.vStop) {
								gOffScreenGraphics.setColor(settings.backgroundColor);
								gOffScreenGraphics.draw3DRect(stopX, buttonY, buttonWidth, buttonHeight, true);
								repaint();
							}
						}
					}
				}
			}

			// remove the button's highlight
			if (x < stopX || x > (stopX + buttonWidth) || y < buttonY || y > (buttonY + buttonHeight)) {
				gOffScreenGraphics.setColor(settings.backgroundColor);
				gOffScreenGraphics.fillRect(stopX, buttonY, buttonWidth + 1, buttonHeight + 1);
				repaint();
			}


			if (!settings.showFooter) {
				return;
			}

			linkHover = authorRect.contains(x, y);

			if (linkHover) {
				setCursor(new Cursor(Cursor.HAND_CURSOR));
			}
			else {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}

		}


		/**
		 * Called by the MouseMotionListener method to update the display when the mouse is dragged.
		 */
		public void mouseDragged(MouseEvent e) {

			int x = e.getX();
			int y = e.getY();

			// support dragging of slider
			if (settings.showSlider) {
				// xy tolerance range for thumb hit detection
				int hit = 3;
				if (!playing && (x > (sliderX - hit)) && (x < (sliderX + sliderWidth + hit)) && (y > (sliderY - hit - 2)) && (y < (sliderY + sliderHeight)) && !settings.bannerFlag) {
					// pass the drag coordinates on to the slider
					slider.reportMouseDrag(x, y);
					sliderDragged = true;
					updateTime();
					repaint();

				}
			}


			// dragged in play button
			if (x > playX) {
				if (x < (playX + buttonWidth)) {
					if (y > buttonY) {
						if (y < (buttonY + buttonHeight)) {
							if (this.vPlay) {
								playHover = true;
								repaint();
							}
						}
					}
				}
			}

			if (x < playX || x > (playX + buttonWidth) || y < buttonY || (y > (buttonY + buttonHeight) && playHover)) {
				playHover = false;
				playPressed = false;
				gOffScreenGraphics.setColor(settings.backgroundColor);
				gOffScreenGraphics.fillRect(playX, buttonY, buttonWidth + 1, buttonHeight + 1);
				repaint();
			}


			// dragged in pause button
			if (x > pauseX) {
				if (x < (pauseX + buttonWidth)) {
					if (y > buttonY) {
						if (y < (buttonY + buttonHeight)) {
							if (this.vPause) {
								pauseHover = true;
								repaint();
							}
						}
					}
				}
			}

			if (x < pauseX || x > (pauseX + buttonWidth) || y < buttonY || (y > (buttonY + buttonHeight) && pauseHover)) {
				pauseHover = false;
				pausePressed = false;
				gOffScreenGraphics.setColor(settings.backgroundColor);
				gOffScreenGraphics.fillRect(pauseX, buttonY, buttonWidth + 1, buttonHeight + 1);
				repaint();
			}


			// dragged in stop button
			if (x > stopX) {
				if (x < (stopX + buttonWidth)) {
					if (y > buttonY) {
						if (y < (buttonY + buttonHeight)) {
							if (this.vStop) {

								stopHover = true;
								repaint();
							}

						}
					}
				}
			}

			// remove the button's highlight
			if (x < stopX || x > (stopX + buttonWidth) || y < buttonY || (y > (buttonY + buttonHeight) && stopHover)) {

				stopHover = false;
				stopPressed = false;
				gOffScreenGraphics.setColor(settings.backgroundColor);
				gOffScreenGraphics.fillRect(stopX, buttonY, buttonWidth + 1, buttonHeight + 1);
				repaint();
			}

		}


		/**
		 * A mouse button has been pressed on the applet display.
		 */
		public void mousePressed(MouseEvent event) {

			int x = event.getX();
			int y = event.getY();

			if (debug) {
				System.out.println(VPlayer.unscramble("") + x + VPlayer.unscramble("") + y);
			}

			if (settings.showSlider) {
				// xy tolerance range for thumb hit detection
				final int hit = 3;
				if (!playing && (x > (sliderX - hit - 1)) && (x < (sliderX + sliderWidth)) && (y > (sliderY - hit - 2)) && (y < (sliderY + sliderHeight)) && !settings.bannerFlag) {
					if (playback != null) {
						playback.waiting = true;
					}
					slider.reportMouseDown(x, y);

					updateTime();

					if (play) {
						resumePlayback();
					}
					repaint();

				}

			}

			// if pressed in play button
			if (x > playX) {
				if (x < (playX + buttonWidth)) {
					if (y > buttonY) {
						if (y < (buttonY + buttonHeight)) {
							if (this.vPlay) {
								playPressed = true;
								repaint();
							}
						}
					}
				}
			}

			// if pressed in pause button
			if (x > pauseX) {
				if (x < (pauseX + buttonWidth)) {
					if (y > buttonY) {
						if (y < (buttonY + buttonHeight)) {
							if (this.vPause) {
								pausePressed = true;
								repaint();
							}
						}
					}
				}
			}



			// if pressed in stop button
			if (x > stopX) {
				if (x < (stopX + buttonWidth)) {
					if (y > buttonY) {
						if (y < (buttonY + buttonHeight)) {

							if (this.vStop) {
								stopPressed = true;
								repaint();
							}

						}
					}
				}
			}

			if (linkHover) {
				this.getAppletContext().showDocument(this.url, VPlayer.unscramble(""));
			}


		}


		/**
		 * The mouse button has been released somewhere on the applet display.
		 */
		public void mouseReleased(MouseEvent event) {

			int x = event.getX();
			int y = event.getY();
			final int hit = 3;

			if (this.debug) {
				System.out.println(VPlayer.unscramble(""));
			}

			// released over the slider, or after dragging it
			if (settings.showSlider) {
				boolean overSlider = !settings.bannerFlag && (x > sliderX - hit - 1) && (x < sliderX + sliderWidth + hit) && (y > sliderY - hit - 2) && (y < sliderY + sliderHeight) && !playing;
				if (overSlider || sliderDragged) {
					slider.reportMouseUp(x, y);

					sliderDragged = false;
					if (playback != null) {
						playback.waiting = false;
					}
					updateTime();

					if (play) {
						resumePlayback();
					}

					repaint();
				}
			}


			// if the user clicked the play button
			if (x > playX) {
				if (x < (playX + buttonWidth)) {
					if (y > buttonY) {
						if (y < (buttonY + buttonHeight)) {
							if (playPressed) {
								playPressed = false;
								starting = true;
								setStatusText(settings.connectingText);
								repaint();
								startPlayback();
								repaint();

							}
						}
					}
				}
			}


			// if the user clicked the pause button
			if (x > pauseX) {
				if (x < (pauseX + buttonWidth)) {
					if (y > buttonY) {
						if (y < (buttonY + buttonHeight)) {
							if (pausePressed) {
								pausePressed = false;

								this.pauseHighlight = true;

								starting = true;

								if (pause) {
									togglePause();
									gOffScreenGraphics.setColor(settings.backgroundColor);
									gOffScreenGraphics.fillRect(pauseX, buttonY, buttonWidth + 1,
											buttonHeight + 1);
								}
								else {
									togglePause();
								}
								repaint();
							}
						}
					}
				}
			}

			// if the user clicked the stop button
			if (x > stopX) {
				if (x < (stopX + buttonWidth)) {
					if (y > buttonY) {
						if (y < (buttonY + buttonHeight)) {
							if (stopPressed) {
								stopPressed = false;
								if (pause) {
									// remove highlight of pause button
									pauseHighlight = false;
									gOffScreenGraphics.setColor(settings.backgroundColor);
									gOffScreenGraphics.fillRect(pauseX, buttonY, buttonWidth + 1,
											buttonHeight + 1);
									repaint();
								}
								starting = false;
								stopPlayback();

								gOffScreenGraphics.setColor(settings.backgroundColor);
								gOffScreenGraphics.fillRect(playX, buttonY,
										buttonWidth + 1, buttonHeight + 1);
								vPause = false;
								vStop = false;
								repaint();
							}
						}
					}
				}
			}

		}


		// decodes an obfuscated string literal
		private static String unscramble(String s) {
			char[] chars = s.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 35;
						break;
					case 1:
						key = 127;
						break;
					case 2:
						key = 68;
						break;
					case 3:
						key = 119;
						break;
					default:
						key = 111;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars);
		}


}
