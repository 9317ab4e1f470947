// Stand-in for androidx.fragment.app.FragmentTransaction (androidx is not served on Maven Central).
// Records add/replace/remove/attach/detach/show/hide and hands them to its FragmentManager:
// commit() and commitAllowingStateLoss() run them on the main looper (FragmentActivity.onStart also
// runs pending ones), commitNow() and commitNowAllowingStateLoss() run them at once.
// There is no back stack here (no addToBackStack).
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentTransaction {
    static final int OP_ADD = 1;
    static final int OP_REPLACE = 2;
    static final int OP_REMOVE = 3;
    static final int OP_HIDE = 4;
    static final int OP_SHOW = 5;
    static final int OP_DETACH = 6;
    static final int OP_ATTACH = 7;
    static final int OP_MAX_STARTED = 8;
    static final int OP_MAX_RESUMED = 9;

    static final class Op {
        final int cmd;
        final Fragment fragment;
        final int containerId;
        final ViewGroup container;
        final String tag;

        Op(int cmd, Fragment fragment, int containerId, ViewGroup container, String tag) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.containerId = containerId;
            this.container = container;
            this.tag = tag;
        }
    }

    private final FragmentManager mManager;
    final ArrayList<Op> mOps = new ArrayList<>();
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    /** Adds a fragment without a view container. */
    public FragmentTransaction add(Fragment fragment, String tag) {
        return addOp(OP_ADD, fragment, 0, null, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return addOp(OP_ADD, fragment, containerViewId, null, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return addOp(OP_ADD, fragment, containerViewId, null, tag);
    }

    /** Used by FragmentPagerAdapter: the container is the ViewPager itself. */
    FragmentTransaction add(ViewGroup container, Fragment fragment, String tag) {
        return addOp(OP_ADD, fragment, container.getId(), container, tag);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        if (containerViewId == 0) {
            throw new IllegalArgumentException("Must use non-zero containerViewId");
        }
        return addOp(OP_REPLACE, fragment, containerViewId, null, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return addOp(OP_REMOVE, fragment, 0, null, null);
    }

    public FragmentTransaction hide(Fragment fragment) {
        return addOp(OP_HIDE, fragment, 0, null, null);
    }

    public FragmentTransaction show(Fragment fragment) {
        return addOp(OP_SHOW, fragment, 0, null, null);
    }

    public FragmentTransaction detach(Fragment fragment) {
        return addOp(OP_DETACH, fragment, 0, null, null);
    }

    public FragmentTransaction attach(Fragment fragment) {
        return addOp(OP_ATTACH, fragment, 0, null, null);
    }

    /** Caps the fragment at STARTED (true) or lets it reach RESUMED again (false); used by FragmentPagerAdapter. */
    FragmentTransaction limitToStarted(Fragment fragment, boolean startedOnly) {
        return addOp(startedOnly ? OP_MAX_STARTED : OP_MAX_RESUMED, fragment, 0, null, null);
    }

    public boolean isEmpty() {
        return mOps.isEmpty();
    }

    public int commit() {
        checkNotCommitted();
        mManager.enqueue(this);
        return -1;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }

    public void commitNow() {
        checkNotCommitted();
        mManager.execute(this);
    }

    public void commitNowAllowingStateLoss() {
        commitNow();
    }

    private FragmentTransaction addOp(int cmd, Fragment fragment, int containerId, ViewGroup container, String tag) {
        if (fragment == null) {
            throw new NullPointerException("fragment == null");
        }
        mOps.add(new Op(cmd, fragment, containerId, container, tag));
        return this;
    }

    private void checkNotCommitted() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
    }
}
