// Stand-in for androidx.recyclerview.widget.RecyclerView (not served here): a list that makes and binds one row
// per adapter item (getChildAt(i) is the row of item i), stacks the rows along the LayoutManager's orientation
// (a grid: spanCount equal cells per line) and scrolls; onScrolled reports each scroll. No recycling.
package androidx.recyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Adapter<?> mAdapter;
    private LayoutManager mLayout;
    private final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private int mContentEnd;
    private int mPendingScroll = -1;
    private boolean mUpdating;
    private boolean mUpdateAgain;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String name = appAttr(context, attrs, "layoutManager");
        if (name != null) {
            if (name.startsWith(".")) {
                name = context.getPackageName() + name;
            } else if (!name.contains(".")) {
                name = RecyclerView.class.getPackage().getName() + "." + name;
            }
            try {
                Class<?> c = Class.forName(name);
                try {
                    setLayoutManager((LayoutManager) c.getConstructor(Context.class, AttributeSet.class, int.class,
                            int.class).newInstance(context, attrs, 0, 0));
                } catch (NoSuchMethodException e) {
                    setLayoutManager((LayoutManager) c.getConstructor(Context.class).newInstance(context));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not instantiate the LayoutManager: " + name, e);
            }
        }
    }

    /** An app: attribute of the library, declared in res/values/library_stubs.xml. */
    static String appAttr(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {id});
        String value = a.getString(0);
        a.recycle();
        return value;
    }

    public void setAdapter(Adapter<?> adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerView = null;
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerView = this;
        }
        removeAllViews();
        mHolders.clear();
        scrollTo(0, 0);
        rebuild();
    }

    public Adapter<?> getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        layout.mRecyclerView = this;
        rebuild();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    /** Scrolls the least distance that shows the row whole (at the next layout when rows changed since). */
    public void scrollToPosition(int position) {
        mPendingScroll = position;
        if (!isLayoutRequested() && viewport() > 0) {
            applyPendingScroll();
        } else {
            requestLayout();
        }
    }

    public void smoothScrollToPosition(int position) {
        // androidx animates this scroll; here it jumps at once, the same as scrollToPosition, and
        // onScrolled reports the whole distance in one call.
        scrollToPosition(position);
    }

    /** Makes the rows match the adapter: one row per item, each bound again (made anew when its view type changed). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void rebuild() {
        // A notify that arrives while rows are being bound, for example from onBindViewHolder,
        // makes the loop below run again here; androidx throws IllegalStateException for a notify
        // while it is computing a layout.
        if (mUpdating) {
            mUpdateAgain = true;
            return;
        }
        mUpdating = true;
        do {
            mUpdateAgain = false;
            int count = mAdapter != null && mLayout != null ? mAdapter.getItemCount() : 0;
            while (mHolders.size() > count) {
                removeViewAt(mHolders.size() - 1);
                mHolders.remove(mHolders.size() - 1);
            }
            for (int i = 0; i < count; i++) {
                int type = mAdapter.getItemViewType(i);
                if (i < mHolders.size() && mHolders.get(i).mViewType != type) {
                    removeViewAt(i);
                    mHolders.remove(i);
                }
                if (i >= mHolders.size() || mHolders.get(i).mViewType != type) {
                    ViewHolder h = mAdapter.onCreateViewHolder(this, type);
                    h.mViewType = type;
                    mHolders.add(i, h);
                    addView(h.itemView, i);
                }
                ((Adapter) mAdapter).onBindViewHolder(mHolders.get(i), i);
            }
        } while (mUpdateAgain);
        mUpdating = false;
        requestLayout();
    }

    private boolean vertical() {
        return mLayout == null || mLayout.orientation() == VERTICAL;
    }

    private static MarginLayoutParams margins(View child) {
        LayoutParams lp = child.getLayoutParams();
        return lp instanceof MarginLayoutParams ? (MarginLayoutParams) lp : new MarginLayoutParams(lp);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean v = vertical();
        int span = mLayout != null ? mLayout.spanCount() : 1;
        int crossSpec = v ? widthSpec : heightSpec;
        int crossPad = v ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        if (span > 1) {
            crossSpec = MeasureSpec.makeMeasureSpec((MeasureSpec.getSize(crossSpec) - crossPad) / span, MeasureSpec.EXACTLY);
            crossPad = 0;
        }
        int mainSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int main = 0;
        int cross = 0;
        for (int i = 0; i < getChildCount(); i += span) {
            int line = 0;
            int lineCross = 0;
            for (int j = i; j < Math.min(getChildCount(), i + span); j++) {
                View c = getChildAt(j);
                MarginLayoutParams m = margins(c);
                int mh = m.leftMargin + m.rightMargin;
                int mv = m.topMargin + m.bottomMargin;
                if (v) {
                    c.measure(getChildMeasureSpec(crossSpec, crossPad + mh, m.width), getChildMeasureSpec(mainSpec, mv, m.height));
                    line = Math.max(line, c.getMeasuredHeight() + mv);
                    lineCross += c.getMeasuredWidth() + mh;
                } else {
                    c.measure(getChildMeasureSpec(mainSpec, mh, m.width), getChildMeasureSpec(crossSpec, crossPad + mv, m.height));
                    line = Math.max(line, c.getMeasuredWidth() + mh);
                    lineCross += c.getMeasuredHeight() + mv;
                }
            }
            main += line;
            cross = Math.max(cross, lineCross);
        }
        int w = (v ? cross : main) + getPaddingLeft() + getPaddingRight();
        int h = (v ? main : cross) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthSpec), resolveSize(h, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean v = vertical();
        int n = getChildCount();
        int span = mLayout != null ? mLayout.spanCount() : 1;
        boolean reverse = mLayout != null && mLayout.reverse();
        int cell = (v ? r - l - getPaddingLeft() - getPaddingRight() : b - t - getPaddingTop() - getPaddingBottom()) / span;
        int pos = v ? getPaddingTop() : getPaddingLeft();
        for (int k = 0; k < n; k += span) {
            int line = 0;
            for (int j = k; j < Math.min(n, k + span); j++) {
                // With reverseLayout, androidx anchors item 0 at the end of the list; here the
                // last item takes the first line at the top, and the list starts at offset 0 with
                // that line in view.
                View c = getChildAt(reverse ? n - 1 - j : j);
                MarginLayoutParams m = margins(c);
                int w = c.getMeasuredWidth();
                int h = c.getMeasuredHeight();
                int x = (j - k) * cell;
                if (v) {
                    x += getPaddingLeft() + m.leftMargin;
                    c.layout(x, pos + m.topMargin, x + w, pos + m.topMargin + h);
                    line = Math.max(line, h + m.topMargin + m.bottomMargin);
                } else {
                    x += getPaddingTop() + m.topMargin;
                    c.layout(pos + m.leftMargin, x, pos + m.leftMargin + w, x + h);
                    line = Math.max(line, w + m.leftMargin + m.rightMargin);
                }
            }
            pos += line;
        }
        mContentEnd = pos + (v ? getPaddingBottom() : getPaddingRight());
        setOffset(offset());
        if (mPendingScroll >= 0) {
            applyPendingScroll();
        }
    }

    private int offset() {
        return vertical() ? getScrollY() : getScrollX();
    }

    private int viewport() {
        return vertical() ? getHeight() : getWidth();
    }

    private void setOffset(int offset) {
        offset = Math.max(0, Math.min(offset, mContentEnd - viewport()));
        scrollTo(vertical() ? 0 : offset, vertical() ? offset : 0);
    }

    private void applyPendingScroll() {
        // A position past the end scrolls to the last row here, whereas LinearLayoutManager drops
        // a pending position outside the item count; with no rows, p is -1 and nothing scrolls.
        int p = Math.min(mPendingScroll, getChildCount() - 1);
        mPendingScroll = -1;
        if (p < 0) {
            return;
        }
        View c = getChildAt(p);
        MarginLayoutParams m = margins(c);
        boolean v = vertical();
        int start = v ? c.getTop() - m.topMargin - getPaddingTop() : c.getLeft() - m.leftMargin - getPaddingLeft();
        int end = v ? c.getBottom() + m.bottomMargin + getPaddingBottom() : c.getRight() + m.rightMargin + getPaddingRight();
        int old = offset();
        setOffset(start < old ? start : end > old + viewport() ? end - viewport() : old);
        int moved = offset() - old;
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrolled(this, v ? 0 : moved, v ? moved : 0);
        }
    }

    /** {first, count} of the rows overlapping the list's bounds (all rows while it has no size). */
    int[] visibleRows() {
        int n = getChildCount();
        if (viewport() == 0) {
            return new int[] {n > 0 ? 0 : -1, n};
        }
        int first = -1;
        int count = 0;
        for (int i = 0; i < n; i++) {
            View c = getChildAt(i);
            int s = vertical() ? c.getTop() : c.getLeft();
            int e = vertical() ? c.getBottom() : c.getRight();
            if (c.getVisibility() != GONE && e > offset() && s < offset() + viewport()) {
                first = first < 0 ? i : first;
                count++;
            }
        }
        return new int[] {first, count};
    }

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        int orientation() {
            return VERTICAL;
        }

        int spanCount() {
            return 1;
        }

        boolean reverse() {
            return false;
        }

        /** Number of visible rows. */
        public int getChildCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.visibleRows()[1];
        }

        public int getItemCount() {
            return mRecyclerView == null || mRecyclerView.mAdapter == null ? 0 : mRecyclerView.mAdapter.getItemCount();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (mRecyclerView != null) {
                // androidx only marks the data as changed and rebinds the rows on screen at the
                // next layout; here every row is made or bound again before this call returns.
                mRecyclerView.rebuild();
            }
        }

        public final void notifyItemChanged(int position) {
            // androidx rebinds just the item at position; this stub rebuilds and rebinds every
            // row.
            notifyDataSetChanged();
        }
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
