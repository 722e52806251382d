package app.catalog;

import com.google.protobuf.Internal;

/**
 * Where an offer wall was opened from (the proto enum "OfferWallSource").
 */
public enum SkipReason
    implements Internal.EnumLite {
  /** What forNumber(-1) returns, the value callers use for an absent source. */
  UNKNOWN_SOURCE(-1),
  DIRECT(0),
  BANNER(1),
  SKIPPED_INTERSTITIAL(2),
  NO_PLAY_STORE(3),
  USER_COMEBACK_INTERSTITIAL_EVENT(4),
  ACTIVITY_STARTED_INTERSTITIAL_EVENT(5);

  /** The wire value, also returned by getNumber(). */
  public final int number;

  /**
   * The number is the wire value; renumbering a constant changes what is sent and read.
   */
  private SkipReason(int value) {
    this.number = value;
  }

  /** Returns null for numbers no constant has. */
  public static SkipReason forNumber(int value) {
    // Any number other than -1 to 5 gives null, so callers must handle null.
    switch (value) {
      case -1: return UNKNOWN_SOURCE;
      case 0: return DIRECT;
      case 1: return BANNER;
      case 2: return SKIPPED_INTERSTITIAL;
      case 3: return NO_PLAY_STORE;
      case 4: return USER_COMEBACK_INTERSTITIAL_EVENT;
      case 5: return ACTIVITY_STARTED_INTERSTITIAL_EVENT;
      default: return null;
    }
  }

  @Override
  public final int getNumber() {
    return number;
  }
}
