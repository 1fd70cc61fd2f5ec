/*
 * Reads a video's size, rotation, durations, audio presence and frame rate once through
 * BoxMediaInfo and exposes them as public fields.
 */
package com.lansosdk.box;

import java.io.IOException;

/**
 * 视频对象
 */

public class LSOVideoBody {

	private long handle=0;
	public String videoPath;
	public BoxMediaInfo info;
	
	public int width;
	public int height;
	
	public float rotateAngle;
	public float vDurationS;
	public boolean hasAudio;
	public float aDurationS;
	public int frameRate;
	
	
	public LSOVideoBody(String videoPath) throws IOException {
		
		
		info = new BoxMediaInfo(videoPath);
		// Throws IOException when the file cannot be parsed, has no video track, or has video
		// shorter than 0.5 seconds.
		if(info.prepare()==false || !info.isHaveVideo()||info.vDuration < 0.5f){
			throw new IOException("video path error. "+videoPath);
		}
		
		
		this.videoPath=videoPath; 
		
		 
		width=info.getWidth();
		height=info.getHeight();
		rotateAngle=info.vRotateAngle;
		
		vDurationS = info.vDuration;
		hasAudio=info.isHaveAudio();
		// Rounded to the nearest integer, so 29.97 gives 30, while getFrameRate returns the
		// unrounded value.
		frameRate=(int)(info.vFrameRate+0.5f);
		
		if(hasAudio){	
				// Left at 0 when the file has no audio.
				aDurationS = info.aDuration;
		}
		
	}

	
	public void loading(){
	}
	
	/**
	 * 获得视频的长度, 单位秒
	 */
	public float getDurationS(){
		return vDurationS;
	}
	
	/**
	 * 获得视频的帧率(即视频在一秒钟显示多少帧)
	 * @return 浮点值
	 */
	public float getFrameRate(){
		return info.vFrameRate;
	}
}
