package app.internal.task;

import java.io.Serializable;

/**
 * The id of an ad placement, as the server hands it out. Interstitial placements are written with
 * a leading "i" (for example "i12"), other placements as the plain number ("12").
 */
public final class AdId implements Serializable {
    /** The placement of the interstitial shown when the user leaves the app. */
    public static final AdId EXIT = new AdId(1, true);

    /**
     * The pair of id and interstitial makes up the identity used by equals and hashCode.
     */
    public final int id;
    public final boolean interstitial;

    public AdId(int id, boolean interstitial) {
        this.id = id;
        this.interstitial = interstitial;
    }

    /** Returns null when the text is not an ad id. */
    public static AdId parse(String value) {
        if (value == null) {
            return null;
        }
        // " i12 " gives interstitial 12, and "12" gives banner 12. "i", "" and "I12" fail to parse
        // and give null.
        String text = value.trim();
        boolean interstitial = text.startsWith("i");
        if (interstitial) {
            text = text.substring(1);
        }
        try {
            return new AdId(Integer.parseInt(text), interstitial);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public int getId() {
        return id;
    }

    public boolean isInterstitialAllowed() {
        return interstitial;
    }

    public boolean isBannerAllowed() {
        return !interstitial;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdId)) {
            return false;
        }
        AdId other = (AdId) o;
        return id == other.id && interstitial == other.interstitial;
    }

    @Override
    public int hashCode() {
        // Even for banners and odd for interstitials, so the hash agrees with equals.
        return id * 2 + (interstitial ? 1 : 0);
    }

    @Override
    public String toString() {
        // The inverse of parse: new AdId(12, true) prints "i12".
        return (interstitial ? "i" : "") + id;
    }
}
