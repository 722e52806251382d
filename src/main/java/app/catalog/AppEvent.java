/*
 * Holds one install-tracking event as a protobuf-lite message with seven optional fields: a
 * package name, an event type number, a wall-clock time and an elapsed-realtime time, two
 * free-text strings, and a background flag. Each field's presence bit sits one place higher than
 * its field number, so field n uses 1 << n, and writeTo and getSerializedSize emit only the fields
 * whose bit is set. The Builder exposes its working copy as the public field instance for direct
 * writes and keeps it current in copyOnWrite; setHappenedTime is its one typed setter. Parsing
 * goes through dynamicMethod's MERGE_FROM_STREAM, and DEFAULT_INSTANCE, frozen once, backs
 * newBuilder and parser().
 */
package app.catalog;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * An install-tracking event sent with action "ev". Bit 1 is unused: the callers start at bit 2.
 */
public final class AppEvent extends
    GeneratedMessageLite<AppEvent, AppEvent.Builder> implements MessageLiteOrBuilder {
  /**
   * Presence bits: 2 packageName, 4 type, 8 happenedTime, 16 happenedRealtime, 32 data, 64 additionalData, 128 backgroundedApp.
   */
  public int bitField0_;
  public String packageName;
  /**
   * Holds an EventType number; the parser stores only numbers EventType.forNumber accepts here.
   */
  public int type;
  /** Wall-clock time, ms. */
  public long happenedTime;
  /** elapsedRealtime, ms. */
  public long happenedRealtime;
  public String data;
  public String additionalData;
  public boolean backgroundedApp;

  public AppEvent() {
    packageName = "";
    // 3 is only the in-memory default: with bit 4 clear, field 2 is not written.
    type = 3;
    data = "";
    additionalData = "";
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // Bit 2 guards field 1; for example, backgroundedApp is field 7 and uses bit 1 << 7 = 128.
    if (((bitField0_ & 2) == 2)) {
      output.writeString(1, packageName);
    }
    if (((bitField0_ & 4) == 4)) {
      output.writeEnum(2, type);
    }
    if (((bitField0_ & 8) == 8)) {
      // Example: a millisecond wall-clock value near 1.7e12 needs 41 bits, so it takes 6 varint
      // bytes plus one tag byte, 7 in all.
      output.writeInt64(3, happenedTime);
    }
    if (((bitField0_ & 16) == 16)) {
      output.writeInt64(4, happenedRealtime);
    }
    if (((bitField0_ & 32) == 32)) {
      output.writeString(5, data);
    }
    if (((bitField0_ & 64) == 64)) {
      output.writeString(6, additionalData);
    }
    if (((bitField0_ & 128) == 128)) {
      // A false value is still written when its bit is set, which is how an explicit false differs
      // from an absent field.
      output.writeBool(7, backgroundedApp);
    }
    // Unknown fields, including unlisted event type numbers, are written back after the known
    // ones.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    // -1 means the size is not computed yet; afterwards the cached value is returned, so fields
    // must not change once measured.
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 2) == 2)) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(1, packageName);
    }
    if (((bitField0_ & 4) == 4)) {
      size += com.google.protobuf.CodedOutputStream.computeEnumSize(2, type);
    }
    if (((bitField0_ & 8) == 8)) {
      size += com.google.protobuf.CodedOutputStream.computeInt64Size(3, happenedTime);
    }
    if (((bitField0_ & 16) == 16)) {
      size += com.google.protobuf.CodedOutputStream.computeInt64Size(4, happenedRealtime);
    }
    if (((bitField0_ & 32) == 32)) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(5, data);
    }
    if (((bitField0_ & 64) == 64)) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(6, additionalData);
    }
    if (((bitField0_ & 128) == 128)) {
      // Example: backgroundedApp costs 2 bytes (tag and value), and packageName "a.b" costs 5
      // (tag, length 3, three bytes).
      size += com.google.protobuf.CodedOutputStream.computeBoolSize(7, backgroundedApp);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static AppEvent.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  public static Parser<AppEvent> parser() {
    // The parser comes from GET_PARSER below, so all callers share one parser built on
    // DEFAULT_INSTANCE.
    return DEFAULT_INSTANCE.getParserForType();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new AppEvent();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new AppEvent.Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        AppEvent other = (AppEvent) arg1;
        // With the merge visitor, each field takes other's value only when other has that field's
        // bit set; note the shifted masks.
        packageName = visitor.visitString(
            ((bitField0_ & 2) == 2), packageName,
            ((other.bitField0_ & 2) == 2), other.packageName);
        type = visitor.visitInt(
            ((bitField0_ & 4) == 4), type,
            ((other.bitField0_ & 4) == 4), other.type);
        happenedTime = visitor.visitLong(
            ((bitField0_ & 8) == 8), happenedTime,
            ((other.bitField0_ & 8) == 8), other.happenedTime);
        happenedRealtime = visitor.visitLong(
            ((bitField0_ & 16) == 16), happenedRealtime,
            ((other.bitField0_ & 16) == 16), other.happenedRealtime);
        data = visitor.visitString(
            ((bitField0_ & 32) == 32), data,
            ((other.bitField0_ & 32) == 32), other.data);
        additionalData = visitor.visitString(
            ((bitField0_ & 64) == 64), additionalData,
            ((other.bitField0_ & 64) == 64), other.additionalData);
        backgroundedApp = visitor.visitBoolean(
            ((bitField0_ & 128) == 128), backgroundedApp,
            ((other.bitField0_ & 128) == 128), other.backgroundedApp);
        // Bits are combined only when merging; other visitors leave them unchanged.
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          bitField0_ |= other.bitField0_;
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input =
            (com.google.protobuf.CodedInputStream) arg0;
        com.google.protobuf.ExtensionRegistryLite extensionRegistry =
            (com.google.protobuf.ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // Tag 10 is field 1 length-delimited (1 << 3 | 2); the matching presence bit is 2.
              case 10: {
                bitField0_ |= 2;
                packageName = input.readString();
                break;
              }
              case 16: {
                int rawValue = input.readEnum();
                // Values the enum does not list go to the unknown fields.
                if (EventType.forNumber(rawValue) == null) {
                  mergeVarintField(2, rawValue);
                } else {
                  bitField0_ |= 4;
                  type = rawValue;
                }
                break;
              }
              // 24 and 32 are fields 3 and 4 as varints, read as signed 64-bit values.
              case 24: {
                bitField0_ |= 8;
                happenedTime = input.readInt64();
                break;
              }
              case 32: {
                bitField0_ |= 16;
                happenedRealtime = input.readInt64();
                break;
              }
              // 42 and 50 are fields 5 and 6 length-delimited; 56 is field 7 as a varint.
              case 42: {
                bitField0_ |= 32;
                data = input.readString();
                break;
              }
              case 50: {
                bitField0_ |= 64;
                additionalData = input.readString();
                break;
              }
              case 56: {
                bitField0_ |= 128;
                backgroundedApp = input.readBool();
                break;
              }
              default: {
                // Keeps other fields as unknown; a false return, as at an end-group tag, ends the
                // loop.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Checked parse errors are rethrown unchecked because dynamicMethod declares none.
            throw new RuntimeException(e);
          } catch (IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(e.getMessage()));
          }
        }
        return DEFAULT_INSTANCE;
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        if (PARSER == null) {
          // PARSER is volatile, and the second check under the lock keeps a second parser from
          // being built.
          synchronized (AppEvent.class) {
            if (PARSER == null) {
              PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<AppEvent, Builder> implements
      MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    // Callers write fields through the builder's working copy, as generated code does.
    public AppEvent instance = super.instance;

    /**
     * The base copyOnWrite may replace super.instance with a fresh copy once the builder has been
     * built, so the public field is re-read here; call copyOnWrite before writing through
     * instance, or the write may land on a message already returned.
     */
    @Override
    public void copyOnWrite() {
      super.copyOnWrite();
      instance = super.instance;
    }

    public AppEvent.Builder setHappenedTime(long value) {
      // Must come before reading this.instance, or the local would hold the old, possibly frozen
      // message.
      copyOnWrite();
      AppEvent instance = this.instance;
      instance.happenedTime = value;
      // Bit 8 marks field 3 present, so even a time of 0 is written.
      instance.bitField0_ |= 8;
      return this;
    }
  }

  public static final AppEvent DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new AppEvent();
    // Frozen so it can be shared as the template for builders and the parser.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<AppEvent> PARSER;
}
