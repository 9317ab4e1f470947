// Stand-in for androidx.recyclerview.widget.GridLayoutManager (not served here): a vertical list with
// spanCount equal cells per line (also from app:layoutManager with app:spanCount in XML).
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GridLayoutManager extends LinearLayoutManager {
    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        mSpanCount = spanCount;
    }

    public GridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Ignores XML orientation and reverseLayout, unlike AndroidX.
        super(context);
        String span = RecyclerView.appAttr(context, attrs, "spanCount");
        mSpanCount = span != null ? Integer.parseInt(span) : 1;
    }

    @Override
    int spanCount() {
        return mSpanCount;
    }
}
