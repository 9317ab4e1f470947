// Stand-in for com.google.android.material.tabs.TabLayout (Material is not served on Maven Central).
// A horizontal row of tabs, each a TextView (Tab.view) showing the tab's text; the selected tab has
// app:tabSelectedTextColor text and an app:tabIndicatorColor line (app:tabIndicatorHeight) under it,
// the others app:tabTextColor. app:tabMode "fixed" (default) shares the width equally, "scrollable"
// lets tabs take their own width and scroll. Clicking a tab (or Tab.select()) selects it and tells
// OnTabSelectedListeners. setupWithViewPager(pager) makes one tab per page of the pager's adapter,
// titled by getPageTitle, follows the pager's adapter (also one set later with setAdapter) and its
// notifyDataSetChanged, selects the tab of the current page on onPageSelected, and selecting a tab
// shows its page. Not here: icons, custom tab views, TabItem children in XML, animations.
package com.google.android.material.tabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class TabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** One tab: its text, its position and its view (a TextView in this stand-in). */
    public static class Tab {
        public static final int INVALID_POSITION = -1;

        public TabLayout parent;
        public TextView view;
        private CharSequence mText;
        private Object mTag;
        private int mPosition = INVALID_POSITION;

        public CharSequence getText() {
            return mText;
        }

        public Tab setText(CharSequence text) {
            mText = text;
            if (view != null) {
                view.setText(text);
            }
            return this;
        }

        public Tab setText(int resId) {
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            return setText(parent.getResources().getText(resId));
        }

        public Object getTag() {
            return mTag;
        }

        public Tab setTag(Object tag) {
            mTag = tag;
            return this;
        }

        public int getPosition() {
            return mPosition;
        }

        public boolean isSelected() {
            return parent != null && parent.getSelectedTabPosition() == mPosition;
        }

        /** Selects this tab, as a click on it does. */
        public void select() {
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            parent.selectTab(this);
        }
    }

    private final SlidingTabStrip mStrip;
    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> mListeners = new ArrayList<>();
    private Tab mSelectedTab;
    private int mMode = MODE_FIXED;
    private int mTextColor;
    private int mSelectedTextColor;
    private final int mTabPadding;

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private DataSetObserver mPagerAdapterObserver;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private ViewPager.OnAdapterChangeListener mAdapterChangeListener;
    private OnTabSelectedListener mPagerTabListener;
    private boolean mSelectingFromPager;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        float density = context.getResources().getDisplayMetrics().density;
        mTabPadding = (int) (12 * density);
        mStrip = new SlidingTabStrip(context);
        super.addView(mStrip, 0, new HorizontalScrollView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int accent = themeColor(context, android.R.attr.colorAccent, 0xFF3F51B5);
        mTextColor = 0xB3000000;
        mSelectedTextColor = 0xFF000000;
        int indicatorColor = accent;
        int indicatorHeight = (int) (2 * density);
        if (attrs != null) {
            mTextColor = appColor(context, attrs, "tabTextColor", mTextColor);
            mSelectedTextColor = appColor(context, attrs, "tabSelectedTextColor", mSelectedTextColor);
            indicatorColor = appColor(context, attrs, "tabIndicatorColor", indicatorColor);
            indicatorHeight = (int) appDimension(context, attrs, "tabIndicatorHeight", indicatorHeight);
            mMode = appInt(context, attrs, "tabMode", MODE_FIXED);
        }
        mStrip.setIndicator(indicatorColor, indicatorHeight);
        setFillViewport(mMode == MODE_FIXED);
    }

    private static int themeColor(Context context, int attr, int defValue) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, tv, true)
                && tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return tv.data;
        }
        return defValue;
    }

    private static TypedArray obtain(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        return id == 0 ? null : context.obtainStyledAttributes(attrs, new int[] {id});
    }

    private static int appColor(Context context, AttributeSet attrs, String name, int defValue) {
        TypedArray a = obtain(context, attrs, name);
        if (a == null) {
            return defValue;
        }
        try {
            return a.getColor(0, defValue);
        } finally {
            a.recycle();
        }
    }

    private static float appDimension(Context context, AttributeSet attrs, String name, float defValue) {
        TypedArray a = obtain(context, attrs, name);
        if (a == null) {
            return defValue;
        }
        try {
            return a.getDimension(0, defValue);
        } finally {
            a.recycle();
        }
    }

    private static int appInt(Context context, AttributeSet attrs, String name, int defValue) {
        TypedArray a = obtain(context, attrs, name);
        if (a == null) {
            return defValue;
        }
        try {
            return a.getInt(0, defValue);
        } finally {
            a.recycle();
        }
    }

    // ---- tabs ----

    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setAllCaps(true);
        view.setPadding(mTabPadding, 0, mTabPadding, 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setClickable(true);
        view.setFocusable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(tabForView(v));
            }
        });
        tab.view = view;
        return tab;
    }

    public void addTab(Tab tab) {
        addTab(tab, mTabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        if (tab.parent != this) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        tab.view.setText(tab.getText());
        mStrip.addView(tab.view, new LinearLayout.LayoutParams(
                mMode == MODE_FIXED ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, mMode == MODE_FIXED ? 1f : 0f));
        updateTabColors();
        if (setSelected) {
            selectTab(tab);
        }
    }

    public void removeAllTabs() {
        mStrip.removeAllViews();
        for (Tab tab : mTabs) {
            tab.mPosition = Tab.INVALID_POSITION;
        }
        mTabs.clear();
        mSelectedTab = null;
        mStrip.invalidate();
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= mTabs.size() ? null : mTabs.get(index);
    }

    public int getSelectedTabPosition() {
        return mSelectedTab != null ? mSelectedTab.getPosition() : -1;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.remove(listener);
    }

    public void clearOnTabSelectedListeners() {
        mListeners.clear();
    }

    public void selectTab(Tab tab) {
        Tab previous = mSelectedTab;
        if (previous == tab) {
            if (previous != null) {
                for (OnTabSelectedListener l : new ArrayList<>(mListeners)) {
                    l.onTabReselected(tab);
                }
            }
            return;
        }
        mSelectedTab = tab;
        updateTabColors();
        mStrip.invalidate();
        if (tab != null && tab.view != null) {
            final View v = tab.view;
            post(new Runnable() {
                @Override
                public void run() {
                    int left = v.getLeft();
                    int right = v.getRight();
                    if (left < getScrollX() || right > getScrollX() + getWidth()) {
                        smoothScrollTo(Math.max(0, left - (getWidth() - (right - left)) / 2), 0);
                    }
                }
            });
        }
        if (previous != null) {
            for (OnTabSelectedListener l : new ArrayList<>(mListeners)) {
                l.onTabUnselected(previous);
            }
        }
        if (tab != null) {
            for (OnTabSelectedListener l : new ArrayList<>(mListeners)) {
                l.onTabSelected(tab);
            }
        }
    }

    private Tab tabForView(View v) {
        for (Tab tab : mTabs) {
            if (tab.view == v) {
                return tab;
            }
        }
        return null;
    }

    private void updateTabColors() {
        for (Tab tab : mTabs) {
            boolean selected = tab == mSelectedTab;
            tab.view.setTextColor(selected ? mSelectedTextColor : mTextColor);
            tab.view.setSelected(selected);
        }
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        mTextColor = normalColor;
        mSelectedTextColor = selectedColor;
        updateTabColors();
    }

    public void setSelectedTabIndicatorColor(int color) {
        mStrip.setIndicator(color, mStrip.mIndicatorHeight);
    }

    public void setTabMode(int mode) {
        mMode = mode;
        setFillViewport(mode == MODE_FIXED);
        for (Tab tab : mTabs) {
            tab.view.setLayoutParams(new LinearLayout.LayoutParams(
                    mode == MODE_FIXED ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, mode == MODE_FIXED ? 1f : 0f));
        }
    }

    public int getTabMode() {
        return mMode;
    }

    // ---- ViewPager ----

    public void setupWithViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager, true);
    }

    public void setupWithViewPager(ViewPager viewPager, boolean autoRefresh) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
            mViewPager.removeOnAdapterChangeListener(mAdapterChangeListener);
        }
        if (mPagerTabListener != null) {
            removeOnTabSelectedListener(mPagerTabListener);
            mPagerTabListener = null;
        }
        mViewPager = viewPager;
        if (viewPager == null) {
            setPagerAdapter(null, false);
            return;
        }
        if (mPageChangeListener == null) {
            mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (position >= 0 && position < mTabs.size() && position != getSelectedTabPosition()) {
                        mSelectingFromPager = true;
                        try {
                            selectTab(mTabs.get(position));
                        } finally {
                            mSelectingFromPager = false;
                        }
                    }
                }
            };
        }
        viewPager.addOnPageChangeListener(mPageChangeListener);
        mPagerTabListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (!mSelectingFromPager && mViewPager != null) {
                    mViewPager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        };
        addOnTabSelectedListener(mPagerTabListener);
        final boolean refresh = autoRefresh;
        if (mAdapterChangeListener == null) {
            mAdapterChangeListener = new ViewPager.OnAdapterChangeListener() {
                @Override
                public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                    if (pager == mViewPager) {
                        setPagerAdapter(newAdapter, refresh);
                    }
                }
            };
        }
        viewPager.addOnAdapterChangeListener(mAdapterChangeListener);
        setPagerAdapter(viewPager.getAdapter(), autoRefresh);
    }

    private void setPagerAdapter(PagerAdapter adapter, boolean observe) {
        if (mPagerAdapter != null && mPagerAdapterObserver != null) {
            mPagerAdapter.unregisterDataSetObserver(mPagerAdapterObserver);
        }
        mPagerAdapter = adapter;
        if (adapter != null && observe) {
            if (mPagerAdapterObserver == null) {
                mPagerAdapterObserver = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        populateFromPagerAdapter();
                    }

                    @Override
                    public void onInvalidated() {
                        populateFromPagerAdapter();
                    }
                };
            }
            adapter.registerDataSetObserver(mPagerAdapterObserver);
        }
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        removeAllTabs();
        if (mPagerAdapter == null) {
            return;
        }
        int count = mPagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(newTab().setText(mPagerAdapter.getPageTitle(i)), false);
        }
        if (mViewPager != null && count > 0) {
            int current = mViewPager.getCurrentItem();
            if (current >= 0 && current < count) {
                mSelectingFromPager = true;
                try {
                    selectTab(mTabs.get(current));
                } finally {
                    mSelectingFromPager = false;
                }
            }
        }
    }

    // ---- the strip that holds the tab views and draws the indicator ----

    private final class SlidingTabStrip extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint();
        int mIndicatorHeight;

        SlidingTabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
        }

        void setIndicator(int color, int height) {
            mIndicatorPaint.setColor(color);
            mIndicatorHeight = height;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mSelectedTab != null && mSelectedTab.view != null && mSelectedTab.view.getParent() == this
                    && Color.alpha(mIndicatorPaint.getColor()) != 0) {
                View v = mSelectedTab.view;
                canvas.drawRect(v.getLeft(), getHeight() - mIndicatorHeight, v.getRight(), getHeight(), mIndicatorPaint);
            }
        }
    }
}
