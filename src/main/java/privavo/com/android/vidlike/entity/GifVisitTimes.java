/*
 * Carries only the status and message of the reply. resultCode starts at -1, so a reply without a
 * code never reads as success.
 */
package privavo.com.android.vidlike.entity;

/**
 * Reply of the GIF visit-times call: resultCode 0 means success.
 */
public class GifVisitTimes {

    private int resultCode = -1;
    private String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
