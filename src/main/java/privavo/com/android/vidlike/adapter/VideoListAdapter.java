/*
 * Binds a list of downloaded-video entries to list rows. Each row shows a thumbnail, size and
 * duration text, a source icon, and either share buttons or a selection checkbox. getView inflates
 * a row or reuses one, then changeViewData fills it and addClickListener attaches handlers for the
 * current entry and position. The adapter holds the caller's list and a shared checkShow flag. A
 * long press on a thumbnail switches every row into checkbox mode, and each checkbox writes back
 * into its entity's check status.
 */
package privavo.com.android.vidlike.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.activity.VideoPlayActivity;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.utils.DensityUtil;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.Globals;
import privavo.com.android.vidlike.utils.ImageLoader;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.NetUtil;
import privavo.com.android.vidlike.utils.ShareUtil;
import privavo.com.android.vidlike.utils.SystemUtils;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.UmengEvent;
import privavo.com.android.vidlike.utils.Utils;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oversea.com.android.app.core.base.CoreApplication;

public class VideoListAdapter extends BaseAdapter {

    /**
     * Log tag passed to Logger.d when a row is bound.
     */
    private static String TAG = "OverSeaLog_VideoListAdapter";
    /**
     * Context used to inflate rows, look up strings and start activities; long presses also call
     * into it when it is an AppMainActivity.
     */
    private Context mContext;
    /**
     * The caller's own list, not a copy, so changes made to it by the caller show up after
     * notifyDataSetChanged.
     */
    private ArrayList<FileInfoEntity> mVideoList;
    /**
     * Lower bound, in pixels, for thumbnail height, converted from 230 dp; it also stands in for
     * the width when the screen width is unknown.
     */
    private int miniHeight;
    /**
     * When true, rows show a checkbox in place of the share buttons; a long press sets it.
     */
    private boolean checkShow;

    /**
     * The list must be an ArrayList (or null) because it is cast; any other List implementation
     * throws ClassCastException here.
     */
    public VideoListAdapter(Context context, List<FileInfoEntity> list) {
        mContext = context;
        mVideoList = (ArrayList<FileInfoEntity>) list;
        miniHeight = DensityUtil.dp2px(mContext, 230.0F);
    }

    /**
     * Takes effect only on the next rebind, so callers follow it with notifyDataSetChanged, as the
     * long-press handler does.
     */
    public void setCheckShow(boolean checkShow) {
        this.checkShow = checkShow;
    }

    public boolean isCheckShow() {
        return checkShow;
    }

    /**
     * Replaces the backing list without refreshing the list view; the same ArrayList cast rule as
     * the constructor applies.
     */
    public void setListData(List<FileInfoEntity> list) {
        mVideoList = (ArrayList<FileInfoEntity>) list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view asks for no views.
        return mVideoList == null ? 0 : mVideoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mVideoList == null ? null : (mVideoList.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder videoHolder;
        FileInfoEntity fileInfo = null;
        // A fresh row is inflated and its child views are looked up once into a ViewHolder stored
        // as the tag; recycled rows reuse that holder.
        if (convertView == null) {
            videoHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_video, null);
            initView(videoHolder, convertView);
            convertView.setTag(videoHolder);
        } else {
            videoHolder = (ViewHolder) convertView.getTag();
        }
        // A position past the end falls back to the last entry; with an empty list fileInfo stays
        // null and the row is returned without being rebound.
        if (position >= mVideoList.size()) {
            if (mVideoList.size() > 0) {
                fileInfo = mVideoList.get(mVideoList.size() - 1);
            }
        } else {
            fileInfo = mVideoList.get(position);
        }
        if (fileInfo != null) {
            changeViewData(videoHolder, fileInfo, position);
        }
        return convertView;
    }

