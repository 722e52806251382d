/*
 * Keeps DNS lookups for the comma-separated hosts in the "pdn" setting fresh, throttled by a
 * shared DnsCache record. run() resolves them again only when the setting changed or more than
 * eight minutes have passed, and it does so on a background executor, ignoring failures.
 */
package app.core;

import android.os.SystemClock;

import java.net.InetAddress;

import app.support.BackgroundTask;

// Resolves the configured hosts in the background
public class DnsPrefetcher implements Runnable {

  public final DnsCache state;

  public DnsPrefetcher(DnsCache state) {
    this.state = state;
  }

  @Override
  public void run() {
    String servers = (SettingsStore.instance
        .getString("pdn", null));

    if (servers != null) {
      // If changed or over 8 minutes passed since last resolve
      if (!servers.equals(state.host)
          || SystemClock.elapsedRealtime() > state.resolvedAt + 8 * 60 * 1000) {
        state.host = servers;
        state.resolvedAt = SystemClock.elapsedRealtime();
        BackgroundTask.executor.execute(new Runnable() {
          @Override
          public void run() {
            for (String u : servers.split(",")) {
              try {
                // The result is discarded; the call is made only for its lookup.
                InetAddress.getByName(u);
              } catch (Throwable e2) {
              }
            }
          }
        });
      }
    }
  }
}
