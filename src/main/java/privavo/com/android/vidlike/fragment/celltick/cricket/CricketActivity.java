/*
 * Routes a launch request to one of five content fragments inside a container built in code.
 * Callers use a static start method, which packs a type code and its arguments into the intent.
 * onCreate reads them back through createFragment and adds the chosen fragment once. The container
 * id is saved with the instance state, so a restored fragment finds a view with the same id after
 * recreation.
 */
package privavo.com.android.vidlike.fragment.celltick.cricket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import privavo.com.android.vidlike.fragment.celltick.cricket.news.CricketNewsFragment;
import privavo.com.android.vidlike.fragment.celltick.cricket.schedule.CricketScheduleFragment;
import privavo.com.android.vidlike.fragment.celltick.cricket.schedule.CricketScheduleListFragment;
import privavo.com.android.vidlike.fragment.celltick.cricket.video.CricketVideoFragment;
import privavo.com.android.vidlike.fragment.celltick.horoscope.detail.HoroscopeTabDetailFragment;

/**
 * Full-screen host for the find tab's second-level pages: the cricket schedule form and its match
 * list, cricket videos, cricket news and one sign's horoscope. The page is chosen by the "type"
 * extra that the static start methods set.
 */
public class CricketActivity extends AppCompatActivity {

    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_HOROSCOPE = "horoscope";
    private static final String EXTRA_COMPETITIONS = "competitions";
    private static final String EXTRA_START_DATE = "startDate";
    private static final String EXTRA_END_DATE = "endDate";
    private static final String STATE_CONTAINER_ID = "containerId";

    /**
     * Id of the FrameLayout built in onCreate. It is kept across recreation under
     * STATE_CONTAINER_ID because the fragment manager reattaches restored fragments to their
     * container by id.
     */
    private int containerId;

    /**
     * Type codes carried in EXTRA_TYPE. 0, the default when the extra is missing, matches none of
     * them, so createFragment returns null for it.
     */
    private static final int TYPE_SCHEDULER = 1;
    private static final int TYPE_SCHEDULE_LIST = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_NEWS = 4;
    private static final int TYPE_HOROSCOPE = 5;

    public static void startActivityForScheduler(Context context) {
        start(context, new Intent(context, CricketActivity.class).putExtra(EXTRA_TYPE, TYPE_SCHEDULER));
    }

    /**
     * The three strings reach CricketScheduleListFragment unchanged; null values pass through as
     * null.
     */
    public static void startActivityForScheduleList(Context context, String competitions, String startDate, String endDate) {
        Intent intent = new Intent(context, CricketActivity.class).putExtra(EXTRA_TYPE, TYPE_SCHEDULE_LIST);
        intent.putExtra(EXTRA_COMPETITIONS, competitions);
        intent.putExtra(EXTRA_START_DATE, startDate);
        intent.putExtra(EXTRA_END_DATE, endDate);
        start(context, intent);
    }

    public static void startActivityForVideo(Context context) {
        start(context, new Intent(context, CricketActivity.class).putExtra(EXTRA_TYPE, TYPE_VIDEO));
    }

    public static void startActivityForNews(Context context) {
        start(context, new Intent(context, CricketActivity.class).putExtra(EXTRA_TYPE, TYPE_NEWS));
    }

    public static void startActivityForHoroscope(Context context, String horoscope) {
        Intent intent = new Intent(context, CricketActivity.class).putExtra(EXTRA_TYPE, TYPE_HOROSCOPE);
        intent.putExtra(EXTRA_HOROSCOPE, horoscope);
        start(context, intent);
    }

    /**
     * Starting an activity from a context that is not an Activity, such as the application
     * context, requires FLAG_ACTIVITY_NEW_TASK or Android throws; an Activity context starts it in
     * the caller's task.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // A fresh id is generated only on first creation. On recreation the saved one is reused,
        // because a new id would leave the restored fragment without its container.
        containerId = savedInstanceState != null
                ? savedInstanceState.getInt(STATE_CONTAINER_ID) : View.generateViewId();
        container.setId(containerId);
        setContentView(container);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState != null) {
            return;
        }
        // A missing or unknown type, for example from an intent not built by the start methods,
        // gives null, and the activity closes without showing anything.
        Fragment fragment = createFragment(getIntent());
        if (fragment == null) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the read in onCreate; without it the restored id would read back as 0.
        outState.putInt(STATE_CONTAINER_ID, containerId);
    }

    private Fragment createFragment(Intent intent) {
        // Runs only on first creation, so the schedule-list and horoscope extras are read once and
        // then live in the fragment's own arguments.
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case TYPE_SCHEDULER:
                return CricketScheduleFragment.newInstance();
            case TYPE_SCHEDULE_LIST:
                return CricketScheduleListFragment.newInstance(intent.getStringExtra(EXTRA_COMPETITIONS),
                        intent.getStringExtra(EXTRA_START_DATE), intent.getStringExtra(EXTRA_END_DATE));
            case TYPE_VIDEO:
                return CricketVideoFragment.newInstance();
            case TYPE_NEWS:
                return CricketNewsFragment.newInstance();
            case TYPE_HOROSCOPE:
                return HoroscopeTabDetailFragment.newInstance(intent.getStringExtra(EXTRA_HOROSCOPE));
            default:
                return null;
        }
    }
}
