/*
 * Encodes an offer wall request with six optional fields: an enum as field 1, a string as field 2,
 * int32 values as fields 3, 5 and 6, and a bool as field 4. A bit in bitField0_ records whether
 * each field is present. writeTo and getSerializedSize emit only fields whose bit is set, the
 * stream parser sets bits as it reads, and the merge visitor ORs the bits together. For field 1,
 * the parser stores only numbers for which SkipReason.forNumber returns non-null. The Builder
 * mirrors its working copy in a public instance field and has setters for the enum and string
 * fields.
 */
package app.catalog;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.Objects;

/**
 * Parameters of an offer wall page request. Bit 16 is unused; the other bits follow the callers.
 */
public final class OfferwallRequest extends
    GeneratedMessageLite<OfferwallRequest, OfferwallRequest.Builder> implements MessageLiteOrBuilder {
  /**
   * Presence bits: 1 source_, 2 placement_, 4 bt_, 8 bo_, 32 orientation_, 64 adId_.
   */
  public int bitField0_;
  public int source_;
  public String placement_;
  public int bt_;
  public boolean bo_;
  public int orientation_;
  public int adId_;

  public OfferwallRequest() {
    // -1 is the value before any source is set; it is never written unless bit 1 is set, so a
    // request without a source does not send it.
    source_ = -1;
    placement_ = "";
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    if (((bitField0_ & 1) == 1)) {
      // The enum number is encoded like an int32 varint, so a negative number would take 10 bytes.
      output.writeEnum(1, source_);
    }
    if (((bitField0_ & 2) == 2)) {
      output.writeString(2, placement_);
    }
    if (((bitField0_ & 4) == 4)) {
      output.writeInt32(3, bt_);
    }
    if (((bitField0_ & 8) == 8)) {
      output.writeBool(4, bo_);
    }
    // Field 5 uses bit 32, so bit values cannot be derived from field numbers as 1 << (n - 1);
    // check the mapping before adding a field.
    if (((bitField0_ & 32) == 32)) {
      output.writeInt32(5, orientation_);
    }
    if (((bitField0_ & 64) == 64)) {
      output.writeInt32(6, adId_);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 1) == 1)) {
      size += com.google.protobuf.CodedOutputStream.computeEnumSize(1, source_);
    }
    if (((bitField0_ & 2) == 2)) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(2, placement_);
    }
    if (((bitField0_ & 4) == 4)) {
      size += com.google.protobuf.CodedOutputStream.computeInt32Size(3, bt_);
    }
    if (((bitField0_ & 8) == 8)) {
      size += com.google.protobuf.CodedOutputStream.computeBoolSize(4, bo_);
    }
    if (((bitField0_ & 32) == 32)) {
      // Example: an orientation_ of -1 costs 1 tag byte plus a 10-byte varint, because negative
      // int32 values are sign-extended to 64 bits, 11 bytes in all.
      size += com.google.protobuf.CodedOutputStream.computeInt32Size(5, orientation_);
    }
    if (((bitField0_ & 64) == 64)) {
      size += com.google.protobuf.CodedOutputStream.computeInt32Size(6, adId_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static OfferwallRequest.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new OfferwallRequest();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Nothing to freeze, since there is no list or map field.
        return null;
      }
      case NEW_BUILDER: {
        return new OfferwallRequest.Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        OfferwallRequest other = (OfferwallRequest) arg1;
        // With the merge visitor, each field takes the other message's value only when that
        // field's bit is set there; the same rule applies to all six fields.
        source_ = visitor.visitInt(
            ((bitField0_ & 1) == 1), source_,
            ((other.bitField0_ & 1) == 1), other.source_);
        placement_ = visitor.visitString(
            ((bitField0_ & 2) == 2), placement_,
            ((other.bitField0_ & 2) == 2), other.placement_);
        bt_ = visitor.visitInt(
            ((bitField0_ & 4) == 4), bt_,
            ((other.bitField0_ & 4) == 4), other.bt_);
        bo_ = visitor.visitBoolean(
            ((bitField0_ & 8) == 8), bo_,
            ((other.bitField0_ & 8) == 8), other.bo_);
        orientation_ = visitor.visitInt(
            ((bitField0_ & 32) == 32), orientation_,
            ((other.bitField0_ & 32) == 32), other.orientation_);
        adId_ = visitor.visitInt(
            ((bitField0_ & 64) == 64), adId_,
            ((other.bitField0_ & 64) == 64), other.adId_);
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          // Bits are only ORed in, so a merge can add presence but never remove it.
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
              case 8: {
                // Field 1 arrives as tag 8, a varint.
                int rawValue = input.readEnum();
                // Values the enum does not list go to the unknown fields.
                if (SkipReason.forNumber(rawValue) == null) {
                  // The number is kept under field 1 in unknownFields, so it is written back
                  // later, while source_ and bit 1 stay as they were.
                  mergeVarintField(1, rawValue);
                } else {
                  bitField0_ |= 1;
                  source_ = rawValue;
                }
                break;
              }
              case 18: {
                bitField0_ |= 2;
                placement_ = input.readString();
                break;
              }
              // Tags 24, 32, 40 and 48 are fields 3 to 6 with the varint wire type, n << 3.
              case 24: {
                bitField0_ |= 4;
                bt_ = input.readInt32();
                break;
              }
              case 32: {
                bitField0_ |= 8;
                bo_ = input.readBool();
                break;
              }
              case 40: {
                bitField0_ |= 32;
                orientation_ = input.readInt32();
                break;
              }
              case 48: {
                bitField0_ |= 64;
                adId_ = input.readInt32();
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
          synchronized (OfferwallRequest.class) {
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
      GeneratedMessageLite.Builder<OfferwallRequest, Builder> implements
      MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    // Callers write fields through the builder's working copy, as generated code does.
    public OfferwallRequest instance = super.instance;

    @Override
    public void copyOnWrite() {
      // The base builder may replace its working copy with a fresh one here, for example after a
      // build; reassigning keeps the public instance field pointing at the object this builder now
      // edits.
      super.copyOnWrite();
      instance = super.instance;
    }

    public OfferwallRequest.Builder setSource(SkipReason value) {
      // Copying first means writes never land on an instance that a previous build already handed
      // out.
      copyOnWrite();
      OfferwallRequest instance = this.instance;
      // A null value throws NullPointerException before any field changes, although the copy above
      // has already been made.
      Objects.requireNonNull(value);
      // Stores the wire number rather than the constant, the same form the parser writes into
      // source_.
      instance.source_ = value.getNumber();
      // Without this bit writeTo would skip the field even though source_ holds a value.
      instance.bitField0_ |= 1;
      return this;
    }

    public OfferwallRequest.Builder setPlacement(String value) {
      copyOnWrite();
      OfferwallRequest instance = this.instance;
      Objects.requireNonNull(value);
      instance.placement_ = value;
      instance.bitField0_ |= 2;
      return this;
    }
  }

  public static final OfferwallRequest DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new OfferwallRequest();
    // The shared default instance is frozen before any builder or parser can use it.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<OfferwallRequest> PARSER;
}
