/*
 * Serializes and parses a protobuf-lite message with two repeated message fields, events (field 1)
 * and counters (field 2), and an optional bool, configFlag (field 3). writeTo and
 * getSerializedSize visit the fields in the same order. Both skip configFlag unless its presence
 * bit is set. dynamicMethod is the one entry point the lite runtime calls to create, freeze, merge
 * and parse instances, and the Builder edits a copy of the shared frozen DEFAULT_INSTANCE.
 */
package app.catalog;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * The periodic ping: queued events, counters and the config flag (bit 4, as the callers set it).
 */
public final class PingRequest extends
    GeneratedMessageLite<PingRequest, PingRequest.Builder> implements MessageLiteOrBuilder {
  /**
   * Presence bits: 4 configFlag.
   */
  public int fieldBits;
  /**
   * Starts as the shared empty list, which cannot be added to, so parsing swaps in a mutable copy
   * before the first add.
   */
  public Internal.ProtobufList<PingEvent> events = emptyProtobufList();
  public Internal.ProtobufList<Counter> counters = emptyProtobufList();
  public boolean configFlag;

  public PingRequest() {
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // Each element goes out as its own field-1 record, so the order on the wire follows the list.
    for (int i = 0; i < events.size(); i++) {
      output.writeMessage(1, events.get(i));
    }
    for (int i = 0; i < counters.size(); i++) {
      output.writeMessage(2, counters.get(i));
    }
    // Only the presence bit decides: a set bit writes the flag even when it is false, and a clear
    // bit omits it even when it is true.
    if (((fieldBits & 4) == 4)) {
      output.writeBool(3, configFlag);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 means not yet computed; any other value is returned without walking the fields again.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    for (int i = 0; i < events.size(); i++) {
      size += com.google.protobuf.CodedOutputStream.computeMessageSize(1, events.get(i));
    }
    for (int i = 0; i < counters.size(); i++) {
      size += com.google.protobuf.CodedOutputStream.computeMessageSize(2, counters.get(i));
    }
    // With the bit set this adds 2 bytes, one for the tag and one for the bool.
    if (((fieldBits & 4) == 4)) {
      size += com.google.protobuf.CodedOutputStream.computeBoolSize(3, configFlag);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static PingRequest.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new PingRequest();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Freezes both lists so that a frozen instance such as DEFAULT_INSTANCE cannot gain
        // entries.
        events.makeImmutable();
        counters.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new PingRequest.Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        PingRequest other = (PingRequest) arg1;
        events = visitor.visitList(events, other.events);
        counters = visitor.visitList(counters, other.counters);
        // The visitor gets both presence bits, so it can tell an unset flag from an explicit
        // false.
        configFlag = visitor.visitBoolean(
            ((fieldBits & 4) == 4), configFlag,
            ((other.fieldBits & 4) == 4), other.configFlag);
        // Only a merge takes over the other side's presence bits; any other visitor leaves
        // fieldBits as it is.
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          fieldBits |= other.fieldBits;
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
            // A tag packs field number and wire type as number * 8 + type; 0 means the input has
            // ended.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // 10 is field 1 with wire type 2 (length-delimited), so each such record parses one
              // PingEvent and appends it.
              case 10: {
                if (!events.isModifiable()) {
                  events = GeneratedMessageLite.mutableCopy(events);
                }
                events.add(input.readMessage(PingEvent.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                break;
              }
              case 18: {
                if (!counters.isModifiable()) {
                  counters = GeneratedMessageLite.mutableCopy(counters);
                }
                counters.add(input.readMessage(Counter.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                break;
              }
              // 24 is field 3 as a varint.
              case 24: {
                fieldBits |= 4;
                configFlag = input.readBool();
                break;
              }
              // Unrecognised fields are kept so writeTo can send them on; a false return, as for
              // an end-group tag, stops the loop.
              default: {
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
        // Checked again under the class lock, so threads racing here keep a single parser; PARSER
        // is volatile for this.
        if (PARSER == null) {
          synchronized (PingRequest.class) {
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
      GeneratedMessageLite.Builder<PingRequest, Builder> implements
      MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    // Callers write fields through the builder's working copy, as generated code does.
    public PingRequest instance = super.instance;

    @Override
    public void copyOnWrite() {
      super.copyOnWrite();
      // super.copyOnWrite may replace the working message with a copy, so the public field is
      // pointed at it again; until this runs, instance refers to DEFAULT_INSTANCE and must not be
      // written.
      instance = super.instance;
    }
  }

  public static final PingRequest DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new PingRequest();
    // Frozen once here, it serves as the default value, the parser's template and every builder's
    // starting point.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<PingRequest> PARSER;
}
