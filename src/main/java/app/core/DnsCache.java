package app.core;

// Holds state for prefetching host lookups
public class DnsCache {
  /**
   * This field is never assigned here, so callers must create and set it themselves.
   */
  public static DnsCache instance;

  /**
   * The value 0 makes the first prefetch depend only on the host comparison and elapsed time.
   */
  public long resolvedAt = 0;
  public String host;
}
