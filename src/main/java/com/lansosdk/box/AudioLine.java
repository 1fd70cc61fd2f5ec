package com.lansosdk.box;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 单独的音频文件封装.
 * <p>
 * 可以实时录制,并生成m4a格式的音频文件.
 * <p>
 * 提供start, stop来控制.<br>
 * 需要注意: 本类音频的时间戳,是在写入本对象时被设定, 所以需要自行调整音频来确定音频的时间戳信息是从0开始的.<br>
 */
public class AudioLine {


	private String outputPath; //最后的文件路径.
	final private int frameSize; //每帧的字节数. 2048或4096.
	AudioEncoder encoder;//音频编码器.
	protected long startTimeMs = -1;
	private final Object ptsLock = new Object(); // 时间戳的保护锁.
	private long lastTimeNs; // 最后的时间
	private long ptsCounter;//帧的个数,统计
	private float frameDurationNs;// 一帧音频的时间
	private long ptsNs = 0;//每写入一个音频帧,就增长一帧的时间.
	private int sampleRate = 44100; //采样率
	private int bitRate = 64 * 1000; //编码率.
	private int channels = 2;
	private Semaphore stopSemaphore = new Semaphore(1); // 停止时释放的信号量.
	private boolean prepared = false;
	// 是否在录制中.
	volatile AtomicBoolean recording = new AtomicBoolean(false);
	LinkedBlockingQueue dataQueue = new LinkedBlockingQueue(); // 存储pcm数据的队列...
	private AudioWriter writerThread = null;
	private onAudioLineStartedListener startedListener=null; //开始回调.

	/**
	 *
	 * @param channels		pcm数据的通道数, 2通道或1通道.
	 * @param sampleRate	pcm数据的采样率
	 * @param bitRate		希望生成的m4a音频文件的码率, 如1000*64
	 */
	public AudioLine(int channels,int sampleRate,int bitRate) {
		super();
		// One frame is 1024 samples of 16-bit pcm. Stereo gives 1024 × 2 × 2 = 4096 bytes and mono
		// gives 2048. Any channel value other than 2 is treated as mono.
		this.frameSize = channels == 2 ? 4096 : 2048;
		this.channels=channels;
		this.bitRate=bitRate;
		this.sampleRate=sampleRate;

	}

	protected final String getOutputPath() {
		return outputPath;
	}

	protected final void resetPts() {
		ptsCounter = 0;
	}

	protected final void updateTimestamp() {
		lastTimeNs = System.nanoTime();
	}

	public int getBitRate() {
		return bitRate;
	}

	public int getChannels() {
		return channels;
	}


	/**
	 * Returns 0 until the first frame has been counted. After that it adds the time elapsed since
	 * the last push to the pts of the last frame.
	 */
	public long getCurrentPTSNS() {
		long result;
		synchronized (ptsLock) {
			if (ptsCounter == 0) {
				result = 0;
			} else {
				result = (System.nanoTime() - lastTimeNs) + ptsNs;
			}
		}
		return result;
	}

	public int getFrameSize() {
		return frameSize;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public boolean isRecording() {
		return recording.get();
	}

	/**
	 * 准备
	 */
	public void prepare() {
		// The prepared flag makes repeated calls harmless. The encoder and writer thread are
		// created only once per object.
		synchronized(this){
			if(!prepared)
			{
				outputPath=FileUtil2.createTempFile("m4a");
		        encoder=new AudioEncoder();
		        encoder.init(sampleRate, channels, bitRate,outputPath);
		        encoder.start();

				prepared=true;

		        // This is the duration of one 1024-sample frame in ns. At 44100 Hz: 1024 / 44.1 ≈
		        // 23.22 ms, which is about 23,219,955 ns.
		        frameDurationNs = (1024 /(sampleRate/1000.0f))* 1000 * 1000;
		        writerThread = new AudioWriter(this);
			}
		}
	}

	/**
	 * 写入数据, 本类库的第一次写入, 是第一块pcm数据的起始点.<br>
	 * 同时注意时间戳需要录制到本文件的时间戳信息, 所以需要以时间0为起点传递pcm数组, 以保证音频的位置是正确的.<br>
	 * 本pcm数据的大小, 需要调用getFrameSize来获取.
	 * @param pcmoutput
	 */
	public void pushAudioData(byte[] pcmoutput) {
		long presentTimeMs;

		if(startTimeMs == -1){
			startTimeMs = System.currentTimeMillis() * 1000;
		}
		
		// Frames arriving while not recording, or whose length differs from getFrameSize(), are
		// dropped without notice.
		if (!isRecording() || pcmoutput == null || pcmoutput.length != frameSize){
			return;
		}
		presentTimeMs = System.currentTimeMillis();
		synchronized(ptsLock) {
			ptsCounter++;
			// The pts comes from the frame count, not the wall clock. The 10th frame at 44100 Hz
			// lands at about 232 ms.
			ptsNs = (long)(frameDurationNs * ptsCounter);
			lastTimeNs=System.nanoTime();
		}
		
		// The data is copied because the caller may reuse its buffer before the writer thread
		// consumes the queued chunk.
		byte[] copyData = new byte[pcmoutput.length];
		System.arraycopy(pcmoutput, 0, copyData, 0, pcmoutput.length);
		dataQueue.add(new AudioChunk(presentTimeMs, copyData));
	}

	/**
	 * 停止, 并释放资源.
	 */
	public void release(){
		if( recording.get() ){
			stop();
		}
		outputPath=null;
	}

	public void setOnAudioLineStartedListener(onAudioLineStartedListener l){
		startedListener=l;
	}

	/**
	 * 开始录制
	 */
	public void start() 	{
		if(prepared==false){
			prepare();
		}
		if(!recording.get()){
			// The writer thread is started before recording is set. After stop(), prepare() builds
			// a new encoder and writer thread, so each thread is started only once.
			writerThread.start();
			recording.set(true);
			ptsCounter=0;
			if(startedListener!=null){
				startedListener.onStarted(this);
			}
		}
	}

	/**
	 * 停止录制
	 * @return 生成的m4a文件地址.
	 */
	public String stop(){
		if(recording.get()){
			try {
				recording.set(false);
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}finally{
				stopSemaphore.release();
			}
		}
		
		// The encoder is released here. prepared is cleared so that a later start() rebuilds it.
		if(encoder!=null){
			encoder.stop();
			encoder.release();
			encoder=null;
		}
		prepared=false;
		ptsCounter = 0;
		if(writerThread!=null){
			try {
				// Waits for the writer thread to finish. The output path is returned only if a
				// file actually exists there.
				writerThread.join();
			} catch (InterruptedException e) {
				 
				e.printStackTrace();
			}
		}
		
		if (FileUtil2.isFile(outputPath)) {
			return outputPath;
		} else {
			return null;
		}
	}
}
