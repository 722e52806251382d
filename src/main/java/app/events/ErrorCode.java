package app.events;

import com.google.protobuf.Internal;

/**
 * Why a mediated ad failed to load, as logged with mediation events.
 */
public enum ErrorCode
    implements Internal.EnumLite {
  /**
   * Numbers start at 1, so forNumber(0) returns null.
   */
  ADAPTER_NOT_FOUND(1),
  NO_FILL(2),
  ERROR(3),
  TIMEOUT(4);

  /** The wire value, also returned by getNumber(). */
  public final int number;

  private ErrorCode(int value) {
    this.number = value;
  }

  /** Returns null for numbers no constant has. */
  public static ErrorCode forNumber(int value) {
    switch (value) {
      case 1: return ADAPTER_NOT_FOUND;
      case 2: return NO_FILL;
      case 3: return ERROR;
      case 4: return TIMEOUT;
      // Callers must handle null for numbers added on the wire later.
      default: return null;
    }
  }

  @Override
  public final int getNumber() {
    return number;
  }
}
