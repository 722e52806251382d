/*
 * Holds a server-sent alert dialog as a protobuf-lite message: an int id, the message text, the OK
 * and Cancel button texts, and whether a Cancel button is shown (fields 1 to 5). Presence bits in
 * bitField0_ decide which fields writeTo and getSerializedSize emit. parseFrom feeds the bytes
 * through dynamicMethod's MERGE_FROM_STREAM into a fresh instance, setting a bit for each field it
 * reads. The Builder adds no setters of its own, and DEFAULT_INSTANCE, frozen in the static block,
 * backs both newBuilder and the parser.
 */
package app.catalog;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * A server-sent app alert dialog. Empty button texts fall back to the platform's OK and Cancel.
 */
public final class Alert extends
    GeneratedMessageLite<Alert, Alert.Builder> implements MessageLiteOrBuilder {
  /**
   * Presence bits: 1 id_, 2 message_, 4 okText_, 8 cancelText_, 16 cancelButton_.
   */
  public int bitField0_;
  public int id_;
  public String message_;
  public String okText_;
  public String cancelText_;
  public boolean cancelButton_;

  public Alert() {
    // Strings start empty, not null, so reading a field that was never sent returns "" rather than
    // null.
    message_ = "";
    okText_ = "";
    cancelText_ = "";
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // Each field is written only when its bit is set; an unset field costs no bytes.
    if (((bitField0_ & 1) == 1)) {
      output.writeInt32(1, id_);
    }
    if (((bitField0_ & 2) == 2)) {
      // Strings are written as UTF-8 with a varint length prefix.
      output.writeString(2, message_);
    }
    if (((bitField0_ & 4) == 4)) {
      output.writeString(3, okText_);
    }
    if (((bitField0_ & 8) == 8)) {
      output.writeString(4, cancelText_);
    }
    if (((bitField0_ & 16) == 16)) {
      output.writeBool(5, cancelButton_);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    // -1 means the size is not computed yet; afterwards the cached value is returned as is, so
    // fields must not change after the first measurement.
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 1) == 1)) {
      size += com.google.protobuf.CodedOutputStream.computeInt32Size(1, id_);
    }
    if (((bitField0_ & 2) == 2)) {
      // Example: message_ "Hi" costs 4 bytes: a tag, a length of 2, and two UTF-8 bytes;
      // cancelButton_ true costs 2 bytes.
      size += com.google.protobuf.CodedOutputStream.computeStringSize(2, message_);
    }
    if (((bitField0_ & 4) == 4)) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(3, okText_);
    }
    if (((bitField0_ & 8) == 8)) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(4, cancelText_);
    }
    if (((bitField0_ & 16) == 16)) {
      size += com.google.protobuf.CodedOutputStream.computeBoolSize(5, cancelButton_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  /** Whether the dialog gets a Cancel button next to OK (the value of field 5). */
  public boolean hasCancelButton() {
    // Returns the value, not presence: an absent field 5 reads false, the same as an explicit
    // false.
    return cancelButton_;
  }

  public static Alert.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  public static Alert parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    // Throws InvalidProtocolBufferException for malformed or truncated data; fields the message
    // does not know are kept as unknown fields.
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Alert();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Alert.Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        Alert other = (Alert) arg1;
        // With the merge visitor, each field takes other's value only when other has that bit set;
        // otherwise this message's value is kept.
        id_ = visitor.visitInt(
            ((bitField0_ & 1) == 1), id_,
            ((other.bitField0_ & 1) == 1), other.id_);
        message_ = visitor.visitString(
            ((bitField0_ & 2) == 2), message_,
            ((other.bitField0_ & 2) == 2), other.message_);
        okText_ = visitor.visitString(
            ((bitField0_ & 4) == 4), okText_,
            ((other.bitField0_ & 4) == 4), other.okText_);
        cancelText_ = visitor.visitString(
            ((bitField0_ & 8) == 8), cancelText_,
            ((other.bitField0_ & 8) == 8), other.cancelText_);
        cancelButton_ = visitor.visitBoolean(
            ((bitField0_ & 16) == 16), cancelButton_,
            ((other.bitField0_ & 16) == 16), other.cancelButton_);
        // Bits are combined only when merging; other visitors leave them as they were.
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
              // Tags are field number << 3 | wire type, so 8 is field 1 as a varint.
              case 8: {
                bitField0_ |= 1;
                id_ = input.readInt32();
                break;
              }
              // 18 is field 2 length-delimited (2 << 3 | 2); 26 and 34 follow the same way for
              // fields 3 and 4.
              case 18: {
                bitField0_ |= 2;
                message_ = input.readString();
                break;
              }
              case 26: {
                bitField0_ |= 4;
                okText_ = input.readString();
                break;
              }
              case 34: {
                bitField0_ |= 8;
                cancelText_ = input.readString();
                break;
              }
              // 40 is field 5 as a varint; any nonzero varint reads as true.
              case 40: {
                bitField0_ |= 16;
                cancelButton_ = input.readBool();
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
          // PARSER is volatile, and the second check under the lock keeps two threads from each
          // building a parser.
          synchronized (Alert.class) {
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
      GeneratedMessageLite.Builder<Alert, Builder> implements
      MessageLiteOrBuilder {
    public Builder() {
      // The builder starts from the frozen default, which is copied on the first write.
      super(DEFAULT_INSTANCE);
    }
  }

  public static final Alert DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new Alert();
    // Frozen so it can be shared as the template for builders and the parser.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<Alert> PARSER;
}
