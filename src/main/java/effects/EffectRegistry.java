package effects;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners of the effect being edited; a view keeps its listener here while it is attached.
 */
public final class EffectRegistry {
    /**
     * A static ArrayList without locking, so change it from one thread only.
     */
    public static final List<Listener> listeners = new ArrayList<>();

    public interface Listener {
        /**
         * Told which tab of the effect's choices is selected, and its label.
         */
        void verifyView(int selectedTab, String label);
    }
}
