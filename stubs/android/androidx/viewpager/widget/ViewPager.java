// Stand-in for androidx.viewpager.widget.ViewPager (not served here): shows the current page of its
// PagerAdapter. Every page is made (once the pager is attached to a window) and laid side by side, one pager
// wide each, scrolled to the current one; setCurrentItem tells OnPageChangeListener.onPageSelected.
// No swiping with a finger.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPager extends ViewGroup {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface OnAdapterChangeListener {
        void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter);
    }

    private PagerAdapter mAdapter;
    private int mCurItem;
    /** The key object of each page made, by position. */
    private final ArrayList<Object> mItems = new ArrayList<>();
    private final ArrayList<OnPageChangeListener> mPageListeners = new ArrayList<>();
    private final ArrayList<OnAdapterChangeListener> mAdapterListeners = new ArrayList<>();
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter old = mAdapter;
        if (old != null) {
            old.unregisterDataSetObserver(mObserver);
            for (int i = mItems.size() - 1; i >= 0; i--) {
                old.destroyItem(this, i, mItems.remove(i));
            }
            old.finishUpdate(this);
        }
        mAdapter = adapter;
        mCurItem = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            populate();
        }
        for (OnAdapterChangeListener l : new ArrayList<>(mAdapterListeners)) {
            l.onAdapterChanged(this, old, adapter);
        }
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void addOnAdapterChangeListener(OnAdapterChangeListener listener) {
        mAdapterListeners.add(listener);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mPageListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (item == mCurItem) {
            return;
        }
        mCurItem = item;
        // Jumps straight to the page with scrollTo and reports only onPageSelected, whereas the
        // library's setCurrentItem(int) scrolls smoothly once laid out and also reports
        // onPageScrolled and scroll-state changes.
        scrollTo(item * getWidth(), 0);
        for (OnPageChangeListener l : new ArrayList<>(mPageListeners)) {
            l.onPageSelected(item);
        }
    }

    /** Makes the pages the adapter has and the pager lacks (drops those past its count). */
    private void populate() {
        if (mAdapter == null || !isAttachedToWindow()) {
            return;
        }
        int count = mAdapter.getCount();
        while (mItems.size() > count) {
            mAdapter.destroyItem(this, mItems.size() - 1, mItems.remove(mItems.size() - 1));
        }
        // Makes every page the adapter reports, unlike the library, which keeps only the current
        // page and its offscreen limit, one on each side by default; startUpdate is never called,
        // and a data change never consults getItemPosition.
        while (mItems.size() < count) {
            mItems.add(mAdapter.instantiateItem(this, mItems.size()));
        }
        mAdapter.finishUpdate(this);
        mCurItem = Math.max(0, Math.min(mCurItem, count - 1));
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        populate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            for (int p = 0; p < mItems.size(); p++) {
                if (mAdapter.isViewFromObject(child, mItems.get(p))) {
                    child.layout(p * (r - l), 0, (p + 1) * (r - l), b - t);
                }
            }
        }
        scrollTo(mCurItem * (r - l), 0);
    }
}
