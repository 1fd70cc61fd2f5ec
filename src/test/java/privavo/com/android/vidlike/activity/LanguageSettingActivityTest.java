/*
 * Picks a language by tapping its row on the language screen, then builds the main screen from the
 * intent that screen started and reads labels off it to see whether the language took hold. pick
 * finds the row whose LanguageInfo key matches and clicks it. restartedMain consumes the next
 * started intent and sets up the main screen from it. The second test resets the application's
 * resources to US English before building the splash screen, so French can only come from the
 * splash applying the saved key.
 */
package privavo.com.android.vidlike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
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
 * A language chosen in LanguageSettingActivity is saved, shown by the main screen it restarts (its
 * bar and the browser tab's layout words) and applied by the splash screen on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingActivityTest {

    /** Opens the language screen and taps the row of the key, as the user does. */
    private static LanguageSettingActivity pick(String key) {
        LanguageSettingActivity activity = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview_lan);
        // -1 means the key was not found. The loop keeps going after a match, so if keys repeat,
        // the last matching row is used.
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((LanguageInfo) list.getAdapter().getItem(i)).keyValue)) {
                position = i;
            }
        }
        assertNotEquals(-1, position);
        // performItemClick needs a row view, so one is made from the adapter. The list's listener
        // then gets the same view, position and id that a real tap would give, with the id set to
        // the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return activity;
    }

    /** The main screen the language screen restarts. */
    private static AppMainActivity restartedMain(LanguageSettingActivity picked) {
        Intent restart = shadowOf(picked).getNextStartedActivity();
        return Robolectric.buildActivity(AppMainActivity.class, restart).setup().get();
    }

    private static CharSequence filesTabLabel(AppMainActivity main) {
        // Child 1 of the files bar group is taken as its label, which relies on the layout's child
        // order.
        return ((TextView) ((ViewGroup) main.findViewById(R.id.ll_bar_file)).getChildAt(1)).getText();
    }

    private static CharSequence text(AppMainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText();
    }

    @Test
    public void pickedLanguageTranslatesTheMainScreenAndDefaultBringsEnglishBack() {
        AppMainActivity main = restartedMain(pick("ru-RU"));
        assertEquals("Файлы", filesTabLabel(main));
        // the browser tab's tool tiles and list heading, written in its layout
        assertEquals("Удалить водяной знак с видео", text(main, R.id.video_remove_watermark));
        assertEquals("Добавить водяной знак на видео", text(main, R.id.video_add_watermark));
        assertEquals("Удалить водяной знак с изображения", text(main, R.id.picture_remove_watermark));
        assertEquals("Редактировать изображение", text(main, R.id.picture_add_watermark));
        assertEquals("Объединить изображения", text(main, R.id.image_merge));
        ArrayList<View> heading = new ArrayList<>();
        // Only the browser tab's own view tree is searched, and exactly one view in it must carry
        // the translated heading.
        main.findViewById(R.id.home_content_browser).findViewsWithText(heading, "Популярные сайты",
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, heading.size());
        // A settings screen built after the pick also shows Russian, without a restart of its own.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Скачивать только по Wi-Fi", ((Switch) settings.findViewById(R.id.st_wifi_down)).getText());
        // Picking "default" brings back the English label on a newly restarted main screen.
        assertEquals("Files", filesTabLabel(restartedMain(pick("default"))));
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
        // The configuration is changed in place and pushed back with updateConfiguration, so the
        // check below starts from English whatever the pick did to the application's resources.
        config.setLocale(Locale.US);
        res.updateConfiguration(config, res.getDisplayMetrics());
        assertEquals("en", res.getConfiguration().getLocales().get(0).getLanguage());
        // Only create is run, so the saved locale has to be applied in onCreate or earlier. The
        // splash's resources must then report French with the France region, taken from "fr-FR".
        SplashActivity1 splash = Robolectric.buildActivity(SplashActivity1.class).create().get();
        Locale locale = splash.getResources().getConfiguration().getLocales().get(0);
        assertEquals("fr", locale.getLanguage());
        assertEquals("FR", locale.getCountry());
    }
}
