package app.catalog;

import com.google.protobuf.Internal;

/**
 * Holder of the Kind enum, in the way protoc's outer class holds a top-level enum; it has no
 * fields and is not instantiated.
 */
public final class OpenTarget {
  private OpenTarget() {
  }

  /**
   * How a clicked URL is opened.
   */
  public enum Kind
      implements Internal.EnumLite {
    /**
     * WEB_VIEW is the only constant, numbered 1; forNumber returns null for every other number,
     * including 0.
     */
    WEB_VIEW(1);

    /** The wire value, also returned by getNumber(). */
    public final int number;

    private Kind(int value) {
      this.number = value;
    }

    /** Returns null for numbers no constant has. */
    public static Kind forNumber(int value) {
      switch (value) {
        case 1: return WEB_VIEW;
        default: return null;
      }
    }

    @Override
    public final int getNumber() {
      return number;
    }
  }
}
