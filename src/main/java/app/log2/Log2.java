package app.log2;

import java.util.ArrayList;
import java.util.List;

/**
 * The log2 class is used to enable other classes to listen to log output of other classes without
 * depending on those classes.
 */
public final class Log2 {
  /**
   * Shared empty array, so the volatile field is never null and iteration needs no null check.
   */
  public static final Listener[] EMPTY_LISTENERS = new Listener[0];
  private static final List<Listener> registered = new ArrayList<>();

  /**
   * The current listeners.
   */
  public static volatile Listener[] listeners = EMPTY_LISTENERS;

  /**
   * Forwards each log call to all current listeners.
   */
  public static final Listener forwarder = new Listener() {
    @Override
    public void onInfo(String message, Object... args) {
      // Each call reads the volatile field once, so a replacement during logging affects only
      // later calls.
      for (Listener listener : listeners) {
        listener.onInfo(message, args);
      }
    }

    @Override
    public void onWarn(String message, Object... args) {
      for (Listener listener : listeners) {
        listener.onWarn(message, args);
      }
    }
  };

  public static void logInfo(String message, Object... args) {
    forwarder.onInfo(message, args);
  }

  public static void logWarn(String message, Object... args) {
    forwarder.onWarn(message, args);
  }

  /**
   * A Listener for the log statements.
   */
  public abstract static class Listener {
    /**
     * An optional tag to use.
     */
    public ThreadLocal<String> tag = new ThreadLocal<>();

    public abstract void onInfo(String message, Object... args);

    public abstract void onWarn(String message, Object... args);
  }
}
