// Stand-in for androidx.fragment.app.FragmentActivity (not served here): an Activity with a FragmentManager.
// A fragment's startActivityForResult / requestPermissions go out with ((fragment index + 1) << 16) + requestCode;
// onActivityResult / onRequestPermissionsResult here (reached by the subclass's super call) hand such answers to
// that fragment with the original request code, and the rest to Activity.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;

public class FragmentActivity extends Activity {
    private final FragmentManager mFragments = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode == -1 ? -1 : encode(fragment, requestCode));
    }

    /**
     * Stand-in helper (not in androidx): hands this activity a result as if an activity started for a result by
     * it (fragment null) or by the fragment had returned it. Used by the Crop stand-in.
     */
    public void deliverActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        onActivityResult(fragment == null ? requestCode : encode(fragment, requestCode), resultCode, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment f = mFragments.fragmentForIndex((requestCode >> 16) - 1);
        if (f != null) {
            f.onActivityResult(requestCode & 0xffff, resultCode, data);
        } else if (requestCode >> 16 == 0) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment f = mFragments.fragmentForIndex((requestCode >> 16) - 1);
        if (f != null) {
            f.onRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
        } else if (requestCode >> 16 == 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    int encode(Fragment fragment, int requestCode) {
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        return ((fragment.mIndex + 1) << 16) + requestCode;
    }
}
