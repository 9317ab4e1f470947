// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (not served here): rows in one line,
// VERTICAL or HORIZONTAL, optionally last item first; answers the visible-row queries of the paging code.
package androidx.recyclerview.widget;

import android.content.Context;

/**
 * No XML constructor or setOrientation, unlike AndroidX.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private final int mOrientation;
    private final boolean mReverseLayout;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        mOrientation = orientation;
        mReverseLayout = reverseLayout;
    }

    @Override
    int orientation() {
        return mOrientation;
    }

    @Override
    boolean reverse() {
        return mReverseLayout;
    }

    /** Adapter position of the first row overlapping the list's bounds, or -1. */
    public int findFirstVisibleItemPosition() {
        return mRecyclerView == null ? -1 : mRecyclerView.visibleRows()[0];
    }
}
