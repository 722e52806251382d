package app.catalog;

public final class Catalog extends b.g.e.m_2<Catalog, Catalog.Builder> implements b.g.e.x {
    public Catalog() {
        // every repeated string/message field starts on the shared empty list
        b.g.e.z emptyList = b.g.e.z.g;
        this.tags = emptyList;
        this.labels = emptyList;
        this.authors = emptyList;
        this.categories = emptyList;
        this.keywords = emptyList;
        this.aliases = emptyList;
        this.sizes = b.g.e.n_2.h; // sizes 7
        this.title = ""; // title 8 = 1
        this.urls = emptyList;
        this.entries = emptyList;
        this.summary = ""; // summary 12 = 4
        this.counts = b.g.e.n_2.h; // counts 13
        this.notes = emptyList;
        this.levels = b.g.e.l_2.h; // level 15
        this.extras = emptyList;
    }
    public b.g.e.o_2.e_2<java.lang.String> tags;
    public int getTagCount() {
        return this.tags.size();
    }
    public java.lang.String getTag(int index) {
        return this.tags.get(index);
    }
    public b.g.e.o_2.e_2<java.lang.String> labels;
    public b.g.e.o_2.e_2<java.lang.String> authors;
    public b.g.e.o_2.e_2<java.lang.String> categories;
    public b.g.e.o_2.e_2<java.lang.String> keywords;
    public b.g.e.o_2.e_2<java.lang.String> aliases;
    public b.g.e.o_2.c_2 sizes;
    public java.lang.String title;
    public boolean published;
    public b.g.e.o_2.e_2<java.lang.String> urls;
    public b.g.e.o_2.e_2<app.catalog.Entry> entries;
    public java.lang.String summary;
    public boolean hasSummary() {
        return ((this.bitField & 0x00000004) == 0x00000004);
    }
    public b.g.e.o_2.c_2 counts;
    public b.g.e.o_2.e_2<java.lang.String> notes;
    public b.g.e.o_2.b_2 levels;
    public b.g.e.o_2.e_2<java.lang.String> extras;

    /**
     * Reads a whole Catalog from the stream with the default instance as the prototype, then
     * passes the result to m_2.h before the cast.
     */
    public static Catalog parseFrom(
            java.io.InputStream inputStream) {
        b.g.e.m_2 message = b.g.e.m_2.w(
                DEFAULT_INSTANCE, b.g.e.g_2.c(inputStream), b.g.e.j_2.a()
        );
        b.g.e.m_2.h(message);
        return (Catalog) message;
    }

