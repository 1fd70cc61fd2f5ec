/*
 * Builds and shows the app's dialogs and full-screen popups from one shared instance: yes/no
 * confirm popups, an editable text popup, a country-code dropdown, bottom sheets, a
 * background-music confirm dialog, and a static update prompt driven by remote settings. Each
 * method wires its own button handlers. Those handlers close the window first and then pass the
 * result to the caller's callback. The popup-based methods share mCustomPopWindow and overwrite it
 * on each call. The update prompt keeps its dialog and the Context it was built with in static
 * fields. The video bottom sheet leads to music extraction, GIF conversion, or a watermark check
 * that runs off the main thread before an editor screen starts.
 */
package privavo.com.android.vidlike.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import privavo.com.android.vidlike.MyApp;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.activity.reverse.VideoToGifActivity;
import privavo.com.android.vidlike.adapter.CountryCodeAdapter;
import privavo.com.android.vidlike.entity.AdsConfigEntity;
import privavo.com.android.vidlike.entity.CountryCode;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.entity.browserDownload.WebViewData;
import privavo.com.android.vidlike.interfacer.ResultCallback;
import privavo.com.android.vidlike.push.FirebaseRemoteManager;
import privavo.com.android.vidlike.utils.callback.ConfirmCallback;
import privavo.com.android.vidlike.view.AEEditTextDialogView;
import privavo.com.android.vidlike.view.CustomPopWindow;
import privavo.com.android.vidlike.view.ReverseMakeDialog;
import privavo.com.android.vidlike.view.SelectCountryCodeView;

import com.evtaro.znqsy.module.video.add.VideoAddWMActivity;
import com.evtaro.znqsy.module.video.remove.VideoRmWMActivity;
import com.evtaro.znqsy.utils.VideoUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import oversea.com.android.app.core.base.CoreApplication;

/**
 * 弹窗管理类
 */
public class AppDialogManager {

  /**
   * Holds the popup most recently created by any popup-based method. Their click handlers read
   * this field when tapped, so they close whatever popup it holds at that moment.
   */
  private CustomPopWindow mCustomPopWindow;
  /**
   * Created eagerly when the class loads; with the private constructor, getInstance is the only
   * way to reach it.
   */
  private static final AppDialogManager ourInstance = new AppDialogManager();

  /**
   * Kept so that a repeat call can close a sheet that is still showing before building a new one.
   */
  private Dialog vidEditMoreDialog;
  private Dialog getMusicDialog;
  /**
   * Static because checkUpdate is static. It is paired with updateContext, which records the
   * Context this dialog was built with.
   */
  private static Dialog updateDialog;
  private static Context updateContext;

  public static AppDialogManager getInstance() {
    return ourInstance;
  }

  private AppDialogManager() {
  }

  /**
   * 显示可编辑弹窗
   */
  public void showAEEditTextDialog(Activity activity, String content, int maxLength, AEEditTextDialogView.AEInputDialogCallback callback) {
    //标签编辑弹窗
    View view = new AEEditTextDialogView(activity);
    AEEditTextDialogView editTextDialogView = ((AEEditTextDialogView) view);
    // Wraps the caller's callback. Confirm closes the popup and then forwards the text. An outside
    // touch only closes it, and the caller is not told.
    editTextDialogView.setInputDialogData(content, maxLength, new AEEditTextDialogView.AEInputDialogCallback() {
      @Override
      public void onConfirm(String content) {
        mCustomPopWindow.dissmiss();
        if (callback != null) {
          callback.onConfirm(content);
        }
      }

      @Override
      public void onOutsideTouchListener() {
        mCustomPopWindow.dissmiss();
      }
    });
    // The field is assigned when the builder chain returns, before any tap can run, so the wrapper
    // above finds this popup in mCustomPopWindow.
    mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(activity)
        .setView(view)
        .size(-1, -1)
        .setFocusable(true)
        .create()
        .showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
  }

