package app.gate;

import androidx.collection.ArraySet;

import java.util.Set;

/**
 * Gate that opens once the stored timestamp has passed.
 */
public final class ExpiryGate {
    
    public static final ExpiryGate INSTANCE = new ExpiryGate();
    
    /**
     * -1 means unset and counts as enabled. 0 and 1 force the result no matter what the clock
     * says.
     */
    public long expiresAt = -1;
    
    public final Set<Runnable> listeners = new ArraySet<Runnable>(0);
    
    public boolean isEnabled() {
        if (expiresAt == -1) {
            return true; // not set: enabled
        }
        if (expiresAt == 1) {
            return true; // always enabled
        }
        if (expiresAt == 0) {
            return false; // always disabled
        }
        // Any other value is an epoch-millisecond deadline, and the gate opens only strictly after
        // it.
        return System.currentTimeMillis() > expiresAt;
    }
    
}
