/*
 * Adds nothing to DrawPadViewBase; its constructor forwards context, width and height unchanged.
 */
package com.lansosdk.box;

import android.content.Context;

public class DrawPadViewRender2 extends DrawPadViewBase {

    public DrawPadViewRender2(Context context, int width, int height) {
        super(context, width, height);
    }
 }
