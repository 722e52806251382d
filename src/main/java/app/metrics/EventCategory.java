/*
 * Gives the event categories their wire numbers, 1 to 18, for protobuf-lite enum fields. Each
 * constant stores its number, getNumber returns it, and forNumber maps a number back to its
 * constant. StatsReport's parser uses a null from forNumber to tell unknown numbers apart.
 */
package app.metrics;

import com.google.protobuf.Internal;

/**
 * list of various events supported
 */
public enum EventCategory
    implements Internal.EnumLite {
  UNDEFINED(1),
  SDK_EVENT(2),
  PRECONDITION_DEBUG(3),
  
  PRECONDITION_WARN(4),
  
  PRECONDITION_FATAL(5),
  
  CRASH(6),
  
  USER_INPUT(7),
  
  APP_BOOTUP(8),
  
  APP_EXIT(9),
  
  APP_SPECIFIC(10),
  
  DEBUG(11),
  
  PROBLEM(12),
  
  OFFERWALL_EVENT(13),

  UI(14),
  
  REDIRECT_EVENT(15),
  
  INTERSTITIAL_EVENT(16),
  
  INSTALL_TRACKING(17),
  
  APPHANDLING(18);
  public final int number;
  
  private EventCategory(int value) {
    this.number = value;
  }
  
  public static EventCategory forNumber(
      int value) {
    switch (value) {
      case 1: return UNDEFINED;
      case 2: return SDK_EVENT;
      case 3: return PRECONDITION_DEBUG;
      case 4: return PRECONDITION_WARN;
      case 5: return PRECONDITION_FATAL;
      case 6: return CRASH;
      case 7: return USER_INPUT;
      case 8: return APP_BOOTUP;
      case 9: return APP_EXIT;
      case 10: return APP_SPECIFIC;
      case 11: return DEBUG;
      case 12: return PROBLEM;
      case 13: return OFFERWALL_EVENT;
      case 14: return UI;
      case 15: return REDIRECT_EVENT;
      case 16: return INTERSTITIAL_EVENT;
      case 17: return INSTALL_TRACKING;
      case 18: return APPHANDLING;
      // Unrecognized numbers such as 0 or 19 give null rather than an exception, so callers must
      // check the result.
      default: return null;
    }
  }
  
  @Override
  public final int getNumber() {
    return number;
  }
}
