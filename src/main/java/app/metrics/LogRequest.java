/*
 * Holds the debug log upload as a protobuf-lite message with its encoding written out by hand:
 * writeTo and getSerializedSize handle only fields whose presence bit is set, and dynamicMethod
 * answers the library's generic calls for instances, builders, merging, parsing and the parser.
 * Builders start from the immutable DEFAULT_INSTANCE, and parsed or merged data lands in
 * bitField0_ and the two field slots.
 */
package app.metrics;

import app.catalog.DeviceInfo;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.Objects;

/**
 * Upload of the debug log file (action "dlreq"): the raw log bytes and the device info.
 */
public final class LogRequest extends
    GeneratedMessageLite<LogRequest, LogRequest.Builder> implements MessageLiteOrBuilder {
  /**
   * Presence bits: 1 payload_, 2 deviceInfo_.
   */
  public int bitField0_;
  public com.google.protobuf.ByteString payload_;
  public DeviceInfo deviceInfo_;

  public LogRequest() {
    payload_ = com.google.protobuf.ByteString.EMPTY;
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // Fields go out in field-number order and only when their bit is set; a payload set to empty
    // bytes is still written, as tag 10 and length 0.
    if (((bitField0_ & 1) == 1)) {
      output.writeBytes(1, payload_);
    }
    if (((bitField0_ & 2) == 2)) {
      output.writeMessage(2, deviceInfo_ == null ? DeviceInfo.DEFAULT_INSTANCE : deviceInfo_);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSerializedSize is -1 until the size is first counted; after that the stored count is
    // returned without recounting.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 1) == 1)) {
      // Example: a 100-byte payload counts 1 tag byte, 1 length byte and 100 data bytes, 102 in
      // all.
      size += com.google.protobuf.CodedOutputStream.computeBytesSize(1, payload_);
    }
    if (((bitField0_ & 2) == 2)) {
      size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(2, deviceInfo_ == null ? DeviceInfo.DEFAULT_INSTANCE : deviceInfo_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static LogRequest.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new LogRequest();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new LogRequest.Builder();
      }
      // Merging goes through the visitor; only the merge visitor ORs in the other message's
      // presence bits, so a field set on either side counts as set afterwards.
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        LogRequest other = (LogRequest) arg1;
        payload_ = visitor.visitByteString(
            ((bitField0_ & 1) == 1), payload_,
            ((other.bitField0_ & 1) == 1), other.payload_);
        deviceInfo_ = visitor.visitMessage(deviceInfo_, other.deviceInfo_);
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
        // Reads tag after tag until tag 0 (end of input) or an end-group tag that
        // parseUnknownField refuses.
        while (!done) {
          try {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), the payload's length-delimited
              // bytes; a later copy replaces an earlier one.
              case 10: {
                bitField0_ |= 1;
                payload_ = input.readBytes();
                break;
              }
              case 18: {
                DeviceInfo.Builder subBuilder = null;
                // Tag 18 is field 2; when a DeviceInfo was already read, the new one is merged
                // into it instead of replacing it.
                if (((bitField0_ & 2) == 2)) {
                  subBuilder = deviceInfo_.toBuilder();
                }
                deviceInfo_ = input.readMessage(DeviceInfo.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(deviceInfo_);
                  deviceInfo_ = subBuilder.buildPartial();
                }
                bitField0_ |= 2;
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
            // Both kinds of failure leave the loop as a RuntimeException, with an
            // InvalidProtocolBufferException as its cause.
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
        // Double-checked locking: PARSER is volatile, so at most one parser is made and other
        // threads see it complete.
        if (PARSER == null) {
          synchronized (LogRequest.class) {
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
      GeneratedMessageLite.Builder<LogRequest, Builder> implements
      MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    /**
     * copyOnWrite runs first so an instance already returned by build is not changed, and a null
     * value is rejected before any field changes.
     */
    public LogRequest.Builder setPayload(com.google.protobuf.ByteString value) {
      copyOnWrite();
      LogRequest instance = this.instance;
      Objects.requireNonNull(value);
      instance.payload_ = value;
      instance.bitField0_ |= 1;
      return this;
    }

    public LogRequest.Builder setDeviceInfo(DeviceInfo value) {
      copyOnWrite();
      LogRequest instance = this.instance;
      Objects.requireNonNull(value);
      instance.deviceInfo_ = value;
      instance.bitField0_ |= 2;
      return this;
    }
  }

  public static final LogRequest DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new LogRequest();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<LogRequest> PARSER;
}
