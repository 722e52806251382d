package app.interstitial2;

import app.events.MediationConfig;
import app.events.WaterfallEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The entries of a mediation config still to be tried. Each call to {@link #next()} picks one of
 * them at random, in proportion to its weight, and takes it out.
 */
public class Waterfall {
    public final List<WaterfallEntry> entries = new ArrayList<>();
    public final List<Float> weights = new ArrayList<>();
    public final Random random = new Random();

    public synchronized void setConfig(MediationConfig config) {
        entries.clear();
        weights.clear();
        for (int i = 0; i < config.entryCount(); i++) {
            entries.add(config.entries.get(i));
            // An entry without a weight of its own counts as weight 1.
            weights.add(i < config.weights.size() ? config.weights.getFloat(i) : 1f);
        }
    }

    /** Returns null when every entry has been tried. */
    public synchronized WaterfallEntry next() {
        if (entries.isEmpty()) {
            return null;
        }
        // Negative weights count as zero. For example, weights [2, 1, 1] give a total of 4. A pick
        // of 2.5 leaves 0.5 after entry 0 and goes below zero at entry 1.
        float total = 0;
        for (float weight : weights) {
            total += Math.max(weight, 0f);
        }
        int index = 0;
        // When every weight is zero or negative, entry 0 is taken, so entries come out in config
        // order.
        if (total > 0) {
            float pick = random.nextFloat() * total;
            // The last entry is never tested, so float rounding that leaves pick at or above zero
            // still lands on it.
            for (index = 0; index < entries.size() - 1; index++) {
                pick -= Math.max(weights.get(index), 0f);
                if (pick < 0) {
                    break;
                }
            }
        }
        // Both lists lose the same index, which keeps them aligned.
        weights.remove(index);
        return entries.remove(index);
    }
}