    /**
     * The computed size is cached in g, and -1 means it has not been computed yet. Every field
     * counted here must match what d writes, or the byte count and the output will disagree.
     */
    @Override
    public int a() {
        int size = this.g;
        if (size != -1) return size;

        size = 0;
        {
            int dataSize = 0;
            for (int i = 0; i < this.tags.size(); i ++) {
                dataSize += b.g.e.h_2.n(this.tags.get(i));
            }
            size += dataSize;
            // Each element also costs one tag byte. Fields 1 to 15 have tags below 128 (field 1 is
            // 10), so each tag fits in one varint byte.
            size += 1 * this.tags.size();
        }
        {
            int dataSize = 0;
            for (int i = 0; i < this.labels.size(); i ++) {
                dataSize += b.g.e.h_2.n(this.labels.get(i));
            }
            size += dataSize;
            size += 1 * this.labels.size();
        }
        {
            int dataSize = 0;
            for (int i = 0; i < this.authors.size(); i ++) {
                dataSize += b.g.e.h_2.n(this.authors.get(i));
            }
            size += dataSize;
            size += 1 * this.authors.size();
        }
        {
            int dataSize = 0;
            for (int i = 0; i < this.categories.size(); i ++) {
                dataSize += b.g.e.h_2.n(this.categories.get(i));
            }
            size += dataSize;
            size += 1 * this.categories.size();
        }
        {
            int dataSize = 0;
            for (int i = 0; i < this.keywords.size(); i ++) {
                dataSize += b.g.e.h_2.n(this.keywords.get(i));
            }
            size += dataSize;
            size += 1 * this.keywords.size();
        }
        {
            int dataSize = 0;
            for (int i = 0; i < this.aliases.size(); i ++) {
                dataSize += b.g.e.h_2.n(this.aliases.get(i));
            }
            size += dataSize;
            size += 1 * this.aliases.size();
        }
        {
            int dataSize = 0;
            for (int i = 0; i < this.sizes.size(); i ++) {
                // Field 7 is written one element at a time with tag 56, not as a packed block, so
                // each element pays its own tag byte.
                dataSize += b.g.e.h_2.h(((b.g.e.n_2) this.sizes).g(i));
            }
            size += dataSize;
            size += 1 * this.sizes.size();
        }
        if ((this.bitField & 0x00000001) == 0x00000001) { // title
            size += b.g.e.h_2.m(8, this
                    .title);
        }
        if ((this.bitField & 0x00000002) == 0x00000002) { // published
            size += b.g.e.h_2.b(9, this
                    .published);
        }
        {
            int dataSize = 0;
            for (int i = 0; i < this.urls.size(); i ++) {
                dataSize += b.g.e.h_2.n(this.urls.get(i));
            }
            size += dataSize;
            size += 1 * this.urls.size();
        }
        for (int i = 0; i < this.entries.size(); i ++) {
            size += b.g.e.h_2.k(11,
                    this.entries.get(i));
        }
        if ((this.bitField & 0x00000004) == 0x00000004) { // summary
            size += b.g.e.h_2.m(12, this
                    .summary);
        }
        {
            int dataSize = 0;
            for (int i = 0; i < this.counts.size(); i ++) {
                dataSize += b.g.e.h_2.h(((b.g.e.n_2) this.counts).g(i));
            }
            size += dataSize;
            size += 1 * this.counts.size();
        }
        {
            int dataSize = 0;
            for (int i = 0; i < this.notes.size(); i ++) {
                dataSize += b.g.e.h_2.n(this.notes.get(i));
            }
            size += dataSize;
            size += 1 * this.notes.size();
        }
        {
            // Every level costs a fixed 4 bytes plus its one-byte tag 125, because d writes levels
            // unpacked. For example, 3 levels take 3*4 + 3 = 15 bytes.
            int dataSize = this.levels.size() * 4;
            size += dataSize;
            size += 1 * this.levels.size();
        }
        {
            int dataSize = 0;
            for (int i = 0; i < this.extras.size(); i ++) {
                dataSize += b.g.e.h_2.n(this.extras.get(i));
            }
            size += dataSize;
            // Field 16 has tag 16<<3|2 = 130, which is over 127. Its varint takes two bytes, so
            // each extra costs 2 tag bytes instead of 1.
            size += 2 * this.extras.size();
        }
        // Bytes kept by f are added last, matching the f.d call that ends d.
        size += this.f.a();

        // The cache is only correct while no field changes after this call.
        this.g = size;
        return size;
    }
    @Override
    public void d(b.g.e.h_2 output) throws java.io.IOException {
        for (int i = 0; i < this.tags.size(); i ++) {
            output.H(1, this.tags.get(i));
        }
        for (int i = 0; i < this.labels.size(); i ++) {
            output.H(2, this.labels.get(i));
        }
        for (int i = 0; i < this.authors.size(); i ++) {
            output.H(3, this.authors.get(i));
        }
        for (int i = 0; i < this.categories.size(); i ++) {
            output.H(4, this.categories.get(i));
        }
        for (int i = 0; i < this.keywords.size(); i ++) {
            output.H(5, this.keywords.get(i));
        }
        for (int i = 0; i < this.aliases.size(); i ++) {
            output.H(6, this.aliases.get(i));
        }
        for (int i = 0; i < this.sizes.size(); i ++) {
            output.D(7, ((b.g.e.n_2) this.sizes).g(i));
        }
        // Singular fields are written only when their bit in bitField is set. Bit 1 is title, bit
        // 2 is published and bit 4 is summary, so an unset field is left out instead of being
        // written as "" or false.
        if ((this.bitField & 0x00000001) == 0x00000001) {
            output.H(8, this.title);
        }
        if ((this.bitField & 0x00000002) == 0x00000002) {
            output.u(9, this.published);
        }
        for (int i = 0; i < this.urls.size(); i ++) {
            output.H(10, this.urls.get(i));
        }
        for (int i = 0; i < this.entries.size(); i ++) {
            output.F(11, this.entries.get(i));
        }
        if ((this.bitField & 0x00000004) == 0x00000004) {
            output.H(12, this.summary);
        }
        for (int i = 0; i < this.counts.size(); i ++) {
            output.D(13, ((b.g.e.n_2) this.counts).g(i));
        }
        for (int i = 0; i < this.notes.size(); i ++) {
            output.H(14, this.notes.get(i));
        }
        for (int i = 0; i < this.levels.size(); i ++) {
            output.C(15, ((b.g.e.l_2) this.levels).f(i));
        }
        for (int i = 0; i < this.extras.size(); i ++) {
            output.H(16, this.extras.get(i));
        }
        // Bytes kept by f are written after all known fields.
        this.f.d(output);
    }
    @Override
    public final java.lang.Object j(
            b.g.e.m_2.i_2 method,
            java.lang.Object arg1, java.lang.Object arg2) {
        switch (method.ordinal()) {
            // The ordinal picks the operation. Case 0 returns the shared default instance, and any
            // ordinal not listed throws.
            case 0: {
                return app.catalog.Catalog.DEFAULT_INSTANCE;
            }
            case 1: {
                // Merges other into this field by field. Repeated fields go through i, d or h, and
                // singular fields go through c or j with both presence bits passed in.
                java.lang.Object instance = arg1;
                java.lang.Object other = arg2;
                this.tags = ((b.g.e.m_2.j_2) instance).i(this.tags, ((app.catalog.Catalog) other).tags);
                this.labels = ((b.g.e.m_2.j_2) instance).i(this.labels, ((app.catalog.Catalog) other).labels);
                this.authors = ((b.g.e.m_2.j_2) instance).i(this.authors, ((app.catalog.Catalog) other).authors);
                this.categories = ((b.g.e.m_2.j_2) instance).i(this.categories, ((app.catalog.Catalog) other).categories);
                this.keywords = ((b.g.e.m_2.j_2) instance).i(this.keywords, ((app.catalog.Catalog) other).keywords);
                this.aliases = ((b.g.e.m_2.j_2) instance).i(this.aliases, ((app.catalog.Catalog) other).aliases);
                this.sizes = ((b.g.e.m_2.j_2) instance).d(this.sizes, ((app.catalog.Catalog) other).sizes);
                this.title = ((b.g.e.m_2.j_2) instance).c(
                        ((this.bitField & 0x00000001) == 0x00000001), this.title,
                        ((((app.catalog.Catalog) other).bitField & 0x00000001) == 0x00000001), ((app.catalog.Catalog) other).title);
                this.published = ((b.g.e.m_2.j_2) instance).j(
                        ((this.bitField & 0x00000002) == 0x00000002), this.published,
                        ((((app.catalog.Catalog) other).bitField & 0x00000002) == 0x00000002), ((app.catalog.Catalog) other).published);
                this.urls = ((b.g.e.m_2.j_2) instance).i(this.urls, ((app.catalog.Catalog) other).urls);
                this.entries = ((b.g.e.m_2.j_2) instance).i(this.entries, ((app.catalog.Catalog) other).entries);
                this.summary = ((b.g.e.m_2.j_2) instance).c(
                        hasSummary(), this.summary,
                        ((app.catalog.Catalog) other).hasSummary(), ((app.catalog.Catalog) other).summary);
                this.counts = ((b.g.e.m_2.j_2) instance).d(this.counts, ((app.catalog.Catalog) other).counts);
                this.notes = ((b.g.e.m_2.j_2) instance).i(this.notes, ((app.catalog.Catalog) other).notes);
                this.levels = ((b.g.e.m_2.j_2) instance).h(this.levels, ((app.catalog.Catalog) other).levels);
                this.extras = ((b.g.e.m_2.j_2) instance).i(this.extras, ((app.catalog.Catalog) other).extras);
                // Presence bits are combined only when the visitor is m_2.h_2.a. With any other
                // visitor, bitField stays as it is.
                if (instance == b.g.e.m_2.h_2.a) {
                    this.bitField |= ((app.catalog.Catalog) other).bitField;
                }
                return this;
            }
            // After this, every list has its e flag false. The parse code replaces a list whose e
            // flag is false before adding to it, so a later parse never adds to these lists in
            // place.
            case 3: {
                ((b.g.e.c_2) this.tags).e = false;
                ((b.g.e.c_2) this.labels).e = false;
                ((b.g.e.c_2) this.authors).e = false;
                ((b.g.e.c_2) this.categories).e = false;
                ((b.g.e.c_2) this.keywords).e = false;
                ((b.g.e.c_2) this.aliases).e = false;
                ((b.g.e.c_2) this.sizes).e = false;
                ((b.g.e.c_2) this.urls).e = false;
                ((b.g.e.c_2) this.entries).e = false;
                ((b.g.e.c_2) this.counts).e = false;
                ((b.g.e.c_2) this.notes).e = false;
                ((b.g.e.c_2) this.levels).e = false;
                ((b.g.e.c_2) this.extras).e = false;
                return null;
            }
            case 2: {
                b.g.e.g_2 input = (b.g.e.g_2) arg1;
                b.g.e.j_2 extensionRegistry = (b.g.e.j_2) arg2;
                try {
                    boolean done = false;
                    while (!done) {
                        // Each tag is field<<3 | wire type, so 10 = 1<<3|2 for field 1 as a
                        // length-delimited string. Tag 0 means the input is exhausted.
                        int tag = input.x();
                        switch (tag) {
                            case 0: {
                                done = true;
                                break;
                            }
                            case 10: { // tags 1
                                java.lang.String s = input.w();
                                // Repeated lists may still be the shared empty list set up in the
                                // constructor. When e is false, the list is replaced through m_2.u
                                // before the add, so the shared list itself is never added to.
                                if (!((b.g.e.c_2) this.tags).e) {
                                    this.tags = b.g.e.m_2.u(this.tags);
                                }
                                ((b.g.e.c_2) this.tags).add(s);
                                break;
                            }
                            case 18: { // labels 2
                                java.lang.String s = input.w();
                                if (!((b.g.e.c_2) this.labels).e) {
                                    this.labels = b.g.e.m_2.u(this.labels);
                                }
                                ((b.g.e.c_2) this.labels).add(s);
                                break;
                            }
                            case 26: { // author 3
                                java.lang.String s = input.w();
                                if (!((b.g.e.c_2) this.authors).e) {
                                    this.authors = b.g.e.m_2.u(this.authors);
                                }
                                ((b.g.e.c_2) this.authors).add(s);
                                break;
                            }
                            case 34: { // categories 4
                                java.lang.String s = input.w();
                                if (!((b.g.e.c_2) this.categories).e) {
                                    this.categories = b.g.e.m_2.u(this.categories);
                                }
                                ((b.g.e.c_2) this.categories).add(s);
                                break;
                            }
                            case 42: { // keywords 5
                                java.lang.String s = input.w();
                                if (!((b.g.e.c_2) this.keywords).e) {
                                    this.keywords = b.g.e.m_2.u(this.keywords);
                                }
                                ((b.g.e.c_2) this.keywords).add(s);
                                break;
                            }
                            case 50: { // aliases 6
                                java.lang.String s = input.w();
                                if (!((b.g.e.c_2) this.aliases).e) {
                                    this.aliases = b.g.e.m_2.u(this.aliases);
                                }
                                ((b.g.e.c_2) this.aliases).add(s);
                                break;
                            }
                            // Tag 56 = 7<<3|0 is one unpacked varint element of field 7.
                            case 56: { // sizes 7
                                if (!((b.g.e.c_2) this.sizes).e) {
                                    this.sizes = b.g.e.m_2.s(this.sizes);
                                }
                                ((b.g.e.n_2) this.sizes).e(((b.g.e.n_2) this.sizes).g, input.t());
                                break;
                            }
                            // Tag 58 = 7<<3|2 is the packed form of field 7. Both forms must be
                            // accepted, and values from both end up in the same list in the order
                            // they arrive.
                            case 58: {
                                int length = input.t();
                                int limit = input.f(length);
                                // An empty packed block does not replace the list, so a list with
                                // no values keeps its starting value.
                                if (!((b.g.e.c_2) this.sizes).e && input.b() > 0) {
                                    this.sizes = b.g.e.m_2.s(this.sizes);
                                }
                                for (; input.b() > 0; ) {
                                    ((b.g.e.n_2) this.sizes).e(((b.g.e.n_2) this.sizes).g, input.t());
                                }
                                // restore the limit that was active before the packed block
                                input.i = limit;
                                input.y();
                                break;
                            }
                            case 66: { // title 8
                                java.lang.String s = input.w();
                                // Setting the presence bit is what makes a, d and the merge treat
                                // title as present, even when the string read is empty.
                                this.bitField |= 0x00000001;
                                this.title = s;
                                break;
                            }
                            case 72: { // published 9
                                // Bit 2 marks published as present, so a false value read here is
                                // still written back.
                                this.bitField |= 0x00000002;
                                this.published = input.g();
                                break;
                            }
                            case 82: { // urls 10
                                java.lang.String s = input.w();
                                if (!((b.g.e.c_2) this.urls).e) {
                                    this.urls = b.g.e.m_2.u(this.urls);
                                }
                                ((b.g.e.c_2) this.urls).add(s);
                                break;
                            }
                            case 90: { // entries 11
                                if (!((b.g.e.c_2) this.entries).e) {
                                    this.entries = b.g.e.m_2.u(this.entries);
                                }
                                ((b.g.e.c_2) this.entries).add(
                                        input.o(
                                                app.catalog.Entry.DEFAULT_INSTANCE.n(), extensionRegistry));
                                break;
                            }
                            case 98: { // summary 12
                                java.lang.String s = input.w();
                                this.bitField |= 0x00000004;
                                this.summary = s;
                                break;
                            }
                            // Tag 104 = 13<<3|0 is one unpacked varint of field 13, and tag 106 is
                            // its packed form.
                            case 104: { // counts 13
                                if (!((b.g.e.c_2) this.counts).e) {
                                    this.counts = b.g.e.m_2.s(this.counts);
                                }
                                ((b.g.e.n_2) this.counts).e(((b.g.e.n_2) this.counts).g, input.t());
                                break;
                            }
                            case 106: {
                                int length = input.t();
                                int limit = input.f(length);
                                if (!((b.g.e.c_2) this.counts).e && input.b() > 0) {
                                    this.counts = b.g.e.m_2.s(this.counts);
                                }
                                for (; input.b() > 0; ) {
                                    ((b.g.e.n_2) this.counts).e(((b.g.e.n_2) this.counts).g, input.t());
                                }
                                // restore the limit that was active before the packed block
                                input.i = limit;
                                input.y();
                                break;
                            }
                            case 114: { // notes 14
                                java.lang.String s = input.w();
                                if (!((b.g.e.c_2) this.notes).e) {
                                    this.notes = b.g.e.m_2.u(this.notes);
                                }
                                ((b.g.e.c_2) this.notes).add(s);
                                break;
                            }
                            // Tag 122 = 15<<3|2 is the packed form of field 15, and tag 125 =
                            // 15<<3|5 is a single 4-byte float. Both add to levels.
                            case 122: {
                                int length = input.t();
                                int limit = input.f(length);
                                if (!((b.g.e.c_2) this.levels).e && input.b() > 0) {
                                    // the list grows as the floats of the packed block are read
                                    this.levels = b.g.e.m_2.r(this.levels);
                                }
                                for (; input.b() > 0; ) {
                                    ((b.g.e.l_2) this.levels).d(
                                            ((b.g.e.l_2) this.levels).g, input.l());
                                }
                                // restore the limit that was active before the packed block
                                input.i = limit;
                                input.y();
                                break;
                            }
                            case 125: { // levels 15
                                if (!((b.g.e.c_2) this.levels).e) {
                                    this.levels = b.g.e.m_2.r(this.levels);
                                }
                                ((b.g.e.l_2) this.levels).d(
                                        ((b.g.e.l_2) this.levels).g, input.l());
                                break;
                            }
                            // Tag 130 is the two-byte tag of field 16.
                            case 130: { // extra 16
                                java.lang.String s = input.w();
                                if (!((b.g.e.c_2) this.extras).e) {
                                    this.extras = b.g.e.m_2.u(this.extras);
                                }
                                ((b.g.e.c_2) this.extras).add(s);
                                break;
                            }
                            default: {
                                // Unknown tags go to x. Parsing stops when x returns false, and
                                // whatever was read up to that point stays in place.
                                if (!x(tag, input)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (b.g.e.p_2 ex) {
                    throw new RuntimeException(ex);
                } catch (java.io.IOException ex) {
                    throw new RuntimeException(
                            new b.g.e.p_2(
                                    ex.getMessage()));
                }
                // After a parse, the method falls through to return the default instance, not
                // this.
                break;
            }
            case 4: {
                return new Catalog();
            }
            case 5: {
                return new Builder();
            }
            case 6: {
                break;
            }
            case 7: {
                // Double-checked locking builds PARSER only once. PARSER is volatile, so a thread
                // never sees a half-built parser.
                if (PARSER == null) {
                    synchronized (app.catalog.Catalog.class) {
                        if (PARSER == null) {
                            PARSER = new b.g.e.m_2.c_2<>(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
        return app.catalog.Catalog.DEFAULT_INSTANCE;
    }

    public static final class Builder extends
            b.g.e.m_2.b_2<
                    app.catalog.Catalog, Builder> implements
            b.g.e.x {
        public Builder() {
            // Every builder starts from the shared default instance.
            super(DEFAULT_INSTANCE);
        }
    }

    /**
     * Presence bits for the singular fields: 0x1 is title, 0x2 is published, 0x4 is summary.
     */
    public int bitField;
    public static final Catalog DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Catalog();
        // p is called once on the default instance before any builder or parser can reach it.
        DEFAULT_INSTANCE.p();
    }

    public static volatile b.g.e.y<Catalog> PARSER;

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.c();
    }
}
