/*
 * Fetches the device's advertising ID and limit-ad-tracking flag on a background executor that the
 * constructor starts, then publishes the result through a volatile field and a one-shot latch.
 * getInstance creates the instance lazily, so its first call starts the lookup. The background
 * task first asks SdkHelper, with retries. If that yields nothing, it binds the advertising-ID
 * service directly and reads both values over raw Binder transactions. Callers block in
 * awaitAdvertiserInfo until the latch opens or their timeout passes, and they get null when no
 * value was obtained.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import common.util.SdkHelper;
import app.metrics.EventCategory;
import app.metrics.MetricKind;
import app.support.BackgroundTask;
import app.support.PackageUtil;

/**
 * Provides access to the Google Play Services advertiser ID.
 */
public class AdvertiserIdProvider {

  /**
   * Immutable pair of the ID and the flag; toString joins them with one space, e.g. "abc true".
   */
  public static class AdvertiserInfo {

    public final String id;
    public final boolean limitAdTracking;

    public AdvertiserInfo(String id, boolean limitAdTracking) {
      this.id = id;
      this.limitAdTracking = limitAdTracking;
    }

    @Override
    public String toString() {
      return id + " " + limitAdTracking;
    }
  }

  // Singleton

  public static AdvertiserIdProvider instance;

  /**
   * Synchronized so that two concurrent first callers cannot each construct an instance and start
   * two lookups.
   */
  public static synchronized AdvertiserIdProvider getInstance() {
    if (instance == null) {
      instance = new AdvertiserIdProvider();
    }
    return instance;
  }

  // Instance

  public volatile AdvertiserInfo advertiserInfo;
  /**
   * Counted down once, after advertiserInfo is written, so a waiter that sees it open also sees
   * the final value, which is null on failure.
   */
  public final CountDownLatch ready;

  public AdvertiserIdProvider() {
    ready = new CountDownLatch(1);
    BackgroundTask.EXECUTOR.execute(new Runnable() {
      @Override
      public void run() {
        long time = SystemClock.elapsedRealtime();
        AdvertiserInfo info = null;
        // Retry a few times on IO errors, unless a debugger is attached.
        try {
          // With a debugger attached, the SdkHelper path is skipped and only the direct method
          // runs.
          if (!Debug.isDebuggerConnected()) {
            // Up to three attempts with a 500 ms sleep after each IOException, so at most about
            // 1.5 s of waiting. Any other exception escapes to the outer catch and ends the loop.
            for (int i = 0; i < 3; ++i) {
              try {
                info = SdkHelper.getAdvertiserInfo(
                    SdkHelper.getContext());
                break;
              } catch (IOException e) {
                Thread.sleep(500);
              }
            }
          }
        } catch (Throwable e) {
          // If anything else happens, just use the direct method
        }
        // Try and use the direct method
        if (info == null) {
          try {
            // Also reached when SdkHelper returned null without throwing.
            info = fetchAdvertiserInfo();
          } catch (Exception e) {
            // Catch everything, including SecurityException.
          }
        }
        advertiserInfo = info;
        // Must follow the write above; otherwise a waiter could wake and read the old null.
        ready.countDown();

        DebugLog.LogEvent event = DebugLog.newLogEvent(EventCategory.DEBUG,
            "AdvertiserId");
        event.putCounter(MetricKind.TIME,
            (int) (SystemClock.elapsedRealtime() - time));
        event.send();
      }

    });
  }

  /**
   * Binds the service, waits for its binder, runs two transactions, and unbinds in finally. It
   * throws NameNotFoundException when the Play store package is absent and IOException when
   * binding is refused. onServiceConnected is delivered on the main thread, so calling this from
   * the main thread would block forever at take().
   */
  public final AdvertiserInfo fetchAdvertiserInfo()
      throws PackageManager.NameNotFoundException, RemoteException, IOException,
      InterruptedException {
    Context context = SdkHelper.getContext();

    // Make sure the Play store app exists
    PackageUtil.getPackageManager()
        .getPackageInfo("com.android.vending", 0);

    // Single-slot handoff from the connection callback to this thread; take() below blocks until
    // the binder arrives.
    LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<IBinder>(1);
    ServiceConnection connection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        try {
          queue.put(service);
        } catch (InterruptedException e) {
        }
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
      }
    };
    Intent intent = new Intent(
        "com.google.android.gms.ads.identifier.service.START");
    intent.setPackage("com.google.android.gms");
    // A failed bind throws before the try block, so unbindService is not called for it.
    if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
      throw new IOException("Error connecting to Google Play Services");
    }
    try {
      IBinder service = queue.take();
      String adId;
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(
              "com.google.android.gms.ads.identifier.internal" +
                  ".IAdvertisingIdService");
          // Transaction 1 sends only the interface token. readException rethrows any remote error
          // before the ID string is read.
          service.transact(1, data, reply, 0);
          reply.readException();
          adId = reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }

      boolean limitAdTracking;
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(
              "com.google.android.gms.ads.identifier.internal" +
                  ".IAdvertisingIdService");
          data.writeInt(1);
          // Transaction 2 sends the token and an int 1; any nonzero reply int means tracking is
          // limited.
          service.transact(2, data, reply, 0);
          reply.readException();
          limitAdTracking = 0 != reply.readInt();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
      return new AdvertiserInfo(adId, limitAdTracking);
    } finally {
      // Runs on success and on every failure after a successful bind.
      context.unbindService(connection);
    }
  }

  /**
   * Blocks until we have the advertiser ID or the timeout has passed.
   * Returns null if it times out or error.
   */
  public AdvertiserInfo awaitAdvertiserInfo(int time, TimeUnit unit) {
    try {
      // A false return means the timeout passed; it is logged, and the method still returns
      // whatever the field holds.
      if (!ready.await(time, unit)) {
        DebugLog.LogEvent event = DebugLog.newLogEvent(EventCategory.PROBLEM,
            "Getting advertiser ID timed out after " + time + " " + unit);
        event.send();
      }
    } catch (InterruptedException e) {
      // Restores the interrupt flag that await cleared, so callers can still see it.
      Thread.currentThread().interrupt();
    }
    return advertiserInfo;
  }
}
