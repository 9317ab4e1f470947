// Stand-in for androidx.appcompat.app.AppCompatActivity (androidx is not served on Maven Central).
// The screens here draw their own toolbar and use a NoActionBar theme, so nothing of AppCompat's
// action bar or theme delegation is needed: it is a FragmentActivity (support fragment manager,
// results routed to fragments).
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    public AppCompatActivity() {
        super();
    }
}
