package app.events;

import com.google.protobuf.Internal;

/**
 * Why a mediated interstitial failed to show.
 */
public enum ResultCode
    implements Internal.EnumLite {
  /**
   * The only constant. Every other number, 0 included, gives null from forNumber.
   */
  TIMEOUT(1);

  /** The wire value, also returned by getNumber(). */
  public final int number;

  private ResultCode(int value) {
    this.number = value;
  }

  /** Returns null for numbers no constant has. */
  public static ResultCode forNumber(int value) {
    switch (value) {
      case 1: return TIMEOUT;
      default: return null;
    }
  }

  @Override
  public final int getNumber() {
    return number;
  }
}
