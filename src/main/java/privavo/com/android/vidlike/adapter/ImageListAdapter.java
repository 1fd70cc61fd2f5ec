/*
 * Backs a list of image files: each row shows a screen-sized thumbnail, a source icon, the file
 * name and size, a slide-in share bar and a selection checkbox. The constructor and setListData
 * store the caller's list and rebuild a parallel list of file paths. viewPhoto hands that path
 * list and the tapped row's position to the photo viewer. A single checkShow flag switches every
 * row between share mode and selection mode. A long press turns selection on and redraws the list.
 * Because rows are recycled, each bind resets every toggled view and rebinds listeners for the
 * current entry.
 */
package privavo.com.android.vidlike.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.activity.PhotoViewActivity;
import privavo.com.android.vidlike.activity.VideoPlayActivity;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.utils.DensityUtil;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.Globals;
import privavo.com.android.vidlike.utils.ImageLoader;
import privavo.com.android.vidlike.utils.NetUtil;
import privavo.com.android.vidlike.utils.ShareUtil;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.UmengEvent;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

public class ImageListAdapter extends BaseAdapter {
    private static String TAG = "OverSeaLog_ImageListAdapter";

    private Context mContext;
    /**
     * Held by reference, not copied: the checkbox and long-press listeners write check status
     * straight into these entries, so the caller sees the selection.
     */
    private List<FileInfoEntity> mVideoList;
    /**
     * File paths in the same order as mVideoList, so a row position also indexes the matching path
     * when opening the photo viewer.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    /**
     * Applies to every row at once: true shows checkboxes and hides the share buttons; it only
     * takes effect on the next getView.
     */
    private boolean      checkShow;

    public ImageListAdapter(Context context, List<FileInfoEntity> data) {
        this.mContext = context;
        this.mVideoList = data;
        updateImgList(data);
        // 300dp converted to pixels; used as the lower bound of a row's thumbnail height and as
        // the fallback width when the screen width is unknown.
        miniHeight = DensityUtil.dp2px(context, 300);
    }

    /**
     * Does not redraw; the caller must call notifyDataSetChanged, as the long-press handler does.
     */
    public void setCheckShow(boolean flag) {
        this.checkShow = flag;
    }

    public boolean isCheckShow() {
        return this.checkShow;
    }

    /**
     * Swaps the data and its path list but does not call notifyDataSetChanged.
     */
    public void setListData(List<FileInfoEntity> data) {
        this.mVideoList = data;
        updateImgList(data);
    }

    private void updateImgList(List<FileInfoEntity> list) {
        // A null list returns early, so imgList keeps its previous paths while getCount reports 0.
        if (null == list) return;
        // Cleared before refilling so paths from an earlier list do not stay ahead of the new ones
        // and shift the indexes.
        imgList.clear();
        for (int i = 0; i < list.size(); i++) {
            String url = list.get(i).getFilePath();
            imgList.add(url);
        }
    }

    @Override
    public int getCount() {
        return null == mVideoList ? 0 : mVideoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null == mVideoList ? null : mVideoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so they change whenever entries are inserted, removed or reordered.
        return position;
    }

    private int miniHeight;//最小高度，用于占位
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FileInfoEntity videoInfo = null;
        ViewHolder viewHolder;
        // Inflates and looks up child views only for a new row; a recycled row gets its cached
        // ViewHolder back from the tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_image, null);
            initView(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A position past the end falls back to the last entry, e.g. size 3 and position 5 binds
        // entry 2; an empty list leaves videoInfo null and the row is returned without rebinding.
        if (position >= mVideoList.size()) {
            if (mVideoList.size() > 0) {
                videoInfo = mVideoList.get(mVideoList.size() - 1);
            }
        } else {
            videoInfo = mVideoList.get(position);
        }

        if (videoInfo != null) {
            changeViewData(viewHolder, videoInfo, position);
        }

        return convertView;
    }

