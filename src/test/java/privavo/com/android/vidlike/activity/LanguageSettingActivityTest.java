package privavo.com.android.vidlike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.entity.LanguageInfo;
import privavo.com.android.vidlike.utils.PrefUtil;

/**
 * A language chosen in LanguageSettingActivity is saved, shown by the main screen it restarts and
 * applied by the splash screen on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingActivityTest {

    /** Opens the language screen and taps the row of the key, as the user does. */
    private static LanguageSettingActivity pick(String key) {
        LanguageSettingActivity activity = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview_lan);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((LanguageInfo) list.getAdapter().getItem(i)).keyValue)) {
                position = i;
            }
        }
        assertNotEquals(-1, position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return activity;
    }

    /** The files tab's label on the main screen the language screen restarts. */
    private static CharSequence filesTabLabel(LanguageSettingActivity picked) {
        Intent restart = shadowOf(picked).getNextStartedActivity();
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class, restart).setup().get();
        return ((TextView) ((ViewGroup) main.findViewById(R.id.ll_bar_file)).getChildAt(1)).getText();
    }

    @Test
    public void pickedLanguageTranslatesTheMainScreenAndDefaultBringsEnglishBack() {
        assertEquals("Файлы", filesTabLabel(pick("ru-RU")));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Скачивать только по Wi-Fi", ((Switch) settings.findViewById(R.id.st_wifi_down)).getText());
        assertEquals("Files", filesTabLabel(pick("default")));
    }

    @Test
    public void chosenLanguageIsAppliedOnTheNextStart() {
        LanguageSettingActivity activity = pick("fr-FR");

        assertEquals("fr-FR", PrefUtil.getString(activity, PrefUtil.KEY_LANGUAGE_SETTING));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppMainActivity.class.getName(), restart.getComponent().getClassName());

        // Next start: the process begins in the system language, and the splash screen applies the
        // saved choice.
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(Locale.US);
        res.updateConfiguration(config, res.getDisplayMetrics());
        assertEquals("en", res.getConfiguration().getLocales().get(0).getLanguage());
        SplashActivity1 splash = Robolectric.buildActivity(SplashActivity1.class).create().get();
        Locale locale = splash.getResources().getConfiguration().getLocales().get(0);
        assertEquals("fr", locale.getLanguage());
        assertEquals("FR", locale.getCountry());
    }
}
