/*
 * Lets the user change their display name and avatar. Stored user info from PrefUtil fills the
 * name field and avatar view; title-bar back and save reach mHandler as messages 1 and 100. Saving
 * sends the new name through AccountLogic.editUserName behind a loading dialog, and tapping the
 * avatar opens a gallery pick with crop through TakePhoto, whose lifecycle hooks are forwarded
 * from this activity. A picked image is previewed and uploaded, and each successful change posts
 * "refresh_user_information_event" on EventBus.
 */
package privavo.com.android.vidlike.activity.account;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.BaseActivity;
import privavo.com.android.vidlike.entity.UserInfor;
import privavo.com.android.vidlike.interfacer.ResultCallback;
import privavo.com.android.vidlike.logic.AccountLogic;
import privavo.com.android.vidlike.result.ResultUploadImage;
import privavo.com.android.vidlike.utils.AppDialogManager;
import privavo.com.android.vidlike.utils.DirUtil;
import privavo.com.android.vidlike.utils.ImageLoader;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.UmengEvent;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;
import org.greenrobot.eventbus.EventBus;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener,
    TakePhoto.TakeResultListener, InvokeListener {

    private EditText et_nickname;
    private ImageView iv_user_head;
    private ImageView iv_head_pre;

    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    private Dialog loadingDialog;
    /**
     * The name shown on entry, or after a successful save; back and save compare the field against
     * it.
     */
    private String userName;

    /**
     * Receives the title-bar actions registered with setHandler; returning false lets the
     * Handler's own handleMessage run after this callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // back button
                case 1:
                    dealBackViewEvent();
                    break;
                // save button
                case 100:
                    dealRightEvent();
                    break;
            }

            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto gets the saved state before the activity's own setup, so a pick in progress
        // can be resumed after the activity is recreated.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_userinfo);
        setTitleMiddle(getString(R.string.text_userinfo_title),"EditUserInfoActivity");
        setTitleRight(getString(R.string.save));
        setHandler(mHandler);

        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding the result is what lets TakePhoto finish a gallery pick or crop and call
        // takeSuccess, takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The stored invokeParam from invoke() is handed back with the permission outcome so the
        // waiting TakePhoto call can be handled.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    private void initView() {
        iv_user_head = findViewById(R.id.iv_user_head);
        et_nickname = findViewById(R.id.et_nickname);
        iv_head_pre = findViewById(R.id.iv_head_pre);

        iv_user_head.setOnClickListener(this);
        iv_head_pre.setOnClickListener(this);

        getUserInfo();
    }

    private void getUserInfo() {
        UserInfor userInfor = PrefUtil.getUserInfor();

        if(userInfor!=null&& userInfor.getResult()!=null){

            userName = userInfor.getResult().getUserName();
            // When no user name is stored the mobile phone number is shown and compared instead.
            if(TextUtils.isEmpty(userName)){
                userName = userInfor.getResult().getMobilePhone();
            }

            if(!TextUtils.isEmpty(userName)){
                et_nickname.setText(userName);
                // The cursor goes to the end of the text but no further than index 18: a
                // 25-character name puts it at 18, a 6-character name at 6.
                if(userName.length() > 18){
                    et_nickname.setSelection(18);
                }else{
                    et_nickname.setSelection(userName.length());
                }
            }

            String imgUrl = userInfor.getResult().getPortrait();
            if(!TextUtils.isEmpty(imgUrl)){

                RequestOptions options = RequestOptions.circleCropTransform().placeholder(R.mipmap.user_avatar_default)
                        .error(R.mipmap.user_avatar_default);
                ImageLoader.displayImage(iv_user_head, imgUrl, options);
            }
        }
    }

    private void dealBackViewEvent() {
        String nickname = et_nickname.getText().toString();
        // With no stored name or an empty field, back closes the screen without asking.
        if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(nickname)){
            finish();
            return;
        }
        if(userName.equals(nickname)){
            finish();
        }else{
            // A changed name triggers a confirmation dialog; the screen closes only when the
            // callback reports true.
            AppDialogManager.getInstance().showCustomDialog(this,getString(R.string.text_edit_exit_tip),
                    new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            if (result) {
                                finish();
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {

                        }
                    });
        }
    }

    private void showLoadingDialog() {
        // The dialog is built once and reused by later saves.
        if (loadingDialog != null) {
            loadingDialog.show();
            return;
        }
        loadingDialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_loading_wm, null);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(view);
        loadingDialog.show();
    }

    private void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void dealRightEvent() {

        String nickname = et_nickname.getText().toString();
        // An empty name and a name equal to the stored one are both rejected with a toast before
        // any request is made.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.shortToast(getString(R.string.text_nickname_null_tip));
            return;
        }
        if (!TextUtils.isEmpty(userName) && nickname.equals(userName)) {
            ToastUtil.shortToast(getString(R.string.text_nickname_same_tip));
            return;
        }
        showLoadingDialog();
        AccountLogic.getInstance().editUserName(nickname, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                dismissDialog();
                // A false result only closes the dialog and leaves the screen open; a true result
                // updates userName, so the back check later sees no change.
                if (result) {
                    userName = nickname;
                    ToastUtil.shortToast(getString(R.string.text_edit_nickname_suc));
                    EventBus.getDefault().post("refresh_user_information_event");
                    UmengEvent.event(getApplicationContext(),"VD_172");
                    finish();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                dismissDialog();
                ToastUtil.shortToast(msg);
                Logger.d("====editUserName error:" + msg);
            }
        });

    }

    /**
     * 获取 TakePhoto 实例
     */
    public TakePhoto getTakePhoto() {
        // Created lazily and wrapped by TakePhotoInvocationHandler, which routes TakePhoto calls
        // through invoke() for the permission check.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // The original path of the picked image is used; an empty path stops here with no preview
        // and no upload.
        String originalPath = result.getImage().getOriginalPath();
        Logger.d("照片获取成功：" + originalPath);

        if(TextUtils.isEmpty(originalPath))
            return;

        // The preview is shown before the upload starts and stays in place if the upload fails.
        ImageLoader.loadLocalImageAvatar(this,originalPath,iv_user_head);

        AccountLogic.getInstance().uploadFile(new File(originalPath), new ResultCallback<ResultUploadImage>() {
            @Override
            public void onSuccess(ResultUploadImage result) {
                Logger.d("上传头像成功：" + result);
                ToastUtil.shortToast(getString(R.string.text_edit_head_suc));
                EventBus.getDefault().post("refresh_user_information_event");
                UmengEvent.event(getApplicationContext(),"VD_171");
            }

            @Override
            public void onFailed(int code, String msg) {
                Logger.d("上传头像失败：" + msg);
                ToastUtil.shortToast(msg);
            }
        });
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Logger.d("照片获取失败：" + msg);
    }

    @Override
    public void takeCancel() {
        Logger.d("取消获取");
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {

        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only a WAIT outcome keeps invokeParam, so onRequestPermissionsResult can resume that
        // call once the user answers.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_head_pre:
            case R.id.iv_user_head:
                selectUserAvatar();
                break;
        }
    }

    private void selectUserAvatar(){
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        getTakePhoto().setTakePhotoOptions(builder.create());

        // Compression limits are a size of 10*1024 = 10240 and 300 pixels, with the raw image
        // kept.
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(10*1024)
                .setMaxPixel(300)
                .enableReserveRaw(true)
                .create();
        getTakePhoto().onEnableCompress(config,false);

        CropOptions.Builder cropOptionsBuilder = new CropOptions.Builder();
        // Equal aspect values of 300 and 300 ask for a square crop.
        cropOptionsBuilder.setAspectX(300).setAspectY(300);
        cropOptionsBuilder.setWithOwnCrop(false);

        // The crop output goes to a new file in the temp image folder named with the current time
        // in milliseconds, so each pick writes a separate file.
        String path = DirUtil.Temp.getTempImageDir() + File.separator + System.currentTimeMillis() + ".jpg";
        File file = new File(path);
        Uri imageUri = Uri.fromFile(file);
        getTakePhoto().onPickFromGalleryWithCrop(imageUri,cropOptionsBuilder.create());
    }

}
