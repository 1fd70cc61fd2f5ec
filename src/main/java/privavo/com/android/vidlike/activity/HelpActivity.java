/*
 * Lists help topics and opens one when its row is tapped. Two rows start other screens in the app;
 * the rest load a help page in WebViewActivity with a title and a URL. The URL comes from
 * NetUtil.getUserTeachUrl, built from a topic number and the app language, which is read lazily
 * from the saved language setting on the first click. Most taps also log an analytics event.
 */
package privavo.com.android.vidlike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.utils.NetUtil;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.UmengEvent;

import com.zk.libthirdsdk.utils.WebViewActivity;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = "OverSeaLog_HelpActivity";
    private RelativeLayout rl_user_guide, rl_user_teach, rl_fb_down_fail_teach, rl_tik_down_fail_teach, rl_float_per, rl_lock_bg, rl_notification;
    private TextView tv_fb_down_fail, tv_tik_down_fail;
    /**
     * Language part of the saved setting, cached on the first click for the life of this screen.
     */
    private String appLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setTitleMiddle(getString(R.string.menu_help), "HelpActivity");

        initView();
    }

    private void initView() {
        rl_user_guide = findViewById(R.id.rl_user_guide);
        rl_user_teach = findViewById(R.id.rl_user_teach);
        rl_fb_down_fail_teach = findViewById(R.id.rl_fb_down_fail_teach);
        rl_tik_down_fail_teach = findViewById(R.id.rl_tik_down_fail_teach);
        rl_float_per = findViewById(R.id.rl_float_per);
        rl_lock_bg = findViewById(R.id.rl_lock_bg);
        rl_notification = findViewById(R.id.rl_notification);

        tv_fb_down_fail = findViewById(R.id.tv_fb_down_fail);
        tv_tik_down_fail = findViewById(R.id.tv_tik_down_fail);

        tv_fb_down_fail.setText(getString(R.string.text_download_failed, "Facebook"));
        tv_tik_down_fail.setText(getString(R.string.text_download_failed, "TikTok"));

        rl_user_guide.setOnClickListener(this);
        rl_user_teach.setOnClickListener(this);
        rl_fb_down_fail_teach.setOnClickListener(this);
        rl_tik_down_fail_teach.setOnClickListener(this);
        rl_float_per.setOnClickListener(this);
        rl_lock_bg.setOnClickListener(this);
        rl_notification.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the part before the first "-" is kept, so "pt-BR" gives "pt"; with no saved
        // setting, "default" is used as is. If the stored value is empty, appLanguage stays unset
        // and is read again on the next click.
        if (TextUtils.isEmpty(appLanguage)) {
            String lanValue = PrefUtil.getString(HelpActivity.this, PrefUtil.KEY_LANGUAGE_SETTING, "default");
            if (!TextUtils.isEmpty(lanValue)) {
                String[] lanValues = lanValue.split("-");
                appLanguage = lanValues[0];
            }
        }
        String from = null;
        String url = null;
        // These two rows open app screens directly and return before the URL step.
        if (v.getId() == rl_user_guide.getId()) {
            startActivity(new Intent(HelpActivity.this, UserGuideActivity.class));
            UmengEvent.event(getApplicationContext(), "VD_097");
            return;
        }
        // Each remaining row supplies a web view title and a topic number from 1 to 5 for
        // getUserTeachUrl; only this novice row logs no event.
        if (v.getId() == rl_user_teach.getId()) {
            from = getString(R.string.text_novice_teaching);
            url = NetUtil.getUserTeachUrl(1, appLanguage);
        } else if (v.getId() == rl_fb_down_fail_teach.getId()) {
            from = getString(R.string.text_download_failed, "Facebook");
            url = NetUtil.getUserTeachUrl(2, appLanguage);
            UmengEvent.event(getApplicationContext(), "VD_099");
        } else if (v.getId() == rl_tik_down_fail_teach.getId()) {
            from = getString(R.string.text_download_failed, "TikTok");
            url = NetUtil.getUserTeachUrl(3, appLanguage);
            UmengEvent.event(getApplicationContext(), "VD_100");
        } else if (v.getId() == rl_float_per.getId()) {
            startActivity(new Intent(HelpActivity.this, PermissionActivity.class));
            UmengEvent.event(getApplicationContext(), "VD_101");
            return;
        } else if (v.getId() == rl_lock_bg.getId()) {
            from = getString(R.string.text_lock_back);
            url = NetUtil.getUserTeachUrl(4, appLanguage);
            UmengEvent.event(getApplicationContext(), "VD_102");
        } else if (v.getId() == rl_notification.getId()) {
            from = getString(R.string.text_notice);
            url = NetUtil.getUserTeachUrl(5, appLanguage);
            UmengEvent.event(getApplicationContext(), "VD_103");
        }
        // Nothing opens if no row matched or if getUserTeachUrl returned an empty or null URL.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("from", from);
            intent.putExtra("loadUrl", url);
            startActivity(intent);
        }
    }
}
