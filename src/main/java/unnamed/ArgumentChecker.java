package unnamed;

/**
 * Argument failures: each call throws IllegalArgumentException with the given message.
 */
public final class ArgumentChecker {
    private ArgumentChecker() {
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
