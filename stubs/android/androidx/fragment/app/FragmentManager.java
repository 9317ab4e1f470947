// Stand-in for androidx.fragment.app.FragmentManager (not served here): the fragments of one FragmentActivity.
// Adding a fragment to a container creates its view (onCreateView) and puts it into the container.
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * No transactions, back stack or find methods, unlike AndroidX.
 */
public class FragmentManager {
    private final FragmentActivity mHost;
    /** Every fragment ever added, by index; the index goes into request codes. */
    private final ArrayList<Fragment> mActive = new ArrayList<>();
    private final ArrayList<Fragment> mAdded = new ArrayList<>();

    FragmentManager(FragmentActivity host) {
        mHost = host;
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(mAdded);
    }

    void add(Fragment f, ViewGroup container) {
        if (f.mIndex < 0) {
            f.mIndex = mActive.size();
            mActive.add(f);
        }
        f.mHost = mHost;
        mAdded.add(f);
        f.mView = f.onCreateView(mHost.getLayoutInflater(), container, null);
        if (f.mView != null) {
            if (f.mView.getParent() != null) {
                ((ViewGroup) f.mView.getParent()).removeView(f.mView);
            }
            container.addView(f.mView);
        }
    }

    void remove(Fragment f) {
        mAdded.remove(f);
        if (f.mView != null && f.mView.getParent() != null) {
            ((ViewGroup) f.mView.getParent()).removeView(f.mView);
        }
        f.mView = null;
    }

    /** The fragment with this index, or null. */
    Fragment fragmentForIndex(int index) {
        return index >= 0 && index < mActive.size() && mAdded.contains(mActive.get(index)) ? mActive.get(index) : null;
    }
}
