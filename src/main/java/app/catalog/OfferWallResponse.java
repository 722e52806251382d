/*
 * Carries a string-to-string map as protobuf map field 1, with each entry sent on the wire as a
 * small nested message holding a key and a value. writeTo and getSerializedSize both walk the map
 * and encode each entry through the shared UpdateDefaults.entryDefaults codec. The stream parser
 * uses the same codec to put entries into the map. getUpdate exposes the map read-only, and
 * dynamicMethod supplies the protobuf-lite base class with instances, builders, the parser and
 * DEFAULT_INSTANCE, whose map is frozen.
 */
package app.catalog;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.IOException;

/**
 * Server reply to impression ("ai") and event ("ev") requests: a settings update as key/value
 * strings.
 */
public final class OfferWallResponse extends
    GeneratedMessageLite<OfferWallResponse, OfferWallResponse.Builder> implements MessageLiteOrBuilder {
  /**
   * Starts as the shared empty, immutable map; the parser replaces it with a mutable copy before
   * adding the first entry.
   */
  public MapFieldLite<String, String> update = MapFieldLite.emptyMapField();
  public static final class UpdateDefaults {
    /**
     * Describes an entry as a string key and a string value, both defaulting to "", and is the one
     * codec used to write, size and parse entries.
     */
    public static final MapEntryLite<String, String> entryDefaults =
        MapEntryLite.newDefaultInstance(
            WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");
  }

  public OfferWallResponse() {
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    for (java.util.Map.Entry<String, String> entry : update.entrySet()) {
      // Each entry is written as its own field 1 record, so a map of n entries gives n records, in
      // the map's iteration order.
      UpdateDefaults.entryDefaults.serializeTo(
          output, 1, entry.getKey(), entry.getValue());
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    for (java.util.Map.Entry<String, String> entry : update.entrySet()) {
      // Example: the entry "a" to "b" takes 3 bytes for the key and 3 for the value inside the
      // entry, plus 1 tag byte and 1 length byte outside it, 8 bytes in all.
      size += UpdateDefaults.entryDefaults.computeMessageSize(
          1, entry.getKey(), entry.getValue());
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public java.util.Map<String, String> getUpdate() {
    // Callers get a view that follows the backing map but throws on any attempt to put or remove.
    return java.util.Collections.unmodifiableMap(update);
  }

  public static OfferWallResponse.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  public static OfferWallResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Parser<OfferWallResponse> parser() {
    // The parser comes from the GET_PARSER branch of dynamicMethod and is created on first use.
    return DEFAULT_INSTANCE.getParserForType();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new OfferWallResponse();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Freezes the map so the shared default instance cannot gain entries.
        update.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new OfferWallResponse.Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        OfferWallResponse other = (OfferWallResponse) arg1;
        // With the merge visitor, the other message's entries are added to this map, and a key
        // present in both ends up with the other's value.
        update = visitor.visitMap(update, other.update);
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
              case 0:
                done = true;
                break;
              // Tag 10 is field 1 with the length-delimited wire type; each such record is one map
              // entry.
              case 10: {
                if (!update.isMutable()) {
                  update = update.mutableCopy();
                }
                // Entries are put into the map, so a key read a second time overwrites the earlier
                // value and the last entry for a key wins.
                UpdateDefaults.entryDefaults.parseInto(update, input, extensionRegistry);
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
        if (PARSER == null) {
          // Double-checked locking on the volatile PARSER creates the parser only once.
          synchronized (OfferWallResponse.class) {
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
      GeneratedMessageLite.Builder<OfferWallResponse, Builder> implements
      MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
  }

  public static final OfferWallResponse DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new OfferWallResponse();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<OfferWallResponse> PARSER;
}
