/*
 * Produces placeholder data that is READY from construction and, on show, tells its listener
 * onClosed(true) without displaying anything, so locations configured as none still follow the
 * normal show flow.
 */
package app.interstitial;

import android.app.Activity;

public final class NoOpCreator implements InterstitialManager.Creator {
    
    @Override
    public InterstitialManager.InterstitialData create(Activity activity, InterstitialManager.Location location) {
        return new InterstitialManager.InterstitialData(location) {
            
            {
                onLoaded();
            }
            
            @Override
            public void load() {
                onLoaded();
            }
            
            @Override
            public void show() {
                notifyClosed();
            }
            
        };
    }
    
}