    private void changeViewData(ViewHolder videoHolder, FileInfoEntity info, int position) {
        if (videoHolder != null) {
            // Clamp the thumbnail height between miniHeight and a third of the screen plus 200px
            int height = info.getHeight();
            // Example: with miniHeight 690 and a 1920-pixel screen height, the cap is 1920 / 3 +
            // 200 = 840, so a 1000-pixel video gets 840 and a 500-pixel one gets 690.
            int miniHeight = this.miniHeight;
            if (height >= miniHeight) {
                miniHeight = Globals.heightPixels / 3 + 200;
                if (height > miniHeight) {
                    height = miniHeight;
                }
            } else {
                height = miniHeight;
            }
            int sw = Globals.widthPixels;
            // A non-positive screen width falls back to miniHeight so the override size passed to
            // the image request stays positive.
            if (sw <= 0) {
                sw = this.miniHeight;
            }
            Logger.d(TAG, "changeViewData miniHeight:" + this.miniHeight + ", image width:" + info.getWidth() + ", image height:" + info.getHeight() + ", h:" + height + ", sw:" + Globals.widthPixels + ", sh:" + Globals.heightPixels + ", name:" + info.getFileName());
            String videoPath = info.getThumbnailPath();
            // Without a thumbnail file, the video file path itself is given to the image loader.
            if (TextUtils.isEmpty(videoPath)) {
                videoPath = info.getFilePath();
            }
            // The image is scaled to the computed box and center-cropped, with a black placeholder
            // shown while loading.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .override(sw, height)
                    .placeholder(R.color.black_video_bg);
            ImageLoader.displayImage(videoHolder.iv_thumbnail, videoPath, options);

            // Renders size and duration with a grey bar between them via HTML font markup.
            videoHolder.btn_filesize.setText(Html.fromHtml(info.getFileSizeStr() + " " + "<font color='#484848'>|</font>" + " " + SystemUtils.getDuration((info.getDuration()))));
            videoHolder.tv_filename.setText(info.getFileName());
            // Source names match case-insensitively; an empty or unmatched source keeps the
            // default icon, and both "Musical" and "Tiktok" map to the same drawable.
            int res = R.drawable.round_def;
            String fileSource = info.getFileSource();
            if (!TextUtils.isEmpty(fileSource)) {
                if ("Facebook".equalsIgnoreCase(fileSource)) {
                    res = R.drawable.round_fb;
                } else if ("Instagram".equalsIgnoreCase(fileSource)) {
                    res = R.drawable.round_ins;
                } else if ("WhatsApp".equalsIgnoreCase(fileSource)) {
                    res = R.drawable.round_what;
                } else if ("Musical".equalsIgnoreCase(fileSource)) {
                    res = R.drawable.round_tiktok;
                } else if ("Vmate".equalsIgnoreCase(fileSource)) {
                    res = R.drawable.round_vmate;
                } else if ("Vigo Video".equalsIgnoreCase(fileSource)) {
                    res = R.drawable.round_vigo;
                } else if ("Kwai".equalsIgnoreCase(fileSource)) {
                    res = R.drawable.round_kwai;
                } else if ("Tiktok".equalsIgnoreCase(fileSource)) {
                    res = R.drawable.round_tiktok;
                } else if ("Clip".equalsIgnoreCase(fileSource)) {
                    res = R.drawable.round_clip;
                } else if ("Roposo".equalsIgnoreCase(fileSource)) {
                    res = R.drawable.round_roposo;
                } else if ("VidStatus".equalsIgnoreCase(fileSource)) {
                    res = R.drawable.round_vidstatus;
                } else if ("4Fun".equalsIgnoreCase(fileSource)) {
                    res = R.drawable.round_4fun;
                } else if ("Helo".equalsIgnoreCase(fileSource)) {
                    res = R.drawable.round_helo;
                } else if ("Like".equalsIgnoreCase(fileSource)) {
                    res = R.drawable.round_like;
                } else if ("ShareChat".equalsIgnoreCase(fileSource)) {
                    res = R.drawable.round_sharechat;
                } else if ("Twitter".equalsIgnoreCase(fileSource)) {
                    res = R.drawable.round_twitter;
                }
            }
            videoHolder.iv_icon.setImageResource(res);
            // The mode is applied on every bind because recycled rows keep whatever visibility the
            // previous item left.
            if (checkShow) {
                videoHolder.iv_share.setVisibility(View.GONE);
                videoHolder.iv_share_wh.setVisibility(View.GONE);
                videoHolder.ck_video.setVisibility(View.VISIBLE);
            } else {
                videoHolder.iv_share.setVisibility(View.VISIBLE);
                videoHolder.iv_share_wh.setVisibility(View.VISIBLE);
                videoHolder.ck_video.setVisibility(View.GONE);
            }
            // Closes a share panel left open on a recycled row, since the open state lives on the
            // view rather than on the entity.
            if (videoHolder.rl_fileshare.getVisibility() == View.VISIBLE) {
                videoHolder.rl_fileshare.setVisibility(View.GONE);
                videoHolder.rl_filename.setVisibility(View.VISIBLE);
            }
            if (videoHolder.btn_filesize.getVisibility() != View.VISIBLE) {
                videoHolder.btn_filesize.setVisibility(View.VISIBLE);
            }
            if (videoHolder.rl_bottom_view.getVisibility() != View.VISIBLE) {
                videoHolder.rl_bottom_view.setVisibility(View.VISIBLE);
            }
            // Listeners are attached before the checkbox state is set. Setting the check fires the
            // new listener, which writes the same value into this row's entity rather than into
            // the entity the recycled view showed before.
            addClickListener(videoHolder, info, position);
            videoHolder.ck_video.setChecked(info.isCheckStatus());
        }
    }

