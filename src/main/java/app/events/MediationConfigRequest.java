/*
 * Serializes and parses a protobuf-lite message with three optional fields: a nested header (field
 * 1), a config id string (field 2) and a nested entry (field 3). Presence is tracked by bits in
 * fieldBits. Writing and size counting emit only fields whose bit is set, parsing sets each bit as
 * its field arrives, and merging ORs in the other message's bits. The runtime reaches creation,
 * merging, stream parsing and the parser through dynamicMethod, while the Builder changes a
 * working copy of the message.
 */
package app.events;

import app.catalog.AdProto;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.Objects;

/**
 * Request for a mediation config (action "conf"): header with device info, the known config id
 * and the placement.
 */
public final class MediationConfigRequest extends
    GeneratedMessageLite<MediationConfigRequest, MediationConfigRequest.Builder> implements MessageLiteOrBuilder {
  /**
   * Presence bits: 1 header, 2 configId, 4 entry.
   */
  public int fieldBits;
  /**
   * Null until set or parsed; writeTo and getSerializedSize write Header.DEFAULT_INSTANCE when bit
   * 1 is set but this field is null.
   */
  public Header header;
  public String configId;
  public AdProto entry;

  /**
   * Only configId gets a default, so an unset id reads as an empty string rather than null; header
   * and entry stay null.
   */
  public MediationConfigRequest() {
    configId = "";
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    if (((fieldBits & 1) == 1)) {
      output.writeMessage(1, header == null ? Header.DEFAULT_INSTANCE : header);
    }
    if (((fieldBits & 2) == 2)) {
      output.writeString(2, configId);
    }
    if (((fieldBits & 4) == 4)) {
      output.writeMessage(3, entry == null ? AdProto.DEFAULT_INSTANCE : entry);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 means not computed yet; the first result is cached, so the message must not change after
    // its size has been taken.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((fieldBits & 1) == 1)) {
      size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(1, header == null ? Header.DEFAULT_INSTANCE : header);
    }
    if (((fieldBits & 2) == 2)) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(2, configId);
    }
    if (((fieldBits & 4) == 4)) {
      size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(3, entry == null ? AdProto.DEFAULT_INSTANCE : entry);
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static MediationConfigRequest.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new MediationConfigRequest();
      }
      case IS_INITIALIZED: {
        // Any non-null answer reports the message as initialized; no field is checked here.
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // There is nothing to freeze: every field is a plain reference or int.
        return null;
      }
      case NEW_BUILDER: {
        return new MediationConfigRequest.Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        MediationConfigRequest other = (MediationConfigRequest) arg1;
        // The message fields are visited without presence bits, but the string uses them; under
        // the merge visitor the bits are then ORed, so a field set in either message stays marked.
        header = visitor.visitMessage(header, other.header);
        configId = visitor.visitString(
            ((fieldBits & 2) == 2), configId,
            ((other.fieldBits & 2) == 2), other.configId);
        entry = visitor.visitMessage(entry, other.entry);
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
            // A tag is the field number times 8 plus the wire type: 10 = 1·8+2 is the header, 18
            // is configId and 26 is entry, all length-delimited; 0 means the input has ended.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              case 10: {
                Header.Builder subBuilder = null;
                // A header that appears twice is merged into the one already read instead of
                // replacing it; entry, below, is handled the same way.
                if (((fieldBits & 1) == 1)) {
                  subBuilder = header.toBuilder();
                }
                header = input.readMessage(Header.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(header);
                  header = subBuilder.buildPartial();
                }
                fieldBits |= 1;
                break;
              }
              case 18: {
                fieldBits |= 2;
                configId = input.readString();
                break;
              }
              case 26: {
                AdProto.Builder subBuilder = null;
                if (((fieldBits & 4) == 4)) {
                  subBuilder = entry.toBuilder();
                }
                entry = input.readMessage(AdProto.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(entry);
                  entry = subBuilder.buildPartial();
                }
                fieldBits |= 4;
                break;
              }
              default: {
                // Unknown tags are kept in unknownFields and written back by writeTo; a false
                // result, as for an end-group tag, stops parsing.
                if (!parseUnknownField(tag, input)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Parse errors reach callers unchecked; plain I/O errors are first wrapped as
            // InvalidProtocolBufferException, so both kinds carry the same cause type.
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
        // Double-checked locking on the volatile PARSER creates at most one parser, even under
        // concurrent first calls.
        if (PARSER == null) {
          synchronized (MediationConfigRequest.class) {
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
      GeneratedMessageLite.Builder<MediationConfigRequest, Builder> implements
      MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    // Callers write fields through the builder's working copy, as generated code does.
    public MediationConfigRequest instance = super.instance;

    /**
     * The base copyOnWrite may replace super.instance with a fresh mutable copy; refreshing the
     * public field keeps setters writing to that copy and not to a built or default message.
     */
    @Override
    public void copyOnWrite() {
      super.copyOnWrite();
      instance = super.instance;
    }

    public MediationConfigRequest.Builder setEntry(AdProto value) {
      copyOnWrite();
      MediationConfigRequest instance = this.instance;
      // A null value throws NullPointerException before anything is assigned, so the working copy
      // keeps its previous id and bits.
      Objects.requireNonNull(value);
      instance.entry = value;
      instance.fieldBits |= 4;
      return this;
    }

    public MediationConfigRequest.Builder setConfigId(String value) {
      copyOnWrite();
      MediationConfigRequest instance = this.instance;
      Objects.requireNonNull(value);
      instance.configId = value;
      instance.fieldBits |= 2;
      return this;
    }
  }

  public static final MediationConfigRequest DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new MediationConfigRequest();
    // Frozen because newBuilder and every Builder start from this shared default.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<MediationConfigRequest> PARSER;
}
