// Stand-in for androidx.recyclerview.widget.GridLayoutManager (androidx is not served on Maven Central).
// A LinearLayoutManager that puts spanCount rows side by side in equal cells on each line
// (every item takes one span; no SpanSizeLookup).
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GridLayoutManager extends LinearLayoutManager {
    private int mSpanCount;

    /** A vertical grid. The context may be null (it is not needed here). */
    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        setSpanCount(spanCount);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setSpanCount(spanCount);
    }

    /** Used for app:layoutManager in XML: also reads app:spanCount (default 1). */
    public GridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setSpanCount(context != null ? RecyclerView.appInt(context, attrs, "spanCount", 1) : 1);
    }

    public void setSpanCount(int spanCount) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        if (spanCount != mSpanCount) {
            mSpanCount = spanCount;
            requestLayout();
        }
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    @Override
    int layoutSpanCount() {
        return mSpanCount;
    }
}
