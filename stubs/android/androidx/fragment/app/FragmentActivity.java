// Stand-in for androidx.fragment.app.FragmentActivity (androidx is not served on Maven Central).
// An android.app.Activity with a FragmentManager (getSupportFragmentManager) that follows the
// activity's lifecycle, &lt;fragment android:name="..."&gt; tags in its layouts, and the routing of
// results to fragments: Fragment.startActivityForResult / requestPermissions go out with
// ((fragment index + 1) << 16) + requestCode; onActivityResult / onRequestPermissionsResult of this
// class (reached through the subclass's super call) hand such answers to that fragment with the
// original request code, and everything else to android.app.Activity as usual.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class FragmentActivity extends Activity {
    private static final String TAG = "FragmentActivity";

    final FragmentManager mFragments = new FragmentManager(this);
    private boolean mActivityCreatedDispatched;

    public FragmentActivity() {
        super();
    }

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragments.dispatchCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!mActivityCreatedDispatched) {
            mActivityCreatedDispatched = true;
            mFragments.dispatchActivityCreated();
        }
        mFragments.execPendingActions();
        mFragments.dispatchStart();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mFragments.execPendingActions();
        mFragments.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragments.dispatchPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFragments.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragments.dispatchDestroy();
    }

    /** Inflates &lt;fragment android:name="..." android:id="..."/&gt; tags with androidx fragments. */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) {
            return super.onCreateView(parent, name, context, attrs);
        }
        String className = attrs.getAttributeValue(null, "class");
        // android.R.attr.name < android.R.attr.id < android.R.attr.tag: obtainStyledAttributes wants them sorted.
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[] {android.R.attr.name, android.R.attr.id, android.R.attr.tag});
        if (className == null) {
            className = a.getString(0);
        }
        int id = a.getResourceId(1, View.NO_ID);
        String tag = a.getString(2);
        a.recycle();
        if (className == null) {
            throw new IllegalArgumentException("<fragment> tag without android:name or class");
        }
        Fragment fragment = id != View.NO_ID ? mFragments.findFragmentById(id) : null;
        if (fragment == null && tag != null) {
            fragment = mFragments.findFragmentByTag(tag);
        }
        if (fragment != null && fragment.mView != null) {
            return fragment.mView;
        }
        try {
            fragment = (Fragment) getClassLoader().loadClass(className).getConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Unable to instantiate fragment " + className, e);
        }
        return mFragments.addFragmentFromLayout(fragment, parent instanceof ViewGroup ? (ViewGroup) parent : null, id, tag);
    }

    // ---- results ----

    /** What Fragment.startActivityForResult calls: starts the activity with the fragment's index in the request code. */
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1);
            return;
        }
        startActivityForResult(intent, encode(fragment, requestCode));
    }

    /** What Fragment.requestPermissions calls. */
    void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        requestPermissions(permissions, encode(fragment, requestCode));
    }

    /**
     * Stand-in helper (not part of androidx): hands this activity a result as if an activity started
     * for a result had returned it: by this activity ({@code fragment} null) or by
     * {@code fragment.startActivityForResult}. onActivityResult runs with the request code as
     * Android would pass it; its super call gives a fragment's result to the fragment. Used by the
     * Crop stand-in, whose crop screen does its work without a screen.
     */
    public void deliverActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        if (fragment != null && (fragment.mFragmentManager != mFragments || fragment.mIndex < 0)) {
            Log.w(TAG, "Activity result for " + fragment + ", which is no longer in this activity: dropped");
            return;
        }
        onActivityResult(fragment == null ? requestCode : encode(fragment, requestCode), resultCode, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = requestCode >> 16;
        if (index != 0) {
            Fragment f = mFragments.fragmentForIndex(index - 1);
            if (f == null) {
                mFragments.warnNoFragment("Activity result", index - 1);
            } else {
                f.onActivityResult(requestCode & 0xffff, resultCode, data);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int index = (requestCode >> 16) & 0xffff;
        if (index != 0) {
            Fragment f = mFragments.fragmentForIndex(index - 1);
            if (f == null) {
                mFragments.warnNoFragment("Permission result", index - 1);
            } else {
                f.onRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private int encode(Fragment fragment, int requestCode) {
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        if (fragment.mFragmentManager != mFragments || fragment.mIndex < 0) {
            throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
        }
        return ((fragment.mIndex + 1) << 16) + (requestCode & 0xffff);
    }
}
