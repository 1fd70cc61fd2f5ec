/*
 * Typed server reply whose result holds the configure lists in ResultConfObj.
 */
package privavo.com.android.vidlike.result;

public class ResultConfigure extends ResultEntity {
    public ResultConfObj result;
}
