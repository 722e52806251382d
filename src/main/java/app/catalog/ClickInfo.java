/*
 * Stores one click record as four optional fields: an int status, a long time and two strings.
 * Each field is written, sized, merged and parsed only when its bit in bitField0_ is set. Parsing
 * walks the tags and sets each bit along with its value, while VISIT copies or merges another
 * record field by field. The Builder exposes its working copy as a public field, so callers can
 * write the two string fields directly, and two setters cover the int and long fields. Whoever
 * writes a field through that copy must also set its bit, or writeTo and getSerializedSize leave
 * the value out.
 */
package app.catalog;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * One tracked click per package, kept until the install check is done.
 */
public final class ClickInfo extends
    GeneratedMessageLite<ClickInfo, ClickInfo.Builder> implements MessageLiteOrBuilder {
  /**
   * Presence bits: 1 installStatus, 2 timestamp, 4 clickAnalyticsId, 8 extraAnalyticsId.
   */
  public int bitField0_;
  /** 0 pending click, 1 installed, 2 uninstalled. */
  public int installStatus;
  /** When the click was seen, ms. */
  public long timestamp;
  public String clickAnalyticsId;
  public String extraAnalyticsId;

  public ClickInfo() {
    clickAnalyticsId = "";
    extraAnalyticsId = "";
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // Status values 0 to 2 each take one byte after the tag. A negative value would take ten.
    if (((bitField0_ & 1) == 1)) {
      output.writeInt32(1, installStatus);
    }
    if (((bitField0_ & 2) == 2)) {
      output.writeInt64(2, timestamp);
    }
    if (((bitField0_ & 4) == 4)) {
      output.writeString(3, clickAnalyticsId);
    }
    if (((bitField0_ & 8) == 8)) {
      output.writeString(4, extraAnalyticsId);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 1) == 1)) {
      size += com.google.protobuf.CodedOutputStream.computeInt32Size(1, installStatus);
    }
    if (((bitField0_ & 2) == 2)) {
      // Example: a timestamp of 300 needs a 2-byte varint plus the tag byte, 3 bytes in all. Each
      // further 7 bits of the value adds a byte, up to 10 for a negative long.
      size += com.google.protobuf.CodedOutputStream.computeInt64Size(2, timestamp);
    }
    if (((bitField0_ & 4) == 4)) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(3, clickAnalyticsId);
    }
    if (((bitField0_ & 8) == 8)) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(4, extraAnalyticsId);
    }
    size += unknownFields.getSerializedSize();
    // The sum is cached, so later calls skip all four bit tests.
    memoizedSerializedSize = size;
    return size;
  }

  public static ClickInfo.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ClickInfo();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new ClickInfo.Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        ClickInfo other = (ClickInfo) arg1;
        installStatus = visitor.visitInt(
            ((bitField0_ & 1) == 1), installStatus,
            ((other.bitField0_ & 1) == 1), other.installStatus);
        timestamp = visitor.visitLong(
            ((bitField0_ & 2) == 2), timestamp,
            ((other.bitField0_ & 2) == 2), other.timestamp);
        clickAnalyticsId = visitor.visitString(
            ((bitField0_ & 4) == 4), clickAnalyticsId,
            ((other.bitField0_ & 4) == 4), other.clickAnalyticsId);
        // For a merge, the other record's value replaces this one's wherever the other record's
        // bit is set. A field absent on the other side keeps its own value.
        extraAnalyticsId = visitor.visitString(
            ((bitField0_ & 8) == 8), extraAnalyticsId,
            ((other.bitField0_ & 8) == 8), other.extraAnalyticsId);
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          // Only a merge ORs in the other record's bits; other visitors leave bitField0_ as it is.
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
            // Tag 8 is field 1 varint, 16 is field 2 varint, and 26 and 34 are fields 3 and 4
            // length-delimited (3·8+2 and 4·8+2). When a field repeats, its last value wins.
            switch (tag) {
              case 0:
                done = true;
                break;
              case 8: {
                bitField0_ |= 1;
                installStatus = input.readInt32();
                break;
              }
              case 16: {
                bitField0_ |= 2;
                timestamp = input.readInt64();
                break;
              }
              case 26: {
                bitField0_ |= 4;
                clickAnalyticsId = input.readString();
                break;
              }
              case 34: {
                bitField0_ |= 8;
                extraAnalyticsId = input.readString();
                break;
              }
              default: {
                // Unknown tags are kept whole, and only an end-group tag stops the loop early.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // The parse failure is rethrown unchecked because dynamicMethod declares no checked
            // exceptions.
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
          synchronized (ClickInfo.class) {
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
      GeneratedMessageLite.Builder<ClickInfo, Builder> implements
      MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    // Callers write fields through the builder's working copy, as generated code does.
    public ClickInfo instance = super.instance;

    /**
     * super.copyOnWrite may swap in a fresh copy of the message. Re-reading it here keeps the
     * public instance field, which hides the parent's, pointing at the copy being edited, so
     * writes through it do not go to a replaced object.
     */
    @Override
    public void copyOnWrite() {
      super.copyOnWrite();
      instance = super.instance;
    }

    public ClickInfo.Builder setInstallStatus(int value) {
      copyOnWrite();
      // This reads the hiding field only after copyOnWrite, so the value lands in the current
      // working copy.
      ClickInfo instance = this.instance;
      instance.installStatus = value;
      // Once bit 1 is set, writeTo includes the field, even for a status of 0.
      instance.bitField0_ |= 1;
      return this;
    }

    public ClickInfo.Builder setTimestamp(long value) {
      copyOnWrite();
      ClickInfo instance = this.instance;
      instance.timestamp = value;
      // Bit 2 makes writeTo emit the timestamp as an int64 under tag 16.
      instance.bitField0_ |= 2;
      return this;
    }
  }

  public static final ClickInfo DEFAULT_INSTANCE;

  static {
    // The immutable default seeds every Builder and the parser.
    DEFAULT_INSTANCE = new ClickInfo();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<ClickInfo> PARSER;
}
