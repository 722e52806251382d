/*
 * Holds a string name (field 1) and an int count (field 2). Their presence is tracked in
 * fieldBits, with bit 4 for the name and bit 2 for the count; bit 1 is never set or tested here.
 * writeTo, getSerializedSize, VISIT and MERGE_FROM_STREAM all use those same two bits, so changing
 * a bit means changing it in all four. The Builder has no setters, so callers write name, count
 * and the matching bits through its public working copy.
 */
package app.catalog;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * A named count in a ping. The callers use bit 4 for the name and bit 2 for the count.
 */
public final class Counter extends
    GeneratedMessageLite<Counter, Counter.Builder> implements MessageLiteOrBuilder {
  /**
   * Presence bits: 4 name, 2 count.
   */
  public int fieldBits;
  public String name;
  public int count;

  public Counter() {
    name = "";
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // The name is written first even though its bit is the higher one. Output order follows field
    // numbers, not bit values.
    if (((fieldBits & 4) == 4)) {
      output.writeString(1, name);
    }
    if (((fieldBits & 2) == 2)) {
      output.writeInt32(2, count);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((fieldBits & 4) == 4)) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(1, name);
    }
    if (((fieldBits & 2) == 2)) {
      // Example: name "ab" with count 3 gives 4 + 2 = 6 bytes. That is tag, length and two
      // characters for the name, then tag and value for the count.
      size += com.google.protobuf.CodedOutputStream.computeInt32Size(2, count);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static Counter.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Counter();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Counter.Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        Counter other = (Counter) arg1;
        name = visitor.visitString(
            ((fieldBits & 4) == 4), name,
            ((other.fieldBits & 4) == 4), other.name);
        // For a merge, the other counter's name and count replace this one's only where the other
        // side's bit is set.
        count = visitor.visitInt(
            ((fieldBits & 2) == 2), count,
            ((other.fieldBits & 2) == 2), other.count);
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          // Only a merge ORs in the other side's bits.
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
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // Tag 10 is field 1 length-delimited and sets bit 4; tag 16 is field 2 varint and
              // sets bit 2. A field that repeats keeps its last value.
              case 10: {
                fieldBits |= 4;
                name = input.readString();
                break;
              }
              case 16: {
                fieldBits |= 2;
                count = input.readInt32();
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
            // Rethrown unchecked, since dynamicMethod cannot throw checked exceptions.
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
          synchronized (Counter.class) {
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
      GeneratedMessageLite.Builder<Counter, Builder> implements
      MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    // Callers write fields through the builder's working copy, as generated code does.
    public Counter instance = super.instance;

    /**
     * Call this before writing through instance. It re-reads the parent's working copy, which
     * super.copyOnWrite may have replaced, so the public field and the message being built stay
     * the same object.
     */
    @Override
    public void copyOnWrite() {
      super.copyOnWrite();
      instance = super.instance;
    }
  }

  public static final Counter DEFAULT_INSTANCE;

  static {
    // The immutable default seeds every Builder and the parser.
    DEFAULT_INSTANCE = new Counter();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<Counter> PARSER;
}
