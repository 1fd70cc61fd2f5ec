/*
 * Binds a list of local video files to cards and turns each card's taps into playback, sharing,
 * editing, reversing, source-app launching and multi-select. The adapter keeps one mutable list
 * that it binds, sends whole to the detail player and marks checked on long-press; setListData
 * swaps it and refreshes every row. Each bind clamps the thumbnail height, picks a source icon,
 * resets the share and edit panels a recycled card may still show, attaches fresh listeners for
 * that item and then restores the checkbox. The checkShow flag switches all cards between action
 * buttons and selection checkboxes.
 */
package privavo.com.android.vidlike.adapter;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.activity.ShowLocalVideoDetailsActivity;
import privavo.com.android.vidlike.common.singleton.PtFilePathManages;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.utils.AppDialogManager;
import privavo.com.android.vidlike.utils.DensityUtil;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.Globals;
import privavo.com.android.vidlike.utils.ImageLoader;
import privavo.com.android.vidlike.utils.JumpIntentUtil;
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
import oversea.com.android.app.core.log.LogPool;

public class VideoRecyclerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be an ArrayList, because both setters cast to it and playVideo passes it as a
     * parcelable array list extra.
     */
    private ArrayList<FileInfoEntity> mVideoList;
    /**
     * Starts activities, shows toasts and dialogs, and is tested for the host activity on
     * long-press, so it should be an activity context.
     */
    private Context mContext;
    private Dialog getMusicDialog;
    private Dialog vidEditMoreDialog;
    /**
     * Selection mode: when true every bound card shows a checkbox instead of its share and edit
     * buttons.
     */
    private boolean checkShow;

    private static String TAG = "OverSeaLog_VideoRecyclerListAdapter";

    /**
     * Lower bound, in pixels, for the thumbnail height; 230 dp becomes 460 px at a density of 2.
     */
    private int miniHeight;
    private int adHz = 4;


    /**
     * The passed list is held directly, not copied, so changes the caller makes appear on the next
     * refresh.
     */
    public VideoRecyclerListAdapter(Context context, List<FileInfoEntity> videoList) {
        this.mContext = context;
        this.mVideoList = (ArrayList<FileInfoEntity>) videoList;
        miniHeight = DensityUtil.dp2px(context, 230.0F);
    }

    /**
     * Takes effect only on the next bind, so callers need to refresh the list after changing it.
     */
    public void setCheckShow(boolean flag){
        this.checkShow = flag;
    }

    public boolean isCheckShow(){
        return checkShow;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Tags the row view with the adapter position it was last bound to.
        holder.itemView.setTag(position);

        FileInfoEntity fileInfoEntity = null;
        // A position past the end binds the last item instead, and an empty list binds nothing,
        // leaving the recycled view as it was.
        if (position >= mVideoList.size()){
            if (mVideoList.size() > 0) {
                fileInfoEntity = mVideoList.get(mVideoList.size() - 1);
            }
        } else {
            fileInfoEntity = mVideoList.get(position);
        }

        if (fileInfoEntity != null) {
            changeViewData((ViewHolder) holder, fileInfoEntity, position);
        }

    }

    @Override
    public int getItemCount() {
        return mVideoList == null ? 0 : mVideoList.size();
    }


    public void setListData(List<FileInfoEntity> videoList) {
        this.mVideoList = (ArrayList<FileInfoEntity>) videoList;
        notifyDataSetChanged();
    }

    /**
     * dynamic fill data for videoHolder
     *
     * @param videoHolder
     * @param info
     */
    private void changeViewData(ViewHolder videoHolder, FileInfoEntity info, int position) {
        if (videoHolder != null) {

            int iHeight;
            int iWidth;
            int h = info.getHeight();


            // Clamps the height from below to miniHeight and from above to a third of the screen
            // plus 200 px; e.g. with a 1920 px screen the cap is 840, so 1000 becomes 840 and 300
            // becomes miniHeight.
            if (h < miniHeight) {
                h = miniHeight;
            }else{
                iHeight = Globals.heightPixels/3 + 200;
                if (h > iHeight) {
                    h = iHeight;
                }
            }

            // Uses the screen width when it is known and falls back to miniHeight when Globals has
            // not yet recorded it.
            if (Globals.widthPixels > 0){
                iWidth = Globals.widthPixels;
            } else {
                iWidth = miniHeight;
            }

            String imgLoadPath = info.getThumbnailPath();
            // Without a thumbnail file on disk, the video path itself is handed to the image
            // loader.
            if (!FileUtil.fileIsExists(imgLoadPath)) {
                imgLoadPath = info.getFilePath();
            }

            LogPool.d(TAG, "changeViewData " + position + ", miniHeight:" + miniHeight
                    + ", image width:" + info.getWidth() + ", image height:" + info.getHeight()
                    + ", h:" + h + ", sw:" + Globals.widthPixels + ", sh:" + Globals.heightPixels
                    + ", name:" + info.getFileName() + ", path:" + imgLoadPath);

            // Center-crops the image to the clamped size, showing the dark video background color
            // until it loads.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .override(iWidth, h)
                    .placeholder(R.color.black_video_bg);
            ImageLoader.displayImage(videoHolder.iv_thumbnail, imgLoadPath, options);

            // The separator is an HTML font tag, which is why the text passes through
            // Html.fromHtml; it is added only for a positive duration.
            String fileSize = info.getFileSizeStr();
            if (info.getDuration() > 0) {
                fileSize += " <font color='#484848'>|</font> " + SystemUtils.getDuration(info.getDuration());
            }
            videoHolder.btn_filesize.setText(Html.fromHtml(fileSize));

            videoHolder.tv_filename.setText(info.getFileName());

            // Matches the source label case-insensitively to a round icon; an empty or unmatched
            // label keeps the default icon.
            String fileSource = info.getFileSource();
            int imgIcon = R.drawable.round_def;
            if (!TextUtils.isEmpty(fileSource)){
                if (fileSource.equalsIgnoreCase("WhatsApp")){
                    imgIcon = R.drawable.round_what;
                }else if (fileSource.equalsIgnoreCase("Facebook")){
                    imgIcon = R.drawable.round_fb;
                }else if (fileSource.equalsIgnoreCase("Vigo Video")){
                    imgIcon = R.drawable.round_vigo;
                }else if (fileSource.equalsIgnoreCase("Kwai")){
                    imgIcon = R.drawable.round_kwai;
                }else if (fileSource.equalsIgnoreCase("Instagram")){
                    imgIcon = R.drawable.round_ins;
                }else if (fileSource.equalsIgnoreCase("Roposo")){
                    imgIcon = R.drawable.round_roposo;
                }else if (fileSource.equalsIgnoreCase("Vmate")){
                    imgIcon = R.drawable.round_vmate;
                }else if (fileSource.equalsIgnoreCase("Musical") || fileSource.equalsIgnoreCase("Tiktok")){
                    imgIcon = R.drawable.round_tiktok;
                }else if (fileSource.equalsIgnoreCase("Clip")){
                    imgIcon = R.drawable.round_clip;
                }else if (fileSource.equalsIgnoreCase("VidStatus")){
                    imgIcon = R.drawable.round_vidstatus;
                }else if (fileSource.equalsIgnoreCase("4Fun")){
                    imgIcon = R.drawable.round_4fun;
                }else if (fileSource.equalsIgnoreCase("Helo")){
                    imgIcon = R.drawable.round_helo;
                }else if (fileSource.equalsIgnoreCase("Like")){
                    imgIcon = R.drawable.round_like;
                }else if (fileSource.equalsIgnoreCase("ShareChat")){
                    imgIcon = R.drawable.round_sharechat;
                }else if (fileSource.equalsIgnoreCase("Twitter")){
                    imgIcon = R.drawable.round_twitter;

                }
            }
            videoHolder.iv_icon.setImageResource(imgIcon);


            // In selection mode the edit panel is hidden; otherwise the filename row is restored
            // and the checkbox hidden.
            if (checkShow) {
                videoHolder.iv_share.setVisibility(View.GONE);
                videoHolder.iv_share_wh.setVisibility(View.GONE);
                videoHolder.iv_edit.setVisibility(View.GONE);
                videoHolder.ck_video.setVisibility(View.VISIBLE);
                videoHolder.rl_edit.setVisibility(View.GONE);
            }else {
                videoHolder.iv_share.setVisibility(View.VISIBLE);
                videoHolder.iv_share_wh.setVisibility(View.VISIBLE);
                videoHolder.iv_edit.setVisibility(View.VISIBLE);
                videoHolder.rl_filename.setVisibility(View.VISIBLE);
                videoHolder.ck_video.setVisibility(View.GONE);
            }

            // A recycled holder may still show the share or edit panel opened on an earlier item,
            // so each is closed and the filename row shown again.
            if (videoHolder.rl_fileshare.getVisibility() == View.VISIBLE) {
                videoHolder.rl_fileshare.setVisibility(View.GONE);
                videoHolder.rl_filename.setVisibility(View.VISIBLE);
            }
            if (videoHolder.rl_edit.getVisibility() == View.VISIBLE) {
                videoHolder.rl_edit.setVisibility(View.GONE);
                videoHolder.rl_filename.setVisibility(View.VISIBLE);
            }

            if (videoHolder.btn_filesize.getVisibility() != View.VISIBLE){
                videoHolder.btn_filesize.setVisibility(View.VISIBLE);
            }

            // Listeners are replaced on every bind so they capture this item and position rather
            // than the holder's previous item.
            addClickListener(videoHolder, info, position);

            // Runs after addClickListener, so the change listener it triggers belongs to this item
            // and writes back its own state; in the opposite order the stale listener would copy
            // this state onto the previous item.
            videoHolder.ck_video.setChecked(info.isCheckStatus() ? true : false);

            // Hides the ad card on every row.
            showAdsNative(videoHolder, position);
        }
    }


    /**
     * item event process
     *
     * @param videoHolder
     * @param info
     * @param position current list position
     */
    private void addClickListener(final ViewHolder videoHolder, final FileInfoEntity info, final int position) {

        // Needs a network connection; otherwise it toasts, else it swaps the filename row for the
        // share panel and slides the panel in.
        videoHolder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtil.isNetworkConnected()) {
                    ToastUtil.shortToast(mContext.getString(R.string.network_unconnected));
                }else {
                    videoHolder.rl_filename.setVisibility(View.GONE);
                    videoHolder.rl_fileshare.setVisibility(View.VISIBLE);
                    startPropertyAnim(videoHolder.rl_fileshare);
                }
            }
        });

        // Thumbnail, play button and root view all open the detail player at this position.
        videoHolder.iv_thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo(info, position);
            }
        });

        videoHolder.iv_play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo(info, position);
            }
        });

        videoHolder.iv_thumbnail.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        videoHolder.iv_share_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoHolder.rl_fileshare.setVisibility(View.GONE);
                videoHolder.rl_filename.setVisibility(View.VISIBLE);
            }
        });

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
                // Integer division turns the duration into whole thousandths, e.g. 45800 becomes
                // "45".
                String duration = info.getDuration()/1000 + "";
                Utils.whatsAppUmengEvent("VD_032", info.getFileSource() , info.getFileSizeStr(), duration);
            }
        });

        videoHolder.iv_share_ins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareToApp(mContext, info.getFilePath(), Globals.SHARE_TYPE_VIDEO, 2);
            }
        });

        // Keeps the entity's checked flag in step with the checkbox, so the selection survives
        // rebinding and scrolling.
        videoHolder.ck_video.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                info.setCheckStatus(isChecked);
            }
        });

        videoHolder.iv_thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Long-press selects the pressed item when the index is still in range, enters
                // selection mode and rebinds every row so all cards show checkboxes with this one
                // ticked.
                if (mVideoList.size() > position) {
                    FileInfoEntity fileInfoEntity = mVideoList.get(position);
                    fileInfoEntity.setCheckStatus(true);
                }

                // Lets the host activity show its delete controls; other contexts skip this step.
                if (mContext instanceof AppMainActivity){
                    ((AppMainActivity)mContext).showViewDelete();

                }

                setCheckShow(true);

                notifyDataSetChanged();

                // Returning true consumes the long-press, so no normal click follows it.
                return true;
            }
        });

        videoHolder.iv_get_background_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("OverSeaLog_", "setOnClickListener.getBackgroundMusicDialog position:" + position);
                AppDialogManager.getInstance().getBackgroundMusicDialog(mContext, info);

            }
        });

        videoHolder.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appName =  info.getFileSource();
                // Maps the source label to a package name; the app is opened only when a non-empty
                // package is found.
                String pkgName = PtFilePathManages.getInstance().getAppPkgMaps().get(appName);
                Logger.d(TAG, "iv_icon appName:" + appName + ", pkgName:" + pkgName);
                if (!TextUtils.isEmpty(pkgName)) {
                    ShareUtil.openOtherApp(mContext, appName, pkgName);
                }
            }
        });

        videoHolder.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEidtDialog(info);
            }
        });

        videoHolder.iv_edit_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoHolder.rl_filename.setVisibility(View.VISIBLE);
                videoHolder.rl_edit.setVisibility(View.GONE);
            }
        });

        videoHolder.iv_reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reversing is allowed only below 52,428,800 bytes (50 MB) and up to 180,000
                // duration units (three minutes in milliseconds); larger files only show a toast.
                if (info.getFileSize() < 50*1024*1024 && info.getDuration() <= 3*60*1000) {
                    JumpIntentUtil.jumpReverseActivity(mContext, info.getFilePath());
                    UmengEvent.event(mContext, "VD_126");
                }else {
                    ToastUtil.shortToast(mContext.getString(R.string.text_reverse_file_too_large));
                }
            }
        });


    }



    /**
     * Sends the whole list and the clicked index, as a string, to the detail activity; the
     * new-task flag lets a non-activity context start it.
     */
    private void playVideo(final FileInfoEntity info, final int position) {

        Intent intent = new Intent(mContext, ShowLocalVideoDetailsActivity.class);
        intent.putParcelableArrayListExtra("localVideoList", mVideoList);
        intent.putExtra("currentClickPosition", position + "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

    }

    /**
     * play video
     * @param info
     */
    private void playVideo2(FileInfoEntity info) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(info.getFilePath());
        // From API 24 the file is exposed through a FileProvider content URI with a read grant,
        // because passing file URIs outside the app is refused there.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // If the provider cannot build a URI the intent has no data, and the start below
                // may fail into the catch.
                intent.setDataAndType(FileProvider.getUriForFile(mContext, FileUtil.getFileProviderName(), file), Globals.SHARE_TYPE_VIDEO);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Uri uri = Uri.fromFile(file);
            // Below API 24 a plain file URI is used, and setFlags here sets the new-task flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, Globals.SHARE_TYPE_VIDEO);
        }
        // Failures such as no app being able to handle the video are caught and printed, so the
        // event is logged only after a successful start.
        try {
            mContext.startActivity(intent);
            UmengEvent.event(mContext, "VD_021");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void startPropertyAnim(View view) {
        float value = view.getTranslationX();

        // Keyframes run from the screen width to the current offset and stay there, so within the
        // 1000 ms the view slides in from the right for the first half and holds for the second.
        ObjectAnimator translationAnimator = ObjectAnimator
                .ofFloat(view, "translationX", Globals.widthPixels, value, value);

        translationAnimator.setDuration(1000);
        translationAnimator.start();

    }

    private void showEidtDialog(FileInfoEntity info) {

        AppDialogManager.getInstance().vidEditMoreDialogShow(mContext, false, info);
        UmengEvent.event(mContext, "VD_125");
    }


    private void showAdsNative(ViewHolder videoHolder, int position) {

        videoHolder.cardview_ads.setVisibility(View.GONE);
        if (position == 0 || position % adHz == 0) {
        }
    }

    /**
     * Caches the item layout's child views once per holder; fields the constructor does not look
     * up stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        ImageView iv_thumbnail;
        ImageView iv_play_btn;
        ImageView iv_icon;
        ImageView iv_share;
        Button btn_filesize;
        TextView tv_filename;
        ImageView iv_share_fb;
        ImageView iv_share_wh;
        ImageView iv_share_ins;
        ImageView iv_share_close;
        ImageView iv_share_more;
        RelativeLayout rl_filename;
        RelativeLayout rl_fileshare;
        CheckBox ck_video;
        ImageView iv_get_background_music;
        ImageView iv_edit;
        RelativeLayout rl_edit;
        ImageView iv_reverse;
        ImageView iv_edit_close;
        RelativeLayout rl_item_view;
        RelativeLayout rl_bottom_view;

        LinearLayout ads_content_native;
        CardView cardview_ads;

        public ViewHolder(View view) {
            super(view);

            mView = view;
            iv_thumbnail = view.findViewById(R.id.iv_thumbnail);
            iv_play_btn = view.findViewById(R.id.iv_play_btn);
            iv_icon = view.findViewById(R.id.iv_icon);
            iv_share = view.findViewById(R.id.iv_share);
            btn_filesize = view.findViewById(R.id.btn_filesize);
            tv_filename = view.findViewById(R.id.tv_filename);
            iv_share_fb = view.findViewById(R.id.iv_share_fb);
            iv_share_wh = view.findViewById(R.id.iv_share_wh);
            iv_share_ins = view.findViewById(R.id.iv_share_ins);
            iv_share_close = view.findViewById(R.id.iv_share_close);
            iv_share_more = view.findViewById(R.id.iv_share_more);
            rl_filename = view.findViewById(R.id.rl_filename);
            rl_fileshare = view.findViewById(R.id.rl_fileshare);
            ck_video = view.findViewById(R.id.ck_video);
            iv_get_background_music = view.findViewById(R.id.iv_get_background_music);
            iv_edit = view.findViewById(R.id.iv_edit);
            rl_edit = view.findViewById(R.id.rl_edit);
            iv_reverse = view.findViewById(R.id.iv_reverse);
            iv_edit_close = view.findViewById(R.id.iv_edit_close);
            ads_content_native = view.findViewById(R.id.ads_content_native);
            cardview_ads = view.findViewById(R.id.cardview_ads);
        }

    }

}
