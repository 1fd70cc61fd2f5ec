/*
 * Lets the user pick the app language from a list, saves the choice under KEY_LANGUAGE_SETTING and
 * applies it at once. A tap marks the chosen entry, setLanguage turns its key into a Locale, and
 * changeAppLanguage updates the resources and restarts the main screen in a fresh task.
 */
package privavo.com.android.vidlike.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.adapter.LanguageSetListAdapter;
import privavo.com.android.vidlike.entity.LanguageInfo;
import privavo.com.android.vidlike.utils.DensityUtil;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.UmengEvent;

import java.util.List;
import java.util.Locale;

public class LanguageSettingActivity extends BaseActivity implements View.OnClickListener{

    private ListView mListView;
    private LanguageSetListAdapter mAdapter;
    private String lanValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_setting);
        setTitleMiddle(getString(R.string.text_language), "LanguageSettingActivity");

        initView();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview_lan);
        initData();
    }

    private void initData() {
        lanValue = PrefUtil.getString(this, PrefUtil.KEY_LANGUAGE_SETTING, "default");
        mAdapter = new LanguageSetListAdapter(this);
        mListView.setAdapter(mAdapter);
        // Fixes the list's height at 48dp per row so every entry is laid out. For example, 10
        // entries give 480dp, converted to pixels.
        int listViewHeight = mAdapter.getCount() * DensityUtil.dp2px(this,48);
        mListView.getLayoutParams().height = listViewHeight;
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<LanguageInfo> mList = mAdapter.getLanList();
                // Only the tapped entry stays checked, and its keyValue becomes the setting to
                // apply.
                for (int i=0, length = mList.size(); i<length; i++) {
                    if (position == i) {
                        mList.get(i).isCheck = true;
                        lanValue = mList.get(i).keyValue;
                    } else {
                        mList.get(i).isCheck = false;
                    }
                }
                setLanguage();
            }
        });

    }
    @Override
    public void onClick(View v) {

    }
    public void setLanguage() {
        // An empty key closes the screen without saving or changing the language.
        if (TextUtils.isEmpty(lanValue)) {
            finish();
            return;
        }
        PrefUtil.saveString(LanguageSettingActivity.this, PrefUtil.KEY_LANGUAGE_SETTING, lanValue);
        // "default" follows the system: the first locale in the device list on Android N and
        // later, otherwise the JVM default locale.
        if ("default".equals(lanValue)) {
            Locale locale =  null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            changeAppLanguage(locale);
        } else {
            // A key is a language, optionally followed by "-" and a country: "zh-TW" gives
            // Locale("zh", "TW"), and "en" gives Locale("en").
            String[] lanValues = lanValue.split("-");
            String language = lanValues[0];
            String country = null;
            Locale locale = null;
            if (lanValues.length > 1) {
                country = lanValues[1];
            }
            if (!TextUtils.isEmpty(country)) {
                locale = new Locale(language, country);
            } else {
                locale = new Locale(language);
            }
            changeAppLanguage(locale);
        }
    }
    public void changeAppLanguage(Locale locale) {
        Logger.d("changeAppLanguage locale:" + locale.getLanguage() + ", " + locale.getCountry());

        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }


        // Applies the locale to the resources in place before the restart below.
        getResources().updateConfiguration(config, dm);
        UmengEvent.event(getApplicationContext(), "VD_091", "lan", locale.getLanguage() + locale.getCountry());

        // Clearing the task finishes every existing activity, including this one, so the app
        // reopens at AppMainActivity with the new language.
        Intent intent = new Intent(this, AppMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
