/*
 * Typed server reply whose result is the analysed page as ReqDownloadEntity.
 */
package privavo.com.android.vidlike.result;

import privavo.com.android.vidlike.result.entity.ReqDownloadEntity;

public class ResultDownload extends ResultEntity {
    public ReqDownloadEntity result;
}
