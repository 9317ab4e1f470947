// Stand-in for androidx.fragment.app.FragmentManager (androidx is not served on Maven Central).
// One per FragmentActivity. It keeps the fragments that were added, moves each of them through its
// lifecycle up to the activity's own state (a detached fragment stops at CREATED, without a view),
// puts a fragment's view into its container and takes it out again, and runs FragmentTransactions:
// commit() runs them on the main looper (or at the activity's onStart, whichever comes first),
// commitNow() at once. No back stack and no saved state.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentManager {
    private static final String TAG = "FragmentManager";

    final FragmentActivity mHost;
    /** Every fragment ever added, by index (the index goes into request codes); removed ones become null. */
    private final ArrayList<Fragment> mActive = new ArrayList<>();
    /** Fragments currently added, in the order they were added. */
    private final ArrayList<Fragment> mAdded = new ArrayList<>();
    private final ArrayList<FragmentTransaction> mPending = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mExecCommit = new Runnable() {
        @Override
        public void run() {
            execPendingActions();
        }
    };
    int mState = Fragment.INITIALIZING;
    private boolean mExecuting;
    private boolean mDestroyed;

    FragmentManager(FragmentActivity host) {
        mHost = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** Runs the transactions committed with commit() that have not run yet. */
    public boolean executePendingTransactions() {
        return execPendingActions();
    }

    /** The added fragments, in the order they were added. */
    public List<Fragment> getFragments() {
        return Collections.unmodifiableList(new ArrayList<>(mAdded));
    }

    /** An added fragment whose id (its container's id, or the id of its &lt;fragment&gt; tag) is {@code id}; the last added wins. */
    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (f != null && f.mFragmentId == id) {
                return f;
            }
        }
        for (int i = mActive.size() - 1; i >= 0; i--) {
            Fragment f = mActive.get(i);
            if (f != null && f.mFragmentId == id) {
                return f;
            }
        }
        return null;
    }

    /** A fragment (added, or detached but still kept) with this tag. */
    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (f != null && tag.equals(f.mTag)) {
                return f;
            }
        }
        for (int i = mActive.size() - 1; i >= 0; i--) {
            Fragment f = mActive.get(i);
            if (f != null && tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    // ---- transactions ----

    void enqueue(FragmentTransaction transaction) {
        mPending.add(transaction);
        mHandler.removeCallbacks(mExecCommit);
        mHandler.post(mExecCommit);
    }

    boolean execPendingActions() {
        if (mExecuting) {
            return false;
        }
        boolean did = false;
        while (!mPending.isEmpty()) {
            FragmentTransaction t = mPending.remove(0);
            execute(t);
            did = true;
        }
        return did;
    }

    void execute(FragmentTransaction t) {
        boolean wasExecuting = mExecuting;
        mExecuting = true;
        try {
            for (FragmentTransaction.Op op : t.mOps) {
                Fragment f = op.fragment;
                switch (op.cmd) {
                    case FragmentTransaction.OP_ADD:
                        addFragment(f, op.containerId, op.container, op.tag);
                        break;
                    case FragmentTransaction.OP_REPLACE:
                        for (Fragment old : new ArrayList<>(mAdded)) {
                            if (old != f && old.mContainerId == op.containerId
                                    && (op.container == null || old.mContainer == null || old.mContainer == op.container)) {
                                removeFragment(old);
                            }
                        }
                        addFragment(f, op.containerId, op.container, op.tag);
                        break;
                    case FragmentTransaction.OP_REMOVE:
                        removeFragment(f);
                        break;
                    case FragmentTransaction.OP_DETACH:
                        detachFragment(f);
                        break;
                    case FragmentTransaction.OP_ATTACH:
                        attachFragment(f);
                        break;
                    case FragmentTransaction.OP_HIDE:
                        showHide(f, true);
                        break;
                    case FragmentTransaction.OP_SHOW:
                        showHide(f, false);
                        break;
                    case FragmentTransaction.OP_MAX_STARTED:
                        f.mMaxState = Fragment.STARTED;
                        moveToState(f);
                        break;
                    case FragmentTransaction.OP_MAX_RESUMED:
                        f.mMaxState = Fragment.RESUMED;
                        moveToState(f);
                        break;
                    default:
                        break;
                }
            }
        } finally {
            mExecuting = wasExecuting;
        }
    }

    private void addFragment(Fragment f, int containerId, ViewGroup container, String tag) {
        if (f.mFragmentManager != null && f.mFragmentManager != this) {
            throw new IllegalStateException("Fragment " + f + " is already added to another FragmentManager");
        }
        if (mAdded.contains(f)) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        if (tag != null) {
            if (f.mTag != null && !tag.equals(f.mTag)) {
                throw new IllegalStateException("Can't change tag of fragment " + f + ": was " + f.mTag + " now " + tag);
            }
            f.mTag = tag;
        }
        if (containerId != 0) {
            f.mContainerId = containerId;
            f.mFragmentId = containerId;
        }
        f.mContainer = container;
        makeActive(f);
        f.mFragmentManager = this;
        f.mAdded = true;
        f.mRemoving = false;
        f.mDetached = false;
        mAdded.add(f);
        moveToState(f);
    }

    /** Adds a fragment made by a &lt;fragment&gt; tag; its view is created at once and returned for the inflater to place. */
    View addFragmentFromLayout(Fragment f, ViewGroup parent, int id, String tag) {
        f.mFromLayout = true;
        f.mFragmentId = id;
        f.mContainerId = parent != null ? parent.getId() : 0;
        f.mTag = tag;
        makeActive(f);
        f.mFragmentManager = this;
        f.mAdded = true;
        mAdded.add(f);
        moveUp(f, Fragment.CREATED);
        f.mView = f.onCreateView(mHost.getLayoutInflater(), parent, null);
        if (f.mView == null) {
            throw new IllegalStateException("Fragment " + f.getClass().getName() + " did not create a view.");
        }
        if (id != 0 && f.mView.getId() == View.NO_ID) {
            f.mView.setId(id);
        }
        f.onViewCreated(f.mView, null);
        moveToState(f);
        return f.mView;
    }

    private void makeActive(Fragment f) {
        if (f.mIndex < 0 || f.mIndex >= mActive.size() || mActive.get(f.mIndex) != f) {
            f.mIndex = mActive.size();
            mActive.add(f);
        }
    }

    private void removeFragment(Fragment f) {
        if (!mAdded.remove(f) && !mActiveContains(f)) {
            return;
        }
        f.mAdded = false;
        f.mRemoving = true;
        moveDown(f, Fragment.INITIALIZING);
        if (f.mIndex >= 0 && f.mIndex < mActive.size() && mActive.get(f.mIndex) == f) {
            mActive.set(f.mIndex, null);
        }
        f.mFragmentManager = null;
        f.mContainer = null;
    }

    private boolean mActiveContains(Fragment f) {
        return f.mIndex >= 0 && f.mIndex < mActive.size() && mActive.get(f.mIndex) == f;
    }

    private void detachFragment(Fragment f) {
        if (f.mDetached) {
            return;
        }
        f.mDetached = true;
        if (f.mAdded) {
            mAdded.remove(f);
            f.mAdded = false;
        }
        moveDown(f, Math.min(f.mState, Fragment.CREATED));
    }

    private void attachFragment(Fragment f) {
        if (!f.mDetached) {
            return;
        }
        f.mDetached = false;
        if (!f.mAdded) {
            if (mAdded.contains(f)) {
                throw new IllegalStateException("Fragment already added: " + f);
            }
            mAdded.add(f);
            f.mAdded = true;
        }
        moveToState(f);
    }

    private void showHide(Fragment f, boolean hide) {
        if (f.mHidden == hide) {
            return;
        }
        f.mHidden = hide;
        if (f.mView != null) {
            f.mView.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
        f.onHiddenChanged(hide);
    }

    // ---- lifecycle ----

    void dispatchCreate() {
        moveAll(Fragment.CREATED);
    }

    void dispatchActivityCreated() {
        moveAll(Fragment.ACTIVITY_CREATED);
    }

    void dispatchStart() {
        moveAll(Fragment.STARTED);
    }

    void dispatchResume() {
        moveAll(Fragment.RESUMED);
    }

    void dispatchPause() {
        moveAll(Fragment.STARTED);
    }

    void dispatchStop() {
        moveAll(Fragment.ACTIVITY_CREATED);
    }

    void dispatchDestroy() {
        mDestroyed = true;
        mHandler.removeCallbacks(mExecCommit);
        mPending.clear();
        moveAll(Fragment.INITIALIZING);
        for (int i = 0; i < mActive.size(); i++) {
            Fragment f = mActive.get(i);
            if (f != null && f.mState == Fragment.INITIALIZING) {
                f.mHost = null;
            }
        }
    }

    private void moveAll(int state) {
        mState = state;
        for (Fragment f : new ArrayList<>(mActive)) {
            if (f == null) {
                continue;
            }
            if (state == Fragment.INITIALIZING) {
                moveDown(f, Fragment.INITIALIZING);
            } else {
                moveToState(f);
            }
        }
    }

    /** Brings a fragment to the state it may have now: the activity's state, capped by its own limit. */
    void moveToState(Fragment f) {
        int target = Math.min(mState, f.mMaxState);
        if (f.mDetached) {
            target = Math.min(target, Fragment.CREATED);
        }
        if (!f.mAdded && !f.mDetached) {
            target = Fragment.INITIALIZING;
        }
        if (target > f.mState) {
            moveUp(f, target);
        } else if (target < f.mState) {
            moveDown(f, target);
        }
    }

    private void moveUp(Fragment f, int target) {
        while (f.mState < target) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.mHost = mHost;
                    f.mFragmentManager = this;
                    f.onAttach(mHost);
                    f.onCreate(null);
                    f.mState = Fragment.CREATED;
                    break;
                case Fragment.CREATED:
                    if (!f.mFromLayout) {
                        createView(f);
                    }
                    f.onActivityCreated(null);
                    f.mState = Fragment.ACTIVITY_CREATED;
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onStart();
                    f.mState = Fragment.STARTED;
                    break;
                case Fragment.STARTED:
                    f.onResume();
                    f.mState = Fragment.RESUMED;
                    break;
                default:
                    return;
            }
        }
    }

    private void createView(Fragment f) {
        ViewGroup container = f.mContainer;
        if (container == null && f.mContainerId != 0) {
            View v = mHost.findViewById(f.mContainerId);
            if (!(v instanceof ViewGroup)) {
                throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                        + " for fragment " + f);
            }
            container = (ViewGroup) v;
            f.mContainer = container;
        }
        f.mView = f.onCreateView(mHost.getLayoutInflater(), container, null);
        if (f.mView != null) {
            if (container != null) {
                if (f.mView.getParent() != null) {
                    ((ViewGroup) f.mView.getParent()).removeView(f.mView);
                }
                container.addView(f.mView);
            }
            if (f.mHidden) {
                f.mView.setVisibility(View.GONE);
            }
            f.onViewCreated(f.mView, null);
        }
    }

    private void moveDown(Fragment f, int target) {
        while (f.mState > target) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.onPause();
                    f.mState = Fragment.STARTED;
                    break;
                case Fragment.STARTED:
                    f.onStop();
                    f.mState = Fragment.ACTIVITY_CREATED;
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onDestroyView();
                    if (f.mView != null && f.mView.getParent() instanceof ViewGroup && !f.mFromLayout) {
                        ((ViewGroup) f.mView.getParent()).removeView(f.mView);
                    }
                    f.mView = null;
                    f.mState = Fragment.CREATED;
                    break;
                case Fragment.CREATED:
                    f.onDestroy();
                    f.onDetach();
                    f.mState = Fragment.INITIALIZING;
                    if (f.mRemoving) {
                        f.mHost = null;
                    }
                    break;
                default:
                    return;
            }
        }
    }

    // ---- results ----

    /** The fragment with this index (see Fragment.mIndex), or null when it was removed. */
    Fragment fragmentForIndex(int index) {
        if (index < 0 || index >= mActive.size()) {
            return null;
        }
        return mActive.get(index);
    }

    void warnNoFragment(String what, int index) {
        Log.w(TAG, what + ": no fragment exists for index " + index);
    }
}
