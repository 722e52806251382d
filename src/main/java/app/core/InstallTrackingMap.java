/*
 * Map of string keys to protobuf records, persisted in the settings store. Every operation first
 * loads the stored text once into an in-memory HashMap, and every change writes the whole map
 * back. Each entry is one line: the key, a space, and the Base64 of the record's bytes. Lines that
 * lack a space, have an empty key or fail to decode are skipped when loading. The collections
 * returned by entrySet, keySet and values are views of the in-memory map, so changes made through
 * them are saved only with the next put, putAll, remove or clear.
 */
package app.core;

import android.util.Base64;

import app.log.DebugLog;
import app.support.AppPrefs;
import app.support.PrefEditor;
import app.support.PrefStore;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class InstallTrackingMap<V extends MessageLite> implements Map<String, V> {

  /**
   * Null until the first load; every method calls load first, so it is filled before use.
   */
  public Map<String, V> entries;
  public final Parser<V> codec;

  public InstallTrackingMap(String preferenceKey, Parser<V> codec) {
    this.codec = codec;
  }

  // Lazily reads the stored entries, one "key base64-value" pair per line.
  public final void load() {
    if (entries == null) {
      entries = new HashMap<>();
      String prefKey = "InstallTrackingMap";
      String lines = SettingsStore.Holder.INSTANCE.getPrefs().getString(prefKey, "");
      // An empty stored string splits into one empty line, which has no space and is skipped,
      // giving an empty map.
      String[] split = lines.split("\n");
      for (String s : split) {
        // The split happens at the first space only, so a key containing a space would be cut
        // there on reload.
        String[] split2 = s.split(" ", 2);
        if (split2.length == 2) {
          V entry = DebugLog.decode(codec, split2[1]);
          if (split2[0].length() > 0 && entry != null) {
            entries.put(split2[0], entry);
          }
        }
      }
    }
  }

  public final void save() {
    StringBuilder sb = new StringBuilder();
    for (Entry<String, V> entry : entries.entrySet()) {
      // Newlines go only between entries, so an empty map saves as an empty string.
      if (sb.length() > 0) {
        sb.append("\n");
      }
      sb.append(entry.getKey());
      sb.append(" ");
      // With NO_WRAP the encoded value never contains the newline used as the
      // entry separator.
      sb.append(Base64.encodeToString(entry.getValue().toByteArray(), Base64.NO_WRAP));
    }
    PrefStore prefs = SettingsStore.Holder.INSTANCE.getPrefs();
    PrefEditor editor = new PrefEditor(prefs);
    editor.putString("InstallTrackingMap", sb.toString());
    // The whole map is rewritten on each change, so the cost of a write grows with the number of
    // entries.
    AppPrefs.commitEditor(editor);
  }

  @Override
  public void clear() {
    load();
    entries.clear();
    save();
  }

  @Override
  public boolean containsKey(Object key) {
    load();
    return entries.containsKey(key);
  }

  @Override
  public boolean containsValue(Object value) {
    load();
    return entries.containsValue(value);
  }

  @Override
  public Set<Entry<String, V>> entrySet() {
    load();
    return entries.entrySet();
  }

  @Override
  public V get(Object key) {
    load();
    return entries.get(key);
  }

  @Override
  public boolean isEmpty() {
    load();
    return entries.isEmpty();
  }

  @Override
  public Set<String> keySet() {
    load();
    return entries.keySet();
  }

  @Override
  public V put(String key, V value) {
    load();
    V v = entries.put(key, value);
    save();
    return v;
  }

  @Override
  public void putAll(Map<? extends String, ? extends V> map) {
    load();
    entries.putAll(map);
    save();
  }

  @Override
  public V remove(Object key) {
    load();
    V v = entries.remove(key);
    save();
    return v;
  }

  @Override
  public int size() {
    load();
    return entries.size();
  }

  @Override
  public Collection<V> values() {
    load();
    return entries.values();
  }
}
