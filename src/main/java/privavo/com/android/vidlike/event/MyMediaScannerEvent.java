/*
 * Holds one public file path string and one public list of path strings, both stored as passed.
 */
package privavo.com.android.vidlike.event;

import java.util.List;

public class MyMediaScannerEvent {
    public String file;
    public List<String> fileList;
    public MyMediaScannerEvent(String file, List<String> fileList) {
        this.file = file;
        this.fileList = fileList;
    }
}
