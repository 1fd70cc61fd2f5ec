/*
 * Builds a four-page swipeable tab area inside a RelativeLayout: it inflates its layout, fills a
 * ViewPager with fragments for video, horoscope, cricket and game, and links the pager to a
 * TabLayout whose tabs show icons. Every constructor runs inflate, then view wiring, then data
 * setup, so the fields are set once construction returns. The host activity's support
 * FragmentManager owns the pager's fragments and also the fragments that the switch methods show
 * and hide in a separate container. Only the game fragment is kept in a field, so the host can
 * route web back navigation to it through canGoBackWebView and goBackWebView.
 */
package privavo.com.android.vidlike.view.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.fragment.celltick.cricket.CTCricketFragment;
import privavo.com.android.vidlike.fragment.celltick.game.CTWebGameFragment;
import privavo.com.android.vidlike.fragment.celltick.h5.CTWebCricketFragment;
import privavo.com.android.vidlike.fragment.celltick.h5.CTWebHoroscopeFragment;
import privavo.com.android.vidlike.fragment.celltick.h5.CTWebVideoFragment;
import privavo.com.android.vidlike.fragment.celltick.horoscope.main.HoroscopeMainFragment;
import privavo.com.android.vidlike.fragment.celltick.video.CTVideoFragment;
import privavo.com.android.vidlike.utils.UmengEvent;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class MainFindContentView extends RelativeLayout implements View.OnClickListener {
    /**
     * Keys accepted by switchFragment; FRAG_GAME has no case there, so it falls to the default
     * branch and changes nothing.
     */
    private static final int FRAG_CRICKET = 1;
    private static final int FRAG_VIDEO = 2;
    private static final int FRAG_HOROSCOPE = 3;
    private static final int FRAG_GAME = 4;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Kept so back navigation can be forwarded to the game page; it is assigned in initView during
     * construction.
     */
    private CTWebGameFragment ctWebGameFragment;

    public MainFindContentView(Context context) {
        super(context);
        initUI();
    }

    public MainFindContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public MainFindContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    /**
     * Order matters: the layout must be inflated into this view before initView can find the tab
     * layout and pager by id.
     */
    private void initUI() {
        inflate(getContext(), R.layout.layout_bottom_tab_find, this);
        initView();
        initData();
    }

    private void initView() {
        mTabLayout = findViewById(R.id.tablayout);
        mViewPager = findViewById(R.id.viewpager_find);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // List order fixes page positions: 0 video, 1 horoscope, 2 cricket, 3 game. The titles and
        // icons below follow the same order and must keep the same length.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(CTWebVideoFragment.newInstance());
        fragments.add(CTWebHoroscopeFragment.newInstance());
        fragments.add(CTWebCricketFragment.newInstance());

        ctWebGameFragment = CTWebGameFragment.newInstance();
        fragments.add(ctWebGameFragment);

        ArrayList<String> title = new ArrayList<>();
        title.add("视频");
        title.add("星座");
        title.add("板球");
        title.add("游戏");


        MyFragmentStatePagerAdapter adapter = new MyFragmentStatePagerAdapter(supportFragmentManager, fragments, title);
        mViewPager.setAdapter(adapter);
        // The limit counts pages kept on each side of the current one, so with four pages none of
        // the fragments is torn down while the user swipes.
        mViewPager.setOffscreenPageLimit(4);
        // setupWithViewPager creates one tab per adapter page, which is why the icon loop must run
        // after this call and why getTabAt(i) is non-null there.
        mTabLayout.setupWithViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Positions follow the list above: page 1 (horoscope) and page 2 (cricket) each
                // send an analytics event when selected, and pages 0 and 3 send none.
                if (position == 1) {
                    UmengEvent.event(getContext(), "VD_202");
                } else if (position == 2) {
                    UmengEvent.event(getContext(), "VD_207");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Drawable ids indexed like the fragment list; a fifth fragment without a fifth icon would
        // throw ArrayIndexOutOfBoundsException in the loop below.
        int[] icon = {R.drawable.selector_find_tab_video,
                R.drawable.selector_find_tab_horoscope,R.drawable.selector_find_tab_cricket,
                R.drawable.selector_find_tab_game};

        for (int i = 0; i < fragments.size(); i++) {
            mTabLayout.getTabAt(i).setCustomView(getTabItemView(icon[i]));
        }
    }

    /**
     * Precondition: the view's context must be the AppCompatActivity itself; any other context
     * fails the cast with ClassCastException during construction.
     */
    private FragmentManager getSupportFragmentManager() {
        AppCompatActivity appCompatActivity = (AppCompatActivity) getContext();
        return appCompatActivity.getSupportFragmentManager();
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Maps a FRAG_ key to one of the three switch methods; each shows or creates its own fragment
     * in R.id.container_frag and hides the other two.
     */
    private void switchFragment(int fragTag) {
        switch (fragTag) {
            case FRAG_CRICKET:
                switchCricket();
                break;
            case FRAG_VIDEO:
                switchVideo();
                break;
            case FRAG_HOROSCOPE:
                switchHoroscope();
                break;
            default:
                break;
        }
    }

    /**
     * Fragments are looked up by their class simple name, the same tag used when adding, so
     * repeated calls reuse one instance instead of stacking new ones. commit() is asynchronous, so
     * the show and hide take effect later on the main thread, not on return.
     */
    private void switchCricket() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment ctCricketFragment = fragmentManager.findFragmentByTag(CTCricketFragment.class.getSimpleName());
        if (ctCricketFragment != null) {
            fragmentTransaction.show(ctCricketFragment);
        } else {
            CTCricketFragment fragmentFrist = CTCricketFragment.newInstance();
            fragmentTransaction.add(R.id.container_frag, fragmentFrist, CTCricketFragment.class.getSimpleName());
        }

        Fragment mCTVideoFragment = fragmentManager.findFragmentByTag(CTVideoFragment.class.getSimpleName());
        Fragment mCTHoroscopeFragment = fragmentManager.findFragmentByTag(HoroscopeMainFragment.class.getSimpleName());

        if (mCTVideoFragment != null) {
            fragmentTransaction.hide(mCTVideoFragment);
        }
        if (mCTHoroscopeFragment != null) {
            fragmentTransaction.hide(mCTHoroscopeFragment);
        }

        fragmentTransaction.commit();
    }

    /**
     * Same pattern as switchCricket, with the horoscope fragment shown or added and the video and
     * cricket fragments hidden.
     */
    private void switchHoroscope() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment ctHoroscopeFragment = fragmentManager.findFragmentByTag(HoroscopeMainFragment.class.getSimpleName());
        if (ctHoroscopeFragment != null) {
            fragmentTransaction.show(ctHoroscopeFragment);
        } else {
            HoroscopeMainFragment fragmentFrist = HoroscopeMainFragment.newInstance();
            fragmentTransaction.add(R.id.container_frag, fragmentFrist, HoroscopeMainFragment.class.getSimpleName());
        }

        Fragment mCTVideoFragment = fragmentManager.findFragmentByTag(CTVideoFragment.class.getSimpleName());
        Fragment mCTCricketFragment = fragmentManager.findFragmentByTag(CTCricketFragment.class.getSimpleName());

        if (mCTVideoFragment != null) {
            fragmentTransaction.hide(mCTVideoFragment);
        }
        if (mCTCricketFragment != null) {
            fragmentTransaction.hide(mCTCricketFragment);
        }

        fragmentTransaction.commit();
    }

    /**
     * Same pattern again: video shown or added, horoscope and cricket hidden; the null checks skip
     * fragments that were never added.
     */
    private void switchVideo() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment ctVideoFragment = fragmentManager.findFragmentByTag(CTVideoFragment.class.getSimpleName());
        if (ctVideoFragment != null) {
            fragmentTransaction.show(ctVideoFragment);
        } else {
            CTVideoFragment fragmentFrist = CTVideoFragment.newInstance();
            fragmentTransaction.add(R.id.container_frag, fragmentFrist, CTVideoFragment.class.getSimpleName());
        }

        Fragment mCTHoroscopeFragment = fragmentManager.findFragmentByTag(HoroscopeMainFragment.class.getSimpleName());
        Fragment mCTCricketFragment = fragmentManager.findFragmentByTag(CTCricketFragment.class.getSimpleName());

        if (mCTHoroscopeFragment != null) {
            fragmentTransaction.hide(mCTHoroscopeFragment);
        }
        if (mCTCricketFragment != null) {
            fragmentTransaction.hide(mCTCricketFragment);
        }

        fragmentTransaction.commit();
    }

    /**
     * The parameter is a drawable resource id, not a position. A null parent is passed because
     * TabLayout attaches the returned view itself as the tab's custom view.
     */
    private View getTabItemView(int index) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tab, null);
        ImageView tabImage = view.findViewById(R.id.iv_tab);

        tabImage.setImageResource(index);
        return view;
    }

    /**
     * Serves the fragment instances built in initView rather than creating new ones in getItem;
     * the list size decides getCount.
     */
    private static class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

        private final ArrayList<Fragment> fragments;
        private final ArrayList<String> strings;

        public MyFragmentStatePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> strings) {
            super(fm);
            this.fragments = fragments;
            this.strings = strings;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returning null leaves the tabs without text, so the titles list has no visible
            // effect and each tab shows only its custom icon view.
            return null;
        }
    }

    /**
     * Returns false when there is no game fragment; otherwise the answer comes from the game
     * fragment. Callers can check this before calling goBackWebView.
     */
    public boolean canGoBackWebView() {
        if (ctWebGameFragment != null) {
            return ctWebGameFragment.canGoBackWebView();
        } else {
            return false;
        }
    }

    /**
     * Does nothing without a game fragment; it acts on the game page whichever tab is currently
     * selected.
     */
    public void goBackWebView() {
        if (ctWebGameFragment != null) {
            ctWebGameFragment.goBackWebView();
        }
    }
}