    /**
     * Binds one entry to a possibly recycled row, setting every view that any earlier binding may
     * have changed.
     */
    private void changeViewData(ViewHolder videoHolder, FileInfoEntity imageInfo, int position) {
        if (null != videoHolder) {
            String scPic;//缩图地址
            RequestOptions options;
            //根据图片高度与屏幕尺寸计算显示尺寸
            int contentWidth = Globals.widthPixels;

            // Clamps the thumbnail height to [miniHeight, half screen + 50]; e.g. miniHeight 900
            // and screen height 1920 give an upper bound of 1010, so 400 becomes 900, 1200 becomes
            // 1010 and 950 stays.
            int h = imageInfo.getHeight();
            if (h < miniHeight) {
                h = miniHeight;
            } else {
                int miniHeight2 = Globals.heightPixels / 2 + 50;
                if (h > miniHeight2) {
                    h = miniHeight2;
                }
            }
            if (contentWidth <= 0) {//如果没有获取到屏幕宽度，采用默认值
                contentWidth = miniHeight;
            }
            LogPool.d(TAG, "changeViewData" + " miniHeight:" + miniHeight + ", image width:" + imageInfo.getWidth() + ", image height:" + imageInfo.getHeight() + ", h:" + h + ", sw:" + Globals.widthPixels + ", sh:" + Globals.heightPixels + ", name:" + imageInfo.getFileName());
            scPic = imageInfo.getThumbnailPath();
            // Glide scales and crops the image to exactly the row's width and clamped height,
            // showing the background colour until it loads.
            options = new RequestOptions().centerCrop().override(contentWidth, h).placeholder(R.color.black_video_bg);
            if (TextUtils.isEmpty(scPic)) {//如果缩图地址为空采用原图地址
                scPic = imageInfo.getFilePath();
            }
            ImageLoader.displayImage(videoHolder.iv_thumbnail, scPic, options);

            videoHolder.btn_filesize.setText(imageInfo.getFileSizeStr());
            videoHolder.tv_filename.setText(imageInfo.getFileName());
            int drawableIcon = R.drawable.round_def;
            // Matched ignoring case; an empty or unknown source keeps round_def, and both
            // "Musical" and "Tiktok" map to the same icon.
            String source = imageInfo.getFileSource();
            if (!TextUtils.isEmpty(source)) {
                if ("Facebook".equalsIgnoreCase(source)) {
                    drawableIcon = R.drawable.round_fb;
                } else if ("Instagram".equalsIgnoreCase(source)) {
                    drawableIcon = R.drawable.round_ins;
                } else if ("WhatsApp".equalsIgnoreCase(source)) {
                    drawableIcon = R.drawable.round_what;
                } else if ("Musical".equalsIgnoreCase(source)) {
                    drawableIcon = R.drawable.round_tiktok;
                } else if ("Vmate".equalsIgnoreCase(source)) {
                    drawableIcon = R.drawable.round_vmate;
                } else if ("Vigo Video".equalsIgnoreCase(source)) {
                    drawableIcon = R.drawable.round_vigo;
                } else if ("Kwai".equalsIgnoreCase(source)) {
                    drawableIcon = R.drawable.round_kwai;
                } else if ("Tiktok".equalsIgnoreCase(source)) {
                    drawableIcon = R.drawable.round_tiktok;
                }else if ("Clip".equalsIgnoreCase(source)) {
                    drawableIcon = R.drawable.round_clip;
                }else if ("Roposo".equalsIgnoreCase(source)) {
                    drawableIcon = R.drawable.round_roposo;
                }else if ("VidStatus".equalsIgnoreCase(source)) {
                    drawableIcon = R.drawable.round_vidstatus;
                }else if ("4Fun".equalsIgnoreCase(source)) {
                    drawableIcon = R.drawable.round_4fun;
                }else if (source.equalsIgnoreCase("Helo")) {
                        drawableIcon = R.drawable.round_helo;
                } else if (source.equalsIgnoreCase("Like")) {
                    drawableIcon = R.drawable.round_like;
                } else if (source.equalsIgnoreCase("ShareChat")) {
                    drawableIcon = R.drawable.round_sharechat;
                } else if (source.equalsIgnoreCase("Twitter")) {
                    drawableIcon = R.drawable.round_twitter;
                }
            }
            videoHolder.iv_icon.setImageResource(drawableIcon);
            // Selection mode replaces both share buttons with the checkbox; normal mode does the
            // reverse.
            if (checkShow) {
                videoHolder.iv_share.setVisibility(View.GONE);
                videoHolder.iv_share_wh.setVisibility(View.GONE);
                videoHolder.ck_video.setVisibility(View.VISIBLE);
            } else {
                videoHolder.iv_share.setVisibility(View.VISIBLE);
                videoHolder.iv_share_wh.setVisibility(View.VISIBLE);
                videoHolder.ck_video.setVisibility(View.GONE);
            }
            // Collapses a share bar left open by the entry this row showed before, so a recycled
            // row starts with the file name visible.
            if (videoHolder.rl_fileshare.getVisibility() == View.VISIBLE) {
                videoHolder.rl_fileshare.setVisibility(View.GONE);
                videoHolder.rl_filename.setVisibility(View.VISIBLE);
            }

            if (videoHolder.btn_filesize.getVisibility() != View.VISIBLE)
                videoHolder.btn_filesize.setVisibility(View.VISIBLE);

            if (videoHolder.rl_bottom_view.getVisibility() != View.VISIBLE)
                videoHolder.rl_bottom_view.setVisibility(View.VISIBLE);

            if (videoHolder.iv_play_btn.getVisibility() == View.VISIBLE) {//隐藏播放按钮
                videoHolder.iv_play_btn.setVisibility(View.GONE);
            }

            // Listeners must be rebound before setChecked: setChecked fires the current listener,
            // and an old one would write this entry's state into the entry the row showed before.
            addClickListener(videoHolder, imageInfo, position);
            videoHolder.ck_video.setChecked(imageInfo.isCheckStatus());
        }
    }

