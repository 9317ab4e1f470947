// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (androidx is not served on Maven Central).
// Tells its RecyclerView to lay the rows out in one line, VERTICAL (default) or HORIZONTAL, with
// reverseLayout (last item first) and stackFromEnd (a short list sits at the end; the list starts at
// its end). The visible-row queries answer from the RecyclerView's current layout and scroll: see
// RecyclerView for what "visible" means here.
package androidx.recyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int INVALID_OFFSET = Integer.MIN_VALUE;

    private int mOrientation;
    private boolean mReverseLayout;
    private boolean mStackFromEnd;

    /** A vertical list. The context may be null (it is not needed here). */
    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
        mReverseLayout = reverseLayout;
    }

    /** Used for app:layoutManager in XML: reads android:orientation, app:reverseLayout and app:stackFromEnd. */
    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, VERTICAL, false);
        if (context != null && attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.orientation},
                    defStyleAttr, defStyleRes);
            setOrientation(a.getInt(0, VERTICAL));
            a.recycle();
            mReverseLayout = RecyclerView.appBoolean(context, attrs, "reverseLayout", false);
            mStackFromEnd = RecyclerView.appBoolean(context, attrs, "stackFromEnd", false);
        }
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        if (orientation != mOrientation) {
            mOrientation = orientation;
            requestLayout();
        }
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setReverseLayout(boolean reverseLayout) {
        if (reverseLayout != mReverseLayout) {
            mReverseLayout = reverseLayout;
            requestLayout();
        }
    }

    public boolean getReverseLayout() {
        return mReverseLayout;
    }

    public void setStackFromEnd(boolean stackFromEnd) {
        if (stackFromEnd != mStackFromEnd) {
            mStackFromEnd = stackFromEnd;
            requestLayout();
        }
    }

    public boolean getStackFromEnd() {
        return mStackFromEnd;
    }

    @Override
    int layoutOrientation() {
        return mOrientation;
    }

    @Override
    boolean layoutReverse() {
        return mReverseLayout;
    }

    @Override
    boolean layoutStackFromEnd() {
        return mStackFromEnd;
    }

    /** Adapter position of the first (lowest) visible row, or NO_POSITION. */
    public int findFirstVisibleItemPosition() {
        return mRecyclerView == null ? RecyclerView.NO_POSITION : mRecyclerView.visibleRange(false)[0];
    }

    public int findLastVisibleItemPosition() {
        return mRecyclerView == null ? RecyclerView.NO_POSITION : mRecyclerView.visibleRange(false)[1];
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return mRecyclerView == null ? RecyclerView.NO_POSITION : mRecyclerView.visibleRange(true)[0];
    }

    public int findLastCompletelyVisibleItemPosition() {
        return mRecyclerView == null ? RecyclerView.NO_POSITION : mRecyclerView.visibleRange(true)[1];
    }

    /** Scrolls so that the row's start is {@code offset} pixels from the list's (padded) start. */
    public void scrollToPositionWithOffset(int position, int offset) {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPositionInternal(position, offset, false);
        }
    }
}
