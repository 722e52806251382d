package app.metrics;

import com.google.protobuf.Internal;

public enum MetricKind
    implements Internal.EnumLite {
  /**
   * The number field holds the wire value returned by getNumber().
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
  public final int getNumber() {
    return number;
  }
}
