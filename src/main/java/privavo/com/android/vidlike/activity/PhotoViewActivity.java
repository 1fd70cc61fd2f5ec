/*
 * Shows a list of image file paths, passed in the launching Intent, as swipeable pages with a
 * "current/total" counter, and lets the user delete or share the photo on screen. Delete runs in
 * two stages: the user confirms in a dialog, a worker thread removes the file, then mHandler
 * brings the result back to the main thread. That handler is also given to the pager adapter, so a
 * what-1 message toggles full-screen mode. After a delete, the adapter list, the counter and an
 * EventBus event are all updated from the shared imgList.
 */
package privavo.com.android.vidlike.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.adapter.PhotoPagerAdapter;
import privavo.com.android.vidlike.event.PhotoDeleteEvent;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.Globals;
import privavo.com.android.vidlike.utils.LogUtil;
import privavo.com.android.vidlike.utils.ShareUtil;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.UmengEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PhotoViewActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "OverSeaLog_PhotoViewActivity";
    private LinearLayout ll_titlebar;
    private LinearLayout ll_view_bottom;

    private ViewPager viewPager;
    private ArrayList<String> imgList;
    private int selPage;
    private int allPage;
    private int curPage;
    private boolean isFullScreen;
    private PhotoPagerAdapter photoViewAdapter;
    private RelativeLayout rl_photoview;
    private TextView tv_photo_num;
    private ImageView iv_photo_delete;
    private ImageView iv_photo_share;
    private ImageView iv_photo_share_wh;

    private Dialog deleteDialog;
    private long touchDownTime;

    private AlphaAnimation mHideAnimation;
    private AlphaAnimation mShowAnimation;

    private int duration = 1500;

    /**
     * Handles two message kinds on the main thread: what 0 carries the deleted file path as obj,
     * and what 1 toggles full screen. Returning false means the message is not marked as consumed
     * by this callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    String filePaht = (String) message.obj;
                    deleteSeccess(filePaht);
                    break;

                case 1:
                    setFullScreen();
                    break;

                default:
                    break;
            }

            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoview);

        setTitleMiddle(getString(R.string.tab_name_image), "PhotoViewActivity");

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending messages are cleared and mHandler is set to null, so a delete thread that
        // finishes later sees no handler and posts nothing to a destroyed activity.
        deleteDialog = null;
        viewPager = null;
        photoViewAdapter = null;
        imgList = null;

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private void initView() {
        // A missing extra becomes an empty list, so later size checks and the adapter never get a
        // null list.
        imgList = getIntent().getStringArrayListExtra("imgList");
        selPage = getIntent().getIntExtra("selPage", 0);

        if (imgList == null) {
            imgList = new ArrayList<>();
        }

        allPage = imgList.size();

        rl_photoview = findViewById(R.id.rl_photoview);
        ll_titlebar = findViewById(R.id.ll_titlebar_v);
        ll_view_bottom = findViewById(R.id.ll_view_bottom);
        tv_photo_num = findViewById(R.id.tv_photo_num);
        iv_photo_delete = findViewById(R.id.iv_photo_delete);
        iv_photo_share = findViewById(R.id.iv_photo_share);
        iv_photo_share_wh = findViewById(R.id.iv_photo_share_wh);
        viewPager = findViewById(R.id.viewPager_photoview);

        iv_photo_delete.setOnClickListener(this);
        iv_photo_share.setOnClickListener(this);
        iv_photo_share_wh.setOnClickListener(this);

        photoViewAdapter = new PhotoPagerAdapter(getApplicationContext(),
                imgList, mHandler);

        viewPager.setAdapter(photoViewAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                showPhotoNum(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // An out-of-range start index, for example selPage 5 with 3 images, is reset to 0, and the
        // pager stays on its default first page.
        if (imgList.size() > selPage) {
            viewPager.setCurrentItem(selPage);
        } else {
            selPage = 0;
        }

        showPhotoNum(selPage);
    }

    /**
     * Stores the page as curPage, which delete and share read, and shows it one-based, so position
     * 0 of 3 reads "1/3".
     */
    private void showPhotoNum(int pos) {
        curPage = pos;
        tv_photo_num.setText((curPage + 1) + "/" + allPage);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id because one listener serves all three buttons.
        if (v.getId() == iv_photo_delete.getId()) {
            deleteConfirmDialog();
        } else if (v.getId() == iv_photo_share.getId()) {
            sharePhoto(false);
        } else if (v.getId() == iv_photo_share_wh.getId()) {
            sharePhoto(true);
        }
    }

    /**
     * The guard keeps curPage inside the list before indexing it. The path is copied into a final
     * local so the thread deletes the photo that was on screen when the user confirmed, even if
     * the page changes meanwhile.
     */
    private void deletePhoto() {
        if (imgList.size() <= curPage) {
            return;
        }

        final String imgPath = imgList.get(curPage);

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = FileUtil.deleteFile(imgPath);
                // Reads mHandler once into a local, because onDestroy may null the field between
                // the null check and the send.
                Handler handler = mHandler;

                // Only a successful delete is reported. On failure the list and pages stay as they
                // were and no message is sent.
                if (result && handler != null) {
                    Message message = handler.obtainMessage(0);
                    message.obj = imgPath;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * wh chooses between ShareUtil.shareToApp with an extra argument of 1 and the generic
     * shareMore chooser. Each branch reports its own event code.
     */
    private void sharePhoto(boolean wh) {
        if (imgList.size() <= curPage) {
            return;
        }

        String imgPath = imgList.get(curPage);

        if (wh) {
            ShareUtil.shareToApp(this, imgPath, Globals.SHARE_TYPE_IMAGE, 1);
            UmengEvent.event(this, "VD_035");
        } else {
            ShareUtil.shareMore(this, imgPath, Globals.SHARE_TYPE_IMAGE);
            UmengEvent.event(this, "VD_036");
        }
    }

    /**
     * Runs on the main thread from the what-0 message. It skips the work if the activity is
     * closing, because the views may already be going away.
     */
    private void deleteSeccess(String imgPath) {
        if (isFinishing()) {
            return;
        }

        // Removes by value, not index, using the path the thread deleted, so it does not depend on
        // where curPage points now.
        imgList.remove(imgPath);
        ToastUtil.shortToast(getString(R.string.de_delete_success));

        // allPage is refreshed before showPhotoNum so the counter shows the new total.
        allPage = imgList.size();
        showPhotoNum(viewPager.getCurrentItem());
        // Cached page views are cleared before the new list and notifyDataSetChanged, so the pager
        // rebuilds its pages rather than reusing views of the removed photo.
        photoViewAdapter.clearCacheView();
        photoViewAdapter.setList(imgList);
        photoViewAdapter.notifyDataSetChanged();
        // Tells other subscribers which path is gone, so they can drop it from their own lists.
        EventBus.getDefault().post(new PhotoDeleteEvent(imgPath));

        UmengEvent.event(this, "VD_037");
    }

    /**
     * The dialog is built once and kept in deleteDialog. Later calls just show it again with the
     * same listeners.
     */
    public void deleteConfirmDialog() {
        if (deleteDialog != null) {
            deleteDialog.show();
            return;
        }

        deleteDialog = new Dialog(this);

        View contentView = getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        Button bt_d_cancel, bt_d_ok;
        bt_d_cancel = contentView.findViewById(R.id.bt_d_cancel);
        bt_d_ok = contentView.findViewById(R.id.bt_d_ok);
        TextView tv_dialog_title = contentView.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText(getString(R.string.de_delete_confirm));

        bt_d_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The anonymous listeners read the deleteDialog field. This works while the
                // activity lives, since the field is only nulled in onDestroy.
                deleteDialog.dismiss();
            }
        });
        bt_d_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the background delete first, then closes the dialog. The list and the
                // pages change only later, when the handler message arrives.
                deletePhoto();
                deleteDialog.dismiss();
            }
        });

        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(contentView);
        deleteDialog.show();
    }

    /**
     * isFullScreen holds the current state: the branch undoes it, then the flag is flipped. The
     * bars are hidden or shown, the background goes black or white, and FLAG_FULLSCREEN is cleared
     * with an AND of its complement or set with OR, leaving the other window flags untouched.
     */
    private void setFullScreen() {
        LogUtil.e(TAG, "setFullScreen isFullScreen:" + isFullScreen + ", h:" + ll_titlebar.getHeight());

        if (isFullScreen) {
            ll_titlebar.setVisibility(View.VISIBLE);
            ll_view_bottom.setVisibility(View.VISIBLE);
            viewPager.setBackgroundColor(Color.WHITE);
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
        } else {
            ll_titlebar.setVisibility(View.GONE);
            ll_view_bottom.setVisibility(View.GONE);
            viewPager.setBackgroundColor(Color.BLACK);
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; // 隐藏手机上方状态栏==全屏
            getWindow().setAttributes(attr);
        }

        isFullScreen = !isFullScreen;
    }

    /**
     * Fades both views from opaque to transparent over duration ms. Either view being null or a
     * negative duration does nothing. A running hide animation is cancelled first, so two fades
     * never compete.
     */
    public void setHideAnimation(final View view, final View view2, int duration) {
        if (null == view || null == view2 || duration < 0) {
            return;
        }
        if (null != mHideAnimation) {
            mHideAnimation.cancel();
        }
        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(duration);
        // fillAfter keeps the views at alpha 0 once the fade ends, and the end callback then sets
        // them GONE so they stop taking up layout space.
        mHideAnimation.setFillAfter(true);
        mHideAnimation.setAnimationListener(new AlphaAnimation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
            }
        });

        // One AlphaAnimation instance is started on both views, so both fade on the same timing
        // and share the single end callback.
        view.startAnimation(mHideAnimation);
        view2.startAnimation(mHideAnimation);
    }

    /**
     * Fades in from transparent to opaque. Both views become visible at the start so the fade can
     * be seen, but only view runs the animation.
     */
    public void setShowAnimation(final View view, final View view2, int duration) {
        if (null == view || duration < 0) {
            return;
        }
        if (null != mShowAnimation) {
            mShowAnimation.cancel();
        }
        mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAnimation.setDuration(duration);
        mShowAnimation.setFillAfter(true);
        mShowAnimation.setAnimationListener(new AlphaAnimation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        view.startAnimation(mShowAnimation);
    }

    private void startPropertyAnim(View view) {
        float start = view.getTranslationY();
        float end1 = 178f;
        float end2 = 178f;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", start, end1, end2);
        objectAnimator.setDuration(1000);
        objectAnimator.start();
    }

    private void startPropertyAnim2(View view) {
        float start = view.getTranslationY();
        float end1 = -178f;
        float end2 = -178f;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", start, end1, end2);
        objectAnimator.setDuration(1000);
        objectAnimator.start();
    }
}
