/*
 * Drives the download manager list: one row per DownloadManagerBean, with a title, a source icon,
 * a progress bar, size or speed text and a status button. For each row, getView reuses the row
 * view through a holder kept in its tag, and changeViewData first asks either M3u8DownloadManager
 * or MyDownloadManager (chosen by isM3u8) to refresh the bean's state, then draws the row from
 * that state. A long press on a row or on its status button marks that item, calls showViewDelete
 * on a hosting DownloadActivity and switches every row into selection mode, where a checkbox
 * replaces the status button and writes its value back into the bean. The list is read directly
 * from the reference passed in, so callers must call notifyDataSetChanged after changing it.
 */
package privavo.com.android.vidlike.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.download.DownloadActivity;
import privavo.com.android.vidlike.download.DownloadStatus;
import privavo.com.android.vidlike.download.DownloaderReBase;
import privavo.com.android.vidlike.download.MyDownloadManager;
import privavo.com.android.vidlike.download.m3u8.M3u8DownloadManager;
import privavo.com.android.vidlike.entity.DownloadManagerBean;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.NetUtil;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.SystemUtils;

import java.util.List;

import oversea.com.android.app.core.base.CoreApplication;

/**
 * 下载 列表 Adapter
 */
public class DownLoadListAdapter extends BaseAdapter {
    /**
     * Log tag used for the per-row state dump in changeViewData.
     */
    private static String TAG = "OverSeaLog_DownLoadingAdapter";
    private List<DownloadManagerBean> mListData;
    private Context mContext;
    /**
     * Selection mode flag shared by all rows; when true, each row shows its checkbox and hides its
     * status button.
     */
    private boolean checkShow;

    public DownLoadListAdapter(Context context, List<DownloadManagerBean> listData) {
        this.mContext = context;
        this.mListData = listData;
    }

    /**
     * Does not redraw; callers must call notifyDataSetChanged so visible rows switch their
     * checkbox and button.
     */
    public void setCheckShow(boolean checkShow) {
        this.checkShow = checkShow;
    }

    public boolean isCheckShow() {
        return this.checkShow;
    }

