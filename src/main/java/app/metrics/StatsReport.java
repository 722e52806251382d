/*
 * Serializes, sizes and parses a protobuf-lite stats message with scalar fields 1 to 7, nested
 * messages in fields 8 to 11 and 13, and a repeated int64 field 12. Bits 1 to 1024 of bitField0_
 * record which singular fields are present. writeTo and getSerializedSize test the same bits in
 * the same order, so the computed size matches the bytes written. The protobuf runtime reaches new
 * instances, merging, stream parsing and freezing through dynamicMethod. The Builder's setters
 * copy on write and then set a field together with its presence bit. The counts map and the values
 * list have no presence bit and are written whenever they hold entries.
 */
package app.metrics;

import app.catalog.AppInfo;
import app.catalog.DeviceInfo;
import app.catalog.ImpressionProto;
import app.catalog.AppEvent;
import app.catalog.NetworkInfo;
import com.google.protobuf.WireFormat;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

/**
 * Stats message: timestamp, duration, event category, payload, name, label,
 * an int-to-int count map, nested info messages and a repeated list of values.
 */
public final class StatsReport extends
    GeneratedMessageLite<StatsReport, StatsReport.Builder> implements MessageLiteOrBuilder {
  /**
   * Presence bits: 1 timestamp, 2 duration, 4 kind, 8 payload, 16 name, 32 label, 64 deviceInfo,
   * 128 appInfo, 256 sessInfo, 512 commonInfo, 1024 appEvent.
   */
  public int bitField0_;
  public long timestamp_;
  public long duration_;
  /**
   * Raw enum number, defaulting to 1 (UNDEFINED); parsing stores only numbers that
   * EventCategory.forNumber recognizes.
   */
  public int kind_;
  public com.google.protobuf.ByteString payload_;
  public String name_;
  /**
   * Starts as the shared empty map, which is not mutable, so parsing and putCounts take a mutable
   * copy before adding entries.
   */
  public MapFieldLite<Integer, Integer> counts_;
  public static final class MapDefaults {
    /**
     * Entry template for field 6, with int32 keys and int32 values that both default to 0; the
     * parser uses it to read each map entry.
     */
    public static final MapEntryLite<Integer, Integer> entryDefaults = MapEntryLite.newDefaultInstance(
        WireFormat.FieldType.INT32,   0, WireFormat.FieldType.INT32,   0);
  }
  
  public String label_;
  public DeviceInfo deviceInfo_;
  public AppInfo appInfo_;
  public ImpressionProto sessInfo_;
  public NetworkInfo commonInfo_;
  /** Field 13, presence bit 1024: the app event this report logs. */
  public AppEvent appEvent;
  /**
   * Starts as the shared empty list, so parsing and addValues take a mutable copy before the first
   * append.
   */
  public Internal.LongList values_ =
      emptyLongList();
  /**
   * These defaults are what the fields read back as while their presence bits are clear.
   */
  public StatsReport() {
    name_ = "";
    kind_ = 1;
    payload_ = com.google.protobuf.ByteString.EMPTY;
    counts_ = MapFieldLite.emptyMapField();
    label_ = "";
  }
  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    
    if (((bitField0_ & 1) == 1)) {
      output.writeInt64(1, timestamp_);
    }
    if (((bitField0_ & 2) == 2)) {
      output.writeInt64(2, duration_);
    }
    if (((bitField0_ & 4) == 4)) {
      output.writeEnum(3, kind_);
    }
    if (((bitField0_ & 8) == 8)) {
      output.writeBytes(4, payload_);
    }
    if (((bitField0_ & 16) == 16)) {
      output.writeString(5, name_);
    }
    for (Map.Entry<Integer, Integer> entry
         : counts_.entrySet()) {
      // map entry: tag, entry length, then key and value
      // Wire type 2 means length-delimited, so the entry length must be written before key and
      // value, and it must match the size computed in getSerializedSize().
      output.writeTag(6, 2);
      // Example: key 1 and value 300 give 2 + 3 = 5, written as a one-byte length before the two
      // fields.
      output.writeUInt32NoTag(CodedOutputStream.computeInt32Size(1, entry.getKey())
          + CodedOutputStream.computeInt32Size(2, entry.getValue()));
      output.writeInt32(1, entry.getKey());
      output.writeInt32(2, entry.getValue());
    }
    if (((bitField0_ & 32) == 32)) {
      output.writeString(7, label_);
    }
    if (((bitField0_ & 64) == 64)) {
      output.writeMessage(8, deviceInfo_ == null ? DeviceInfo.DEFAULT_INSTANCE : deviceInfo_);
    }
    if (((bitField0_ & 128) == 128)) {
      output.writeMessage(9, appInfo_ == null ? AppInfo.DEFAULT_INSTANCE : appInfo_);
    }
    if (((bitField0_ & 256) == 256)) {
      output.writeMessage(10, sessInfo_ == null ? ImpressionProto.DEFAULT_INSTANCE : sessInfo_);
    }
    if (((bitField0_ & 512) == 512)) {
      output.writeMessage(11, commonInfo_ == null ? NetworkInfo.DEFAULT_INSTANCE : commonInfo_);
    }
    if (((bitField0_ & 1024) == 1024)) {
      // Field 13 is written before field 12, and getSerializedSize adds sizes in the same order.
      output.writeMessage(13, appEvent == null ? AppEvent.DEFAULT_INSTANCE : appEvent);
    }
    // Each value is written with its own tag (unpacked), although the parser also accepts the
    // packed form.
    for (int i = 0; i < values_.size(); i++) {
      output.writeInt64(12, values_.getLong(i));
    }
    unknownFields.writeTo(output);
  }
  
  @Override
  public int getSerializedSize() {
    // Every branch below mirrors one branch of writeTo, so that the cached total equals the byte
    // count that writeTo produces.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 1) == 1)) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt64Size(1, timestamp_);
    }
    if (((bitField0_ & 2) == 2)) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt64Size(2, duration_);
    }
    if (((bitField0_ & 4) == 4)) {
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(3, kind_);
    }
    if (((bitField0_ & 8) == 8)) {
      size += com.google.protobuf.CodedOutputStream
        .computeBytesSize(4, payload_);
    }
    if (((bitField0_ & 16) == 16)) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(5, name_);
    }
    for (Map.Entry<Integer, Integer> entry
         : counts_.entrySet()) {
      // Example: key 1 and value 300 give entrySize 5, plus 1 byte for the length and 1 for tag 6,
      // so the entry costs 7 bytes; a negative key such as -1 takes a 10-byte varint, so its key
      // part alone is 11.
      int tagSize = com.google.protobuf.CodedOutputStream.computeTagSize(6);
      int entrySize = CodedOutputStream.computeInt32Size(1, entry.getKey())
          + CodedOutputStream.computeInt32Size(2, entry.getValue());
      size += com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(entrySize) + entrySize + tagSize;
    }
    if (((bitField0_ & 32) == 32)) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(7, label_);
    }
    if (((bitField0_ & 64) == 64)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(8, deviceInfo_ == null ? DeviceInfo.DEFAULT_INSTANCE : deviceInfo_);
    }
    if (((bitField0_ & 128) == 128)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(9, appInfo_ == null ? AppInfo.DEFAULT_INSTANCE : appInfo_);
    }
    if (((bitField0_ & 256) == 256)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(10, sessInfo_ == null ? ImpressionProto.DEFAULT_INSTANCE : sessInfo_);
    }
    if (((bitField0_ & 512) == 512)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(11, commonInfo_ == null ? NetworkInfo.DEFAULT_INSTANCE : commonInfo_);
    }
    if (((bitField0_ & 1024) == 1024)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(13, appEvent == null ? AppEvent.DEFAULT_INSTANCE : appEvent);
    }
    {
      int dataSize = 0;
      for (int i = 0; i < values_.size(); i++) {
        dataSize += com.google.protobuf.CodedOutputStream
          .computeInt64SizeNoTag(values_.getLong(i));
      }
      size += dataSize;
      // Field 12's tag (12 << 3 = 96) fits in one byte, so each element adds exactly one tag byte;
      // values 1 and 300 cost 1 + 2 data bytes plus 2 tag bytes, which is 5.
      size += 1 * values_.size();
    }
    size += unknownFields.getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }
  
  public static StatsReport.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  /**
   * Input that is not a valid encoding of this message throws InvalidProtocolBufferException.
   */
  public static StatsReport parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  /**
   * Returns 0 when the timestamp was never set, because it does not check the presence bit.
   */
  public long getTimestamp() {
    return timestamp_;
  }

  /**
   * The view is read-only, so any attempt to change it throws UnsupportedOperationException;
   * changes go through putCounts.
   */
  public Map<Integer, Integer> getCounts() {
    return java.util.Collections.unmodifiableMap(counts_);
  }
  
  @Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method.ordinal()) {
      case 4: { // new mutable instance
        return new StatsReport();
      }
      case 0: { // is initialized
        return DEFAULT_INSTANCE;
      }
      case 3: { // make immutable
        // Freezes the map and the list together, so any later change must first take a mutable
        // copy.
        counts_.makeImmutable();
        (
          values_).makeImmutable();
        return null;
      }
      case 5: { // new builder
        return new StatsReport.Builder(null);
      }
      case 1: { // visit
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        StatsReport other = (StatsReport) arg1;
        // Scalar fields are visited with both messages' presence flags, which lets the merge
        // visitor take the other message's value only when its bit is set.
        timestamp_ = visitor.visitLong(
            ((bitField0_ & 1) == 1), timestamp_,
            ((other.bitField0_ & 1) == 1), other.timestamp_);
        duration_ = visitor.visitLong(
            ((bitField0_ & 2) == 2), duration_,
            ((other.bitField0_ & 2) == 2), other.duration_);
        kind_ = visitor.visitInt(
            ((bitField0_ & 4) == 4), kind_,
            ((other.bitField0_ & 4) == 4), other.kind_);
        payload_ = visitor.visitByteString(
            ((bitField0_ & 8) == 8), payload_,
            ((other.bitField0_ & 8) == 8), other.payload_);
        name_ = visitor.visitString(
            ((bitField0_ & 16) == 16), name_,
            ((other.bitField0_ & 16) == 16), other.name_);
        // The map and the nested messages are visited without flags; a null nested message counts
        // as absent.
        counts_ = visitor.visitMap(
            counts_, other.counts_);
        label_ = visitor.visitString(
            ((bitField0_ & 32) == 32), label_,
            ((other.bitField0_ & 32) == 32), other.label_);
        deviceInfo_ = visitor.visitMessage(deviceInfo_, other.deviceInfo_);
        appInfo_ = visitor.visitMessage(appInfo_, other.appInfo_);
        sessInfo_ = visitor.visitMessage(sessInfo_, other.sessInfo_);
        commonInfo_ = visitor.visitMessage(commonInfo_, other.commonInfo_);
        appEvent = visitor.visitMessage(appEvent, other.appEvent);
        values_= visitor.visitLongList(values_, other.values_);
        // Bits are ORed only for the merge visitor, so other visitors leave presence unchanged.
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
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // Tag 8 is field 1 with varint wire type (1 << 3 | 0); tags 16 and 24 follow the
              // same pattern for fields 2 and 3.
              case 8: {
                bitField0_ |= 1;
                timestamp_ = input.readInt64();
                break;
              }
              case 16: {
                bitField0_ |= 2;
                duration_ = input.readInt64();
                break;
              }
              case 24: {
                int rawValue = input.readEnum();
                // A number EventCategory does not know, for example 42, is kept as an unknown
                // varint field 3; bit 4 stays clear, kind_ keeps its previous value, and writeTo
                // still emits the number through unknownFields.
                if (EventCategory
                        .forNumber(rawValue) == null) {
                  mergeVarintField(3,
                      rawValue);
                } else {
                  bitField0_ |= 4;
                  kind_ = rawValue;
                }
                break;
              }
              // Tag 34 is field 4 with wire type 2; readBytes takes the length prefix and then
              // that many bytes.
              case 34: {
                bitField0_ |= 8;
                payload_ = input.readBytes();
                break;
              }
              case 42: {
                // The string is read before the bit is set, so a read that throws leaves bit 16
                // unchanged.
                String s = input.readString();
                bitField0_ |= 16;
                name_ = s;
                break;
              }
              // Tag 50 is field 6; each occurrence carries one key and value pair, which parseInto
              // reads and adds to counts_.
              case 50: {
                if (!counts_.isMutable()) {
                  counts_
                      = counts_.mutableCopy();
                }
                MapDefaults.entryDefaults.parseInto(
                    counts_, input, extensionRegistry);
                break;
              }
              case 58: {
                String s = input.readString();
                bitField0_ |= 32;
                label_ = s;
                break;
              }
              // Tag 66 is field 8; as with fields 9, 10, 11 and 13 below, a repeated occurrence is
              // merged into the message already held rather than replacing it.
              case 66: {
                DeviceInfo.Builder subBuilder = null;
                if (((bitField0_ & 64) == 64)) {
                  subBuilder = deviceInfo_.toBuilder();
                }
                deviceInfo_ = input.readMessage(DeviceInfo.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(deviceInfo_);
                  deviceInfo_ = subBuilder.buildPartial();
                }
                bitField0_ |= 64;
                break;
              }
              case 74: {
                AppInfo.Builder subBuilder = null;
                if (((bitField0_ & 128) == 128)) {
                  subBuilder = appInfo_.toBuilder();
                }
                appInfo_ = input.readMessage(AppInfo.DEFAULT_INSTANCE.getParserForType(),
                                           extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(appInfo_);
                  appInfo_ = subBuilder.buildPartial();
                }
                bitField0_ |= 128;
                break;
              }
              case 82: {
                ImpressionProto.Builder subBuilder = null;
                if (((bitField0_ & 256) == 256)) {
                  subBuilder = sessInfo_.toBuilder();
                }
                sessInfo_ = input.readMessage(ImpressionProto.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(sessInfo_);
                  sessInfo_ = subBuilder.buildPartial();
                }
                bitField0_ |= 256;
                break;
              }
              case 90: {
                NetworkInfo.Builder subBuilder = null;
                if (((bitField0_ & 512) == 512)) {
                  subBuilder = commonInfo_.toBuilder();
                }
                commonInfo_ = input.readMessage(NetworkInfo.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(commonInfo_);
                  commonInfo_ = subBuilder.buildPartial();
                }
                bitField0_ |= 512;
                break;
              }
              // Tag 106 is field 13 with wire type 2 (13 << 3 | 2), which carries appEvent under
              // presence bit 1024.
              case 106: {
                AppEvent.Builder subBuilder = null;
                if (((bitField0_ & 1024) == 1024)) {
                  subBuilder = appEvent.toBuilder();
                }
                appEvent = input.readMessage(AppEvent.DEFAULT_INSTANCE.getParserForType(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(appEvent);
                  appEvent = subBuilder.buildPartial();
                }
                bitField0_ |= 1024;
                break;
              }
              // Tag 96 is field 12 in unpacked varint form, so each occurrence appends exactly one
              // value.
              case 96: {
                if (!(
                        values_).isModifiable()) {
                  values_ = GeneratedMessageLite.mutableCopy(values_);
                }
               (
                    values_).addLong(
                    input.readInt64());
                break;
              }
              // Tag 98 is field 12 with wire type 2, meaning a packed run of varints behind a
              // single length prefix.
              case 98: {
                // packed values: read within a pushed limit, then restore it
                int length = input.readRawVarint32();
                // pushLimit pushes a read limit of length bytes and returns the old one, so that
                // getBytesUntilLimit() counts down to the end of the packed run.
                int limit = input.pushLimit(length);
                // An empty packed run takes no copy, so the shared list stays in place.
                if (!(
                        values_).isModifiable() && input.getBytesUntilLimit() > 0) {
                  values_ = GeneratedMessageLite.mutableCopy(values_);
                }
                // Example: a run of length 3 holding the one-byte varints for 1, 2 and 3 appends
                // three values, then getBytesUntilLimit reaches 0.
                while (input.getBytesUntilLimit() > 0) {
                 (
                      values_).addLong(
                      input.readInt64());
                }
                // Restoring the outer limit lets the following tags be read against the bounds of
                // the enclosing message.
                input.popLimit(limit);
                break;
              }
              default: {
                // A false result stops parsing at this tag instead of skipping it.
                if (!parseUnknownField(tag,
                                                            input)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Parse errors are wrapped unchecked, because dynamicMethod cannot throw checked exceptions.
            throw new RuntimeException(e);
          } catch (IOException e) {
            // Only the IOException's message is kept in the new InvalidProtocolBufferException;
            // the original exception is not attached as its cause.
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()));
          }
        }
      }
      // The merge-from-stream case has no return, so after its loop control falls through to here
      // and returns DEFAULT_INSTANCE.
      case 6: { // get default instance
        return DEFAULT_INSTANCE;
      }
      case 7: { // get parser
        // The volatile PARSER lets threads skip the lock once it is set, and the second check
        // inside the lock keeps the parser to a single instance.
        if (PARSER == null) {   synchronized (StatsReport.class) {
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
        StatsReport, Builder> implements
      MessageLiteOrBuilder {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    // Callers write fields through the builder's working copy, as generated code does.
    public StatsReport instance = super.instance;

    /**
     * Re-reads the superclass's instance after a possible copy, so later writes reach the
     * builder's own mutable message.
     */
    @Override
    public void copyOnWrite() {
      super.copyOnWrite();
      instance = super.instance;
    }
    
    
    
    /**
     * A null label is rejected, and copyOnWrite() ensures the builder owns a mutable copy before the write.
     */
    public StatsReport.Builder setLabel(String value) {
      copyOnWrite();
      StatsReport instance = this.instance;
      Objects.requireNonNull(value);
      instance.bitField0_ |= 32;
      instance.label_ = value;
      return this;
    }

    public StatsReport.Builder setTimestamp(long value) {
      copyOnWrite();
      StatsReport instance = this.instance;
      // Once bit 1 is set, writeTo emits field 1 even for a value of 0.
      instance.bitField0_ |= 1;
      instance.timestamp_ = value;
      return this;
    }

    public StatsReport.Builder setDuration(long value) {
      copyOnWrite();
      StatsReport instance = this.instance;
      instance.bitField0_ |= 2;
      instance.duration_ = value;
      return this;
    }

    public StatsReport.Builder setKind(EventCategory value) {
      copyOnWrite();
      StatsReport instance = this.instance;
      Objects.requireNonNull(value);
      instance.bitField0_ |= 4;
      // Stores the wire number, so CRASH is stored as 6.
      instance.kind_ = value.getNumber();
      return this;
    }

    public StatsReport.Builder setName(String value) {
      copyOnWrite();
      StatsReport instance = this.instance;
      // A null name throws NullPointerException after the copy but before any bit or field
      // changes.
      Objects.requireNonNull(value);
      instance.bitField0_ |= 16;
      instance.name_ = value;
      return this;
    }

    public String getLabel() {
      // Reads the builder's working copy, which gives "" until a label is set.
      return instance.label_;
    }

    public StatsReport.Builder addValues(Iterable<? extends Long> values) {
      copyOnWrite();
      StatsReport instance = this.instance;
      // The list may be the shared empty or frozen one, so a mutable copy is taken before anything
      // is appended.
      if (!instance.values_.isModifiable()) {
        instance.values_ = GeneratedMessageLite.mutableCopy(instance.values_);
      }
      addAll(values, instance.values_);
      return this;
    }

    public StatsReport.Builder putCounts(int key, int value) {
      copyOnWrite();
      StatsReport instance = this.instance;
      // The map may be the shared empty or frozen one, so a mutable copy is taken before putting.
      if (!instance.counts_.isMutable()) {
        instance.counts_ = instance.counts_.mutableCopy();
      }
      // A key that is already present has its value replaced, as Map.put does.
      instance.counts_.put(key, value);
      return this;
    }

    /**
     * The marker is ignored; dynamicMethod passes null here to make a builder on the default
     * instance.
     */
    public Builder(Placeholder marker) {
      super(DEFAULT_INSTANCE);
    }
    
  }
  public final static StatsReport DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new StatsReport();
    // Freezing the default instance makes its map and list immutable, which is why builders and
    // the parser copy them before any change.
    DEFAULT_INSTANCE.makeImmutable();
  }
  
  public static volatile Parser<StatsReport> PARSER;
}
