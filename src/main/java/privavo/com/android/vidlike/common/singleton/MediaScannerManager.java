/*
 * Requests media scans for one path or a list of paths through a single shared
 * MediaScannerConnection. If the connection is not connected, the paths are stored in the inner
 * client and connect() is called. The client scans them once the connection reports it is
 * connected, and disconnects after a scan completes. If the connection is already connected, the
 * work goes to the FileUtils async scan helpers instead.
 */
package privavo.com.android.vidlike.common.singleton;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import privavo.com.android.vidlike.MyApp;
import privavo.com.android.vidlike.utils.FileUtils;
import privavo.com.android.vidlike.utils.Logger;

import java.util.List;

public class MediaScannerManager {
    private static MediaScannerManager instance;
    private MediaScannerConnection mediaScannerConnection;
    private LocalVideoMediaScannerClient mediaScannerClient = new LocalVideoMediaScannerClient();

    public static MediaScannerManager getInstance() {

        if (instance == null) {
            synchronized (MediaScannerManager.class) {
                if (instance == null) {
                    instance = new MediaScannerManager();
                }
            }
        }
        return instance;
    }

    public void mediaScanner(String path) {
        mediaScanner(path, null);
    }

    public void mediaScanner(List<String> list) {
        mediaScanner(null, list);
    }

    /**
     * Either argument may be null or empty; the single-argument overloads pass null for the other
     * one.
     */
    public void mediaScanner(String path, List<String> list) {
        if (mediaScannerClient == null) {
            mediaScannerClient = new LocalVideoMediaScannerClient();
        }
        if (mediaScannerConnection == null) {
            mediaScannerConnection = new MediaScannerConnection(MyApp.getInstance(), mediaScannerClient);
        }
        if (mediaScannerConnection == null || mediaScannerConnection.isConnected()) {
            if (!TextUtils.isEmpty(path)) {
                FileUtils.scanFileAsync(MyApp.getInstance(), path);
            }
            if (list != null && list.size() > 0) {
                // Only the first entry of the list is passed on in this branch.
                FileUtils.scanFileDirAsync(MyApp.getInstance(), list.get(0));
            }
        } else {

            if (!TextUtils.isEmpty(path)) {
                // The held values are only overwritten and never cleared, so a path held from an
                // earlier call is scanned again on the next connect if this call passes none.
                mediaScannerClient.setNeedScannerVideo(path);
            }

            if (list != null && list.size() > 0) {
                mediaScannerClient.setNeedScannerVideo(list);
            }
            mediaScannerConnection.connect();
        }


    }

    /**
     * Holds the pending path and list between connect() and the connected callback, and drives the
     * outer manager's shared connection.
     */
    private class LocalVideoMediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
        private String sCurrentVideo;
        private List<String> sList;

        public LocalVideoMediaScannerClient() {
        }

        public void setNeedScannerVideo(String currentVideo) {
            sCurrentVideo = currentVideo;
        }

        public void setNeedScannerVideo(List<String> list) {
            sList = list;
        }

        @Override
        public void onMediaScannerConnected() {
            Logger.d("OverSeaLog_MediaScannerManager", "onMediaScannerConnected scanFile: " + sCurrentVideo + ", " + sList);
            if (!TextUtils.isEmpty(sCurrentVideo))
                mediaScannerConnection.scanFile(sCurrentVideo, null);
            if (sList != null && sList.size() > 0) {
                for (String path : sList
                        ) {
                    mediaScannerConnection.scanFile(path, null);
                }
            }
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // The first completed scan disconnects, which sends the next mediaScanner call back
            // down the connect branch.
            if (mediaScannerConnection.isConnected()) {
                mediaScannerConnection.disconnect();
            }
        }

    }
}
