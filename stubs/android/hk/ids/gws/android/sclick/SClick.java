// Stand-in for hk.ids.gws.android.sclick.SClick (not served here): a click debounce. check(tag) is false when
// the same tag passed a check less than 500 ms (SystemClock.uptimeMillis) ago; a clock set back counts as later.
package hk.ids.gws.android.sclick;

import android.os.SystemClock;

import java.util.HashMap;

public final class SClick {
    private static final HashMap<String, Long> sLastPass = new HashMap<>();

    public static synchronized boolean check(String tag) {
        long now = SystemClock.uptimeMillis();
        Long last = sLastPass.get(tag);
        if (last != null && now >= last && now - last < 500) {
            return false;
        }
        sLastPass.put(tag, now);
        return true;
    }
}
