/*
 * Static wrappers around the native before1 to before4 calls, which act on the handle returned by
 * openFile. processBuffer passes false for needData whatever the caller gives, and before5 has no
 * wrapper.
 */
package com.lansosdk.box;

public class LSOBefore {

	public static long openFile(String src){
		return  before1(src);
	}
	public static native long before1(String src);
	
	public static long processBuffer(long handle, long flags,byte[] data, boolean needData){
		  return before2(handle, flags,  data,false);
	}
	public static native long before2(long handle, long flags,byte[] data, boolean needData);
	
	public static int  getFrameCount(long handle){
		return before3(handle);
	}
	public static native int before3(long handle);
	
	public static boolean  isEnd(long handle){
		return before4(handle);
	}
	public static native boolean before4(long handle);
	
	public static native int before5(long handle);
}
