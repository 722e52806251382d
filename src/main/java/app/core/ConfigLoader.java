package app.core;

import app.gate.ExpiryGate;
import app.support.AppPrefs;

/*
 * Loads the stored ads time into the ExpiryGate, passes on whether the gate is enabled and runs
 * the gate's listeners.
 */
public final class ConfigLoader implements Runnable {
  public static final ConfigLoader INSTANCE = new ConfigLoader();

  public ConfigLoader() {
    super();
  }

  @Override
  public final void run() {
    ExpiryGate gate = ExpiryGate.INSTANCE;

    // shared pref: "ads_time", Default 1
    long timestamp = SettingsStore.instance.getLong("ads_time", 1L);
    // Default 1 is used when nothing has been stored; isEnabled below reads this value.
    gate.expiresAt = timestamp;

    boolean enabled = gate.isEnabled();

    InterstitialManager manager = InterstitialManager.InstanceHolder.INSTANCE;
    manager.enabled = enabled;
    // Both the manager and the overlay helper must be set before the listeners run, so listeners
    // see the current state.
    OverlayHelper.enabled = enabled;

    for (Runnable next : gate.listeners) {
      next.run();
    }
    // The flag goes to the SDK server in a ping now; its answer brings the server's settings.
    PingScheduler.getInstance().executor.execute(new ConfigFlagTask(PingScheduler.getInstance(), enabled, 0));

  }

}
