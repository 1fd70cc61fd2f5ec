/*
 * Captures microphone audio and, on the encoding route, changes its speed and passes it to a
 * PcmEncoder. startRecording allocates the speed buffers, takes the single runLock permit, and
 * starts a MicLineReader thread plus, unless writing to a file, a MicLineWriter thread.
 * stopRecording clears started, joins the threads, returns the permit and frees the buffers. The
 * static helpers act on a given instance: processSamples does the speed change and encoding, and
 * the stream helpers manage optional file output.
 */
package com.lansosdk.box;

import android.media.AudioRecord;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

/**
 * 录制MIC来的数据;<br/>
 * 注意设置其中的变速和音量大小等, 都是针对所有的mic数据来说的;
 */
public class MicLine {

    final boolean writeToFile; //是否写入文件， 如果不写入文件，则接收数据并编码.
    AudioRecord audioRecord;
    protected boolean paused = false;
    //第一帧音频数据来临时，获取的一个按照微妙计算的时间戳.
    protected volatile long firstDataTime = 0;
    protected volatile long lastDataTime;
    FileOutputStream fileStream = null;
    BufferedOutputStream bufferedStream = null;
    String outputPath; //如果是写入本地.
    private MicLineReader recordThread;
    /**
     * Its one permit is held from startRecording until stopRecording returns it.
     */
    private Semaphore runLock = new Semaphore(1);
    boolean started = false;
    LinkedBlockingQueue dataQueue = new LinkedBlockingQueue();
    byte[] sampleBuffer;   // 变速处理使用的临时buffer
    SampleRateConverter speedProcessor; // 变速处理的
    //写线程
    private MicLineWriter readThread = null;
    private boolean outputEnabled = false;
    PcmEncoder encoder = null;
    //当前输出的音量.
    float volume = 1.0f;
    float speed = 1.0f;
    //保存mic来的数据;
    PcmBuffer sampleQueue = null;
    //读取数据
    byte[] readBuffer = new byte[4096];
    onMicDataListener dataListener = null;

    protected MicLine(boolean writeToFile) {//麦克风类
        this.writeToFile = false;
    }

    static void openOutputFile(MicLine line, File file) {
        try {
            line.fileStream = new FileOutputStream(file);
            line.bufferedStream = new BufferedOutputStream(line.fileStream);
            // Only the buffered stream is kept; clearing fileStream makes closeOutputStreams close
            // the file once, through the buffered stream.
            line.fileStream = null;
        } catch (IOException e) {
            LSOLog.e("video yuvEncoder cannot open write file: ", e);
        }
    }

    /**
     * Copies a block into sampleBuffer, changes its speed when speed is not 1, queues the result,
     * and drains the queue into the encoder in 4096-byte reads. It acts only while speedProcessor
     * exists, between startRecording and stopRecording, and each block must fit in the 441000-byte
     * sampleBuffer.
     */
    static void processSamples(MicLine line, byte[] data) {
        if (line.speedProcessor != null) {
            System.arraycopy(data, 0, line.sampleBuffer, 0, data.length);
            int length = data.length;
            float speed = line.speed;
            if (speed != 1.0f) {
                SampleRateConverter converter = line.speedProcessor;
                if (converter != null) {
                    // The returned length, not data.length, is what gets queued.
                    length = converter.changeSpeed(line.sampleBuffer, data.length, speed);
                }
            }
            line.sampleQueue.write(line.sampleBuffer, length);
            // 把队列里的数据逐块取出, 交给编码器, 直到取空或编码器不再接收.
            while (line.sampleQueue.read(line.readBuffer) && line.encoder.encode(line.readBuffer)) {
            }
        }
    }

    static void processPcm(MicLine line, byte[] input, byte[] output, int length) {
        LayerShader.gxo7(input, output, length);
    }

    /**
     * Writes the whole block; a null stream, null data or an IOException is only logged, so
     * recording goes on.
     */
    static void writeToStream(MicLine line, byte[] data) {
        BufferedOutputStream stream = line.bufferedStream;
        String message;
        if (stream != null && data != null) {
            try {
                stream.write(data);
                return;
            } catch (IOException e) {
                message = e.toString();
            }
        } else {
            message = "videoencoder write file error bos is null";
        }
        LSOLog.e(message);
    }

    /**
     * An IOException on close is rethrown unchecked.
     */
    static void closeOutputStreams(MicLine line) {
        try {
            BufferedOutputStream stream = line.bufferedStream;
            if (stream != null) {
                stream.close();
            }
            FileOutputStream file = line.fileStream;
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Accepts 0.5 to 2.0 inclusive; any other value, such as 3.0, resets speed to 1 and logs a
     * warning.
     */
    public void setSampleSpeed(float speed) {
        if (speed >= 0.5f && speed <= 2.0f) {
            this.speed = speed;
        } else {
            this.speed = 1;
            LSOLog.w("samplerate  set error.range is:0.5f--2.0f");
        }
    }

    /**
     * Zero and negative values are ignored, leaving the previous volume in place.
     */
    public void setVolume(float volume) {
        if (volume > 0) {
            this.volume = volume;
        }
    }

    /**
     * Does nothing while already started.
     */
    protected final void startRecording() {
        if (started) {
            return;
        }
        speedProcessor = new SampleRateConverter(44100);
        sampleBuffer = new byte[441000];
        sampleQueue = new PcmBuffer();
        try {
            //获取信号量许可
            runLock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        started = true;
        int count = 0;

        readThread = new MicLineWriter(this, (byte) 0);
        recordThread = new MicLineReader(this, (byte) 0);
        // The writer thread runs only on the encoding route.
        if (writeToFile == false) {
            readThread.start();
        }
        recordThread.start();
        paused = false;
        // Polls every 10 ms up to 300 times, about 3 s, for firstDataTime to become nonzero; on
        // timeout it only logs.
        while (firstDataTime == 0 && count < 300) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
            count++;
        }

        if (firstDataTime == 0) {
            LSOLog.e("AudioRecord is wait out time...may be donot record mic");
        }
    }

    /**
     * In file mode this only creates a temp .pcm path and ignores encoder; otherwise it keeps
     * encoder for processSamples.
     */
    protected final void startEncoding(PcmEncoder encoder) {
        if (writeToFile) {
            outputPath = FileUtil2.createFileInDir(LanSoEditorBox.getTempFileDir(), ".pcm");
        } else {
            this.encoder = encoder;
        }
        outputEnabled = true;
    }

    protected final boolean isStarted() {
        return started;
    }

    protected final void pause() {
        paused = true;
    }

    protected final void resume() {
        paused = false;
    }

    /**
     * The permit is released in finally even if the join fails. The writer is joined only on the
     * encoding route, so queued data is written before the converter and queue are freed.
     */
    protected final void stopRecording() {
        if (started) {
            paused = false;
            started = false;
            try {
                recordThread.join();  //等待录音线程结束
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                runLock.release();
                //释放信号量许可
            }
        }

        if (writeToFile == false) {
            if (readThread != null) {
                //等待还没有写完的数据，写完
                try {
                    readThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (speedProcessor != null) {
            speedProcessor.release();
            speedProcessor = null;
        }
        if (sampleQueue != null) {
            sampleQueue.release();
            sampleQueue = null;
        }
    }

    protected final void releaseRecorder() {
        if (started) {
            stopRecording();
        }
    }

    /**
     * A null listener is ignored, and the previous one is kept.
     */
    public void setOnMicDataListener(onMicDataListener l) {
        if (l != null) {
            dataListener = l;
        }
    }
}
