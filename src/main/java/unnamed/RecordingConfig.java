package unnamed;

/** Request settings of the call recordings service. */
public final class RecordingConfig {
    public long timeoutMs;
    public long retryMs;
}
