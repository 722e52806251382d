/*
 * Builds a Config from mutable pixel settings: callers get a Builder from newBuilder, set its
 * public fields, then call build. Width and height become the two-element dimens array, and
 * radiusPx becomes style.
 */
package app.core;

public class ConfigBuilders {
  public static Config.Builder newBuilder() {
    return new Config.Builder();
  }

  public static class Config {
    public final int[] dimens;
    public final int style;

    /**
     * The builder's values are read once here, so changing the builder after build does not change
     * this Config.
     */
    private Config(Builder builder) {
      dimens = new int[] { builder.widthPx, builder.heightPx };
      style = builder.radiusPx;
    }

    public static class Builder {
      public int widthPx;
      public int heightPx;
      public int marginPx;
      public int radiusPx;

      private Builder() {
        // no code
      }

      public Config build() {
        return new Config(this);
      }
    }
  }
}
