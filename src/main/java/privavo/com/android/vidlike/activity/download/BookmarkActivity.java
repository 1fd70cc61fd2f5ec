/*
 * Lists the bookmarks stored in preferences, opens a tapped one in the browser and deletes a
 * long-pressed one after confirmation. The list loaded in initData is the single copy shared by
 * the adapter, the delete callback and the empty-state label. Each deletion writes that whole list
 * back to preferences.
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
import privavo.com.android.vidlike.adapter.BookmarkAdapter;
import privavo.com.android.vidlike.entity.browserDownload.WebViewData;
import privavo.com.android.vidlike.utils.AppDialogManager;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.UmengEvent;
import privavo.com.android.vidlike.utils.callback.CallbackListener;
import privavo.com.android.vidlike.utils.callback.ConfirmCallback;

import java.util.ArrayList;

/**
 *  书签页
 * */
public class BookmarkActivity extends BaseActivity {

    private static String TAG = "OverSeaLog_" + BookmarkActivity.class.getSimpleName();
    private BookmarkAdapter bookmarkAdapter;
    private AppCompatTextView tv_no_bookmark;
    private RecyclerView rv_bookmark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        setTitleMiddle(getString(R.string.text_bookmark), "BookmarkActivity");

        // Views must be bound before initData, which uses both the recycler view and the empty
        // label.
        initView();
        initData();

        UmengEvent.event(getApplicationContext(),"VD_186");
    }

    private void initView(){

        tv_no_bookmark = findViewById(R.id.tv_no_bookmark);

        rv_bookmark = findViewById(R.id.rv_bookmark);
        rv_bookmark.setLayoutManager(new LinearLayoutManager(this));
    }


    private void initData(){

        // Loaded once per creation; this local list is captured by the callbacks below and is the
        // one changed on delete.
        ArrayList<WebViewData> mBookmarkList = PrefUtil.getBookmark();

        bookmarkAdapter = new BookmarkAdapter(mBookmarkList, new CallbackListener<WebViewData>() {
            @Override
            public void onClickListener(WebViewData entity) {
                // The chosen URL goes in the RESULT_URL extra that the browser reads, and this
                // page finishes so it is not left behind the browser.
                Intent intent = new Intent(BookmarkActivity.this, BrowserActivity.class);
                intent.putExtra("RESULT_URL",entity.getUrl());
                startActivity(intent);
                finish();
            }

            @Override
            public void onLongClickListener(WebViewData entity) {
                //删除书签
                Logger.d(TAG,"onLongClickListener");
                AppDialogManager.getInstance().showConfirmDialog(BookmarkActivity.this, getString(R.string.text_history_delete), entity, new ConfirmCallback<WebViewData>() {
                    @Override
                    public void onCallback(WebViewData value) {
                        Logger.d(TAG,"showConfirmDialog to delete");
                        // The list is changed first, then the adapter refreshed and the same list
                        // persisted, so the screen and the stored bookmarks match.
                        mBookmarkList.remove(value);
                        bookmarkAdapter.updateData(mBookmarkList);
                        PrefUtil.setBookmark(mBookmarkList);
                        // The label is only ever turned on, because this page only removes entries
                        // and never adds them.
                        if(mBookmarkList.isEmpty()){
                            tv_no_bookmark.setVisibility(View.VISIBLE);
                        }

                        UmengEvent.event(getApplicationContext(),"VD_187");
                    }
                });

            }
        });

        rv_bookmark.setAdapter(bookmarkAdapter);

        // An empty stored list shows the empty label right away; the recycler view then simply has
        // no rows.
        if(mBookmarkList.isEmpty()){
            tv_no_bookmark.setVisibility(View.VISIBLE);
        }

    }


}
