// Stand-in for androidx.browser.customtabs.CustomTabsIntent (not served here): a custom tab is the browser
// showing the page. The intent is an ACTION_VIEW intent with the Custom Tabs extras a browser reads;
// launchUrl starts it for the url with the start animations.
package androidx.browser.customtabs;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public final class CustomTabsIntent {
    private static final String EXTRA = "android.support.customtabs.extra.";

    public final Intent intent;
    private final Bundle mStartAnimations;

    CustomTabsIntent(Intent intent, Bundle startAnimations) {
        this.intent = intent;
        mStartAnimations = startAnimations;
    }

    public void launchUrl(Context context, Uri url) {
        intent.setData(url);
        context.startActivity(intent, mStartAnimations);
    }

    public static final class Builder {
        private final Intent mIntent = new Intent(Intent.ACTION_VIEW);
        private final ArrayList<Bundle> mMenuItems = new ArrayList<>();
        private Bundle mStartAnimations;

        public Builder() {
            Bundle session = new Bundle();
            session.putBinder(EXTRA + "SESSION", null);
            mIntent.putExtras(session);
        }

        public Builder setToolbarColor(int color) {
            mIntent.putExtra(EXTRA + "TOOLBAR_COLOR", color);
            return this;
        }

        public Builder addDefaultShareMenuItem() {
            mIntent.putExtra(EXTRA + "SHARE_MENU_ITEM", true);
            return this;
        }

        public Builder addMenuItem(String label, PendingIntent pendingIntent) {
            Bundle item = new Bundle();
            item.putString("android.support.customtabs.customaction.MENU_ITEM_TITLE", label);
            item.putParcelable("android.support.customtabs.customaction.PENDING_INTENT", pendingIntent);
            mMenuItems.add(item);
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            mIntent.putExtra(EXTRA + "TITLE_VISIBILITY", showTitle ? 1 : 0);
            return this;
        }

        public Builder setStartAnimations(Context context, int enterResId, int exitResId) {
            mStartAnimations = ActivityOptions.makeCustomAnimation(context, enterResId, exitResId).toBundle();
            return this;
        }

        public Builder setExitAnimations(Context context, int enterResId, int exitResId) {
            mIntent.putExtra(EXTRA + "EXIT_ANIMATION_BUNDLE",
                    ActivityOptions.makeCustomAnimation(context, enterResId, exitResId).toBundle());
            return this;
        }

        public CustomTabsIntent build() {
            // Unlike androidx, which adds the menu-item list only after addMenuItem has been
            // called, this stub always adds MENU_ITEMS, as an empty list when no item was added.
            return new CustomTabsIntent(mIntent.putParcelableArrayListExtra(EXTRA + "MENU_ITEMS", mMenuItems),
                    mStartAnimations);
        }
    }
}
