// Stand-in for androidx.recyclerview.widget.RecyclerView (androidx is not served on Maven Central).
// A scrolling list that really shows its adapter: for every item it asks the adapter for a
// ViewHolder (onCreateViewHolder with the item's view type) and binds it (onBindViewHolder), so
// getChildAt(i) is the row of adapter position i (lists here are small; nothing is recycled).
// notifyDataSetChanged rebinds every row (a row is made anew when its view type changed);
// notifyItemChanged/Inserted/Removed/Moved and the range forms touch only those rows. Rows are
// made and bound at once, when the adapter and the layout manager are both set.
// The LayoutManager (LinearLayoutManager, GridLayoutManager; also from app:layoutManager in XML)
// gives the orientation, the span count, reverseLayout and stackFromEnd (short lists sit at the
// end; the list starts at, and stays at, its end when it was there). Rows are laid out one after
// another (a grid: spanCount equal cells per line) and the list scrolls along its orientation:
// scrollBy, a finger drag, scrollToPosition and smoothScrollToPosition (the least scroll that brings
// the row fully into view). Each scroll calls every OnScrollListener.onScrolled(this, dx, dy) with
// the distance moved (positive towards the end); smoothScrollToPosition also reports SETTLING/IDLE.
// "Visible" (LayoutManager.getChildCount, findFirst/LastVisibleItemPosition) means a row that
// overlaps the RecyclerView's own bounds at the current scroll; before the RecyclerView has a size
// every row counts as visible. Not here: item animations, decorations, recycling, nested scrolling.
package androidx.recyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class RecyclerView extends ViewGroup {
    private static final String TAG = "RecyclerView";

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int INVALID_TYPE = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    @SuppressWarnings("rawtypes")
    private Adapter mAdapter;
    private LayoutManager mLayout;
    /** One holder per adapter position, in order; their item views are this view's children in the same order. */
    final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final RecyclerViewDataObserver mObserver = new RecyclerViewDataObserver();
    private boolean mHasFixedSize;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mUpdating;
    private boolean mUpdateAgain;

    // layout results along the scroll axis, in the view's (unscrolled) coordinates
    private int[] mItemStart = new int[0];
    private int[] mItemEnd = new int[0];
    private int mContentLength;
    private boolean mLaidOut;
    private int mLastWidthSpec;
    private int mLastHeightSpec;
    private boolean mMeasuredOnce;
    private int mPendingScrollPosition = NO_POSITION;
    private int mPendingScrollOffset = Integer.MIN_VALUE;
    /** stackFromEnd / reverseLayout: keep the end of the list in view while it is there. */
    private boolean mStickToEnd = true;

    // finger drag
    private final int mTouchSlop;
    private float mDownPos;
    private float mLastPos;
    private boolean mDragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(true);
        if (attrs != null) {
            String layoutManager = appString(context, attrs, "layoutManager");
            if (layoutManager != null && layoutManager.trim().length() > 0) {
                setLayoutManager(createLayoutManager(context, layoutManager.trim(), attrs, defStyleAttr));
            }
        }
    }

    private static LayoutManager createLayoutManager(Context context, String name, AttributeSet attrs, int defStyleAttr) {
        String className;
        if (name.charAt(0) == '.') {
            className = context.getPackageName() + name;
        } else if (name.contains(".")) {
            className = name;
        } else {
            className = RecyclerView.class.getPackage().getName() + "." + name;
        }
        try {
            Class<? extends LayoutManager> cls = Class.forName(className, false, context.getClassLoader())
                    .asSubclass(LayoutManager.class);
            try {
                Constructor<? extends LayoutManager> c =
                        cls.getConstructor(Context.class, AttributeSet.class, int.class, int.class);
                return c.newInstance(context, attrs, defStyleAttr, 0);
            } catch (NoSuchMethodException e) {
                try {
                    return cls.getConstructor(Context.class).newInstance(context);
                } catch (NoSuchMethodException e2) {
                    return cls.getConstructor().newInstance();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(attrs.getPositionDescription()
                    + ": Could not instantiate the LayoutManager: " + className, e);
        }
    }

    /** Reads an app: attribute of the library (declared in the app's res/values/library_stubs.xml) by name. */
    static String appString(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (id == 0 || attrs == null) {
            return null;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {id});
        try {
            return a.getString(0);
        } finally {
            a.recycle();
        }
    }

    static int appInt(Context context, AttributeSet attrs, String name, int defValue) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (id == 0 || attrs == null) {
            return defValue;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {id});
        try {
            return a.getInt(0, defValue);
        } finally {
            a.recycle();
        }
    }

    static boolean appBoolean(Context context, AttributeSet attrs, String name, boolean defValue) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (id == 0 || attrs == null) {
            return defValue;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {id});
        try {
            return a.getBoolean(0, defValue);
        } finally {
            a.recycle();
        }
    }

    // ---- adapter and layout manager ----

    @SuppressWarnings("rawtypes")
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
            removeAllHolders();
            mAdapter.onDetachedFromRecyclerView(this);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            adapter.onAttachedToRecyclerView(this);
        }
        mStickToEnd = true;
        super.scrollTo(0, 0);
        rebuildAll();
    }

    @SuppressWarnings("rawtypes")
    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout == mLayout) {
            return;
        }
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        if (layout != null) {
            if (layout.mRecyclerView != null) {
                throw new IllegalArgumentException("LayoutManager " + layout
                        + " is already attached to a RecyclerView: " + layout.mRecyclerView);
            }
            layout.mRecyclerView = this;
        }
        mLayout = layout;
        mStickToEnd = true;
        rebuildAll();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    /** A size hint in the library; kept, no effect here. */
    public void setHasFixedSize(boolean hasFixedSize) {
        mHasFixedSize = hasFixedSize;
    }

    public boolean hasFixedSize() {
        return mHasFixedSize;
    }

    // ---- rows ----

    /** The holder of the row at this adapter position, or null. */
    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < mHolders.size() ? mHolders.get(position) : null;
    }

    public ViewHolder findViewHolderForLayoutPosition(int position) {
        return findViewHolderForAdapterPosition(position);
    }

    /** The holder of a row view (a direct child). */
    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder h : mHolders) {
            if (h.itemView == child) {
                return h;
            }
        }
        if (child != null && child.getParent() != this) {
            throw new IllegalArgumentException("View " + child + " is not a direct child of " + this);
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder h = getChildViewHolder(child);
        return h != null ? h.getAdapterPosition() : NO_POSITION;
    }

    public int getChildLayoutPosition(View child) {
        return getChildAdapterPosition(child);
    }

    private ViewHolder createHolder(int position) {
        return mAdapter.createViewHolder(this, mAdapter.getItemViewType(position));
    }

    @SuppressWarnings("unchecked")
    private void bind(ViewHolder holder, int position) {
        holder.mOwner = this;
        mAdapter.bindViewHolder(holder, position);
    }

    private void addHolder(int index, ViewHolder holder) {
        holder.mOwner = this;
        mHolders.add(index, holder);
        if (holder.itemView.getParent() != null) {
            throw new IllegalStateException("ViewHolder views must not be attached when created. "
                    + "Ensure that you are not passing 'true' to the attachToRoot parameter of LayoutInflater.inflate(..., boolean attachToRoot)");
        }
        addView(holder.itemView, index);
    }

    @SuppressWarnings("unchecked")
    private void removeHolder(int index) {
        ViewHolder h = mHolders.remove(index);
        removeView(h.itemView);
        h.mOwner = null;
        if (mAdapter != null) {
            mAdapter.onViewRecycled(h);
        }
    }

    private void removeAllHolders() {
        for (int i = mHolders.size() - 1; i >= 0; i--) {
            removeHolder(i);
        }
    }

    private int itemCountForRows() {
        return mAdapter != null && mLayout != null ? mAdapter.getItemCount() : 0;
    }

    /** Makes the rows match the adapter: a row per item, each bound again. */
    void rebuildAll() {
        if (mUpdating) {
            mUpdateAgain = true;
            return;
        }
        mUpdating = true;
        try {
            do {
                mUpdateAgain = false;
                int count = itemCountForRows();
                while (mHolders.size() > count) {
                    removeHolder(mHolders.size() - 1);
                }
                for (int i = 0; i < count; i++) {
                    int type = mAdapter.getItemViewType(i);
                    if (i < mHolders.size() && mHolders.get(i).mItemViewType != type) {
                        removeHolder(i);
                    }
                    if (i >= mHolders.size() || mHolders.get(i).mItemViewType != type) {
                        addHolder(i, createHolder(i));
                    }
                    bind(mHolders.get(i), i);
                }
            } while (mUpdateAgain);
        } finally {
            mUpdating = false;
        }
        requestLayout();
        invalidate();
    }

    private void itemRangeChanged(int start, int count) {
        if (mUpdating || !consistent(start, count, 0)) {
            rebuildAll();
            return;
        }
        mUpdating = true;
        try {
            for (int i = start; i < start + count; i++) {
                if (mHolders.get(i).mItemViewType != mAdapter.getItemViewType(i)) {
                    removeHolder(i);
                    addHolder(i, createHolder(i));
                }
                bind(mHolders.get(i), i);
            }
        } finally {
            mUpdating = false;
        }
        if (mUpdateAgain) {
            rebuildAll();
        }
        requestLayout();
    }

    private void itemRangeInserted(int start, int count) {
        if (mUpdating || start < 0 || start > mHolders.size()
                || mHolders.size() + count != itemCountForRows()) {
            rebuildAll();
            return;
        }
        mUpdating = true;
        try {
            for (int i = start; i < start + count; i++) {
                addHolder(i, createHolder(i));
                bind(mHolders.get(i), i);
            }
        } finally {
            mUpdating = false;
        }
        if (mUpdateAgain) {
            rebuildAll();
        }
        requestLayout();
    }

    private void itemRangeRemoved(int start, int count) {
        if (mUpdating || start < 0 || start + count > mHolders.size()
                || mHolders.size() - count != itemCountForRows()) {
            rebuildAll();
            return;
        }
        for (int i = start + count - 1; i >= start; i--) {
            removeHolder(i);
        }
        requestLayout();
    }

    private void itemMoved(int from, int to) {
        if (mUpdating || from < 0 || to < 0 || from >= mHolders.size() || to >= mHolders.size()
                || mHolders.size() != itemCountForRows()) {
            rebuildAll();
            return;
        }
        ViewHolder h = mHolders.remove(from);
        removeView(h.itemView);
        mHolders.add(to, h);
        addView(h.itemView, to);
        requestLayout();
    }

    private boolean consistent(int start, int count, int delta) {
        return start >= 0 && start + count <= mHolders.size() && mHolders.size() + delta == itemCountForRows();
    }

    // ---- measure and layout ----

    private boolean isVertical() {
        return mLayout == null || mLayout.layoutOrientation() == VERTICAL;
    }

    private int spanCount() {
        return mLayout == null ? 1 : Math.max(1, mLayout.layoutSpanCount());
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        mLastWidthSpec = widthSpec;
        mLastHeightSpec = heightSpec;
        mMeasuredOnce = true;
        int pad = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        if (mLayout == null) {
            setMeasuredDimension(chooseSize(widthSpec, pad, getSuggestedMinimumWidth()),
                    chooseSize(heightSpec, padV, getSuggestedMinimumHeight()));
            return;
        }
        int[] content = measureRows(widthSpec, heightSpec);
        boolean vertical = isVertical();
        int w = vertical ? content[1] : content[0];
        int h = vertical ? content[0] : content[1];
        setMeasuredDimension(resolveSize(Math.max(w + pad, getSuggestedMinimumWidth()), widthSpec),
                resolveSize(Math.max(h + padV, getSuggestedMinimumHeight()), heightSpec));
    }

    private static int chooseSize(int spec, int desired, int min) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.AT_MOST:
                return Math.min(size, Math.max(desired, min));
            default:
                return Math.max(desired, min);
        }
    }

    /** Measures every row; returns {content length along the scroll axis, largest line across it} without padding. */
    private int[] measureRows(int widthSpec, int heightSpec) {
        boolean vertical = isVertical();
        int span = spanCount();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossPad = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainPad = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int crossMode = MeasureSpec.getMode(crossSpec);
        int crossAvail = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPad);
        int mainMode = MeasureSpec.getMode(mainSpec);
        int mainAvail = Math.max(0, MeasureSpec.getSize(mainSpec) - mainPad);
        int n = getChildCount();
        int contentMain = 0;
        int maxCross = 0;
        for (int lineStart = 0; lineStart < n; lineStart += span) {
            int lineMain = 0;
            int lineCross = 0;
            for (int i = lineStart; i < Math.min(n, lineStart + span); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int crossMargins = vertical ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
                int mainMargins = vertical ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
                int lpCross = vertical ? lp.width : lp.height;
                int lpMain = vertical ? lp.height : lp.width;
                int cellSpec;
                if (crossMode == MeasureSpec.UNSPECIFIED) {
                    cellSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                } else if (span > 1) {
                    cellSpec = MeasureSpec.makeMeasureSpec(crossAvail / span, MeasureSpec.EXACTLY);
                } else {
                    cellSpec = MeasureSpec.makeMeasureSpec(crossAvail, crossMode);
                }
                int childCrossSpec = getChildMeasureSpec(cellSpec, crossMargins, lpCross);
                int childMainSpec;
                if (lpMain >= 0) {
                    childMainSpec = MeasureSpec.makeMeasureSpec(lpMain, MeasureSpec.EXACTLY);
                } else if (lpMain == LayoutParams.MATCH_PARENT && mainMode != MeasureSpec.UNSPECIFIED) {
                    childMainSpec = MeasureSpec.makeMeasureSpec(Math.max(0, mainAvail - mainMargins), mainMode);
                } else {
                    childMainSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                }
                if (vertical) {
                    child.measure(childCrossSpec, childMainSpec);
                    lineMain = Math.max(lineMain, child.getMeasuredHeight() + mainMargins);
                    lineCross += (span > 1 && crossMode != MeasureSpec.UNSPECIFIED)
                            ? crossAvail / span : child.getMeasuredWidth() + crossMargins;
                } else {
                    child.measure(childMainSpec, childCrossSpec);
                    lineMain = Math.max(lineMain, child.getMeasuredWidth() + mainMargins);
                    lineCross += (span > 1 && crossMode != MeasureSpec.UNSPECIFIED)
                            ? crossAvail / span : child.getMeasuredHeight() + crossMargins;
                }
            }
            contentMain += lineMain;
            maxCross = Math.max(maxCross, lineCross);
        }
        return new int[] {contentMain, maxCross};
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRows(r - l, b - t);
        int target;
        if (mPendingScrollPosition != NO_POSITION) {
            target = offsetToShow(mPendingScrollPosition, mPendingScrollOffset);
            mPendingScrollPosition = NO_POSITION;
            mPendingScrollOffset = Integer.MIN_VALUE;
        } else if (stacksFromEnd() && mStickToEnd) {
            target = maxOffset();
        } else {
            target = scrollOffset();
        }
        applyOffset(target);
    }

    /** Places the (measured) rows for a view of this size and records where each row is. */
    private void layoutRows(int width, int height) {
        boolean vertical = isVertical();
        int span = spanCount();
        boolean reverse = mLayout != null && mLayout.layoutReverse();
        int n = getChildCount();
        int mainPadStart = vertical ? getPaddingTop() : getPaddingLeft();
        int mainPadEnd = vertical ? getPaddingBottom() : getPaddingRight();
        int crossPadStart = vertical ? getPaddingLeft() : getPaddingTop();
        int crossAvail = Math.max(0, (vertical ? width - getPaddingLeft() - getPaddingRight()
                : height - getPaddingTop() - getPaddingBottom()));
        int cell = crossAvail / span;
        int lines = (n + span - 1) / span;
        int[] lineSize = new int[lines];
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int size = vertical ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                    : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            lineSize[i / span] = Math.max(lineSize[i / span], size);
        }
        int[] lineStart = new int[lines];
        int pos = mainPadStart;
        for (int v = 0; v < lines; v++) {
            int line = reverse ? lines - 1 - v : v;
            lineStart[line] = pos;
            pos += lineSize[line];
        }
        int content = pos + mainPadEnd;
        int viewport = vertical ? height : width;
        int shift = 0;
        if (content < viewport && stacksFromEnd()) {
            shift = viewport - content;
        }
        mContentLength = content + shift;
        if (mItemStart.length != n) {
            mItemStart = new int[n];
            mItemEnd = new int[n];
        }
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            int line = i / span;
            int col = i % span;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int mainStart = lineStart[line] + shift + (vertical ? lp.topMargin : lp.leftMargin);
            int crossStart = crossPadStart + (span > 1 ? col * cell : 0) + (vertical ? lp.leftMargin : lp.topMargin);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            if (child.getVisibility() == GONE) {
                cw = 0;
                ch = 0;
            }
            if (vertical) {
                child.layout(crossStart, mainStart, crossStart + cw, mainStart + ch);
                mItemStart[i] = mainStart;
                mItemEnd[i] = mainStart + ch;
            } else {
                child.layout(mainStart, crossStart, mainStart + cw, crossStart + ch);
                mItemStart[i] = mainStart;
                mItemEnd[i] = mainStart + cw;
            }
        }
        mLaidOut = true;
    }

    private boolean stacksFromEnd() {
        return mLayout != null && (mLayout.layoutStackFromEnd() || mLayout.layoutReverse());
    }

    /** Brings the row positions up to date with the rows (after adapter changes) before a scroll or a query. */
    private boolean ensureLayout() {
        if (getWidth() == 0 && getHeight() == 0) {
            return false;
        }
        boolean stale = mItemStart.length != getChildCount();
        if (isLayoutRequested() || stale) {
            if (mMeasuredOnce && mLayout != null) {
                measureRows(mLastWidthSpec, mLastHeightSpec);
            }
            layoutRows(getWidth(), getHeight());
            int target = stacksFromEnd() && mStickToEnd ? maxOffset() : scrollOffset();
            applyOffset(target);
        }
        return true;
    }

    private int viewportLength() {
        return isVertical() ? getHeight() : getWidth();
    }

    private int scrollOffset() {
        return isVertical() ? getScrollY() : getScrollX();
    }

    private int maxOffset() {
        return Math.max(0, mContentLength - viewportLength());
    }

    private void applyOffset(int offset) {
        offset = Math.max(0, Math.min(offset, maxOffset()));
        if (isVertical()) {
            super.scrollTo(0, offset);
        } else {
            super.scrollTo(offset, 0);
        }
        if (stacksFromEnd()) {
            mStickToEnd = offset >= maxOffset();
        }
    }

    /** The scroll offset that shows a row: the least move that brings it fully in (or its start at offsetFromStart). */
    private int offsetToShow(int position, int offsetFromStart) {
        int n = mItemStart.length;
        if (n == 0) {
            return scrollOffset();
        }
        position = Math.max(0, Math.min(position, n - 1));
        View child = getChildAt(position);
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        boolean vertical = isVertical();
        int start = mItemStart[position] - (vertical ? lp.topMargin : lp.leftMargin);
        int end = mItemEnd[position] + (vertical ? lp.bottomMargin : lp.rightMargin);
        int padStart = vertical ? getPaddingTop() : getPaddingLeft();
        int padEnd = vertical ? getPaddingBottom() : getPaddingRight();
        if (offsetFromStart != Integer.MIN_VALUE) {
            return start - padStart - offsetFromStart;
        }
        int cur = scrollOffset();
        int viewport = viewportLength();
        if (start - padStart < cur) {
            return start - padStart;
        }
        if (end + padEnd > cur + viewport) {
            return end + padEnd - viewport;
        }
        return cur;
    }

    // ---- scrolling ----

    public void scrollToPosition(int position) {
        scrollToPositionInternal(position, Integer.MIN_VALUE, false);
    }

    public void smoothScrollToPosition(int position) {
        scrollToPositionInternal(position, Integer.MIN_VALUE, true);
    }

    void scrollToPositionInternal(int position, int offsetFromStart, boolean smooth) {
        if (mLayout == null) {
            Log.e(TAG, "Cannot scroll to position without a LayoutManager set. Call setLayoutManager with a non-null argument.");
            return;
        }
        mPendingScrollPosition = position;
        mPendingScrollOffset = offsetFromStart;
        if (ensureLayout() && !mHolders.isEmpty()) {
            int old = scrollOffset();
            applyOffset(offsetToShow(position, offsetFromStart));
            int moved = scrollOffset() - old;
            if (smooth && moved != 0) {
                setScrollState(SCROLL_STATE_SETTLING);
            }
            dispatchOnScrolled(isVertical() ? 0 : moved, isVertical() ? moved : 0);
            if (smooth) {
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
        requestLayout();
    }

    /** Scrolls by this many pixels along the list's orientation (the other one is ignored), within the content. */
    @Override
    public void scrollBy(int x, int y) {
        if (mLayout == null) {
            return;
        }
        ensureLayout();
        int old = scrollOffset();
        applyOffset(old + (isVertical() ? y : x));
        int moved = scrollOffset() - old;
        if (moved != 0) {
            dispatchOnScrolled(isVertical() ? 0 : moved, isVertical() ? moved : 0);
        }
    }

    /** As in the library, absolute scroll positions are not supported; use scrollToPosition. */
    @Override
    public void scrollTo(int x, int y) {
        Log.w(TAG, "RecyclerView does not support scrolling to an absolute position. Use scrollToPosition instead");
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        mScrollListeners.remove(listener);
    }

    public void clearOnScrollListeners() {
        mScrollListeners.clear();
    }

    public int getScrollState() {
        return mScrollState;
    }

    private void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) {
            l.onScrollStateChanged(this, state);
        }
    }

    private void dispatchOnScrolled(int dx, int dy) {
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) {
            l.onScrolled(this, dx, dy);
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        return mLayout != null && isVertical() ? mContentLength : 0;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return mLayout != null && isVertical() ? getScrollY() : 0;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return mLayout != null && isVertical() ? getHeight() : 0;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return mLayout != null && !isVertical() ? mContentLength : 0;
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return mLayout != null && !isVertical() ? getScrollX() : 0;
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return mLayout != null && !isVertical() ? getWidth() : 0;
    }

    private float axisPos(MotionEvent ev) {
        return isVertical() ? ev.getY() : ev.getX();
    }

    private boolean canScrollAlongAxis() {
        return mLayout != null && maxOffset() > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownPos = mLastPos = axisPos(ev);
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canScrollAlongAxis() && Math.abs(axisPos(ev) - mDownPos) > mTouchSlop) {
                    startDrag(ev);
                }
                return mDragging;
            default:
                mDragging = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownPos = mLastPos = axisPos(ev);
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canScrollAlongAxis() && Math.abs(axisPos(ev) - mDownPos) > mTouchSlop) {
                    startDrag(ev);
                }
                if (mDragging) {
                    int delta = (int) (mLastPos - axisPos(ev));
                    mLastPos = axisPos(ev);
                    if (isVertical()) {
                        scrollBy(0, delta);
                    } else {
                        scrollBy(delta, 0);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    setScrollState(SCROLL_STATE_IDLE);
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag(MotionEvent ev) {
        mDragging = true;
        mLastPos = axisPos(ev);
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    // ---- layout params ----

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    // ---- visible window (for the layout managers) ----

    /** {first, last, count} of the visible rows (completely: wholly inside the bounds). */
    int[] visibleRange(boolean completely) {
        int n = mHolders.size();
        if (n == 0) {
            return new int[] {NO_POSITION, NO_POSITION, 0};
        }
        if (!ensureLayout() || !mLaidOut || viewportLength() <= 0 || mItemStart.length != n) {
            return new int[] {0, n - 1, n};
        }
        int top = scrollOffset();
        int bottom = top + viewportLength();
        int first = NO_POSITION;
        int last = NO_POSITION;
        int count = 0;
        for (int i = 0; i < n; i++) {
            if (getChildAt(i).getVisibility() == GONE) {
                continue;
            }
            int s = mItemStart[i];
            int e = mItemEnd[i];
            boolean visible = completely ? (s >= top && e <= bottom)
                    : (e > top && s < bottom) || (s == e && s >= top && s < bottom);
            if (visible) {
                count++;
                if (first == NO_POSITION) {
                    first = i;
                }
                last = i;
            }
        }
        return new int[] {first, last, count};
    }

    // ---- nested types ----

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super((MarginLayoutParams) source);
        }
    }

    /** Lays out the rows; this stand-in knows LinearLayoutManager and GridLayoutManager (a plain LayoutManager is a vertical list). */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        int layoutOrientation() {
            return VERTICAL;
        }

        int layoutSpanCount() {
            return 1;
        }

        boolean layoutReverse() {
            return false;
        }

        boolean layoutStackFromEnd() {
            return false;
        }

        /** Number of visible rows (see RecyclerView: rows overlapping its bounds; all rows before it has a size). */
        public int getChildCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.visibleRange(false)[2];
        }

        /** The i-th visible row, in adapter order. */
        public View getChildAt(int index) {
            if (mRecyclerView == null) {
                return null;
            }
            int[] range = mRecyclerView.visibleRange(false);
            if (index < 0 || index >= range[2]) {
                return null;
            }
            int seen = 0;
            for (int i = range[0]; i <= range[1]; i++) {
                if (mRecyclerView.getChildAt(i).getVisibility() == GONE) {
                    continue;
                }
                if (seen++ == index) {
                    return mRecyclerView.getChildAt(i);
                }
            }
            return null;
        }

        /** Number of items of the adapter. */
        public int getItemCount() {
            Adapter<?> a = mRecyclerView != null ? mRecyclerView.getAdapter() : null;
            return a != null ? a.getItemCount() : 0;
        }

        public View findViewByPosition(int position) {
            ViewHolder h = mRecyclerView != null ? mRecyclerView.findViewHolderForAdapterPosition(position) : null;
            return h != null ? h.itemView : null;
        }

        public boolean canScrollHorizontally() {
            return layoutOrientation() == HORIZONTAL;
        }

        public boolean canScrollVertically() {
            return layoutOrientation() == VERTICAL;
        }

        public void scrollToPosition(int position) {
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(position);
            }
        }

        public void requestLayout() {
            if (mRecyclerView != null) {
                mRecyclerView.requestLayout();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mItemViewType = INVALID_TYPE;
        RecyclerView mOwner;
        private boolean mRecyclable = true;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** Position of this row in the adapter, NO_POSITION once it is no longer shown. */
        public final int getAdapterPosition() {
            return mOwner != null ? mOwner.mHolders.indexOf(this) : NO_POSITION;
        }

        public final int getBindingAdapterPosition() {
            return getAdapterPosition();
        }

        public final int getAbsoluteAdapterPosition() {
            return getAdapterPosition();
        }

        public final int getLayoutPosition() {
            return getAdapterPosition();
        }

        public final int getItemViewType() {
            return mItemViewType;
        }

        public final long getItemId() {
            Adapter<?> a = mOwner != null ? mOwner.getAdapter() : null;
            int pos = getAdapterPosition();
            return a != null && pos != NO_POSITION ? a.getItemId(pos) : NO_ID;
        }

        public final void setIsRecyclable(boolean recyclable) {
            mRecyclable = recyclable;
        }

        public final boolean isRecyclable() {
            return mRecyclable;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{" + Integer.toHexString(hashCode()) + " position=" + getAdapterPosition() + "}";
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> mObservers = new ArrayList<>();
        private boolean mHasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public void setHasStableIds(boolean hasStableIds) {
            if (hasObservers()) {
                throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
            }
            mHasStableIds = hasStableIds;
        }

        public final boolean hasStableIds() {
            return mHasStableIds;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            if (holder.itemView.getParent() != null) {
                throw new IllegalStateException("ViewHolder views must not be attached when created. "
                        + "Ensure that you are not passing 'true' to the attachToRoot parameter of LayoutInflater.inflate(..., boolean attachToRoot)");
            }
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            onBindViewHolder(holder, position);
        }

        public void onViewRecycled(VH holder) {
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public final boolean hasObservers() {
            return !mObservers.isEmpty();
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            if (mObservers.contains(observer)) {
                throw new IllegalStateException("Observer " + observer + " is already registered.");
            }
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemChanged(int position, Object payload) {
            notifyItemRangeChanged(position, 1, payload);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onItemRangeChanged(positionStart, itemCount);
            }
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onItemRangeChanged(positionStart, itemCount, payload);
            }
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onItemRangeInserted(positionStart, itemCount);
            }
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onItemRangeMoved(fromPosition, toPosition, 1);
            }
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onItemRangeRemoved(positionStart, itemCount);
            }
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    private class RecyclerViewDataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            rebuildAll();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            itemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            itemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            itemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            itemMoved(fromPosition, toPosition);
        }
    }
}
