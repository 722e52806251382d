/*
 * Serializes, sizes and parses a protobuf-lite message that holds an optional Header in field 1
 * and a repeated list of Event messages in field 2, built on GeneratedMessageLite. Bit 1 of
 * bitField0_ marks the header as present, and writeTo, getSerializedSize and the stream parser all
 * test it, so the bit and the header field must be set together. The protobuf runtime reaches
 * creation, merging, stream parsing and freezing through dynamicMethod. The Builder writes through
 * a working copy that copyOnWrite keeps in step. DEFAULT_INSTANCE is built and frozen once in the
 * static block, and it backs both newBuilder and the lazily created parser.
 */
package app.events;

import app.metrics.Placeholder;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Message holding an optional header and a repeated list of events.
 */
public final class EventBatch extends
    GeneratedMessageLite<EventBatch, EventBatch.Builder> implements MessageLiteOrBuilder {
  /**
   * Presence bits for singular fields; only bit 1 (the header) is used, and a merge ORs the other
   * message's bits into these.
   */
  public int bitField0_;
  /**
   * Null until it is set or parsed; when bit 1 is set and this is still null, writeTo and
   * getSerializedSize use Header.DEFAULT_INSTANCE in its place.
   */
  public Header header;
  /**
   * Starts as the shared empty list, which cannot be modified; parsing swaps in a mutable copy
   * before the first add, and make-immutable freezes whichever list is held at that moment.
   */
  public Internal.ProtobufList<Event> events_ =
      emptyProtobufList();
  public EventBatch() {
  }
  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    if (((bitField0_ & 1) == 1)) {
      output.writeMessage(1, header == null ? Header.DEFAULT_INSTANCE : header);
    }
    for (int i = 0; i < events_.size(); i++) {
      output.writeMessage(2, events_.get(i));
    }
    // Unknown fields kept from parsing are written after the known ones, so they survive a
    // parse-and-write round trip.
    unknownFields.writeTo(output);
  }
  
  @Override
  public int getSerializedSize() {
    // Size is cached in memoizedSerializedSize, and -1 means not yet computed, so the message must not change after the
    // first call.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 1) == 1)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(1, header == null ? Header.DEFAULT_INSTANCE : header);
    }
    // Each event adds its tag, a length varint and its own size, which matches what writeMessage
    // emits in writeTo; the two methods must change together.
    for (int i = 0; i < events_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(2, events_.get(i));
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }
  
  public static EventBatch.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  
  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method.ordinal()) {
      case 4: { // new mutable instance
        return new EventBatch();
      }
      case 0: { // is initialized
        return DEFAULT_INSTANCE;
      }
      case 3: { // make immutable
        events_.makeImmutable();
        return null;
      }
      case 5: { // new builder
        return new EventBatch.Builder(null);
      }
      case 1: { // visit
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        EventBatch other = (EventBatch) arg1;
        // Under the merge visitor the header is merged and the other message's events are
        // appended; presence bits are combined only for that visitor, so other visitors leave
        // bitField0_ as it is.
        header = visitor.visitMessage(header, other.header);
        events_= visitor.visitList(events_, other.events_);
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          bitField0_ |= other.bitField0_;
        }
        return this;
      }
      case 2: { // merge from stream
        com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
        com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            // A tag of 0 means the input is exhausted, which ends the loop.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // Tag 10 is field 1 with wire type 2 (1 << 3 | 2).
              case 10: {
                Header.Builder subBuilder = null;
                // A header already read is merged with the new one rather than replaced, so two
                // header records in one stream combine field by field.
                if (((bitField0_ & 1) == 1)) {
                  subBuilder = header.toBuilder();
                }
                header = input.readMessage(Header.DEFAULT_INSTANCE.getParserForType(),
                                         extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(header);
                  header = subBuilder.buildPartial();
                }
                bitField0_ |= 1;
                break;
              }
              // Tag 18 is field 2 with wire type 2 (2 << 3 | 2); each occurrence appends one
              // Event.
              case 18: {
                if (!events_.isModifiable()) {
                  events_ = GeneratedMessageLite.mutableCopy(events_);
                }
                events_.add(input.readMessage(
                  Event.DEFAULT_INSTANCE.getParserForType()
                    , extensionRegistry));
                break;
              }
              default: {
                // A false result ends parsing at this tag instead of skipping it.
                if (!parseUnknownField(tag,
                                                            input)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Both branches surface as a RuntimeException whose cause is an
            // InvalidProtocolBufferException; for an IOException only its message is carried over.
            throw new RuntimeException(e);
          } catch (IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()));
          }
        }
      }
      // The merge-from-stream case has no return, so when its loop ends, control falls through to
      // here and returns DEFAULT_INSTANCE.
      case 6: { // get default instance
        return DEFAULT_INSTANCE;
      }
      case 7: { // get parser
        // Double-checked locking: the volatile PARSER lets callers skip the lock once the parser
        // exists, and the inner check stops two threads from each creating one.
        if (PARSER == null) {   synchronized (EventBatch.class) {
            if (PARSER == null) {
              PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                  DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }
  
  
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        EventBatch, Builder> implements
      MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    // Callers write fields through the builder's working copy, as generated code does.
    public EventBatch instance = super.instance;

    /**
     * super.copyOnWrite may replace the superclass's instance with a fresh mutable copy, so the
     * public field is re-read here to keep writes on that copy.
     */
    @Override
    public void copyOnWrite() {
      super.copyOnWrite();
      instance = super.instance;
    }

    /**
     * The marker is ignored; dynamicMethod passes null here to build a builder on the default
     * instance.
     */
    public Builder(Placeholder marker) {
      super(DEFAULT_INSTANCE);
    }
    
  }
  public final static EventBatch DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new EventBatch();
    // Freezing makes the default instance's events list immutable, so any code that adds to it
    // must first take a mutable copy.
    DEFAULT_INSTANCE.makeImmutable();
  }
  
  public static volatile Parser<EventBatch> PARSER;
}
