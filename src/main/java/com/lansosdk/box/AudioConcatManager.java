/*
 * Collects audio inputs and joins them into one temporary output file. addAudio and addAudioPCM
 * each build an AudioSource and append it only when it reports valid, adding it under a lock on
 * the list. executeConcat reads the list in insertion order and takes one of two paths: a direct
 * merge when every source matches the first in format and channel count, or a raw byte
 * concatenation into a .pcm file that is then transcoded to .m4a. release closes each source and
 * is meant to follow executeConcat.
 */
package com.lansosdk.box;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AudioConcatManager{
	private ArrayList<AudioSource> audioSources;
	private Context context;

	public AudioConcatManager(Context context){
		this.context = context;
		audioSources = new ArrayList<>();
	}

	public boolean addAudio(String path){
		AudioSource audioSource = new AudioSource(path);
		boolean ret = audioSource.isValid();
		if (ret){
			synchronized (audioSources){
				audioSources.add(audioSource);	
			}
		
		}
		return ret;
	}
	
	public boolean addAudioPCM(String path, int sampleRate, int channel, long targetTimeMS,long targetDurtionMS,boolean loop)
	{
		// Rejects a non-positive sample rate or duration, or a negative start time; e.g.
		// targetTimeMS 0 with targetDurtionMS 0 returns false and adds nothing.
		if(sampleRate<=0||targetDurtionMS<=0||targetTimeMS<0||targetDurtionMS<0){
			 LSOLog.e( "main pcm AeLayer is null. cannot push sub audio pcm");
			return false;
		}
		AudioSource audioSource = new AudioSource(path,sampleRate, channel,targetDurtionMS,loop) ;
		boolean ret = audioSource.isValid();
		if (ret){
			audioSource.startTime=targetTimeMS;//开始时间.
			audioSource.duration=targetDurtionMS;
			synchronized (audioSources) {
				audioSources.add(audioSource);
			}
		}
		return ret;
	}
	
	public String executeConcat(){
		// Returns null when nothing was added.
		if( this.audioSources.size()<=0){
			return null;
		}
		AudioSource audioSource = this.audioSources.get(0);
		boolean isSameAudio = true;
		for (int i=1; i<this.audioSources.size();i++){
			AudioSource aSource = this.audioSources.get(i);
			// Each source is compared with the first one only, and one mismatch in format string
			// or channel count sends every source down the PCM path.
			if (audioSource.format.equals(aSource.format)  == false || audioSource.channels != aSource.channels){
				isSameAudio = false;
				break;
			}
		}
		
		if (isSameAudio){
			// The output takes the first source's extension, since on this path all sources share
			// its format.
			String outPath = FileUtil2.createTempFile(audioSource.extension);
			AudioMerger merger = new AudioMerger();
			String[] paths = new String[audioSources.size()];
			for (int i = 0; i < audioSources.size(); i++){
				AudioSource source = audioSources.get(i);
				paths[i] = source.filePath;
			}
			merger.merge(paths, outPath);
			return outPath;
		}else{
			//先提取各自的音频,再解码成pcm,再合并成真个pcm, 再编码成m4a;
			for(AudioSource item :audioSources){
				item.rewind();
			}
			
			String pcmPath = FileUtil2.createTempFile(LanSoEditorBox.getTempFileDir(),".pcm");
			  FileOutputStream output = null;
			try {
				output = new FileOutputStream(new File(pcmPath));
		 
			  
			  for(AudioSource src:audioSources){
					FileInputStream input = new FileInputStream(new File(src.path));
					// Copies each whole file (offset 0, length -1) onto the end of the one output
					// stream, in list order.
					GlHelper.copyStream(input, 0, -1, output);
					input.close();
				}
			  output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			//将创建的pcm, 重新生成一个m4a返回.
			String audioPath = FileUtil2.createTempFile(LanSoEditorBox.getTempFileDir(), ".m4a");
			AudioTranscoder tc = new AudioTranscoder();
			// Encodes at 44100 Hz and 64000 bit/s; the intermediate .pcm file is deleted
			// afterwards.
			tc.transcode(pcmPath, audioPath, 44100, 64000);
			FileUtil2.deleteFile(pcmPath);
			
			return audioPath;
		}
	}
	
	public void release(){
		for(AudioSource audioSource : audioSources){
			audioSource.close();
		}
	}
}
