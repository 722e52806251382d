package app.ads;

import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds shared ad request settings.
 */
public class KeywordHolder {

  /**
   * Holds the current keywords.
   */
  public AtomicReference<Set<String>> keywords;

  /**
   * Shared instance; keywords stays null until something sets it.
   */
  public static final KeywordHolder INSTANCE = new KeywordHolder();

  public KeywordHolder() {
    this.keywords = new AtomicReference<>();
  }
}
