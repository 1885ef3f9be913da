/*
 * Plays a remote audio resource made of fixed 30-byte frames at 66 frames per second. The
 * constructor opens the URL, derives a capped track length from the content length, sizes the read
 * buffer and starts a polling thread. That thread calls startPlay while started is false and calls
 * stopPlay when an abort is requested. startPlay chains three workers: a reader filling readBuffer
 * from the network, a decoder turning frames into writeBuffer data, and an audio thread started
 * only once writeBuffer is full or at its end.
 */
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

class AudioStreamer implements Runnable
{
	public final boolean DEBUG=false;
	
	VPlayer player;
	Thread thread,writeThread;
	StreamWriterThread readThread;
	StreamThread decodeThread;
	Flags readBuffer,writeBuffer;
	static final int FRAME_SIZE=30;    //bytes/frame
	int decodedFrameSize=480;    //bytes of decoded output per frame
	static final double FRAME_SECONDS=1./66.;
	static final int UNITS_PER_SECOND=66;  //frames/second
	/**
	 * 1056 frames times 30 bytes is 31680 bytes, which is 16 seconds at 66 frames per second;
	 * startPlay holds back audio output until writeBuffer holds this many bytes.
	 */
	int bufferSize=1056*FRAME_SIZE;     //16 seconds buffer size
	
	private URL url;
	private URLConnection connection;
	
	InputStream inputStream;
	int startPosition; 
	long startOffset; //in frames
	long skipped;
	private String urlString;
	
	/**
	 * These flags are read and written by the polling thread, the worker threads and the player,
	 * so they are volatile.
	 */
	volatile boolean endNotified,waiting,running,started,abortRequested,
			stopped, playing;
	private int status;
	String logTag=unscramble("");
	
	public AudioStreamer(VPlayer player, int startPosition ,String address)
			 throws MalformedURLException,IOException {
		
		this.player=player;
		this.startPosition=startPosition;
		urlString=address;
		running=true;
		playing=false;
		readThread=null;
		decodeThread=null;
		readBuffer=null;
		writeBuffer=null;
		url=null;
		connection=null;
		inputStream=null;
		writeThread=null;
		try {
			player.setStatusText(player.settings.connectingText);
			url = new URL(address);    //服务器地址
		} catch (MalformedURLException murle) {
			player.report(logTag+"."+murle.getLocalizedMessage());
			System.err.println(unscramble(""));
			throw murle;
		} 
		
		try {
			connection = url.openConnection();
			inputStream=connection.getInputStream();
			player.showStoppedState();
			player.voiceBytes = connection.getContentLength();  //返回要下载的音频文件的大小
			if(player.debug){
				System.out.println(unscramble("")+player.voiceBytes
						);
			}
			// For example, a content length of 6600 bytes gives 220 frames, about 3.33 seconds.
			player.duration= player.voiceBytes/FRAME_SIZE; //frames duration
			player.totalLength= player.duration*FRAME_SECONDS; //seconds
			if(player.debug)System.out.println(unscramble("")+
						player.totalLength);
			
			// The playable length is capped at a limit in whole seconds; for example, 3.33 seconds
			// under a 60-second limit becomes 3.
			if(AppletParams.useDefaultLimit){
				AppletParams.counter = player.totalLength <= AppletParams.defaultTimeLimit ? 
						(int)player.totalLength : AppletParams.defaultTimeLimit;
			}else{
				AppletParams.counter = player.totalLength <= player.settings.timeLimit ? 
						(int)player.totalLength : player.settings.timeLimit;
			}
		
			player.totalLength = AppletParams.counter;
			// The cast applies to totalLength before the multiplication, so duration is whole
			// seconds times 66: 3 seconds gives 198 frames and 5940 bytes.
			player.duration = (int)player.totalLength*UNITS_PER_SECOND;  //frame duration
			player.voiceBytes = player.duration*FRAME_SIZE;  //bytes
			if(player.debug){
				System.out.println(unscramble("")+player.duration+unscramble("")+
								player.voiceBytes
				);
			}
			//时间刻度计算
			player.totalLength=player.duration*FRAME_SECONDS;
			// For 3725 seconds this gives 1 hour, 2 minutes and 5 seconds; hours are only set at
			// 3600 seconds or more.
			player.trackSeconds=
				(int)player.totalLength%60;
			player.trackMinutes=
				(int)(player.totalLength/60.)%60;
			if(player.totalLength>=3600)
				player.trackHours=(int)(player.totalLength/3600.);
			player.updateTime();
			
			// Slider pixels per frame, used to map between slider positions and frame counts.
			player.totalSeconds=(double)player.sliderWidth/player.duration;
			
			// The read buffer is sized to the capped byte count, not to the full content length.
			readBuffer=new Flags(this,1,player.voiceBytes);
			readBuffer.reset();
			
		} catch (IOException ioe) {
			player.report(logTag+"."+ioe.getLocalizedMessage());
			System.err.println(unscramble("")+
				ioe.getLocalizedMessage());
			throw ioe;
		}
		// The polling thread is started last, so run only sees fully initialised fields.
		thread=new Thread(this);
		thread.setName(unscramble(""));
		thread.start();
	}
	
