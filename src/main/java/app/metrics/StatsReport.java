package app.metrics;

import app.catalog.AppInfo;
import app.catalog.DeviceInfo;
import app.catalog.ImpressionProto;
import app.catalog.NetworkInfo;
import b.g.e.h0;
import b.g.e.k_2;
import b.g.e.m_2;
import b.g.e.o_2;
import b.g.e.p_2;
import b.g.e.t;
import b.g.e.u;
import b.g.e.v;
import b.g.e.x;
import b.g.e.y;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

/**
 * Stats message: timestamp, duration, event category, payload, name, label,
 * an int-to-int count map, nested info messages and a repeated list of values.
 */
public final class StatsReport extends
    m_2<StatsReport, StatsReport.Builder> implements x {
  public int bitField0_;
  public long timestamp_;
  public long duration_;
  public int kind_;
  public b.g.e.f_2 payload_;
  public String name_;
  public v<Integer, Integer> counts_;
  public static final class MapDefaults {
    public static final u<Integer, Integer> entryDefaults = new u<>(
        h0.b_2.INT32,   0, h0.b_2.INT32,   0);
  }
  
  public String label_;
  public DeviceInfo deviceInfo_;
  public AppInfo appInfo_;
  public ImpressionProto sessInfo_;
  public NetworkInfo commonInfo_;
  public o_2.d_2 values_ =
      t.h;
  public StatsReport() {
    name_ = "";
    // kind_ defaults to 1, the first wire value, and not to 0.
    kind_ = 1;
    payload_ = b.g.e.f_2.f;
    counts_ = v.f;
    label_ = "";
  }
  @Override
  public void d(b.g.e.h_2 output)
                      throws IOException {
    
    // Bit mask 1,2,4,...,512 tracks presence of fields 1,3,4,5,7 to 11 in order; field 6 (the map)
    // and field 12 (the list) have no bit.
    if (((bitField0_ & 1) == 1)) {
      output.L(1, timestamp_);
    }
    if (((bitField0_ & 2) == 2)) {
      output.L(2, duration_);
    }
    if (((bitField0_ & 4) == 4)) {
      output.D(3, kind_);
    }
    if (((bitField0_ & 8) == 8)) {
      output.w(4, payload_);
    }
    if (((bitField0_ & 16) == 16)) {
      output.H(5, name_);
    }
    for (Map.Entry<Integer, Integer> entry
         : counts_.entrySet()) {
      // map entry: tag, entry length, then key and value
      u.a metadata = MapDefaults.entryDefaults.a;
      // Wire type 2 means length-delimited, so the entry length must be written before key and
      // value, and it must match the size computed in a().
      output.J(6, 2);
      output.K(k_2.c(metadata.a, 1, entry.getKey())
          + k_2.c(metadata.c, 2, entry.getValue()));
      k_2.g(output, metadata.a, 1, entry.getKey());
      k_2.g(output, metadata.c, 2, entry.getValue());
    }
    if (((bitField0_ & 32) == 32)) {
      output.H(7, label_);
    }
    if (((bitField0_ & 64) == 64)) {
      output.F(8, deviceInfo_ == null ? DeviceInfo.DEFAULT_INSTANCE : deviceInfo_);
    }
    if (((bitField0_ & 128) == 128)) {
      output.F(9, appInfo_ == null ? AppInfo.DEFAULT_INSTANCE : appInfo_);
    }
    if (((bitField0_ & 256) == 256)) {
      output.F(10, sessInfo_ == null ? ImpressionProto.DEFAULT_INSTANCE : sessInfo_);
    }
    if (((bitField0_ & 512) == 512)) {
      output.F(11, commonInfo_ == null ? NetworkInfo.DEFAULT_INSTANCE : commonInfo_);
    }
    // Field 12 is written unpacked, one tag per value.
    for (int i = 0; i < ((t) values_).g; i++) {
      output.L(12, ((t) values_).f(i));
    }
    f.d(output);
  }
  
  @Override
  public int a() {
    int size = g;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 1) == 1)) {
      size += b.g.e.h_2
        .i(1, timestamp_);
    }
    if (((bitField0_ & 2) == 2)) {
      size += b.g.e.h_2
        .i(2, duration_);
    }
    if (((bitField0_ & 4) == 4)) {
      size += b.g.e.h_2
        .e(3, kind_);
    }
    if (((bitField0_ & 8) == 8)) {
      size += b.g.e.h_2
        .c(4, payload_);
    }
    if (((bitField0_ & 16) == 16)) {
      size += b.g.e.h_2.m(5, name_);
    }
    for (Map.Entry<Integer, Integer> entry
         : counts_.entrySet()) {
      u.a metadata = MapDefaults.entryDefaults.a;
      int tagSize = b.g.e.h_2.o(6);
      int entrySize = k_2.c(metadata.a, 1, entry.getKey())
          + k_2.c(metadata.c, 2, entry.getValue());
      // An entry costs its tag plus a varint length plus its body, e.g. key 1 and value 2 give a
      // body of 4, so 1+1+4 = 6 bytes.
      size += b.g.e.h_2.j(entrySize) + tagSize;
    }
    if (((bitField0_ & 32) == 32)) {
      size += b.g.e.h_2.m(7, label_);
    }
    if (((bitField0_ & 64) == 64)) {
      size += b.g.e.h_2
        .k(8, deviceInfo_ == null ? DeviceInfo.DEFAULT_INSTANCE : deviceInfo_);
    }
    if (((bitField0_ & 128) == 128)) {
      size += b.g.e.h_2
        .k(9, appInfo_ == null ? AppInfo.DEFAULT_INSTANCE : appInfo_);
    }
    if (((bitField0_ & 256) == 256)) {
      size += b.g.e.h_2
        .k(10, sessInfo_ == null ? ImpressionProto.DEFAULT_INSTANCE : sessInfo_);
    }
    if (((bitField0_ & 512) == 512)) {
      size += b.g.e.h_2
        .k(11, commonInfo_ == null ? NetworkInfo.DEFAULT_INSTANCE : commonInfo_);
    }
    {
      int dataSize = 0;
      for (int i = 0; i < ((t) values_).g; i++) {
        dataSize += b.g.e.h_2
          .q(((t) values_).f(i));
      }
      size += dataSize;
      // Each unpacked value adds a one-byte tag, since tag 12 with varint type encodes as 96,
      // which fits in a single byte.
      size += 1 * ((t) values_).g;
    }
    size += f.a();
    g = size;
    return size;
  }
  
  public static StatsReport.Builder newBuilder() {
    return DEFAULT_INSTANCE.c();
  }
  
  @Override
  public final Object j(
      m_2.i_2 method,
      Object arg0, Object arg1) {
    switch (method.ordinal()) {
      case 4: { // new mutable instance
        return new StatsReport();
      }
      case 0: { // is initialized
        return DEFAULT_INSTANCE;
      }
      case 3: { // make immutable
        // This freezes the map and the list so the instance can be shared after parsing.
        counts_.e = false;
        (
          (b.g.e.c_2) values_).e = false;
        return null;
      }
      case 5: { // new builder
        return new StatsReport.Builder(null);
      }
      case 1: { // visit
        m_2.j_2 visitor = (m_2.j_2) arg0;
        StatsReport other = (StatsReport) arg1;
        timestamp_ = visitor.l(
            ((bitField0_ & 1) == 1), timestamp_,
            ((other.bitField0_ & 1) == 1), other.timestamp_);
        duration_ = visitor.l(
            ((bitField0_ & 2) == 2), duration_,
            ((other.bitField0_ & 2) == 2), other.duration_);
        kind_ = visitor.p(
            ((bitField0_ & 4) == 4), kind_,
            ((other.bitField0_ & 4) == 4), other.kind_);
        payload_ = visitor.k(
            ((bitField0_ & 8) == 8), payload_,
            ((other.bitField0_ & 8) == 8), other.payload_);
        name_ = visitor.c(
            ((bitField0_ & 16) == 16), name_,
            ((other.bitField0_ & 16) == 16), other.name_);
        counts_ = visitor.a(
            counts_, other.counts_);
        label_ = visitor.c(
            ((bitField0_ & 32) == 32), label_,
            ((other.bitField0_ & 32) == 32), other.label_);
        deviceInfo_ = visitor.e(deviceInfo_, other.deviceInfo_);
        appInfo_ = visitor.e(appInfo_, other.appInfo_);
        sessInfo_ = visitor.e(sessInfo_, other.sessInfo_);
        commonInfo_ = visitor.e(commonInfo_, other.commonInfo_);
        values_= visitor.o(values_, other.values_);
        if (visitor == m_2.h_2.a) {
          bitField0_ |= other.bitField0_;
        }
        return this;
      }
      case 2: { // merge from stream
        b.g.e.g_2 input = (b.g.e.g_2) arg0;
        b.g.e.j_2 extensionRegistry = (b.g.e.j_2) arg1;
        boolean done = false;
        while (!done) {
          try {
            int tag = input.x();
            switch (tag) {
              case 0:
                done = true;
                break;
              case 8: {
                bitField0_ |= 1;
                timestamp_ = input.u();
                break;
              }
              case 16: {
                bitField0_ |= 2;
                duration_ = input.u();
                break;
              }
              case 24: {
                // An enum value not listed in EventCategory goes to unknown fields, and neither
                // sets bit 4 nor changes kind_.
                int rawValue = input.t();
                if (EventCategory
                        .forNumber(rawValue) == null) {
                  q(3,
                      rawValue);
                } else {
                  bitField0_ |= 4;
                  kind_ = rawValue;
                }
                break;
              }
              case 34: {
                bitField0_ |= 8;
                payload_ = input.i();
                break;
              }
              case 42: {
                String s = input.w();
                bitField0_ |= 16;
                name_ = s;
                break;
              }
              case 50: {
                // The shared empty map is immutable, so it is copied before the entry is inserted.
                if (!counts_.e) {
                  counts_
                      = counts_.d();
                }
                MapDefaults.entryDefaults.b(
                    counts_, input, extensionRegistry);
                break;
              }
              case 58: {
                String s = input.w();
                bitField0_ |= 32;
                label_ = s;
                break;
              }
              case 66: {
                DeviceInfo.Builder subBuilder = null;
                if (((bitField0_ & 64) == 64)) {
                  subBuilder = (DeviceInfo.Builder) deviceInfo_.c();
                }
                deviceInfo_ = input.o(DeviceInfo.DEFAULT_INSTANCE.n(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.k(deviceInfo_);
                  deviceInfo_ = subBuilder.h();
                }
                bitField0_ |= 64;
                break;
              }
              case 74: {
                AppInfo.Builder subBuilder = null;
                if (((bitField0_ & 128) == 128)) {
                  subBuilder = (AppInfo.Builder) appInfo_.c();
                }
                appInfo_ = input.o(AppInfo.DEFAULT_INSTANCE.n(),
                                           extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.k(appInfo_);
                  appInfo_ = subBuilder.h();
                }
                bitField0_ |= 128;
                // Repeated sub-messages merge like the header; the DeviceInfo, AppInfo,
                // ImpressionProto and NetworkInfo cases all follow the same pattern.
                break;
              }
              case 82: {
                ImpressionProto.ImpressionProtoBuilder subBuilder = null;
                if (((bitField0_ & 256) == 256)) {
                  subBuilder = (ImpressionProto.ImpressionProtoBuilder) sessInfo_.c();
                }
                sessInfo_ = input.o(ImpressionProto.DEFAULT_INSTANCE.n(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.k(sessInfo_);
                  sessInfo_ = subBuilder.h();
                }
                bitField0_ |= 256;
                break;
              }
              case 90: {
                NetworkInfo.Builder subBuilder = null;
                if (((bitField0_ & 512) == 512)) {
                  subBuilder = (NetworkInfo.Builder) commonInfo_.c();
                }
                commonInfo_ = input.o(NetworkInfo.DEFAULT_INSTANCE.n(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.k(commonInfo_);
                  commonInfo_ = subBuilder.h();
                }
                bitField0_ |= 512;
                break;
              }
              // Tag 96 is the unpacked form of field 12, while 98 is the packed form, and both are
              // accepted.
              case 96: {
                if (!(
                        (b.g.e.c_2) values_).e) {
                  values_ = m_2.t(values_);
                }
               (
                    (t) values_).d(
                    ((t) values_).g, input.u());
                break;
              }
              case 98: {
                // packed values: read within a pushed limit, then restore it
                int length = input.t();
                // f pushes a read limit of length bytes and returns the old one, so that b()
                // counts down to the end of the packed run.
                int limit = input.f(length);
                // The list is copied only when there is data, so an empty packed run leaves the
                // shared empty list untouched.
                if (!(
                        (b.g.e.c_2) values_).e && input.b() > 0) {
                  values_ = m_2.t(values_);
                }
                while (input.b() > 0) {
                 (
                      (t) values_).d(
                      ((t) values_).g, input.u());
                }
                // Restoring the old limit is required, or the rest of the message would read as
                // truncated.
                input.i = limit;
                input.y();
                break;
              }
              default: {
                if (!x(tag,
                                                            input)) {
                  done = true;
                }
                break;
              }
            }
          } catch (p_2 e) {
            // Parse errors are wrapped unchecked, because j cannot throw checked exceptions.
            throw new RuntimeException(e);
          } catch (IOException e) {
            throw new RuntimeException(
                new p_2(
                    e.getMessage()));
          }
        }
      }
      case 6: { // get default instance
        return DEFAULT_INSTANCE;
      }
      case 7: { // get parser
        if (PARSER == null) {   synchronized (StatsReport.class) {
            if (PARSER == null) {
              PARSER = new m_2.c_2<>(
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
      m_2.b_2<
        StatsReport, Builder> implements
      x {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }
    
    
    
    /**
     * A null label is rejected, and i() ensures the builder owns a mutable copy before the write.
     */
    public StatsReport.Builder setLabel(String value) {
      i();
      StatsReport instance = f;
      Objects.requireNonNull(value);
      instance.bitField0_ |= 32;
      instance.label_ = value;
      return this;
    }

    public Builder(Placeholder marker) {
      super(DEFAULT_INSTANCE);
    }
    
  }
  public final static StatsReport DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new StatsReport();
    DEFAULT_INSTANCE.p();
  }
  
  public static volatile y<StatsReport> PARSER;
}
