package app.events;

import b.g.e.m_2;
import b.g.e.o_2;
import b.g.e.p_2;
import b.g.e.x;
import b.g.e.y;
import b.g.e.z;

import java.io.IOException;

/**
 * Message holding an optional header and a repeated list of events.
 */
public final class EventBatch extends
    m_2<EventBatch, EventBatch.Builder> implements x {
  /**
   * Bit 1 records that header was set, so an explicitly set default header is still written.
   */
  public int bitField0_;
  public Header header;
  public o_2.e_2<Event> events_ =
      (o_2.e_2<Event>) (o_2.e_2) z.g;
  public EventBatch() {
  }
  @Override
  public void d(b.g.e.h_2 output)
                      throws IOException {
    // Only field 2 repeats; the header is written once, before every event, and unknown fields go
    // last.
    if (((bitField0_ & 1) == 1)) {
      output.F(1, header == null ? Header.DEFAULT_INSTANCE : header);
    }
    for (int i = 0; i < events_.size(); i++) {
      output.F(2, events_.get(i));
    }
    f.d(output);
  }
  
  @Override
  public int a() {
    // Size is cached in g, and -1 means not yet computed, so the message must not change after the
    // first call.
    int size = g;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 1) == 1)) {
      size += b.g.e.h_2
        .k(1, header == null ? Header.DEFAULT_INSTANCE : header);
    }
    for (int i = 0; i < events_.size(); i++) {
      size += b.g.e.h_2
        .k(2, events_.get(i));
    }
    size += f.a();
    g = size;
    return size;
  }
  
  public static EventBatch.Builder newBuilder() {
    return DEFAULT_INSTANCE.c();
  }
  
  @Override
  public final Object j(
      m_2.i_2 method,
      Object arg0, Object arg1) {
    switch (method.ordinal()) {
      // Switch on the ordinal of the method enum, so these case numbers must follow its
      // declaration order.
      case 4: { // new mutable instance
        return new EventBatch();
      }
      case 0: { // is initialized
        return DEFAULT_INSTANCE;
      }
      case 3: { // make immutable
        ((b.g.e.c_2) events_).e = false;
        return null;
      }
      case 5: { // new builder
        return new EventBatch.Builder(null);
      }
      case 1: { // visit
        m_2.j_2 visitor = (m_2.j_2) arg0;
        EventBatch other = (EventBatch) arg1;
        header = visitor.e(header, other.header);
        events_= visitor.i(events_, other.events_);
        // Set-bits are merged only for this visitor, while other visitors leave the bit field
        // untouched.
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
              case 10: {
                Header.Builder subBuilder = null;
                // A second header on the wire is merged into the one already present rather than
                // replacing it.
                if (((bitField0_ & 1) == 1)) {
                  subBuilder = (Header.Builder) header.c();
                }
                header = input.o(Header.DEFAULT_INSTANCE.n(),
                                         extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.k(header);
                  header = subBuilder.h();
                }
                bitField0_ |= 1;
                break;
              }
              case 18: {
                // The shared empty list is immutable, so it is swapped for a mutable copy before
                // the first add.
                if (!((b.g.e.c_2) events_).e) {
                  events_ = m_2.u(events_);
                }
                events_.add(input.o(
                  Event.DEFAULT_INSTANCE.n()
                    , extensionRegistry));
                break;
              }
              default: {
                // Unknown tags are kept as unknown fields, and a false return (end group) stops
                // parsing.
                if (!x(tag,
                                                            input)) {
                  done = true;
                }
                break;
              }
            }
          } catch (p_2 e) {
            throw new RuntimeException(e);
          } catch (IOException e) {
            throw new RuntimeException(
                new p_2(
                    e.getMessage()));
          }
        }
      }
      // Case 2 has no break or return, so after the loop ends it falls through to here and returns
      // the default instance.
      case 6: { // get default instance
        return DEFAULT_INSTANCE;
      }
      case 7: { // get parser
        // Double-checked lazy init; it relies on PARSER being volatile.
        if (PARSER == null) {   synchronized (EventBatch.class) {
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
        EventBatch, Builder> implements
      x {
    public Builder() {
      super(DEFAULT_INSTANCE);
    }

    /**
     * Takes a marker argument that is ignored, letting case 5 build with null.
     */
    public Builder(Placeholder marker) {
      super(DEFAULT_INSTANCE);
    }
    
  }
  public final static EventBatch DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new EventBatch();
    DEFAULT_INSTANCE.p();
  }
  
  public static volatile y<EventBatch> PARSER;
}