	public void run(){
		while(running){
			// Polling every 10 ms is how clicks from the player reach this thread.
			try{Thread.sleep(10);}
			catch(Exception e){}
			if(!started){                //点击播放时
				started=true;
				if(!playing){
					startPlay();
				}
			}
			if(abortRequested){          //点击停止时
				if(decodeThread!=null)
						decodeThread.aborted();
				abortRequested=false;
				stopPlay();
			}
		}
	}

	public synchronized void startPlay(){
		playing=true;
		// Any decoder, write buffer and audio thread left from an earlier start are torn down, so
		// a restart from a new position begins with empty output.
		if(decodeThread!=null){
			decodeThread.aborted();
			decodeThread.closeStreams();
			decodeThread=null;
		}
		if(writeBuffer!=null){
			try{
				writeBuffer.close();
				writeBuffer=null;
			}catch(IOException e){}
		}
		if(writeThread!=null){
			((AudioPlayerThread)writeThread).closeInputStream();
			writeThread=null;
		}
		stopped=false;
		try{
			writeBuffer=new Flags(this, 0, bufferSize);
			writeBuffer.reset();
			endNotified=false;
			// The network reader is created only on the first start; later starts reuse it and
			// wait until it has read past startPosition.
			if(readThread==null){
				readThread=new StreamWriterThread(this,
						unscramble(""),
						this,inputStream,readBuffer);
				readThread.start();
			}else if(readThread.isAlive()){
				//wait until the reader has passed the start position
				while(!stopped){
					if(startPosition<(int)StreamWriterThread.getPosition(readThread)){
						break;
					}
					try{
						player.setStatusText(player.settings.bufferingText);
						waiting=true;
						Thread.sleep(10);
					}catch(InterruptedException e){
						e.printStackTrace();
					}
				}
			}
			if(stopped){
				playing=false;
				return;
			}
			
			if(player.settings.showSlider)
				startOffset=(long) (startPosition
					*player.duration/player.sliderWidth);   //beginning offset frames
			else
				startOffset=startPosition;                  //actual offset frames
			
			skipped=readBuffer.skip_bytes(startOffset*FRAME_SIZE); //skip readBuffer to the start offset
			if(decodeThread==null){
				decodeThread=new FrameDecoderThread(
						unscramble(""),
						this,readBuffer,writeBuffer);
				decodeThread.start();
			}
			waiting=false;
			//wait until writeBuffer is full or at its end
			while(true){
				if(writeBuffer.full>=bufferSize || stopped)
					break;
				try{
					player.setStatusText(player.settings.bufferingText);
					if(writeBuffer.eof)
						break;
					Thread.sleep(10);
				}catch(InterruptedException e){}
			}
			// playing is cleared before the audio thread starts, so the buffering phase is over
			// from the player's point of view.
			playing=false;
			if(stopped)
				return;
			player.setStatusText(player.settings.playingText);
			writeThread=new AudioPlayerThread(
					unscramble(""),
					this,writeBuffer);
			writeThread.start();
			try{
				System.gc();
			}catch(Exception e){}
		}catch(Exception e){
			playing=false;
			player.report(logTag+"."+e.getLocalizedMessage());
			player.stopPlayback();
			player.resetDisplay();
		}
	}
	
	public synchronized void stopPlay(){
		// stopped is set first so the waiting loops in startPlay end.
		stopped=true;
		if(writeBuffer!=null &&
				writeThread!=null){
			((AudioPlayerThread)writeThread).aborted();
			((AudioPlayerThread)writeThread).closeInputStream();
			writeThread=null;
		}
		if(decodeThread!=null){
			if(decodeThread.isAlive())
				decodeThread.aborted();
			decodeThread.closeStreams();
			decodeThread=null;
		}
		if(writeBuffer!=null){
			try{
				writeBuffer.close();
				writeBuffer=null;
			}catch(IOException e){}
		}
		System.gc();
		player.setPlayable(true);
		player.repaint();
	}
	
	public void endOfVoice(){
		// This acts only once per start, and only after the audio output has drained writeBuffer.
		if(!endNotified &&
				writeBuffer.full==0){
			endNotified=true;
			decodeThread.aborted();
			player.stopPlayback();
			player.resetDisplay();
		}
	}

	public void setPause(){
		if(readThread!=null){
			if(readThread.isAlive()){
				readThread.stopped(true);   //这里，stopped变成了paused
			}
			readBuffer.paused=true;
		}
		writeBuffer.paused=true;
	}
	
	public void cancelPause(){
		if(readThread!=null){
			if(readThread.isAlive()){
				readThread.stopped(false);  //这里，stopped又变回来了
			}
			readBuffer.paused=false;
		}
		writeBuffer.paused=false;
	}

	public void setStartPos(int p){
		this.startPosition=p;
	}
	
	/**
	 * Each character is XORed with one of five constants chosen by its index modulo 5, so applying
	 * it twice returns the input.
	 */
	private static String unscramble(final String text){
		char[] grps=text.toCharArray();
		final int len=grps.length;
		int i=0;
		while(i<len){
			grps[i]^=(char)(((i%5)==1)?0x48:
				(((i%5)==2)?0x1E:
				(((i%5)==3)?0x47:

						(((i%5)==0)?0x30:
							0x79)
				)));
			++i;
		}
		return new String(grps);
	}
}
