/*
 * Fixed directory paths on external storage, resolved once when the class loads; each ends with a
 * slash so file names can be appended directly.
 */
package oversea.com.android.app.core.util;

import android.os.Environment;

public class Constant {
    public static final String FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/";
    /**
     * 存放日志的文件夹
     */
    public static final String LOG_DIR = FILE_PATH +"OverSeaLog/";
    /**
     * 存放下载文件的文件夹
     **/
    public static final String DOWNLOAD_DIR = FILE_PATH;
}
