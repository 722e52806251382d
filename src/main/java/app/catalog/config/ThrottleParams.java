/*
 * Serializes and parses a protobuf-lite message with two optional scalars: intervalMillis as int64
 * field 1 and sampleRate as double field 2. Each is written, sized and merged only when its
 * presence bit in fieldBits is set. Parsing sets the bit together with the value. dynamicMethod is
 * the single entry point the lite runtime calls, and the Builder edits a copy of the frozen
 * DEFAULT_INSTANCE through its public instance field.
 */
package app.catalog.config;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Show throttling: an interval in ms and a sample probability. Bit 1 is the interval and bit 2
 * the probability.
 */
public final class ThrottleParams extends
    GeneratedMessageLite<ThrottleParams, ThrottleParams.Builder> implements MessageLiteOrBuilder {
  /**
   * Presence bits: 1 intervalMillis, 2 sampleRate.
   */
  public int fieldBits;
  /** Minimum time between two shows, in ms. */
  public long intervalMillis;
  /** Chance, 0 to 1, that a show goes ahead. */
  public double sampleRate;

  public ThrottleParams() {
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // The bit alone decides: intervalMillis 500 with bit 1 clear is not written, while 0 with bit
    // 1 set is.
    if (((fieldBits & 1) == 1)) {
      output.writeInt64(1, intervalMillis);
    }
    if (((fieldBits & 2) == 2)) {
      output.writeDouble(2, sampleRate);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    // -1 means not yet computed; otherwise the stored total is returned as it is.
    if (size != -1) return size;

    size = 0;
    if (((fieldBits & 1) == 1)) {
      // A varint: 1000 takes 2 bytes plus 1 tag byte, and any negative value takes 10 bytes plus
      // the tag.
      size += com.google.protobuf.CodedOutputStream.computeInt64Size(1, intervalMillis);
    }
    if (((fieldBits & 2) == 2)) {
      // A double is always 8 fixed bytes plus 1 tag byte, so both fields set with interval 1000
      // give 12 bytes before unknown fields.
      size += com.google.protobuf.CodedOutputStream.computeDoubleSize(2, sampleRate);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static ThrottleParams.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ThrottleParams();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new ThrottleParams.Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        ThrottleParams other = (ThrottleParams) arg1;
        // The visitor gets each side's presence bit, so an unset value is told apart from an
        // explicit 0.
        intervalMillis = visitor.visitLong(
            ((fieldBits & 1) == 1), intervalMillis,
            ((other.fieldBits & 1) == 1), other.intervalMillis);
        sampleRate = visitor.visitDouble(
            ((fieldBits & 2) == 2), sampleRate,
            ((other.fieldBits & 2) == 2), other.sampleRate);
        // Only a merge takes over the other side's presence bits.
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
            // A tag is number * 8 + wire type; 0 marks the end of the input.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // 8 is field 1 as a varint.
              case 8: {
                fieldBits |= 1;
                intervalMillis = input.readInt64();
                break;
              }
              // 17 is field 2 with wire type 1, a fixed 64-bit value, which is how a double is
              // stored.
              case 17: {
                fieldBits |= 2;
                sampleRate = input.readDouble();
                break;
              }
              default: {
                // Unrecognised fields are kept for writeTo; a false return, as for an end-group
                // tag, ends the loop.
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
        // Checked again under the class lock, so racing threads keep a single parser; PARSER is
        // volatile for this.
        if (PARSER == null) {
          synchronized (ThrottleParams.class) {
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
      GeneratedMessageLite.Builder<ThrottleParams, Builder> implements
      MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    // Callers write fields through the builder's working copy, as generated code does.
    public ThrottleParams instance = super.instance;

    @Override
    public void copyOnWrite() {
      super.copyOnWrite();
      // super.copyOnWrite may swap in a copy of the working message, so the public field is
      // pointed at it again; writing through instance before this would reach DEFAULT_INSTANCE.
      instance = super.instance;
    }
  }

  public static final ThrottleParams DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new ThrottleParams();
    // Frozen once, it serves as default, parser template and every builder's starting point.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<ThrottleParams> PARSER;
}
