/*
 * Shows the in-progress download list in a RecyclerView, one row per DownloadManagerBean, and lets
 * the user start, pause or retry each task and pick rows for deletion. Each bind goes through
 * changeViewData. It reads the task state from the bean's download data and the live task from
 * MyDownloadManager, then sets the progress bar, status text, colours and action icon for that
 * state. A long press on a row or its action button marks that row checked, asks AppMainActivity
 * to show its delete view and turns on checkShow. The full refresh that follows shows a checkbox
 * instead of the action button in each bound row, and checkbox changes are written back into the
 * bean.
 */
package privavo.com.android.vidlike.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.download.DownloadStatus;
import privavo.com.android.vidlike.download.FileDownloaderRe;
import privavo.com.android.vidlike.download.MyDownloadManager;
import privavo.com.android.vidlike.entity.DownloadManagerBean;
import privavo.com.android.vidlike.utils.NetUtil;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.SystemUtils;

import java.util.List;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

/**
 * 正在下载的列表界面adapter
 */
public class DownLoadRecycleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Log tag used by the state trace in changeViewData.
     */
    private static String TAG = "OverSeaLog_DownLoadingAdapter";
    private Context mContext; // 上下文
    /**
     * Rows in display order; bind positions and the positions captured by click listeners index
     * into it. The reference is stored as given, so changes made to that list by its owner show up
     * on the next bind.
     */
    private List<DownloadManagerBean> mListData; // 数据
    /**
     * Selection mode flag. While true, rows show ck_download in place of the start/pause button.
     * Long presses set it, and it only changes through setCheckShow.
     */
    private boolean checkShow; // 是否显示checkbox

    /**
     * mContext supplies resources and strings, and the long-press handlers call showViewDelete on
     * it as an AppMainActivity.
     */
    public DownLoadRecycleListAdapter(Context mContext, List<DownloadManagerBean> data) {
        this.mContext = mContext;
        this.mListData = data;
    }


    public void setCheckShow(boolean checkShow) {
        this.checkShow = checkShow;
    }

    public boolean isCheckShow() {
        return checkShow;
    }

    /**
     * Swaps the backing list without notifying the RecyclerView, so the caller has to trigger a
     * refresh for the rows to change.
     */
    public void setListData(List<DownloadManagerBean> mListData) {
        this.mListData = mListData;
    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving the attach to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_downloading, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
        // Records the bound position on the row view's tag.
        holder.itemView.setTag(position);
        DownloadManagerBean mData = null;
        // 位置越界时使用最后一条数据
        if (position >= mListData.size()) {
            // With an empty list mData stays null and the row is left as it was. With three items,
            // a request for position 3 binds index 2.
            if (mListData.size() > 0) {
                mData = mListData.get(mListData.size() - 1);
            }
        } else {
            mData = mListData.get(position);
        }
        if (mData != null) {
            changeViewData((DownLoadRecycleListAdapter.ViewHolder) holder, mData, position);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mListData == null ? 0 : mListData.size();
    }

    /**
     * ListView-style binding path. It reuses convertView's tagged holder or inflates a new row,
     * installs a long-press handler that starts selection mode, then fills the row through the
     * same changeViewData as onBindViewHolder.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_downloading, null);
            holder = new ViewHolder(convertView);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_appname = (TextView) convertView.findViewById(R.id.tv_appname);
            holder.download_progress_grey = (ProgressBar) convertView.findViewById(R.id.download_progress_grey);
            holder.tv_speed = (TextView) convertView.findViewById(R.id.tv_speed);
            holder.tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
            holder.iv_down_status = (ImageView) convertView.findViewById(R.id.iv_down_status);
            holder.tv_d_waiting_st = (TextView) convertView.findViewById(R.id.tv_d_waiting_st);
            holder.ck_download = (CheckBox) convertView.findViewById(R.id.ck_download);
            holder.ll_down_status = convertView.findViewById(R.id.ll_down_status);

            // Keeping the holder in the tag lets a reused convertView skip the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DownloadManagerBean bean = mListData.get(position);
        // Captures this call's position. On a long press, the bean at that index is checked only
        // if the list still reaches it, then every row is redrawn in selection mode.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListData.size() > position) {
                    DownloadManagerBean bean = mListData.get(position);
                    bean.setCheckStatus(true);
                }
                ((AppMainActivity) mContext).showViewDelete();
                setCheckShow(true);
                notifyDataSetChanged();
                return true;
            }
        });

        changeViewData(holder, bean, position);
        return convertView;
    }


    /**
     * Brings one row in line with its bean: name and source icon first, then byte counts, then a
     * state-specific look, then the selection controls and listeners. Listeners are replaced on
     * every bind because holders are recycled, and each one captures this call's position and
     * bean.
     */
    private void changeViewData(ViewHolder holder, final DownloadManagerBean bean, final int position) {
        if (holder != null) {

            //重置 file 中的一些信息
            MyDownloadManager.getInstance().changeBeanState(bean.getDownloadData());

            // The action button passes the download data at the captured position to
            // MyDownloadManager.ListBeanClick. The click is skipped if the list has since shrunk
            // below that position.
            holder.iv_down_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //启停下载
                    if (mListData.size() > position) {
                        MyDownloadManager.getInstance().ListBeanClick(mListData.get(position).getDownloadData());
                    }
                }
            });

            holder.tv_appname.setText(bean.getDownloadData().getDownloadFileName());
            String fileSource = bean.getDownloadData().getFileSource();
            // Source icon matching ignores case, so "facebook" gets d_fb; empty or unlisted
            // sources keep d_def.
            int defResId = R.drawable.d_def;
            if (!TextUtils.isEmpty(fileSource)) {
                if ("Facebook".equalsIgnoreCase(fileSource)) {
                    defResId = R.drawable.d_fb;
                } else if ("Instagram".equalsIgnoreCase(fileSource)) {
                    defResId = R.drawable.d_ins;
                } else if ("Musical".equalsIgnoreCase(fileSource)) {
                    defResId = R.drawable.d_musical;
                } else if ("Vmate".equalsIgnoreCase(fileSource)) {
                    defResId = R.drawable.d_vmate;
                } else if ("Vigo Video".equalsIgnoreCase(fileSource)) {
                    defResId = R.drawable.d_vigo;
                } else if ("Kwai".equalsIgnoreCase(fileSource)) {
                    defResId = R.drawable.d_kwai;
                } else if ("Tiktok".equalsIgnoreCase(fileSource)) {
                    defResId = R.drawable.d_tiktok;
                }
            }
            holder.iv_icon.setBackgroundResource(defResId);
            holder.download_progress_grey.setProgress(bean.getProgress());
            // Once any bytes are downloaded, the row shows downloaded/total, with bytes2kb
            // formatting the downloaded count; before that only the total size string is shown.
            if (bean.getDownloadSize() != 0) {
                holder.tv_progress.setText(SystemUtils.bytes2kb(bean.getDownloadSize()) + "/" + bean.getDownloadData().getFileSizeStr());
                holder.tv_speed.setVisibility(View.GONE);
            } else {
                holder.tv_progress.setText(bean.getDownloadData().getFileSizeStr());
                holder.tv_speed.setVisibility(View.VISIBLE);
            }
            int status = bean.getDownloadData().getState();
            LogPool.e(TAG, "changeViewData id:" + bean.getDownloadData().getId() + ", name:" + bean.getDownloadData().getDownloadFileName() + ", status:" + status);
            // loader is the live task stored under this id, or null when MyDownloadManager's
            // downloading tasks hold none. getStatusString needs it only to show the speed.
            FileDownloaderRe loader = MyDownloadManager.getInstance().getDownloadingTasks().get(bean.getDownloadData().getId());


            // Connecting and downloading share one look: coloured progress drawable, normal text
            // colour, visible byte count and a pause icon. The status text is the connecting label
            // while connecting, and the loader's speed while downloading.
            if (status == DownloadStatus.STATE_DOWNLOADING || status == DownloadStatus.STATE_CONNECTING) {
                // 正在下载中
                holder.download_progress_grey.setVisibility(View.VISIBLE);
                // Resources.getDrawable(int, Theme) exists from API 21 on, so older devices keep
                // the drawable already on the bar.
                if (Build.VERSION.SDK_INT >= 21) {
                    holder.download_progress_grey.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.aurora_progress_color, null));
                }
                holder.tv_speed.setVisibility(View.VISIBLE);
                holder.tv_progress.setVisibility(View.VISIBLE);
                holder.tv_speed.setTextColor(mContext.getResources().getColor(R.color.down_man_item_status_text));
                holder.tv_speed.setText(getStatusString(status, loader));
                holder.iv_down_status.setBackgroundResource(R.drawable.d_pause);
                holder.tv_d_waiting_st.setVisibility(View.GONE);
            } else if (status == DownloadStatus.STATE_DOWNLOADING_EXCEPTION || status == DownloadStatus.STATE_DOWNLOADING_NETEXCEPTION) {
                // 多种原因下载失败
                holder.download_progress_grey.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= 21) {
                    holder.download_progress_grey.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.aurora_progress_color, null));
                }
                holder.tv_speed.setVisibility(View.VISIBLE);
                holder.tv_progress.setVisibility(View.GONE);
                holder.tv_speed.setTextColor(mContext.getResources().getColor(R.color.aurora_red_text_color));
                holder.tv_speed.setText(getStatusString(status, loader));
                holder.iv_down_status.setBackgroundResource(R.drawable.d_retry);
                holder.tv_d_waiting_st.setVisibility(View.GONE);
            } else if (status == DownloadStatus.STATE_PAUSE) {
                // 暂停中
                holder.download_progress_grey.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= 21) {
                    holder.download_progress_grey.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.grey_progressbar, null));
                }
                holder.tv_speed.setVisibility(View.VISIBLE);
                holder.tv_progress.setVisibility(View.VISIBLE);
                holder.tv_speed.setTextColor(mContext.getResources().getColor(R.color.down_man_item_status_text));
                holder.tv_speed.setText(getStatusString(status, loader));
                holder.iv_down_status.setBackgroundResource(R.drawable.d_go_on);
                holder.tv_d_waiting_st.setVisibility(View.GONE);
            } else if (status == DownloadStatus.STATE_DOWNLOADING_EXCEPTION) {
                // 单个任务失败
                if (loader != null) {
                    downloadFail(holder, loader);
                }
            } else if (status == DownloadStatus.STATE_WAITTING_DOWNLOAD) {
                // 等待下载
                holder.tv_speed.setVisibility(View.GONE);
                holder.iv_down_status.setBackgroundResource(R.drawable.d_pause);
                holder.tv_d_waiting_st.setVisibility(View.VISIBLE);
                if (PrefUtil.getBoolean(CoreApplication.getInstance(), PrefUtil.KEY_ONLY_WIFI_DOWN) && !NetUtil.isWifiConented()) {
                    holder.tv_d_waiting_st.setText(CoreApplication.getInstance().getString(R.string.d_waiting_down_wifi));
                }
            } else {
                // Any other state gets the grey bar, the go-on icon and a hidden byte count. Its
                // text is whatever getStatusString returns, which is empty for states it does not
                // list.
                holder.download_progress_grey.setVisibility(View.VISIBLE);
                holder.tv_speed.setVisibility(View.VISIBLE);
                holder.tv_progress.setVisibility(View.GONE);
                holder.tv_speed.setText(getStatusString(status, loader));
                holder.tv_speed.setTextColor(mContext.getResources().getColor(R.color.down_man_item_status_text));
                if (Build.VERSION.SDK_INT >= 21) {
                    holder.download_progress_grey.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.grey_progressbar, null));
                }
                holder.iv_down_status.setBackgroundResource(R.drawable.d_go_on);
                holder.tv_d_waiting_st.setVisibility(View.GONE);
            }
            // 多选模式下显示checkbox

            if (checkShow) {
                // Selection mode puts the checkbox in place of the action button, so a row shows
                // one or the other, never both.
                holder.ck_download.setVisibility(View.VISIBLE);
                holder.iv_down_status.setVisibility(View.GONE);
            } else {
                holder.ck_download.setVisibility(View.GONE);
                holder.iv_down_status.setVisibility(View.VISIBLE);
            }
            // The old listener is cleared before the checked state is set. Otherwise the previous
            // item's listener would fire and write this state into that other bean.
            holder.ck_download.setOnCheckedChangeListener(null);
            holder.ck_download.setChecked(bean.isCheckStatus());

            /**长按下载状态
             */
            holder.iv_down_status.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListData.size() > position) {
                        DownloadManagerBean bean = mListData.get(position);
                        bean.setCheckStatus(true);
                    }
                    if (mContext instanceof AppMainActivity)
                        ((AppMainActivity) mContext).showViewDelete();
                    setCheckShow(true);
                    notifyDataSetChanged();
                    return true;
                }
            });
            /**
             * 选择单选框时切换条目选择状态
             */
            holder.ck_download.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    bean.setCheckStatus(isChecked);
                }
            });

            /**
             * 条目整体设置长按选中事件
             */
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListData.size() > position) {
                        DownloadManagerBean bean = mListData.get(position);
                        bean.setCheckStatus(true);
                    }
                    ((AppMainActivity) mContext).showViewDelete();
                    setCheckShow(true);
                    notifyDataSetChanged();
                    return true;
                }
            });
        }
    }

    /**
     * Maps a state to the status line text. Waiting, connecting, failure, no network and pause get
     * fixed labels, and downloading gets the loader's speed in bytes2kb form plus "/S". A
     * downloading task with no loader, and any unlisted state, give an empty string.
     */
    private String getStatusString(int status, FileDownloaderRe loader) {
        switch (status) {
            case DownloadStatus.STATE_WAITTING_DOWNLOAD:
                return mContext.getString(R.string.downloadman_wait_download);
            case DownloadStatus.STATE_CONNECTING:
                // 连接中
                return mContext.getString(R.string.downloadman_connecting);
            case DownloadStatus.STATE_DOWNLOADING:
                // 下载中
                if (loader != null) {
                    return SystemUtils.bytes2kb(loader.getSpeed()) + "/S";
                }
                break;
            case DownloadStatus.STATE_DOWNLOADING_EXCEPTION:
                return mContext.getString(R.string.downloadman_down_fail);
            case DownloadStatus.STATE_DOWNLOADING_NETEXCEPTION:
                return mContext.getString(R.string.downloadman_no_network);
            case DownloadStatus.STATE_PAUSE:
                return mContext.getString(R.string.downloadman_paused);
            default:
                break;
        }
        return "";
    }

    /**
     * 下载单个任务失败 UI变化
     *
     * @param holder
     * @param loader
     */
    private void downloadFail(ViewHolder holder, FileDownloaderRe loader) {
        holder.download_progress_grey.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= 21) {
            holder.download_progress_grey.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.aurora_progress_color, null));
        }
        holder.tv_progress.setVisibility(View.GONE);
        holder.tv_speed.setVisibility(View.VISIBLE);
        if (loader == null) {
            holder.tv_speed.setText(mContext.getString(R.string.downloadman_down_fail));
        }
        holder.tv_speed.setTextColor(mContext.getResources().getColor(R.color.aurora_red_text_color));
        holder.iv_down_status.setImageResource(R.drawable.d_retry);
        holder.tv_d_waiting_st.setVisibility(View.GONE);
    }


    /**
     * Looks up each row widget once, when the holder is created, so binding only has to set
     * values. mView is the same view as itemView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        ImageView iv_icon;
        TextView tv_appname;
        ProgressBar download_progress_grey;
        TextView tv_speed;
        TextView tv_progress;
        ImageView iv_down_status;
        TextView tv_d_waiting_st;
        CheckBox ck_download;
        LinearLayout ll_down_status;

        public ViewHolder(View view) {
            super(view);
            this.mView = view;
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_appname = (TextView) view.findViewById(R.id.tv_appname);
            download_progress_grey = (ProgressBar) view.findViewById(R.id.download_progress_grey);
            tv_speed = (TextView) view.findViewById(R.id.tv_speed);
            tv_progress = (TextView) view.findViewById(R.id.tv_progress);
            iv_down_status = (ImageView) view.findViewById(R.id.iv_down_status);
            tv_d_waiting_st = (TextView) view.findViewById(R.id.tv_d_waiting_st);
            ck_download = (CheckBox) view.findViewById(R.id.ck_download);
            ll_down_status = view.findViewById(R.id.ll_down_status);
        }

    }
}
