package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import app.collection.LookupMap;

import java.lang.reflect.Method;

public class ParcelCodec extends Codec {

  /** The source of data for this codec. */
  public final Parcel parcel;
  /** Track the offset in the parcel at which each section was started. */
  public final SparseIntArray positions = new SparseIntArray();
  /** The end location of this sub-bundle. */
  public final int endPos;
  /** The read location of this sub-bundle. */
  public int readPos;
  /** The start location of this sub-bundle. */
  public final int startPos;
  /** The indentation at the current position. */
  public final String indent;
  /** Cache the next key for when seeker reads it. */
  public int nextKey = -1;
  /** Keep track of the last key seen by beginSection(). */
  public int openKey = -1;

  /**
   * Construct a new Codec instance.
   *
   * @param parcel The parcel to parse from or write to.
   */
  public ParcelCodec(Parcel parcel) {
    // The default range spans the rest of the parcel, from the current position to its data size,
    // with no indent.
    this(
        parcel,
        parcel.dataPosition(),
        parcel.dataSize(),
        "",
        new LookupMap<String, Method>(),
        new LookupMap<String, Method>(),
        new LookupMap<String, Class>());
  }

  /**
   * Construct a new Codec instance.
   *
   * @param parcel The parcel to parse from or write to.
   * @param startPos The first byte of the portion of the parcel we're working with.
   * @param endPos After the last byte of the portion of the parcel we're working with.
   * @param indent The string of spaces by which to indent all output.
   * @param readMethods The mapping of {@code Parcel} read methods.
   * @param writeMethods The mapping of {@code Parcel} write methods.
   * @param classes The mapping of {@code Parcel} classes.
   */
  public ParcelCodec(
      Parcel parcel,
      int startPos,
      int endPos,
      String indent,
      LookupMap<String, Method> readMethods,
      LookupMap<String, Method> writeMethods,
      LookupMap<String, Class> classes) {
    super(readMethods, writeMethods, classes);
    this.parcel = parcel;
    this.startPos = readPos = startPos;
    this.endPos = endPos;
    this.indent = indent;
  }

  @Override
  public void beginSection(int key) {
    // Closing any open section first backpatches its length, so sections are written one after
    // another and never nested in one codec.
    endSection();
    openKey = key;
    // Records where this section's header starts so endSection can come back and fill in the
    // length.
    positions.put(key, parcel.dataPosition());
    // Reserve space for a placeholder length.
    parcel.writeInt(0);
    // The header is two ints, the length and then the key, which seekToKey reads back in that
    // order.
    parcel.writeInt(key);
  }

  @Override
  public void endSection() {
    if (openKey >= 0) {
      // openKey is never reset, so a repeated endSection rewrites the same length from the current
      // position.
      int pos = positions.get(openKey);
      int end = parcel.dataPosition();
      parcel.setDataPosition(pos);
      // The stored length covers the 8-byte header as well as the payload, so readPos + len lands
      // on the next section's header. For example, a 12-byte payload stores 20.
      parcel.writeInt(end - pos);
      parcel.setDataPosition(end);
    }
  }

  @Override
  public Codec copy() {
    // The child starts at the current position and ends at readPos, which after a seek is the end
    // of the section just found. If nothing was sought yet, it keeps the parent's end.
    return new ParcelCodec(
        parcel,
        parcel.dataPosition(),
        readPos == startPos ? endPos : readPos,
        indent + "  ",
        readMethodMap,
        writeMethodMap,
        classMap);
  }

  @Override
  public boolean readBoolean() {
    return parcel.readInt() != 0;
  }

  @Override
  public byte[] readBytes() {
    final int len = parcel.readInt();
    // A length of -1 is the null marker written by writeBytes.
    if (len < 0) {
      return null;
    }
    byte[] result = new byte[len];
    parcel.readByteArray(result);
    return result;
  }

  @Override
  public CharSequence readCharSequence() {
    return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
  }

  @Override
  public boolean seekToKey(int key) {
    // Walks section headers in order, caching the last key read in nextKey, so repeated seeks
    // continue forward and never rewind.
    while (readPos < endPos) {
      if (nextKey == key) {
        return true;
      } else if (String.valueOf(nextKey).compareTo(String.valueOf(key)) > 0) {
        return false;
      }
      parcel.setDataPosition(readPos);
      final int len = parcel.readInt();
      nextKey = parcel.readInt();
      readPos += len;
    }
    // When the range runs out, this succeeds only if the last header read matched.
    return nextKey == key;
  }

  @Override
  public int readInt() {
    return parcel.readInt();
  }

  @Override
  public <T extends Parcelable> T readParcelable() {
    return parcel.readParcelable(ParcelCodec.class.getClassLoader());
  }

  @Override
  public String readString() {
    return parcel.readString();
  }

  @Override
  public void writeBoolean(boolean b) {
    parcel.writeInt(b ? 1 : 0);
  }

  @Override
  public void writeBytes(byte[] b) {
    if (b != null) {
      parcel.writeInt(b.length);
      parcel.writeByteArray(b);
    } else {
      parcel.writeInt(-1);
    }
  }

  @Override
  public void writeCharSequence(CharSequence value) {
    TextUtils.writeToParcel(value, parcel, 0);
  }

  @Override
  public void writeInt(int i) {
    parcel.writeInt(i);
  }

  @Override
  public void writeParcelable(Parcelable v) {
    parcel.writeParcelable(v, 0);
  }

  @Override
  public void writeString(String s) {
    parcel.writeString(s);
  }
}
