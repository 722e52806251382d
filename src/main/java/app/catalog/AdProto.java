/*
 * Holds one ad placement as a protobuf-lite message with two optional fields: the ad format (field
 * 1, an AdType number) and an int id (field 2). Each field has a presence bit in bitField0_. The
 * Builder setters set those bits, and writeTo and getSerializedSize emit only the fields whose bit
 * is set. dynamicMethod answers the lite runtime's requests to create, visit, parse or fetch the
 * parser. DEFAULT_INSTANCE is built and frozen once in the static block, and both newBuilder and
 * the parser start from it.
 */
package app.catalog;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.Objects;

/**
 * An ad placement: its ad type (1) and the numeric AdId (2). Also the "entry" of
 * MediationConfigRequest.
 */
public final class AdProto extends
    GeneratedMessageLite<AdProto, AdProto.Builder> implements MessageLiteOrBuilder {
  /**
   * Presence bits: 1 type_, 2 id_.
   */
  public int bitField0_;
  /**
   * Both the parser and setType store here only numbers that AdType.forNumber accepts.
   */
  public int type_;
  public int id_;

  public AdProto() {
    // 1 is INTERSTITIAL, but with bit 1 clear it is neither serialized nor treated as present when
    // merging.
    type_ = 1;
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // A builder that never called setType sends no field 1, even though type_ holds 1.
    if (((bitField0_ & 1) == 1)) {
      output.writeEnum(1, type_);
    }
    if (((bitField0_ & 2) == 2)) {
      output.writeInt32(2, id_);
    }
    // Parsed fields that were not understood, such as unlisted enum numbers, are written back
    // after the known ones.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    // -1 means the size is not computed yet; once set, the cached value is returned on every later
    // call, so fields must not change after the first measurement.
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 1) == 1)) {
      size += com.google.protobuf.CodedOutputStream.computeEnumSize(1, type_);
    }
    if (((bitField0_ & 2) == 2)) {
      // Example: id_ = 5 costs 2 bytes, one tag byte and a one-byte varint; a negative id is
      // sign-extended to a 10-byte varint.
      size += com.google.protobuf.CodedOutputStream.computeInt32Size(2, id_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static AdProto.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new AdProto();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new AdProto.Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        AdProto other = (AdProto) arg1;
        // With the merge visitor, the value from other replaces this one only when other has the
        // bit set; otherwise type_ is kept.
        type_ = visitor.visitInt(
            ((bitField0_ & 1) == 1), type_,
            ((other.bitField0_ & 1) == 1), other.type_);
        id_ = visitor.visitInt(
            ((bitField0_ & 2) == 2), id_,
            ((other.bitField0_ & 2) == 2), other.id_);
        // Presence bits are combined only when merging, so other visitors leave this message's
        // bits as they were.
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
              // Tag 8 is field 1 with varint wire type (1 << 3 | 0); tag 16 below is field 2 the
              // same way.
              case 8: {
                int rawValue = input.readEnum();
                // Values the enum does not list go to the unknown fields.
                if (AdType.forNumber(rawValue) == null) {
                  mergeVarintField(1, rawValue);
                } else {
                  bitField0_ |= 1;
                  type_ = rawValue;
                }
                break;
              }
              case 16: {
                bitField0_ |= 2;
                id_ = input.readInt32();
                break;
              }
              default: {
                // Stores any other field in the unknown-field set; a false return, as at an
                // end-group tag, ends this message.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Checked parse errors are rethrown unchecked because dynamicMethod declares no
            // checked exceptions.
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
          // PARSER is volatile, so a thread that sees it non-null sees a fully built parser, and
          // the second check under the lock keeps a second one from being created.
          synchronized (AdProto.class) {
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
      GeneratedMessageLite.Builder<AdProto, Builder> implements
      MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    public AdProto.Builder setType(AdType value) {
      // Runs first so the write lands on the builder's own copy, not on a message that build has
      // already returned.
      copyOnWrite();
      AdProto instance = this.instance;
      // A null value throws NullPointerException before type_ or its bit change.
      Objects.requireNonNull(value);
      instance.type_ = value.getNumber();
      instance.bitField0_ |= 1;
      return this;
    }

    public AdProto.Builder setId(int value) {
      copyOnWrite();
      AdProto instance = this.instance;
      instance.id_ = value;
      instance.bitField0_ |= 2;
      return this;
    }
  }

  /**
   * Ad format of a placement.
   */
  public enum AdType
      implements Internal.EnumLite {
    INTERSTITIAL(1),
    BANNER(2);

    /** The wire value, also returned by getNumber(). */
    public final int number;

    private AdType(int value) {
      this.number = value;
    }

    /** Returns null for numbers no constant has. */
    public static AdType forNumber(int value) {
      // Example: forNumber(2) gives BANNER, while forNumber(3) gives null, which the parser treats
      // as an unknown value.
      switch (value) {
        case 1: return INTERSTITIAL;
        case 2: return BANNER;
        default: return null;
      }
    }

    @Override
    public final int getNumber() {
      return number;
    }
  }

  public static final AdProto DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new AdProto();
    // Freezing makes the default shareable; builders copy it on their first write.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<AdProto> PARSER;
}
