/*
 * Serializes and parses a protobuf-lite message describing one network in a waterfall: an adapter
 * type enum (field 1), an opaque id in raw bytes (field 2), an ad unit id (field 3) and a retry ad
 * unit id (field 4). bitField0_ records which fields were set. writeTo, getSerializedSize and
 * merging consult it field by field. During parsing, adapter numbers that AdapterType does not
 * list are kept as unknown fields, so adapterType() falls back to NONE while the raw number still
 * round-trips through serialization.
 */
package app.events;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * One network in a mediation waterfall.
 */
public final class WaterfallEntry extends
    GeneratedMessageLite<WaterfallEntry, WaterfallEntry.Builder> implements MessageLiteOrBuilder {
  /**
   * Presence bits: 1 adapterType_, 2 id, 4 adUnitId, 8 retryAdUnitId.
   */
  public int bitField0_;
  /**
   * The raw wire number; read it through adapterType(), which maps numbers that have no constant.
   */
  public int adapterType_;
  /** Opaque entry id, passed back when logging. */
  public com.google.protobuf.ByteString id;
  public String adUnitId;
  /** Ad unit used after a NO_FILL. */
  public String retryAdUnitId;

  /**
   * These defaults make unset fields read as empty bytes and empty strings, never null.
   */
  public WaterfallEntry() {
    id = com.google.protobuf.ByteString.EMPTY;
    adUnitId = "";
    retryAdUnitId = "";
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    if (((bitField0_ & 1) == 1)) {
      output.writeEnum(1, adapterType_);
    }
    if (((bitField0_ & 2) == 2)) {
      output.writeBytes(2, id);
    }
    if (((bitField0_ & 4) == 4)) {
      output.writeString(3, adUnitId);
    }
    if (((bitField0_ & 8) == 8)) {
      output.writeString(4, retryAdUnitId);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    // -1 marks an uncomputed size; once cached, the value is reused, so fields must not change
    // after the first call.
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 1) == 1)) {
      size += com.google.protobuf.CodedOutputStream.computeEnumSize(1, adapterType_);
    }
    if (((bitField0_ & 2) == 2)) {
      size += com.google.protobuf.CodedOutputStream.computeBytesSize(2, id);
    }
    if (((bitField0_ & 4) == 4)) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(3, adUnitId);
    }
    if (((bitField0_ & 8) == 8)) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(4, retryAdUnitId);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public boolean hasAdapterType() {
    return ((bitField0_ & 1) == 1);
  }

  public AdapterType adapterType() {
    // Numbers that forNumber does not know give NONE instead of null, so callers never receive
    // null here.
    AdapterType result = AdapterType.forNumber(adapterType_);
    return result == null ? AdapterType.NONE : result;
  }

  public boolean hasRetryAdUnitId() {
    // True only once field 4 was set or parsed; an empty string read from the wire still counts as
    // present.
    return ((bitField0_ & 8) == 8);
  }

  public static WaterfallEntry.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new WaterfallEntry();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new WaterfallEntry.Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        WaterfallEntry other = (WaterfallEntry) arg1;
        // Each scalar is visited together with both presence bits, so the visitor can, for example
        // when merging, take other's value only where other has that field set.
        adapterType_ = visitor.visitInt(
            ((bitField0_ & 1) == 1), adapterType_,
            ((other.bitField0_ & 1) == 1), other.adapterType_);
        id = visitor.visitByteString(
            ((bitField0_ & 2) == 2), id,
            ((other.bitField0_ & 2) == 2), other.id);
        adUnitId = visitor.visitString(
            ((bitField0_ & 4) == 4), adUnitId,
            ((other.bitField0_ & 4) == 4), other.adUnitId);
        retryAdUnitId = visitor.visitString(
            ((bitField0_ & 8) == 8), retryAdUnitId,
            ((other.bitField0_ & 8) == 8), other.retryAdUnitId);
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
            // Tags are field·8 + wire type: 8 is field 1 as a varint, and 18, 26 and 34 are fields
            // 2, 3 and 4, length-delimited.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              case 8: {
                int rawValue = input.readEnum();
                // Values the enum does not list go to the unknown fields.
                if (AdapterType.forNumber(rawValue) == null) {
                  // Bit 1 stays clear, so hasAdapterType() is false, and the number is written
                  // back later through unknownFields rather than writeEnum.
                  mergeVarintField(1, rawValue);
                } else {
                  bitField0_ |= 1;
                  adapterType_ = rawValue;
                }
                break;
              }
              case 18: {
                bitField0_ |= 2;
                // Kept as raw bytes with no UTF-8 decoding, so any id from the server is preserved
                // exactly.
                id = input.readBytes();
                break;
              }
              case 26: {
                bitField0_ |= 4;
                adUnitId = input.readString();
                break;
              }
              case 34: {
                bitField0_ |= 8;
                retryAdUnitId = input.readString();
                break;
              }
              default: {
                // Unrecognized tags go to unknownFields; false, as for an end-group tag, ends the
                // loop.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Both error kinds surface unchecked, with an InvalidProtocolBufferException as the
            // cause.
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
        // The volatile field and the class lock together create at most one parser.
        if (PARSER == null) {
          synchronized (WaterfallEntry.class) {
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
      GeneratedMessageLite.Builder<WaterfallEntry, Builder> implements
      MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
  }

  public static final WaterfallEntry DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new WaterfallEntry();
    // Frozen so newBuilder and new Builders share one unchanging starting message.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<WaterfallEntry> PARSER;
}
