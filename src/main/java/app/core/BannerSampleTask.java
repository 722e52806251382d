/*
 * Makes the sampling decision for BannerController off the main thread: it reads free storage in
 * the background and, on completion, passes a random yes or no to the callback.
 */
package app.core;

import app.support.BackgroundTask;
import app.support.Callback;
import app.support.DeviceCompat;

public class BannerSampleTask extends BackgroundTask {
    public final BannerController banner;
    public final Callback callback;

    public BannerSampleTask(BannerController banner, Callback callback) {
        this.banner = banner;
        this.callback = callback;
    }

    @Override
    public Object doInBackground(Object[] args) {
        return DeviceCompat.getInstance().getFreeStorageMb();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object mbAvailable) {
        // Storage below 5000 is refused. Otherwise the bsample or bmedsample setting, clamped to
        // 0..1 with a default of 1.0, is the chance of true; for example, 1.5 clamps to 1.0 and
        // always passes.
        if ((Integer) mbAvailable >= 5000) {
            double value = Math.random();
            String key = banner.config.mediated ? "bmedsample" : "bsample";
            callback.onResult(value < Math.max(0.0,
                    Math.min(1.0, SettingsStore.instance.getDouble(key, 1.0))));
        } else {
            callback.onResult(false);
        }
    }
}
