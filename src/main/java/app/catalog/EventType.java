package app.catalog;

import com.google.protobuf.Internal;

/**
 * Type of an AppEvent (install tracking).
 */
public enum EventType
    implements Internal.EnumLite {
  CLICK(1),
  INSTALL(2),
  UNINSTALL(3),
  FINAL_CHECK(4),
  CANCELED_CLICK(5);

  /** The wire value, also returned by getNumber(). */
  public final int number;

  private EventType(int value) {
    this.number = value;
  }

  /** Returns null for numbers no constant has. */
  public static EventType forNumber(int value) {
    // Numbers start at 1. A 0 or anything above 5 returns null, so callers must handle null.
    switch (value) {
      case 1: return CLICK;
      case 2: return INSTALL;
      case 3: return UNINSTALL;
      case 4: return FINAL_CHECK;
      case 5: return CANCELED_CLICK;
      default: return null;
    }
  }

  @Override
  public final int getNumber() {
    return number;
  }
}
