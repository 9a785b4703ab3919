package unnamed;

/** When the last throttled click went through (SystemClock.elapsedRealtime). */
public final class ClickThrottle {
    public static long lastClickTime;

    private ClickThrottle() {
    }
}
