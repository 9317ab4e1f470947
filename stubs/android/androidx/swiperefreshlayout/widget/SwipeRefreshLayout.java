// Stand-in for androidx.swiperefreshlayout.widget.SwipeRefreshLayout (not served here): holds its content and
// shows a spinner at the top while refreshing. setRefreshing only shows/hides it; performRefresh (stand-in helper
// for tests: what a long enough pull does) shows it and calls the OnRefreshListener. No pull gesture.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar mSpinner;
    private OnRefreshListener mListener;
    private boolean mRefreshing;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpinner = new ProgressBar(context);
        mSpinner.setVisibility(View.GONE);
    }

    /** The spinner goes over the content from XML. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(mSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mSpinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Stand-in helper: does nothing when disabled or already refreshing. */
    public boolean performRefresh() {
        if (!isEnabled() || mRefreshing) {
            return false;
        }
        setRefreshing(true);
        if (mListener != null) {
            mListener.onRefresh();
        }
        return true;
    }
}
