/*
 * Holds one interstitial event's settings and encodes them with the protobuf lite runtime:
 * fieldBits records which of fields 1 and 3 to 7 are set, while the trigger oneof keeps its value
 * in trigger and its field number in triggerCase. writeTo and getSerializedSize check the same
 * bits and case in field-number order, MERGE_FROM_STREAM sets them as tags arrive, and VISIT
 * combines two instances field by field. IntervalTrigger is the nested message stored in the oneof
 * and uses a single presence bit; Type decodes field 1. Both builders expose their working copy
 * through a public instance field that copyOnWrite refreshes.
 */
package app.catalog;

import app.catalog.config.ThrottleParams;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * One configured interstitial event. The trigger is a oneof whose only member is the interval
 * trigger (field 2, so triggerCase 2).
 */
public final class InterstitialEvent extends
    GeneratedMessageLite<InterstitialEvent, InterstitialEvent.Builder> implements MessageLiteOrBuilder {
  /**
   * Presence bits: 1 type, 2 throttle, 4 offerWallThrottle, 8 sampleRate, 16 mediationName, 32 screenType.
   */
  public int fieldBits;
  /**
   * Holds the raw enum number, 1 (USER_COMEBACK) from the constructor; parsing stores only numbers
   * that Type lists.
   */
  public int type;
  /**
   * Null until set or parsed; writeTo, getSerializedSize and getThrottle fall back to
   * ThrottleParams.DEFAULT_INSTANCE, and offerWallThrottle is handled the same way.
   */
  public ThrottleParams throttle;
  public ThrottleParams offerWallThrottle;
  /**
   * Encoded as a fixed 64-bit double; hasSampleRate tells a 0.0 that was set apart from a field
   * that is absent.
   */
  public double sampleRate;
  public String mediationName;
  /** 1 fullscreen, 2 dialog. */
  public int screenType;
  /** Oneof: trigger holds the set member and triggerCase its field number (0 = not set, 2 = IntervalTrigger). */
  public int triggerCase;
  /**
   * Holds an IntervalTrigger only when triggerCase is 2; the casts in writeTo, getSerializedSize
   * and parsing depend on that pairing, so the two must change together.
   */
  public Object trigger;

  public InterstitialEvent() {
    // Neither default sets a presence bit, so a new instance writes neither field 1 nor field 6.
    type = 1;
    mediationName = "";
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    if (((fieldBits & 1) == 1)) {
      output.writeEnum(1, type);
    }
    // The oneof is written by its case rather than by a bit, and it goes between fields 1 and 3 so
    // the output stays in field-number order.
    if (triggerCase == 2) {
      output.writeMessage(2, (IntervalTrigger) trigger);
    }
    if (((fieldBits & 2) == 2)) {
      output.writeMessage(3, throttle == null ? ThrottleParams.DEFAULT_INSTANCE : throttle);
    }
    if (((fieldBits & 4) == 4)) {
      output.writeMessage(4, offerWallThrottle == null ? ThrottleParams.DEFAULT_INSTANCE : offerWallThrottle);
    }
    if (((fieldBits & 8) == 8)) {
      // A double costs 9 bytes here: the one-byte tag 41 plus 8 fixed bytes.
      output.writeDouble(5, sampleRate);
    }
    if (((fieldBits & 16) == 16)) {
      output.writeString(6, mediationName);
    }
    if (((fieldBits & 32) == 32)) {
      output.writeInt32(7, screenType);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((fieldBits & 1) == 1)) {
      size += com.google.protobuf.CodedOutputStream.computeEnumSize(1, type);
    }
    // These steps mirror writeTo one for one; if a field is added to one and not the other, the
    // cached size and the bytes written disagree.
    if (triggerCase == 2) {
      size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(2, (IntervalTrigger) trigger);
    }
    if (((fieldBits & 2) == 2)) {
      size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(3, throttle == null ? ThrottleParams.DEFAULT_INSTANCE : throttle);
    }
    if (((fieldBits & 4) == 4)) {
      size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(4, offerWallThrottle == null ? ThrottleParams.DEFAULT_INSTANCE : offerWallThrottle);
    }
    if (((fieldBits & 8) == 8)) {
      size += com.google.protobuf.CodedOutputStream.computeDoubleSize(5, sampleRate);
    }
    if (((fieldBits & 16) == 16)) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(6, mediationName);
    }
    if (((fieldBits & 32) == 32)) {
      size += com.google.protobuf.CodedOutputStream.computeInt32Size(7, screenType);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public Type getType() {
    // forNumber returns null for any number other than 1 or 2, which then reads as USER_COMEBACK;
    // a raw type of 9 would yield USER_COMEBACK.
    Type result = Type.forNumber(type);
    return result == null ? Type.USER_COMEBACK : result;
  }

  /**
   * Never returns null: an unset throttle reads as the default instance, so this getter alone
   * cannot tell an absent field from an empty message.
   */
  public ThrottleParams getThrottle() {
    return throttle == null ? ThrottleParams.DEFAULT_INSTANCE : throttle;
  }

  public ThrottleParams getOfferWallThrottle() {
    return offerWallThrottle == null ? ThrottleParams.DEFAULT_INSTANCE : offerWallThrottle;
  }

  public boolean hasSampleRate() {
    return ((fieldBits & 8) == 8);
  }

  public boolean hasScreenType() {
    return ((fieldBits & 32) == 32);
  }

  public static InterstitialEvent.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new InterstitialEvent();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new InterstitialEvent.Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        InterstitialEvent other = (InterstitialEvent) arg1;
        // Scalars merge by presence bits on both sides; with the merge visitor a value present in
        // other replaces this one.
        type = visitor.visitInt(
            ((fieldBits & 1) == 1), type,
            ((other.fieldBits & 1) == 1), other.type);
        // Nested messages are passed without bit checks; the merge visitor merges other's message
        // into this one when both are non-null, and otherwise keeps whichever is non-null.
        throttle = visitor.visitMessage(throttle, other.throttle);
        offerWallThrottle = visitor.visitMessage(offerWallThrottle, other.offerWallThrottle);
        sampleRate = visitor.visitDouble(
            ((fieldBits & 8) == 8), sampleRate,
            ((other.fieldBits & 8) == 8), other.sampleRate);
        mediationName = visitor.visitString(
            ((fieldBits & 16) == 16), mediationName,
            ((other.fieldBits & 16) == 16), other.mediationName);
        screenType = visitor.visitInt(
            ((fieldBits & 32) == 32), screenType,
            ((other.fieldBits & 32) == 32), other.screenType);
        // The oneof is merged by other's case: when other holds an IntervalTrigger,
        // visitOneofMessage merges it with this trigger if this case is also 2; when other has no
        // trigger, this instance's trigger is kept.
        switch (other.triggerCase) {
          case 2: {
            trigger = visitor.visitOneofMessage(
                triggerCase == 2, trigger, other.trigger);
            break;
          }
          default: {
            visitor.visitOneofNotSet(triggerCase != 0);
            break;
          }
        }
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          // triggerCase is copied only when other has one set, so merging an instance without a
          // trigger never clears this one's.
          if (other.triggerCase != 0) {
            triggerCase = other.triggerCase;
          }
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
              case 8: {
                // A raw value of 2 sets bit 1 and type to 2, while 5 is kept as an unknown varint
                // under field 1 and leaves type and its bit unchanged.
                int rawValue = input.readEnum();
                // Values the enum does not list go to the unknown fields.
                if (Type.forNumber(rawValue) == null) {
                  mergeVarintField(1, rawValue);
                } else {
                  fieldBits |= 1;
                  type = rawValue;
                }
                break;
              }
              case 18: {
                IntervalTrigger.Builder subBuilder = null;
                // When a trigger is already set, the newly read one is merged over it instead of
                // replacing it; triggerCase becomes 2 only after the read succeeds.
                if (triggerCase == 2) {
                  subBuilder = ((IntervalTrigger) trigger).toBuilder();
                }
                trigger = input.readMessage(IntervalTrigger.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom((IntervalTrigger) trigger);
                  trigger = subBuilder.buildPartial();
                }
                triggerCase = 2;
                break;
              }
              case 26: {
                ThrottleParams.Builder subBuilder = null;
                // Like the trigger, a repeated field 3 merges into the throttle already read, and
                // the bit is set only after the read succeeds; field 4 below works the same way.
                if (((fieldBits & 2) == 2)) {
                  subBuilder = throttle.toBuilder();
                }
                throttle = input.readMessage(ThrottleParams.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(throttle);
                  throttle = subBuilder.buildPartial();
                }
                fieldBits |= 2;
                break;
              }
              case 34: {
                ThrottleParams.Builder subBuilder = null;
                if (((fieldBits & 4) == 4)) {
                  subBuilder = offerWallThrottle.toBuilder();
                }
                offerWallThrottle = input.readMessage(ThrottleParams.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(offerWallThrottle);
                  offerWallThrottle = subBuilder.buildPartial();
                }
                fieldBits |= 4;
                break;
              }
              case 41: {
                // Tag 41 is field 5 with wire type 1, (5 << 3) | 1, the fixed 64-bit encoding that
                // doubles use.
                fieldBits |= 8;
                sampleRate = input.readDouble();
                break;
              }
              case 50: {
                fieldBits |= 16;
                mediationName = input.readString();
                break;
              }
              case 56: {
                fieldBits |= 32;
                screenType = input.readInt32();
                break;
              }
              default: {
                // Unrecognized tags go to unknownFields and are written back by writeTo; a false
                // return ends the loop.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Read errors leave as unchecked exceptions whose cause is always an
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
        // Double-checked lazy creation; the volatile PARSER makes a parser published by one thread
        // fully visible to the others.
        if (PARSER == null) {
          synchronized (InterstitialEvent.class) {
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
      GeneratedMessageLite.Builder<InterstitialEvent, Builder> implements
      MessageLiteOrBuilder {
    /**
     * The instance field's initializer runs after this super call, so it captures the working copy
     * the base builder has just set up.
     */
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    // Callers write fields through the builder's working copy, as generated code does.
    public InterstitialEvent instance = super.instance;

    /**
     * super.copyOnWrite may replace super.instance with a fresh mutable copy; reading it again
     * keeps the public instance field on the object this builder will build, so writes made
     * through it after this call reach the right message.
     */
    @Override
    public void copyOnWrite() {
      super.copyOnWrite();
      instance = super.instance;
    }
  }

  /**
   * Trigger that fires at most once per interval (ms).
   */
  public static final class IntervalTrigger extends
      GeneratedMessageLite<IntervalTrigger, IntervalTrigger.Builder> implements MessageLiteOrBuilder {
    /**
     * Presence bits: 1 intervalMillis.
     */
    public int fieldBits;
    /**
     * Written only when bit 1 is set, so an interval of 0 that was set explicitly is still sent.
     */
    public long intervalMillis;

    public IntervalTrigger() {
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws IOException {
      // Tag 8 is field 1 as a varint; an interval of 60000 takes 1 tag byte plus 3 varint bytes,
      // since it lies between 2^14 and 2^21.
      if (((fieldBits & 1) == 1)) {
        output.writeInt64(1, intervalMillis);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((fieldBits & 1) == 1)) {
        size += com.google.protobuf.CodedOutputStream.computeInt64Size(1, intervalMillis);
      }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    public static IntervalTrigger.Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new IntervalTrigger();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new IntervalTrigger.Builder();
        }
        case VISIT: {
          GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
          IntervalTrigger other = (IntervalTrigger) arg1;
          // With the merge visitor, other's interval wins when its bit is set; the bits are then
          // unioned.
          intervalMillis = visitor.visitLong(
              ((fieldBits & 1) == 1), intervalMillis,
              ((other.fieldBits & 1) == 1), other.intervalMillis);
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
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // A repeated field 1 record overwrites the earlier interval instead of adding to
                // it.
                case 8: {
                  fieldBits |= 1;
                  intervalMillis = input.readInt64();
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
            synchronized (IntervalTrigger.class) {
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
        GeneratedMessageLite.Builder<IntervalTrigger, Builder> implements
        MessageLiteOrBuilder {
      public Builder() {
        super(DEFAULT_INSTANCE);
      }

      // Callers write fields through the builder's working copy, as generated code does.
      public IntervalTrigger instance = super.instance;

      /**
       * Refreshes the public instance field for the same reason as the outer Builder does.
       */
      @Override
      public void copyOnWrite() {
        super.copyOnWrite();
        instance = super.instance;
      }
    }

    public static final IntervalTrigger DEFAULT_INSTANCE;

    static {
      // Frozen before use as the oneof's parser prototype and as the starting point for builders.
      DEFAULT_INSTANCE = new IntervalTrigger();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static volatile Parser<IntervalTrigger> PARSER;
  }

  /**
   * What triggers the event. Callers switch on the ordinal: 0 user comeback, 1 activity started.
   */
  public enum Type
      implements Internal.EnumLite {
    /**
     * Wire numbers start at 1, so each ordinal is one less than its number: USER_COMEBACK has
     * ordinal 0 and number 1.
     */
    USER_COMEBACK(1),
    ACTIVITY_STARTED(2);

    /** The wire value, also returned by getNumber(). */
    public final int number;

    private Type(int value) {
      this.number = value;
    }

    /** Returns null for numbers no constant has. */
    public static Type forNumber(int value) {
      // Parsing relies on the null result to send unlisted numbers to the unknown fields.
      switch (value) {
        case 1: return USER_COMEBACK;
        case 2: return ACTIVITY_STARTED;
        default: return null;
      }
    }

    @Override
    public final int getNumber() {
      return number;
    }
  }

  public static final InterstitialEvent DEFAULT_INSTANCE;

  static {
    // The default is frozen before newBuilder, GET_DEFAULT_INSTANCE or the parser hands it out.
    DEFAULT_INSTANCE = new InterstitialEvent();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<InterstitialEvent> PARSER;
}
