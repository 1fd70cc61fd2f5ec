package privavo.com.android.vidlike.view;

/**
 * Page events of ViewPagerLayoutManager.
 */
public interface OnViewPagerListener {

    /**
     * The first page has been laid out.
     */
    void onInitComplete();

    /**
     * A page left the screen; isNext tells whether the list moved on to the next page.
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * A page snapped into place; isBottom tells whether it is the last one.
     */
    void onPageSelected(int position, boolean isBottom);
}
