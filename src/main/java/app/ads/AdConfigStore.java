package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import app.support.DensityUtils;
import app.support.PackageUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the current ad configuration.
 */
public final class AdConfigStore {

  /**
   * Settings that apply to all SCMViews, per key.
   */
  public static class Settings {

    public final long timeoutMillis;
    public final int minWidth;
    public final int minHeight;
    public final int marginTop;
    public final int marginBottom;

    /**
     * @param timeoutMillis How long to keep showing an ad.
     * @param minWidth      Minimum width, in pixels.
     * @param minHeight     Minimum height, in pixels.
     * @param marginTop     Top margin, in pixels.
     * @param marginBottom  Bottom margin, in pixels.
     */
    public Settings(long timeoutMillis, int minWidth, int minHeight, int marginTop, int marginBottom) {
      this.timeoutMillis = timeoutMillis;
      this.minWidth = minWidth;
      this.minHeight = minHeight;
      this.marginTop = marginTop;
      this.marginBottom = marginBottom;
    }
  }

  /**
   * The singleton instance.
   */
  public static final AdConfigStore INSTANCE = new AdConfigStore();

  public final Map<String, AdProvider> providers = new HashMap<>();
  public final Map<String, Settings> settings = new HashMap<>();
  public long lastLoadTime;

  /**
   * Reads a string value from the default preferences, or else from the application manifest
   * meta-data, falling back to the category key there.
   */
  public String readConfig(Context context, String key, String category) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    // Preferences take priority over manifest meta-data.
    String value = sp.getString(key, null);
    if (value == null) {
      PackageManager pm = PackageUtil.getPackageManager();
      try {
        ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(),
            PackageManager.GET_META_DATA);
        Bundle b = info.metaData;
        value = b.getString(key);
        // Fallback only for a key that is a longer extension of the category, e.g. key "ads_home"
        // with category "ads".
        if (value == null && !key.equals(category) && key.startsWith(category)) {
          value = b.getString(category);
        }
      } catch (Exception e) {
      }
    }
    return value;
  }

  /**
   * A present value is in dp and is converted to pixels; an absent value gives 0, meaning not
   * specified.
   */
  public final int readDimension(JSONObject settings, String id) throws JSONException {
    if (settings.has(id)) {
      return DensityUtils.dpToPx(settings.getInt(id));
    } else {
      return 0;
    }
  }
}
