/*
 * Carries four optional fields: an enum reason, an int, a string and a nested DeviceInfo. Each
 * field is paired with a bit in bitField0_, and that bit decides whether writeTo and
 * getSerializedSize include it. Fields are set either by the Builder setters, which copy on write
 * and set the matching bit, or by MERGE_FROM_STREAM, which sets bits as tags arrive. VISIT
 * combines another instance field by field and, for a merge, ORs in its bits. Anything
 * unrecognised, including enum numbers SkipReason does not list, lands in unknownFields and is
 * written after the known fields.
 */
package app.catalog;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.Objects;

/**
 * Request for an ad catalog (action "ba").
 */
public final class CatalogRequest extends
    GeneratedMessageLite<CatalogRequest, CatalogRequest.Builder> implements MessageLiteOrBuilder {
  /**
   * Presence bits: 1 skipReason_, 2 variant_, 4 adUnit_, 8 deviceInfo_.
   */
  public int bitField0_;
  public int skipReason_;
  public int variant_;
  public String adUnit_;
  public DeviceInfo deviceInfo_;

  public CatalogRequest() {
    // -1 is the value held while bit 1 is clear. It never reaches the wire, because writeTo tests
    // the bit first.
    skipReason_ = -1;
    adUnit_ = "";
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // Fields are written in field-number order, 1 to 4, then the unknown fields. A value equal to
    // its default is still written once its bit is set.
    if (((bitField0_ & 1) == 1)) {
      output.writeEnum(1, skipReason_);
    }
    if (((bitField0_ & 2) == 2)) {
      output.writeInt32(2, variant_);
    }
    if (((bitField0_ & 4) == 4)) {
      output.writeString(3, adUnit_);
    }
    if (((bitField0_ & 8) == 8)) {
      // If bit 8 is set while deviceInfo_ is null, an empty DeviceInfo is written for field 4,
      // which is just a tag and a zero length, instead of failing.
      output.writeMessage(4, deviceInfo_ == null ? DeviceInfo.DEFAULT_INSTANCE : deviceInfo_);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 1) == 1)) {
      size += com.google.protobuf.CodedOutputStream.computeEnumSize(1, skipReason_);
    }
    if (((bitField0_ & 2) == 2)) {
      // Example: variant_ = 5 alone costs 2 bytes (tag 16, value 5), and adUnit_ = "abc" costs 5
      // (tag 26, length 3, three bytes). A negative variant_ costs 11 bytes, because negative
      // int32 values are written as 10-byte varints.
      size += com.google.protobuf.CodedOutputStream.computeInt32Size(2, variant_);
    }
    if (((bitField0_ & 4) == 4)) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(3, adUnit_);
    }
    if (((bitField0_ & 8) == 8)) {
      size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(4, deviceInfo_ == null ? DeviceInfo.DEFAULT_INSTANCE : deviceInfo_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static CatalogRequest.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  public static CatalogRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new CatalogRequest();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new CatalogRequest.Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        CatalogRequest other = (CatalogRequest) arg1;
        skipReason_ = visitor.visitInt(
            ((bitField0_ & 1) == 1), skipReason_,
            ((other.bitField0_ & 1) == 1), other.skipReason_);
        variant_ = visitor.visitInt(
            ((bitField0_ & 2) == 2), variant_,
            ((other.bitField0_ & 2) == 2), other.variant_);
        adUnit_ = visitor.visitString(
            ((bitField0_ & 4) == 4), adUnit_,
            ((other.bitField0_ & 4) == 4), other.adUnit_);
        // The nested message is passed without presence bits. The visitor works from the two
        // references alone, so the result depends on which of deviceInfo_ and other.deviceInfo_
        // are non-null.
        deviceInfo_ = visitor.visitMessage(deviceInfo_, other.deviceInfo_);
        // Only a merge adds the other side's bits; any other visitor leaves bitField0_ unchanged.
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
            // A tag is the field number shifted left 3 plus the wire type. So 8 is field 1 varint,
            // 16 is field 2 varint, 26 is field 3 length-delimited (3·8+2) and 34 is field 4
            // length-delimited. A known field sent with another wire type produces a different tag
            // and is kept as unknown.
            switch (tag) {
              case 0:
                done = true;
                break;
              case 8: {
                int rawValue = input.readEnum();
                // Values the enum does not list go to the unknown fields.
                if (SkipReason.forNumber(rawValue) == null) {
                  // Bit 1 stays clear and skipReason_ keeps its earlier value. For example, an
                  // unlisted number 99 survives only as an unknown varint of field 1 and is
                  // written back after the known fields.
                  mergeVarintField(1, rawValue);
                } else {
                  bitField0_ |= 1;
                  skipReason_ = rawValue;
                }
                break;
              }
              case 16: {
                bitField0_ |= 2;
                // A repeated scalar or string field keeps the last value read, and its bit is
                // simply set again.
                variant_ = input.readInt32();
                break;
              }
              case 26: {
                bitField0_ |= 4;
                adUnit_ = input.readString();
                break;
              }
              case 34: {
                // When field 4 appears again, the earlier DeviceInfo is held in a builder and the
                // new one is merged into it. Repeated occurrences therefore combine instead of the
                // last replacing the first.
                DeviceInfo.Builder subBuilder = null;
                if (((bitField0_ & 8) == 8)) {
                  subBuilder = deviceInfo_.toBuilder();
                }
                deviceInfo_ = input.readMessage(DeviceInfo.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(deviceInfo_);
                  deviceInfo_ = subBuilder.buildPartial();
                }
                bitField0_ |= 8;
                break;
              }
              default: {
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Parse errors must leave as unchecked exceptions here. An IOException is turned into
            // an InvalidProtocolBufferException first.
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
        // The volatile field plus the second check under the lock make sure only one parser is
        // ever stored.
        if (PARSER == null) {
          synchronized (CatalogRequest.class) {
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
      GeneratedMessageLite.Builder<CatalogRequest, Builder> implements
      MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    public CatalogRequest.Builder setSkipReason(SkipReason value) {
      copyOnWrite();
      CatalogRequest instance = this.instance;
      // A null enum throws before any field or bit is changed. The stored value is the enum's wire
      // number, not the enum object.
      Objects.requireNonNull(value);
      instance.skipReason_ = value.getNumber();
      instance.bitField0_ |= 1;
      return this;
    }

    public CatalogRequest.Builder setVariant(int value) {
      copyOnWrite();
      CatalogRequest instance = this.instance;
      instance.variant_ = value;
      instance.bitField0_ |= 2;
      return this;
    }

    public CatalogRequest.Builder setAdUnit(String value) {
      copyOnWrite();
      CatalogRequest instance = this.instance;
      // Null is rejected, but an empty string is accepted. With bit 4 set, an empty string is
      // still written as field 3 with length 0.
      Objects.requireNonNull(value);
      instance.adUnit_ = value;
      instance.bitField0_ |= 4;
      return this;
    }

    public CatalogRequest.Builder setDeviceInfo(DeviceInfo value) {
      copyOnWrite();
      CatalogRequest instance = this.instance;
      Objects.requireNonNull(value);
      // The given DeviceInfo reference is stored as it is.
      instance.deviceInfo_ = value;
      instance.bitField0_ |= 8;
      return this;
    }
  }

  public static final CatalogRequest DEFAULT_INSTANCE;

  static {
    // This shared immutable default seeds Builder() and newBuilder, and it is what GET_PARSER
    // builds its parser from.
    DEFAULT_INSTANCE = new CatalogRequest();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<CatalogRequest> PARSER;
}
