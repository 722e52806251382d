/*
 * Serializes and parses a protobuf-lite message whose only field is a DeviceInfo message (field
 * 1), marked present by bit 1 of bitField0_. writeTo and getSerializedSize emit the field only
 * when that bit is set. Parsing and the Builder's setter both set the bit together with the value.
 * dynamicMethod is the one entry point the lite runtime uses for creating, merging and parsing,
 * and the Builder edits a copy of the frozen DEFAULT_INSTANCE.
 */
package app.catalog;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.Objects;

/**
 * Request payload for a view report. Its only field is the device info that RequestFieldSetter
 * sets.
 */
public final class ViewProto extends
    GeneratedMessageLite<ViewProto, ViewProto.Builder> implements MessageLiteOrBuilder {
  /**
   * Presence bits: 1 deviceInfo_.
   */
  public int bitField0_;
  /**
   * May be null even when the presence bit is set; writing then substitutes
   * DeviceInfo.DEFAULT_INSTANCE.
   */
  public DeviceInfo deviceInfo_;

  public ViewProto() {
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // An unset bit omits the field even if deviceInfo_ holds a value.
    if (((bitField0_ & 1) == 1)) {
      output.writeMessage(1, deviceInfo_ == null ? DeviceInfo.DEFAULT_INSTANCE : deviceInfo_);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // Adds one tag byte, a varint length and the DeviceInfo's own size; an empty DeviceInfo adds 2
    // bytes.
    if (((bitField0_ & 1) == 1)) {
      size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(1, deviceInfo_ == null ? DeviceInfo.DEFAULT_INSTANCE : deviceInfo_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static ViewProto.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ViewProto();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // No repeated fields, so there is no list to freeze.
        return null;
      }
      case NEW_BUILDER: {
        return new ViewProto.Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        ViewProto other = (ViewProto) arg1;
        deviceInfo_ = visitor.visitMessage(deviceInfo_, other.deviceInfo_);
        // Only a merge takes over the other side's presence bit.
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
              // 10 is field 1 with wire type 2 (length-delimited).
              case 10: {
                DeviceInfo.Builder subBuilder = null;
                // A DeviceInfo already parsed is kept in a builder, so a second field-1 record is
                // merged into the first rather than replacing it.
                if (((bitField0_ & 1) == 1)) {
                  subBuilder = deviceInfo_.toBuilder();
                }
                deviceInfo_ = input.readMessage(DeviceInfo.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(deviceInfo_);
                  // The merged message becomes the field value; with only one record the parsed
                  // message is used as it is.
                  deviceInfo_ = subBuilder.buildPartial();
                }
                bitField0_ |= 1;
                break;
              }
              default: {
                // Unrecognised fields are kept; a false return, as for an end-group tag, stops the
                // loop.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Parse errors leave as unchecked exceptions, and I/O errors are first wrapped as
            // InvalidProtocolBufferException.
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
        // Checked again under the class lock, so threads racing here keep a single parser.
        if (PARSER == null) {
          synchronized (ViewProto.class) {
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
      GeneratedMessageLite.Builder<ViewProto, Builder> implements
      MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    public ViewProto.Builder setDeviceInfo(DeviceInfo value) {
      // Copies the shared message before any write, so DEFAULT_INSTANCE is never changed.
      copyOnWrite();
      ViewProto instance = this.instance;
      // A null value throws NullPointerException here, before any field is set.
      Objects.requireNonNull(value);
      instance.deviceInfo_ = value;
      instance.bitField0_ |= 1;
      return this;
    }
  }

  public static final ViewProto DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new ViewProto();
    // Frozen once, it serves as default, parser template and every builder's starting point.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<ViewProto> PARSER;
}
