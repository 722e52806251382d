/*
 * Per-request state: every started entry loader, the one reported loaded, and a shown flag.
 */
package app.interstitial2;

import java.util.ArrayList;
import java.util.List;

public class InterstitialQueue {
    public final List<InterstitialLoader> ads = new ArrayList<>();
    public InterstitialLoader current;
    public boolean shown;
}
