/*
 * Carries every request to the servers as a protobuf-lite message with its encoding written out by
 * hand: the inner request's bytes, device info, action name, SDK version and send time. writeTo
 * and getSerializedSize handle only the fields whose bit in bitField0_ is set, and dynamicMethod
 * answers the library's calls to create, merge, parse and build. Builders copy the immutable
 * DEFAULT_INSTANCE before their first change, and RequestPreparer relies on the builder's
 * has-methods to tell which default fields to fill in.
 */
package app.request.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import app.catalog.DeviceInfo;

import java.io.IOException;
import java.util.Objects;

/**
 * The request wrapper whose bytes go into the offer wall URL and to the ad server: the request
 * proper with its action, the device info, the SDK version and the time of sending.
 */
public final class ClientRequest extends
    GeneratedMessageLite<ClientRequest, ClientRequest.Builder> implements MessageLiteOrBuilder {

  /**
   * Presence bits: 1 payload_, 2 deviceInfo_, 4 action_, 8 sdkVersion_, 16 time_.
   */
  public int bitField0_;
  public com.google.protobuf.ByteString payload_;
  public DeviceInfo deviceInfo_;
  public String action_;
  public int sdkVersion_;
  public long time_;

  /**
   * payload_ and action_ start as empty bytes and an empty string so they are never null;
   * sdkVersion_ and time_ start at 0.
   */
  public ClientRequest() {
    payload_ = com.google.protobuf.ByteString.EMPTY;
    action_ = "";
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // A field is written only when its bit is set, so a value set to its default, such as
    // setSdkVersion(0), still goes out, while an unset field is left out.
    if (((bitField0_ & 1) == 1)) {
      output.writeBytes(1, payload_);
    }
    if (((bitField0_ & 2) == 2)) {
      // A set bit with no DeviceInfo object writes an empty message instead of failing.
      output.writeMessage(2, deviceInfo_ == null ? DeviceInfo.DEFAULT_INSTANCE : deviceInfo_);
    }
    if (((bitField0_ & 4) == 4)) {
      output.writeString(3, action_);
    }
    if (((bitField0_ & 8) == 8)) {
      output.writeInt32(4, sdkVersion_);
    }
    if (((bitField0_ & 16) == 16)) {
      output.writeInt64(5, time_);
    }
    // Unknown fields kept from parsing follow the known ones, so re-sending a parsed request keeps
    // them.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    // -1 means the size has not been counted yet; once counted, it is stored and reused.
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 1) == 1)) {
      size += com.google.protobuf.CodedOutputStream.computeBytesSize(1, payload_);
    }
    if (((bitField0_ & 2) == 2)) {
      size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(2, deviceInfo_ == null ? DeviceInfo.DEFAULT_INSTANCE : deviceInfo_);
    }
    if (((bitField0_ & 4) == 4)) {
      // Example: action "dlreq" counts 1 tag byte, 1 length byte and 5 UTF-8 bytes, 7 in all.
      size += com.google.protobuf.CodedOutputStream.computeStringSize(3, action_);
    }
    if (((bitField0_ & 8) == 8)) {
      // Example: SDK version 191 is above 127 and needs a two-byte varint, 3 bytes with its tag; a
      // negative int32 takes ten bytes plus the tag.
      size += com.google.protobuf.CodedOutputStream.computeInt32Size(4, sdkVersion_);
    }
    if (((bitField0_ & 16) == 16)) {
      size += com.google.protobuf.CodedOutputStream.computeInt64Size(5, time_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static ClientRequest.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ClientRequest();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new ClientRequest.Builder();
      }
      // Only the merge visitor ORs in the other message's presence bits, so after a merge a field
      // set on either side counts as set.
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        ClientRequest other = (ClientRequest) arg1;
        payload_ = visitor.visitByteString(
            ((bitField0_ & 1) == 1), payload_,
            ((other.bitField0_ & 1) == 1), other.payload_);
        deviceInfo_ = visitor.visitMessage(deviceInfo_, other.deviceInfo_);
        action_ = visitor.visitString(
            ((bitField0_ & 4) == 4), action_,
            ((other.bitField0_ & 4) == 4), other.action_);
        sdkVersion_ = visitor.visitInt(
            ((bitField0_ & 8) == 8), sdkVersion_,
            ((other.bitField0_ & 8) == 8), other.sdkVersion_);
        time_ = visitor.visitLong(
            ((bitField0_ & 16) == 16), time_,
            ((other.bitField0_ & 16) == 16), other.time_);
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
        // The loop ends at tag 0 (end of input) or when parseUnknownField refuses an end-group
        // tag.
        while (!done) {
          try {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // Tag 10 is field 1 with wire type 2 (1 << 3 | 2); a later payload replaces an
              // earlier one.
              case 10: {
                bitField0_ |= 1;
                payload_ = input.readBytes();
                break;
              }
              case 18: {
                DeviceInfo.Builder subBuilder = null;
                // When a DeviceInfo was already read, the new one is merged into it rather than
                // replacing it.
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
              // Tag 26 is field 3 (3 << 3 | 2), the action name read as UTF-8 text.
              case 26: {
                bitField0_ |= 4;
                action_ = input.readString();
                break;
              }
              // Tags 32 and 40 are fields 4 and 5 with wire type 0, the varints for the SDK
              // version and the send time.
              case 32: {
                bitField0_ |= 8;
                sdkVersion_ = input.readInt32();
                break;
              }
              case 40: {
                bitField0_ |= 16;
                time_ = input.readInt64();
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
          synchronized (ClientRequest.class) {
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
      GeneratedMessageLite.Builder<ClientRequest, Builder> implements
      MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    /**
     * copyOnWrite runs before each change so a message already returned by build stays as it was;
     * a null value throws before any field changes.
     */
    public ClientRequest.Builder setPayload(com.google.protobuf.ByteString value) {
      copyOnWrite();
      Objects.requireNonNull(value);
      instance.payload_ = value;
      instance.bitField0_ |= 1;
      return this;
    }

    public ClientRequest.Builder setDeviceInfo(DeviceInfo value) {
      copyOnWrite();
      Objects.requireNonNull(value);
      instance.deviceInfo_ = value;
      instance.bitField0_ |= 2;
      return this;
    }

    public ClientRequest.Builder setAction(String value) {
      copyOnWrite();
      Objects.requireNonNull(value);
      instance.action_ = value;
      instance.bitField0_ |= 4;
      return this;
    }

    /**
     * These test the presence bit, not the value, so a version or time explicitly set to 0 counts
     * as present and RequestPreparer leaves it alone.
     */
    public boolean hasSdkVersion() {
      return (instance.bitField0_ & 8) == 8;
    }

    public ClientRequest.Builder setSdkVersion(int value) {
      copyOnWrite();
      instance.sdkVersion_ = value;
      instance.bitField0_ |= 8;
      return this;
    }

    public boolean hasTime() {
      return (instance.bitField0_ & 16) == 16;
    }

    public ClientRequest.Builder setTime(long value) {
      copyOnWrite();
      instance.time_ = value;
      instance.bitField0_ |= 16;
      return this;
    }
  }

  public static final ClientRequest DEFAULT_INSTANCE;

  static {
    // Made before any builder exists, because Builder() and newBuilder both start from this
    // instance; makeImmutable marks it as shared.
    DEFAULT_INSTANCE = new ClientRequest();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<ClientRequest> PARSER;
}
