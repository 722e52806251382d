/*
 * Serializes, sizes and parses the impression message, keeping one presence bit per scalar and
 * sub-message field in bitField0_ so that only set or parsed fields go on the wire, in
 * field-number order, followed by unknownFields. Builders start from the frozen DEFAULT_INSTANCE
 * and change a private copy through copyOnWrite; each setter stores the value and its bit
 * together. MERGE_FROM_STREAM and VISIT read and set the same bits, and getSerializedSize caches
 * its total for later calls.
 */
package app.catalog;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.Objects;

/**
 * Offer wall impression, also field 10 of StatsReport. The fields are the ones OfferWallBridge and
 * RequestFieldSetter set: suggest param (1), closed (2), offer names (3, repeated), filtered
 * count (4), visible app index (5), elapsed millis (6) and device info (7).
 */
public final class ImpressionProto extends
    GeneratedMessageLite<ImpressionProto, ImpressionProto.Builder> implements MessageLiteOrBuilder {
  /**
   * Bits 1,2,4,8,16,32 track presence of fields 1,2,4,5,6,7; field 3 (the list) has no bit.
   */
  public int bitField0_;
  /**
   * The constructor sets the empty string, but a value here is written only when bit 1 is set, so
   * an empty string set through the builder still goes on the wire.
   */
  public String suggestParam_;
  public boolean closed_;
  /**
   * Starts as the shared empty list, which cannot be modified; the parser and the builder's add
   * methods swap it for a mutable copy before their first add.
   */
  public Internal.ProtobufList<String> offerNames_ =
      emptyProtobufList();
  public int filteredCount_;
  public int visibleAppIndex_;
  public long elapsedMillis_;
  /**
   * Stays null until set or parsed; when bit 32 is set and the reference is null, writeTo and
   * getSerializedSize use DeviceInfo.DEFAULT_INSTANCE.
   */
  public DeviceInfo deviceInfo_;
  public ImpressionProto() {
    suggestParam_ = "";
  }
  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // Presence comes from the bit, not the value: setClosed(false) still writes field 2, because
    // it sets bit 2.
    if (((bitField0_ & 1) == 1)) {
      output.writeString(1, suggestParam_);
    }
    if (((bitField0_ & 2) == 2)) {
      output.writeBool(2, closed_);
    }
    // Each list element is written as its own field 3 record, in list order; an empty list writes
    // nothing.
    for (int i = 0; i < offerNames_.size(); i++) {
      output.writeString(3, offerNames_.get(i));
    }
    if (((bitField0_ & 4) == 4)) {
      output.writeInt32(4, filteredCount_);
    }
    if (((bitField0_ & 8) == 8)) {
      output.writeInt32(5, visibleAppIndex_);
    }
    if (((bitField0_ & 16) == 16)) {
      output.writeInt64(6, elapsedMillis_);
    }
    if (((bitField0_ & 32) == 32)) {
      output.writeMessage(7, deviceInfo_ == null ? DeviceInfo.DEFAULT_INSTANCE : deviceInfo_);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 1) == 1)) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(1, suggestParam_);
    }
    if (((bitField0_ & 2) == 2)) {
      size += com.google.protobuf.CodedOutputStream.computeBoolSize(2, closed_);
    }
    {
      int dataSize = 0;
      for (int i = 0; i < offerNames_.size(); i++) {
        // The size without tag is the length prefix plus the UTF-8 bytes, so "ab" costs 1 + 2 = 3
        // bytes, and with its tag byte added below that element costs 4.
        dataSize += com.google.protobuf.CodedOutputStream
          .computeStringSizeNoTag(offerNames_.get(i));
      }
      size += dataSize;
      // One tag byte per element: tag 26 for field 3 fits in a single byte.
      size += 1 * offerNames_.size();
    }
    if (((bitField0_ & 4) == 4)) {
      size += com.google.protobuf.CodedOutputStream.computeInt32Size(4, filteredCount_);
    }
    if (((bitField0_ & 8) == 8)) {
      size += com.google.protobuf.CodedOutputStream.computeInt32Size(5, visibleAppIndex_);
    }
    if (((bitField0_ & 16) == 16)) {
      size += com.google.protobuf.CodedOutputStream.computeInt64Size(6, elapsedMillis_);
    }
    if (((bitField0_ & 32) == 32)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(7, deviceInfo_ == null ? DeviceInfo.DEFAULT_INSTANCE : deviceInfo_);
    }
    // Unknown fields are counted last, just as writeTo writes them after the known fields.
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static ImpressionProto.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ImpressionProto();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Only the list is frozen here; the other fields are values or message references that the
        // builder's setters replace rather than change in place.
        offerNames_.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new ImpressionProto.Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        ImpressionProto other = (ImpressionProto) arg1;
        // Each scalar is merged using both sides' presence bits; with the merge visitor a value
        // present in other wins, so merging {closed=true} into an instance without bit 2 sets
        // closed_ to true.
        suggestParam_ = visitor.visitString(
            ((bitField0_ & 1) == 1), suggestParam_,
            ((other.bitField0_ & 1) == 1), other.suggestParam_);
        closed_ = visitor.visitBoolean(
            ((bitField0_ & 2) == 2), closed_,
            ((other.bitField0_ & 2) == 2), other.closed_);
        // The list has no presence bit; when merging, other's names are appended after this
        // instance's.
        offerNames_ = visitor.visitList(offerNames_, other.offerNames_);
        filteredCount_ = visitor.visitInt(
            ((bitField0_ & 4) == 4), filteredCount_,
            ((other.bitField0_ & 4) == 4), other.filteredCount_);
        visibleAppIndex_ = visitor.visitInt(
            ((bitField0_ & 8) == 8), visibleAppIndex_,
            ((other.bitField0_ & 8) == 8), other.visibleAppIndex_);
        elapsedMillis_ = visitor.visitLong(
            ((bitField0_ & 16) == 16), elapsedMillis_,
            ((other.bitField0_ & 16) == 16), other.elapsedMillis_);
        deviceInfo_ = visitor.visitMessage(deviceInfo_, other.deviceInfo_);
        // Bits are unioned only when merging, after the values are taken, so a field present on
        // either side stays marked present.
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          bitField0_ |= other.bitField0_;
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
        com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            // Each tag is (field number << 3) | wire type: 10 is field 1 length-delimited, 16 is
            // field 2 as a varint, 26 is field 3, 32, 40 and 48 are fields 4 to 6 as varints, and
            // 58 is field 7 as a nested message.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              case 10: {
                // The string is read into a local first, so a failed read leaves bit 1 and
                // suggestParam_ as they were.
                String s = input.readString();
                bitField0_ |= 1;
                suggestParam_ = s;
                break;
              }
              case 16: {
                bitField0_ |= 2;
                closed_ = input.readBool();
                break;
              }
              case 26: {
                String s = input.readString();
                // Repeated field 3 records are appended one at a time; the first one replaces the
                // frozen empty list with a mutable copy.
                if (!offerNames_.isModifiable()) {
                  offerNames_ = GeneratedMessageLite.mutableCopy(offerNames_);
                }
                offerNames_.add(s);
                break;
              }
              case 32: {
                bitField0_ |= 4;
                filteredCount_ = input.readInt32();
                break;
              }
              case 40: {
                bitField0_ |= 8;
                visibleAppIndex_ = input.readInt32();
                break;
              }
              case 48: {
                bitField0_ |= 16;
                elapsedMillis_ = input.readInt64();
                break;
              }
              case 58: {
                DeviceInfo.Builder subBuilder = null;
                // A second field 7 record is merged into the first instead of replacing it: the
                // existing value becomes a builder, the new message is merged over it, and the
                // result is kept.
                if (((bitField0_ & 32) == 32)) {
                  subBuilder = deviceInfo_.toBuilder();
                }
                deviceInfo_ = input.readMessage(DeviceInfo.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(deviceInfo_);
                  deviceInfo_ = subBuilder.buildPartial();
                }
                bitField0_ |= 32;
                break;
              }
              default: {
                // Unrecognized tags are kept in unknownFields and written back by writeTo; a false
                // return ends the loop.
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
        // Same double-checked, lock-guarded lazy creation of the parser as in the other message
        // types.
        if (PARSER == null) {   synchronized (ImpressionProto.class) {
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
        ImpressionProto, Builder> implements
      MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    public boolean hasSuggestParam() {
      return ((instance.bitField0_ & 1) == 1);
    }

    public String getSuggestParam() {
      return instance.suggestParam_;
    }

    /**
     * copyOnWrite runs before the null check, so a null value throws after the builder already
     * holds its own copy, but no field or bit has changed.
     */
    public ImpressionProto.Builder setSuggestParam(String value) {
      copyOnWrite();
      ImpressionProto instance = this.instance;
      Objects.requireNonNull(value);
      instance.bitField0_ |= 1;
      instance.suggestParam_ = value;
      return this;
    }

    public ImpressionProto.Builder setClosed(boolean value) {
      copyOnWrite();
      ImpressionProto instance = this.instance;
      instance.bitField0_ |= 2;
      instance.closed_ = value;
      return this;
    }

    /**
     * Names are appended and later written in call order; duplicates are kept.
     */
    public ImpressionProto.Builder addOfferNames(String value) {
      copyOnWrite();
      ImpressionProto instance = this.instance;
      Objects.requireNonNull(value);
      if (!instance.offerNames_.isModifiable()) {
        instance.offerNames_ = GeneratedMessageLite.mutableCopy(instance.offerNames_);
      }
      instance.offerNames_.add(value);
      return this;
    }

    /**
     * addAll appends each element of values in iteration order to the now-mutable list.
     */
    public ImpressionProto.Builder addAllOfferNames(Iterable<String> values) {
      copyOnWrite();
      ImpressionProto instance = this.instance;
      if (!instance.offerNames_.isModifiable()) {
        instance.offerNames_ = GeneratedMessageLite.mutableCopy(instance.offerNames_);
      }
      addAll(values, instance.offerNames_);
      return this;
    }

    public ImpressionProto.Builder setFilteredCount(int value) {
      copyOnWrite();
      ImpressionProto instance = this.instance;
      instance.bitField0_ |= 4;
      instance.filteredCount_ = value;
      return this;
    }

    public boolean hasVisibleAppIndex() {
      return ((instance.bitField0_ & 8) == 8);
    }

    public int getVisibleAppIndex() {
      return instance.visibleAppIndex_;
    }

    public ImpressionProto.Builder setVisibleAppIndex(int value) {
      copyOnWrite();
      ImpressionProto instance = this.instance;
      instance.bitField0_ |= 8;
      instance.visibleAppIndex_ = value;
      return this;
    }

    public ImpressionProto.Builder setElapsedMillis(long value) {
      copyOnWrite();
      ImpressionProto instance = this.instance;
      instance.bitField0_ |= 16;
      instance.elapsedMillis_ = value;
      return this;
    }

    /**
     * The bit is set along with the reference, so writeTo emits field 7 even when value is an
     * empty DeviceInfo.
     */
    public ImpressionProto.Builder setDeviceInfo(DeviceInfo value) {
      copyOnWrite();
      ImpressionProto instance = this.instance;
      Objects.requireNonNull(value);
      instance.deviceInfo_ = value;
      instance.bitField0_ |= 32;
      return this;
    }
  }
  public final static ImpressionProto DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new ImpressionProto();
    // The default is frozen before any builder copies from it or any parser uses it as a
    // prototype.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<ImpressionProto> PARSER;
}
