/*
 * Immutable snapshot of a location fix: a timestamp, a source, permission flags, a latitude and
 * longitude pair, and an integer accuracy. Every field is final and set once by the constructor,
 * with no checks on ranges or nulls.
 */
package unnamed;

public final class LocationState {
  public final long timestamp;
  public final Source source;
  public final Permissions permissions;
  public final double latitude;
  public final double longitude;
  public final int accuracy;



  /**
   * Three independent flags: allowed, muted and pinned.
   */
  public static final class Permissions {
    public final boolean allowed;
    public final boolean muted;
    public final boolean pinned;

    public Permissions(boolean allowed, boolean muted, boolean pinned) {
      this.allowed = allowed;
      this.muted = muted;
      this.pinned = pinned;
    }
  }

  /**
   * Wraps a single count value.
   */
  public static final class Source {
    public final int count;

    public Source(int count) {
      this.count = count;
    }
  }

  public LocationState(
    long timestamp,
    Source source,
    Permissions permissions,
    double latitude,
    double longitude,
    int accuracy
  ) {
      this.timestamp = timestamp;
      this.source = source;
      this.permissions = permissions;
      this.latitude = latitude;
      this.longitude = longitude;
      this.accuracy = accuracy;
  }
}
