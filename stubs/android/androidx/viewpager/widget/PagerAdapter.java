// Stand-in for androidx.viewpager.widget.PagerAdapter (androidx is not served on Maven Central).
// Supplies the pages of a ViewPager: instantiateItem puts a page's view into the container and
// returns a key object, destroyItem takes it out, isViewFromObject ties views to keys.
// notifyDataSetChanged makes the ViewPager (and a TabLayout set up with it) ask getCount,
// getItemPosition and getPageTitle again.
package androidx.viewpager.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    private final DataSetObservable mObservable = new DataSetObservable();
    private DataSetObserver mViewPagerObserver;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public void startUpdate(ViewGroup container) {
    }

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    /** Tells the adapter which page is the current one. */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    public void finishUpdate(ViewGroup container) {
    }

    /**
     * Called after notifyDataSetChanged for each page shown: its new position, POSITION_UNCHANGED
     * (the default) to keep it where it is, or POSITION_NONE to drop it.
     */
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Width of a page as a fraction of the ViewPager's width (1 = one page per screen). */
    public float getPageWidth(int position) {
        return 1f;
    }

    public void notifyDataSetChanged() {
        DataSetObserver pager;
        synchronized (this) {
            pager = mViewPagerObserver;
        }
        if (pager != null) {
            pager.onChanged();
        }
        mObservable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    void setViewPagerObserver(DataSetObserver observer) {
        synchronized (this) {
            mViewPagerObserver = observer;
        }
    }
}
