/*
 * Defines four protobuf messages for log data: LogContent and LogTag (key/value string pairs), Log
 * (a required Time plus repeated LogContent entries) and LogGroup (repeated Logs, optional
 * Category, Topic, Source and MachineUUID strings, and repeated LogTags). Each message has an
 * immutable class, a mutable Builder and a read-only OrBuilder interface. Bytes come in through
 * each class's PARSER, which runs a Builder's tag loop and then builds the message. Bytes go out
 * through writeTo, whose layout getSerializedSize predicts and caches. The outer static block must
 * run before any descriptor or reflective access, because it creates the descriptors and accessor
 * tables that every getDescriptor and internalGetFieldAccessorTable returns. Singular-field
 * presence lives in bitField0_ ints, and Builders keep repeated fields either as a copy-on-write
 * list or, once a nested builder is requested, in a RepeatedFieldBuilderV3.
 */
package com.galravex.lib.bean;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.Message;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageLite;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Holds only static fields, static methods and nested types: the four message classes, their
 * OrBuilder interfaces and the shared descriptors, which the static block near the end fills when
 * the class loads.
 */
public final class Logstores {
    /**
     * The parsed file descriptor; assigned once in the static block and read through
     * getDescriptor, where every per-message descriptor lookup starts.
     */
    private static Descriptors.FileDescriptor descriptor;
    /**
     * Reflection tables pairing field names with accessor methods; each is created unbound in the
     * static block and bound to its message and Builder classes on first use by
     * ensureFieldAccessorsInitialized.
     */
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_logstores_LogContent_fieldAccessorTable;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_logstores_LogGroup_fieldAccessorTable;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_logstores_LogTag_fieldAccessorTable;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_logstores_Log_fieldAccessorTable;
    /**
     * Per-message descriptors taken by position from the file descriptor; each message's and
     * Builder's getDescriptor returns the matching one.
     */
    private static final Descriptors.Descriptor internal_static_logstores_LogContent_descriptor;
    private static final Descriptors.Descriptor internal_static_logstores_LogGroup_descriptor;
    private static final Descriptors.Descriptor internal_static_logstores_LogTag_descriptor;
    private static final Descriptors.Descriptor internal_static_logstores_Log_descriptor;

    /**
     * Private so the holder is never instantiated; all access is through its static members.
     */
    private Logstores() {
    }

    /**
     * Protobuf type {@code logstores.Log}
     */
    public static final class Log extends GeneratedMessageV3 implements LogOrBuilder {
        private static final long serialVersionUID = 0;

        /**
         * Shared empty Log with Time unset and no contents; getDefaultInstance returns it,
         * newBuilder starts from it, and toBuilder and mergeFrom compare against it by identity to
         * skip work.
         */
        private static final com.galravex.lib.bean.Logstores.Log DEFAULT_INSTANCE;

        /**
         * Contents field number.
         */
        public static final int CONTENTS_FIELD_NUMBER = 2;

        /**
         * Public parser for Log bytes, annotated deprecated so callers reach this same object
         * through parser() or getParserForType(); every static parseFrom below delegates to it.
         */
        @Deprecated
        public static final Parser<com.galravex.lib.bean.Logstores.Log> PARSER = new AbstractParser<com.galravex.lib.bean.Logstores.Log>() {
            // Fills a fresh Builder from the stream and builds without the required-field check;
            // AbstractParser's parseFrom variants call this and then reject a result that lacks
            // Time or holds an incomplete LogContent.
            @Override
            public com.galravex.lib.bean.Logstores.Log parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                // A new Builder per call, so concurrent parses share no mutable state.
                com.galravex.lib.bean.Logstores.Log.Builder builder = com.galravex.lib.bean.Logstores.Log.newBuilder();
                try {
                    // Reads tags until end of input or an end-group tag; fields stored before a
                    // failure stay in the builder for the catch blocks below.
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
                    // Attaches what was read before the failure, so a caller can recover it from
                    // the exception with getUnfinishedMessage.
                    throw invalidProtocolBufferException.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException uninitializedMessageException) {
                    // Converts the unchecked missing-field exception into the checked parse
                    // exception this method declares, again carrying the partial message.
                    throw uninitializedMessageException.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException iOException) {
                    // Any other I/O failure is wrapped the same way, so callers only handle
                    // InvalidProtocolBufferException here.
                    throw (new InvalidProtocolBufferException(iOException))
                            .setUnfinishedMessage(builder.buildPartial());
                }
                // buildPartial rather than build: the initialization check is left to the caller
                // so partial parsing remains possible.
                return builder.buildPartial();
            }
        };

        /**
         * Time field number.
         */
        public static final int TIME_FIELD_NUMBER = 1;
        /**
         * Presence bits for singular fields; in the message only bit 0x1 (Time) is used, while the
         * Builder uses its own layout with an extra ownership bit.
         */
        private int bitField0_;
        /**
         * Contents as handed over by the Builder: the shared empty list, an unmodifiable wrapper,
         * or a list built by a RepeatedFieldBuilderV3; nothing in this class changes it.
         */
        private List<com.galravex.lib.bean.Logstores.LogContent> contents_;

        /**
         * Cached result of isInitialized: -1 not checked yet, 0 missing a required field, 1
         * complete; caching holds because the message never changes after construction.
         */
        private byte memoizedIsInitialized;

        /**
         * Keeps the unsigned 64-bit Time in a signed long, so wire values above Long.MAX_VALUE
         * read back negative yet are written back as the same bytes.
         */
        private long time_;

        /**
         * Used for DEFAULT_INSTANCE and by newInstance; bitField0_ stays 0, so hasTime is false.
         */
        private Log() {
            this.memoizedIsInitialized = -1;
            this.time_ = 0L;
            this.contents_ = Collections.emptyList();
        }

