package app.core;

/**
 * The colour themes and layouts a banner's HTML page may be asked for; a banner's theme and layout
 * are positions in these.
 */
public class BannerOptions {
    /**
     * A banner keeps its theme as an index here, so only append new entries.
     */
    public static final String[] THEMES = {"light", "dark"};
    public static final String[] LAYOUTS = {"app", "list"};
}
