/*
 * Holds a catalog record as a protobuf-lite message: ten repeated string or message lists, two int
 * lists, one float list, and three singular fields (title, published, summary) whose presence is
 * tracked in bitField. Input arrives through parseFrom, whose library parse path creates an
 * instance and fills it through the stream-reading case of dynamicMethod, reading one field at a
 * time by its tag. Output goes through getSerializedSize, which totals the bytes, and writeTo,
 * which writes the same fields in field-number order, so the two must agree field by field. Every
 * new instance starts on the constructor's shared empty lists, and DEFAULT_INSTANCE has its lists
 * frozen when the class loads.
 */
package app.catalog;

public final class Catalog extends com.google.protobuf.GeneratedMessageLite<Catalog, Catalog.Builder> implements com.google.protobuf.MessageLiteOrBuilder {
    /**
     * One empty ProtobufList object ends up in all ten repeated string and message fields, while
     * the three numeric lists each get their own empty IntList or FloatList; presence bits stay
     * clear, so title and summary are not written until something sets them.
     */
    public Catalog() {
        // every repeated string/message field starts on the shared empty list
        com.google.protobuf.Internal.ProtobufList emptyList = emptyProtobufList();
        this.tags = emptyList;
        this.labels = emptyList;
        this.authors = emptyList;
        this.categories = emptyList;
        this.keywords = emptyList;
        this.aliases = emptyList;
        // Int and float lists come from their own factories because they store primitives, not
        // objects, so they cannot share the object list above.
        this.sizes = emptyIntList(); // sizes 7
        this.title = ""; // title 8 = 1
        this.urls = emptyList;
        this.entries = emptyList;
        this.summary = ""; // summary 12 = 4
        this.counts = emptyIntList(); // counts 13
        this.notes = emptyList;
        this.levels = emptyFloatList(); // level 15
        this.extras = emptyList;
    }
    /**
     * Repeated field 1; the stream-reading case replaces this reference with a mutable copy before
     * its first add, so the list object held here may change during a parse.
     */
    public com.google.protobuf.Internal.ProtobufList<java.lang.String> tags;
    /**
     * The count is read live from the current list, so it reflects elements added by any parse or
     * merge so far.
     */
    public int getTagCount() {
        return this.tags.size();
    }
    /**
     * The index goes straight to the list's get, so a value outside 0 to getTagCount()-1 is
     * rejected by the list itself.
     */
    public java.lang.String getTag(int index) {
        return this.tags.get(index);
    }
    public com.google.protobuf.Internal.ProtobufList<java.lang.String> labels;
    public com.google.protobuf.Internal.ProtobufList<java.lang.String> authors;
    public com.google.protobuf.Internal.ProtobufList<java.lang.String> categories;
    public com.google.protobuf.Internal.ProtobufList<java.lang.String> keywords;
    /**
     * Same contract as getTag, on field 5.
     */
    public java.lang.String getKeyword(int index) {
        return this.keywords.get(index);
    }
    public com.google.protobuf.Internal.ProtobufList<java.lang.String> aliases;
    public com.google.protobuf.Internal.IntList sizes;
    /**
     * Returns the IntList field itself, not a copy, so the caller sees the same object this
     * message writes from.
     */
    public java.util.List<java.lang.Integer> getSizes() {
        return this.sizes;
    }
    /**
     * Written, sized and merged only while bit 0x1 of bitField is set; getTitle returns the string
     * whether or not that bit is set.
     */
    public java.lang.String title;
    public java.lang.String getTitle() {
        return this.title;
    }
    /**
     * Presence is bit 0x2 of bitField; false is still written when that bit is set.
     */
    public boolean published;
    public com.google.protobuf.Internal.ProtobufList<java.lang.String> urls;
    /**
     * Field 11; each element is a whole Entry read with Entry's own parser and written with a
     * length prefix.
     */
    public com.google.protobuf.Internal.ProtobufList<app.catalog.Entry> entries;
    public java.lang.String summary;
    /**
     * Tests the same bit 0x4 that getSerializedSize and writeTo check before handling summary.
     */
    public boolean hasSummary() {
        return ((this.bitField & 0x00000004) == 0x00000004);
    }
    public com.google.protobuf.Internal.IntList counts;
    public com.google.protobuf.Internal.ProtobufList<java.lang.String> notes;
    public com.google.protobuf.Internal.FloatList levels;
    public com.google.protobuf.Internal.ProtobufList<java.lang.String> extras;

