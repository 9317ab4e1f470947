// Stand-in for androidx.viewpager.widget.ViewPager (androidx is not served on Maven Central).
// Shows the pages of its PagerAdapter side by side, one page wide each, scrolled so that the
// current page fills the pager. As in the library, the adapter's pages are made when the pager is
// first measured (not in setAdapter), and the current page plus offscreenPageLimit (default 1) pages
// on each side exist. setCurrentItem moves at once (smoothScroll only adds the SETTLING/IDLE state
// callbacks), tells OnPageChangeListeners onPageSelected (when the page changed) and onPageScrolled.
// PagerAdapter.notifyDataSetChanged re-reads the pages. OnAdapterChangeListeners hear setAdapter
// (TabLayout uses that). Not here: swiping with a finger, page margins, decor views, saved state.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public interface OnAdapterChangeListener {
        void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter);
    }

    static final class ItemInfo {
        Object object;
        int position;
    }

    private static final Comparator<ItemInfo> BY_POSITION = new Comparator<ItemInfo>() {
        @Override
        public int compare(ItemInfo a, ItemInfo b) {
            return a.position - b.position;
        }
    };

    private PagerAdapter mAdapter;
    private int mCurItem;
    private final ArrayList<ItemInfo> mItems = new ArrayList<>();
    private int mOffscreenPageLimit = 1;
    private boolean mFirstLayout = true;
    private boolean mInLayout;
    private int mScrollState = SCROLL_STATE_IDLE;
    private PagerObserver mObserver;
    private final List<OnPageChangeListener> mPageListeners = new ArrayList<>();
    private OnPageChangeListener mSinglePageListener;
    private final List<OnAdapterChangeListener> mAdapterListeners = new ArrayList<>();

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ---- adapter ----

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.setViewPagerObserver(null);
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
            removeAllViews();
            mCurItem = 0;
            super.scrollTo(0, 0);
        }
        PagerAdapter old = mAdapter;
        mAdapter = adapter;
        if (adapter != null) {
            if (mObserver == null) {
                mObserver = new PagerObserver();
            }
            adapter.setViewPagerObserver(mObserver);
            boolean wasFirstLayout = mFirstLayout;
            mFirstLayout = true;
            if (!wasFirstLayout) {
                populate();
            } else {
                requestLayout();
            }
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

    public void removeOnAdapterChangeListener(OnAdapterChangeListener listener) {
        mAdapterListeners.remove(listener);
    }

    // ---- current page ----

    public void setCurrentItem(int item) {
        setCurrentItemInternal(item, !mFirstLayout, false);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, false);
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setOffscreenPageLimit(int limit) {
        if (limit < 1) {
            limit = 1;
        }
        if (limit != mOffscreenPageLimit) {
            mOffscreenPageLimit = limit;
            populate();
        }
    }

    public int getOffscreenPageLimit() {
        return mOffscreenPageLimit;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mPageListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mPageListeners.remove(listener);
    }

    public void clearOnPageChangeListeners() {
        mPageListeners.clear();
    }

    /** @deprecated use addOnPageChangeListener */
    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mSinglePageListener = listener;
    }

    void setCurrentItemInternal(int item, boolean smoothScroll, boolean always) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        if (!always && mCurItem == item && !mItems.isEmpty()) {
            return;
        }
        int count = mAdapter.getCount();
        if (item < 0) {
            item = 0;
        } else if (item >= count) {
            item = count - 1;
        }
        boolean dispatchSelected = mCurItem != item;
        if (mFirstLayout) {
            mCurItem = item;
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
            requestLayout();
        } else {
            populate(item);
            if (smoothScroll && dispatchSelected) {
                setScrollState(SCROLL_STATE_SETTLING);
            }
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
            super.scrollTo(pageLeft(item), 0);
            dispatchOnPageScrolled(item, 0f, 0);
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    // ---- pages ----

    void populate() {
        populate(mCurItem);
    }

    void populate(int newCurrentItem) {
        mCurItem = newCurrentItem;
        if (mAdapter == null || getWindowToken() == null) {
            return;
        }
        int count = mAdapter.getCount();
        mAdapter.startUpdate(this);
        int start = Math.max(0, mCurItem - mOffscreenPageLimit);
        int end = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            ItemInfo ii = mItems.get(i);
            if (ii.position < start || ii.position > end) {
                mItems.remove(i);
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int pos = start; pos <= end; pos++) {
            if (infoForPosition(pos) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = pos;
                ii.object = mAdapter.instantiateItem(this, pos);
                mItems.add(ii);
            }
        }
        Collections.sort(mItems, BY_POSITION);
        ItemInfo cur = infoForPosition(mCurItem);
        mAdapter.setPrimaryItem(this, mCurItem, cur != null ? cur.object : null);
        mAdapter.finishUpdate(this);
        if (!mInLayout) {
            requestLayout();
        }
    }

    void dataSetChanged() {
        int count = mAdapter.getCount();
        boolean needPopulate = mItems.size() < mOffscreenPageLimit * 2 + 1 && mItems.size() < count;
        int newCurrItem = mCurItem;
        boolean isUpdating = false;
        for (int i = 0; i < mItems.size(); i++) {
            ItemInfo ii = mItems.get(i);
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPos == PagerAdapter.POSITION_NONE) {
                mItems.remove(i);
                i--;
                if (!isUpdating) {
                    mAdapter.startUpdate(this);
                    isUpdating = true;
                }
                mAdapter.destroyItem(this, ii.position, ii.object);
                needPopulate = true;
                if (mCurItem == ii.position) {
                    newCurrItem = Math.max(0, Math.min(mCurItem, count - 1));
                }
                continue;
            }
            if (ii.position != newPos) {
                if (ii.position == mCurItem) {
                    newCurrItem = newPos;
                }
                ii.position = newPos;
                needPopulate = true;
            }
        }
        if (isUpdating) {
            mAdapter.finishUpdate(this);
        }
        Collections.sort(mItems, BY_POSITION);
        if (needPopulate) {
            setCurrentItemInternal(newCurrItem, false, true);
            requestLayout();
        }
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    private int clientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    /** Left edge of a page, in the pager's scrolled coordinates. */
    private int pageLeft(int position) {
        float offset = 0;
        for (int i = 0; i < position; i++) {
            offset += mAdapter != null ? mAdapter.getPageWidth(i) : 1f;
        }
        return (int) (clientWidth() * offset);
    }

    // ---- measure and layout ----

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!checkLayoutParams(params)) {
            params = generateLayoutParams(params);
        }
        if (mInLayout) {
            addViewInLayout(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mFirstLayout = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int childHeight = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        mInLayout = true;
        try {
            populate();
        } finally {
            mInLayout = false;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ItemInfo ii = infoForChild(child);
            float factor = ii != null && mAdapter != null ? mAdapter.getPageWidth(ii.position) : 1f;
            child.measure(MeasureSpec.makeMeasureSpec((int) (childWidth * factor), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ItemInfo ii = infoForChild(child);
            if (ii == null) {
                continue;
            }
            int left = getPaddingLeft() + pageLeft(ii.position);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        super.scrollTo(pageLeft(mCurItem), 0);
        if (mFirstLayout && mAdapter != null && mAdapter.getCount() > 0) {
            mFirstLayout = false;
            dispatchOnPageScrolled(mCurItem, 0f, 0);
        }
        mFirstLayout = false;
    }

    // ---- callbacks ----

    private void setScrollState(int state) {
        if (mScrollState == state) {
            return;
        }
        mScrollState = state;
        if (mSinglePageListener != null) {
            mSinglePageListener.onPageScrollStateChanged(state);
        }
        for (OnPageChangeListener l : new ArrayList<>(mPageListeners)) {
            l.onPageScrollStateChanged(state);
        }
    }

    private void dispatchOnPageSelected(int position) {
        if (mSinglePageListener != null) {
            mSinglePageListener.onPageSelected(position);
        }
        for (OnPageChangeListener l : new ArrayList<>(mPageListeners)) {
            l.onPageSelected(position);
        }
    }

    private void dispatchOnPageScrolled(int position, float offset, int offsetPixels) {
        if (mSinglePageListener != null) {
            mSinglePageListener.onPageScrolled(position, offset, offsetPixels);
        }
        for (OnPageChangeListener l : new ArrayList<>(mPageListeners)) {
            l.onPageScrolled(position, offset, offsetPixels);
        }
    }

    private class PagerObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            dataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataSetChanged();
        }
    }
}
