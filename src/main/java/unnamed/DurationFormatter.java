package unnamed;

/** A shortcut's duration part: the approximate count with its unit, e.g. "~2h". */
public final class DurationFormatter {
    private DurationFormatter() {
    }

    public static String format(int count, String prefix, String unit) {
        return prefix + count + unit;
    }
}
