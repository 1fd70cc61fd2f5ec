/*
 * Binds stored push messages to rows showing title, content, formatted time and an unread dot.
 * Tapping a row marks that message as read, saves the change through PrefUtil.updatePushMessage,
 * redraws the list, and opens PushMessageDetailActivity with the message in the "message" extra.
 * setNewData swaps in a freshly loaded list when the owning activity receives an event.
 */
package privavo.com.android.vidlike.push;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.push.entity.PushMessageEntity;
import privavo.com.android.vidlike.utils.PrefUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PushMessageAdapter extends RecyclerView.Adapter<PushMessageAdapter.PushMessageViewHolder> {
    private Context context;
    private List<PushMessageEntity> data;
    /**
     * One formatter serves every row. It uses the pattern "yyyy-MM-dd HH:mm" with the device's
     * default locale and time zone.
     */
    private final SimpleDateFormat simpleDateFormat;
    public PushMessageAdapter(Context context, List<PushMessageEntity> data) {
        this.data = data;
        this.context = context;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public PushMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.list_item_push_message, parent, false);
        return new PushMessageViewHolder(view);
    }


    /**
     * Keeps the given list reference and rebinds every row, because nothing says which entries
     * changed.
     */
    public void setNewData(List<PushMessageEntity> data){
        this.data = data;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(PushMessageViewHolder holder, int position) {
        final PushMessageEntity pushMessageEntity = data.get(position);

        holder.mTvContent.setText(pushMessageEntity.getContent());
        holder.mTvTitle.setText(pushMessageEntity.getTitle());
        // The stored time is read as milliseconds since the epoch. For example, 0 formats as
        // 1970-01-01 00:00 in a UTC time zone.
        String time_format = simpleDateFormat.format(new Date(pushMessageEntity.getTime()));
        holder.mTvTime.setText(time_format);
        final boolean isCheck = pushMessageEntity.isCheck();

        // The dot shows only for unread messages.
        holder.mViewDot.setVisibility(isCheck ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This changes the same object held in data, so the dot disappears after
                // notifyDataSetChanged without reloading from PrefUtil.
                pushMessageEntity.setCheck(true);
                PrefUtil.updatePushMessage(pushMessageEntity);
                notifyDataSetChanged();

                Intent i = new Intent(context,PushMessageDetailActivity.class);
                // The detail screen reads this extra with getParcelableExtra under the same key,
                // so the entity must stay Parcelable and the key strings must match.
                i.putExtra("message",pushMessageEntity);
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of failing.
        return data==null?0:data.size();
    }



    /**
     * Looks up the four row views once per inflated row, so binding does not repeat findViewById.
     */
    static class PushMessageViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvTime;
        public TextView mTvTitle;
        public TextView mTvContent;
        public View mViewDot;

        public PushMessageViewHolder(View view) {
            super(view);
            mTvTime = view.findViewById(R.id.tv_time);
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvContent = view.findViewById(R.id.tv_content);
            mViewDot = view.findViewById(R.id.view_dot);
        }
    }

}
