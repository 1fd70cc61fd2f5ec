/*
 * Records the microphone to either a temp .pcm file or, through a BoxEncoder, a temp m4a file,
 * chosen at construction. start prepares the path, the encoder and the RecorderReader and
 * RecorderWriter threads, takes the single runLock permit and starts the threads. stop clears
 * started, joins the threads, releases the encoder and returns the output path.
 */
package com.lansosdk.box;

import android.media.AudioRecord;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 麦克风录音,同时输出音频的类;<br/>
 * 接收来自麦克风本地的数据,生成新的音频;
 */
public class MicRecorder {
    final boolean writeToFile; // 是否写入文件， 如果不写入文件，则接收数据并编码.
    AudioRecord audioRecord;

    protected boolean paused = false;
    protected volatile long firstDataTime = 0;
    protected volatile long lastDataTime;

    String outputPath; // 如果是写入本地.
    private String encodedPath;

    FileOutputStream fileStream = null;
    BufferedOutputStream bufferedStream = null;

    private RecorderReader recordThread; // 录音读线程
    private Semaphore runLock = new Semaphore(1);
    /**
     * Guards start against a second call and tells stop whether there is a reader thread to join.
     */
    volatile AtomicBoolean started = new AtomicBoolean(false);
    LinkedBlockingQueue dataQueue = new LinkedBlockingQueue();

    BoxEncoder encoder = null;

    private RecorderWriter writeThread = null; // 写线程
    private boolean prepared = false; // 是否已经初始化

    /**
     * 是否把音频写入本地文件，如果为false; 则写入编码保存
     *
     * @param file
     */
    public MicRecorder(boolean file) {
        writeToFile = file;
    }

    static void openOutputFile(MicRecorder recorder, File file) {
        try {
            recorder.fileStream = new FileOutputStream(file);
            recorder.bufferedStream = new BufferedOutputStream(recorder.fileStream);
            // Only the buffered stream is kept; clearing fileStream makes closeOutputStreams close
            // the file once, through the buffered stream.
            recorder.fileStream = null;
        } catch (IOException e) {
            LSOLog.e("video yuvEncoder cannot open write file: ", e);
        }
    }

    /**
     * A missing stream or an IOException is only logged, so recording continues.
     */
    static void writeToStream(MicRecorder recorder, byte[] data) {
        BufferedOutputStream stream = recorder.bufferedStream;
        String message;
        if (stream != null) {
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

    static void processPcm(MicRecorder recorder, byte[] input, byte[] output, int length) {
        LayerShader.gxo7(input, output, length);
    }

    /**
     * An IOException on close is rethrown unchecked.
     */
    static void closeOutputStreams(MicRecorder recorder) {
        try {
            BufferedOutputStream stream = recorder.bufferedStream;
            if (stream != null) {
                stream.close();
            }
            FileOutputStream file = recorder.fileStream;
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isRecording() {
        return started.get();
    }

    public void pause() {
        paused = true;
    }

    /**
     * 退出时，释放录音资源; 内部会自动停止录音.
     */
    public void release() {
        // Stops only while recording; an idle recorder has nothing to free here.
        if (started.get()) {
            stop();
        }
    }

    public void resume() {
        paused = false;
    }

    /**
     * 开始录制麦克风
     */
    public void start() {
        if (started.get()) {
            return;
        }

        // File paths, the encoder and the threads are created on the first start and again after
        // each stop, since a Thread cannot be started twice.
        if (prepared == false) {  //第一次进来的时候,初始化一些东西.
            // File mode needs only a .pcm path; encode mode replaces any earlier encoder with a
            // new one writing to a fresh temp m4a path.
            if (writeToFile) {
                outputPath = FileUtil2.createFileInDir(LanSoEditorBox.getTempFileDir(), ".pcm");
            } else {
                if (encoder != null) {
                    encoder.release();
                    encoder = null;
                }
                encodedPath = FileUtil2.createTempPath("m4a");
                encoder = new BoxEncoder();
                encoder.prepare(encodedPath, 2, 44100, 64000);
            }

            writeThread = new RecorderWriter(this);
            recordThread = new RecorderReader(this);
            prepared = true;
        }

        // This permit is released in stop.
        try {
            // 获取信号量许可
            runLock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        started.set(true);

        if (writeToFile == false) {
            writeThread.start();
        }
        recordThread.start();
        paused = false;

        // Waits up to 300 x 10 ms = 3 s for the reader thread to store the first data time, or
        // until the reader thread has exited.
        int count = 0;
        while (firstDataTime == 0 && recordThread.isAlive() && count < 300) {  //会等到有第1帧数据才退出.
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
            count++;
        }
    }

    /**
     * 停止录制
     *
     * @return
     */
    public String stop() {
        // started is cleared before the join; the permit and prepared are reset in finally even if
        // the join fails.
        if (started.get()) {
            try {
                paused = false;
                started.set(false);
                recordThread.join(); // 等待录音线程结束
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                runLock.release();
                // 释放信号量许可
                prepared = false;
            }
        }

        // In encode mode the writer is joined before encoder.release, so queued audio is encoded
        // first.
        if (writeToFile == false && encoder != null) {
            if (writeThread != null) {
                try {
                    writeThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                encoder.release();
                encoder=null;
            }
        }

        // Returns the .pcm path in file mode if that file exists, else the encoded file if it
        // exists, else null.
        if (writeToFile && FileUtil2.fileExist(outputPath)) {
            return outputPath;
        } else if (FileUtil2.fileExist(encodedPath)) {
            return encodedPath;
        } else {
            return null;
        }
    }
}
