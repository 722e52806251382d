/*
 * Holds a mediation waterfall as two repeated fields, entries and weights, plus an optional
 * validity and id marked by presence bits. writeTo and the cached getSerializedSize emit the
 * fields in number order. parseFrom and the parser fill them through the MERGE_FROM_STREAM branch
 * of dynamicMethod. MAKE_IMMUTABLE freezes both lists once a message is built. Lists start as
 * shared empty immutable lists and are copied before the first add.
 */
package app.events;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * A mediation config: the waterfall entries with their weights, a validity and an id.
 */
public final class MediationConfig extends
    GeneratedMessageLite<MediationConfig, MediationConfig.Builder> implements MessageLiteOrBuilder {
  /**
   * Presence bits: 1 validSecs, 2 id.
   */
  public int bitField0_;
  /**
   * Repeated field 1, with messages kept in wire order.
   */
  public Internal.ProtobufList<WaterfallEntry> entries = emptyProtobufList();
  /** One weight per entry. */
  public Internal.FloatList weights = emptyFloatList();
  /** How long the config may be cached, in seconds. */
  public int validSecs;
  /** Config id, sent back in MediationConfigRequest. */
  public String id;

  public MediationConfig() {
    // Starts empty rather than null, so an unset id reads as empty.
    id = "";
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    for (int i = 0; i < entries.size(); i++) {
      output.writeMessage(1, entries.get(i));
    }
    // Weights are written unpacked, one tagged float per value, matching the size count.
    for (int i = 0; i < weights.size(); i++) {
      output.writeFloat(2, weights.getFloat(i));
    }
    // Optional fields are written only when their presence bit is set, even if the value is zero
    // or empty.
    if (((bitField0_ & 1) == 1)) {
      output.writeInt32(3, validSecs);
    }
    if (((bitField0_ & 2) == 2)) {
      output.writeString(4, id);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    // Sizes are counted in writeTo's order. With three weights, for example, the unpacked floats
    // add (1 + 4) * 3 = 15 bytes, since the tag of field 2 takes one byte.
    size = 0;
    for (int i = 0; i < entries.size(); i++) {
      size += com.google.protobuf.CodedOutputStream.computeMessageSize(1, entries.get(i));
    }
    // Unpacked: each float is a tag plus 4 bytes.
    size += (com.google.protobuf.CodedOutputStream.computeTagSize(2) + 4) * weights.size();
    if (((bitField0_ & 1) == 1)) {
      size += com.google.protobuf.CodedOutputStream.computeInt32Size(3, validSecs);
    }
    if (((bitField0_ & 2) == 2)) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(4, id);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public int entryCount() {
    return entries.size();
  }

  public static MediationConfig.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  public static MediationConfig parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    // Malformed bytes throw InvalidProtocolBufferException.
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new MediationConfig();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Freezing the lists makes later writes through a builder copy them first.
        entries.makeImmutable();
        weights.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new MediationConfig.Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        MediationConfig other = (MediationConfig) arg1;
        // On a merge, visitList appends the other config's entries and weights to these.
        entries = visitor.visitList(entries, other.entries);
        weights = visitor.visitFloatList(weights, other.weights);
        // A scalar takes the other's value when the other has its bit set; otherwise this value
        // stays.
        validSecs = visitor.visitInt(
            ((bitField0_ & 1) == 1), validSecs,
            ((other.bitField0_ & 1) == 1), other.validSecs);
        id = visitor.visitString(
            ((bitField0_ & 2) == 2), id,
            ((other.bitField0_ & 2) == 2), other.id);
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
              // Tag 10 is field 1, length-delimited: (1 << 3) | 2.
              case 10: {
                // Lists begin as a shared immutable empty list, so the first add works on a
                // mutable copy.
                if (!entries.isModifiable()) {
                  entries = GeneratedMessageLite.mutableCopy(entries);
                }
                entries.add(input.readMessage(WaterfallEntry.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                break;
              }
              // Tag 21 is one unpacked float of field 2: (2 << 3) | 5, a 32-bit value.
              case 21: {
                if (!weights.isModifiable()) {
                  weights = GeneratedMessageLite.mutableCopy(weights);
                }
                weights.addFloat(input.readFloat());
                break;
              }
              // Tag 18 is field 2 length-delimited: (2 << 3) | 2. A sender may use either form,
              // and both land in weights.
              case 18: {
                // Packed form of the same field.
                int length = input.readRawVarint32();
                // The limit stops reading at the run's end. A length of 8, for example, yields two
                // floats, and then popLimit restores the outer bound.
                int limit = input.pushLimit(length);
                // An empty run leaves the list untouched.
                if (!weights.isModifiable() && input.getBytesUntilLimit() > 0) {
                  weights = GeneratedMessageLite.mutableCopy(weights);
                }
                while (input.getBytesUntilLimit() > 0) {
                  weights.addFloat(input.readFloat());
                }
                input.popLimit(limit);
                break;
              }
              // Tag 24 is field 3 as a varint and tag 34 is field 4 length-delimited; each sets
              // its presence bit.
              case 24: {
                bitField0_ |= 1;
                validSecs = input.readInt32();
                break;
              }
              case 34: {
                bitField0_ |= 2;
                id = input.readString();
                break;
              }
              default: {
                // Unknown fields are kept for writeTo; a false answer ends the message.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Wrapped because dynamicMethod declares no checked exceptions.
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
        // PARSER is volatile and checked twice, so only one parser is created.
        if (PARSER == null) {
          synchronized (MediationConfig.class) {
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
      GeneratedMessageLite.Builder<MediationConfig, Builder> implements
      MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
  }

  public static final MediationConfig DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new MediationConfig();
    // The frozen empty config that newBuilder, parseFrom and the parser start from.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<MediationConfig> PARSER;
}
