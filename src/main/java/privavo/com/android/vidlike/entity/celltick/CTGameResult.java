/*
 * Response holder with a result code, a message and a CTGameList payload; isOK() tells success
 * from failure.
 */
package privavo.com.android.vidlike.entity.celltick;

public class CTGameResult {

    /**
     * Starts at -1, so isOK() stays false until a code of 0 is filled in; the class has no setter
     * for this field or for resultMsg.
     */
    private int resultCode = -1;
    private String resultMsg;
    private CTGameList result;

    public boolean isOK() {
        return resultCode == 0;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public CTGameList getResult() {
        return result;
    }

    public void setResult(CTGameList result) {
        this.result = result;
    }


}
