// Stand-in for com.google.android.material.tabs.TabLayout (not served here): a row of equal-width tabs, each a
// TextView with its text, light on the app's dark tab bars; the selected one is white and underlined. setupWithViewPager makes one tab per page of
// the pager's adapter (also one set later, and again on notifyDataSetChanged), titled by getPageTitle; selecting
// a tab (a click or Tab.select()) shows its page, and a page selected in the pager selects its tab.
package com.google.android.material.tabs;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Extends LinearLayout where the library's TabLayout is a HorizontalScrollView, so tabs always
 * share the width evenly and never scroll.
 */
public class TabLayout extends LinearLayout {
    public static class Tab {
        TabLayout mParent;
        TextView mView;
        int mPosition;

        public CharSequence getText() {
            return mView.getText();
        }

        public void select() {
            mParent.selectTab(mPosition);
        }
    }

    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private final Paint mIndicator = new Paint();
    private int mSelected = -1;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mIndicator.setColor(Color.WHITE);
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    /**
     * A null pager throws here, whereas the library accepts null to unlink the tabs; calling this
     * again adds a second pair of listeners instead of replacing the earlier ones.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.addOnAdapterChangeListener((pager, oldAdapter, newAdapter) -> setPagerAdapter(newAdapter));
        setPagerAdapter(viewPager.getAdapter());
    }

    private void setPagerAdapter(PagerAdapter adapter) {
        if (mPagerAdapter != null) {
            mPagerAdapter.unregisterDataSetObserver(mObserver);
        }
        mPagerAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        populate();
    }

    private void populate() {
        removeAllViews();
        mTabs.clear();
        mSelected = -1;
        int count = mPagerAdapter != null ? mPagerAdapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            Tab tab = new Tab();
            tab.mParent = this;
            tab.mPosition = i;
            tab.mView = new TextView(getContext());
            tab.mView.setText(mPagerAdapter.getPageTitle(i));
            tab.mView.setGravity(Gravity.CENTER);
            tab.mView.setAllCaps(true);
            tab.mView.setOnClickListener(v -> tab.select());
            mTabs.add(tab);
            addView(tab.mView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        selectTab(count > 0 ? mViewPager.getCurrentItem() : -1);
    }

    void selectTab(int position) {
        mSelected = position;
        for (Tab tab : mTabs) {
            tab.mView.setTextColor(tab.mPosition == position ? Color.WHITE : 0xB3FFFFFF);
        }
        invalidate();
        if (position >= 0 && mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSelected >= 0 && mSelected < mTabs.size()) {
            TextView v = mTabs.get(mSelected).mView;
            canvas.drawRect(v.getLeft(), getHeight() - 6, v.getRight(), getHeight(), mIndicator);
        }
    }
}
