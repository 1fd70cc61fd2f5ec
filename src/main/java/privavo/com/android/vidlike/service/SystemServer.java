/*
 * Started service that registers a clipboard listener in onCreate and removes it in onDestroy.
 * onBind returns null, so it is never bound. Each clip change runs onClipChanged, which filters
 * the text through a chain of checks and returns at the first one that fails. START_STICKY asks
 * the system to recreate the service after it is killed, and onCreate then registers the listener
 * again.
 */
package privavo.com.android.vidlike.service;

import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import privavo.com.android.vidlike.activity.ActionSendActivity;
import privavo.com.android.vidlike.utils.LogUtil;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.SystemUtils;
import privavo.com.android.vidlike.utils.UrlUtils;
import privavo.com.android.vidlike.utils.Utils;

/**
 * Background listener started by the splash and the main screen: it watches the clipboard for
 * the quick-download modes (PrefUtil.KEY_DOWN_QUICK_TYPE). With 1 (copy link) a copied link of a
 * supported site is downloaded at once, with 2 (floating window) the download sheet of
 * ActionSendActivity is shown over the current app. Each copied link is handled once
 * (PrefUtil.KEY_REMEMBER_LINK); YouTube links are never offered.
 */
public class SystemServer extends Service {
    private static final String TAG = "OverSeaLog_SystemServer";

    /**
     * Null when the clipboard service is not available; in that case no listener is added and
     * removal is skipped.
     */
    private ClipboardManager clipboardManager;

    /**
     * Kept in a field so that onDestroy removes the very instance that was added; a new listener
     * object would not match.
     */
    private final ClipboardManager.OnPrimaryClipChangedListener clipChangedListener =
            new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    onClipChanged();
                }
            };

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "onCreate");
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            clipboardManager.addPrimaryClipChangedListener(clipChangedListener);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a kill the system may restart the service with a null intent, which is harmless
        // here because the intent is never read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(clipChangedListener);
        }
        super.onDestroy();
    }

    private void onClipChanged() {
        int quickType = PrefUtil.getInt(this, PrefUtil.KEY_DOWN_QUICK_TYPE);
        // Any mode other than 1 or 2 ends here, before the clipboard is even read.
        if (quickType != 1 && quickType != 2) {
            return;
        }
        String text = SystemUtils.getTextFromClip(this);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Pulls the link out of text that may hold other words; anything that is not an http link
        // ends here.
        String url = UrlUtils.getPatternUrl(text);
        // Comparing with the last handled link stops one copy from being handled twice, including
        // the repeated change events of the same clip.
        if (!UrlUtils.isHttpUrl(url) || url.equals(PrefUtil.getString(this, PrefUtil.KEY_REMEMBER_LINK))) {
            return;
        }
        // The link is saved before the YouTube check, so a copied YouTube link is remembered too
        // and is not checked again.
        PrefUtil.saveString(this, PrefUtil.KEY_REMEMBER_LINK, url);
        if (UrlUtils.isYoutubeUrl(url)) {
            return;
        }
        String configureId = Utils.downloadLinkCheck(getApplicationContext(), url);
        LogUtil.d(TAG, "copied link, quick type " + quickType + ", configureId " + configureId);
        // These two results of downloadLinkCheck stop the handling; any other value goes on as the
        // site's configureId.
        if ("-0".equals(configureId) || "-1".equals(configureId)) {
            return;
        }
        if (quickType == 1) {
            Utils.regularUrl(url, configureId, 0);
        } else {
            // Builds the same ACTION_SEND text intent that a share from another app would bring,
            // so ActionSendActivity handles it like a share.
            Intent intent = new Intent(this, ActionSendActivity.class);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, url);
            // Required because a Service context has no task of its own to start an activity in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A failed start is caught and logged, so one bad attempt does not end the listener
            // callback with an exception.
            try {
                startActivity(intent);
            } catch (Exception e) {
                LogUtil.e(TAG, "floating download sheet: " + e.getMessage());
            }
        }
    }
}
