/*
 * Drives a list of local videos backed by a mutable ArrayList of FileInfoEntity; each row shows a
 * scaled thumbnail, size and duration, file name, and share, play and source-app controls.
 * onBindViewHolder resolves the entity, changeViewData sizes and fills the row, then
 * addClickListener rebinds every listener to that entity and position. The checkShow flag switches
 * rows between share mode and selection mode. A long press marks the item, enters selection mode
 * and refreshes the list, and the checkbox writes its state straight into the entity. A thumbnail
 * or play tap hands the whole list and position to the detail screen.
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
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.activity.ShowLocalVideoDetailsActivity;
import privavo.com.android.vidlike.activity.ae.AEMyReverseVideoActivity;
import privavo.com.android.vidlike.common.singleton.PtFilePathManages;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.utils.DensityUtil;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.Globals;
import privavo.com.android.vidlike.utils.ImageLoader;
import privavo.com.android.vidlike.utils.NetUtil;
import privavo.com.android.vidlike.utils.ShareUtil;
import privavo.com.android.vidlike.utils.SystemUtils;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.UmengEvent;
import privavo.com.android.vidlike.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

public class MyReverseRecyclerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Holds the most recent confirmation dialog so that its buttons can dismiss it.
     */
    private Dialog getMusicDialog;

    /**
     * Minimum thumbnail height in pixels (230 dp converted with the device density), also used as
     * the fallback width.
     */
    private  int miniHeight;

    private static String TAG = "OverSeaLog_" + MyReverseRecyclerListAdapter.class.getSimpleName();
    //是否是选中模式的界面
    private boolean checkShow;

    /**
     * Must be an ArrayList because playVideo passes it as a parcelable array-list extra; the
     * constructor and setListData cast whatever they receive, so any other List type throws
     * ClassCastException.
     */
    private ArrayList<FileInfoEntity> mVideoList;

    public MyReverseRecyclerListAdapter(Context mContext, List<FileInfoEntity> mVideoList) {
        this.mContext = mContext;
        this.mVideoList = (ArrayList<FileInfoEntity>) mVideoList;
        miniHeight = DensityUtil.dp2px(mContext,230);
    }


    public void setCheckShow(boolean checkShow) {
        // Only stores the flag; callers must refresh the list themselves, as the long-press
        // handler does with notifyDataSetChanged.
        this.checkShow = checkShow;
    }

    public boolean isCheckShow() {
        return checkShow;
    }

    public void setListData(List<FileInfoEntity> list){
        // Replaces the backing list by reference and redraws all rows; the same ArrayList rule as
        // in the constructor applies.
        mVideoList = (ArrayList<FileInfoEntity>) list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setTag(position);

        FileInfoEntity fileInfo;
        // A position beyond the list reuses the last item, and with an empty list the row is left
        // as it was.
        if (position >= mVideoList.size()) {
            if (mVideoList.size() > 0) {
                fileInfo = mVideoList.get(mVideoList.size() - 1);
            } else {
                fileInfo = null;
            }
        } else {
            fileInfo = mVideoList.get(position);
        }

        if (fileInfo != null) {
            changeViewData((ViewHolder) holder, fileInfo, position);
        }
    }

    @Override
    public int getItemCount() {
        // Reports 0 once onDestroy has nulled the list.
        return mVideoList == null ? 0 : mVideoList.size();
    }


    private void changeViewData(final ViewHolder videoHolder, final FileInfoEntity fileInfo, final int position) {
        if (videoHolder == null) {
            return;
        }
        int pictureWidth = fileInfo.getWidth();
        int pictureHeight = fileInfo.getHeight();
        int pictureHeightTemp = pictureHeight;
        // Example: with miniHeight 690 and a 2400 px screen, md is 2400/3+200 = 1000. A 1920 px
        // video then draws at 1000, a 500 px one is raised to 690, and an 800 px one stays at 800.
        if (pictureHeight >= miniHeight) {
            int md = Globals.heightPixels/3+200;
            if (pictureHeight > md) {
                pictureHeight = md;
            }
        } else {
            pictureHeight = miniHeight;
        }

        // Width is always the full screen width; miniHeight is the fallback when the screen width
        // has not been set to a positive value.
        int pictureWidthTemp = Globals.widthPixels;
        if (pictureWidthTemp <= 0) {
            pictureWidthTemp = miniHeight;
        }

        // Prefer the saved thumbnail; if that file does not exist, the video path itself goes to
        // the image loader.
        String filePath = fileInfo.getThumbnailPath();
        if (!FileUtil.fileIsExists(filePath)) {
            filePath = fileInfo.getFilePath();
        }


        LogPool.d(TAG,"changeViewData " + position+", miniHeight:"+miniHeight+", image width:"+pictureWidth+", image height:"+pictureHeightTemp+", h:"+pictureHeight+", sw:"+Globals.widthPixels+", sh:"+Globals.heightPixels+", name:"+fileInfo.getFileName()+", path:"+filePath);
        ImageLoader.displayImage(videoHolder.iv_thumbnail, filePath, pictureWidthTemp, pictureHeight);

        // Size and formatted duration are joined by a grey "|" that comes from the HTML font tag.
        videoHolder.btn_filesize.setText(Html.fromHtml(fileInfo.getFileSizeStr() + " <font color='#484848'>" + "|" + "</font> " + SystemUtils.getDuration(fileInfo.getDuration())));
        videoHolder.tv_filename.setText(fileInfo.getFileName());

        // Selection mode hides both share icons and shows the checkbox; normal mode does the
        // reverse and also restores the file-name row.
        if (checkShow) {
            videoHolder.iv_share.setVisibility(View.GONE);
            videoHolder.iv_share_wh.setVisibility(View.GONE);
            videoHolder.ck_video.setVisibility(View.VISIBLE);

        } else {
            videoHolder.iv_share.setVisibility(View.VISIBLE);
            videoHolder.iv_share_wh.setVisibility(View.VISIBLE);
            videoHolder.rl_filename.setVisibility(View.VISIBLE);
            videoHolder.ck_video.setVisibility(View.GONE);
        }
        // A recycled row may still have its share panel open from an earlier item, so the panel is
        // closed and the file-name row restored before reuse.
        if (videoHolder.rl_fileshare.getVisibility() == View.VISIBLE) {
            videoHolder.rl_fileshare.setVisibility(View.GONE);
            videoHolder.rl_filename.setVisibility(View.VISIBLE);
        }
        if (videoHolder.btn_filesize.getVisibility() != View.VISIBLE) {
            videoHolder.btn_filesize.setVisibility(View.VISIBLE);
        }
        // Listeners are rebound on every bind so each closure captures this row's entity and
        // position.
        addClickListener(videoHolder, fileInfo, position);
        // This runs after addClickListener on purpose: the checkbox listener already belongs to
        // this entity, so setChecked writes the same value back into it rather than into the
        // entity the recycled row showed before.
        if (fileInfo.isCheckStatus()) {
            videoHolder.ck_video.setChecked(true);
        } else {
            videoHolder.ck_video.setChecked(false);
        }
    }

    /**
     * 监听点击事件
     *
     * @param videoHolder
     * @param fileInfo
     */
    private void addClickListener(final ViewHolder videoHolder, final FileInfoEntity fileInfo, final int position) {
        //分享
        videoHolder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                                //没有网络
                if (!NetUtil.isNetworkConnected()) {
                    ToastUtil.shortToast(mContext.getString(R.string.network_unconnected));
                    return;
                }
                // With a connection, the file-name row is swapped for the share panel, which then
                // slides in from the screen's right edge.
                videoHolder.rl_filename.setVisibility(View.GONE);
                videoHolder.rl_fileshare.setVisibility(View.VISIBLE);
                startPropertyAnim(videoHolder.rl_fileshare);
            }
        });

        // The thumbnail and the play button both open the detail screen at this row.
        videoHolder.iv_thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(fileInfo,position);
            }
        });
        videoHolder.iv_play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(fileInfo,position);
            }
        });
        videoHolder.iv_share_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareMore(mContext, fileInfo.getFilePath(), Globals.SHARE_TYPE_VIDEO, 1);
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
                // Each app-specific button passes the same file and video type; only the trailing
                // target arguments differ (0; 1 plus an extra 1; 2).
                ShareUtil.shareToApp(mContext, fileInfo.getFilePath(), Globals.SHARE_TYPE_VIDEO, 0);
            }
        });
        videoHolder.iv_share_wh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareToApp(mContext, fileInfo.getFilePath(), Globals.SHARE_TYPE_VIDEO, 1, 1);

                // The duration is divided by 1000 with integer truncation and sent as a string
                // along with source and size.
                Utils.whatsAppUmengEvent("VD_032", fileInfo.getFileSource(), fileInfo.getFileSizeStr(), (fileInfo.getDuration() / 1000) + "");
            }
        });
        videoHolder.iv_share_ins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareToApp(mContext, fileInfo.getFilePath(), Globals.SHARE_TYPE_VIDEO, 2);
            }
        });
        videoHolder.ck_video.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes straight into the entity this row was bound to, so the selection survives
                // scrolling and rebinding.
                fileInfo.setCheckStatus(isChecked);
            }
        });
        //长按弹出删除框
        videoHolder.iv_thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Checks that the captured position still lies inside the current list before
                // marking that item as checked.
                if (mVideoList.size() > position) {
                    mVideoList.get(position).setCheckStatus(true);
                }
                // The delete UI is shown only when the host is that reverse-video activity; other
                // hosts still enter selection mode.
                if (mContext instanceof AEMyReverseVideoActivity) {
                    ((AEMyReverseVideoActivity) mContext).showViewDelete();
                }
                setCheckShow(true);
                // Required because setCheckShow does not refresh; every visible row is rebound
                // into selection mode. Returning true consumes the press, so no click follows.
                notifyDataSetChanged();
                return true;
            }
        });
        videoHolder.iv_get_background_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogPool.e("OverSeaLog_","setOnClickListener.getBackgroundMusicDialog position:"+position);
                getBackgroundMusicDialog(position);
            }
        });

        videoHolder.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appName = fileInfo.getFileSource();
                // The file source is the key into the app-to-package map; a missing or empty
                // package name makes the tap do nothing.
                String pkgName = PtFilePathManages.getInstance().getAppPkgMaps().get(appName);
                LogPool.d(TAG,"iv_icon appName:"+appName+", pkgName:"+pkgName);
                if(!TextUtils.isEmpty(pkgName)) {
                    ShareUtil.openOtherApp(mContext, appName, pkgName);
                }
            }
        });
    }

    private void playVideo(FileInfoEntity fileInfo,int position){
        Intent intent = new Intent(mContext, ShowLocalVideoDetailsActivity.class);
        // The whole list travels with the intent, and the position is sent as a string.
        intent.putParcelableArrayListExtra("localVideoList", mVideoList);
        intent.putExtra("currentClickPosition", position + "");
        intent.putExtra("action_key", 3);
        // NEW_TASK lets the launch succeed even when mContext is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
    private void playVideo2(FileInfoEntity fileInfo){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(fileInfo.getFilePath());
        if (Build.VERSION.SDK_INT >= 24) {//N：7.0
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时访问权限
            Uri contentUri = null;
            try {
                contentUri = FileProvider.getUriForFile(mContext, FileUtil.getFileProviderName(), file);//provider要和清单中的一样
                intent.setDataAndType(contentUri, Globals.SHARE_TYPE_VIDEO);//Globals.SHARE_TYPE_VIDEO  这里用正常类型
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Uri uri = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri,Globals.SHARE_TYPE_VIDEO);
        }
        try {
            mContext.startActivity(intent);
            UmengEvent.event(mContext, "VD_021");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 列表的属性动画
     *
     * @param image
     */
    private void startPropertyAnim(View image) {
        // Keyframes run from the screen width back to the view's current offset and stay there, so
        // over 1000 ms the panel slides in from off-screen right and ends where it started.
        float startX = image.getTranslationX();
        float middleX = Globals.widthPixels;
        float endX = startX;
        ObjectAnimator oa = ObjectAnimator.ofFloat(image, "translationX", middleX, startX, endX);
        oa.setDuration(1000);
        oa.start();
    }

    private void getBackgroundMusicDialog(final int position) {
        // A new dialog replaces the field on every call.
        getMusicDialog = new Dialog(mContext);
        // Both this inflater and the loading dialog shown later come from casting mContext to
        // AppMainActivity.
        final View dialogView = ((AppMainActivity) mContext).getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        final Button cancelButton = (Button) dialogView.findViewById(R.id.bt_d_cancel);
        final Button okButton = (Button) dialogView.findViewById(R.id.bt_d_ok);
        TextView tv_dialog_title = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText(mContext.getString(R.string.ringtone_get_background_music));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMusicDialog.dismiss();
            }
        });


        LogPool.d("OverSeaLog_", "getBackgroundMusicDialog position1:" + position);
        // Read once when the dialog is built, so the OK handler uses this entity even if the list
        // changes in the meantime.
        final FileInfoEntity info = mVideoList.get(position);
        LogPool.d("OverSeaLog_", "getBackgroundMusicDialog p:" + position);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogPool.d("OverSeaLog_", "getBackgroundMusicDialog position:" + position + ", FilePath():" + info.getFilePath());
                // The dialog closes first; then a file size of 26214400 (25 × 1024 × 1024) or more
                // is refused with a toast.
                getMusicDialog.dismiss();
                //数据过大，不执行提取铃声
                if (info.getFileSize() >= 26214400) {
                    ToastUtil.shortToast(mContext.getString(R.string.text_get_ringtong_too_large));
                    return;
                }
                ((AppMainActivity) mContext).loadingDialog();
                // Extraction runs on its own thread so the file work stays off the UI thread while
                // the loading dialog is shown.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemUtils.getBackgroundMusic(mContext, new File(info.getFilePath()));
                    }
                }).start();
                UmengEvent.event(CoreApplication.getInstance(), "VD_105");
                UmengEvent.fbEvent(CoreApplication.getInstance(), "Music conversion");
            }
        });
        // The no-title feature has to be requested before setContentView, or the platform throws.
        getMusicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getMusicDialog.setContentView(dialogView);
        getMusicDialog.show();
    }

    /**
     * Drops the context and the list; afterwards getItemCount reports 0.
     */
    public void onDestroy() {
        mContext = null;
        mVideoList = null;
    }

    /**
     * Finds all child views once when the holder is created, so binding does not search the view
     * tree again.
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
        RelativeLayout rl_item_view;
        RelativeLayout rl_bottom_view;
        RelativeLayout rl_edit;
        ImageView iv_reverse;
        ImageView iv_edit_close;
        ImageView iv_edit;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            iv_thumbnail = mView.findViewById(R.id.iv_thumbnail);
            iv_play_btn = mView.findViewById(R.id.iv_play_btn);
            iv_icon = mView.findViewById(R.id.iv_icon);
            iv_share = mView.findViewById(R.id.iv_share);
            btn_filesize = mView.findViewById(R.id.btn_filesize);
            tv_filename = mView.findViewById(R.id.tv_filename);
            iv_share_fb = mView.findViewById(R.id.iv_share_fb);
            iv_share_wh = mView.findViewById(R.id.iv_share_wh);
            iv_share_ins = mView.findViewById(R.id.iv_share_ins);
            iv_share_close = mView.findViewById(R.id.iv_share_close);
            iv_share_more = mView.findViewById(R.id.iv_share_more);
            rl_filename = mView.findViewById(R.id.rl_filename);
            rl_fileshare = mView.findViewById(R.id.rl_fileshare);
            ck_video = mView.findViewById(R.id.ck_video);
            iv_get_background_music = mView.findViewById(R.id.iv_get_background_music);
            rl_edit = mView.findViewById(R.id.rl_edit);
            iv_reverse = mView.findViewById(R.id.iv_reverse);
            iv_edit_close = mView.findViewById(R.id.iv_edit_close);
            iv_edit=mView.findViewById(R.id.iv_edit);

            // The source icon starts invisible but keeps its space, and nothing in this adapter
            // makes it visible again.
            iv_icon.setVisibility(View.INVISIBLE);

            iv_edit.setVisibility(View.INVISIBLE);
            // This list has no reverse and its music dialog needs AppMainActivity, so both stay hidden.
            iv_reverse.setVisibility(View.GONE);
            iv_get_background_music.setVisibility(View.GONE);

            // The invisible edit icon is also narrowed to 1 px so it takes up almost no room in
            // the row.
            ViewGroup.LayoutParams layoutParams = iv_edit.getLayoutParams();
            layoutParams.width = 1;
            iv_edit.setLayoutParams(layoutParams);
        }
    }
}
