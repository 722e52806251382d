/*
 * Holds an ordered list of InterstitialEvent messages as repeated protobuf-lite field 1 and
 * converts it to and from the wire format. Serialization, size computation and stream parsing all
 * walk the same events list, and unknown fields read from the stream are written back after the
 * events. The protobuf-lite base class reaches everything else through dynamicMethod, asking it
 * for new instances, builders, the parser and DEFAULT_INSTANCE. DEFAULT_INSTANCE is built in the
 * static block and frozen there, so its empty list cannot change.
 */
package app.catalog;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * The configured interstitial events, stored Base64 under the "actintevts" setting.
 */
public final class InterstitialEventList extends
    GeneratedMessageLite<InterstitialEventList, InterstitialEventList.Builder> implements MessageLiteOrBuilder {
  /**
   * Starts as the shared immutable empty list, so any code that adds events must first swap in a
   * mutable copy, as the stream parser does.
   */
  public Internal.ProtobufList<InterstitialEvent> events = emptyProtobufList();

  public InterstitialEventList() {
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    for (int i = 0; i < events.size(); i++) {
      // Each event is written as its own length-delimited field 1 record in list order, and the
      // parser appends records in the order read, so order survives a round trip.
      output.writeMessage(1, events.get(i));
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // The base class keeps -1 here until the first computation; after that the cached size is
    // returned, so changing events later would leave a stale size.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    for (int i = 0; i < events.size(); i++) {
      // Example: an event whose own encoding is 3 bytes costs 1 tag byte plus 1 length byte plus
      // 3, that is 5 bytes.
      size += com.google.protobuf.CodedOutputStream.computeMessageSize(1, events.get(i));
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static InterstitialEventList.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new InterstitialEventList();
      }
      case IS_INITIALIZED: {
        // A non-null result marks the message as initialized; there are no required fields to
        // check.
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Freezes the list so that frozen instances, DEFAULT_INSTANCE among them, cannot have
        // events added.
        events.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new InterstitialEventList.Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        InterstitialEventList other = (InterstitialEventList) arg1;
        // With the merge visitor, the other message's events end up after this message's own
        // events.
        events = visitor.visitList(events, other.events);
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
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
              // readTag returns 0 at end of input, which ends the loop.
              case 0:
                done = true;
                break;
              // Tag 10 is field 1 with the length-delimited wire type, (1 << 3) | 2.
              case 10: {
                // The list may still be the shared immutable empty one, so it is replaced by a
                // mutable copy before the first add.
                if (!events.isModifiable()) {
                  events = GeneratedMessageLite.mutableCopy(events);
                }
                events.add(input.readMessage(InterstitialEvent.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                break;
              }
              default: {
                // Unrecognized tags are stored in unknownFields; a false result, given for an
                // end-group tag, stops parsing.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e);
          } catch (IOException e) {
            // Plain I/O errors are rethrown as InvalidProtocolBufferException, so both catch
            // branches surface the same wrapped type.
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
        // Double-checked locking on the volatile PARSER creates the parser once, even when several
        // threads ask for it at the same time.
        if (PARSER == null) {
          synchronized (InterstitialEventList.class) {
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
      GeneratedMessageLite.Builder<InterstitialEventList, Builder> implements
      MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
  }

  public static final InterstitialEventList DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new InterstitialEventList();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<InterstitialEventList> PARSER;
}
