/*
 * Base for screens that share a title bar and an in-app language choice. onCreate applies the
 * saved locale, and onStart binds the title bar once. onResume and onPause flag the foreground
 * state on PtFilePathManages. Back and title clicks send what 1 to a Handler registered with
 * setHandler, or finish the activity when there is none. The right-hand text sends 100, and the
 * right icon opens a chat app.
 */
package privavo.com.android.vidlike.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.common.singleton.PtFilePathManages;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ToastUtil;

import java.util.Locale;

public class BaseActivity extends Activity {
    private ImageView iv_left_icon;
    private TextView tv_title_middle, tv_title_right;
    private ImageView iv_rightIco;
    private String pageName;
    /**
     * Set by subclasses through setHandler; it gets what 1 from the back icon or title and 100
     * from the right-hand text.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a subclass calls super.onCreate before setContentView, as AboutActivity does, its
        // layout inflates with the chosen locale.
        setAppLanguage();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PtFilePathManages.getInstance().setIsFront(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PtFilePathManages.getInstance().setIsFront(false);
    }

    /**
     * The iv_left_icon check makes this bind only once, whether it is reached through
     * setTitleMiddle in a subclass onCreate or through onStart. The content view must contain all
     * four title-bar ids, since the listeners are set without null checks.
     */
    protected void setTitleBar() {
        if (iv_left_icon != null) {
            return;
        }
        iv_left_icon = (ImageView) findViewById(R.id.iv_left_icon);
        tv_title_middle = (TextView) findViewById(R.id.tv_title_middle);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        iv_rightIco = (ImageView) findViewById(R.id.iv_rightIco);
        iv_left_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                } else {
                    finish();
                }
            }
        });
        tv_title_middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                } else {
                    finish();
                }
            }
        });
        iv_rightIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toWhatApp();
            }
        });
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    handler.sendEmptyMessage(100);
                }
            }
        });
    }

    /**
     * Unlike setTitleMiddle, this does not bind the bar itself, so it has no effect before
     * setTitleBar has run.
     */
    protected void setTitleRight(String desc) {
        if (tv_title_right != null) {
            tv_title_right.setText(desc);
            tv_title_right.setVisibility(View.VISIBLE);
        }
    }

    protected void setTitleMiddle(String title) {
        if (tv_title_middle == null) setTitleBar();
        if (tv_title_middle != null) {
            tv_title_middle.setText(title);
        }
    }

    protected void setTitleMiddle(String title, String pageName) {
        setTitleMiddle(title);
        this.setPageName(pageName);
    }

    /**
     * Needs the bar bound first, because iv_rightIco is used without a null check.
     */
    protected void setRightImageResid(int resid) {
        iv_rightIco.setVisibility(View.VISIBLE);
        iv_rightIco.setImageResource(resid);
    }

    protected void setPageName(String pageName) {
        this.pageName = pageName;
    }

    protected void setHandler(Handler handler) {
        this.handler = handler;
    }

    protected ImageView getIv_left_icon() {
        return iv_left_icon;
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed, and startActivity
     * then throws; the catch turns that into a toast naming the app.
     */
    private void toWhatApp() {
        try {
            PackageManager pm = this.getPackageManager();
            Intent packageNameIntent = pm.getLaunchIntentForPackage("com.whatsapp");
            this.startActivity(packageNameIntent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(this.getString(R.string.s_uninstall_msg, "WhatsApp"));
        }
    }

    /**
     * The stored value is either default, also returned when nothing is saved, which means the
     * system's first preferred locale, or a tag split on hyphens. For example, pt-BR gives
     * Locale(pt, BR), en gives Locale(en), and parts after the second are ignored.
     */
    private void setAppLanguage() {
        //读取APP的语言设置
        Locale locale = null;
        String languageSetting = PrefUtil.getString(this, PrefUtil.KEY_LANGUAGE_SETTING, "default");
        if ("default".equals(languageSetting)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
        } else {
            String language = "";
            String country = null;
            String[] langArray = languageSetting.split("-");
            language = langArray[0];
            if (langArray.length > 1) {
                country = langArray[1];
            }
            if (TextUtils.isEmpty(country)) {
                locale = new Locale(language);
            } else {
                locale = new Locale(language, country);
            }

        }
        changeAppLanguage(locale);
    }

    /**
     * Writes the locale into this Resources' configuration and applies it with
     * updateConfiguration. From API 17, setLocale also sets the layout direction, while older
     * releases set only the locale field.
     */
    private void changeAppLanguage(Locale locale) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Configuration conf = getResources().getConfiguration();
        //判断操作系统版本号
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(locale);
        } else {
            conf.locale = locale;//Android4.2以下的系统
        }
        getResources().updateConfiguration(conf, dm);
    }

}
