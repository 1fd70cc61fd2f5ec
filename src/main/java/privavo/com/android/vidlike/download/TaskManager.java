/*
 * Keeps one download listener for the whole process behind a lazily created singleton. init stores
 * the listener in a static field, and getDownloadListner returns it, or returns a fresh listener
 * whose callbacks do nothing when init has not run.
 */
package privavo.com.android.vidlike.download;

public class TaskManager {

    private static TaskManager instance;

    private static MyDownloadListner mDownloadistner;

    private TaskManager() {

    }

    /**
     * Synchronized so that two threads making the first call at the same moment still create a
     * single instance.
     */
    public synchronized static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public void init(MyDownloadListner mMyDownloadListner) {
        mDownloadistner = mMyDownloadListner;
    }


    public MyDownloadListner getDownloadListner() {
        if (null != mDownloadistner) {
            return mDownloadistner;
        } else {
            // A new empty listener is built on each call until init runs, so callers never need a
            // null check.
            return new MyDownloadListner() {
                @Override
                public void onStart(String url) {

                }

                @Override
                public void onPause(String url) {

                }

                @Override
                public void onCancel(String url) {

                }

                @Override
                public void onFinished(String url) {

                }

                @Override
                public void onFailure(String url) {

                }

                @Override
                public void onProgress(String url, int downLoadProgress, int status) {

                }

                @Override
                public void updateVisiable() {

                }

                @Override
                public void onUpdate(String url) {

                }
            };
        }
    }

}
