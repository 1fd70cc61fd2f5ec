/*
 * Broadcast entry point with a single action; any other intent is only logged.
 */
package privavo.com.android.vidlike.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import privavo.com.android.vidlike.download.MyDownloadManager;

import oversea.com.android.app.core.log.LogPool;

/**
 * Woken by the agent download alarm that CommonApiUtils sets after the server took over a failed
 * download: asks the server for the copy it made (MyDownloadManager.getAgentDownloadUrl), which
 * then resumes the task from the new url.
 */
public class AgentDownloadReceiver extends BroadcastReceiver {
    private static final String TAG = "OverSeaLog_AgentDownloadReceiver";
    /**
     * onReceive acts only on an intent whose action equals this string exactly.
     */
    public static final String ACTION_AGENT_DOWNLOAD = "com.android.vidlike.agent.download";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is looked up null-safely, so a null intent is logged as "null" rather than
        // throwing.
        LogPool.d(TAG, "onReceive action:" + (intent == null ? null : intent.getAction()));
        if (intent != null && ACTION_AGENT_DOWNLOAD.equals(intent.getAction())) {
            MyDownloadManager.getInstance().getAgentDownloadUrl();
        }
    }
}
