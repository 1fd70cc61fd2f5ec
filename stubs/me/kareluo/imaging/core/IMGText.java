/*
 * Stand-in for the "imaging" picture editor's IMGText (me.kareluo.imaging, never published to
 * Maven): a text sticker's text and colour, as the text dialog hands it to the editor.
 */
package me.kareluo.imaging.core;

import android.text.TextUtils;

public class IMGText {

    private final String text;
    private final int color;

    public IMGText(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(text);
    }
}
