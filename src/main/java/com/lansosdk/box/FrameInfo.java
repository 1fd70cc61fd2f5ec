/*
 * Keeps one shared native demuxing handle from LanSongFast for a single video file and answers pts
 * and key-frame queries through it. prepare opens the file and stores the handle, releasing any
 * earlier one first. Every query returns 0 or does nothing until prepare has succeeded. release or
 * finalize frees the handle. Two static helpers stand apart: checkFirstFrameIsKey reads the first
 * video sample with MediaExtractor, and isLanSongVideo2 reuses the shared instance to compare two
 * counts from the engine.
 */
package com.lansosdk.box;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class FrameInfo {
  private static FrameInfo instance=null;
  private static Object lock=new Object();
  private String path;
  
  private LanSongFast engine;
  /**
   * 0 means no file is prepared; every accessor checks it before calling into the engine.
   */
  private long handle=0;

  /**
   * Creation and return both happen under the static lock, so concurrent first calls still get one
   * instance.
   */
  public static FrameInfo getInstance(){
      synchronized(lock){
          if(instance==null){
              instance=new FrameInfo(); 
          }  
        return instance; 
      }
  } 
  
  /**
   * Returns true only when the file exists and the engine hands back a non-zero handle. A second
   * call releases the earlier handle before preparing a new one.
   */
  public boolean prepare(String videoPath) {
      this.path=videoPath;
      // The engine is fetched on the first prepare and kept for later calls.
      if(engine==null){
        engine=LanSongFast.getInstance();
      }
      
      synchronized(this){
        if(handle!=0){
            engine.release(handle);
            handle=0;
        }
        if (videoPath != null && FileUtil2.fileExist(videoPath)) {
            handle=engine.prepare(this.path);
            if(handle!=0){
                return true;  
            }
        }
        return false;
    } 
  }
  
  /**
   * Frees the handle if the caller never called release.
   */
  @Override
  protected void finalize() throws Throwable {
      super.finalize();
      if(handle!=0){
          engine.release(handle);
          handle=0;
      }
  }
  public void release() {
      if(handle!=0){
          engine.release(handle);
          handle=0;
      }
  }

  /**
   * A return of 0 can mean either no prepared file or a real pts of 0.
   */
  public  long getNextVideoPts(){
      if(handle!=0){
        return   engine.getNextVideoPts(handle);
      }
      return 0;
  }
  public  long getNextAudioPts(){
      if(handle!=0){
         return engine.getNextAudioPts(handle);
      }
      return 0;
  }
  
  public  long getNextVideoKey(){
      if(handle!=0){
          return engine.getNextVideoKey(handle);
      }
      return 0;
  }
  public void resetVideoKeyIndex(){
      if(handle!=0){
          engine.resetVideoKeyIndex(handle);  
      }
  }
  
  public void resetAudioIndex(){
      if(handle!=0){
          engine.resetAudioIndex(handle);
      }
    
  }
    public static boolean checkFirstFrameIsKey(String videoPath){//读取帧数据, 来判断视频是否第1帧为关键帧.
        boolean ret=false;
        
        MediaExtractor extractor=new MediaExtractor();
        try {
            // A failing path is only logged, and the method carries on with the track scan.
            extractor.setDataSource(videoPath);
        } catch (Exception e) {
            LSOLog.e("error path"+e);
        }
        int videoTrackIndex = -1;
        int video_max_buffer_size =  0;
        // The continue does not stop the loop, so with several video tracks the last one found is
        // used.
        for(int i=0; i<extractor.getTrackCount();i++){
               MediaFormat format;
            try {
                format = extractor.getTrackFormat(i);
                String mineType = format.getString(MediaFormat.KEY_MIME);
                if (mineType.startsWith("video/")) {  
                    videoTrackIndex=i;
                    // Without the max input size key, one raw YUV420 frame is the buffer size.
                    video_max_buffer_size = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)
                            : format.getInteger(MediaFormat.KEY_WIDTH) * format.getInteger(MediaFormat.KEY_HEIGHT) * 3 / 2;
                    continue;
                }  
            } catch (Exception e) {
                LSOLog.e(" read error "+e);
            }
        }
        // The extractor is released on both branches.
        if(videoTrackIndex!=-1){
            // The buffer is sized from the track format; for a 1920x1080 track without a max input
            // size this is 1920*1080*3/2 = 3110400 bytes.
            ByteBuffer inputBuffer = ByteBuffer.allocate(video_max_buffer_size);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            info.presentationTimeUs = 0;
            extractor.selectTrack(videoTrackIndex);
            extractor.readSampleData(inputBuffer, 0);
            // The sample flags must equal the key-frame flag exactly for the result to be true.
            if (extractor.getSampleFlags() == MediaCodec.BUFFER_FLAG_KEY_FRAME) {// 当前是关键帧;
                ret = true;
            }    
            extractor.release();
        }else{
            LSOLog.e("not found video track. get frist frame key  error");  
            extractor.release();
        }
        return ret;
    }
    
	/**
	 * Runs on the shared instance, so it replaces any handle a caller prepared through
	 * getInstance, and leaves the new handle open. It returns true when V0 and V1 return equal
	 * values, and false when prepare fails.
	 */
	public static boolean isLanSongVideo2(String videoPath) {
		 boolean ret=false;
		 
		 FrameInfo p=FrameInfo.getInstance();
		 if(p.prepare(videoPath)){
			 int videoCount=0;
			 int audioCount=0;
	    	 
	    	 if(p.handle!=0)
	    	    videoCount=p.engine.V0(p.handle);
	    	 
	    	 if(p.handle!=0)
	    		 audioCount=p.engine.V1(p.handle);
	    	 
	    	 if(videoCount==audioCount){
	    		 ret=true;
	    	 }
		 }
		 return ret;
	}
}
