/*
 * Maps only the status and message. resultCode starts at -1, so a reply without a code is not
 * taken as success.
 */
package privavo.com.android.vidlike.entity;

/**
 * Reply of the hot keyword calls (music and GIF): resultCode 0 means success.
 */
public class HotTagBean {

    private int resultCode = -1;
    private String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
