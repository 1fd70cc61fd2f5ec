/*
 * Wraps a native encoder handle: init creates it, writeAudioFrame passes frames only while it is
 * nonzero, and release frees it and resets it to zero.
 */
package com.lansosdk.box;

public class BoxEncoder {
	
	private long encoderHandle=0;
	
	
	private native long encoderInit(String path,int Width, int Height,int framerate,
			int vbitrate,int Channel,int samplerate,int bitrate);
	
	private native int  encoderWriteVideoFrame(long handle,byte[] byteArray,long ptsUs);
	
	private native int encoderWriteAudioFrame(long handle,byte[] byteArray,long ptsUs);
	
	private native long encoderRelease(long handle);
	
	
	public final boolean init(String path,int Width, int Height,int framerate)
	{
		// Passes zero for the video settings and fixed audio settings of 2 channels, 44100 Hz and
		// 64000 bit/s; a zero handle means failure.
		encoderHandle= encoderInit(path, 0, 0,0,0, 2, 44100,64*1000);
		return  encoderHandle!=0;
	}
	
	public final void release(){
		if(encoderHandle!=0){
			encoderRelease(encoderHandle);
		}
		// Reset even when already zero, so a second release does nothing.
		encoderHandle=0;
	}
	public final void writeAudioFrame(byte[] data,long ptsUs){
		if(encoderHandle!=0){
			encoderWriteAudioFrame(encoderHandle, data, ptsUs);
		}
	}
}
