/*
 * Lists browser history entries, each row showing a WebViewData's title and URL. Taps and long
 * presses on a row are passed, with that row's entry, to the CallbackListener given at
 * construction. updateData swaps in a new list and redraws every row.
 */
package privavo.com.android.vidlike.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.entity.browserDownload.WebViewData;
import privavo.com.android.vidlike.utils.callback.CallbackListener;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<WebViewData> mListHistory;
    private CallbackListener<WebViewData> mCallbackListener;

    public HistoryAdapter(ArrayList<WebViewData> listHistory, CallbackListener<WebViewData> callbackListener) {
        mListHistory = listHistory;
        mCallbackListener = callbackListener;
    }

    public void updateData(ArrayList<WebViewData> listHistory) {
        mListHistory = listHistory;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The listeners capture this entry, so the callback receives the item the row showed when
        // it was bound.
        final WebViewData mData = mListHistory.get(position);
        HistoryViewHolder holder_history = ((HistoryViewHolder) holder);
        holder_history.tvTitle.setText(mData.getTitle());
        holder_history.tvUrl.setText(mData.getUrl());
        holder_history.mView.setOnClickListener(view -> {
            mCallbackListener.onClickListener(mData);
        });
        // Returning true consumes the long press, so no plain click callback follows it.
        holder_history.mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mCallbackListener.onLongClickListener(mData);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list currently held, which updateData replaces.
        return mListHistory.size();
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        AppCompatTextView tvTitle;
        AppCompatTextView tvUrl;

        public HistoryViewHolder(View view) {
            super(view);
            mView = view;
            tvTitle = view.findViewById(R.id.tv_title);
            tvUrl = view.findViewById(R.id.tv_url);
        }
    }
}
