/*
 * Shows saved browsing history in a vertical list, where a tap reopens an entry's URL in
 * BrowserActivity and a long press deletes the entry after confirmation. The list read from
 * PrefUtil is one instance shared by the adapter and the delete callback. A deletion therefore
 * edits what is on screen, refreshes the adapter and saves the shortened list back. initView must
 * run before initData, which attaches the adapter to the RecyclerView found there.
 */
package privavo.com.android.vidlike.activity.download;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.BaseActivity;
import privavo.com.android.vidlike.adapter.HistoryAdapter;
import privavo.com.android.vidlike.entity.browserDownload.WebViewData;
import privavo.com.android.vidlike.utils.AppDialogManager;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.UmengEvent;
import privavo.com.android.vidlike.utils.callback.CallbackListener;
import privavo.com.android.vidlike.utils.callback.ConfirmCallback;

import java.util.ArrayList;

/**
 * Desc：历史记录
 */

public class HistoryActivity extends BaseActivity {
    private static String TAG = "OverSeaLog_" + HistoryActivity.class.getSimpleName();

    private HistoryAdapter historyAdapter;
    private AppCompatTextView tv_no_history;
    private RecyclerView rv_history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        setTitleMiddle(getString(R.string.text_history), "HistoryActivity");

        initView();

        initData();

        UmengEvent.event(getApplicationContext(), "VD_188");
    }

    private void initView() {
        tv_no_history = findViewById(R.id.tv_no_history);

        rv_history = findViewById(R.id.rv_history);
        // RecyclerView draws no rows until it has a layout manager; LinearLayoutManager stacks
        // them vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_history.setLayoutManager(layoutManager);
    }


    private void initData() {
        // Declared final so the anonymous callbacks can capture it; the adapter receives this same
        // list, so removals below change exactly what is displayed.
        final ArrayList<WebViewData> mHistoryList = PrefUtil.getHistory();

        CallbackListener<WebViewData> historyCallback = new CallbackListener<WebViewData>() {
            @Override
            public void onClickListener(WebViewData webViewData) {
                Intent intent = new Intent(HistoryActivity.this, BrowserActivity.class);
                // The URL travels under the "RESULT_URL" extra, and finish() removes the history
                // screen so Back from the browser does not return here.
                intent.putExtra("RESULT_URL", webViewData.getUrl());
                startActivity(intent);
                finish();

            }

            @Override
            public void onLongClickListener(WebViewData webViewData) {
                Logger.d(TAG, "onLongClickListener");
                AppDialogManager.getInstance().showConfirmDialog(HistoryActivity.this, getString(R.string.text_history_delete),
                        webViewData, new ConfirmCallback<WebViewData>() {
                            @Override
                            public void onCallback(WebViewData d) {
                                Logger.d(TAG, "showConfirmDialog to delete");
                                // List.remove(Object) drops the first element equal to d; if none
                                // matches, the list is unchanged but is still rewritten to
                                // preferences.
                                mHistoryList.remove(d);
                                historyAdapter.updateData(mHistoryList);
                                PrefUtil.setHistory(mHistoryList);

                                // Only the deletion of the last entry reveals the empty-state
                                // text; nothing on this screen hides it again.
                                if (mHistoryList.isEmpty()) {
                                    tv_no_history.setVisibility(View.VISIBLE);
                                }

                                UmengEvent.event(getApplicationContext(), "VD_189");
                            }
                        });
            }
        };
        historyAdapter = new HistoryAdapter(mHistoryList, historyCallback);

        rv_history.setAdapter(historyAdapter);

        // Covers a history that is already empty when the screen opens.
        if (mHistoryList.isEmpty()) {
            tv_no_history.setVisibility(View.VISIBLE);
        }
    }
}
