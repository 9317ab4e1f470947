// Stand-in for hk.ids.gws.android.sclick.SClick (served on jitpack only).
// A click debounce: check(tag) is true unless the same tag passed a check less than the interval
// (default 500 ms of SystemClock.uptimeMillis, so Robolectric's clock governs it) ago.
package hk.ids.gws.android.sclick;

import android.os.SystemClock;

import java.util.HashMap;

public final class SClick {
    public static final long DEFAULT_INTERVAL = 500;

    private static final HashMap<String, Long> sLastPass = new HashMap<>();

    private SClick() {
    }

    public static boolean check(String tag) {
        return check(tag, DEFAULT_INTERVAL);
    }

    public static synchronized boolean check(String tag, long intervalMillis) {
        long now = SystemClock.uptimeMillis();
        Long last = sLastPass.get(tag);
        if (last != null && now >= last && now - last < intervalMillis) {
            return false;
        }
        sLastPass.put(tag, now);
        return true;
    }
}
