/*
 * Serves a fixed list of fragments by index. Both lists are kept by reference, not copied, so
 * changing them needs notifyDataSetChanged.
 */
package privavo.com.android.vidlike.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of the files view: the given fragment instances, titled by the matching entry of the
 * title list (the tab texts). The pages are added without a tag of their own (state pager), as
 * MainFileContentView has already given each fragment its tag.
 */
public class MainFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragments;
    private List<String> mTitles;

    public MainFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance every time; the state pager may save its state and drop it as
        // the page leaves.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list counts as no pages.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // There may be fewer titles than fragments. Pages beyond the title list get a null title.
        if (mTitles != null && position < mTitles.size()) {
            return mTitles.get(position);
        }
        return null;
    }
}
