/*
 * Shows a list of saved web pages as rows of title and URL, and passes the row's WebViewData to
 * the CallbackListener on a tap or a long press. The adapter keeps the list it is given and reads
 * it on each bind, and updateData swaps in a new list and redraws every row.
 */
package privavo.com.android.vidlike.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.entity.browserDownload.WebViewData;
import privavo.com.android.vidlike.utils.callback.CallbackListener;

import java.util.ArrayList;

public class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<WebViewData> mListHistory;
    private CallbackListener<WebViewData> mCallbackListener;

    public BookmarkAdapter(ArrayList<WebViewData> data, CallbackListener<WebViewData> callbackListener) {
        mListHistory = data;
        mCallbackListener = callbackListener;
    }

    /**
     * Only the reference is stored, so later edits the caller makes to this list appear once the
     * adapter is notified; notifyDataSetChanged here rebinds all rows, with no per-item animation.
     */
    public void updateData(ArrayList<WebViewData> data) {
        mListHistory = data;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookmark, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WebViewData item = mListHistory.get(position);
        HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
        viewHolder.tvTitle.setText(item.getTitle());
        viewHolder.tvUrl.setText(item.getUrl());
        // Listeners are set again on every bind so that a recycled row reports the item now shown
        // in it, not the one it held before.
        viewHolder.mView.setOnClickListener(view -> mCallbackListener.onClickListener(item));
        // Returning true consumes the long press, so the plain click listener does not also fire
        // when the finger is lifted.
        viewHolder.mView.setOnLongClickListener(view -> {
            mCallbackListener.onLongClickListener(item);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return mListHistory.size();
    }


    class HistoryViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        AppCompatTextView tvTitle;
        AppCompatTextView tvUrl;

        public HistoryViewHolder(View view) {
            super(view);
            this.mView = view;
            tvTitle = view.findViewById(R.id.tv_title);
            tvUrl = view.findViewById(R.id.tv_url);
        }
    }
}
