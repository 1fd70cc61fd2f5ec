/*
 * Integer play-state constants: idle 0, playing 1, paused 2.
 */
package privavo.com.android.vidlike.entity;

public class PlayStateEnum {
    public static final int PLAY_STATE_IDLE=0;
    public static final int PLAY_STATE_PLAY=1;
    public static final int PLAY_STATE_PAUSE=2;
}
