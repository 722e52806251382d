package app.events;

import com.google.protobuf.Internal;

/**
 * Ad network of a mediation waterfall entry. InterstitialWaterfallLoader switches on the ordinal (1
 * AppBrain ... 6 MoPub), so the order matters; NONE is ordinal 0.
 */
public enum AdapterType
    implements Internal.EnumLite {
  /**
   * Each ordinal equals its number. Add new constants only at the end, with the next number, or
   * switches on the ordinal pick the wrong network.
   */
  NONE(0),
  APPBRAIN(1),
  ADMOB(2),
  FACEBOOK(3),
  CHARTBOOST(4),
  INMOBI(5),
  MOPUB(6);

  /** The wire value, also returned by getNumber(). */
  public final int number;

  private AdapterType(int value) {
    this.number = value;
  }

  /** Returns null for numbers no constant has. */
  public static AdapterType forNumber(int value) {
    switch (value) {
      case 0: return NONE;
      case 1: return APPBRAIN;
      case 2: return ADMOB;
      case 3: return FACEBOOK;
      case 4: return CHARTBOOST;
      case 5: return INMOBI;
      case 6: return MOPUB;
      // WaterfallEntry.adapterType() turns this null into NONE.
      default: return null;
    }
  }

  @Override
  public final int getNumber() {
    return number;
  }
}
