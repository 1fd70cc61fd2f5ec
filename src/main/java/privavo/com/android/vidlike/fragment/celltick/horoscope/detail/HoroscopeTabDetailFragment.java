/*
 * Shows one sign's horoscope as four tabs: today, tomorrow, seven days ahead and thirty days
 * ahead. newInstance puts the sign in the arguments and also saves it to preferences as the
 * main-page sign. onCreate reads the sign back from the arguments. onViewCreated styles the tab
 * strip and builds a (title, fragment) pair for each tab, giving every HoroscopeDetailFragment the
 * sign and a date formatted MM/dd/yyyy. The nested adapter serves these prebuilt pairs to the
 * ViewPager, and the TabLayout takes its titles from that pager.
 */
package privavo.com.android.vidlike.fragment.celltick.horoscope.detail;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.utils.PrefUtil;

import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 星座预测Fragment
 *
 */
public class HoroscopeTabDetailFragment extends Fragment {

    private TabLayout mTabLayout;

    private ViewPager mViewPager;

    private static final String PARAM_HOROSCOPE = "horoscope";


    private String mHoroscope;

    /**
     * Building a fragment here has a side effect: the sign is written to preferences at once, even
     * if the fragment is never shown. HoroscopeMainFragment reads that preference to decide
     * whether to show a single-sign card instead of the grid.
     */
    public static HoroscopeTabDetailFragment newInstance(String horoscope) {
        Bundle args = new Bundle();
        args.putString(PARAM_HOROSCOPE,horoscope);
//        设置首页运势对应的星座
        PrefUtil.setFindHoroscopeMain(horoscope);

        HoroscopeTabDetailFragment fragment = new HoroscopeTabDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Assumes the arguments exist, so this fragment must be created through newInstance; a
        // bare constructor leaves getArguments null and this line throws.
        mHoroscope = bundle.getString(PARAM_HOROSCOPE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_bottom_tab_find, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabLayout = view.findViewById(R.id.tablayout);
        Resources resources = getContext().getResources();
        mTabLayout.setSelectedTabIndicatorColor(resources.getColor(R.color.colorAccent));
        mTabLayout.setTabTextColors(resources.getColor(R.color.c333333),
                resources.getColor(R.color.colorAccent));
        mTabLayout.setBackgroundColor(resources.getColor(R.color.cF4F4F4));
        mViewPager = view.findViewById(R.id.viewpager_find);
        FragmentManager fragmentManager = getChildFragmentManager();

        // Same MM/dd/yyyy pattern that HoroscopeMainLogic uses for its requests, so each tab's
        // date string reaches the detail request in a matching form.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        Calendar calendar = Calendar.getInstance();

        ArrayList<Pair<String, Fragment>> pairList = new ArrayList<>();
//        当前时间
        Date currentDate = calendar.getTime();
        String currentDateName = resources.getString(R.string.today);
        pairList.add(new Pair<>(currentDateName, HoroscopeDetailFragment.newInstance(mHoroscope,
                dateFormat.format(currentDate))));

        // 明日
        calendar.setTime(new Date());
        // The calendar is reset to now before each offset, so offsets do not add up across tabs.
        // Calendar is lenient, so setting DATE past the month's end rolls over: January 31 plus
        // one becomes February 1.
        calendar.set(
                Calendar.DATE, calendar.get(Calendar.DATE) + 1);
        Date tomorrowDate = calendar.getTime();
        String tomorrowDateName = resources.getString(R.string.tomorrow);
        pairList.add(new Pair<>(tomorrowDateName, HoroscopeDetailFragment.newInstance(mHoroscope,
                dateFormat.format(tomorrowDate))));

        // 本周
        calendar.setTime(new Date());
        // The week tab asks for the date exactly seven days from now, not the start or end of the
        // current week.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 7);
        Date weekDate = calendar.getTime();
        String weekName = resources.getString(R.string.toweek);
        pairList.add(new Pair<>(weekName, HoroscopeDetailFragment.newInstance(mHoroscope, dateFormat.format(weekDate))));


        // 本月
        calendar.setTime(new Date());
        // The month tab is thirty days ahead rather than a calendar month; for example, from March
        // 5 it requests April 4.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 30);
        Date monthDate = calendar.getTime();
        String monthName = resources.getString(R.string.tomonth);
        pairList.add(new Pair<>(monthName, HoroscopeDetailFragment.newInstance(mHoroscope,
                dateFormat.format(monthDate))));

        MyFragmentStatePagerAdapter adapter = new MyFragmentStatePagerAdapter(fragmentManager,
                pairList);
        mViewPager.setAdapter(adapter);
        // With four pages, a limit of four keeps every tab's fragment alive, so switching tabs
        // never recreates a detail page.
        mViewPager.setOffscreenPageLimit(4);

        // Tabs are generated from the adapter's getPageTitle, so list order sets tab order.
        mTabLayout.setupWithViewPager(mViewPager);

    }


    /**
     * Serves a fixed, prebuilt list, where the list index equals the page position and the size is
     * the page count.
     */
    private static class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

        private final ArrayList<Pair<String, Fragment>> dataFragment;

        public MyFragmentStatePagerAdapter(@NonNull FragmentManager fm,
                                           ArrayList<Pair<String, Fragment>> pairList) {
            super(fm);
            this.dataFragment = pairList;
        }


        @Override
        public int getCount() {
            return dataFragment.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Returns the same instance created in onViewCreated rather than building a new
            // fragment for each call.
            return dataFragment.get(position).second;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return dataFragment.get(position).first;
        }
    }
}
