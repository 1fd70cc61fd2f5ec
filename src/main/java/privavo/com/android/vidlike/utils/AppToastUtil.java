/*
 * Shows a centred short toast with an icon and a message, reusing one Toast built from the
 * application context across calls. The holder class creates the singleton on the first
 * getInstance call.
 */
package privavo.com.android.vidlike.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import privavo.com.android.vidlike.R;

public class AppToastUtil {

  private Toast toast;

  private static class ToastFactory {

    private static AppToastUtil instance = new AppToastUtil();
  }

  public static AppToastUtil getInstance() {

    return ToastFactory.instance;
  }

  public void toastForImageSuccess(Context context, String msg) {
    toastImage(context, R.mipmap.success_icon, msg);
  }

  public void toastImageFail(Context context, String msg) {
    toastImage(context, R.mipmap.fail_icon, msg);
  }

  public void toastImage(Context context, int drawableId, String msg) {

    // Returns silently when AppSystemUtil.isContextExisted rejects the context, so nothing is
    // built or shown.
    if (!AppSystemUtil.isContextExisted(context)) {
      return;
    }

    // 基于application来构建, 只创建一次并复用
    if (toast == null) {
      toast = new Toast(context.getApplicationContext());
      toast.setDuration(Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.setView(LayoutInflater.from(context.getApplicationContext())
          .inflate(R.layout.view_toast_layout, null));
    }

    // 设置
    ImageView tipsImage = (ImageView) toast.getView().findViewById(R.id.tips_icon);
    // The shared toast's icon and text are overwritten on each call, so a new message replaces the
    // previous one's content.
    tipsImage.setImageResource(drawableId);

    TextView tipsMsg = (TextView) toast.getView().findViewById(R.id.tips_msg);
    tipsMsg.setText(msg);

    toast.show();
  }
}