        /**
         * Used only by buildPartial; super copies the builder's unknown fields, and
         * buildPartialRepeatedFields and buildPartial0 then fill contents_, time_ and the presence
         * bits on the new object.
         */
        private Log(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        public static com.galravex.lib.bean.Logstores.Log getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Index 2 of the file's message types, as assigned in the outer static block.
         */
        public static final Descriptors.Descriptor getDescriptor() {
            return com.galravex.lib.bean.Logstores.internal_static_logstores_Log_descriptor;
        }

        /**
         * DEFAULT_INSTANCE.toBuilder() takes its fast path and returns a new empty Builder without
         * merging anything.
         */
        public static com.galravex.lib.bean.Logstores.Log.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Starts empty and merges the prototype, so its set fields are copied and its contents
         * shared or appended as mergeFrom(Log) decides; the prototype itself is untouched.
         */
        public static com.galravex.lib.bean.Logstores.Log.Builder newBuilder(com.galravex.lib.bean.Logstores.Log prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes, so several Logs can sit
         * back to back in one stream; at a clean end of stream it returns null instead of
         * throwing.
         */
        public static com.galravex.lib.bean.Logstores.Log parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static com.galravex.lib.bean.Logstores.Log parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Throws InvalidProtocolBufferException when the bytes are malformed or the result lacks
         * Time or a complete LogContent.
         */
        public static com.galravex.lib.bean.Logstores.Log parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.galravex.lib.bean.Logstores.Log parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * All bytes of the array are read as one Log; trailing bytes are treated as further
         * fields, not ignored.
         */
        public static com.galravex.lib.bean.Logstores.Log parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.galravex.lib.bean.Logstores.Log parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * Consumes the stream to its end, unlike parseDelimitedFrom, and rethrows the underlying
         * IOException where a parse error wrapped one.
         */
        public static com.galravex.lib.bean.Logstores.Log parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static com.galravex.lib.bean.Logstores.Log parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Reads from the buffer's current position up to its limit.
         */
        public static com.galravex.lib.bean.Logstores.Log parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.galravex.lib.bean.Logstores.Log parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * Stops at tag 0 or an end-group tag, so a caller can bound the message with a limit on
         * the coded stream.
         */
        public static com.galravex.lib.bean.Logstores.Log parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static com.galravex.lib.bean.Logstores.Log parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Preferred route to PARSER.
         */
        public static Parser<com.galravex.lib.bean.Logstores.Log> parser() {
            return PARSER;
        }

        /**
         * Binds the Log accessor table to this class and its Builder on first reflective use, so
         * getField, setField and similar descriptor-based calls reach getTime, setTime and the
         * Contents methods.
         */
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return com.galravex.lib.bean.Logstores.internal_static_logstores_Log_fieldAccessorTable.ensureFieldAccessorsInitialized(com.galravex.lib.bean.Logstores.Log.class, com.galravex.lib.bean.Logstores.Log.Builder.class);
        }

        /**
         * Presence counts as well as values: a Log with Time set to 0 differs from one with Time
         * unset, although getTime returns 0 for both.
         */
        public boolean equals(Object obj) {
            if (obj == this)
                return true;
            // Other types go to the superclass's reflective comparison, which also compares
            // descriptors.
            if (!(obj instanceof com.galravex.lib.bean.Logstores.Log))
                return super.equals(obj);
            com.galravex.lib.bean.Logstores.Log other = (com.galravex.lib.bean.Logstores.Log)obj;
            if (hasTime() != other.hasTime())
                return false;
            if (hasTime() &&
                    getTime() != other
                            .getTime())
                return false;
            // Element by element in order, so the same LogContents in another order make the Logs
            // unequal.
            if (!getContentsList().equals(other
                    .getContentsList()))
                return false;
            // Unrecognised fields kept from parsing also take part, so Logs decoded from bytes
            // with different unknown fields differ.
            return getUnknownFields().equals(other
                    .getUnknownFields());
        }

        /**
         * Throws IndexOutOfBoundsException unless 0 <= index < getContentsCount().
         */
        public LogContent getContents(int index) {
            return this.contents_.get(index);
        }

        public int getContentsCount() {
            return this.contents_.size();
        }

        /**
         * Returns the stored list itself, without copying.
         */
        public List<LogContent> getContentsList() {
            return this.contents_;
        }

        public LogContentOrBuilder getContentsOrBuilder(int index) {
            return this.contents_.get(index);
        }

        /**
         * The same list seen through the read-only interface type.
         */
        public List<? extends LogContentOrBuilder> getContentsOrBuilderList() {
            return this.contents_;
        }

        public com.galravex.lib.bean.Logstores.Log getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public Parser<com.galravex.lib.bean.Logstores.Log> getParserForType() {
            return PARSER;
        }

        /**
         * Cached in memoizedSize, which starts at -1; example: Time = 5 and no contents gives 1
         * tag byte + 1 varint byte = 2, and each LogContent adds 1 tag byte, its length varint and
         * its own size.
         */
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1)
                return size;
            size = 0;
            // An unset Time adds nothing: it is left out of the bytes, not written as 0.
            if ((this.bitField0_ & 0x1) != 0)
                size += CodedOutputStream.computeUInt64Size(1, this.time_);
            for (int i = 0; i < this.contents_.size(); i++)
                size += CodedOutputStream.computeMessageSize(2, this.contents_.get(i));
            // Unknown fields are counted and written back, so a parse-then-write round trip keeps
            // fields this schema does not name.
            size += getUnknownFields().getSerializedSize();
            // Safe to cache because the message is immutable once built.
            this.memoizedSize = size;
            return size;
        }

        /**
         * @return The time.
         */
        public long getTime() {
            // Returns 0 when unset; only hasTime tells that apart from an explicit 0.
            return this.time_;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * @return Whether the time field is set.
         */
        public boolean hasTime() {
            return ((this.bitField0_ & 0x1) != 0);
        }

        /**
         * Cached in memoizedHashCode, where 0 means not computed yet; each field number is mixed
         * in before its value so equal values in different fields do not collide.
         */
        public int hashCode() {
            if (this.memoizedHashCode != 0)
                return this.memoizedHashCode;
            int hash = 41;
            // Seeding with the descriptor's hash keeps Log hashes apart from other message types
            // with similar content.
            hash = 19 * hash + getDescriptor().hashCode();
            if (hasTime()) {
                hash = 37 * hash + 1;
                hash = 53 * hash + Internal.hashLong(getTime());
            }
            // An empty list is skipped, matching equals, where two empty contents lists compare
            // equal.
            if (getContentsCount() > 0) {
                hash = 37 * hash + 2;
                hash = 53 * hash + getContentsList().hashCode();
            }
            // Unknown fields last, as in equals, so equal messages give equal hashes.
            hash = 29 * hash + getUnknownFields().hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        /**
         * Log requires Time, and each LogContent requires both Key and Value; build and the parse
         * checks both rely on this method.
         */
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1)
                return true;
            if (isInitialized == 0)
                return false;
            // A missing Time is cached as 0 so later calls answer at once.
            if (!hasTime()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            // Stops at the first incomplete entry; each LogContent answers from its own cache.
            for (int i = 0; i < getContentsCount(); i++) {
                if (!getContents(i).isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Creates a blank Log for the library's reflective paths; the parameter only selects this
         * overload.
         */
        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new com.galravex.lib.bean.Logstores.Log();
        }

        public com.galravex.lib.bean.Logstores.Log.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Builder linked to a parent builder, so its changes reach the parent through onChanged.
         */
        protected com.galravex.lib.bean.Logstores.Log.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new com.galravex.lib.bean.Logstores.Log.Builder(parent);
        }

        /**
         * The default instance has nothing to merge, so a plain new Builder is returned; otherwise
         * Time, contents and unknown fields are merged into the new Builder.
         */
        public com.galravex.lib.bean.Logstores.Log.Builder toBuilder() {
            return (this == DEFAULT_INSTANCE) ?
                    new com.galravex.lib.bean.Logstores.Log.Builder() :
                    new com.galravex.lib.bean.Logstores.Log.Builder().mergeFrom(this);
        }

        /**
         * Writes field 1, then field 2, then unknown fields, the same order and conditions
         * getSerializedSize sums.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 0x1) != 0)
                output.writeUInt64(1, this.time_);
            // writeMessage prefixes each LogContent with its length, taken from that content's
            // cached getSerializedSize.
            for (int i = 0; i < this.contents_.size(); i++)
                output.writeMessage(2, this.contents_.get(i));
            getUnknownFields().writeTo(output);
        }

        static {
            // Runs on first use of Log; the no-argument constructor leaves Time unset and contents
            // empty.
            DEFAULT_INSTANCE = new com.galravex.lib.bean.Logstores.Log();
        }

        /**
         * Protobuf type {@code logstores.Log}
         */
        public static final class Builder extends GeneratedMessageV3.Builder<com.galravex.lib.bean.Logstores.Log.Builder> implements com.galravex.lib.bean.Logstores.LogOrBuilder {
            /**
             * Bit 0x1 means Time is set; bit 0x2 means contents_ is a private ArrayList this
             * Builder may change in place rather than a list shared with a message.
             */
            private int bitField0_;

            private long time_;

            /**
             * Starts as the shared immutable empty list, becomes a private copy on the first edit,
             * and is set to null once contentsBuilder_ takes over.
             */
            private List<com.galravex.lib.bean.Logstores.LogContent> contents_ = Collections.emptyList();

            /**
             * Null until a method asks for a nested LogContent.Builder; after that every contents
             * read and write goes through it instead of contents_.
             */
            private RepeatedFieldBuilderV3<com.galravex.lib.bean.Logstores.LogContent, com.galravex.lib.bean.Logstores.LogContent.Builder, com.galravex.lib.bean.Logstores.LogContentOrBuilder> contentsBuilder_;

            /**
             * Copies only fields marked present, then ORs their bits into the result; the result
             * is new, so its bits start at 0.
             */
            private void buildPartial0(com.galravex.lib.bean.Logstores.Log result) {
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x1) != 0) {
                    result.time_ = this.time_;
                    to_bitField0_ |= 0x1;
                }
                result.bitField0_ |= to_bitField0_;
            }

            /**
             * Moves the contents into the result; the message constructor taking a builder leaves
             * contents_ unset, so this must run for every build.
             */
            private void buildPartialRepeatedFields(com.galravex.lib.bean.Logstores.Log result) {
                if (this.contentsBuilder_ == null) {
                    // An owned list is wrapped unmodifiable and the ownership bit dropped, so the
                    // message and this Builder share it and the next Builder edit copies it first,
                    // leaving the built message unchanged.
                    if ((this.bitField0_ & 0x2) != 0) {
                        this.contents_ = Collections.unmodifiableList(this.contents_);
                        this.bitField0_ &= 0xFFFFFFFD;
                    }
                    result.contents_ = this.contents_;
                } else {
                    // Builds each nested builder's current state into an immutable list for the
                    // result.
                    result.contents_ = this.contentsBuilder_.build();
                }
            }

            /**
             * Copy-on-write guard; example: after mergeFrom shares another Log's three-entry list,
             * the first addContents copies those three into a new ArrayList, sets bit 0x2 and
             * appends the fourth there.
             */
            private void ensureContentsIsMutable() {
                if ((this.bitField0_ & 0x2) == 0) {
                    this
                            .contents_ = new ArrayList<>(this.contents_);
                    this.bitField0_ |= 0x2;
                }
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return com.galravex.lib.bean.Logstores.internal_static_logstores_Log_descriptor;
            }

            /**
             * Switches storage to a RepeatedFieldBuilderV3, passing the current list, whether this
             * Builder owns it, the parent link so nested edits mark this Builder changed, and the
             * clean state.
             */
            private RepeatedFieldBuilderV3<com.galravex.lib.bean.Logstores.LogContent, com.galravex.lib.bean.Logstores.LogContent.Builder, com.galravex.lib.bean.Logstores.LogContentOrBuilder> getContentsFieldBuilder() {
                if (this.contentsBuilder_ == null) {
                    this
                            .contentsBuilder_ = new RepeatedFieldBuilderV3<>(this.contents_, ((this.bitField0_ & 0x2) != 0), getParentForChildren(), isClean());
                    // Nulling the list is what routes every later contents call to
                    // contentsBuilder_ and keeps any method from reading a stale list.
                    this.contents_ = null;
                }
                return this.contentsBuilder_;
            }

            /**
             * Appends in iteration order; AbstractMessageLite.Builder.addAll rejects null elements
             * with a NullPointerException.
             */
            public Builder addAllContents(Iterable<? extends com.galravex.lib.bean.Logstores.LogContent> values) {
                if (this.contentsBuilder_ == null) {
                    ensureContentsIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.contents_);
                    onChanged();
                } else {
                    this.contentsBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * Null is rejected before the list is copied or touched.
             */
            public Builder addContents(com.galravex.lib.bean.Logstores.LogContent value) {
                if (this.contentsBuilder_ == null) {
                    Objects.requireNonNull(value);
                    ensureContentsIsMutable();
                    this.contents_.add(value);
                    onChanged();
                } else {
                    this.contentsBuilder_
                            .addMessage(value);
                }
                return this;
            }

            /**
             * Builds the given builder now, so its later edits do not reach this list; build
             * throws if that LogContent lacks Key or Value.
             */
            public Builder addContents(com.galravex.lib.bean.Logstores.LogContent.Builder builderForValue) {
                if (this.contentsBuilder_ == null) {
                    ensureContentsIsMutable();
                    this.contents_.add(builderForValue.build());
                    onChanged();
                } else {
                    this.contentsBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            /**
             * Inserts at index and shifts later entries right; index may equal the count to
             * append.
             */
            public Builder addContents(int index, com.galravex.lib.bean.Logstores.LogContent.Builder builderForValue) {
                if (this.contentsBuilder_ == null) {
                    ensureContentsIsMutable();
                    this.contents_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    this.contentsBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * Switches to field-builder mode and appends a new empty LogContent builder; edits to
             * the returned builder show up in the next build.
             */
            public com.galravex.lib.bean.Logstores.LogContent.Builder addContentsBuilder() {
                return (com.galravex.lib.bean.Logstores.LogContent.Builder) getContentsFieldBuilder().addBuilder(
                        com.galravex.lib.bean.Logstores.LogContent.getDefaultInstance());
            }

            /**
             * As the no-index form, but inserts at index.
             */
            public com.galravex.lib.bean.Logstores.LogContent.Builder addContentsBuilder(int index) {
                return (com.galravex.lib.bean.Logstores.LogContent.Builder) getContentsFieldBuilder().addBuilder(index,
                        com.galravex.lib.bean.Logstores.LogContent.getDefaultInstance());
            }

            /**
             * Resets to the shared empty list and drops ownership; in field-builder mode that
             * builder is emptied instead.
             */
            public Builder clearContents() {
                if (this.contentsBuilder_ == null) {
                    this.contents_ = Collections.emptyList();
                    this.bitField0_ &= 0xFFFFFFFD;
                    onChanged();
                } else {
                    this.contentsBuilder_.clear();
                }
                return this;
            }

            /**
             * Clears presence and value, so hasTime is false and getTime reads 0.
             */
            public Builder clearTime() {
                this.bitField0_ &= 0xFFFFFFFE;
                this.time_ = 0L;
                onChanged();
                return this;
            }

            /**
             * Reads from whichever storage is active; in field-builder mode getMessage builds that
             * entry's current state.
             */
            public LogContent getContents(int index) {
                if (this.contentsBuilder_ == null)
                    return this.contents_.get(index);
                return this.contentsBuilder_

                        .getMessage(index);
            }

            /**
             * Forces field-builder mode and returns the live builder of an existing entry.
             */
            public com.galravex.lib.bean.Logstores.LogContent.Builder getContentsBuilder(int index) {
                return (com.galravex.lib.bean.Logstores.LogContent.Builder) getContentsFieldBuilder().getBuilder(index);
            }

            /**
             * Forces field-builder mode and returns builders for all entries.
             */
            public List<com.galravex.lib.bean.Logstores.LogContent.Builder> getContentsBuilderList() {
                return getContentsFieldBuilder().getBuilderList();
            }

            public int getContentsCount() {
                if (this.contentsBuilder_ == null)
                    return this.contents_.size();
                return this.contentsBuilder_
                        .getCount();
            }

            /**
             * Read-only view of the list held now; after an edit that copies the list, an older
             * view no longer reflects changes.
             */
            public List<LogContent> getContentsList() {
                if (this.contentsBuilder_ == null)
                    return Collections.unmodifiableList(this.contents_);
                return this.contentsBuilder_
                        .getMessageList();
            }

            public com.galravex.lib.bean.Logstores.LogContentOrBuilder getContentsOrBuilder(int index) {
                if (this.contentsBuilder_ == null)
                    return this.contents_.get(index);
                return this.contentsBuilder_

                        .getMessageOrBuilder(index);
            }

            /**
             * In field-builder mode the view mixes built messages and live builders.
             */
            public List<? extends com.galravex.lib.bean.Logstores.LogContentOrBuilder> getContentsOrBuilderList() {
                if (this.contentsBuilder_ != null)
                    return this.contentsBuilder_
                            .getMessageOrBuilderList();
                return Collections.unmodifiableList(this.contents_);
            }

            public com.galravex.lib.bean.Logstores.Log getDefaultInstanceForType() {
                return com.galravex.lib.bean.Logstores.Log.getDefaultInstance();
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return com.galravex.lib.bean.Logstores.internal_static_logstores_Log_descriptor;
            }

            public long getTime() {
                return this.time_;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return com.galravex.lib.bean.Logstores.internal_static_logstores_Log_fieldAccessorTable.ensureFieldAccessorsInitialized(com.galravex.lib.bean.Logstores.Log.class, com.galravex.lib.bean.Logstores.Log.Builder.class);
            }

            public boolean hasTime() {
                return ((this.bitField0_ & 0x1) != 0);
            }

            /**
             * Not cached, since the Builder can still change; same rules as Log.isInitialized.
             */
            public final boolean isInitialized() {
                if (!hasTime())
                    return false;
                for (int i = 0; i < getContentsCount(); i++) {
                    if (!getContents(i).isInitialized())
                        return false;
                }
                return true;
            }

            /**
             * Shifts later entries left; an index outside the list throws
             * IndexOutOfBoundsException.
             */
            public Builder removeContents(int index) {
                if (this.contentsBuilder_ == null) {
                    ensureContentsIsMutable();
                    this.contents_.remove(index);
                    onChanged();
                } else {
                    this.contentsBuilder_
                            .remove(index);
                }
                return this;
            }

            /**
             * Replaces an existing entry; index must be below getContentsCount().
             */
            public Builder setContents(int index, com.galravex.lib.bean.Logstores.LogContent value) {
                if (this.contentsBuilder_ == null) {
                    Objects.requireNonNull(value);
                    ensureContentsIsMutable();
                    this.contents_.set(index, value);
                    onChanged();
                } else {
                    this.contentsBuilder_
                            .setMessage(index, value);
                }
                return this;
            }

            /**
             * Setting 0 still marks Time present, so it is written and hasTime becomes true.
             */
            public Builder setTime(long value) {
                this.time_ = value;
                this.bitField0_ |= 0x1;
                onChanged();
                return this;
            }

            /**
             * Reached through Log.newBuilder and toBuilder.
             */
            private Builder() {}

            /**
             * The parent link lets nested use report changes upward.
             */
            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
            }

            /**
             * Descriptor-based add for the repeated Contents field, routed by the superclass
             * through the accessor table.
             */
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            /**
             * Throws UninitializedMessageException when Time is unset or any LogContent lacks Key
             * or Value; the message has already been built partially by then.
             */
            public com.galravex.lib.bean.Logstores.Log build() {
                com.galravex.lib.bean.Logstores.Log result = buildPartial();
                if (!result.isInitialized())
                    throw newUninitializedMessageException(result);
                return result;
            }

            /**
             * Repeated field first, then singular ones; buildPartial0 is skipped when no bit is
             * set, leaving Time unset on the result.
             */
            public com.galravex.lib.bean.Logstores.Log buildPartial() {
                com.galravex.lib.bean.Logstores.Log result = new com.galravex.lib.bean.Logstores.Log(this);
                buildPartialRepeatedFields(result);
                if (this.bitField0_ != 0)
                    buildPartial0(result);
                // Marks this Builder clean so later edits notify any parent again.
                onBuilt();
                return result;
            }

            /**
             * super.clear also drops unknown fields; in field-builder mode the field builder stays
             * but is emptied.
             */
            public Builder clear() {
                super.clear();
                this.bitField0_ = 0;
                this
                        .time_ = 0L;
                if (this.contentsBuilder_ == null) {
                    this.contents_ = Collections.emptyList();
                } else {
                    this.contents_ = null;
                    this
                            .contentsBuilder_.clear();
                }
                this.bitField0_ &= 0xFFFFFFFD;
                return this;
            }

            /**
             * The forwarding overrides from here to mergeUnknownFields keep the superclass
             * behaviour and only narrow the return type to this Builder for chaining.
             */
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Builder clone() {
                return super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            /**
             * A Log goes to the typed merge; any other message is merged field by field through
             * reflection in the superclass.
             */
            public Builder mergeFrom(Message other) {
                if (other instanceof com.galravex.lib.bean.Logstores.Log)
                    return mergeFrom((com.galravex.lib.bean.Logstores.Log)other);
                super.mergeFrom(other);
                return this;
            }

            /**
             * Builds the given builder immediately and stores the result at index.
             */
            public Builder setContents(int index, com.galravex.lib.bean.Logstores.LogContent.Builder builderForValue) {
                if (this.contentsBuilder_ == null) {
                    ensureContentsIsMutable();
                    this.contents_.set(index, builderForValue
                            .build());
                    onChanged();
                } else {
                    this.contentsBuilder_
                            .setMessage(index, builderForValue
                            .build());
                }
                return this;
            }

            /**
             * Set singular fields in other overwrite, unset ones leave this Builder alone, and
             * contents are appended; example: this holds Time 1 with 2 contents, other holds Time
             * 9 with 1 content, result is Time 9 with 3 contents.
             */
            public Builder mergeFrom(com.galravex.lib.bean.Logstores.Log other) {
                // Merging the default instance changes nothing, so it returns before onChanged.
                if (other == com.galravex.lib.bean.Logstores.Log.getDefaultInstance())
                    return this;
                if (other.hasTime())
                    setTime(other
                            .getTime());
                if (this.contentsBuilder_ == null) {
                    if (!other.contents_.isEmpty()) {
                        // With nothing here yet, the other Log's immutable list is shared, not
                        // copied; clearing bit 0x2 makes the next edit copy it.
                        if (this.contents_.isEmpty()) {
                            this.contents_ = other.contents_;
                            this.bitField0_ &= 0xFFFFFFFD;
                        } else {
                            // Copies first if the current list is shared, then appends.
                            ensureContentsIsMutable();
                            this.contents_.addAll(other.contents_);
                        }
                        onChanged();
                    }
                } else if (!other.contents_.isEmpty()) {
                    // An empty field builder is discarded so the list can be shared as in plain
                    // mode; a new field builder is made at once only when the library-wide
                    // alwaysUseFieldBuilders flag is on.
                    if (this.contentsBuilder_
                            .isEmpty()) {
                        this.contentsBuilder_.dispose();
                        this.contentsBuilder_ = null;
                        this.contents_ = other.contents_;
                        this.bitField0_ &= 0xFFFFFFFD;
                        this
                                .contentsBuilder_ = alwaysUseFieldBuilders ? getContentsFieldBuilder() : null;
                    } else {
                        // Appends to the live field builder.
                        this.contentsBuilder_.addAllMessages(other.contents_);
                    }
                }
                // Unknown fields from other join this Builder's set.
                mergeUnknownFields(other
                        .getUnknownFields());
                onChanged();
                return this;
            }

            public Builder addContents(int index, com.galravex.lib.bean.Logstores.LogContent value) {
                if (this.contentsBuilder_ == null) {
                    Objects.requireNonNull(value);
                    ensureContentsIsMutable();
                    this.contents_.add(index, value);
                    onChanged();
                } else {
                    this.contentsBuilder_
                            .addMessage(index, value);
                }
                return this;
            }

            /**
             * A tag is field number << 3 | wire type, so 8 is field 1 as a varint and 18 is field
             * 2 length-delimited; a repeated Time tag overwrites the earlier value while each
             * Contents tag appends.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                // Rejects a null registry before any reading.
                Objects.requireNonNull(extensionRegistry);
                boolean done = false;
                try {
                    while (!done) {
                        int tag;
                        com.galravex.lib.bean.Logstores.LogContent m;
                        // readTag returns 0 at end of input or at the stream's current limit,
                        // which ends the loop.
                        switch (tag = input.readTag()) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                this.time_ = input.readUInt64();
                                this.bitField0_ |= 0x1;
                                break;
                            case 18:
                                // readMessage bounds reading by the length prefix and parses the
                                // LogContent without its required-field check; a missing Key or
                                // Value surfaces only when the enclosing Log is checked.
                                m = input.readMessage(com.galravex.lib.bean.Logstores.LogContent.PARSER, extensionRegistry);
                                if (this.contentsBuilder_ == null) {
                                    ensureContentsIsMutable();
                                    this.contents_.add(m);
                                    break;
                                }
                                this.contentsBuilder_
                                        .addMessage(m);
                                break;
                            // Stores unrecognised fields in the unknown set; parseUnknownField
                            // returns false on an end-group tag, which also ends this message.
                            default:
                                if (super.parseUnknownField(input, extensionRegistry, tag))
                                    break;
                                done = true;
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Rethrows the IOException underneath when the protobuf exception only wrapped
                    // one, so callers see the original error type.
                    throw e.unwrapIOException();
                } finally {
                    // Runs even on failure so a parent builder learns of fields already merged.
                    onChanged();
                }
                return this;
            }
        }

    }

    /**
     * Key/value pair where Key (field 1) and Value (field 2) are both required strings; Log holds
     * these in its repeated Contents field.
     */
    public static final class LogContent extends GeneratedMessageV3 implements LogContentOrBuilder {
        private static final long serialVersionUID = 0;

        /**
         * Empty LogContent with neither field set; both read as "".
         */
        private static final com.galravex.lib.bean.Logstores.LogContent DEFAULT_INSTANCE;

        /**
         * Key field number.
         */
        public static final int KEY_FIELD_NUMBER = 1;

        /**
         * Parser for LogContent bytes; Log's Builder also uses it for each nested Contents entry.
         */
        @Deprecated
        public static final Parser<com.galravex.lib.bean.Logstores.LogContent> PARSER = new AbstractParser<com.galravex.lib.bean.Logstores.LogContent>() {
            // Same scheme as Log's parser: merge into a fresh Builder, attach the partial message
            // to any error, and leave the Key and Value check to the calling parseFrom.
            @Override
            public com.galravex.lib.bean.Logstores.LogContent parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                com.galravex.lib.bean.Logstores.LogContent.Builder builder = com.galravex.lib.bean.Logstores.LogContent.newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
                    throw invalidProtocolBufferException.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException uninitializedMessageException) {
                    throw uninitializedMessageException.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException iOException) {
                    throw (new InvalidProtocolBufferException(iOException))
                            .setUnfinishedMessage(builder.buildPartial());
                }
                // No required-field check here, so a Log parse reading nested entries accepts
                // LogContents missing Key or Value.
                return builder.buildPartial();
            }
        };
        /**
         * Bit 0x1 Key present, bit 0x2 Value present; the Builder uses the same layout, so
         * buildPartial0 copies bits one for one.
         */
        private int bitField0_;
        /**
         * Value field number.
         */
        public static final int VALUE_FIELD_NUMBER = 2;
        /**
         * Tri-state isInitialized cache: -1 unknown, 0 false, 1 true.
         */
        private byte memoizedIsInitialized;
        /**
         * Holds a String or a ByteString; parsing stores bytes, and the getters convert on demand
         * and keep the converted form. volatile so a form written by one thread is seen whole by
         * others; two threads may each convert, producing the same text.
         */
        private volatile Object key_;

        private volatile Object value_;

        /**
         * Empty strings rather than null, so getKey and getValue on an unset field return "".
         */
        private LogContent() {
            this.memoizedIsInitialized = -1;
            this.key_ = "";
            this.value_ = "";
        }

        /**
         * These defaults are replaced by buildPartial0 for fields the Builder marks present.
         */
        private LogContent(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.key_ = "";
            this.value_ = "";
        }

        public static com.galravex.lib.bean.Logstores.LogContent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return com.galravex.lib.bean.Logstores.internal_static_logstores_LogContent_descriptor;
        }

        /**
         * Empty Builder through the default instance's fast path.
         */
        public static com.galravex.lib.bean.Logstores.LogContent.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies the prototype's set fields and unknown fields into a new Builder.
         */
        public static com.galravex.lib.bean.Logstores.LogContent.Builder newBuilder(com.galravex.lib.bean.Logstores.LogContent prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Length-prefixed read for back-to-back LogContents in one stream; null at a clean end of
         * stream.
         */
        public static com.galravex.lib.bean.Logstores.LogContent parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static com.galravex.lib.bean.Logstores.LogContent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Throws InvalidProtocolBufferException on malformed bytes or a missing Key or Value.
         */
        public static com.galravex.lib.bean.Logstores.LogContent parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.galravex.lib.bean.Logstores.LogContent parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.LogContent parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.galravex.lib.bean.Logstores.LogContent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * Reads to the end of the stream.
         */
        public static com.galravex.lib.bean.Logstores.LogContent parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static com.galravex.lib.bean.Logstores.LogContent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.LogContent parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.galravex.lib.bean.Logstores.LogContent parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.LogContent parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static com.galravex.lib.bean.Logstores.LogContent parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Parser<com.galravex.lib.bean.Logstores.LogContent> parser() {
            return PARSER;
        }

        /**
         * Binds the table naming Key and Value to this class and its Builder on first reflective
         * use.
         */
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return com.galravex.lib.bean.Logstores.internal_static_logstores_LogContent_fieldAccessorTable.ensureFieldAccessorsInitialized(com.galravex.lib.bean.Logstores.LogContent.class, com.galravex.lib.bean.Logstores.LogContent.Builder.class);
        }

        /**
         * Compares presence, then decoded text, per field; example: Key "a" with Value unset
         * differs from Key "a" with Value "", although getValue returns "" for both.
         */
        public boolean equals(Object obj) {
            if (obj == this)
                return true;
            if (!(obj instanceof com.galravex.lib.bean.Logstores.LogContent))
                return super.equals(obj);
            com.galravex.lib.bean.Logstores.LogContent other = (com.galravex.lib.bean.Logstores.LogContent)obj;
            if (hasKey() != other.hasKey())
                return false;
            // getKey decodes stored bytes, so a String-held and a ByteString-held key with the
            // same text compare equal.
            if (hasKey() && !getKey().equals(other
                    .getKey()))
                return false;
            if (hasValue() != other.hasValue())
                return false;
            if (hasValue() && !getValue().equals(other
                    .getValue()))
                return false;
            // Unknown fields must match as well.
            return getUnknownFields().equals(other
                    .getUnknownFields());
        }

        public com.galravex.lib.bean.Logstores.LogContent getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * @return The key.
         */
        public String getKey() {
            // Returns a held String directly; otherwise decodes the bytes as UTF-8.
            Object ref = this.key_;
            if (ref instanceof String)
                return (String)ref;
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            // The String is kept only for valid UTF-8; for invalid bytes the raw ByteString stays,
            // so a later write emits the original bytes, not the replacement characters the
            // decoder put into s.
            if (bs.isValidUtf8())
                this.key_ = s;
            return s;
        }

        /**
         * Encodes a held String to UTF-8 once and keeps the ByteString, so later writeTo and
         * getKeyBytes calls reuse it.
         */
        public ByteString getKeyBytes() {
            Object ref = this.key_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.key_ = b;
                return b;
            }
            return (ByteString)ref;
        }

        public Parser<com.galravex.lib.bean.Logstores.LogContent> getParserForType() {
            return PARSER;
        }

        /**
         * Example: Key "ab" and Value "xyz" give (1 tag + 1 length + 2) + (1 + 1 + 3) = 9 bytes
         * plus unknown fields; the total is cached in memoizedSize.
         */
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1)
                return size;
            size = 0;
            // computeStringSize accepts either stored form, so no conversion is forced here.
            if ((this.bitField0_ & 0x1) != 0)
                size += GeneratedMessageV3.computeStringSize(1, this.key_);
            if ((this.bitField0_ & 0x2) != 0)
                size += GeneratedMessageV3.computeStringSize(2, this.value_);
            size += getUnknownFields().getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        /**
         * @return The value.
         */
        public String getValue() {
            // Same decode-and-keep rule as getKey, for Value.
            Object ref = this.value_;
            if (ref instanceof String)
                return (String)ref;
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.value_ = s;
            return s;
        }

        /**
         * Same encode-and-keep rule as getKeyBytes, for Value.
         */
        public ByteString getValueBytes() {
            Object ref = this.value_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.value_ = b;
                return b;
            }
            return (ByteString)ref;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * @return Whether the key field is set.
         */
        public boolean hasKey() {
            // Bit 0x1 of the message bits.
            return ((this.bitField0_ & 0x1) != 0);
        }

        /**
         * @return Whether the value field is set.
         */
        public boolean hasValue() {
            // Bit 0x2 of the message bits.
            return ((this.bitField0_ & 0x2) != 0);
        }

        /**
         * Hashes decoded strings, so both stored forms of one text hash alike, matching equals;
         * cached in memoizedHashCode.
         */
        public int hashCode() {
            if (this.memoizedHashCode != 0)
                return this.memoizedHashCode;
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            if (hasKey()) {
                hash = 37 * hash + 1;
                hash = 53 * hash + getKey().hashCode();
            }
            if (hasValue()) {
                hash = 37 * hash + 2;
                hash = 53 * hash + getValue().hashCode();
            }
            hash = 29 * hash + getUnknownFields().hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        /**
         * Both Key and Value must be present; "" counts as present once a setter or the parser
         * marked it.
         */
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1)
                return true;
            if (isInitialized == 0)
                return false;
            // A missing Key is cached as 0 before Value is looked at.
            if (!hasKey()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasValue()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Blank instance for reflective creation.
         */
        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new com.galravex.lib.bean.Logstores.LogContent();
        }

        public com.galravex.lib.bean.Logstores.LogContent.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Builder linked to a parent, such as a Log.Builder in field-builder mode.
         */
        protected com.galravex.lib.bean.Logstores.LogContent.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new com.galravex.lib.bean.Logstores.LogContent.Builder(parent);
        }

        /**
         * The default instance yields an empty Builder; otherwise both fields and unknown fields
         * are merged in.
         */
        public com.galravex.lib.bean.Logstores.LogContent.Builder toBuilder() {
            return (this == DEFAULT_INSTANCE) ?
                    new com.galravex.lib.bean.Logstores.LogContent.Builder() :
                    new com.galravex.lib.bean.Logstores.LogContent.Builder().mergeFrom(this);
        }

        /**
         * writeString writes a ByteString as is and UTF-8-encodes a String, so both stored forms
         * of valid text produce the same bytes.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 0x1) != 0)
                GeneratedMessageV3.writeString(output, 1, this.key_);
            if ((this.bitField0_ & 0x2) != 0)
                GeneratedMessageV3.writeString(output, 2, this.value_);
            getUnknownFields().writeTo(output);
        }

        static {
            // Both fields unset on the shared default.
            DEFAULT_INSTANCE = new com.galravex.lib.bean.Logstores.LogContent();
        }

        /**
         * Protobuf type {@code logstores.LogContent}
         */
        public static final class Builder extends GeneratedMessageV3.Builder<com.galravex.lib.bean.Logstores.LogContent.Builder> implements com.galravex.lib.bean.Logstores.LogContentOrBuilder {
            /**
             * Bit 0x1 Key set, bit 0x2 Value set.
             */
            private int bitField0_;

            /**
             * String from setKey, or ByteString from setKeyBytes or parsing; converted lazily by
             * the getters.
             */
            private Object key_ = "";

            private Object value_ = "";

            /**
             * Copies each present field's object as is, keeping its String or ByteString form, and
             * ORs in the matching bit.
             */
            private void buildPartial0(com.galravex.lib.bean.Logstores.LogContent result) {
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x1) != 0) {
                    result.key_ = this.key_;
                    to_bitField0_ |= 0x1;
                }
                if ((from_bitField0_ & 0x2) != 0) {
                    result.value_ = this.value_;
                    to_bitField0_ |= 0x2;
                }
                result.bitField0_ |= to_bitField0_;
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return com.galravex.lib.bean.Logstores.internal_static_logstores_LogContent_descriptor;
            }

            /**
             * Restores the default instance's Key, which is "", and drops bit 0x1, so build fails
             * until Key is set again.
             */
            public Builder clearKey() {
                this.key_ = com.galravex.lib.bean.Logstores.LogContent
                        .getDefaultInstance().getKey();
                this.bitField0_ &= 0xFFFFFFFE;
                onChanged();
                return this;
            }

            /**
             * As clearKey, for Value and bit 0x2.
             */
            public Builder clearValue() {
                this.value_ = com.galravex.lib.bean.Logstores.LogContent
                        .getDefaultInstance().getValue();
                this.bitField0_ &= 0xFFFFFFFD;
                onChanged();
                return this;
            }

            public com.galravex.lib.bean.Logstores.LogContent getDefaultInstanceForType() {
                return com.galravex.lib.bean.Logstores.LogContent.getDefaultInstance();
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return com.galravex.lib.bean.Logstores.internal_static_logstores_LogContent_descriptor;
            }

            /**
             * Decodes held bytes and keeps the String only when they are valid UTF-8.
             */
            public String getKey() {
                Object ref = this.key_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8())
                        this.key_ = s;
                    return s;
                }
                return (String)ref;
            }

            /**
             * Encodes a held String once and keeps the bytes.
             */
            public ByteString getKeyBytes() {
                Object ref = this.key_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.key_ = b;
                    return b;
                }
                return (ByteString)ref;
            }

            public String getValue() {
                Object ref = this.value_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8())
                        this.value_ = s;
                    return s;
                }
                return (String)ref;
            }

            public ByteString getValueBytes() {
                Object ref = this.value_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.value_ = b;
                    return b;
                }
                return (ByteString)ref;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return com.galravex.lib.bean.Logstores.internal_static_logstores_LogContent_fieldAccessorTable.ensureFieldAccessorsInitialized(com.galravex.lib.bean.Logstores.LogContent.class, com.galravex.lib.bean.Logstores.LogContent.Builder.class);
            }

            public boolean hasKey() {
                return ((this.bitField0_ & 0x1) != 0);
            }

            public boolean hasValue() {
                return ((this.bitField0_ & 0x2) != 0);
            }

            /**
             * Uncached; both fields must be marked present.
             */
            public final boolean isInitialized() {
                if (!hasKey())
                    return false;
                if (!hasValue())
                    return false;
                return true;
            }

            /**
             * Null is rejected; "" is accepted and marks Key present.
             */
            public Builder setKey(String value) {
                Objects.requireNonNull(value);
                this.key_ = value;
                this.bitField0_ |= 0x1;
                onChanged();
                return this;
            }

            /**
             * Stores the bytes as given; getKey decodes them when asked and keeps the String only
             * if they are valid UTF-8.
             */
            public Builder setKeyBytes(ByteString value) {
                Objects.requireNonNull(value);
                this.key_ = value;
                this.bitField0_ |= 0x1;
                onChanged();
                return this;
            }

            /**
             * Null is rejected; "" still marks Value present.
             */
            public Builder setValue(String value) {
                Objects.requireNonNull(value);
                this.value_ = value;
                this.bitField0_ |= 0x2;
                onChanged();
                return this;
            }

            /**
             * As setKeyBytes, for Value.
             */
            public Builder setValueBytes(ByteString value) {
                Objects.requireNonNull(value);
                this.value_ = value;
                this.bitField0_ |= 0x2;
                onChanged();
                return this;
            }

            private Builder() {}

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            /**
             * Throws UninitializedMessageException if either field is missing.
             */
            public com.galravex.lib.bean.Logstores.LogContent build() {
                com.galravex.lib.bean.Logstores.LogContent result = buildPartial();
                if (!result.isInitialized())
                    throw newUninitializedMessageException(result);
                return result;
            }

            /**
             * With no bit set the copy is skipped and the result keeps "" for both fields, unset.
             */
            public com.galravex.lib.bean.Logstores.LogContent buildPartial() {
                com.galravex.lib.bean.Logstores.LogContent result = new com.galravex.lib.bean.Logstores.LogContent(this);
                if (this.bitField0_ != 0)
                    buildPartial0(result);
                onBuilt();
                return result;
            }

            /**
             * Resets both fields to "" and all bits to 0; super.clear drops unknown fields.
             */
            public Builder clear() {
                super.clear();
                this.bitField0_ = 0;
                this.key_ = "";
                this.value_ = "";
                return this;
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Builder clone() {
                return super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            /**
             * Typed merge for LogContent, reflective merge for anything else.
             */
            public Builder mergeFrom(Message other) {
                if (other instanceof com.galravex.lib.bean.Logstores.LogContent)
                    return mergeFrom((com.galravex.lib.bean.Logstores.LogContent)other);
                super.mergeFrom(other);
                return this;
            }

            /**
             * Set fields in other overwrite, unset ones leave this Builder alone; example: this
             * has Key "a" and Value "1", other has only Value "2", result is Key "a" and Value
             * "2".
             */
            public Builder mergeFrom(com.galravex.lib.bean.Logstores.LogContent other) {
                if (other == com.galravex.lib.bean.Logstores.LogContent.getDefaultInstance())
                    return this;
                if (other.hasKey()) {
                    // The stored object is copied, so no UTF-8 conversion happens during a merge.
                    this.key_ = other.key_;
                    this.bitField0_ |= 0x1;
                    onChanged();
                }
                if (other.hasValue()) {
                    this.value_ = other.value_;
                    this.bitField0_ |= 0x2;
                    onChanged();
                }
                mergeUnknownFields(other
                        .getUnknownFields());
                onChanged();
                return this;
            }

            /**
             * Tags 10 and 18 are fields 1 and 2 with the length-delimited wire type; a repeated
             * tag replaces the earlier value.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Objects.requireNonNull(extensionRegistry);
                boolean done = false;
                try {
                    while (!done) {
                        int tag;
                        switch (tag = input.readTag()) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                // Kept as bytes; decoding waits until getKey.
                                this.key_ = input.readBytes();
                                this.bitField0_ |= 0x1;
                                break;
                            case 18:
                                this.value_ = input.readBytes();
                                this.bitField0_ |= 0x2;
                                break;
                            default:
                                // Unrecognised fields are kept; an end-group tag ends the loop.
                                if (super.parseUnknownField(input, extensionRegistry, tag))
                                    break;
                                done = true;
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Surfaces the original IOException when one was wrapped.
                    throw e.unwrapIOException();
                } finally {
                    // Notifies any parent even after a failure.
                    onChanged();
                }
                return this;
            }
        }

    }

    /**
     * Same shape as LogContent, a required Key and a required Value string, but a separate message
     * type at index 1 that LogGroup holds in its LogTags field; a LogTag never equals a LogContent
     * with the same text, since the fallback comparison also checks descriptors.
     */
    public static final class LogTag extends GeneratedMessageV3 implements LogTagOrBuilder {
        private static final long serialVersionUID = 0;

        /**
         * Empty LogTag with Key and Value unset.
         */
        private static final com.galravex.lib.bean.Logstores.LogTag DEFAULT_INSTANCE;

        /**
         * Key field number.
         */
        public static final int KEY_FIELD_NUMBER = 1;

        /**
         * Parser for LogTag bytes; LogGroup's Builder uses it for each field-6 entry.
         */
        @Deprecated
        public static final Parser<com.galravex.lib.bean.Logstores.LogTag> PARSER = new AbstractParser<com.galravex.lib.bean.Logstores.LogTag>() {
            // Merges the stream into a fresh Builder and returns the partial result; parseFrom
            // callers then require both fields.
            @Override
            public com.galravex.lib.bean.Logstores.LogTag parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                com.galravex.lib.bean.Logstores.LogTag.Builder builder = com.galravex.lib.bean.Logstores.LogTag.newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
                    // The error carries the fields parsed so far.
                    throw invalidProtocolBufferException.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException uninitializedMessageException) {
                    // The missing-field exception becomes the checked parse exception.
                    throw uninitializedMessageException.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException iOException) {
                    // Plain I/O failures are wrapped with the partial message.
                    throw (new InvalidProtocolBufferException(iOException))
                            .setUnfinishedMessage(builder.buildPartial());
                }
                // Required-field check deferred to the caller.
                return builder.buildPartial();
            }
        };
        /**
         * 0x1 Key, 0x2 Value, the same layout as LogTag.Builder.
         */
        private int bitField0_;
        /**
         * Value field number.
         */
        public static final int VALUE_FIELD_NUMBER = 2;
        /**
         * -1 unknown, 0 incomplete, 1 complete.
         */
        private byte memoizedIsInitialized;
        /**
         * String or ByteString, converted lazily by getKey and getKeyBytes; volatile so a
         * converted form is published whole.
         */
        private volatile Object key_;

        /**
         * Same dual form for Value.
         */
        private volatile Object value_;

        /**
         * Used for the default instance; both fields read as "".
         */
        private LogTag() {
            this.memoizedIsInitialized = -1;
            this.key_ = "";
            this.value_ = "";
        }

        /**
         * buildPartial0 replaces these for fields the Builder marks present.
         */
        private LogTag(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.key_ = "";
            this.value_ = "";
        }

        public static com.galravex.lib.bean.Logstores.LogTag getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Index 1 of the file's message types.
         */
        public static final Descriptors.Descriptor getDescriptor() {
            return com.galravex.lib.bean.Logstores.internal_static_logstores_LogTag_descriptor;
        }

        /**
         * Empty Builder through the default instance's fast path.
         */
        public static com.galravex.lib.bean.Logstores.LogTag.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies the prototype's set fields into a new Builder.
         */
        public static com.galravex.lib.bean.Logstores.LogTag.Builder newBuilder(com.galravex.lib.bean.Logstores.LogTag prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Reads one length-prefixed LogTag; null at a clean end of stream.
         */
        public static com.galravex.lib.bean.Logstores.LogTag parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static com.galravex.lib.bean.Logstores.LogTag parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Throws when bytes are malformed or Key or Value is missing.
         */
        public static com.galravex.lib.bean.Logstores.LogTag parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.galravex.lib.bean.Logstores.LogTag parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.LogTag parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.galravex.lib.bean.Logstores.LogTag parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * Reads the whole stream as one LogTag.
         */
        public static com.galravex.lib.bean.Logstores.LogTag parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static com.galravex.lib.bean.Logstores.LogTag parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.LogTag parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.galravex.lib.bean.Logstores.LogTag parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.LogTag parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static com.galravex.lib.bean.Logstores.LogTag parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Parser<com.galravex.lib.bean.Logstores.LogTag> parser() {
            return PARSER;
        }

        /**
         * Binds the Key and Value table to LogTag and its Builder on first reflective use.
         */
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return com.galravex.lib.bean.Logstores.internal_static_logstores_LogTag_fieldAccessorTable.ensureFieldAccessorsInitialized(com.galravex.lib.bean.Logstores.LogTag.class, com.galravex.lib.bean.Logstores.LogTag.Builder.class);
        }

        /**
         * Presence first, then text; example: Key "env" with Value "prod" differs from Key "env"
         * with Value "test".
         */
        public boolean equals(Object obj) {
            if (obj == this)
                return true;
            // A LogContent lands here and is unequal in the superclass, because its descriptor
            // differs.
            if (!(obj instanceof com.galravex.lib.bean.Logstores.LogTag))
                return super.equals(obj);
            com.galravex.lib.bean.Logstores.LogTag other = (com.galravex.lib.bean.Logstores.LogTag)obj;
            if (hasKey() != other.hasKey())
                return false;
            // Decoded strings are compared, so the stored form does not matter.
            if (hasKey() && !getKey().equals(other
                    .getKey()))
                return false;
            if (hasValue() != other.hasValue())
                return false;
            if (hasValue() && !getValue().equals(other
                    .getValue()))
                return false;
            // Unknown fields decide last.
            return getUnknownFields().equals(other
                    .getUnknownFields());
        }

        public com.galravex.lib.bean.Logstores.LogTag getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * @return The key.
         */
        public String getKey() {
            // Returns a held String, otherwise decodes the stored bytes.
            Object ref = this.key_;
            if (ref instanceof String)
                return (String)ref;
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            // Keeps the decoded String only when the bytes were valid UTF-8, so invalid input is
            // rewritten byte for byte.
            if (bs.isValidUtf8())
                this.key_ = s;
            return s;
        }

        /**
         * Encodes a held String once and keeps the ByteString for later writes.
         */
        public ByteString getKeyBytes() {
            Object ref = this.key_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.key_ = b;
                return b;
            }
            return (ByteString)ref;
        }

        public Parser<com.galravex.lib.bean.Logstores.LogTag> getParserForType() {
            return PARSER;
        }

        /**
         * Example: Key "env" and Value "prod" give (1 + 1 + 3) + (1 + 1 + 4) = 11 bytes before
         * unknown fields; cached in memoizedSize.
         */
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1)
                return size;
            size = 0;
            if ((this.bitField0_ & 0x1) != 0)
                size += GeneratedMessageV3.computeStringSize(1, this.key_);
            if ((this.bitField0_ & 0x2) != 0)
                size += GeneratedMessageV3.computeStringSize(2, this.value_);
            size += getUnknownFields().getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        /**
         * @return The value.
         */
        public String getValue() {
            // Same decode rule as getKey, for Value.
            Object ref = this.value_;
            if (ref instanceof String)
                return (String)ref;
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.value_ = s;
            return s;
        }

        /**
         * Same encode rule as getKeyBytes, for Value.
         */
        public ByteString getValueBytes() {
            Object ref = this.value_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.value_ = b;
                return b;
            }
            return (ByteString)ref;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * @return Whether the key field is set.
         */
        public boolean hasKey() {
            // Bit 0x1.
            return ((this.bitField0_ & 0x1) != 0);
        }

        /**
         * @return Whether the value field is set.
         */
        public boolean hasValue() {
            // Bit 0x2.
            return ((this.bitField0_ & 0x2) != 0);
        }

        /**
         * Seeded with LogTag's descriptor hash, so a LogContent with the same text usually hashes
         * differently; cached after the first call.
         */
        public int hashCode() {
            if (this.memoizedHashCode != 0)
                return this.memoizedHashCode;
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            if (hasKey()) {
                hash = 37 * hash + 1;
                hash = 53 * hash + getKey().hashCode();
            }
            if (hasValue()) {
                hash = 37 * hash + 2;
                hash = 53 * hash + getValue().hashCode();
            }
            hash = 29 * hash + getUnknownFields().hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        /**
         * A LogTag is complete only with both Key and Value present; LogGroup's completeness
         * depends on this.
         */
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1)
                return true;
            if (isInitialized == 0)
                return false;
            if (!hasKey()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasValue()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new com.galravex.lib.bean.Logstores.LogTag();
        }

        public com.galravex.lib.bean.Logstores.LogTag.Builder newBuilderForType() {
            return newBuilder();
        }

        protected com.galravex.lib.bean.Logstores.LogTag.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new com.galravex.lib.bean.Logstores.LogTag.Builder(parent);
        }

        /**
         * Default instance gives an empty Builder; any other LogTag is merged into a new one.
         */
        public com.galravex.lib.bean.Logstores.LogTag.Builder toBuilder() {
            return (this == DEFAULT_INSTANCE) ?
                    new com.galravex.lib.bean.Logstores.LogTag.Builder() :
                    new com.galravex.lib.bean.Logstores.LogTag.Builder().mergeFrom(this);
        }

        /**
         * Fields 1 and 2 only when present, then unknown fields, matching getSerializedSize.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 0x1) != 0)
                GeneratedMessageV3.writeString(output, 1, this.key_);
            if ((this.bitField0_ & 0x2) != 0)
                GeneratedMessageV3.writeString(output, 2, this.value_);
            getUnknownFields().writeTo(output);
        }

        static {
            // Shared empty LogTag.
            DEFAULT_INSTANCE = new com.galravex.lib.bean.Logstores.LogTag();
        }

        /**
         * Protobuf type {@code logstores.LogTag}
         */
        public static final class Builder extends GeneratedMessageV3.Builder<com.galravex.lib.bean.Logstores.LogTag.Builder> implements com.galravex.lib.bean.Logstores.LogTagOrBuilder {
            /**
             * 0x1 Key set, 0x2 Value set.
             */
            private int bitField0_;

            /**
             * String or ByteString; "" until set.
             */
            private Object key_ = "";

            private Object value_ = "";

            /**
             * Copies present fields with their stored form and ORs the same bits into the new
             * message.
             */
            private void buildPartial0(com.galravex.lib.bean.Logstores.LogTag result) {
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x1) != 0) {
                    result.key_ = this.key_;
                    to_bitField0_ |= 0x1;
                }
                if ((from_bitField0_ & 0x2) != 0) {
                    result.value_ = this.value_;
                    to_bitField0_ |= 0x2;
                }
                result.bitField0_ |= to_bitField0_;
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return com.galravex.lib.bean.Logstores.internal_static_logstores_LogTag_descriptor;
            }

            /**
             * Back to "" with bit 0x1 cleared.
             */
            public Builder clearKey() {
                this.key_ = com.galravex.lib.bean.Logstores.LogTag
                        .getDefaultInstance().getKey();
                this.bitField0_ &= 0xFFFFFFFE;
                onChanged();
                return this;
            }

            /**
             * Back to "" with bit 0x2 cleared.
             */
            public Builder clearValue() {
                this.value_ = com.galravex.lib.bean.Logstores.LogTag
                        .getDefaultInstance().getValue();
                this.bitField0_ &= 0xFFFFFFFD;
                onChanged();
                return this;
            }

            public com.galravex.lib.bean.Logstores.LogTag getDefaultInstanceForType() {
                return com.galravex.lib.bean.Logstores.LogTag.getDefaultInstance();
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return com.galravex.lib.bean.Logstores.internal_static_logstores_LogTag_descriptor;
            }

            /**
             * Decodes stored bytes; keeps the String only for valid UTF-8.
             */
            public String getKey() {
                Object ref = this.key_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8())
                        this.key_ = s;
                    return s;
                }
                return (String)ref;
            }

            /**
             * Encodes a stored String and keeps the bytes.
             */
            public ByteString getKeyBytes() {
                Object ref = this.key_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.key_ = b;
                    return b;
                }
                return (ByteString)ref;
            }

            public String getValue() {
                Object ref = this.value_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8())
                        this.value_ = s;
                    return s;
                }
                return (String)ref;
            }

            public ByteString getValueBytes() {
                Object ref = this.value_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.value_ = b;
                    return b;
                }
                return (ByteString)ref;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return com.galravex.lib.bean.Logstores.internal_static_logstores_LogTag_fieldAccessorTable.ensureFieldAccessorsInitialized(com.galravex.lib.bean.Logstores.LogTag.class, com.galravex.lib.bean.Logstores.LogTag.Builder.class);
            }

            public boolean hasKey() {
                return ((this.bitField0_ & 0x1) != 0);
            }

            public boolean hasValue() {
                return ((this.bitField0_ & 0x2) != 0);
            }

            /**
             * Uncached check that both fields are present.
             */
            public final boolean isInitialized() {
                if (!hasKey())
                    return false;
                if (!hasValue())
                    return false;
                return true;
            }

            /**
             * Null rejected; marks Key present.
             */
            public Builder setKey(String value) {
                Objects.requireNonNull(value);
                this.key_ = value;
                this.bitField0_ |= 0x1;
                onChanged();
                return this;
            }

            /**
             * Bytes stored as given; decoded later by getKey.
             */
            public Builder setKeyBytes(ByteString value) {
                Objects.requireNonNull(value);
                this.key_ = value;
                this.bitField0_ |= 0x1;
                onChanged();
                return this;
            }

            /**
             * Null rejected; marks Value present.
             */
            public Builder setValue(String value) {
                Objects.requireNonNull(value);
                this.value_ = value;
                this.bitField0_ |= 0x2;
                onChanged();
                return this;
            }

            /**
             * Bytes stored as given; decoded later by getValue.
             */
            public Builder setValueBytes(ByteString value) {
                Objects.requireNonNull(value);
                this.value_ = value;
                this.bitField0_ |= 0x2;
                onChanged();
                return this;
            }

            private Builder() {}

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            /**
             * Throws UninitializedMessageException when Key or Value is missing.
             */
            public com.galravex.lib.bean.Logstores.LogTag build() {
                com.galravex.lib.bean.Logstores.LogTag result = buildPartial();
                if (!result.isInitialized())
                    throw newUninitializedMessageException(result);
                return result;
            }

            /**
             * Skips the field copy when no bit is set.
             */
            public com.galravex.lib.bean.Logstores.LogTag buildPartial() {
                com.galravex.lib.bean.Logstores.LogTag result = new com.galravex.lib.bean.Logstores.LogTag(this);
                if (this.bitField0_ != 0)
                    buildPartial0(result);
                onBuilt();
                return result;
            }

            /**
             * All fields back to "" and unset; unknown fields dropped by super.clear.
             */
            public Builder clear() {
                super.clear();
                this.bitField0_ = 0;
                this.key_ = "";
                this.value_ = "";
                return this;
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Builder clone() {
                return super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            /**
             * Typed merge for LogTag, reflective merge otherwise.
             */
            public Builder mergeFrom(Message other) {
                if (other instanceof com.galravex.lib.bean.Logstores.LogTag)
                    return mergeFrom((com.galravex.lib.bean.Logstores.LogTag)other);
                super.mergeFrom(other);
                return this;
            }

            /**
             * Example: this has Key "env" and no Value, other has Key "region" and Value "eu";
             * both fields are replaced, giving Key "region" and Value "eu".
             */
            public Builder mergeFrom(com.galravex.lib.bean.Logstores.LogTag other) {
                if (other == com.galravex.lib.bean.Logstores.LogTag.getDefaultInstance())
                    return this;
                if (other.hasKey()) {
                    this.key_ = other.key_;
                    this.bitField0_ |= 0x1;
                    onChanged();
                }
                if (other.hasValue()) {
                    this.value_ = other.value_;
                    this.bitField0_ |= 0x2;
                    onChanged();
                }
                mergeUnknownFields(other
                        .getUnknownFields());
                onChanged();
                return this;
            }

            /**
             * Tags 10 and 18 carry Key and Value; a repeated tag replaces the earlier value.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Objects.requireNonNull(extensionRegistry);
                boolean done = false;
                try {
                    while (!done) {
                        int tag;
                        switch (tag = input.readTag()) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                // Stored as bytes and decoded lazily.
                                this.key_ = input.readBytes();
                                this.bitField0_ |= 0x1;
                                break;
                            case 18:
                                this.value_ = input.readBytes();
                                this.bitField0_ |= 0x2;
                                break;
                            default:
                                // Unknown fields are kept; an end-group tag stops the loop.
                                if (super.parseUnknownField(input, extensionRegistry, tag))
                                    break;
                                done = true;
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Original IOException rethrown when wrapped.
                    throw e.unwrapIOException();
                } finally {
                    // Parent notified even after a failure.
                    onChanged();
                }
                return this;
            }
        }

    }

    /**
     * Batch message: repeated Logs (field 1), optional Category, Topic, Source and MachineUUID
     * strings (fields 2 to 5) and repeated LogTags (field 6); it requires nothing itself but is
     * complete only when every nested Log and LogTag is.
     */
    public static final class LogGroup extends GeneratedMessageV3 implements LogGroupOrBuilder {
        private static final long serialVersionUID = 0;

        /**
         * Empty group: no logs, no tags, all four strings unset.
         */
        private static final com.galravex.lib.bean.Logstores.LogGroup DEFAULT_INSTANCE;

        /**
         * Category field number.
         */
        public static final int CATEGORY_FIELD_NUMBER = 2;

        /**
         * Logs field number.
         */
        public static final int LOGS_FIELD_NUMBER = 1;

        /**
         * Parser for LogGroup bytes; nested Logs and LogTags are read through their own PARSERs.
         */
        @Deprecated
        public static final Parser<com.galravex.lib.bean.Logstores.LogGroup> PARSER = new AbstractParser<com.galravex.lib.bean.Logstores.LogGroup>() {
            // Merges the stream into a fresh Builder and returns the partial result; parseFrom
            // callers then check every nested Log and LogTag.
            @Override
            public com.galravex.lib.bean.Logstores.LogGroup parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                com.galravex.lib.bean.Logstores.LogGroup.Builder builder = com.galravex.lib.bean.Logstores.LogGroup.newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
                    // The partial group travels with the exception.
                    throw invalidProtocolBufferException.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException uninitializedMessageException) {
                    throw uninitializedMessageException.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException iOException) {
                    throw (new InvalidProtocolBufferException(iOException))
                            .setUnfinishedMessage(builder.buildPartial());
                }
                // Nested required fields are checked by the caller, not here.
                return builder.buildPartial();
            }
        };
        /**
         * Message bits: 0x1 Category, 0x2 Topic, 0x4 Source, 0x8 MachineUUID; the Builder keeps
         * each of these one position higher.
         */
        private int bitField0_;
        /**
         * Topic field number.
         */
        public static final int TOPIC_FIELD_NUMBER = 3;
        /**
         * Source field number.
         */
        public static final int SOURCE_FIELD_NUMBER = 4;
        /**
         * MachineUUID field number.
         */
        public static final int MACHINEUUID_FIELD_NUMBER = 5;
        /**
         * LogTags field number.
         */
        public static final int LOGTAGS_FIELD_NUMBER = 6;
        /**
         * -1 unknown, 0 incomplete, 1 complete.
         */
        private byte memoizedIsInitialized;
        /**
         * Logs handed over by the Builder; never changed by this class.
         */
        private List<com.galravex.lib.bean.Logstores.Log> logs_;
        /**
         * String or ByteString, converted lazily like the other string fields.
         */
        private volatile Object category_;

        private volatile Object topic_;

        private volatile Object source_;

        /**
         * The default constructor sets empty lists as well as "" strings; the builder constructor
         * sets only the strings.
         */
        private LogGroup() {
            this.memoizedIsInitialized = -1;
            this.logs_ = Collections.emptyList();
            this.category_ = "";
            this.topic_ = "";
            this.source_ = "";
            this.machineUUID_ = "";
            this.logTags_ = Collections.emptyList();
        }

        /**
         * Same dual form for MachineUUID; both constructors above initialise it.
         */
        private volatile Object machineUUID_;

        /**
         * logs_ and logTags_ stay null here until buildPartialRepeatedFields assigns them, which
         * buildPartial does right after construction.
         */
        private LogGroup(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.category_ = "";
            this.topic_ = "";
            this.source_ = "";
            this.machineUUID_ = "";
        }

        public static com.galravex.lib.bean.Logstores.LogGroup getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Index 3 of the file's message types.
         */
        public static final Descriptors.Descriptor getDescriptor() {
            return com.galravex.lib.bean.Logstores.internal_static_logstores_LogGroup_descriptor;
        }

        /**
         * Empty Builder through the default instance's fast path.
         */
        public static com.galravex.lib.bean.Logstores.LogGroup.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies the prototype's strings and shares or appends its lists.
         */
        public static com.galravex.lib.bean.Logstores.LogGroup.Builder newBuilder(com.galravex.lib.bean.Logstores.LogGroup prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * One length-prefixed LogGroup per call; null at a clean end of stream.
         */
        public static com.galravex.lib.bean.Logstores.LogGroup parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static com.galravex.lib.bean.Logstores.LogGroup parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Throws when bytes are malformed or a nested Log or LogTag is incomplete.
         */
        public static com.galravex.lib.bean.Logstores.LogGroup parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.galravex.lib.bean.Logstores.LogGroup parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.LogGroup parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.galravex.lib.bean.Logstores.LogGroup parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * Reads the whole stream as one LogGroup.
         */
        public static com.galravex.lib.bean.Logstores.LogGroup parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static com.galravex.lib.bean.Logstores.LogGroup parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.LogGroup parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.galravex.lib.bean.Logstores.LogGroup parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.LogGroup parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static com.galravex.lib.bean.Logstores.LogGroup parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Parser<com.galravex.lib.bean.Logstores.LogGroup> parser() {
            return PARSER;
        }


        /**
         * Binds the six-field table to LogGroup and its Builder on first reflective use.
         */
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return com.galravex.lib.bean.Logstores.internal_static_logstores_LogGroup_fieldAccessorTable.ensureFieldAccessorsInitialized(com.galravex.lib.bean.Logstores.LogGroup.class, com.galravex.lib.bean.Logstores.LogGroup.Builder.class);
        }

        /**
         * Compares logs, then each optional string by presence and text, then logTags and unknown
         * fields.
         */
        public boolean equals(Object obj) {
            if (obj == this)
                return true;
            if (!(obj instanceof com.galravex.lib.bean.Logstores.LogGroup))
                return super.equals(obj);
            com.galravex.lib.bean.Logstores.LogGroup other = (com.galravex.lib.bean.Logstores.LogGroup)obj;
            // Element by element via Log.equals, so order matters.
            if (!getLogsList().equals(other
                    .getLogsList()))
                return false;
            if (hasCategory() != other.hasCategory())
                return false;
            // Category is compared as decoded text.
            if (hasCategory() && !getCategory().equals(other
                    .getCategory()))
                return false;
            if (hasTopic() != other.hasTopic())
                return false;
            if (hasTopic() && !getTopic().equals(other
                    .getTopic()))
                return false;
            if (hasSource() != other.hasSource())
                return false;
            if (hasSource() && !getSource().equals(other
                    .getSource()))
                return false;
            // Presence must match before MachineUUID text is compared.
            if (hasMachineUUID() != other.hasMachineUUID())
                return false;
            if (hasMachineUUID() && !getMachineUUID().equals(other
                    .getMachineUUID()))
                return false;
            // LogTags compared in order via LogTag.equals.
            if (!getLogTagsList().equals(other
                    .getLogTagsList()))
                return false;
            return getUnknownFields().equals(other
                    .getUnknownFields());
        }

        /**
         * @return The category.
         */
        public String getCategory() {
            // Returns a held String, otherwise decodes stored bytes.
            Object ref = this.category_;
            if (ref instanceof String)
                return (String)ref;
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            // Caches the String only for valid UTF-8 bytes.
            if (bs.isValidUtf8())
                this.category_ = s;
            return s;
        }

        /**
         * Encodes and keeps the bytes for later writes.
         */
        public ByteString getCategoryBytes() {
            Object ref = this.category_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.category_ = b;
                return b;
            }
            return (ByteString)ref;
        }

        public com.galravex.lib.bean.Logstores.LogGroup getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Throws IndexOutOfBoundsException for an index outside the tags.
         */
        public LogTag getLogTags(int index) {
            return this.logTags_.get(index);
        }

        public int getLogTagsCount() {
            return this.logTags_.size();
        }

        /**
         * The stored list itself, not a copy.
         */
        public List<LogTag> getLogTagsList() {
            return this.logTags_;
        }

        public LogTagOrBuilder getLogTagsOrBuilder(int index) {
            return this.logTags_.get(index);
        }

        public List<? extends LogTagOrBuilder> getLogTagsOrBuilderList() {
            return this.logTags_;
        }

        /**
         * Throws IndexOutOfBoundsException for an index outside the logs.
         */
        public Log getLogs(int index) {
            return this.logs_.get(index);
        }

        public int getLogsCount() {
            return this.logs_.size();
        }

        /**
         * The stored list itself, not a copy.
         */
        public List<Log> getLogsList() {
            return this.logs_;
        }

        public LogOrBuilder getLogsOrBuilder(int index) {
            return this.logs_.get(index);
        }

        public List<? extends LogOrBuilder> getLogsOrBuilderList() {
            return this.logs_;
        }

        /**
         * @return The machineUUID.
         */
        public String getMachineUUID() {
            // Same decode-and-keep rule as getCategory.
            Object ref = this.machineUUID_;
            if (ref instanceof String)
                return (String)ref;
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.machineUUID_ = s;
            return s;
        }

        /**
         * Same encode-and-keep rule as getCategoryBytes.
         */
        public ByteString getMachineUUIDBytes() {
            Object ref = this.machineUUID_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.machineUUID_ = b;
                return b;
            }
            return (ByteString)ref;
        }

        public Parser<com.galravex.lib.bean.Logstores.LogGroup> getParserForType() {
            return PARSER;
        }

        /**
         * Example: one Log of 2 bytes plus Category "c": the Log adds 1 tag + 1 length + 2 = 4 and
         * Category adds 1 + 1 + 1 = 3, total 7 before unknown fields; cached afterwards.
         */
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1)
                return size;
            size = 0;
            // Each Log costs a tag, a length varint and its own cached size.
            for (int i = 0; i < this.logs_.size(); i++)
                size += CodedOutputStream.computeMessageSize(1, this.logs_.get(i));
            // Each optional string counts only when its message bit is set.
            if ((this.bitField0_ & 0x1) != 0)
                size += GeneratedMessageV3.computeStringSize(2, this.category_);
            if ((this.bitField0_ & 0x2) != 0)
                size += GeneratedMessageV3.computeStringSize(3, this.topic_);
            if ((this.bitField0_ & 0x4) != 0)
                size += GeneratedMessageV3.computeStringSize(4, this.source_);
            if ((this.bitField0_ & 0x8) != 0)
                size += GeneratedMessageV3.computeStringSize(5, this.machineUUID_);
            // Each LogTag is sized as field 6.
            for (int j = 0; j < this.logTags_.size(); j++)
                size += CodedOutputStream.computeMessageSize(6, this.logTags_
                        .get(j));
            size += getUnknownFields().getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        /**
         * @return The source.
         */
        public String getSource() {
            // Same decode-and-keep rule, for Source.
            Object ref = this.source_;
            if (ref instanceof String)
                return (String)ref;
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.source_ = s;
            return s;
        }

        /**
         * Same encode-and-keep rule, for Source.
         */
        public ByteString getSourceBytes() {
            Object ref = this.source_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.source_ = b;
                return b;
            }
            return (ByteString)ref;
        }

        /**
         * @return The topic.
         */
        public String getTopic() {
            // Same decode-and-keep rule, for Topic.
            Object ref = this.topic_;
            if (ref instanceof String)
                return (String)ref;
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.topic_ = s;
            return s;
        }

        /**
         * Same encode-and-keep rule, for Topic.
         */
        public ByteString getTopicBytes() {
            Object ref = this.topic_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.topic_ = b;
                return b;
            }
            return (ByteString)ref;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * @return Whether the category field is set.
         */
        public boolean hasCategory() {
            // Category is bit 0x1 here but 0x2 in the Builder.
            return ((this.bitField0_ & 0x1) != 0);
        }

        /**
         * @return Whether the machineUUID field is set.
         */
        public boolean hasMachineUUID() {
            // MachineUUID is bit 0x8 here but 0x10 in the Builder.
            return ((this.bitField0_ & 0x8) != 0);
        }

        /**
         * @return Whether the source field is set.
         */
        public boolean hasSource() {
            // Source is bit 0x4 here but 0x8 in the Builder.
            return ((this.bitField0_ & 0x4) != 0);
        }

        /**
         * @return Whether the topic field is set.
         */
        public boolean hasTopic() {
            // Topic is bit 0x2 here but 0x4 in the Builder.
            return ((this.bitField0_ & 0x2) != 0);
        }

        /**
         * Mixes each present field's number and value in field order; empty lists are skipped so
         * they match equals.
         */
        public int hashCode() {
            if (this.memoizedHashCode != 0)
                return this.memoizedHashCode;
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            // The whole logs list is hashed through List.hashCode, which uses each Log's hashCode.
            if (getLogsCount() > 0) {
                hash = 37 * hash + 1;
                hash = 53 * hash + getLogsList().hashCode();
            }
            if (hasCategory()) {
                hash = 37 * hash + 2;
                hash = 53 * hash + getCategory().hashCode();
            }
            if (hasTopic()) {
                hash = 37 * hash + 3;
                hash = 53 * hash + getTopic().hashCode();
            }
            if (hasSource()) {
                hash = 37 * hash + 4;
                hash = 53 * hash + getSource().hashCode();
            }
            if (hasMachineUUID()) {
                hash = 37 * hash + 5;
                hash = 53 * hash + getMachineUUID().hashCode();
            }
            // Tags hashed the same way as logs.
            if (getLogTagsCount() > 0) {
                hash = 37 * hash + 6;
                hash = 53 * hash + getLogTagsList().hashCode();
            }
            hash = 29 * hash + getUnknownFields().hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        /**
         * An empty group is complete; example: a group whose second Log lacks Time is cached as 0
         * and fails.
         */
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1)
                return true;
            if (isInitialized == 0)
                return false;
            // Logs are checked before tags, stopping at the first failure.
            for (int i = 0; i < getLogsCount(); i++) {
                if (!getLogs(i).isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            // Each LogTag must hold both Key and Value.
            for (int j = 0; j < getLogTagsCount(); j++) {
                if (!getLogTags(j).isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Blank instance for reflective creation.
         */
        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new com.galravex.lib.bean.Logstores.LogGroup();
        }

        public com.galravex.lib.bean.Logstores.LogGroup.Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Builder linked to a parent builder.
         */
        protected com.galravex.lib.bean.Logstores.LogGroup.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new com.galravex.lib.bean.Logstores.LogGroup.Builder(parent);
        }

        /**
         * Default instance gives an empty Builder; otherwise all fields are merged into a new one.
         */
        public com.galravex.lib.bean.Logstores.LogGroup.Builder toBuilder() {
            return (this == DEFAULT_INSTANCE) ?
                    new com.galravex.lib.bean.Logstores.LogGroup.Builder() :
                    new com.galravex.lib.bean.Logstores.LogGroup.Builder().mergeFrom(this);
        }

        /**
         * Writes fields 1 to 6 in number order, then unknown fields, matching getSerializedSize.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            // Each Log is written with its length prefix.
            for (int i = 0; i < this.logs_.size(); i++)
                output.writeMessage(1, this.logs_.get(i));
            // Optional strings only when their message bit is set.
            if ((this.bitField0_ & 0x1) != 0)
                GeneratedMessageV3.writeString(output, 2, this.category_);
            if ((this.bitField0_ & 0x2) != 0)
                GeneratedMessageV3.writeString(output, 3, this.topic_);
            if ((this.bitField0_ & 0x4) != 0)
                GeneratedMessageV3.writeString(output, 4, this.source_);
            if ((this.bitField0_ & 0x8) != 0)
                GeneratedMessageV3.writeString(output, 5, this.machineUUID_);
            // LogTags last among the known fields.
            for (int j = 0; j < this.logTags_.size(); j++)
                output.writeMessage(6, this.logTags_.get(j));
            getUnknownFields().writeTo(output);
        }

        static {
            // Shared empty group.
            DEFAULT_INSTANCE = new com.galravex.lib.bean.Logstores.LogGroup();

        }

        /**
         * LogTags as handed over by the Builder; the field is declared after the static block,
         * which Java allows since only instance code reads it.
         */
        private List<LogTag> logTags_;

        /**
         * Protobuf type {@code logstores.LogGroup}
         */
        public static final class Builder extends GeneratedMessageV3.Builder<com.galravex.lib.bean.Logstores.LogGroup.Builder> implements com.galravex.lib.bean.Logstores.LogGroupOrBuilder {
            /**
             * Bits: 0x1 logs_ owned, 0x2 Category, 0x4 Topic, 0x8 Source, 0x10 MachineUUID, 0x20
             * logTags_ owned; this differs from the message layout, so buildPartial0 remaps.
             */
            private int bitField0_;

            /**
             * Shared empty list at first; null while logsBuilder_ is active.
             */
            private List<com.galravex.lib.bean.Logstores.Log> logs_ = Collections.emptyList();

            /**
             * Null until a nested Log.Builder is requested; then all log calls go through it.
             */
            private RepeatedFieldBuilderV3<com.galravex.lib.bean.Logstores.Log, com.galravex.lib.bean.Logstores.Log.Builder, com.galravex.lib.bean.Logstores.LogOrBuilder> logsBuilder_;

            /**
             * String or ByteString, "" until set.
             */
            private Object category_ = "";

            private Object topic_ = "";

            private Object source_ = "";

            private Object machineUUID_ = "";

            /**
             * Shared empty list at first; null while logTagsBuilder_ is active.
             */
            private List<com.galravex.lib.bean.Logstores.LogTag> logTags_ = Collections.emptyList();

            /**
             * Null until a nested LogTag.Builder is requested.
             */
            private RepeatedFieldBuilderV3<com.galravex.lib.bean.Logstores.LogTag, com.galravex.lib.bean.Logstores.LogTag.Builder, com.galravex.lib.bean.Logstores.LogTagOrBuilder> logTagsBuilder_;

            /**
             * Shifts each Builder bit down one position; example: Category and MachineUUID set
             * gives Builder bits 0x2 | 0x10 = 0x12 and message bits 0x1 | 0x8 = 0x9.
             */
            private void buildPartial0(com.galravex.lib.bean.Logstores.LogGroup result) {
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x2) != 0) {
                    result.category_ = this.category_;
                    to_bitField0_ |= 0x1;
                }
                if ((from_bitField0_ & 0x4) != 0) {
                    result.topic_ = this.topic_;
                    to_bitField0_ |= 0x2;
                }
                if ((from_bitField0_ & 0x8) != 0) {
                    result.source_ = this.source_;
                    to_bitField0_ |= 0x4;
                }
                if ((from_bitField0_ & 0x10) != 0) {
                    result.machineUUID_ = this.machineUUID_;
                    to_bitField0_ |= 0x8;
                }
                // OR into the fresh result, whose bits start at 0.
                result.bitField0_ |= to_bitField0_;
            }

            /**
             * Hands both lists to the result; the constructor taking a builder leaves them unset,
             * so this runs on every build.
             */
            private void buildPartialRepeatedFields(com.galravex.lib.bean.Logstores.LogGroup result) {
                if (this.logsBuilder_ == null) {
                    // Freezes an owned logs list and drops bit 0x1 so the next edit copies it.
                    if ((this.bitField0_ & 0x1) != 0) {
                        this.logs_ = Collections.unmodifiableList(this.logs_);
                        this.bitField0_ &= 0xFFFFFFFE;
                    }
                    result.logs_ = this.logs_;
                } else {
                    result.logs_ = this.logsBuilder_.build();
                }
                if (this.logTagsBuilder_ == null) {
                    // Same freeze for logTags, using bit 0x20.
                    if ((this.bitField0_ & 0x20) != 0) {
                        this.logTags_ = Collections.unmodifiableList(this.logTags_);
                        this.bitField0_ &= 0xFFFFFFDF;
                    }
                    result.logTags_ = this.logTags_;
                } else {
                    result.logTags_ = this.logTagsBuilder_.build();
                }
            }

            /**
             * Copy-on-write for logTags; sets 0x20 once the copy is private.
             */
            private void ensureLogTagsIsMutable() {
                if ((this.bitField0_ & 0x20) == 0) {
                    this
                            .logTags_ = new ArrayList<>(this.logTags_);
                    this.bitField0_ |= 0x20;
                }
            }

            /**
             * Copy-on-write for logs; sets 0x1 once the copy is private.
             */
            private void ensureLogsIsMutable() {
                if ((this.bitField0_ & 0x1) == 0) {
                    this
                            .logs_ = new ArrayList<>(this.logs_);
                    this.bitField0_ |= 0x1;
                }
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return com.galravex.lib.bean.Logstores.internal_static_logstores_LogGroup_descriptor;
            }

            /**
             * Switches logTags to a RepeatedFieldBuilderV3, passing the list, ownership bit 0x20,
             * parent link and clean state.
             */
            private RepeatedFieldBuilderV3<com.galravex.lib.bean.Logstores.LogTag, com.galravex.lib.bean.Logstores.LogTag.Builder, com.galravex.lib.bean.Logstores.LogTagOrBuilder> getLogTagsFieldBuilder() {
                if (this.logTagsBuilder_ == null) {
                    this
                            .logTagsBuilder_ = new RepeatedFieldBuilderV3<>(this.logTags_, ((this.bitField0_ & 0x20) != 0), getParentForChildren(), isClean());
                    // Nulling the list routes later tag calls to logTagsBuilder_.
                    this.logTags_ = null;
                }
                return this.logTagsBuilder_;
            }

            /**
             * Switches logs to a RepeatedFieldBuilderV3, passing ownership bit 0x1.
             */
            private RepeatedFieldBuilderV3<com.galravex.lib.bean.Logstores.Log, com.galravex.lib.bean.Logstores.Log.Builder, com.galravex.lib.bean.Logstores.LogOrBuilder> getLogsFieldBuilder() {
                if (this.logsBuilder_ == null) {
                    this
                            .logsBuilder_ = new RepeatedFieldBuilderV3<>(this.logs_, ((this.bitField0_ & 0x1) != 0), getParentForChildren(), isClean());
                    // Nulling the list routes later log calls to logsBuilder_.
                    this.logs_ = null;
                }
                return this.logsBuilder_;
            }

            /**
             * Appends tags in order; null elements are rejected by addAll.
             */
            public Builder addAllLogTags(Iterable<? extends com.galravex.lib.bean.Logstores.LogTag> values) {
                if (this.logTagsBuilder_ == null) {
                    ensureLogTagsIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.logTags_);
                    onChanged();
                } else {
                    this.logTagsBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * Appends logs in order; null elements are rejected by addAll.
             */
            public Builder addAllLogs(Iterable<? extends com.galravex.lib.bean.Logstores.Log> values) {
                if (this.logsBuilder_ == null) {
                    ensureLogsIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.logs_);
                    onChanged();
                } else {
                    this.logsBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * Null rejected before the list is copied.
             */
            public Builder addLogTags(com.galravex.lib.bean.Logstores.LogTag value) {
                if (this.logTagsBuilder_ == null) {
                    Objects.requireNonNull(value);
                    ensureLogTagsIsMutable();
                    this.logTags_.add(value);
                    onChanged();
                } else {
                    this.logTagsBuilder_
                            .addMessage(value);
                }
                return this;
            }

            /**
             * Builds the given builder now; throws if that LogTag lacks Key or Value.
             */
            public Builder addLogTags(com.galravex.lib.bean.Logstores.LogTag.Builder builderForValue) {
                if (this.logTagsBuilder_ == null) {
                    ensureLogTagsIsMutable();
                    this.logTags_.add(builderForValue.build());
                    onChanged();
                } else {
                    this.logTagsBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            /**
             * Builds and inserts at index, shifting later tags right.
             */
            public Builder addLogTags(int index, com.galravex.lib.bean.Logstores.LogTag.Builder builderForValue) {
                if (this.logTagsBuilder_ == null) {
                    ensureLogTagsIsMutable();
                    this.logTags_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    this.logTagsBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * Switches to field-builder mode and appends an empty LogTag builder whose edits
             * appear in the next build.
             */
            public com.galravex.lib.bean.Logstores.LogTag.Builder addLogTagsBuilder() {
                return (com.galravex.lib.bean.Logstores.LogTag.Builder) getLogTagsFieldBuilder().addBuilder(
                        com.galravex.lib.bean.Logstores.LogTag.getDefaultInstance());
            }

            /**
             * Same, inserting at index.
             */
            public com.galravex.lib.bean.Logstores.LogTag.Builder addLogTagsBuilder(int index) {
                return (com.galravex.lib.bean.Logstores.LogTag.Builder) getLogTagsFieldBuilder().addBuilder(index,
                        com.galravex.lib.bean.Logstores.LogTag.getDefaultInstance());
            }

            /**
             * Null rejected; otherwise appended to the owned copy.
             */
            public Builder addLogs(com.galravex.lib.bean.Logstores.Log value) {
                if (this.logsBuilder_ == null) {
                    Objects.requireNonNull(value);
                    ensureLogsIsMutable();
                    this.logs_.add(value);
                    onChanged();
                } else {
                    this.logsBuilder_
                            .addMessage(value);
                }
                return this;
            }

            /**
             * Inserts at index; index may equal the count.
             */
            public Builder addLogs(int index, com.galravex.lib.bean.Logstores.Log value) {
                if (this.logsBuilder_ == null) {
                    Objects.requireNonNull(value);
                    ensureLogsIsMutable();
                    this.logs_.add(index, value);
                    onChanged();
                } else {
                    this.logsBuilder_.addMessage(index, value);
                }
                return this;
            }

            /**
             * Builds the given builder now; throws if that Log lacks Time or has an incomplete
             * content.
             */
            public Builder addLogs(com.galravex.lib.bean.Logstores.Log.Builder builderForValue) {
                if (this.logsBuilder_ == null) {
                    ensureLogsIsMutable();
                    this.logs_.add(builderForValue.build());
                    onChanged();
                } else {
                    this.logsBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            /**
             * Builds and inserts at index.
             */
            public Builder addLogs(int index, com.galravex.lib.bean.Logstores.Log.Builder builderForValue) {
                if (this.logsBuilder_ == null) {
                    ensureLogsIsMutable();
                    this.logs_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    this.logsBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * Switches to field-builder mode and appends an empty Log builder.
             */
            public com.galravex.lib.bean.Logstores.Log.Builder addLogsBuilder() {
                return (com.galravex.lib.bean.Logstores.Log.Builder) getLogsFieldBuilder().addBuilder(
                        com.galravex.lib.bean.Logstores.Log.getDefaultInstance());
            }

            /**
             * Same, inserting at index.
             */
            public com.galravex.lib.bean.Logstores.Log.Builder addLogsBuilder(int index) {
                return (com.galravex.lib.bean.Logstores.Log.Builder) getLogsFieldBuilder().addBuilder(index,
                        com.galravex.lib.bean.Logstores.Log.getDefaultInstance());
            }

            /**
             * Mask 0xFFFFFFFD clears 0x2, the Builder's Category bit; the value goes back to the
             * default "".
             */
            public Builder clearCategory() {
                this.category_ = com.galravex.lib.bean.Logstores.LogGroup
                        .getDefaultInstance().getCategory();
                this.bitField0_ &= 0xFFFFFFFD;
                onChanged();
                return this;
            }

            /**
             * Back to the shared empty list with ownership bit 0x20 cleared, or empties the field
             * builder.
             */
            public Builder clearLogTags() {
                if (this.logTagsBuilder_ == null) {
                    this.logTags_ = Collections.emptyList();
                    this.bitField0_ &= 0xFFFFFFDF;
                    onChanged();
                } else {
                    this.logTagsBuilder_.clear();
                }
                return this;
            }

            /**
             * Back to the shared empty list with ownership bit 0x1 cleared, or empties the field
             * builder.
             */
            public Builder clearLogs() {
                if (this.logsBuilder_ == null) {
                    this.logs_ = Collections.emptyList();
                    this.bitField0_ &= 0xFFFFFFFE;
                    onChanged();
                } else {
                    this.logsBuilder_.clear();
                }
                return this;
            }

            /**
             * Mask 0xFFFFFFEF clears 0x10, the MachineUUID bit.
             */
            public Builder clearMachineUUID() {
                this.machineUUID_ = com.galravex.lib.bean.Logstores.LogGroup
                        .getDefaultInstance().getMachineUUID();
                this.bitField0_ &= 0xFFFFFFEF;
                onChanged();
                return this;
            }

            /**
             * Mask 0xFFFFFFF7 clears 0x8, the Source bit.
             */
            public Builder clearSource() {
                this.source_ = com.galravex.lib.bean.Logstores.LogGroup
                        .getDefaultInstance().getSource();
                this.bitField0_ &= 0xFFFFFFF7;
                onChanged();
                return this;
            }

            /**
             * Mask 0xFFFFFFFB clears 0x4, the Topic bit.
             */
            public Builder clearTopic() {
                this.topic_ = com.galravex.lib.bean.Logstores.LogGroup
                        .getDefaultInstance().getTopic();
                this.bitField0_ &= 0xFFFFFFFB;
                onChanged();
                return this;
            }

            /**
             * Decodes stored bytes; keeps the String only for valid UTF-8.
             */
            public String getCategory() {
                Object ref = this.category_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8())
                        this.category_ = s;
                    return s;
                }
                return (String)ref;
            }

            /**
             * Encodes a stored String and keeps the bytes.
             */
            public ByteString getCategoryBytes() {
                Object ref = this.category_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.category_ = b;
                    return b;
                }
                return (ByteString)ref;
            }

            public com.galravex.lib.bean.Logstores.LogGroup getDefaultInstanceForType() {
                return com.galravex.lib.bean.Logstores.LogGroup.getDefaultInstance();
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return com.galravex.lib.bean.Logstores.internal_static_logstores_LogGroup_descriptor;
            }

            /**
             * Reads from the active storage; in field-builder mode builds that entry's current
             * state.
             */
            public LogTag getLogTags(int index) {
                if (this.logTagsBuilder_ == null)
                    return this.logTags_.get(index);
                return this.logTagsBuilder_

                        .getMessage(index);
            }

            /**
             * Forces field-builder mode and returns a live tag builder.
             */
            public com.galravex.lib.bean.Logstores.LogTag.Builder getLogTagsBuilder(int index) {
                return (com.galravex.lib.bean.Logstores.LogTag.Builder) getLogTagsFieldBuilder().getBuilder(index);
            }

            /**
             * Forces field-builder mode and returns builders for all tags.
             */
            public List<com.galravex.lib.bean.Logstores.LogTag.Builder> getLogTagsBuilderList() {
                return getLogTagsFieldBuilder().getBuilderList();
            }

            /**
             * Count from the active storage.
             */
            public int getLogTagsCount() {
                if (this.logTagsBuilder_ == null)
                    return this.logTags_.size();
                return this.logTagsBuilder_
                        .getCount();
            }

            /**
             * Read-only view in plain mode, built messages in field-builder mode.
             */
            public List<LogTag> getLogTagsList() {
                if (this.logTagsBuilder_ == null)
                    return Collections.unmodifiableList(this.logTags_);
                return this.logTagsBuilder_
                        .getMessageList();
            }

            /**
             * Message in plain mode, possibly a live builder otherwise.
             */
            public com.galravex.lib.bean.Logstores.LogTagOrBuilder getLogTagsOrBuilder(int index) {
                if (this.logTagsBuilder_ == null)
                    return this.logTags_.get(index);
                return this.logTagsBuilder_

                        .getMessageOrBuilder(index);
            }

            /**
             * Mixed view of messages and builders in field-builder mode.
             */
            public List<? extends com.galravex.lib.bean.Logstores.LogTagOrBuilder> getLogTagsOrBuilderList() {
                if (this.logTagsBuilder_ != null)
                    return this.logTagsBuilder_
                            .getMessageOrBuilderList();
                return Collections.unmodifiableList(this.logTags_);
            }

            /**
             * Reads a Log from the active storage.
             */
            public com.galravex.lib.bean.Logstores.Log getLogs(int index) {
                if (this.logsBuilder_ == null)
                    return this.logs_.get(index);
                return this.logsBuilder_

                        .getMessage(index);
            }

            /**
             * Forces field-builder mode and returns a live Log builder.
             */
            public com.galravex.lib.bean.Logstores.Log.Builder getLogsBuilder(int index) {
                return (com.galravex.lib.bean.Logstores.Log.Builder) getLogsFieldBuilder().getBuilder(index);
            }

            /**
             * Forces field-builder mode and returns builders for all logs.
             */
            public List<com.galravex.lib.bean.Logstores.Log.Builder> getLogsBuilderList() {
                return getLogsFieldBuilder().getBuilderList();
            }

            /**
             * Count from the active storage.
             */
            public int getLogsCount() {
                if (this.logsBuilder_ == null)
                    return this.logs_.size();
                return this.logsBuilder_
                        .getCount();
            }

            /**
             * Read-only view in plain mode, built messages in field-builder mode.
             */
            public List<Log> getLogsList() {
                if (this.logsBuilder_ == null)
                    return Collections.unmodifiableList(this.logs_);
                return this.logsBuilder_
                        .getMessageList();
            }

            /**
             * Message in plain mode, possibly a live builder otherwise.
             */
            public com.galravex.lib.bean.Logstores.LogOrBuilder getLogsOrBuilder(int index) {
                if (this.logsBuilder_ == null)
                    return this.logs_.get(index);
                return this.logsBuilder_

                        .getMessageOrBuilder(index);
            }

            /**
             * Mixed view in field-builder mode.
             */
            public List<? extends com.galravex.lib.bean.Logstores.LogOrBuilder> getLogsOrBuilderList() {
                if (this.logsBuilder_ != null)
                    return this.logsBuilder_
                            .getMessageOrBuilderList();
                return Collections.unmodifiableList(this.logs_);
            }

            /**
             * Decode-and-keep rule for MachineUUID.
             */
            public String getMachineUUID() {
                Object ref = this.machineUUID_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8())
                        this.machineUUID_ = s;
                    return s;
                }
                return (String)ref;
            }

            /**
             * Encode-and-keep rule for MachineUUID.
             */
            public ByteString getMachineUUIDBytes() {
                Object ref = this.machineUUID_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.machineUUID_ = b;
                    return b;
                }
                return (ByteString)ref;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return com.galravex.lib.bean.Logstores.internal_static_logstores_LogGroup_fieldAccessorTable.ensureFieldAccessorsInitialized(com.galravex.lib.bean.Logstores.LogGroup.class, com.galravex.lib.bean.Logstores.LogGroup.Builder.class);
            }

            /**
             * Decode-and-keep rule for Source.
             */
            public String getSource() {
                Object ref = this.source_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8())
                        this.source_ = s;
                    return s;
                }
                return (String)ref;
            }

            /**
             * Encode-and-keep rule for Source.
             */
            public ByteString getSourceBytes() {
                Object ref = this.source_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.source_ = b;
                    return b;
                }
                return (ByteString)ref;
            }

            /**
             * Decode-and-keep rule for Topic.
             */
            public String getTopic() {
                Object ref = this.topic_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8())
                        this.topic_ = s;
                    return s;
                }
                return (String)ref;
            }

            /**
             * Encode-and-keep rule for Topic.
             */
            public ByteString getTopicBytes() {
                Object ref = this.topic_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.topic_ = b;
                    return b;
                }
                return (ByteString)ref;
            }

            /**
             * Builder bit 0x2; the message uses 0x1.
             */
            public boolean hasCategory() {
                return ((this.bitField0_ & 0x2) != 0);
            }

            /**
             * Builder bit 0x10; the message uses 0x8.
             */
            public boolean hasMachineUUID() {
                return ((this.bitField0_ & 0x10) != 0);
            }

            /**
             * Builder bit 0x8; the message uses 0x4.
             */
            public boolean hasSource() {
                return ((this.bitField0_ & 0x8) != 0);
            }

            /**
             * Builder bit 0x4; the message uses 0x2.
             */
            public boolean hasTopic() {
                return ((this.bitField0_ & 0x4) != 0);
            }

            /**
             * Uncached; complete when every log and every tag is complete, so an empty Builder
             * passes.
             */
            public final boolean isInitialized() {
                for (int i = 0; i < getLogsCount(); i++) {
                    if (!getLogs(i).isInitialized())
                        return false;
                }
                for (int j = 0; j < getLogTagsCount(); j++) {
                    if (!getLogTags(j).isInitialized())
                        return false;
                }
                return true;
            }

            /**
             * Removes a tag and shifts later ones left.
             */
            public Builder removeLogTags(int index) {
                if (this.logTagsBuilder_ == null) {
                    ensureLogTagsIsMutable();
                    this.logTags_.remove(index);
                    onChanged();
                } else {
                    this.logTagsBuilder_
                            .remove(index);
                }
                return this;
            }

            /**
             * Removes a log and shifts later ones left.
             */
            public Builder removeLogs(int index) {
                if (this.logsBuilder_ == null) {
                    ensureLogsIsMutable();
                    this.logs_.remove(index);
                    onChanged();
                } else {
                    this.logsBuilder_
                            .remove(index);
                }
                return this;
            }

            /**
             * Null rejected; "" still marks Category present.
             */
            public Builder setCategory(String value) {
                Objects.requireNonNull(value);
                this.category_ = value;
                this.bitField0_ |= 0x2;
                onChanged();
                return this;
            }

            /**
             * Bytes stored as given and decoded lazily.
             */
            public Builder setCategoryBytes(ByteString value) {
                Objects.requireNonNull(value);
                this.category_ = value;
                this.bitField0_ |= 0x2;
                onChanged();
                return this;
            }

            /**
             * Null rejected; replaces the tag at an existing index.
             */
            public Builder setLogTags(int index, com.galravex.lib.bean.Logstores.LogTag value) {
                if (this.logTagsBuilder_ == null) {
                    Objects.requireNonNull(value);
                    ensureLogTagsIsMutable();
                    this.logTags_.set(index, value);
                    onChanged();
                } else {
                    this.logTagsBuilder_
                            .setMessage(index, value);
                }
                return this;
            }

            /**
             * Null rejected; replaces the log at an existing index.
             */
            public Builder setLogs(int index, com.galravex.lib.bean.Logstores.Log value) {
                if (this.logsBuilder_ == null) {
                    Objects.requireNonNull(value);
                    ensureLogsIsMutable();
                    this.logs_.set(index, value);
                    onChanged();
                } else {
                    this.logsBuilder_
                            .setMessage(index, value);
                }
                return this;
            }

            /**
             * Null rejected; sets bit 0x10.
             */
            public Builder setMachineUUID(String value) {
                Objects.requireNonNull(value);
                this.machineUUID_ = value;
                this.bitField0_ |= 0x10;
                onChanged();
                return this;
            }

            /**
             * Bytes stored as given; sets bit 0x10.
             */
            public Builder setMachineUUIDBytes(ByteString value) {
                Objects.requireNonNull(value);
                this.machineUUID_ = value;
                this.bitField0_ |= 0x10;
                onChanged();
                return this;
            }

            /**
             * Null rejected; sets bit 0x8.
             */
            public Builder setSource(String value) {
                Objects.requireNonNull(value);
                this.source_ = value;
                this.bitField0_ |= 0x8;
                onChanged();
                return this;
            }

            /**
             * Bytes stored as given; sets bit 0x8.
             */
            public Builder setSourceBytes(ByteString value) {
                Objects.requireNonNull(value);
                this.source_ = value;
                this.bitField0_ |= 0x8;
                onChanged();
                return this;
            }

            /**
             * Null rejected; sets bit 0x4.
             */
            public Builder setTopic(String value) {
                Objects.requireNonNull(value);
                this.topic_ = value;
                this.bitField0_ |= 0x4;
                onChanged();
                return this;
            }

            /**
             * Bytes stored as given; sets bit 0x4.
             */
            public Builder setTopicBytes(ByteString value) {
                Objects.requireNonNull(value);
                this.topic_ = value;
                this.bitField0_ |= 0x4;
                onChanged();
                return this;
            }

            private Builder() {}

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            /**
             * Throws UninitializedMessageException when any nested Log or LogTag is incomplete.
             */
            public com.galravex.lib.bean.Logstores.LogGroup build() {
                com.galravex.lib.bean.Logstores.LogGroup result = buildPartial();
                if (!result.isInitialized())
                    throw newUninitializedMessageException(result);
                return result;
            }

            /**
             * Lists first, then the remapped singular fields when any bit is set.
             */
            public com.galravex.lib.bean.Logstores.LogGroup buildPartial() {
                com.galravex.lib.bean.Logstores.LogGroup result = new com.galravex.lib.bean.Logstores.LogGroup(this);
                buildPartialRepeatedFields(result);
                if (this.bitField0_ != 0)
                    buildPartial0(result);
                onBuilt();
                return result;
            }

            /**
             * Empties both lists, resets all four strings to "" and clears every bit; field
             * builders, if present, are kept but emptied.
             */
            public Builder clear() {
                super.clear();
                this.bitField0_ = 0;
                if (this.logsBuilder_ == null) {
                    this.logs_ = Collections.emptyList();
                } else {
                    this.logs_ = null;
                    this
                            .logsBuilder_.clear();
                }
                // Drops logs ownership once the list is reset.
                this.bitField0_ &= 0xFFFFFFFE;
                this
                        .category_ = "";
                this.topic_ = "";
                this.source_ = "";
                this.machineUUID_ = "";
                // Tags get the same treatment as logs.
                if (this.logTagsBuilder_ == null) {
                    this.logTags_ = Collections.emptyList();
                } else {
                    this.logTags_ = null;
                    this
                            .logTagsBuilder_.clear();
                }
                this.bitField0_ &= 0xFFFFFFDF;
                return this;
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Builder clone() {
                return super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            /**
             * Typed merge for LogGroup, reflective merge otherwise.
             */
            public Builder mergeFrom(Message other) {
                if (other instanceof com.galravex.lib.bean.Logstores.LogGroup)
                    return mergeFrom((com.galravex.lib.bean.Logstores.LogGroup)other);
                super.mergeFrom(other);
                return this;
            }

            /**
             * Builds the given tag builder and stores it at index.
             */
            public Builder setLogTags(int index, com.galravex.lib.bean.Logstores.LogTag.Builder builderForValue) {
                if (this.logTagsBuilder_ == null) {
                    ensureLogTagsIsMutable();
                    this.logTags_.set(index, builderForValue
                            .build());
                    onChanged();
                } else {
                    this.logTagsBuilder_
                            .setMessage(index, builderForValue
                            .build());
                }
                return this;
            }

            /**
             * Builds the given log builder and stores it at index.
             */
            public Builder setLogs(int index, com.galravex.lib.bean.Logstores.Log.Builder builderForValue) {
                if (this.logsBuilder_ == null) {
                    ensureLogsIsMutable();
                    this.logs_.set(index, builderForValue
                            .build());
                    onChanged();
                } else {
                    this.logsBuilder_
                            .setMessage(index, builderForValue
                            .build());
                }
                return this;
            }

            /**
             * Lists append, set strings overwrite; example: this has 2 logs and Topic "a", other
             * has 1 log, Topic "b" and Source "s", result has 3 logs, Topic "b" and Source "s".
             */
            public Builder mergeFrom(com.galravex.lib.bean.Logstores.LogGroup other) {
                if (other == com.galravex.lib.bean.Logstores.LogGroup.getDefaultInstance())
                    return this;
                if (this.logsBuilder_ == null) {
                    // Nothing happens when other has no logs.
                    if (!other.logs_.isEmpty()) {
                        if (this.logs_.isEmpty()) {
                            // Shares other's immutable list when this one is empty; the cleared
                            // ownership bit forces a copy on the next edit.
                            this.logs_ = other.logs_;
                            this.bitField0_ &= 0xFFFFFFFE;
                        } else {
                            ensureLogsIsMutable();
                            this.logs_.addAll(other.logs_);
                        }
                        onChanged();
                    }
                } else if (!other.logs_.isEmpty()) {
                    // An empty field builder is discarded so the list can be shared; rebuilt only
                    // under alwaysUseFieldBuilders.
                    if (this.logsBuilder_
                            .isEmpty()) {
                        this.logsBuilder_.dispose();
                        this.logsBuilder_ = null;
                        this.logs_ = other.logs_;
                        this.bitField0_ &= 0xFFFFFFFE;
                        this
                                .logsBuilder_ = alwaysUseFieldBuilders ? getLogsFieldBuilder() : null;
                    } else {
                        // Appends to the live field builder.
                        this.logsBuilder_.addAllMessages(other.logs_);
                    }
                }
                // Each string overwrites only when set in other, and its Builder bit is set.
                if (other.hasCategory()) {
                    // The stored object is copied without conversion.
                    this.category_ = other.category_;
                    this.bitField0_ |= 0x2;
                    onChanged();
                }
                if (other.hasTopic()) {
                    this.topic_ = other.topic_;
                    this.bitField0_ |= 0x4;
                    onChanged();
                }
                if (other.hasSource()) {
                    this.source_ = other.source_;
                    this.bitField0_ |= 0x8;
                    onChanged();
                }
                if (other.hasMachineUUID()) {
                    this.machineUUID_ = other.machineUUID_;
                    this.bitField0_ |= 0x10;
                    onChanged();
                }
                // Tags merged by the same rules as logs, with ownership bit 0x20.
                if (this.logTagsBuilder_ == null) {
                    if (!other.logTags_.isEmpty()) {
                        if (this.logTags_.isEmpty()) {
                            this.logTags_ = other.logTags_;
                            this.bitField0_ &= 0xFFFFFFDF;
                        } else {
                            ensureLogTagsIsMutable();
                            this.logTags_.addAll(other.logTags_);
                        }
                        onChanged();
                    }
                } else if (!other.logTags_.isEmpty()) {
                    if (this.logTagsBuilder_
                            .isEmpty()) {
                        this.logTagsBuilder_.dispose();
                        this.logTagsBuilder_ = null;
                        this.logTags_ = other.logTags_;
                        this.bitField0_ &= 0xFFFFFFDF;
                        this
                                .logTagsBuilder_ = alwaysUseFieldBuilders ? getLogTagsFieldBuilder() : null;
                    } else {
                        this.logTagsBuilder_.addAllMessages(other.logTags_);
                    }
                }
                // Unknown fields from other join this Builder's set.
                mergeUnknownFields(other
                        .getUnknownFields());
                onChanged();
                return this;
            }

            /**
             * Null rejected; inserts the tag at index.
             */
            public Builder addLogTags(int index, com.galravex.lib.bean.Logstores.LogTag value) {
                if (this.logTagsBuilder_ == null) {
                    Objects.requireNonNull(value);
                    ensureLogTagsIsMutable();
                    this.logTags_.add(index, value);
                    onChanged();
                } else {
                    this.logTagsBuilder_
                            .addMessage(index, value);
                }
                return this;
            }

            /**
             * Tags 10, 18, 26, 34, 42 and 50 are fields 1 to 6 with the length-delimited wire
             * type; string tags overwrite earlier values, while log and tag entries append.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Objects.requireNonNull(extensionRegistry);
                boolean done = false;
                try {
                    while (!done) {
                        com.galravex.lib.bean.Logstores.Log m;
                        int tag;
                        com.galravex.lib.bean.Logstores.LogTag v;
                        switch (tag = input.readTag()) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                // Each nested Log is parsed without its own required-field check;
                                // a missing Time is found when the group is checked.
                                m = input.readMessage(com.galravex.lib.bean.Logstores.Log.PARSER, extensionRegistry);
                                if (this.logsBuilder_ == null) {
                                    ensureLogsIsMutable();
                                    this.logs_.add(m);
                                    break;
                                }
                                this.logsBuilder_
                                        .addMessage(m);
                                break;
                            case 18:
                                // Strings kept as bytes and decoded lazily.
                                this.category_ = input.readBytes();
                                this.bitField0_ |= 0x2;
                                break;
                            case 26:
                                this.topic_ = input.readBytes();
                                this.bitField0_ |= 0x4;
                                break;
                            case 34:
                                this.source_ = input.readBytes();
                                this.bitField0_ |= 0x8;
                                break;
                            case 42:
                                this.machineUUID_ = input.readBytes();
                                this.bitField0_ |= 0x10;
                                break;
                            case 50:
                                // Each nested LogTag is parsed and appended the same way as logs.
                                v = input.readMessage(com.galravex.lib.bean.Logstores.LogTag.PARSER, extensionRegistry);
                                if (this.logTagsBuilder_ == null) {
                                    ensureLogTagsIsMutable();
                                    this.logTags_.add(v);
                                    break;
                                }
                                this.logTagsBuilder_

                                        .addMessage(v);
                                break;
                            default:
                                // Unknown fields are kept; an end-group tag ends the loop.
                                if (super.parseUnknownField(input, extensionRegistry, tag))
                                    break;
                                done = true;
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Original IOException rethrown when wrapped.
                    throw e.unwrapIOException();
                } finally {
                    // Parent notified even after a failure.
                    onChanged();
                }
                return this;
            }
        }

    }

    /**
     * The file descriptor the static block builds; nested descriptors come from its message types.
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Forwards to the lite overload.
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite)registry);
    }

    /**
     * Adds no entries, leaving the registry unchanged.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    static {
        // Builds the file descriptor from a serialized schema definition with no dependencies; it
        // must finish before the lookups below and before any message class asks for its
        // descriptor.
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[] { "\n\017logstores.proto\022\tlogstores\"(\n\nLogContent\022\013\n\003Key\030\001 \002(\t\022\r\n\005Value\030\002 \002(\t\"$\n\006LogTag\022\013\n\003Key\030\001 \002(\t\022\r\n\005Value\030\002 \002(\t\"<\n\003Log\022\014\n\004Time\030\001 \002(\004\022\'\n\010Contents\030\002 \003(\0132\025.logstores.LogContent\"\222\001\n\010LogGroup\022\034\n\004Logs\030\001 \003(\0132\016.logstores.Log\022\020\n\010Category\030\002 \001(\t\022\r\n\005Topic\030\003 \001(\t\022\016\n\006Source\030\004 \001(\t\022\023\n\013MachineUUID\030\005 \001(\t\022\"\n\007LogTags\030\006 \003(\0132\021.logstores.LogTagB\"\n\025com.galravex.lib.beanB\tLogstores" }, new Descriptors.FileDescriptor[0]);

        // Positions 0 to 3 are LogContent, LogTag, Log and LogGroup; each message's getDescriptor
        // relies on this mapping.
        internal_static_logstores_LogContent_descriptor =
                (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(0);
        // On binding, names become accessor method names, for example "Key" becomes getKey, setKey
        // and hasKey, so they must match the methods' spelling.
        internal_static_logstores_LogContent_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_logstores_LogContent_descriptor, new String[] { "Key", "Value" });
        internal_static_logstores_LogTag_descriptor =
                (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(1);
        internal_static_logstores_LogTag_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_logstores_LogTag_descriptor, new String[] { "Key", "Value" });
        internal_static_logstores_Log_descriptor =
                (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(2);
        // "Time" and "Contents" map onto Log's accessors such as getContentsList and addContents.
        internal_static_logstores_Log_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_logstores_Log_descriptor, new String[] { "Time", "Contents" });
        internal_static_logstores_LogGroup_descriptor =
                (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(3);
        // Six names in field-number order, so "MachineUUID" maps to getMachineUUID and
        // setMachineUUID.
        internal_static_logstores_LogGroup_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_logstores_LogGroup_descriptor, new String[] { "Logs", "Category", "Topic", "Source", "MachineUUID", "LogTags" });
    }

    /**
     * Read API shared by LogGroup and its Builder, so code can read either; the first group
     * repeats MessageOrBuilder's methods.
     */
    public static interface LogGroupOrBuilder extends MessageOrBuilder {
        /**
         * Lists paths of missing required fields, such as a nested Log's Time.
         */
        List<String> findInitializationErrors();

        Map<Descriptors.FieldDescriptor, Object> getAllFields();

        Message getDefaultInstanceForType();

        Descriptors.Descriptor getDescriptorForType();

        Object getField(Descriptors.FieldDescriptor field);

        String getInitializationErrorString();

        Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.OneofDescriptor oneof);

        Object getRepeatedField(Descriptors.FieldDescriptor field, int index);

        int getRepeatedFieldCount(Descriptors.FieldDescriptor field);

        UnknownFieldSet getUnknownFields();

        boolean hasField(Descriptors.FieldDescriptor field);

        boolean hasOneof(Descriptors.OneofDescriptor oneof);

        boolean isInitialized();

        /**
         * @return The category.
         */
        String getCategory();

        /**
         * @return The bytes for category.
         */
        ByteString getCategoryBytes();

        /**
         * Tags as a list; a Builder may return a view.
         */
        List<LogTag> getLogTagsList();

        LogTag getLogTags(int index);

        int getLogTagsCount();

        List<? extends com.galravex.lib.bean.Logstores.LogTagOrBuilder> getLogTagsOrBuilderList();

        com.galravex.lib.bean.Logstores.LogTagOrBuilder getLogTagsOrBuilder(int index);

        /**
         * Logs as a list; a Builder may return a view.
         */
        List<Log> getLogsList();

        Log getLogs(int index);

        int getLogsCount();

        List<? extends com.galravex.lib.bean.Logstores.LogOrBuilder> getLogsOrBuilderList();

        com.galravex.lib.bean.Logstores.LogOrBuilder getLogsOrBuilder(int index);

        /**
         * @return The machineUUID.
         */
        String getMachineUUID();

        /**
         * @return The bytes for machineUUID.
         */
        ByteString getMachineUUIDBytes();

        /**
         * @return The source.
         */
        String getSource();

        /**
         * @return The bytes for source.
         */
        ByteString getSourceBytes();

        /**
         * @return The topic.
         */
        String getTopic();

        /**
         * @return The bytes for topic.
         */
        ByteString getTopicBytes();

        /**
         * @return Whether the category field is set.
         */
        boolean hasCategory();

        /**
         * @return Whether the machineUUID field is set.
         */
        boolean hasMachineUUID();

        /**
         * @return Whether the source field is set.
         */
        boolean hasSource();

        /**
         * @return Whether the topic field is set.
         */
        boolean hasTopic();
    }

    /**
     * Read API shared by LogTag and its Builder.
     */
    public static interface LogTagOrBuilder extends MessageOrBuilder {
        List<String> findInitializationErrors();

        Map<Descriptors.FieldDescriptor, Object> getAllFields();

        Message getDefaultInstanceForType();

        Descriptors.Descriptor getDescriptorForType();

        Object getField(Descriptors.FieldDescriptor field);

        String getInitializationErrorString();

        Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.OneofDescriptor oneof);

        Object getRepeatedField(Descriptors.FieldDescriptor field, int index);

        int getRepeatedFieldCount(Descriptors.FieldDescriptor field);

        UnknownFieldSet getUnknownFields();

        boolean hasField(Descriptors.FieldDescriptor field);

        boolean hasOneof(Descriptors.OneofDescriptor oneof);

        boolean isInitialized();

        /**
         * @return The key.
         */
        String getKey();

        /**
         * @return The bytes for key.
         */
        ByteString getKeyBytes();

        /**
         * @return The value.
         */
        String getValue();

        /**
         * @return The bytes for value.
         */
        ByteString getValueBytes();

        /**
         * @return Whether the key field is set.
         */
        boolean hasKey();

        /**
         * @return Whether the value field is set.
         */
        boolean hasValue();
    }

    /**
     * Read API shared by Log and its Builder.
     */
    public static interface LogOrBuilder extends MessageOrBuilder {
        List<String> findInitializationErrors();

        Map<Descriptors.FieldDescriptor, Object> getAllFields();

        Message getDefaultInstanceForType();

        Descriptors.Descriptor getDescriptorForType();

        Object getField(Descriptors.FieldDescriptor field);

        String getInitializationErrorString();

        Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.OneofDescriptor oneof);

        Object getRepeatedField(Descriptors.FieldDescriptor field, int index);

        int getRepeatedFieldCount(Descriptors.FieldDescriptor field);

        UnknownFieldSet getUnknownFields();

        boolean hasField(Descriptors.FieldDescriptor field);

        boolean hasOneof(Descriptors.OneofDescriptor oneof);

        boolean isInitialized();

        /**
         * Contents as a list; a Builder may return a view.
         */
        List<LogContent> getContentsList();

        LogContent getContents(int index);

        int getContentsCount();

        List<? extends com.galravex.lib.bean.Logstores.LogContentOrBuilder> getContentsOrBuilderList();

        com.galravex.lib.bean.Logstores.LogContentOrBuilder getContentsOrBuilder(int index);

        /**
         * @return The time.
         */
        long getTime();

        /**
         * @return Whether the time field is set.
         */
        boolean hasTime();
    }

    /**
     * Read API shared by LogContent and its Builder.
     */
    public static interface LogContentOrBuilder extends MessageOrBuilder {
        List<String> findInitializationErrors();

        Map<Descriptors.FieldDescriptor, Object> getAllFields();

        Message getDefaultInstanceForType();

        Descriptors.Descriptor getDescriptorForType();

        Object getField(Descriptors.FieldDescriptor field);

        String getInitializationErrorString();

        Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.OneofDescriptor oneof);

        Object getRepeatedField(Descriptors.FieldDescriptor field, int index);

        int getRepeatedFieldCount(Descriptors.FieldDescriptor field);

        UnknownFieldSet getUnknownFields();

        boolean hasField(Descriptors.FieldDescriptor field);

        boolean hasOneof(Descriptors.OneofDescriptor oneof);

        boolean isInitialized();

        /**
         * @return The key.
         */
        String getKey();

        /**
         * @return The bytes for key.
         */
        ByteString getKeyBytes();

        /**
         * @return The value.
         */
        String getValue();

        /**
         * @return The bytes for value.
         */
        ByteString getValueBytes();

        /**
         * @return Whether the key field is set.
         */
        boolean hasKey();

        /**
         * @return Whether the value field is set.
         */
        boolean hasValue();
    }
}
