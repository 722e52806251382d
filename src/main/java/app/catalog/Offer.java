/*
 * Encodes an offer as three optional scalars: an int32 id as field 1 and two strings as fields 2
 * and 3, each guarded by a presence bit in bitField0_. writeTo and getSerializedSize emit a field
 * only when its bit is set. The stream parser sets a field's bit as it reads that field, and the
 * merge visitor ORs the other message's bits in, so set fields stay set. Tags the parser does not
 * know are kept in unknownFields and written after the known fields. dynamicMethod serves the
 * protobuf-lite base class with instances, builders, the parser and the frozen DEFAULT_INSTANCE.
 */
package app.catalog;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * An overlay offer: its id, the destination to open and the extra URL params.
 */
public final class Offer extends
    GeneratedMessageLite<Offer, Offer.Builder> implements MessageLiteOrBuilder {
  /**
   * Presence bits: 1 id, 2 destination, 4 params.
   */
  public int bitField0_;
  public int id;
  public String destination;
  public String params;

  public Offer() {
    // The strings start empty rather than null, so readers get "" for an absent field; only
    // bitField0_ tells whether a field is present.
    destination = "";
    params = "";
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // Presence comes from the bit, not the value: an id of 0 with bit 1 set is still written, and
    // a nonzero id without the bit is dropped.
    if (((bitField0_ & 1) == 1)) {
      output.writeInt32(1, id);
    }
    if (((bitField0_ & 2) == 2)) {
      output.writeString(2, destination);
    }
    if (((bitField0_ & 4) == 4)) {
      output.writeString(3, params);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // Example: id 5, destination "ab" and params unset give 2 bytes for id (tag plus a one-byte
    // varint) and 4 for destination (tag, length and two characters), 6 in total before unknown
    // fields.
    if (((bitField0_ & 1) == 1)) {
      size += com.google.protobuf.CodedOutputStream.computeInt32Size(1, id);
    }
    if (((bitField0_ & 2) == 2)) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(2, destination);
    }
    if (((bitField0_ & 4) == 4)) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(3, params);
    }
    size += unknownFields.getSerializedSize();
    // Cached for later calls; the base class keeps -1 here until the first computation.
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Returns "" when params was never set; callers that must tell absent from empty have to check
   * bit 4.
   */
  public String getParams() {
    return params;
  }

  public static Offer.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Offer();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Nothing to freeze, since there is no list or map field.
        return null;
      }
      case NEW_BUILDER: {
        return new Offer.Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        Offer other = (Offer) arg1;
        // With the merge visitor, each field takes the other message's value only when the other
        // has that field's bit set; otherwise this message keeps its own value.
        id = visitor.visitInt(
            ((bitField0_ & 1) == 1), id,
            ((other.bitField0_ & 1) == 1), other.id);
        destination = visitor.visitString(
            ((bitField0_ & 2) == 2), destination,
            ((other.bitField0_ & 2) == 2), other.destination);
        params = visitor.visitString(
            ((bitField0_ & 4) == 4), params,
            ((other.bitField0_ & 4) == 4), other.params);
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          // Bits are only added here, never cleared, so a field present on either side is still
          // present after the merge.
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
              // A tag is the field number shifted left by 3 plus the wire type: 8 is field 1 as a
              // varint, while 18 and 26 are fields 2 and 3 as length-delimited strings.
              case 8: {
                bitField0_ |= 1;
                id = input.readInt32();
                break;
              }
              case 18: {
                bitField0_ |= 2;
                destination = input.readString();
                break;
              }
              case 26: {
                bitField0_ |= 4;
                params = input.readString();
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
        // Double-checked locking on the volatile PARSER creates a single parser.
        if (PARSER == null) {
          synchronized (Offer.class) {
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
      GeneratedMessageLite.Builder<Offer, Builder> implements
      MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
  }

  public static final Offer DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new Offer();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<Offer> PARSER;
}
