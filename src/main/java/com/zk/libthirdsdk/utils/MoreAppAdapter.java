/*
 * Binds a list of AppItem entries to RecyclerView rows, each inflated from libtcl_wall_app and
 * showing a button label, a star rating, a title and an icon loaded with Glide. Tapping a row
 * passes the item's click URL to SysUtils.toGP, and taps that come too quickly after the previous
 * one are dropped. The adapter stores the caller's list reference, so changes to that list appear
 * only after the caller notifies the adapter.
 */
package com.zk.libthirdsdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zk.libthirdsdk.R;
import com.zk.libthirdsdk.been.AppItem;
import com.zk.libthirdsdk.view.StarCountView;

import java.util.List;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.AppViewHolder> {

    private String TAG = "MoreAppAdapter";
    private List<AppItem> games;
    /**
     * Time of the last tap on any row. This one value is shared by every row of this adapter and
     * starts at 0.
     */
    private long startTime = 0;
    private Context mContext;

    public class AppViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout game_but_bg;
        private ImageView game_icon_iv;
        private TextView game_but;

        private TextView name_tv;
        private StarCountView star_count_view;

        public AppViewHolder(View view) {
            super(view);
            game_but_bg = view.findViewById(R.id.game_but_bg);
            game_icon_iv = view.findViewById(R.id.game_icon_iv);
            game_but = view.findViewById(R.id.game_but);
            name_tv = view.findViewById(R.id.name_tv);
            star_count_view = view.findViewById(R.id.star_count_view);
        }
    }

    public MoreAppAdapter(Context context, List<AppItem> games) {
        mContext = context;
        // A null list is accepted, and getItemCount reports 0 rows for it.
        this.games = games;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.libtcl_wall_app, parent, false);

        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {

        AppItem appItem = games.get(position);

        holder.game_but_bg.setSelected(true);
        holder.game_but.setText(appItem.getBtn_text());
        // The rating is written only while the view's addStar flag is false, and the flag is then
        // raised, so later binds of the same holder leave the stars as they are.
        if (!holder.star_count_view.isAddStar()) {
            holder.star_count_view.setCount(appItem.getStar_count());
            holder.star_count_view.setAddStar(true);
        }
        holder.name_tv.setText(appItem.getTitle());
        String url = appItem.getIcon();
        // A null or empty icon URL skips the Glide load, so the ImageView is not touched on this
        // bind.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(holder.itemView.getContext())
                    .load(url)
                    .centerCrop().into(holder.game_icon_iv);
        }

        //组项的点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each bind sets a new listener that captures this row's appItem. A tap opens the
                // URL only if more than 500 ms have passed since the previous tap on any row.
                // startTime is updated on every tap, including dropped ones, so taps kept 400 ms
                // apart open only the first.
                if (System.currentTimeMillis() - startTime > 500) {
                    SysUtils.toGP(mContext, appItem.getClick_url());
                }
                startTime = System.currentTimeMillis();
            }
        });
    }

    @Override
    public int getItemCount() {
        return games == null ? 0 : games.size();
    }
}