    /**
     * Reads a whole Catalog from the stream with the default instance as the prototype, then
     * checks that it is initialized.
     */
    public static Catalog parseFrom(
            java.io.InputStream inputStream) throws com.google.protobuf.InvalidProtocolBufferException {
        // CodedInputStream.newInstance wraps the raw stream, and the empty registry means no
        // extensions are supplied to the parse.
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, com.google.protobuf.CodedInputStream.newInstance(inputStream), com.google.protobuf.ExtensionRegistryLite.getEmptyRegistry()
        );
    }

    /**
     * The computed size is cached in memoizedSerializedSize, and -1 means it has not been computed yet. Every field
     * counted here must match what writeTo writes, or the byte count and the output will disagree.
     */
    @Override
    public int getSerializedSize() {
        // A cached value is returned without recounting; only the first call walks the fields.
        int size = this.memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        {
            // computeStringSizeNoTag gives the length varint plus the string's bytes, and field
            // 1's tag (1<<3|2 = 10) fits in one byte; for tags ["ab","c"] that is (1+2)+(1+1) = 5
            // data bytes plus 2 tag bytes, 7 in all.
            int dataSize = 0;
            for (int i = 0; i < this.tags.size(); i ++) {
                dataSize += com.google.protobuf.CodedOutputStream.computeStringSizeNoTag(this.tags.get(i));
            }
            size += dataSize;
            size += 1 * this.tags.size();
        }
        {
            // Fields 2 to 6 are counted the same way; their tags 18, 26, 34, 42 and 50 are all
            // below 128, so each element adds one tag byte.
            int dataSize = 0;
            for (int i = 0; i < this.labels.size(); i ++) {
                dataSize += com.google.protobuf.CodedOutputStream.computeStringSizeNoTag(this.labels.get(i));
            }
            size += dataSize;
            size += 1 * this.labels.size();
        }
        {
            int dataSize = 0;
            for (int i = 0; i < this.authors.size(); i ++) {
                dataSize += com.google.protobuf.CodedOutputStream.computeStringSizeNoTag(this.authors.get(i));
            }
            size += dataSize;
            size += 1 * this.authors.size();
        }
        {
            int dataSize = 0;
            for (int i = 0; i < this.categories.size(); i ++) {
                dataSize += com.google.protobuf.CodedOutputStream.computeStringSizeNoTag(this.categories.get(i));
            }
            size += dataSize;
            size += 1 * this.categories.size();
        }
        {
            int dataSize = 0;
            for (int i = 0; i < this.keywords.size(); i ++) {
                dataSize += com.google.protobuf.CodedOutputStream.computeStringSizeNoTag(this.keywords.get(i));
            }
            size += dataSize;
            size += 1 * this.keywords.size();
        }
        {
            int dataSize = 0;
            for (int i = 0; i < this.aliases.size(); i ++) {
                dataSize += com.google.protobuf.CodedOutputStream.computeStringSizeNoTag(this.aliases.get(i));
            }
            size += dataSize;
            size += 1 * this.aliases.size();
        }
        {
            // Sizes are counted unpacked, one tag 56 per element, to match writeTo; a negative
            // int32 takes 10 varint bytes, so sizes [5, -1] cost 1 + 10 data bytes plus 2 tag
            // bytes, 13 in all.
            int dataSize = 0;
            for (int i = 0; i < this.sizes.size(); i ++) {
                dataSize += com.google.protobuf.CodedOutputStream.computeInt32SizeNoTag(this.sizes.getInt(i));
            }
            size += dataSize;
            size += 1 * this.sizes.size();
        }
        // computeStringSize includes the tag, so a title "Hi" costs 1 tag + 1 length + 2 bytes =
        // 4; a present empty title still costs 2.
        if ((this.bitField & 0x00000001) == 0x00000001) { // title
            size += com.google.protobuf.CodedOutputStream.computeStringSize(8, this
                    .title);
        }
        // A present bool always costs 2 bytes, one for tag 72 and one for the value, whether it is
        // true or false.
        if ((this.bitField & 0x00000002) == 0x00000002) { // published
            size += com.google.protobuf.CodedOutputStream.computeBoolSize(9, this
                    .published);
        }
        {
            // Field 10, tag 82, same one-byte tag per element.
            int dataSize = 0;
            for (int i = 0; i < this.urls.size(); i ++) {
                dataSize += com.google.protobuf.CodedOutputStream.computeStringSizeNoTag(this.urls.get(i));
            }
            size += dataSize;
            size += 1 * this.urls.size();
        }
        // computeMessageSize asks each Entry for its own serialized size and adds tag 90 plus the
        // varint length prefix, so a 3-byte entry costs 1 + 1 + 3 = 5.
        for (int i = 0; i < this.entries.size(); i ++) {
            size += com.google.protobuf.CodedOutputStream.computeMessageSize(11,
                    this.entries.get(i));
        }
        // Counted like title, with tag 98, only when bit 0x4 is set.
        if ((this.bitField & 0x00000004) == 0x00000004) { // summary
            size += com.google.protobuf.CodedOutputStream.computeStringSize(12, this
                    .summary);
        }
        {
            // Field 13 is counted unpacked with tag 104, matching writeInt32 in writeTo.
            int dataSize = 0;
            for (int i = 0; i < this.counts.size(); i ++) {
                dataSize += com.google.protobuf.CodedOutputStream.computeInt32SizeNoTag(this.counts.getInt(i));
            }
            size += dataSize;
            size += 1 * this.counts.size();
        }
        {
            // Field 14, tag 114.
            int dataSize = 0;
            for (int i = 0; i < this.notes.size(); i ++) {
                dataSize += com.google.protobuf.CodedOutputStream.computeStringSizeNoTag(this.notes.get(i));
            }
            size += dataSize;
            size += 1 * this.notes.size();
        }
        {
            // Every level costs a fixed 4 bytes plus its one-byte tag 125, because writeTo writes levels
            // unpacked. For example, 3 levels take 3*4 + 3 = 15 bytes.
            int dataSize = this.levels.size() * 4;
            size += dataSize;
            size += 1 * this.levels.size();
        }
        {
            // Field 16's tag is 16<<3|2 = 130, above 127, so its varint takes two bytes per
            // element; extras ["x","y"] cost (1+1)*2 = 4 data bytes plus 4 tag bytes, 8 in all.
            int dataSize = 0;
            for (int i = 0; i < this.extras.size(); i ++) {
                dataSize += com.google.protobuf.CodedOutputStream.computeStringSizeNoTag(this.extras.get(i));
            }
            size += dataSize;
            size += 2 * this.extras.size();
        }
        // Bytes kept by unknownFields are added last, matching the unknownFields.writeTo call that ends writeTo.
        size += this.unknownFields.getSerializedSize();

        // The total is kept so later calls skip the counting.
        this.memoizedSerializedSize = size;
        return size;
    }
    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
        // Each repeated element is written with its own tag in list order; sizes, counts and
        // levels go out unpacked here, although the stream-reading case also accepts their packed
        // form.
        for (int i = 0; i < this.tags.size(); i ++) {
            output.writeString(1, this.tags.get(i));
        }
        for (int i = 0; i < this.labels.size(); i ++) {
            output.writeString(2, this.labels.get(i));
        }
        for (int i = 0; i < this.authors.size(); i ++) {
            output.writeString(3, this.authors.get(i));
        }
        for (int i = 0; i < this.categories.size(); i ++) {
            output.writeString(4, this.categories.get(i));
        }
        for (int i = 0; i < this.keywords.size(); i ++) {
            output.writeString(5, this.keywords.get(i));
        }
        for (int i = 0; i < this.aliases.size(); i ++) {
            output.writeString(6, this.aliases.get(i));
        }
        for (int i = 0; i < this.sizes.size(); i ++) {
            output.writeInt32(7, this.sizes.getInt(i));
        }
        // Singular fields are written only under the same presence bits that getSerializedSize
        // checks, so the counted and written bytes match.
        if ((this.bitField & 0x00000001) == 0x00000001) {
            output.writeString(8, this.title);
        }
        if ((this.bitField & 0x00000002) == 0x00000002) {
            output.writeBool(9, this.published);
        }
        for (int i = 0; i < this.urls.size(); i ++) {
            output.writeString(10, this.urls.get(i));
        }
        // writeMessage writes tag 90, the entry's size as a varint, then the entry's own bytes.
        for (int i = 0; i < this.entries.size(); i ++) {
            output.writeMessage(11, this.entries.get(i));
        }
        if ((this.bitField & 0x00000004) == 0x00000004) {
            output.writeString(12, this.summary);
        }
        for (int i = 0; i < this.counts.size(); i ++) {
            output.writeInt32(13, this.counts.getInt(i));
        }
        for (int i = 0; i < this.notes.size(); i ++) {
            output.writeString(14, this.notes.get(i));
        }
        // Each float goes out as tag 125 followed by 4 fixed-width bytes, which is why
        // getSerializedSize counts 4 per level.
        for (int i = 0; i < this.levels.size(); i ++) {
            output.writeFloat(15, this.levels.getFloat(i));
        }
        for (int i = 0; i < this.extras.size(); i ++) {
            output.writeString(16, this.extras.get(i));
        }
        // Bytes kept by unknownFields are written after all known fields.
        this.unknownFields.writeTo(output);
    }
    @Override
    public final java.lang.Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            java.lang.Object arg1, java.lang.Object arg2) {
        // Dispatches on the ordinal: 0 and 6 both end with DEFAULT_INSTANCE (6 by breaking to the
        // final return), 1 merges, 2 reads from a stream, 3 freezes the lists, 4 and 5 create a
        // fresh message or builder, 7 returns the shared parser, and any other ordinal throws
        // UnsupportedOperationException.
        switch (method.ordinal()) {
            case 0: {
                return app.catalog.Catalog.DEFAULT_INSTANCE;
            }
            case 1: {
                // Merges other into this field by field. Repeated fields go through visitList, visitIntList or visitFloatList, and
                // singular fields go through visitString or visitBoolean with both presence bits passed in.
                java.lang.Object instance = arg1;
                java.lang.Object other = arg2;
                this.tags = ((com.google.protobuf.GeneratedMessageLite.Visitor) instance).visitList(this.tags, ((app.catalog.Catalog) other).tags);
                this.labels = ((com.google.protobuf.GeneratedMessageLite.Visitor) instance).visitList(this.labels, ((app.catalog.Catalog) other).labels);
                this.authors = ((com.google.protobuf.GeneratedMessageLite.Visitor) instance).visitList(this.authors, ((app.catalog.Catalog) other).authors);
                this.categories = ((com.google.protobuf.GeneratedMessageLite.Visitor) instance).visitList(this.categories, ((app.catalog.Catalog) other).categories);
                this.keywords = ((com.google.protobuf.GeneratedMessageLite.Visitor) instance).visitList(this.keywords, ((app.catalog.Catalog) other).keywords);
                this.aliases = ((com.google.protobuf.GeneratedMessageLite.Visitor) instance).visitList(this.aliases, ((app.catalog.Catalog) other).aliases);
                this.sizes = ((com.google.protobuf.GeneratedMessageLite.Visitor) instance).visitIntList(this.sizes, ((app.catalog.Catalog) other).sizes);
                // Both presence flags are passed, so the visitor can tell an unset title from a
                // set one that happens to be empty.
                this.title = ((com.google.protobuf.GeneratedMessageLite.Visitor) instance).visitString(
                        ((this.bitField & 0x00000001) == 0x00000001), this.title,
                        ((((app.catalog.Catalog) other).bitField & 0x00000001) == 0x00000001), ((app.catalog.Catalog) other).title);
                this.published = ((com.google.protobuf.GeneratedMessageLite.Visitor) instance).visitBoolean(
                        ((this.bitField & 0x00000002) == 0x00000002), this.published,
                        ((((app.catalog.Catalog) other).bitField & 0x00000002) == 0x00000002), ((app.catalog.Catalog) other).published);
                this.urls = ((com.google.protobuf.GeneratedMessageLite.Visitor) instance).visitList(this.urls, ((app.catalog.Catalog) other).urls);
                this.entries = ((com.google.protobuf.GeneratedMessageLite.Visitor) instance).visitList(this.entries, ((app.catalog.Catalog) other).entries);
                // hasSummary() performs the same 0x4 test written out inline for title and
                // published.
                this.summary = ((com.google.protobuf.GeneratedMessageLite.Visitor) instance).visitString(
                        hasSummary(), this.summary,
                        ((app.catalog.Catalog) other).hasSummary(), ((app.catalog.Catalog) other).summary);
                this.counts = ((com.google.protobuf.GeneratedMessageLite.Visitor) instance).visitIntList(this.counts, ((app.catalog.Catalog) other).counts);
                this.notes = ((com.google.protobuf.GeneratedMessageLite.Visitor) instance).visitList(this.notes, ((app.catalog.Catalog) other).notes);
                this.levels = ((com.google.protobuf.GeneratedMessageLite.Visitor) instance).visitFloatList(this.levels, ((app.catalog.Catalog) other).levels);
                this.extras = ((com.google.protobuf.GeneratedMessageLite.Visitor) instance).visitList(this.extras, ((app.catalog.Catalog) other).extras);
                // Presence bits are combined only when the visitor is MergeFromVisitor.INSTANCE. With any other
                // visitor, bitField stays as it is.
                if (instance == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    // Example: this holds 0x1 (title) and other holds 0x6 (published and summary),
                    // so the result is 0x7 and all three are then written.
                    this.bitField |= ((app.catalog.Catalog) other).bitField;
                }
                // Returns the merged instance itself; nothing is copied.
                return this;
            }
            // After this, every list has isModifiable() false. The parse code replaces a list whose isModifiable()
            // is false before adding to it, so a later parse never adds to these lists in
            // place.
            case 3: {
                this.tags.makeImmutable();
                this.labels.makeImmutable();
                this.authors.makeImmutable();
                this.categories.makeImmutable();
                this.keywords.makeImmutable();
                this.aliases.makeImmutable();
                this.sizes.makeImmutable();
                this.urls.makeImmutable();
                this.entries.makeImmutable();
                this.counts.makeImmutable();
                this.notes.makeImmutable();
                this.levels.makeImmutable();
                this.extras.makeImmutable();
                return null;
            }
            case 2: {
                // arg1 and arg2 must be a CodedInputStream and an ExtensionRegistryLite here, or
                // these casts throw ClassCastException.
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg1;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg2;
                try {
                    boolean done = false;
                    while (!done) {
                        // Each tag is field<<3 | wire type, for example 10 = 1<<3|2 for a tags
                        // string; readTag returns 0 at end of input, and case 0 ends the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0: {
                                done = true;
                                break;
                            }
                            case 10: { // tags 1
                                java.lang.String s = input.readString();
                                // Repeated lists may still be the shared empty list set up in the
                                // constructor. When isModifiable() is false, the list is replaced through mutableCopy
                                // before the add, so the shared list itself is never added to.
                                if (!this.tags.isModifiable()) {
                                    this.tags = com.google.protobuf.GeneratedMessageLite.mutableCopy(this.tags);
                                }
                                this.tags.add(s);
                                break;
                            }
                            case 18: { // labels 2
                                java.lang.String s = input.readString();
                                if (!this.labels.isModifiable()) {
                                    this.labels = com.google.protobuf.GeneratedMessageLite.mutableCopy(this.labels);
                                }
                                this.labels.add(s);
                                break;
                            }
                            case 26: { // author 3
                                java.lang.String s = input.readString();
                                if (!this.authors.isModifiable()) {
                                    this.authors = com.google.protobuf.GeneratedMessageLite.mutableCopy(this.authors);
                                }
                                this.authors.add(s);
                                break;
                            }
                            case 34: { // categories 4
                                java.lang.String s = input.readString();
                                if (!this.categories.isModifiable()) {
                                    this.categories = com.google.protobuf.GeneratedMessageLite.mutableCopy(this.categories);
                                }
                                this.categories.add(s);
                                break;
                            }
                            case 42: { // keywords 5
                                java.lang.String s = input.readString();
                                if (!this.keywords.isModifiable()) {
                                    this.keywords = com.google.protobuf.GeneratedMessageLite.mutableCopy(this.keywords);
                                }
                                this.keywords.add(s);
                                break;
                            }
                            case 50: { // aliases 6
                                java.lang.String s = input.readString();
                                if (!this.aliases.isModifiable()) {
                                    this.aliases = com.google.protobuf.GeneratedMessageLite.mutableCopy(this.aliases);
                                }
                                this.aliases.add(s);
                                break;
                            }
                            // Tag 56 = 7<<3|0 is one unpacked varint; tag 58 below is the packed
                            // form of the same field.
                            case 56: { // sizes 7
                                if (!this.sizes.isModifiable()) {
                                    this.sizes = com.google.protobuf.GeneratedMessageLite.mutableCopy(this.sizes);
                                }
                                this.sizes.addInt(input.readInt32());
                                break;
                            }
                            case 58: {
                                // The block length comes first; pushLimit confines reads to that
                                // block and returns the outer limit for popLimit to restore.
                                int length = input.readRawVarint32();
                                int limit = input.pushLimit(length);
                                // The copy is made only when the block has bytes, so an empty
                                // packed block leaves the shared empty list untouched.
                                if (!this.sizes.isModifiable() && input.getBytesUntilLimit() > 0) {
                                    this.sizes = com.google.protobuf.GeneratedMessageLite.mutableCopy(this.sizes);
                                }
                                // Reading stops exactly at the block end; a 3-byte block holding
                                // the one-byte values 5, 7 and 1 adds three elements.
                                for (; input.getBytesUntilLimit() > 0; ) {
                                    this.sizes.addInt(input.readInt32());
                                }
                                // restore the limit that was active before the packed block
                                input.popLimit(limit);
                                break;
                            }
                            case 66: { // title 8
                                java.lang.String s = input.readString();
                                // Setting the presence bit is what makes getSerializedSize, writeTo and the merge treat
                                // title as present, even when the string read is empty.
                                this.bitField |= 0x00000001;
                                this.title = s;
                                break;
                            }
                            // Tag 72 = 9<<3|0, a varint bool; a later occurrence of this tag
                            // overwrites the earlier value.
                            case 72: { // published 9
                                this.bitField |= 0x00000002;
                                this.published = input.readBool();
                                break;
                            }
                            case 82: { // urls 10
                                java.lang.String s = input.readString();
                                if (!this.urls.isModifiable()) {
                                    this.urls = com.google.protobuf.GeneratedMessageLite.mutableCopy(this.urls);
                                }
                                this.urls.add(s);
                                break;
                            }
                            // readMessage reads the length-prefixed Entry with Entry's parser and
                            // the same registry; each occurrence adds a new element rather than
                            // merging into an earlier one.
                            case 90: { // entries 11
                                if (!this.entries.isModifiable()) {
                                    this.entries = com.google.protobuf.GeneratedMessageLite.mutableCopy(this.entries);
                                }
                                this.entries.add(
                                        input.readMessage(
                                                app.catalog.Entry.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                                break;
                            }
                            // A repeated tag 98 replaces the summary, and the bit stays set.
                            case 98: { // summary 12
                                java.lang.String s = input.readString();
                                this.bitField |= 0x00000004;
                                this.summary = s;
                                break;
                            }
                            // Tag 104 is the unpacked form of field 13; tag 106 below carries the
                            // packed form.
                            case 104: { // counts 13
                                if (!this.counts.isModifiable()) {
                                    this.counts = com.google.protobuf.GeneratedMessageLite.mutableCopy(this.counts);
                                }
                                this.counts.addInt(input.readInt32());
                                break;
                            }
                            case 106: {
                                int length = input.readRawVarint32();
                                int limit = input.pushLimit(length);
                                if (!this.counts.isModifiable() && input.getBytesUntilLimit() > 0) {
                                    this.counts = com.google.protobuf.GeneratedMessageLite.mutableCopy(this.counts);
                                }
                                for (; input.getBytesUntilLimit() > 0; ) {
                                    this.counts.addInt(input.readInt32());
                                }
                                // restore the limit that was active before the packed block
                                input.popLimit(limit);
                                break;
                            }
                            case 114: { // notes 14
                                java.lang.String s = input.readString();
                                if (!this.notes.isModifiable()) {
                                    this.notes = com.google.protobuf.GeneratedMessageLite.mutableCopy(this.notes);
                                }
                                this.notes.add(s);
                                break;
                            }
                            // Tag 122 = 15<<3|2 is the packed form of levels; each float takes 4
                            // bytes, so an 8-byte block yields two levels.
                            case 122: {
                                int length = input.readRawVarint32();
                                int limit = input.pushLimit(length);
                                if (!this.levels.isModifiable() && input.getBytesUntilLimit() > 0) {
                                    // the list grows as the floats of the packed block are read
                                    this.levels = com.google.protobuf.GeneratedMessageLite.mutableCopy(this.levels);
                                }
                                for (; input.getBytesUntilLimit() > 0; ) {
                                    this.levels.addFloat(
                                            input.readFloat());
                                }
                                // restore the limit that was active before the packed block
                                input.popLimit(limit);
                                break;
                            }
                            // Tag 125 = 15<<3|5 is one unpacked fixed 32-bit float.
                            case 125: { // levels 15
                                if (!this.levels.isModifiable()) {
                                    this.levels = com.google.protobuf.GeneratedMessageLite.mutableCopy(this.levels);
                                }
                                this.levels.addFloat(
                                        input.readFloat());
                                break;
                            }
                            // Tag 130 is field 16 with wire type 2, read as a two-byte tag varint.
                            case 130: { // extra 16
                                java.lang.String s = input.readString();
                                if (!this.extras.isModifiable()) {
                                    this.extras = com.google.protobuf.GeneratedMessageLite.mutableCopy(this.extras);
                                }
                                this.extras.add(s);
                                break;
                            }
                            default: {
                                // Unknown tags go to parseUnknownField. Parsing stops when it returns false, and
                                // whatever was read up to that point stays in place.
                                if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (com.google.protobuf.InvalidProtocolBufferException ex) {
                    throw new RuntimeException(ex);
                } catch (java.io.IOException ex) {
                    throw new RuntimeException(
                            new com.google.protobuf.InvalidProtocolBufferException(
                                    ex.getMessage()));
                }
                // A finished read breaks to the final return; the parsed values live in this
                // instance, not in the returned default.
                break;
            }
            case 4: {
                // A fresh message with the constructor's empty values, not a copy of the default
                // instance.
                return new Catalog();
            }
            case 5: {
                // Each call creates a new Builder over DEFAULT_INSTANCE.
                return new Builder();
            }
            case 6: {
                break;
            }
            case 7: {
                // The null check is repeated under the class lock, so two threads arriving
                // together build only one parser; the volatile field makes the finished parser
                // visible to later readers.
                if (PARSER == null) {
                    synchronized (app.catalog.Catalog.class) {
                        if (PARSER == null) {
                            PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                // The parser builds each message from DEFAULT_INSTANCE, so it relies on the static
                // block having run.
                return PARSER;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
        // Reached only by the cases that break, the stream read and ordinal 6.
        return app.catalog.Catalog.DEFAULT_INSTANCE;
    }

    /**
     * Builder holds no fields of its own; reads and changes go through the library base class,
     * which starts from the message passed to its constructor.
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    app.catalog.Catalog, Builder> implements
            com.google.protobuf.MessageLiteOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    /**
     * Bit 0x1 marks title, 0x2 published and 0x4 summary; the stream read sets them and the merge
     * ORs them in, and no shown code clears them.
     */
    public int bitField;
    /**
     * Shared by every caller, returned by several dynamicMethod cases and used as the prototype
     * for parsing and building.
     */
    public static final Catalog DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Catalog();
        // makeImmutable is called once on the default instance before any builder or parser can reach it.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Left null until the first request for the parser, then created once under the class lock.
     */
    public static volatile com.google.protobuf.Parser<Catalog> PARSER;

    /**
     * Returns the single shared instance whose lists were frozen at class load, not a new message.
     */
    public static Catalog getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * toBuilder on the default instance yields a builder whose message starts empty.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
}
