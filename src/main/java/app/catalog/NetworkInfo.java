/*
 * Wraps a message that declares no fields of its own within the protobuf-lite framework. The
 * stream parser sends every tag it reads to the unknown-field set, and writeTo and
 * getSerializedSize consist only of that set, so parsing and writing pass through the same stored
 * data. dynamicMethod answers the base class's requests for instances, builders, the parser and
 * DEFAULT_INSTANCE, which the static block freezes.
 */
package app.catalog;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Network info message, field 11 of StatsReport.
 * No caller in the tree reads or sets a field of it, so it declares none: every field on the wire
 * is kept in unknownFields and written back unchanged.
 */
public final class NetworkInfo extends
    GeneratedMessageLite<NetworkInfo, NetworkInfo.Builder> implements MessageLiteOrBuilder {
  public NetworkInfo() {
  }
  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    // The base class keeps -1 here until the first computation; afterwards the cached value is
    // returned.
    if (size != -1) return size;

    size = 0;
    // With no declared fields, the message size is exactly the size of the retained unknown
    // fields, for example 0 bytes for an empty message.
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static NetworkInfo.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new NetworkInfo();
      }
      case IS_INITIALIZED: {
        // A non-null result marks the message as initialized; there are no required fields.
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Nothing to freeze, since there is no list or map field.
        return null;
      }
      case NEW_BUILDER: {
        return new NetworkInfo.Builder();
      }
      case VISIT: {
        // No known fields; GeneratedMessageLite merges the unknown fields itself.
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
        boolean done = false;
        while (!done) {
          try {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Every nonzero tag lands here and is stored in unknownFields; a false result,
                // given for an end-group tag, ends the loop.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e);
          } catch (IOException e) {
            // Plain I/O errors are wrapped as InvalidProtocolBufferException inside the
            // RuntimeException, matching the other catch branch.
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()));
          }
        }
        return DEFAULT_INSTANCE;
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking on the volatile PARSER builds the parser only once.
        if (PARSER == null) {   synchronized (NetworkInfo.class) {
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
        NetworkInfo, Builder> implements
      MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
  }
  public final static NetworkInfo DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new NetworkInfo();
    // The shared default instance is frozen before any builder or parser can use it.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<NetworkInfo> PARSER;
}