    private void addClickListener(final ViewHolder videoHolder, final FileInfoEntity info, final int position) {
        videoHolder.iv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The share bar only opens with a network connection; otherwise a toast is shown
                // and the row is left unchanged.
                if (!NetUtil.isNetworkConnected()){
                    ToastUtil.shortToast(mContext.getString(R.string.network_unconnected));
                    return;
                }
                videoHolder.rl_filename.setVisibility(View.GONE);
                videoHolder.rl_fileshare.setVisibility(View.VISIBLE);
                // Swaps the name strip for the share bar and slides the bar in from the right
                // edge.
                startPropertyAnim(videoHolder.rl_fileshare);
            }
        });

        videoHolder.iv_thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured position indexes imgList, which opens the viewer at this image.
                viewPhoto(position);
            }
        });

        videoHolder.iv_share_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the generic share flow for this file and logs the VD_040 analytics event.
                ShareUtil.shareMore(mContext, info.getFilePath(), Globals.SHARE_TYPE_IMAGE);
                UmengEvent.event(CoreApplication.getInstance(), "VD_040");
            }
        });

        // Closes the share bar without any animation, restoring the file name strip.
        videoHolder.iv_share_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoHolder.rl_fileshare.setVisibility(View.GONE);
                videoHolder.rl_filename.setVisibility(View.VISIBLE);
            }
        });

        // The last argument of shareToApp picks the target app inside ShareUtil; this, WhatsApp
        // and Instagram use 0, 1 and 2.
        videoHolder.iv_share_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareToApp(mContext, info.getFilePath(), Globals.SHARE_TYPE_IMAGE, 0);
            }
        });

        // This button also sits outside the share bar, so it shares in one tap in normal mode, and
        // logs VD_039.
        videoHolder.iv_share_wh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareToApp(mContext, info.getFilePath(), Globals.SHARE_TYPE_IMAGE, 1);
                UmengEvent.event(CoreApplication.getInstance(), "VD_039");
            }
        });

        videoHolder.iv_share_ins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareToApp(mContext, info.getFilePath(), Globals.SHARE_TYPE_IMAGE, 2);
            }
        });

        // Writes the checked state into the bound entry so the selection survives scrolling and
        // recycling.
        videoHolder.ck_video.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean check) {
                info.setCheckStatus(check);
            }
        });
        // A long press enters selection mode: it checks this entry if its position is still in
        // range, and asks AppMainActivity to show its delete view. It then shows checkboxes on all
        // rows and redraws.
        videoHolder.iv_thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mVideoList.size() > position) {
                    mVideoList.get(position).setCheckStatus(true);
                }
                if (mContext instanceof AppMainActivity) {
                    ((AppMainActivity) mContext).showViewDelete();
                }
                setCheckShow(true);
                notifyDataSetChanged();
                // Returning true consumes the long press so no click follows on release.
                return true;
            }
        });
    }

    /**
     * Builds a new entry whose metadata FileUtil fills from the guide video's Uri, then passes
     * those fields as extras. fileTime is the duration in whole seconds as a string, e.g. 65400 ms
     * gives "65". NEW_TASK lets the start succeed when mContext is not an Activity.
     */
    private void playVideo(){
        Intent intent = new Intent(mContext, VideoPlayActivity.class);
        FileInfoEntity videoInfo = new FileInfoEntity();
        Uri uri = FileUtil.getGuideVideoUri();
        FileUtil.getVideoThumbnailByUri(CoreApplication.getInstance(), videoInfo, uri);
        videoInfo.setFilePath(uri.getPath());
        intent.putExtra("isGuideVideo",true);
        intent.putExtra("videoPath", videoInfo.getFilePath());
        intent.putExtra("width",videoInfo.getWidth());
        intent.putExtra("height",videoInfo.getHeight());
        intent.putExtra("name", videoInfo.getFileName());
        intent.putExtra("fileSource", videoInfo.getFileSource());
        intent.putExtra("fileSize", videoInfo.getFileSizeStr());
        intent.putExtra("fileTime", "" +videoInfo.getDuration()/1000L );
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Sends the whole path list plus the start index, so the viewer can page through every image
     * in list order.
     */
    private void viewPhoto(int position) {
        Intent intent = new Intent(mContext, PhotoViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putStringArrayListExtra("imgList", imgList);
        intent.putExtra("selPage", position);
        mContext.startActivity(intent);
    }

    /**
     * The three values form keyframes: the view moves from the screen's right edge to its current
     * offset over the first 500 ms, then holds there for the rest of the 1000 ms.
     */
    private void startPropertyAnim(View view) {
        final float cur = view.getTranslationX();
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", Globals.widthPixels, cur, cur);
        anim.setDuration(1000);
        anim.start();
    }

    /**
     * Resolves every child view once per inflated row; a null holder or view leaves the holder's
     * fields null.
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
            videoHolder.rl_item_view = (RelativeLayout) convertView.findViewById(R.id.rl_item_view);
            videoHolder.iv_play_btn = (ImageView)convertView.findViewById(R.id.iv_play_btn);
        }
    }

    /**
     * Caches a row's child views and rides in the row's tag, so rebinding a recycled row skips
     * every findViewById call.
     */
    public class ViewHolder {
        RelativeLayout rl_filename;
        ImageView iv_thumbnail;
        ImageView iv_icon;
        ImageView iv_share;
        ImageView iv_play_btn;
        Button btn_filesize;
        TextView tv_filename;
        RelativeLayout rl_fileshare;
        ImageView iv_share_fb;
        ImageView iv_share_wh;
        ImageView iv_share_ins;
        ImageView iv_share_close;
        ImageView iv_share_more;
        CheckBox ck_video;
        RelativeLayout rl_bottom_view;
        RelativeLayout rl_item_view;
    }

}