    /**
     * Each handler captures this bind's entity and position, replacing any handler a recycled row
     * carried from an earlier item.
     */
    private void addClickListener(ViewHolder videoHolder, FileInfoEntity info, int position) {
        videoHolder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection the panel stays closed and only a toast is shown.
                if (!NetUtil.isNetworkConnected()) {
                    ToastUtil.shortToast(mContext.getString(R.string.network_unconnected));
                    return;
                }
                // Swaps the file-name bar for the share panel, then slides the panel in.
                videoHolder.rl_filename.setVisibility(View.GONE);
                videoHolder.rl_fileshare.setVisibility(View.VISIBLE);
                startPropertyAnim(videoHolder.rl_fileshare);
            }
        });
        videoHolder.iv_thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(info, position);
            }
        });
        videoHolder.iv_play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(info, position);
            }
        });
        videoHolder.iv_share_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareMore(mContext, info.getFilePath(), Globals.SHARE_TYPE_VIDEO);
                UmengEvent.event(CoreApplication.getInstance(), "VD_034");
            }
        });

        // Closing restores the file-name bar; the next bind of this view would do the same.
        videoHolder.iv_share_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoHolder.rl_fileshare.setVisibility(View.GONE);
                videoHolder.rl_filename.setVisibility(View.VISIBLE);
            }
        });
        // The facebook, whatsapp and instagram buttons pass indices 0, 1 and 2 to
        // ShareUtil.shareToApp for the same video file.
        videoHolder.iv_share_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareToApp(mContext, info.getFilePath(), Globals.SHARE_TYPE_VIDEO, 0);
            }
        });
        videoHolder.iv_share_wh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareToApp(mContext, info.getFilePath(), Globals.SHARE_TYPE_VIDEO, 1);
                // Duration is divided by 1000 and sent as text along with source and size.
                Utils.whatsAppUmengEvent("VD_032", info.getFileSource(), info.getFileSizeStr(), info.getDuration() / 1000 + "");
            }
        });
        videoHolder.iv_share_ins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareToApp(mContext, info.getFilePath(), Globals.SHARE_TYPE_VIDEO, 2);
            }
        });
        // The entity keeps the check state, so it survives row recycling and rebinding.
        videoHolder.ck_video.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                info.setCheckStatus(isChecked);
            }
        });
        videoHolder.iv_thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Bounds check guards against a list that shrank after this row was bound.
                if (mVideoList.size() > position) {
                    mVideoList.get(position).setCheckStatus(true);
                }
                if (mContext instanceof AppMainActivity) {
                    ((AppMainActivity) mContext).showViewDelete();
                }
                // Entering check mode and calling notifyDataSetChanged rebinds every visible row,
                // so all rows swap share buttons for checkboxes and the pressed item shows
                // checked.
                setCheckShow(true);
                notifyDataSetChanged();
                // Returning true reports the long press as consumed.
                return true;
            }
        });
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    public class ViewHolder {
        ImageView iv_thumbnail;
        ImageView iv_icon;
        ImageView iv_share;
        ImageView iv_share_fb;
        ImageView iv_share_wh;
        ImageView iv_share_ins;
        ImageView iv_share_close;
        ImageView iv_share_more;
        ImageView iv_play_btn;
        Button btn_filesize;
        TextView tv_filename;
        RelativeLayout rl_fileshare;
        RelativeLayout rl_filename;
        RelativeLayout rl_bottom_view;
        RelativeLayout rl_item_view;
        CheckBox ck_video;
    }

    /**
     * Starts the in-app player with the file path, dimensions, name, source, size and duration as
     * extras; duration is sent as a string divided by 1000.
     */
    private void playVideo(FileInfoEntity fileInfo, int position) {
        Intent intent = new Intent(mContext, VideoPlayActivity.class);
        intent.putExtra("videoPath", fileInfo.getFilePath());
        intent.putExtra("width", fileInfo.getWidth());
        intent.putExtra("height", fileInfo.getHeight());
        intent.putExtra("name", fileInfo.getFileName());
        intent.putExtra("fileSource", fileInfo.getFileSource());
        intent.putExtra("fileSize", fileInfo.getFileSizeStr());
        intent.putExtra("fileSizeInt", fileInfo.getFileSize());
        intent.putExtra("fileTime", fileInfo.getDuration() / 1000 + "");
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        UmengEvent.event(mContext, "VD_021");
        UmengEvent.fbEvent(mContext, "Play");
    }

    /**
     * Opens the file in an external viewer through ACTION_VIEW with the share video MIME type.
     */
    private void playVideo2(FileInfoEntity fileInfo) {
        Intent intent =  new Intent(Intent.ACTION_VIEW);
        File file = new File(fileInfo.getFilePath());
        // From API 24, exposing a file URI to another app throws, so a FileProvider content URI is
        // used with a read grant; older versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                Uri contentUri = FileProvider.getUriForFile(mContext, FileUtil.getFileProviderName(), file);
                intent.setDataAndType(contentUri, Globals.SHARE_TYPE_VIDEO);
            } catch (Exception e) {
                // If the content URI cannot be built, the intent has no data, and a failure in the
                // startActivity below is caught.
                e.printStackTrace();
            }
        } else {
            Uri uri = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, Globals.SHARE_TYPE_VIDEO);
        }
        try {
            mContext.startActivity(intent);
            UmengEvent.event(mContext, "VD_021");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keyframes are screen width, start and end. The view slides in from the right edge to its
     * current offset over the first 500 ms, then holds still for the rest of the 1000 ms, because
     * start and end are equal.
     */
    private void startPropertyAnim(View animView) {
        float start = animView.getTranslationX();
        float end = start;
        ObjectAnimator translationX = ObjectAnimator.ofFloat(animView, "translationX", Globals.widthPixels, start, end);
        translationX.setDuration(1000);
        translationX.start();
    }

    /**
     * Fills every holder field from the row layout; it does nothing when either argument is null.
     */
    private void initView(ViewHolder videoHolder, View convertView) {
        if (videoHolder != null && convertView != null) {
            videoHolder.iv_thumbnail = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
            videoHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            videoHolder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
            videoHolder.btn_filesize = (Button) convertView.findViewById(R.id.btn_filesize);
            videoHolder.tv_filename = (TextView) convertView.findViewById(R.id.tv_filename);
            videoHolder.iv_share_fb = (ImageView) convertView.findViewById(R.id.iv_share_fb);
            videoHolder.iv_share_wh = (ImageView) convertView.findViewById(R.id.iv_share_wh);
            videoHolder.iv_share_ins = (ImageView) convertView.findViewById(R.id.iv_share_ins);
            videoHolder.iv_share_close = (ImageView) convertView.findViewById(R.id.iv_share_close);
            videoHolder.iv_share_more = (ImageView) convertView.findViewById(R.id.iv_share_more);
            videoHolder.rl_fileshare = (RelativeLayout) convertView.findViewById(R.id.rl_fileshare);
            videoHolder.rl_filename = (RelativeLayout) convertView.findViewById(R.id.rl_filename);
            videoHolder.ck_video = (CheckBox) convertView.findViewById(R.id.ck_video);
            videoHolder.rl_bottom_view = (RelativeLayout) convertView.findViewById(R.id.rl_bottom_view);
            videoHolder.iv_play_btn = (ImageView) convertView.findViewById(R.id.iv_play_btn);
            videoHolder.rl_item_view = (RelativeLayout) convertView.findViewById(R.id.rl_item_view);
        }
    }
}
