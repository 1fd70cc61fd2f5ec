/*
 * Typed server reply whose result is a list of PagesSupported entries.
 */
package privavo.com.android.vidlike.result;

import privavo.com.android.vidlike.entity.browserDownload.PagesSupported;

import java.util.List;

public class ResultSupportedPage extends ResultEntity {
    public List<PagesSupported> result;
}
