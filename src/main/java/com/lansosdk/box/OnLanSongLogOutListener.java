/*
 * Callback receiving one log line as a combined tag-and-message string.
 */
package com.lansosdk.box;

public interface OnLanSongLogOutListener {
	void onLogOut(String tagAndMsgInfo);
}