  /**
   * 时光倒流创作选择弹窗
   */
  public void showReverseMakeDialog(Activity activity, ReverseMakeDialog.ReverseMakeListener makeListener) {
    Dialog dialog = new Dialog(activity, R.style.BottomDialog);
    ReverseMakeDialog reverseMakeDialog = new ReverseMakeDialog(activity);
    // Each choice closes the sheet and then forwards the same event to makeListener, if one was
    // given.
    reverseMakeDialog.setMakeListener(new ReverseMakeDialog.ReverseMakeListener() {
      @Override
      public void onAlbum() {
        if (dialog != null) {
          dialog.dismiss();
        }
        if (makeListener != null) {
          makeListener.onAlbum();
        }
      }

      @Override
      public void onCamera() {
        if (dialog != null) {
          dialog.dismiss();
        }
        if (makeListener != null) {
          makeListener.onCamera();
        }
      }
    });
    dialog.setContentView(reverseMakeDialog);
    int margin = DensityUtil.dp2px(activity, 5);
    // A view added without layout params gets them from the dialog's content parent, so this read
    // has to come after setContentView. The margin is 5 dp on the sides and bottom, and the width
    // is the screen width minus both side margins. For example, if dp2px gives 15 px, a 1080 px
    // wide screen yields a width of 1050.
    ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) reverseMakeDialog.getLayoutParams();
    param.setMargins(margin, 0, margin, margin);
    param.width = activity.getResources().getDisplayMetrics().widthPixels - (2 * margin);
    reverseMakeDialog.setLayoutParams(param);
    dialog.setCanceledOnTouchOutside(true);
    if (dialog.getWindow() != null) {
      dialog.getWindow().setGravity(Gravity.BOTTOM);
    }
    dialog.show();
  }

  /**
   * 显示确认弹窗
   */
  public void showConfirmDialog(Activity context, String title, WebViewData webViewData, final ConfirmCallback<WebViewData> confirmCallback) {
    // Builds a new Dialog on every call. webViewData is handed back unchanged on OK.
    // confirmCallback must be non-null, because the OK handler calls it without a check.
    Dialog getConfirmDialog = new Dialog(context);
    final WebViewData viewData = webViewData;
    View view = View.inflate(context, R.layout.dialog_confirm, null);
    TextView mTvTitle = view.findViewById(R.id.tv_dialog_title);
    mTvTitle.setText(title);
    view.findViewById(R.id.bt_d_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getConfirmDialog.dismiss();
      }
    });
    view.findViewById(R.id.bt_d_ok).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getConfirmDialog.dismiss();
        confirmCallback.onCallback(viewData);
      }
    });
    // requestWindowFeature must come before setContentView; Android throws if a window feature is
    // requested after content is set.
    getConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    getConfirmDialog.setContentView(view);
    getConfirmDialog.show();
  }

  /**
   * 显示带退出提示的弹窗
   */
  public void showSaveExitDialog(Activity activity, ResultCallback<Boolean> callback) {
    // Cancel reports false and OK reports true; both close the popup first.
    View view = View.inflate(activity, R.layout.view_save_tip_dailog, null);
    view.findViewById(R.id.button_cancel).setOnClickListener(v -> {
      mCustomPopWindow.dissmiss();
      if (callback != null) {
        callback.onSuccess(false);
      }
    });
    view.findViewById(R.id.button_ok).setOnClickListener(v -> {
      mCustomPopWindow.dissmiss();
      if (callback != null) {
        callback.onSuccess(true);
      }
    });
    mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(activity)
        .setView(view)
        .size(-1, -1)
        .setFocusable(true)
        .create()
        .showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
  }

  /**
   * 显示自定义弹窗
   */
  public void showCustomDialog(Activity activity, String title, ResultCallback<Boolean> callback) {
    // Uses the same layout and the same false/true result mapping as showSaveExitDialog, with the
    // title text replaced by the given one.
    View view = View.inflate(activity, R.layout.view_save_tip_dailog, null);
    ((TextView) view.findViewById(R.id.tv_title_tip)).setText(title);
    view.findViewById(R.id.button_cancel).setOnClickListener(v -> {
      mCustomPopWindow.dissmiss();
      if (callback != null) {
        callback.onSuccess(false);
      }
    });
    view.findViewById(R.id.button_ok).setOnClickListener(v -> {
      mCustomPopWindow.dissmiss();
      if (callback != null) {
        callback.onSuccess(true);
      }
    });
    mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(activity)
        .setView(view)
        .size(-1, -1)
        .setFocusable(true)
        .create()
        .showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
  }

  /**
   * 选择国家码弹窗
   */
  public void showCountryCodeDialog(Activity activity, View view, List<CountryCode.ResultBean.DataBean> countryCodes, CountryCodeAdapter.OnItemClickListener onItemClickListener) {
    // Picking an entry closes the dropdown and then passes the chosen entry on, if a listener was
    // given.
    SelectCountryCodeView countryCodeView = new SelectCountryCodeView(activity, new CountryCodeAdapter.OnItemClickListener() {
      @Override
      public void onItemClickListener(CountryCode.ResultBean.DataBean dataBean) {
        mCustomPopWindow.dissmiss();
        if (onItemClickListener != null) {
          onItemClickListener.onItemClickListener(dataBean);
        }
      }
    });
    countryCodeView.setCountryCodes(countryCodes);
    mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(activity)
        .setView(countryCodeView)
        .setFocusable(true)
        .setOutsideTouchable(true)
        .create();

    // Anchored below the given view rather than centred on the window, with offsets 0 and 10.
    mCustomPopWindow.showAsDropDown(view, 0, 10);
  }

  /**
   * isShow decides whether the cover image starts visible; a tap on it hides it for the rest of
   * this sheet's life. Any earlier sheet still showing is closed and the field is replaced, so
   * only the newest sheet stays open.
   */
  public void vidEditMoreDialogShow(Context mContext, boolean isShow, FileInfoEntity mInfo) {
    if (vidEditMoreDialog != null && vidEditMoreDialog.isShowing()) {
      vidEditMoreDialog.dismiss();
    }
    vidEditMoreDialog = new Dialog(mContext, R.style.BottomDialog);
    View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_vid_edit_more, null);
    vidEditMoreDialog.setContentView(contentView);
    LinearLayout ll_convert_bgm = contentView.findViewById(R.id.ll_convert_bgm);
    LinearLayout ll_convert_gif = contentView.findViewById(R.id.ll_convert_gif);
    ImageView iv_vid_rm_mark = contentView.findViewById(R.id.iv_vid_rm_mark);
    ImageView iv_vid_add_mark = contentView.findViewById(R.id.iv_vid_add_mark);
    ImageView image_cover = contentView.findViewById(R.id.image_cover);
    if (isShow) {
      image_cover.setVisibility(View.VISIBLE);
    } else {
      image_cover.setVisibility(View.GONE);
    }
    image_cover.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        image_cover.setVisibility(View.GONE);
      }
    });
    ll_convert_bgm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // mContext must be an AppMainActivity here, because getBackgroundMusicDialog casts it.
        getBackgroundMusicDialog(mContext, mInfo);
        vidEditMoreDialog.dismiss();
        UmengEvent.event(mContext, "VD_153", "menu", "MP3");
      }
    });
    ll_convert_gif.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Both limits must hold: a size under 50 * 1024 * 1024 = 52,428,800 bytes and a duration
        // of at most 3 * 60 * 1000 = 180,000. For example, a 40 MiB file with a duration of
        // 200,000 fails the second test, so it gets the toast and the sheet stays open.
        if (mInfo.getFileSize() < 50 * 1024 * 1024 && mInfo.getDuration() <= 3 * 60 * 1000) {
          Intent intent = new Intent(mContext, VideoToGifActivity.class);
          intent.putExtra("filePath", mInfo.getFilePath());
          mContext.startActivity(intent);
          vidEditMoreDialog.dismiss();
          UmengEvent.event(mContext, "VD_153", "menu", "GIF");
        } else {
          ToastUtil.shortToast(mContext.getString(R.string.text_reverse_file_too_large));
        }
      }
    });
    iv_vid_rm_mark.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The type code selects the screen in checkWatermarkVideo: 2 leads to VideoRmWMActivity.
        // The check is asynchronous, so the sheet closes before its result arrives.
        checkWatermarkVideo(mContext, mInfo.getFilePath(), 2);
        vidEditMoreDialog.dismiss();
      }
    });
    iv_vid_add_mark.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Type 1 leads to VideoAddWMActivity once the size check passes.
        checkWatermarkVideo(mContext, mInfo.getFilePath(), 1);
        vidEditMoreDialog.dismiss();
      }
    });

    // Same 5 dp side and bottom margins and width rule as the reverse-make sheet, applied after
    // setContentView for the same reason.
    int margin = DensityUtil.dp2px(mContext, 5);
    ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
    param.setMargins(margin, 0, margin, margin);
    param.width = mContext.getResources().getDisplayMetrics().widthPixels - (2 * margin);
    contentView.setLayoutParams(param);
    vidEditMoreDialog.setCanceledOnTouchOutside(true);
    if (vidEditMoreDialog.getWindow() != null) {
      vidEditMoreDialog.getWindow().setGravity(Gravity.BOTTOM);
      vidEditMoreDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }
    vidEditMoreDialog.show();
  }

  /**
   * 获取背景提取音乐弹窗
   */
  public void getBackgroundMusicDialog(Context mContext, FileInfoEntity mInfo) {
    getMusicDialog = new Dialog(mContext);
    // The cast requires mContext to be an AppMainActivity; any other Context throws
    // ClassCastException here.
    View view = ((AppMainActivity) mContext).getLayoutInflater().inflate(R.layout.dialog_confirm, null);
    Button mBtCancel = view.findViewById(R.id.bt_d_cancel);
    Button mBtConfirm = view.findViewById(R.id.bt_d_ok);
    TextView mTvTitle = view.findViewById(R.id.tv_dialog_title);
    mTvTitle.setText(mContext.getString(R.string.ringtone_get_background_music));
    mBtCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getMusicDialog.dismiss();
      }
    });
    mBtConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Logger.d("OverSeaLog_", "getBackgroundMusicDialog FilePath():" + mInfo.getFilePath());
        getMusicDialog.dismiss();
        // Files of 25 * 1024 * 1024 = 26,214,400 bytes or more are refused with a toast, so a 30
        // MiB file never reaches extraction.
        if (mInfo.getFileSize() >= 25 * 1024 * 1024) {
          ToastUtil.shortToast(mContext.getString(R.string.text_get_ringtong_too_large));
        } else {
          ((AppMainActivity) mContext).loadingDialog();
          ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
              SystemUtils.getBackgroundMusic(mContext, new File(mInfo.getFilePath()));
            }
          });

          // These events are reported only for files under the size limit.
          UmengEvent.event(CoreApplication.getInstance(), "VD_105");
          UmengEvent.fbEvent(CoreApplication.getInstance(), "Music conversion");
        }

      }
    });
    getMusicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    getMusicDialog.setContentView(view);
    getMusicDialog.show();
  }

  /**
   * Returns whether a newer version is offered. Closing the dialog posts 11 to the handler and the
   * download button posts 12.
   */
  public static boolean checkUpdate(Context mContext, Handler handler) {
    // Update settings are read through FirebaseRemoteManager with the application instance, not
    // mContext.
    final AdsConfigEntity adsConfigEntity = FirebaseRemoteManager.getUpdateInfo(MyApp.getInstance());
    if (adsConfigEntity == null) {
      Logger.d("OverSeaLog_", "checkUpdate adsConfigEntity == null, return");
      return false;
    }
    if (!adsConfigEntity.isUpdate_show()) {
      Logger.d("OverSeaLog_", "checkUpdate adsConfigEntity.isUpdate_show == false, return");
      return false;
    }
    // Per the log below, 78 is the app's own version code. The prompt appears only when the remote
    // version is strictly greater: 78 returns false, and 79 continues.
    if (78 >= adsConfigEntity.getUpdate_version()) {
      Logger.d("OverSeaLog_", "checkUpdate BuildConfig.VERSION_CODE:78, Update_version:"
          + adsConfigEntity.getUpdate_version() + ", VERSION_CODE >= Update_version, not need update, return");
      return false;
    }

    final String actionUrl = adsConfigEntity.getUpdate_url();
    Logger.d("OverSeaLog_", "checkUpdate show update dialog, Update_version:"
        + adsConfigEntity.getUpdate_version() + ", actionUrl:" + actionUrl);
    // updateDialog is static and built once per screen, so a later call from the same screen only
    // shows it again and keeps the title, content, URL and handler from the first call. show() may
    // throw if the Context it was built with is gone, so the exception is caught.
    if (updateDialog != null && updateContext == mContext) {
      try {
        updateDialog.show();
      } catch (Exception e) {
        e.printStackTrace();
      }
      return true;
    }

    // Recording the Context first means the next call from this same Context takes the reuse
    // branch above.
    updateContext = mContext;
    updateDialog = new Dialog(mContext);
    View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_update, null);
    Button mBtConfirm = view.findViewById(R.id.bt_d_ok);
    TextView mTvTitle = view.findViewById(R.id.tv_dialog_title);
    TextView mTvContent = view.findViewById(R.id.tv_dialog_content);
    ImageView mIvClose = view.findViewById(R.id.iv_close);
    mTvTitle.setText(adsConfigEntity.getUpdate_title());
    mTvContent.setText(adsConfigEntity.getUpdate_content());

    // 点击关闭
    mIvClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        updateDialog.dismiss();
        handler.sendEmptyMessage(11);
      }
    });

    // 点击立即下载
    mBtConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        updateDialog.dismiss();
        handler.sendEmptyMessage(12);

        if (!TextUtils.isEmpty(actionUrl)) {
          if (actionUrl.startsWith("http://") || actionUrl.startsWith("https://") || actionUrl.startsWith("www")) {
            ShareUtil.goMoreApp(MyApp.getInstance(), actionUrl);
          } else {
            ShareUtil.goGp(MyApp.getInstance(), actionUrl);
          }
        }
      }
    });
    // Back presses and outside taps are disabled, so only the close icon or the download button
    // closes the prompt, and each one reports to the handler.
    updateDialog.setCanceledOnTouchOutside(false);
    updateDialog.setCancelable(false);
    updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    updateDialog.setContentView(view);
    updateDialog.show();
    return true;
  }

  /**
   * 检查去除/加水印 文件是否可处理
   */
  public void checkWatermarkVideo(Context context, String path, int type) {
    // VideoUtils.isMaxVideo runs on an io thread, and the result is delivered on the main thread,
    // where the target screen is started. A true result or any thrown error becomes onError and
    // shows the resolution toast. RxJava's emitter ignores the onComplete that follows onError.
    Observable.<Pair<String, Integer>>create(emitter -> {
      try {
        boolean isMaxVideo = VideoUtils.isMaxVideo(path);
        if (!isMaxVideo) {
          emitter.onNext(new Pair<String, Integer>(path, type));
        } else {
          emitter.onError(new IllegalArgumentException(""));
        }
      } catch (Throwable t) {
        emitter.onError(new IllegalArgumentException(""));
      }
      emitter.onComplete();
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<Pair<String, Integer>>() {
      @Override
      public void onNext(Pair<String, Integer> pair) {
        // Type 1 starts VideoAddWMActivity with the path under IMAGE_URI. Type 2 needs context to
        // be an Activity because of the cast. Any other type does nothing.
        switch (pair.second) {
          case 1:
            Intent intent = new Intent(context, VideoAddWMActivity.class);
            intent.putExtra("IMAGE_URI", pair.first);
            context.startActivity(intent);
            break;
          case 2:
            VideoRmWMActivity.start((Activity) context, pair.first);
        }
      }

      @Override
      public void onError(Throwable throwable) {
        Toast.makeText(context, context.getString(R.string.text_video_resolution_large), Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onComplete() {

      }
    });
  }
}
