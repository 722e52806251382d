package app.metrics;

import b.g.e.o_2;

public enum MetricKind
    implements o_2.a {
  /**
   * The number field holds the wire value returned by b().
   */
  TIME(1),
  PREF_SIZE(2),
  TRACKING_MAP_SIZE(3),
  BUILD_TIME(4),
  MAX_WAIT_TIME(5);
  public final int number;
  
  private MetricKind(int value) {
    this.number = value;
  }
  
  @Override
  public final int b() {
    return number;
  }
}
