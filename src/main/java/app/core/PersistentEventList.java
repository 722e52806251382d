/*
 * Keeps a List of protobuf messages mirrored in the "SendAppEvents" preference, loaded lazily and
 * capped at 32 entries. Every List method first calls ensureLoaded, which reads and decodes the
 * stored string once. Mutating methods then change the in-memory items and call save, which
 * rewrites the whole list. Adding methods also call trimToLimit before saving, so the stored list
 * never grows past 32 through them.
 */
package app.core;

import android.util.Base64;

import app.log.DebugLog;
import app.support.AppPrefs;
import app.support.PrefEditor;
import app.support.PrefStore;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

// A list of items that is stored in a shared preference.
public class PersistentEventList<V extends MessageLite> implements List<V> {
  public final Parser<V> parser;
  /**
   * Null until the first ensureLoaded call, and every method goes through that call before
   * touching it.
   */
  public List<V> items;

  public PersistentEventList(String type, Parser<V> parser, int limit) {
    this.parser = parser;
  }

  // load from preferences
  public final void ensureLoaded() {
    // The first access triggers a synchronous read to load the entire list.
    // Caution: ensure that you add only items with a small serialized size to the list.
    if (items == null) {
      items = new ArrayList<V>();
      String s = SettingsStore.InstanceHolder.INSTANCE.getPrefs()
          .getString("SendAppEvents", "");
      // An empty stored value holds no entries. Entries that fail to decode come
      // back null and are skipped.
      for (String encodedMessage : s.isEmpty() ? new String[0] : s.split("\n")) {
        V entry = DebugLog.decode(parser, encodedMessage);
        if (entry != null) {
          items.add(entry);
        }
      }
      // Trimming on load also caps a stored value holding more than 32 entries, but the trimmed
      // list is only written back on the next save.
      trimToLimit("init");
    }
  }

  // save to preferences
  public final void save() {
    // Each message becomes Base64 with NO_WRAP, which emits no line breaks, so the newline
    // separator splits the value back into exactly these entries. Two messages A and B are stored
    // as A, a newline, then B, and an empty list is stored as an empty string.
    StringBuilder sb = new StringBuilder();
    for (V msg : items) {
      if (sb.length() > 0) {
        sb.append("\n");
      }
      sb.append(Base64.encodeToString(msg.toByteArray(), Base64.NO_WRAP));
    }
    String value = sb.toString();
    PrefStore store = SettingsStore.InstanceHolder.INSTANCE.getPrefs();
    PrefEditor editor = new PrefEditor(store);
    editor.putString("SendAppEvents", value);
    AppPrefs.commitEditor(editor);
  }

  @Override
  public boolean add(V object) {
    // Loading first makes the stored entries count toward the limit: with 32 stored, this add
    // makes 33 and trimToLimit drops the oldest one at index 0.
    ensureLoaded();
    boolean res = items.add(object);
    trimToLimit("add");
    save();
    return res;
  }

  // Drops the oldest entries once the list holds more than 32.
  public final void trimToLimit(String source) {
    // Removal is always from the front, so when the list is full, an item that add(int, V)
    // inserted at index 0 is itself the one dropped.
    if (items.size() > 32) {
      DebugLog.warn("Collection size was " + items.size() + ", > " + 32 + " @" + source);
      items.size();
      while (items.size() > 32) {
        items.remove(0);
      }
    }
  }

  @Override
  public void add(int index, V object) {
    ensureLoaded();
    items.add(index, object);
    trimToLimit("add_index");
    save();
  }

  @Override
  public boolean addAll(Collection<? extends V> collection) {
    ensureLoaded();
    boolean modified = items.addAll(collection);
    // Only a changed list is trimmed and written, so adding an empty collection saves nothing.
    if (modified) {
      trimToLimit("addAll");
      save();
    }
    return modified;
  }

  @Override
  public boolean addAll(int index, Collection<? extends V> collection) {
    ensureLoaded();
    boolean modified = items.addAll(index, collection);
    if (modified) {
      trimToLimit("addAll");
      save();
    }
    return modified;
  }

  @Override
  public void clear() {
    ensureLoaded();
    items.clear();
    save();
  }

  @Override
  public boolean contains(Object object) {
    // Read-only methods load the list but never save it.
    ensureLoaded();
    return items.contains(object);
  }

  @Override
  public boolean containsAll(Collection<?> collection) {
    ensureLoaded();
    return items.containsAll(collection);
  }

  @Override
  public V get(int index) {
    ensureLoaded();
    return items.get(index);
  }

  @Override
  public int indexOf(Object object) {
    ensureLoaded();
    return items.indexOf(object);
  }

  @Override
  public boolean isEmpty() {
    ensureLoaded();
    return items.isEmpty();
  }

  /**
   * The iterator, listIterator and subList views write to items directly, so changes made through
   * them reach the preference only when a later mutating method calls save.
   */
  @Override
  public Iterator<V> iterator() {
    ensureLoaded();
    return items.iterator();
  }

  @Override
  public int lastIndexOf(Object object) {
    ensureLoaded();
    return items.lastIndexOf(object);
  }

  @Override
  public ListIterator<V> listIterator() {
    ensureLoaded();
    return items.listIterator();
  }

  @Override
  public ListIterator<V> listIterator(int index) {
    ensureLoaded();
    return items.listIterator(index);
  }

  @Override
  public V remove(int index) {
    ensureLoaded();
    // Unlike remove(Object), this method and set save every time, because they either change the
    // list or throw.
    V result = items.remove(index);
    save();
    return result;
  }

  @Override
  public boolean remove(Object object) {
    ensureLoaded();
    boolean success = items.remove(object);
    if (success) {
      save();
    }
    return success;
  }

  @Override
  public boolean removeAll(Collection<?> collection) {
    ensureLoaded();
    boolean success = items.removeAll(collection);
    if (success) {
      save();
    }
    return success;
  }

  @Override
  public boolean retainAll(Collection<?> collection) {
    ensureLoaded();
    boolean success = items.retainAll(collection);
    if (success) {
      save();
    }
    return success;
  }

  @Override
  public V set(int index, V object) {
    ensureLoaded();
    V result = items.set(index, object);
    save();
    return result;
  }

  @Override
  public int size() {
    ensureLoaded();
    return items.size();
  }

  @Override
  public List<V> subList(int start, int end) {
    ensureLoaded();
    return items.subList(start, end);
  }

  @Override
  public Object[] toArray() {
    ensureLoaded();
    return items.toArray();
  }

  @Override
  public <T> T[] toArray(T[] array) {
    ensureLoaded();
    return items.toArray(array);
  }

}
