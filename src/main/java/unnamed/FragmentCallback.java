package unnamed;

/** Which screen (target) a picker's result goes back to, and for what (kind). */
public final class FragmentCallback {
    public final Object target;
    public final int kind;

    public FragmentCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
