// Stand-in for androidx.swiperefreshlayout.widget.SwipeRefreshLayout (androidx is not served on Maven Central).
// Holds one content view (its first child from XML) filling it, and a small spinner shown at the top
// while refreshing. setRefreshing(true/false) only shows/hides the spinner (as in the library, it
// does not call the listener). The user's gesture: pulling the content down by 64dp or more while
// the content is scrolled to its top, then letting go, shows the spinner and calls
// OnRefreshListener.onRefresh(); the same is available as {@link #performRefresh()} (stand-in
// helper for tests: what letting go of such a pull does). Nothing happens when disabled
// (setEnabled(false)) or when already refreshing.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends ViewGroup {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int SPINNER_DP = 40;
    private static final int PULL_DP = 64;

    private final ProgressBar mSpinner;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private final int mTouchSlop;
    private final float mPullDistance;
    private float mDownY;
    private boolean mBeingDragged;
    private float mPulled;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = PULL_DP * density;
        mSpinner = new ProgressBar(context);
        mSpinner.setIndeterminate(true);
        mSpinner.setVisibility(View.GONE);
        int size = (int) (SPINNER_DP * density);
        addView(mSpinner, new LayoutParams(size, size));
        setChildrenDrawingOrderEnabled(true);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Shows or hides the refresh spinner; does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mSpinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Stand-in helper (not in the library): what letting go of a long enough pull does. Shows the
     * spinner and calls the listener; returns false and does nothing when disabled or already
     * refreshing.
     */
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

    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            mSpinner.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
    }

    public void setColorSchemeResources(int... colorResIds) {
        if (colorResIds != null && colorResIds.length > 0) {
            setColorSchemeColors(getContext().getColor(colorResIds[0]));
        }
    }

    /** Whether the content can still scroll up (then a downward drag scrolls it instead of pulling). */
    public boolean canChildScrollUp() {
        View target = getTarget();
        return target != null && target.canScrollVertically(-1);
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mSpinner) {
                return child;
            }
        }
        return null;
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View target = getTarget();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
        }
        LayoutParams lp = mSpinner.getLayoutParams();
        mSpinner.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + target.getMeasuredWidth(), getPaddingTop() + target.getMeasuredHeight());
        }
        int width = r - l;
        int sw = mSpinner.getMeasuredWidth();
        int top = getPaddingTop() + sw / 2;
        mSpinner.layout((width - sw) / 2, top, (width + sw) / 2, top + mSpinner.getMeasuredHeight());
    }

    /** The spinner is drawn last, over the content. */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int spinner = indexOfChild(mSpinner);
        if (spinner < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return spinner;
        }
        return i >= spinner ? i + 1 : i;
    }

    // ---- the pull gesture ----

    private boolean canStartPull() {
        return isEnabled() && !mRefreshing && !canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canStartPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                mPulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && ev.getY() - mDownY > mTouchSlop) {
                    mBeingDragged = true;
                }
                break;
            default:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canStartPull() && !mBeingDragged) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                mPulled = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && ev.getY() - mDownY > mTouchSlop) {
                    mBeingDragged = true;
                }
                if (mBeingDragged) {
                    mPulled = ev.getY() - mDownY;
                }
                return true;
            case MotionEvent.ACTION_UP:
                boolean pulledEnough = mBeingDragged && mPulled >= mPullDistance;
                mBeingDragged = false;
                mPulled = 0;
                if (pulledEnough) {
                    performRefresh();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                mPulled = 0;
                return true;
            default:
                return true;
        }
    }
}
