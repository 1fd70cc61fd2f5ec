/*
 * Subclass of GLViewRenderer that passes the context, width and height straight through.
 */
package com.lansosdk.box;

import android.content.Context;

public class DrawPadViewRender extends GLViewRenderer {

	public DrawPadViewRender(Context context, int w, int h) {
		super(context, w, h);
	}
	
}
