// Stand-in for androidx.appcompat.app.AppCompatActivity (not served here): the screens draw their own toolbar
// on a NoActionBar theme, so it is just a FragmentActivity.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

/**
 * Empty: no getSupportActionBar, unlike AndroidX.
 */
public class AppCompatActivity extends FragmentActivity {
}
