/*
 * Encodes a status event with four optional fields: a string name (1), an int32 code (2), an int64
 * time (3) and a bool limited flag (4), each tracked by a bit in fieldBits. writeTo and
 * getSerializedSize emit only fields whose bit is set. The stream parser sets each bit as it reads
 * that field, and the merge visitor ORs the bits so present fields stay present. The Builder keeps
 * a public mirror of its working copy and offers a setter for the name only. dynamicMethod serves
 * the protobuf-lite base class with instances, builders, the parser and the frozen
 * DEFAULT_INSTANCE.
 */
package app.catalog;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.Objects;

/**
 * A status event queued into the next ping. Limited events use up a per-name counter.
 */
public final class PingEvent extends
    GeneratedMessageLite<PingEvent, PingEvent.Builder> implements MessageLiteOrBuilder {
  /**
   * Presence bits: 1 name, 2 code, 4 time, 8 limited.
   */
  public int fieldBits;
  public String name;
  public int code;
  public long time;
  public boolean limited;

  public PingEvent() {
    // Only name needs an explicit start value; code, time and limited default to 0, 0 and false,
    // and fieldBits starts at 0, so no field counts as present.
    name = "";
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    if (((fieldBits & 1) == 1)) {
      output.writeString(1, name);
    }
    if (((fieldBits & 2) == 2)) {
      output.writeInt32(2, code);
    }
    if (((fieldBits & 4) == 4)) {
      output.writeInt64(3, time);
    }
    if (((fieldBits & 8) == 8)) {
      // A false flag with bit 8 set is still written, as 2 bytes; without the bit nothing is
      // written for it.
      output.writeBool(4, limited);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    // The base class keeps -1 here until the first computation; later calls return the cached
    // size.
    if (size != -1) return size;

    size = 0;
    if (((fieldBits & 1) == 1)) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(1, name);
    }
    if (((fieldBits & 2) == 2)) {
      size += com.google.protobuf.CodedOutputStream.computeInt32Size(2, code);
    }
    if (((fieldBits & 4) == 4)) {
      // Example: a time of 1000 fits in 14 bits and so is a 2-byte varint; with the tag byte this
      // field costs 3 bytes, while a negative time would take 10 bytes for the varint alone.
      size += com.google.protobuf.CodedOutputStream.computeInt64Size(3, time);
    }
    if (((fieldBits & 8) == 8)) {
      size += com.google.protobuf.CodedOutputStream.computeBoolSize(4, limited);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public boolean isLimited() {
    // Returns false both when the flag was sent as false and when it was never sent; bit 8 of
    // fieldBits tells the two cases apart.
    return limited;
  }

  public static PingEvent.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new PingEvent();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Nothing to freeze, since there is no list or map field.
        return null;
      }
      case NEW_BUILDER: {
        return new PingEvent.Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        PingEvent other = (PingEvent) arg1;
        // With the merge visitor, each field takes the other event's value only when that field's
        // bit is set there; otherwise this event keeps its own value.
        name = visitor.visitString(
            ((fieldBits & 1) == 1), name,
            ((other.fieldBits & 1) == 1), other.name);
        code = visitor.visitInt(
            ((fieldBits & 2) == 2), code,
            ((other.fieldBits & 2) == 2), other.code);
        time = visitor.visitLong(
            ((fieldBits & 4) == 4), time,
            ((other.fieldBits & 4) == 4), other.time);
        limited = visitor.visitBoolean(
            ((fieldBits & 8) == 8), limited,
            ((other.fieldBits & 8) == 8), other.limited);
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          // Bits are only ORed in, so a merge can add presence but never remove it.
          fieldBits |= other.fieldBits;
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
              // Tag 10 is field 1, length-delimited; tags 16, 24 and 32 below are fields 2 to 4
              // with the varint wire type.
              case 10: {
                fieldBits |= 1;
                name = input.readString();
                break;
              }
              case 16: {
                fieldBits |= 2;
                code = input.readInt32();
                break;
              }
              case 24: {
                fieldBits |= 4;
                time = input.readInt64();
                break;
              }
              case 32: {
                fieldBits |= 8;
                limited = input.readBool();
                break;
              }
              default: {
                // Other tags go to unknownFields; a false result, given for an end-group tag,
                // stops the loop.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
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
          // Double-checked locking on the volatile PARSER creates the parser only once.
          synchronized (PingEvent.class) {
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
      GeneratedMessageLite.Builder<PingEvent, Builder> implements
      MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    // Callers write fields through the builder's working copy, as generated code does.
    public PingEvent instance = super.instance;

    @Override
    public void copyOnWrite() {
      // The base builder may swap in a fresh working copy here, for example after a build;
      // reassigning keeps the public instance field on the object this builder now edits.
      super.copyOnWrite();
      instance = super.instance;
    }

    public PingEvent.Builder setName(String value) {
      // Copying first means the write never lands on an event that a previous build already
      // returned.
      copyOnWrite();
      PingEvent instance = this.instance;
      // A null name throws NullPointerException before any field changes, although the copy above
      // has already been made.
      Objects.requireNonNull(value);
      instance.name = value;
      // Without this bit writeTo and getSerializedSize would skip the name.
      instance.fieldBits |= 1;
      return this;
    }
  }

  public static final PingEvent DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new PingEvent();
    // The shared default instance is frozen before any builder or parser can use it.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<PingEvent> PARSER;
}