    /**
     * Only swaps the reference; rows update after the caller notifies the adapter.
     */
    public void setListData(List<DownloadManagerBean> listData) {
        this.mListData = listData;
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set; otherwise the position must be within the list's size.
        return mListData == null ? null : mListData.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so an id does not follow an item if the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A fresh row gets a new holder stored as its tag; a recycled row reuses its holder, so
        // every view field must be set on each bind.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_downloading, null);
            holder.iv_icon = view.findViewById(R.id.iv_icon);
            holder.tv_appname = view.findViewById(R.id.tv_appname);
            holder.download_progress_grey = view.findViewById(R.id.download_progress_grey);
            holder.tv_speed = view.findViewById(R.id.tv_speed);
            holder.tv_progress = view.findViewById(R.id.tv_progress);
            holder.iv_down_status = view.findViewById(R.id.iv_down_status);
            holder.tv_d_waiting_st = view.findViewById(R.id.tv_d_waiting_st);
            holder.ck_download = view.findViewById(R.id.ck_download);
            holder.ll_down_status = view.findViewById(R.id.ll_down_status);
            holder.view_line = view.findViewById(R.id.view_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The position is copied into a final local so the listener below can use it.
        final DownloadManagerBean downloadManagerBean = mListData.get(position);
        final int finalPosition = position;
        // Position is fixed at bind time, so the size check avoids reading past the end if the
        // list has shrunk before the long press. The whole list is redrawn so every row picks up
        // the new selection mode.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListData.size() > finalPosition) {
                    mListData.get(finalPosition).setCheckStatus(true);
                }
                if (mContext instanceof DownloadActivity) {
                    ((DownloadActivity) mContext).showViewDelete();
                }
                setCheckShow(true);
                notifyDataSetChanged();
                return true;
            }
        });
        changeViewData(holder, downloadManagerBean, position);
        return view;
    }

    private void changeViewData(ViewHolder holder, DownloadManagerBean downloadManagerBean, final int position) {
        if (holder != null) {
            // The divider is hidden only above the first row.
            if (position == 0) {
                holder.view_line.setVisibility(View.GONE);
            } else {
                holder.view_line.setVisibility(View.VISIBLE);
            }
            // The bean is synced with its manager before any state, progress or size is read
            // below, so the row shows the task's current values.
            if (downloadManagerBean.getDownloadData().isM3u8()) {
                M3u8DownloadManager.getInstance().changeBeanState(downloadManagerBean.getDownloadData());
            } else {
                MyDownloadManager.getInstance().changeBeanState(downloadManagerBean.getDownloadData());
            }
            final DownloadManagerBean finalDownloadManagerBean = downloadManagerBean;
            // Tapping the status button hands the item to its manager: M3u8 items go to
            // downloadM3u8 with the bean captured at bind time, others go to ListBeanClick with
            // the item at this position at tap time.
            holder.iv_down_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListData.size() > position) {
                        if (finalDownloadManagerBean.getDownloadData().isM3u8()) {
                            M3u8DownloadManager.getInstance().downloadM3u8(finalDownloadManagerBean.getDownloadData());
                        } else {
                            MyDownloadManager.getInstance().ListBeanClick(mListData.get(position).getDownloadData());
                        }
                    }
                }
            });
            holder.tv_appname.setText(downloadManagerBean.getDownloadData().getDownloadFileName());

            // The icon comes from a case-insensitive match of the file source against fixed names;
            // for example "TIKTOK" matches the last test. A null, empty or unmatched source keeps
            // the default icon.
            int iconRes = R.drawable.d_def;
            if (!TextUtils.isEmpty(downloadManagerBean.getDownloadData().getFileSource())) {
                if ("Facebook".equalsIgnoreCase(downloadManagerBean.getDownloadData().getFileSource())) {
                    iconRes = R.drawable.d_fb;
                } else if ("Instagram".equalsIgnoreCase(downloadManagerBean.getDownloadData().getFileSource())) {
                    iconRes = R.drawable.d_ins;
                } else if ("Musical".equalsIgnoreCase(downloadManagerBean.getDownloadData().getFileSource())) {
                    iconRes = R.drawable.d_musical;
                } else if ("Vmate".equalsIgnoreCase(downloadManagerBean.getDownloadData().getFileSource())) {
                    iconRes = R.drawable.d_vmate;
                } else if ("Vigo Video".equalsIgnoreCase(downloadManagerBean.getDownloadData().getFileSource())) {
                    iconRes = R.drawable.d_vigo;
                } else if ("Kwai".equalsIgnoreCase(downloadManagerBean.getDownloadData().getFileSource())) {
                    iconRes = R.drawable.d_kwai;
                } else if ("Tiktok".equalsIgnoreCase(downloadManagerBean.getDownloadData().getFileSource())) {
                    iconRes = R.drawable.d_tiktok;
                }
            }
            holder.iv_icon.setBackgroundResource(iconRes);
            holder.download_progress_grey.setProgress(downloadManagerBean.getProgress());
            // Once some bytes have arrived the text is the downloaded size, or "downloaded/total"
            // when the total is above zero, and the speed line is hidden; with nothing downloaded
            // yet it shows the total size string. The status branches below can override these
            // visibilities again.
            if (downloadManagerBean.getDownloadSize() != 0) {
                holder.tv_progress.setText(SystemUtils.bytes2kb(downloadManagerBean.getDownloadSize()));
                // 总大小未知时只显示已下载大小
                if (downloadManagerBean.getDownloadData().getFileSize() > 0) {
                    holder.tv_progress.setText(SystemUtils.bytes2kb(downloadManagerBean.getDownloadSize()) + "/" + downloadManagerBean.getDownloadData().getFileSizeStr());
                }
                holder.tv_speed.setVisibility(View.GONE);
            } else {
                holder.tv_progress.setText(downloadManagerBean.getDownloadData().getFileSizeStr());
                holder.tv_speed.setVisibility(View.VISIBLE);
            }
            int status = downloadManagerBean.getDownloadData().getState();
            Logger.d(TAG, "changeViewData id:" + downloadManagerBean.getDownloadData().getId() + ", name:"
                    + downloadManagerBean.getDownloadData().getDownloadFileName() + ", status:" + status
                    + ", progress:" + downloadManagerBean.getProgress()
                    + ", getDownloadSize:" + downloadManagerBean.getDownloadSize());
            // The running task is looked up by item id in the manager's active task map; it is
            // null when the item is not being fetched, and it is used only for the speed text.
            DownloaderReBase downloader = null;
            if (downloadManagerBean.getDownloadData().isM3u8()) {
                downloader = M3u8DownloadManager.getInstance().getDownloadingTasks().get(downloadManagerBean.getDownloadData().getId());
            } else {
                downloader = MyDownloadManager.getInstance().getDownloadingTasks().get(downloadManagerBean.getDownloadData().getId());
            }
            // Each status branch sets the bar colour, which texts show, the text colour and the
            // status button icon, because a recycled row may still hold another state's look.
            // Downloading or connecting shows the pause icon.
            if (status == DownloadStatus.STATE_DOWNLOADING || status == DownloadStatus.STATE_CONNECTING) {
                //下载中或者连接中
                holder.download_progress_grey.setVisibility(View.VISIBLE);
                // The two-argument getDrawable with a theme exists from API 21, so older devices
                // keep the bar's current drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.download_progress_grey.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.aurora_progress_color, null));
                }
                holder.tv_speed.setVisibility(View.VISIBLE);
                holder.tv_progress.setVisibility(View.VISIBLE);
                holder.tv_speed.setTextColor(mContext.getResources().getColor(R.color.down_man_item_status_text));
                holder.tv_speed.setText(getStatusString(status, downloader));
                holder.iv_down_status.setBackgroundResource(R.drawable.d_pause);
                holder.tv_d_waiting_st.setVisibility(View.GONE);
            } else if (status == DownloadStatus.STATE_DOWNLOADING_EXCEPTION || status == DownloadStatus.STATE_DOWNLOADING_NETEXCEPTION) {
                //下载失败或者没有网络
                holder.download_progress_grey.setVisibility(View.VISIBLE);
                // On failure or loss of network the bar turns to the highlight colour, the byte
                // count is hidden, the status text is red and the button offers retry.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.download_progress_grey.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.aurora_progress_color, null));
                }
                holder.tv_speed.setVisibility(View.VISIBLE);
                holder.tv_progress.setVisibility(View.GONE);
                holder.tv_speed.setTextColor(mContext.getResources().getColor(R.color.aurora_red_text_color));
                holder.tv_speed.setText(getStatusString(status, downloader));
                holder.iv_down_status.setBackgroundResource(R.drawable.d_retry);
                holder.tv_d_waiting_st.setVisibility(View.GONE);
            } else if (status == DownloadStatus.STATE_PAUSE) {
                //暂停状态
                holder.download_progress_grey.setVisibility(View.VISIBLE);
                // A paused item gets the grey bar and a resume icon with the "paused" text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.download_progress_grey.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.grey_progressbar, null));
                }
                holder.tv_speed.setVisibility(View.VISIBLE);
                holder.tv_progress.setVisibility(View.VISIBLE);
                holder.tv_speed.setTextColor(mContext.getResources().getColor(R.color.down_man_item_status_text));
                holder.tv_speed.setText(getStatusString(status, downloader));
                holder.iv_down_status.setBackgroundResource(R.drawable.d_go_on);
                holder.tv_d_waiting_st.setVisibility(View.GONE);
            } else if (status == DownloadStatus.STATE_DOWNLOADING_EXCEPTION) {
                //下载失败
                if (downloader != null) {
                    downloadFail(holder, downloader);
                }
            } else if (status == DownloadStatus.STATE_WAITTING_DOWNLOAD) {
                //下载等待
                holder.tv_speed.setVisibility(View.GONE);
                // A waiting item keeps the pause icon and shows the waiting label; the bar and
                // progress text are left as set above.
                holder.iv_down_status.setBackgroundResource(R.drawable.d_pause);
                holder.tv_d_waiting_st.setVisibility(View.VISIBLE);
                // When downloads are limited to Wi-Fi and the device is not on Wi-Fi, the waiting
                // label explains that it is waiting for Wi-Fi.
                if (PrefUtil.getBoolean(CoreApplication.getInstance(), PrefUtil.KEY_ONLY_WIFI_DOWN) && !NetUtil.isWifiConented()) {
                    holder.tv_d_waiting_st.setText(CoreApplication.getInstance().getString(R.string.d_waiting_down_wifi));
                }
            } else {
                // Any other state gets the grey bar and resume icon; getStatusString returns an
                // empty string for states it has no case for, so the speed line may be blank.
                holder.download_progress_grey.setVisibility(View.VISIBLE);
                holder.tv_speed.setVisibility(View.VISIBLE);
                holder.tv_progress.setVisibility(View.GONE);
                holder.tv_speed.setText(getStatusString(status, downloader));
                holder.tv_speed.setTextColor(mContext.getResources().getColor(R.color.down_man_item_status_text));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.download_progress_grey.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.grey_progressbar, null));
                }
                holder.iv_down_status.setBackgroundResource(R.drawable.d_go_on);
                holder.tv_d_waiting_st.setVisibility(View.GONE);
            }
            // In selection mode the checkbox takes the status button's place, so taps cannot start
            // or pause downloads.
            if (checkShow) {
                holder.ck_download.setVisibility(View.VISIBLE);
                holder.iv_down_status.setVisibility(View.GONE);
            } else {
                holder.ck_download.setVisibility(View.GONE);
                holder.iv_down_status.setVisibility(View.VISIBLE);
            }
            // The old listener is removed before setChecked; otherwise setting the box on a
            // recycled row would fire the previous row's listener and overwrite that other bean's
            // check status.
            holder.ck_download.setOnCheckedChangeListener(null);
            holder.ck_download.setChecked(downloadManagerBean.isCheckStatus());
            final int finalPosition = position;
            // The status button receives its own long presses, so it repeats the row's long-press
            // action; without it, long pressing the button would not enter selection mode.
            holder.iv_down_status.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListData.size() > finalPosition) {
                        mListData.get(finalPosition).setCheckStatus(true);
                    }
                    if (mContext instanceof DownloadActivity) {
                        ((DownloadActivity) mContext).showViewDelete();
                    }
                    setCheckShow(true);
                    notifyDataSetChanged();
                    return true;
                }
            });
            // User toggles are written straight into the bean, so the checked state survives
            // scrolling and rebinding.
            holder.ck_download.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    downloadManagerBean.setCheckStatus(isChecked);
                }
            });
        }
    }

    /**
     * Maps a state to its status text; while downloading it shows the task's speed, for example
     * "<bytes2kb of speed>/S", or an empty string when no running task was found.
     */
    private String getStatusString(int status, DownloaderReBase reBase) {
        String string = "";
        switch (status) {
            case DownloadStatus.STATE_WAITTING_DOWNLOAD:
                string = mContext.getString(R.string.downloadman_wait_download);
                break;
            case DownloadStatus.STATE_CONNECTING:
                string = mContext.getString(R.string.downloadman_connecting);
                break;
            case DownloadStatus.STATE_DOWNLOADING:
                if (reBase != null) {
                    string = SystemUtils.bytes2kb(reBase.getSpeed()) + "/S";
                }
                break;
            //下载失败
            case DownloadStatus.STATE_DOWNLOADING_EXCEPTION:
                string = mContext.getString(R.string.downloadman_down_fail);
                break;
            case DownloadStatus.STATE_DOWNLOADING_NETEXCEPTION:
                string = mContext.getString(R.string.downloadman_no_network);
                break;
            case DownloadStatus.STATE_PAUSE:
                string = mContext.getString(R.string.downloadman_paused);
                break;
            default:
                break;
        }
        return string;
    }

    private void downloadFail(ViewHolder holder, DownloaderReBase reBase) {
        holder.download_progress_grey.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.download_progress_grey.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.aurora_progress_color, null));
        }
        holder.tv_progress.setVisibility(View.GONE);
        holder.tv_speed.setVisibility(View.VISIBLE);
        if (reBase == null) {
            holder.tv_speed.setText(mContext.getString(R.string.downloadman_down_fail));
        }
        holder.tv_speed.setTextColor(mContext.getResources().getColor(R.color.aurora_red_text_color));
        holder.iv_down_status.setImageResource(R.drawable.d_retry);
        holder.tv_d_waiting_st.setVisibility(View.GONE);
    }

    /**
     * Holds the row's child views, found once at inflation and kept as the row's tag so recycled
     * rows skip the lookups.
     */
    public class ViewHolder {
        ImageView iv_icon;
        TextView tv_appname;
        ProgressBar download_progress_grey;
        TextView tv_speed;
        TextView tv_progress;
        ImageView iv_down_status;
        TextView tv_d_waiting_st;
        CheckBox ck_download;
        LinearLayout ll_down_status;
        View view_line;
    }
}
