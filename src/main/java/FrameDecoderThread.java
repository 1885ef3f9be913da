/**
 * Decodes the stream one frame at a time: it reads 30-byte frames from its inherited input stream,
 * decodes each into decodedFrameSize bytes and writes them on, stopping at end of input or on an
 * abort request.
 */
class FrameDecoderThread extends StreamThread {
	private byte[] outputBuffer;
	
	public FrameDecoderThread(String name, 
			AudioStreamer streamer,
			Flags readBuffer,
			Flags writeBuffer){
		super(name, streamer, readBuffer, writeBuffer);
		decoder=new Decoder();
	}
	
	public void run(){
		inputBuffer = new byte[AudioStreamer.FRAME_SIZE];
		outputBuffer = new byte[streamer.decodedFrameSize];

		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		try {
			int rs=inputStream.read(inputBuffer, 
					0, inputBuffer.length);
			// A short read still decodes the whole input buffer.
			while(rs>0){
				if(!abortRequested){
					decoder.decodeFrame(inputBuffer, outputBuffer);
					outputStream.write(outputBuffer,
							streamer.decodedFrameSize);
					if(abortRequested)
						break;
					rs=inputStream.read(inputBuffer,0,inputBuffer.length);
					if(rs==-1)
						break;
				}else
					break;
			}
		} catch(Exception e) {
			return;
		} finally{
			if(outputStream!=null){
				outputStream.setEOF();
			}
			abortRequested=false;
		}
    }
}
