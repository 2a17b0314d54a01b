package com.galravex.lib.bean;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.a1_2;
import com.google.protobuf.a2_2;
import com.google.protobuf.f0_2;
import com.google.protobuf.j1_2;
import com.google.protobuf.k_2;
import com.google.protobuf.p1_2;
import com.google.protobuf.s_2;
import com.google.protobuf.u0_2;
import com.google.protobuf.u_2;
import com.google.protobuf.x0_2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class Logstores {
    private static Descriptors.FileDescriptor descriptor;
    private static final GeneratedMessageV3.e_2 internal_static_logstores_LogContent_fieldAccessorTable;
    private static final GeneratedMessageV3.e_2 internal_static_logstores_LogGroup_fieldAccessorTable;
    private static final GeneratedMessageV3.e_2 internal_static_logstores_LogTag_fieldAccessorTable;
    private static final GeneratedMessageV3.e_2 internal_static_logstores_Log_fieldAccessorTable;
    private static final Descriptors.b_2 internal_static_logstores_LogContent_descriptor;
    private static final Descriptors.b_2 internal_static_logstores_LogGroup_descriptor;
    private static final Descriptors.b_2 internal_static_logstores_LogTag_descriptor;
    private static final Descriptors.b_2 internal_static_logstores_Log_descriptor;

    private Logstores() {
    }

    /**
     * Protobuf type {@code logstores.Log}
     */
    public static final class Log extends GeneratedMessageV3 implements LogOrBuilder {
        private static final long serialVersionUID = 0;

        private static final com.galravex.lib.bean.Logstores.Log DEFAULT_INSTANCE;

        /**
         * Contents field number.
         */
        public static final int CONTENTS_FIELD_NUMBER = 2;

        @Deprecated
        public static final j1_2<com.galravex.lib.bean.Logstores.Log> PARSER = new com.google.protobuf.c_2<com.galravex.lib.bean.Logstores.Log>() {
            @Override
            public com.galravex.lib.bean.Logstores.Log parsePartialFrom(k_2 input, u_2 extensionRegistry) throws InvalidProtocolBufferException {
                com.galravex.lib.bean.Logstores.Log.Builder builder = com.galravex.lib.bean.Logstores.Log.newBuilder();
                try {
                    builder.mergeFrom_12(input, extensionRegistry);
                } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
                    throw invalidProtocolBufferException.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException uninitializedMessageException) {
                    throw uninitializedMessageException.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException iOException) {
                    throw (new InvalidProtocolBufferException(iOException))
                            .setUnfinishedMessage(builder.buildPartial());
                }
                return builder.buildPartial();
            }
        };

        /**
         * Time field number.
         */
        public static final int TIME_FIELD_NUMBER = 1;
        private int bitField0_;
        private List<com.galravex.lib.bean.Logstores.LogContent> contents_;

        private byte memoizedIsInitialized;

        private long time_;

        private Log() {
            this.memoizedIsInitialized = -1;
            this.time_ = 0L;
            this.contents_ = Collections.emptyList();
        }

        private Log(GeneratedMessageV3.b_2<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        public static com.galravex.lib.bean.Logstores.Log getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.b_2 getDescriptor() {
            return com.galravex.lib.bean.Logstores.internal_static_logstores_Log_descriptor;
        }

        public static com.galravex.lib.bean.Logstores.Log.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static com.galravex.lib.bean.Logstores.Log.Builder newBuilder(com.galravex.lib.bean.Logstores.Log prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static com.galravex.lib.bean.Logstores.Log parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static com.galravex.lib.bean.Logstores.Log parseDelimitedFrom(InputStream input, u_2 extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.Log parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.galravex.lib.bean.Logstores.Log parseFrom(ByteString data, u_2 extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.Log parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.galravex.lib.bean.Logstores.Log parseFrom(byte[] data, u_2 extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.Log parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static com.galravex.lib.bean.Logstores.Log parseFrom(InputStream input, u_2 extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.Log parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.galravex.lib.bean.Logstores.Log parseFrom(ByteBuffer data, u_2 extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.Log parseFrom(k_2 input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static com.galravex.lib.bean.Logstores.Log parseFrom(k_2 input, u_2 extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static j1_2<com.galravex.lib.bean.Logstores.Log> parser() {
            return PARSER;
        }

        protected GeneratedMessageV3.e_2 internalGetFieldAccessorTable() {
            return com.galravex.lib.bean.Logstores.internal_static_logstores_Log_fieldAccessorTable.d(com.galravex.lib.bean.Logstores.Log.class, com.galravex.lib.bean.Logstores.Log.Builder.class);
        }

        public boolean equals(Object obj) {
            if (obj == this)
                return true;
            if (!(obj instanceof com.galravex.lib.bean.Logstores.Log))
                return super.equals(obj);
            com.galravex.lib.bean.Logstores.Log other = (com.galravex.lib.bean.Logstores.Log)obj;
            if (hasTime() != other.hasTime())
                return false;
            if (hasTime() &&
                    getTime() != other
                            .getTime())
                return false;
            if (!getContentsList().equals(other
                    .getContentsList()))
                return false;
            return getUnknownFields().equals(other
                    .getUnknownFields());
        }

        public LogContent getContents(int index) {
            return this.contents_.get(index);
        }

        public int getContentsCount() {
            return this.contents_.size();
        }

        public List<LogContent> getContentsList() {
            return this.contents_;
        }

        public LogContentOrBuilder getContentsOrBuilder(int index) {
            return this.contents_.get(index);
        }

        public List<? extends LogContentOrBuilder> getContentsOrBuilderList() {
            return this.contents_;
        }

        public com.galravex.lib.bean.Logstores.Log getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public x0_2 getDefaultInstanceForType_2() {
            return getDefaultInstanceForType();
        }

        public j1_2<com.galravex.lib.bean.Logstores.Log> getParserForType() {
            return PARSER;
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1)
                return size;
            size = 0;
            if ((this.bitField0_ & 0x1) != 0)
                size += CodedOutputStream.z(1, this.time_);
            for (int i = 0; i < this.contents_.size(); i++)
                size += CodedOutputStream.G(2, this.contents_.get(i));
            size += getUnknownFields().getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        /**
         * @return The time.
         */
        public long getTime() {
            return this.time_;
        }

        public final a2_2 getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * @return Whether the time field is set.
         */
        public boolean hasTime() {
            return ((this.bitField0_ & 0x1) != 0);
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0)
                return this.memoizedHashCode;
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            if (hasTime()) {
                hash = 37 * hash + 1;
                hash = 53 * hash + f0_2.h(getTime());
            }
            if (getContentsCount() > 0) {
                hash = 37 * hash + 2;
                hash = 53 * hash + getContentsList().hashCode();
            }
            hash = 29 * hash + getUnknownFields().hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1)
                return true;
            if (isInitialized == 0)
                return false;
            if (!hasTime()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            for (int i = 0; i < getContentsCount(); i++) {
                if (!getContents(i).isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        protected Object newInstance(GeneratedMessageV3.f_2 unused) {
            return new com.galravex.lib.bean.Logstores.Log();
        }

        public com.galravex.lib.bean.Logstores.Log.Builder newBuilderForType() {
            return newBuilder();
        }

        public x0_2.a_2 newBuilderForType_2() {
            return newBuilderForType();
        }

        protected com.galravex.lib.bean.Logstores.Log.Builder newBuilderForType(GeneratedMessageV3.c_2 parent) {
            return new com.galravex.lib.bean.Logstores.Log.Builder(parent);
        }

        public com.galravex.lib.bean.Logstores.Log.Builder toBuilder() {
            return (this == DEFAULT_INSTANCE) ?
                    new com.galravex.lib.bean.Logstores.Log.Builder() :
                    new com.galravex.lib.bean.Logstores.Log.Builder().mergeFrom(this);
        }

        public x0_2.a_2 toBuilder_2() {
            return toBuilder();
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 0x1) != 0)
                output.H0(1, this.time_);
            for (int i = 0; i < this.contents_.size(); i++)
                output.J0(2, this.contents_.get(i));
            getUnknownFields().writeTo(output);
        }

        static {
            DEFAULT_INSTANCE = new com.galravex.lib.bean.Logstores.Log();
        }

        /**
         * Protobuf type {@code logstores.Log}
         */
        public static final class Builder extends GeneratedMessageV3.b_2<com.galravex.lib.bean.Logstores.Log.Builder> implements com.galravex.lib.bean.Logstores.LogOrBuilder {
            private int bitField0_;

            private long time_;

            private List<com.galravex.lib.bean.Logstores.LogContent> contents_ = Collections.emptyList();

            private p1_2<com.galravex.lib.bean.Logstores.LogContent, com.galravex.lib.bean.Logstores.LogContent.Builder, com.galravex.lib.bean.Logstores.LogContentOrBuilder> contentsBuilder_;

            private void buildPartial0(com.galravex.lib.bean.Logstores.Log result) {
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x1) != 0) {
                    result.time_ = this.time_;
                    to_bitField0_ |= 0x1;
                }
                result.bitField0_ |= to_bitField0_;
            }

            private void buildPartialRepeatedFields(com.galravex.lib.bean.Logstores.Log result) {
                if (this.contentsBuilder_ == null) {
                    if ((this.bitField0_ & 0x2) != 0) {
                        this.contents_ = Collections.unmodifiableList(this.contents_);
                        this.bitField0_ &= 0xFFFFFFFD;
                    }
                    result.contents_ = this.contents_;
                } else {
                    result.contents_ = this.contentsBuilder_.g();
                }
            }

            private void ensureContentsIsMutable() {
                if ((this.bitField0_ & 0x2) == 0) {
                    this
                            .contents_ = new ArrayList<>(this.contents_);
                    this.bitField0_ |= 0x2;
                }
            }

            public static final Descriptors.b_2 getDescriptor() {
                return com.galravex.lib.bean.Logstores.internal_static_logstores_Log_descriptor;
            }

            private p1_2<com.galravex.lib.bean.Logstores.LogContent, com.galravex.lib.bean.Logstores.LogContent.Builder, com.galravex.lib.bean.Logstores.LogContentOrBuilder> getContentsFieldBuilder() {
                if (this.contentsBuilder_ == null) {
                    this
                            .contentsBuilder_ = new p1_2<>(this.contents_, ((this.bitField0_ & 0x2) != 0), getParentForChildren(), isClean());
                    this.contents_ = null;
                }
                return this.contentsBuilder_;
            }

            public Builder addAllContents(Iterable<? extends com.galravex.lib.bean.Logstores.LogContent> values) {
                if (this.contentsBuilder_ == null) {
                    ensureContentsIsMutable();
                    com.google.protobuf.b_2.a_2.addAll(values, this.contents_);
                    onChanged();
                } else {
                    this.contentsBuilder_.b(values);
                }
                return this;
            }

            public Builder addContents(com.galravex.lib.bean.Logstores.LogContent value) {
                if (this.contentsBuilder_ == null) {
                    Objects.requireNonNull(value);
                    ensureContentsIsMutable();
                    this.contents_.add(value);
                    onChanged();
                } else {
                    this.contentsBuilder_
                            .f(value);
                }
                return this;
            }

            public Builder addContents(com.galravex.lib.bean.Logstores.LogContent.Builder builderForValue) {
                if (this.contentsBuilder_ == null) {
                    ensureContentsIsMutable();
                    this.contents_.add(builderForValue.build());
                    onChanged();
                } else {
                    this.contentsBuilder_.f(builderForValue.build());
                }
                return this;
            }

            public Builder addContents(int index, com.galravex.lib.bean.Logstores.LogContent.Builder builderForValue) {
                if (this.contentsBuilder_ == null) {
                    ensureContentsIsMutable();
                    this.contents_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    this.contentsBuilder_.e(index, builderForValue.build());
                }
                return this;
            }

            public com.galravex.lib.bean.Logstores.LogContent.Builder addContentsBuilder() {
                return (com.galravex.lib.bean.Logstores.LogContent.Builder) getContentsFieldBuilder().d(
                        com.galravex.lib.bean.Logstores.LogContent.getDefaultInstance());
            }

            public com.galravex.lib.bean.Logstores.LogContent.Builder addContentsBuilder(int index) {
                return (com.galravex.lib.bean.Logstores.LogContent.Builder) getContentsFieldBuilder().c(index,
                        com.galravex.lib.bean.Logstores.LogContent.getDefaultInstance());
            }

            public Builder clearContents() {
                if (this.contentsBuilder_ == null) {
                    this.contents_ = Collections.emptyList();
                    this.bitField0_ &= 0xFFFFFFFD;
                    onChanged();
                } else {
                    this.contentsBuilder_.h();
                }
                return this;
            }

            public Builder clearTime() {
                this.bitField0_ &= 0xFFFFFFFE;
                this.time_ = 0L;
                onChanged();
                return this;
            }

            public LogContent getContents(int index) {
                if (this.contentsBuilder_ == null)
                    return this.contents_.get(index);
                return this.contentsBuilder_

                        .o(index);
            }

            public com.galravex.lib.bean.Logstores.LogContent.Builder getContentsBuilder(int index) {
                return (com.galravex.lib.bean.Logstores.LogContent.Builder) getContentsFieldBuilder().l(index);
            }

            public List<com.galravex.lib.bean.Logstores.LogContent.Builder> getContentsBuilderList() {
                return getContentsFieldBuilder().m();
            }

            public int getContentsCount() {
                if (this.contentsBuilder_ == null)
                    return this.contents_.size();
                return this.contentsBuilder_
                        .n();
            }

            public List<LogContent> getContentsList() {
                if (this.contentsBuilder_ == null)
                    return Collections.unmodifiableList(this.contents_);
                return this.contentsBuilder_
                        .q();
            }

            public com.galravex.lib.bean.Logstores.LogContentOrBuilder getContentsOrBuilder(int index) {
                if (this.contentsBuilder_ == null)
                    return this.contents_.get(index);
                return this.contentsBuilder_

                        .r(index);
            }

            public List<? extends com.galravex.lib.bean.Logstores.LogContentOrBuilder> getContentsOrBuilderList() {
                if (this.contentsBuilder_ != null)
                    return this.contentsBuilder_
                            .s();
                return Collections.unmodifiableList(this.contents_);
            }

            public com.galravex.lib.bean.Logstores.Log getDefaultInstanceForType() {
                return com.galravex.lib.bean.Logstores.Log.getDefaultInstance();
            }

            public x0_2 getDefaultInstanceForType_2() {
                return getDefaultInstanceForType();
            }

            public Descriptors.b_2 getDescriptorForType() {
                return com.galravex.lib.bean.Logstores.internal_static_logstores_Log_descriptor;
            }

            public long getTime() {
                return this.time_;
            }

            protected GeneratedMessageV3.e_2 internalGetFieldAccessorTable() {
                return com.galravex.lib.bean.Logstores.internal_static_logstores_Log_fieldAccessorTable.d(com.galravex.lib.bean.Logstores.Log.class, com.galravex.lib.bean.Logstores.Log.Builder.class);
            }

            public boolean hasTime() {
                return ((this.bitField0_ & 0x1) != 0);
            }

            public final boolean isInitialized() {
                if (!hasTime())
                    return false;
                for (int i = 0; i < getContentsCount(); i++) {
                    if (!getContents(i).isInitialized())
                        return false;
                }
                return true;
            }

            public Builder removeContents(int index) {
                if (this.contentsBuilder_ == null) {
                    ensureContentsIsMutable();
                    this.contents_.remove(index);
                    onChanged();
                } else {
                    this.contentsBuilder_
                            .w(index);
                }
                return this;
            }

            public Builder setContents(int index, com.galravex.lib.bean.Logstores.LogContent value) {
                if (this.contentsBuilder_ == null) {
                    Objects.requireNonNull(value);
                    ensureContentsIsMutable();
                    this.contents_.set(index, value);
                    onChanged();
                } else {
                    this.contentsBuilder_
                            .x(index, value);
                }
                return this;
            }

            public Builder setTime(long value) {
                this.time_ = value;
                this.bitField0_ |= 0x1;
                onChanged();
                return this;
            }

            private Builder() {}

            private Builder(GeneratedMessageV3.c_2 parent) {
                super(parent);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public com.galravex.lib.bean.Logstores.Log build() {
                com.galravex.lib.bean.Logstores.Log result = buildPartial();
                if (!result.isInitialized())
                    throw com.google.protobuf.a_2.a_3.newUninitializedMessageException(result);
                return result;
            }

            public com.galravex.lib.bean.Logstores.Log buildPartial() {
                com.galravex.lib.bean.Logstores.Log result = new com.galravex.lib.bean.Logstores.Log(this);
                buildPartialRepeatedFields(result);
                if (this.bitField0_ != 0)
                    buildPartial0(result);
                onBuilt();
                return result;
            }

            public u0_2.a_2 clear() {
                return clear_3();
            }

            public x0_2.a_2 clear_2() {
                return clear_3();
            }

            public Builder clear_3() {
                super.clear_3();
                this.bitField0_ = 0;
                this
                        .time_ = 0L;
                if (this.contentsBuilder_ == null) {
                    this.contents_ = Collections.emptyList();
                } else {
                    this.contents_ = null;
                    this
                            .contentsBuilder_.h();
                }
                this.bitField0_ &= 0xFFFFFFFD;
                return this;
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public u0_2.a_2 clearOneof(Descriptors.h_2 oneof) {
                return clearOneof_2(oneof);
            }

            public Builder clearOneof_2(Descriptors.h_2 oneof) {
                return super.clearOneof_2(oneof);
            }

            public u0_2.a_2 clone() {
                return clone_4();
            }

            public com.google.protobuf.b_2.a_2 clone_2() {
                return clone_4();
            }

            public x0_2.a_2 clone_3() {
                return clone_4();
            }

            public Builder clone_4() {
                return super.clone_4();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public u0_2.a_2 setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return setRepeatedField_2(field, index, value);
            }

            public Builder setRepeatedField_2(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField_2(field, index, value);
            }

            public final Builder setUnknownFields(a2_2 unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public u0_2.a_2 mergeUnknownFields(a2_2 unknownFields) {
                return mergeUnknownFields_2(unknownFields);
            }

            public final Builder mergeUnknownFields_2(a2_2 unknownFields) {
                return super.mergeUnknownFields_2(unknownFields);
            }

            public Builder mergeFrom(u0_2 other) {
                if (other instanceof com.galravex.lib.bean.Logstores.Log)
                    return mergeFrom((com.galravex.lib.bean.Logstores.Log)other);
                super.mergeFrom(other);
                return this;
            }

            public Builder setContents(int index, com.galravex.lib.bean.Logstores.LogContent.Builder builderForValue) {
                if (this.contentsBuilder_ == null) {
                    ensureContentsIsMutable();
                    this.contents_.set(index, builderForValue
                            .build());
                    onChanged();
                } else {
                    this.contentsBuilder_
                            .x(index, builderForValue
                            .build());
                }
                return this;
            }

            public Builder mergeFrom(com.galravex.lib.bean.Logstores.Log other) {
                if (other == com.galravex.lib.bean.Logstores.Log.getDefaultInstance())
                    return this;
                if (other.hasTime())
                    setTime(other
                            .getTime());
                if (this.contentsBuilder_ == null) {
                    if (!other.contents_.isEmpty()) {
                        if (this.contents_.isEmpty()) {
                            this.contents_ = other.contents_;
                            this.bitField0_ &= 0xFFFFFFFD;
                        } else {
                            ensureContentsIsMutable();
                            this.contents_.addAll(other.contents_);
                        }
                        onChanged();
                    }
                } else if (!other.contents_.isEmpty()) {
                    if (this.contentsBuilder_
                            .u()) {
                        this.contentsBuilder_.i();
                        this.contentsBuilder_ = null;
                        this.contents_ = other.contents_;
                        this.bitField0_ &= 0xFFFFFFFD;
                        this
                                .contentsBuilder_ = alwaysUseFieldBuilders ? getContentsFieldBuilder() : null;
                    } else {
                        this.contentsBuilder_.b(other.contents_);
                    }
                }
                mergeUnknownFields_2(other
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
                            .e(index, value);
                }
                return this;
            }

            public com.google.protobuf.b_2.a_2 mergeFrom_8(k_2 input, u_2 extensionRegistry) throws IOException {
                return mergeFrom_12(input, extensionRegistry);
            }

            public u0_2.a_2 mergeFrom(k_2 input, u_2 extensionRegistry) throws IOException {
                return mergeFrom_12(input, extensionRegistry);
            }

            public Builder mergeFrom_12(k_2 input, u_2 extensionRegistry) throws IOException {
                Objects.requireNonNull(extensionRegistry);
                boolean done = false;
                try {
                    while (!done) {
                        int tag;
                        com.galravex.lib.bean.Logstores.LogContent m;
                        switch (tag = input.L()) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                this.time_ = input.A();
                                this.bitField0_ |= 0x1;
                                break;
                            case 18:
                                m = input.B(com.galravex.lib.bean.Logstores.LogContent.PARSER, extensionRegistry);
                                if (this.contentsBuilder_ == null) {
                                    ensureContentsIsMutable();
                                    this.contents_.add(m);
                                    break;
                                }
                                this.contentsBuilder_
                                        .f(m);
                                break;
                            default:
                                if (super.parseUnknownField(input, extensionRegistry, tag))
                                    break;
                                done = true;
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.unwrapIOException();
                } finally {
                    onChanged();
                }
                return this;
            }
        }

    }

    public static final class LogContent extends GeneratedMessageV3 implements LogContentOrBuilder {
        private static final long serialVersionUID = 0;

        private static final com.galravex.lib.bean.Logstores.LogContent DEFAULT_INSTANCE;

        /**
         * Key field number.
         */
        public static final int KEY_FIELD_NUMBER = 1;

        @Deprecated
        public static final j1_2<com.galravex.lib.bean.Logstores.LogContent> PARSER = new com.google.protobuf.c_2<com.galravex.lib.bean.Logstores.LogContent>() {
            @Override
            public com.galravex.lib.bean.Logstores.LogContent parsePartialFrom(k_2 input, u_2 extensionRegistry) throws InvalidProtocolBufferException {
                com.galravex.lib.bean.Logstores.LogContent.Builder builder = com.galravex.lib.bean.Logstores.LogContent.newBuilder();
                try {
                    builder.mergeFrom_12(input, extensionRegistry);
                } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
                    throw invalidProtocolBufferException.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException uninitializedMessageException) {
                    throw uninitializedMessageException.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException iOException) {
                    throw (new InvalidProtocolBufferException(iOException))
                            .setUnfinishedMessage(builder.buildPartial());
                }
                return builder.buildPartial();
            }
        };
        private int bitField0_;
        /**
         * Value field number.
         */
        public static final int VALUE_FIELD_NUMBER = 2;
        private byte memoizedIsInitialized;
        private volatile Object key_;

        private volatile Object value_;

        private LogContent() {
            this.memoizedIsInitialized = -1;
            this.key_ = "";
            this.value_ = "";
        }

        private LogContent(GeneratedMessageV3.b_2<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.key_ = "";
            this.value_ = "";
        }

        public static com.galravex.lib.bean.Logstores.LogContent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.b_2 getDescriptor() {
            return com.galravex.lib.bean.Logstores.internal_static_logstores_LogContent_descriptor;
        }

        public static com.galravex.lib.bean.Logstores.LogContent.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static com.galravex.lib.bean.Logstores.LogContent.Builder newBuilder(com.galravex.lib.bean.Logstores.LogContent prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static com.galravex.lib.bean.Logstores.LogContent parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static com.galravex.lib.bean.Logstores.LogContent parseDelimitedFrom(InputStream input, u_2 extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.LogContent parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.galravex.lib.bean.Logstores.LogContent parseFrom(ByteString data, u_2 extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.LogContent parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.galravex.lib.bean.Logstores.LogContent parseFrom(byte[] data, u_2 extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.LogContent parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static com.galravex.lib.bean.Logstores.LogContent parseFrom(InputStream input, u_2 extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.LogContent parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.galravex.lib.bean.Logstores.LogContent parseFrom(ByteBuffer data, u_2 extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.LogContent parseFrom(k_2 input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static com.galravex.lib.bean.Logstores.LogContent parseFrom(k_2 input, u_2 extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static j1_2<com.galravex.lib.bean.Logstores.LogContent> parser() {
            return PARSER;
        }

        protected GeneratedMessageV3.e_2 internalGetFieldAccessorTable() {
            return com.galravex.lib.bean.Logstores.internal_static_logstores_LogContent_fieldAccessorTable.d(com.galravex.lib.bean.Logstores.LogContent.class, com.galravex.lib.bean.Logstores.LogContent.Builder.class);
        }

        public boolean equals(Object obj) {
            if (obj == this)
                return true;
            if (!(obj instanceof com.galravex.lib.bean.Logstores.LogContent))
                return super.equals(obj);
            com.galravex.lib.bean.Logstores.LogContent other = (com.galravex.lib.bean.Logstores.LogContent)obj;
            if (hasKey() != other.hasKey())
                return false;
            if (hasKey() && !getKey().equals(other
                    .getKey()))
                return false;
            if (hasValue() != other.hasValue())
                return false;
            if (hasValue() && !getValue().equals(other
                    .getValue()))
                return false;
            return getUnknownFields().equals(other
                    .getUnknownFields());
        }

        public com.galravex.lib.bean.Logstores.LogContent getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public x0_2 getDefaultInstanceForType_2() {
            return getDefaultInstanceForType();
        }

        /**
         * @return The key.
         */
        public String getKey() {
            Object ref = this.key_;
            if (ref instanceof String)
                return (String)ref;
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.key_ = s;
            return s;
        }

        public ByteString getKeyBytes() {
            Object ref = this.key_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.key_ = b;
                return b;
            }
            return (ByteString)ref;
        }

        public j1_2<com.galravex.lib.bean.Logstores.LogContent> getParserForType() {
            return PARSER;
        }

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
            Object ref = this.value_;
            if (ref instanceof String)
                return (String)ref;
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.value_ = s;
            return s;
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

        public final a2_2 getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * @return Whether the key field is set.
         */
        public boolean hasKey() {
            return ((this.bitField0_ & 0x1) != 0);
        }

        /**
         * @return Whether the value field is set.
         */
        public boolean hasValue() {
            return ((this.bitField0_ & 0x2) != 0);
        }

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

        protected Object newInstance(GeneratedMessageV3.f_2 unused) {
            return new com.galravex.lib.bean.Logstores.LogContent();
        }

        public com.galravex.lib.bean.Logstores.LogContent.Builder newBuilderForType() {
            return newBuilder();
        }

        public x0_2.a_2 newBuilderForType_2() {
            return newBuilderForType();
        }

        protected com.galravex.lib.bean.Logstores.LogContent.Builder newBuilderForType(GeneratedMessageV3.c_2 parent) {
            return new com.galravex.lib.bean.Logstores.LogContent.Builder(parent);
        }

        public com.galravex.lib.bean.Logstores.LogContent.Builder toBuilder() {
            return (this == DEFAULT_INSTANCE) ?
                    new com.galravex.lib.bean.Logstores.LogContent.Builder() :
                    new com.galravex.lib.bean.Logstores.LogContent.Builder().mergeFrom(this);
        }

        public x0_2.a_2 toBuilder_2() {
            return toBuilder();
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 0x1) != 0)
                GeneratedMessageV3.writeString(output, 1, this.key_);
            if ((this.bitField0_ & 0x2) != 0)
                GeneratedMessageV3.writeString(output, 2, this.value_);
            getUnknownFields().writeTo(output);
        }

        static {
            DEFAULT_INSTANCE = new com.galravex.lib.bean.Logstores.LogContent();
        }

        /**
         * Protobuf type {@code logstores.LogContent}
         */
        public static final class Builder extends GeneratedMessageV3.b_2<com.galravex.lib.bean.Logstores.LogContent.Builder> implements com.galravex.lib.bean.Logstores.LogContentOrBuilder {
            private int bitField0_;

            private Object key_ = "";

            private Object value_ = "";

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

            public static final Descriptors.b_2 getDescriptor() {
                return com.galravex.lib.bean.Logstores.internal_static_logstores_LogContent_descriptor;
            }

            public Builder clearKey() {
                this.key_ = com.galravex.lib.bean.Logstores.LogContent
                        .getDefaultInstance().getKey();
                this.bitField0_ &= 0xFFFFFFFE;
                onChanged();
                return this;
            }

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

            public x0_2 getDefaultInstanceForType_2() {
                return getDefaultInstanceForType();
            }

            public Descriptors.b_2 getDescriptorForType() {
                return com.galravex.lib.bean.Logstores.internal_static_logstores_LogContent_descriptor;
            }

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

            protected GeneratedMessageV3.e_2 internalGetFieldAccessorTable() {
                return com.galravex.lib.bean.Logstores.internal_static_logstores_LogContent_fieldAccessorTable.d(com.galravex.lib.bean.Logstores.LogContent.class, com.galravex.lib.bean.Logstores.LogContent.Builder.class);
            }

            public boolean hasKey() {
                return ((this.bitField0_ & 0x1) != 0);
            }

            public boolean hasValue() {
                return ((this.bitField0_ & 0x2) != 0);
            }

            public final boolean isInitialized() {
                if (!hasKey())
                    return false;
                if (!hasValue())
                    return false;
                return true;
            }

            public Builder setKey(String value) {
                Objects.requireNonNull(value);
                this.key_ = value;
                this.bitField0_ |= 0x1;
                onChanged();
                return this;
            }

            public Builder setKeyBytes(ByteString value) {
                Objects.requireNonNull(value);
                this.key_ = value;
                this.bitField0_ |= 0x1;
                onChanged();
                return this;
            }

            public Builder setValue(String value) {
                Objects.requireNonNull(value);
                this.value_ = value;
                this.bitField0_ |= 0x2;
                onChanged();
                return this;
            }

            public Builder setValueBytes(ByteString value) {
                Objects.requireNonNull(value);
                this.value_ = value;
                this.bitField0_ |= 0x2;
                onChanged();
                return this;
            }

            private Builder() {}

            private Builder(GeneratedMessageV3.c_2 parent) {
                super(parent);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public com.galravex.lib.bean.Logstores.LogContent build() {
                com.galravex.lib.bean.Logstores.LogContent result = buildPartial();
                if (!result.isInitialized())
                    throw com.google.protobuf.a_2.a_3.newUninitializedMessageException(result);
                return result;
            }

            public com.galravex.lib.bean.Logstores.LogContent buildPartial() {
                com.galravex.lib.bean.Logstores.LogContent result = new com.galravex.lib.bean.Logstores.LogContent(this);
                if (this.bitField0_ != 0)
                    buildPartial0(result);
                onBuilt();
                return result;
            }

            public u0_2.a_2 clear() {
                return clear_3();
            }

            public x0_2.a_2 clear_2() {
                return clear_3();
            }

            public Builder clear_3() {
                super.clear_3();
                this.bitField0_ = 0;
                this.key_ = "";
                this.value_ = "";
                return this;
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public u0_2.a_2 clearOneof(Descriptors.h_2 oneof) {
                return clearOneof_2(oneof);
            }

            public Builder clearOneof_2(Descriptors.h_2 oneof) {
                return super.clearOneof_2(oneof);
            }

            public u0_2.a_2 clone() {
                return clone_4();
            }

            public com.google.protobuf.b_2.a_2 clone_2() {
                return clone_4();
            }

            public x0_2.a_2 clone_3() {
                return clone_4();
            }

            public Builder clone_4() {
                return super.clone_4();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public u0_2.a_2 setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return setRepeatedField_2(field, index, value);
            }

            public Builder setRepeatedField_2(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField_2(field, index, value);
            }

            public final Builder setUnknownFields(a2_2 unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public u0_2.a_2 mergeUnknownFields(a2_2 unknownFields) {
                return mergeUnknownFields_2(unknownFields);
            }

            public final Builder mergeUnknownFields_2(a2_2 unknownFields) {
                return super.mergeUnknownFields_2(unknownFields);
            }

            public Builder mergeFrom(u0_2 other) {
                if (other instanceof com.galravex.lib.bean.Logstores.LogContent)
                    return mergeFrom((com.galravex.lib.bean.Logstores.LogContent)other);
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(com.galravex.lib.bean.Logstores.LogContent other) {
                if (other == com.galravex.lib.bean.Logstores.LogContent.getDefaultInstance())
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
                mergeUnknownFields_2(other
                        .getUnknownFields());
                onChanged();
                return this;
            }

            public com.google.protobuf.b_2.a_2 mergeFrom_8(k_2 input, u_2 extensionRegistry) throws IOException {
                return mergeFrom_12(input, extensionRegistry);
            }

            public u0_2.a_2 mergeFrom(k_2 input, u_2 extensionRegistry) throws IOException {
                return mergeFrom_12(input, extensionRegistry);
            }

            public Builder mergeFrom_12(k_2 input, u_2 extensionRegistry) throws IOException {
                Objects.requireNonNull(extensionRegistry);
                boolean done = false;
                try {
                    while (!done) {
                        int tag;
                        switch (tag = input.L()) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                this.key_ = input.s();
                                this.bitField0_ |= 0x1;
                                break;
                            case 18:
                                this.value_ = input.s();
                                this.bitField0_ |= 0x2;
                                break;
                            default:
                                if (super.parseUnknownField(input, extensionRegistry, tag))
                                    break;
                                done = true;
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.unwrapIOException();
                } finally {
                    onChanged();
                }
                return this;
            }
        }

    }

    public static final class LogTag extends GeneratedMessageV3 implements LogTagOrBuilder {
        private static final long serialVersionUID = 0;

        private static final com.galravex.lib.bean.Logstores.LogTag DEFAULT_INSTANCE;

        /**
         * Key field number.
         */
        public static final int KEY_FIELD_NUMBER = 1;

        @Deprecated
        public static final j1_2<com.galravex.lib.bean.Logstores.LogTag> PARSER = new com.google.protobuf.c_2<com.galravex.lib.bean.Logstores.LogTag>() {
            @Override
            public com.galravex.lib.bean.Logstores.LogTag parsePartialFrom(k_2 input, u_2 extensionRegistry) throws InvalidProtocolBufferException {
                com.galravex.lib.bean.Logstores.LogTag.Builder builder = com.galravex.lib.bean.Logstores.LogTag.newBuilder();
                try {
                    builder.mergeFrom_12(input, extensionRegistry);
                } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
                    throw invalidProtocolBufferException.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException uninitializedMessageException) {
                    throw uninitializedMessageException.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException iOException) {
                    throw (new InvalidProtocolBufferException(iOException))
                            .setUnfinishedMessage(builder.buildPartial());
                }
                return builder.buildPartial();
            }
        };
        private int bitField0_;
        /**
         * Value field number.
         */
        public static final int VALUE_FIELD_NUMBER = 2;
        private byte memoizedIsInitialized;
        private volatile Object key_;

        private volatile Object value_;

        private LogTag() {
            this.memoizedIsInitialized = -1;
            this.key_ = "";
            this.value_ = "";
        }

        private LogTag(GeneratedMessageV3.b_2<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.key_ = "";
            this.value_ = "";
        }

        public static com.galravex.lib.bean.Logstores.LogTag getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.b_2 getDescriptor() {
            return com.galravex.lib.bean.Logstores.internal_static_logstores_LogTag_descriptor;
        }

        public static com.galravex.lib.bean.Logstores.LogTag.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static com.galravex.lib.bean.Logstores.LogTag.Builder newBuilder(com.galravex.lib.bean.Logstores.LogTag prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static com.galravex.lib.bean.Logstores.LogTag parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static com.galravex.lib.bean.Logstores.LogTag parseDelimitedFrom(InputStream input, u_2 extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.LogTag parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.galravex.lib.bean.Logstores.LogTag parseFrom(ByteString data, u_2 extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.LogTag parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.galravex.lib.bean.Logstores.LogTag parseFrom(byte[] data, u_2 extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.LogTag parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static com.galravex.lib.bean.Logstores.LogTag parseFrom(InputStream input, u_2 extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.LogTag parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.galravex.lib.bean.Logstores.LogTag parseFrom(ByteBuffer data, u_2 extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.LogTag parseFrom(k_2 input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static com.galravex.lib.bean.Logstores.LogTag parseFrom(k_2 input, u_2 extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static j1_2<com.galravex.lib.bean.Logstores.LogTag> parser() {
            return PARSER;
        }

        protected GeneratedMessageV3.e_2 internalGetFieldAccessorTable() {
            return com.galravex.lib.bean.Logstores.internal_static_logstores_LogTag_fieldAccessorTable.d(com.galravex.lib.bean.Logstores.LogTag.class, com.galravex.lib.bean.Logstores.LogTag.Builder.class);
        }

        public boolean equals(Object obj) {
            if (obj == this)
                return true;
            if (!(obj instanceof com.galravex.lib.bean.Logstores.LogTag))
                return super.equals(obj);
            com.galravex.lib.bean.Logstores.LogTag other = (com.galravex.lib.bean.Logstores.LogTag)obj;
            if (hasKey() != other.hasKey())
                return false;
            if (hasKey() && !getKey().equals(other
                    .getKey()))
                return false;
            if (hasValue() != other.hasValue())
                return false;
            if (hasValue() && !getValue().equals(other
                    .getValue()))
                return false;
            return getUnknownFields().equals(other
                    .getUnknownFields());
        }

        public com.galravex.lib.bean.Logstores.LogTag getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public x0_2 getDefaultInstanceForType_2() {
            return getDefaultInstanceForType();
        }

        /**
         * @return The key.
         */
        public String getKey() {
            Object ref = this.key_;
            if (ref instanceof String)
                return (String)ref;
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.key_ = s;
            return s;
        }

        public ByteString getKeyBytes() {
            Object ref = this.key_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.key_ = b;
                return b;
            }
            return (ByteString)ref;
        }

        public j1_2<com.galravex.lib.bean.Logstores.LogTag> getParserForType() {
            return PARSER;
        }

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
            Object ref = this.value_;
            if (ref instanceof String)
                return (String)ref;
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.value_ = s;
            return s;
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

        public final a2_2 getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * @return Whether the key field is set.
         */
        public boolean hasKey() {
            return ((this.bitField0_ & 0x1) != 0);
        }

        /**
         * @return Whether the value field is set.
         */
        public boolean hasValue() {
            return ((this.bitField0_ & 0x2) != 0);
        }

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

        protected Object newInstance(GeneratedMessageV3.f_2 unused) {
            return new com.galravex.lib.bean.Logstores.LogTag();
        }

        public com.galravex.lib.bean.Logstores.LogTag.Builder newBuilderForType() {
            return newBuilder();
        }

        public x0_2.a_2 newBuilderForType_2() {
            return newBuilderForType();
        }

        protected com.galravex.lib.bean.Logstores.LogTag.Builder newBuilderForType(GeneratedMessageV3.c_2 parent) {
            return new com.galravex.lib.bean.Logstores.LogTag.Builder(parent);
        }

        public com.galravex.lib.bean.Logstores.LogTag.Builder toBuilder() {
            return (this == DEFAULT_INSTANCE) ?
                    new com.galravex.lib.bean.Logstores.LogTag.Builder() :
                    new com.galravex.lib.bean.Logstores.LogTag.Builder().mergeFrom(this);
        }

        public x0_2.a_2 toBuilder_2() {
            return toBuilder();
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 0x1) != 0)
                GeneratedMessageV3.writeString(output, 1, this.key_);
            if ((this.bitField0_ & 0x2) != 0)
                GeneratedMessageV3.writeString(output, 2, this.value_);
            getUnknownFields().writeTo(output);
        }

        static {
            DEFAULT_INSTANCE = new com.galravex.lib.bean.Logstores.LogTag();
        }

        /**
         * Protobuf type {@code logstores.LogTag}
         */
        public static final class Builder extends GeneratedMessageV3.b_2<com.galravex.lib.bean.Logstores.LogTag.Builder> implements com.galravex.lib.bean.Logstores.LogTagOrBuilder {
            private int bitField0_;

            private Object key_ = "";

            private Object value_ = "";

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

            public static final Descriptors.b_2 getDescriptor() {
                return com.galravex.lib.bean.Logstores.internal_static_logstores_LogTag_descriptor;
            }

            public Builder clearKey() {
                this.key_ = com.galravex.lib.bean.Logstores.LogTag
                        .getDefaultInstance().getKey();
                this.bitField0_ &= 0xFFFFFFFE;
                onChanged();
                return this;
            }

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

            public x0_2 getDefaultInstanceForType_2() {
                return getDefaultInstanceForType();
            }

            public Descriptors.b_2 getDescriptorForType() {
                return com.galravex.lib.bean.Logstores.internal_static_logstores_LogTag_descriptor;
            }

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

            protected GeneratedMessageV3.e_2 internalGetFieldAccessorTable() {
                return com.galravex.lib.bean.Logstores.internal_static_logstores_LogTag_fieldAccessorTable.d(com.galravex.lib.bean.Logstores.LogTag.class, com.galravex.lib.bean.Logstores.LogTag.Builder.class);
            }

            public boolean hasKey() {
                return ((this.bitField0_ & 0x1) != 0);
            }

            public boolean hasValue() {
                return ((this.bitField0_ & 0x2) != 0);
            }

            public final boolean isInitialized() {
                if (!hasKey())
                    return false;
                if (!hasValue())
                    return false;
                return true;
            }

            public Builder setKey(String value) {
                Objects.requireNonNull(value);
                this.key_ = value;
                this.bitField0_ |= 0x1;
                onChanged();
                return this;
            }

            public Builder setKeyBytes(ByteString value) {
                Objects.requireNonNull(value);
                this.key_ = value;
                this.bitField0_ |= 0x1;
                onChanged();
                return this;
            }

            public Builder setValue(String value) {
                Objects.requireNonNull(value);
                this.value_ = value;
                this.bitField0_ |= 0x2;
                onChanged();
                return this;
            }

            public Builder setValueBytes(ByteString value) {
                Objects.requireNonNull(value);
                this.value_ = value;
                this.bitField0_ |= 0x2;
                onChanged();
                return this;
            }

            private Builder() {}

            private Builder(GeneratedMessageV3.c_2 parent) {
                super(parent);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public com.galravex.lib.bean.Logstores.LogTag build() {
                com.galravex.lib.bean.Logstores.LogTag result = buildPartial();
                if (!result.isInitialized())
                    throw com.google.protobuf.a_2.a_3.newUninitializedMessageException(result);
                return result;
            }

            public com.galravex.lib.bean.Logstores.LogTag buildPartial() {
                com.galravex.lib.bean.Logstores.LogTag result = new com.galravex.lib.bean.Logstores.LogTag(this);
                if (this.bitField0_ != 0)
                    buildPartial0(result);
                onBuilt();
                return result;
            }

            public u0_2.a_2 clear() {
                return clear_3();
            }

            public x0_2.a_2 clear_2() {
                return clear_3();
            }

            public Builder clear_3() {
                super.clear_3();
                this.bitField0_ = 0;
                this.key_ = "";
                this.value_ = "";
                return this;
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public u0_2.a_2 clearOneof(Descriptors.h_2 oneof) {
                return clearOneof_2(oneof);
            }

            public Builder clearOneof_2(Descriptors.h_2 oneof) {
                return super.clearOneof_2(oneof);
            }

            public u0_2.a_2 clone() {
                return clone_4();
            }

            public com.google.protobuf.b_2.a_2 clone_2() {
                return clone_4();
            }

            public x0_2.a_2 clone_3() {
                return clone_4();
            }

            public Builder clone_4() {
                return super.clone_4();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public u0_2.a_2 setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return setRepeatedField_2(field, index, value);
            }

            public Builder setRepeatedField_2(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField_2(field, index, value);
            }

            public final Builder setUnknownFields(a2_2 unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public u0_2.a_2 mergeUnknownFields(a2_2 unknownFields) {
                return mergeUnknownFields_2(unknownFields);
            }

            public final Builder mergeUnknownFields_2(a2_2 unknownFields) {
                return super.mergeUnknownFields_2(unknownFields);
            }

            public Builder mergeFrom(u0_2 other) {
                if (other instanceof com.galravex.lib.bean.Logstores.LogTag)
                    return mergeFrom((com.galravex.lib.bean.Logstores.LogTag)other);
                super.mergeFrom(other);
                return this;
            }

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
                mergeUnknownFields_2(other
                        .getUnknownFields());
                onChanged();
                return this;
            }

            public com.google.protobuf.b_2.a_2 mergeFrom_8(k_2 input, u_2 extensionRegistry) throws IOException {
                return mergeFrom_12(input, extensionRegistry);
            }

            public u0_2.a_2 mergeFrom(k_2 input, u_2 extensionRegistry) throws IOException {
                return mergeFrom_12(input, extensionRegistry);
            }

            public Builder mergeFrom_12(k_2 input, u_2 extensionRegistry) throws IOException {
                Objects.requireNonNull(extensionRegistry);
                boolean done = false;
                try {
                    while (!done) {
                        int tag;
                        switch (tag = input.L()) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                this.key_ = input.s();
                                this.bitField0_ |= 0x1;
                                break;
                            case 18:
                                this.value_ = input.s();
                                this.bitField0_ |= 0x2;
                                break;
                            default:
                                if (super.parseUnknownField(input, extensionRegistry, tag))
                                    break;
                                done = true;
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.unwrapIOException();
                } finally {
                    onChanged();
                }
                return this;
            }
        }

    }

    public static final class LogGroup extends GeneratedMessageV3 implements LogGroupOrBuilder {
        private static final long serialVersionUID = 0;

        private static final com.galravex.lib.bean.Logstores.LogGroup DEFAULT_INSTANCE;

        /**
         * Category field number.
         */
        public static final int CATEGORY_FIELD_NUMBER = 2;

        /**
         * Logs field number.
         */
        public static final int LOGS_FIELD_NUMBER = 1;

        @Deprecated
        public static final j1_2<com.galravex.lib.bean.Logstores.LogGroup> PARSER = new com.google.protobuf.c_2<com.galravex.lib.bean.Logstores.LogGroup>() {
            @Override
            public com.galravex.lib.bean.Logstores.LogGroup parsePartialFrom(k_2 input, u_2 extensionRegistry) throws InvalidProtocolBufferException {
                com.galravex.lib.bean.Logstores.LogGroup.Builder builder = com.galravex.lib.bean.Logstores.LogGroup.newBuilder();
                try {
                    builder.mergeFrom_12(input, extensionRegistry);
                } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
                    throw invalidProtocolBufferException.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException uninitializedMessageException) {
                    throw uninitializedMessageException.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException iOException) {
                    throw (new InvalidProtocolBufferException(iOException))
                            .setUnfinishedMessage(builder.buildPartial());
                }
                return builder.buildPartial();
            }
        };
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
        private byte memoizedIsInitialized;
        private List<com.galravex.lib.bean.Logstores.Log> logs_;
        private volatile Object category_;

        private volatile Object topic_;

        private volatile Object source_;

        private LogGroup() {
            this.memoizedIsInitialized = -1;
            this.logs_ = Collections.emptyList();
            this.category_ = "";
            this.topic_ = "";
            this.source_ = "";
            this.machineUUID_ = "";
            this.logTags_ = Collections.emptyList();
        }

        private volatile Object machineUUID_;

        private LogGroup(GeneratedMessageV3.b_2<?> builder) {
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

        public static final Descriptors.b_2 getDescriptor() {
            return com.galravex.lib.bean.Logstores.internal_static_logstores_LogGroup_descriptor;
        }

        public static com.galravex.lib.bean.Logstores.LogGroup.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static com.galravex.lib.bean.Logstores.LogGroup.Builder newBuilder(com.galravex.lib.bean.Logstores.LogGroup prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static com.galravex.lib.bean.Logstores.LogGroup parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static com.galravex.lib.bean.Logstores.LogGroup parseDelimitedFrom(InputStream input, u_2 extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.LogGroup parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.galravex.lib.bean.Logstores.LogGroup parseFrom(ByteString data, u_2 extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.LogGroup parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.galravex.lib.bean.Logstores.LogGroup parseFrom(byte[] data, u_2 extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.LogGroup parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static com.galravex.lib.bean.Logstores.LogGroup parseFrom(InputStream input, u_2 extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.LogGroup parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static com.galravex.lib.bean.Logstores.LogGroup parseFrom(ByteBuffer data, u_2 extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static com.galravex.lib.bean.Logstores.LogGroup parseFrom(k_2 input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static com.galravex.lib.bean.Logstores.LogGroup parseFrom(k_2 input, u_2 extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static j1_2<com.galravex.lib.bean.Logstores.LogGroup> parser() {
            return PARSER;
        }


        protected GeneratedMessageV3.e_2 internalGetFieldAccessorTable() {
            return com.galravex.lib.bean.Logstores.internal_static_logstores_LogGroup_fieldAccessorTable.d(com.galravex.lib.bean.Logstores.LogGroup.class, com.galravex.lib.bean.Logstores.LogGroup.Builder.class);
        }

        public boolean equals(Object obj) {
            if (obj == this)
                return true;
            if (!(obj instanceof com.galravex.lib.bean.Logstores.LogGroup))
                return super.equals(obj);
            com.galravex.lib.bean.Logstores.LogGroup other = (com.galravex.lib.bean.Logstores.LogGroup)obj;
            if (!getLogsList().equals(other
                    .getLogsList()))
                return false;
            if (hasCategory() != other.hasCategory())
                return false;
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
            if (hasMachineUUID() != other.hasMachineUUID())
                return false;
            if (hasMachineUUID() && !getMachineUUID().equals(other
                    .getMachineUUID()))
                return false;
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
            Object ref = this.category_;
            if (ref instanceof String)
                return (String)ref;
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.category_ = s;
            return s;
        }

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

        public x0_2 getDefaultInstanceForType_2() {
            return getDefaultInstanceForType();
        }

        public LogTag getLogTags(int index) {
            return this.logTags_.get(index);
        }

        public int getLogTagsCount() {
            return this.logTags_.size();
        }

        public List<LogTag> getLogTagsList() {
            return this.logTags_;
        }

        public LogTagOrBuilder getLogTagsOrBuilder(int index) {
            return this.logTags_.get(index);
        }

        public List<? extends LogTagOrBuilder> getLogTagsOrBuilderList() {
            return this.logTags_;
        }

        public Log getLogs(int index) {
            return this.logs_.get(index);
        }

        public int getLogsCount() {
            return this.logs_.size();
        }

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
            Object ref = this.machineUUID_;
            if (ref instanceof String)
                return (String)ref;
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.machineUUID_ = s;
            return s;
        }

        public ByteString getMachineUUIDBytes() {
            Object ref = this.machineUUID_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.machineUUID_ = b;
                return b;
            }
            return (ByteString)ref;
        }

        public j1_2<com.galravex.lib.bean.Logstores.LogGroup> getParserForType() {
            return PARSER;
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1)
                return size;
            size = 0;
            for (int i = 0; i < this.logs_.size(); i++)
                size += CodedOutputStream.G(1, this.logs_.get(i));
            if ((this.bitField0_ & 0x1) != 0)
                size += GeneratedMessageV3.computeStringSize(2, this.category_);
            if ((this.bitField0_ & 0x2) != 0)
                size += GeneratedMessageV3.computeStringSize(3, this.topic_);
            if ((this.bitField0_ & 0x4) != 0)
                size += GeneratedMessageV3.computeStringSize(4, this.source_);
            if ((this.bitField0_ & 0x8) != 0)
                size += GeneratedMessageV3.computeStringSize(5, this.machineUUID_);
            for (int j = 0; j < this.logTags_.size(); j++)
                size += CodedOutputStream.G(6, this.logTags_
                        .get(j));
            size += getUnknownFields().getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        /**
         * @return The source.
         */
        public String getSource() {
            Object ref = this.source_;
            if (ref instanceof String)
                return (String)ref;
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.source_ = s;
            return s;
        }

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
            Object ref = this.topic_;
            if (ref instanceof String)
                return (String)ref;
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8())
                this.topic_ = s;
            return s;
        }

        public ByteString getTopicBytes() {
            Object ref = this.topic_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.topic_ = b;
                return b;
            }
            return (ByteString)ref;
        }

        public final a2_2 getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * @return Whether the category field is set.
         */
        public boolean hasCategory() {
            return ((this.bitField0_ & 0x1) != 0);
        }

        /**
         * @return Whether the machineUUID field is set.
         */
        public boolean hasMachineUUID() {
            return ((this.bitField0_ & 0x8) != 0);
        }

        /**
         * @return Whether the source field is set.
         */
        public boolean hasSource() {
            return ((this.bitField0_ & 0x4) != 0);
        }

        /**
         * @return Whether the topic field is set.
         */
        public boolean hasTopic() {
            return ((this.bitField0_ & 0x2) != 0);
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0)
                return this.memoizedHashCode;
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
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
            if (getLogTagsCount() > 0) {
                hash = 37 * hash + 6;
                hash = 53 * hash + getLogTagsList().hashCode();
            }
            hash = 29 * hash + getUnknownFields().hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1)
                return true;
            if (isInitialized == 0)
                return false;
            for (int i = 0; i < getLogsCount(); i++) {
                if (!getLogs(i).isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            for (int j = 0; j < getLogTagsCount(); j++) {
                if (!getLogTags(j).isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        protected Object newInstance(GeneratedMessageV3.f_2 unused) {
            return new com.galravex.lib.bean.Logstores.LogGroup();
        }

        public com.galravex.lib.bean.Logstores.LogGroup.Builder newBuilderForType() {
            return newBuilder();
        }

        public x0_2.a_2 newBuilderForType_2() {
            return newBuilderForType();
        }

        protected com.galravex.lib.bean.Logstores.LogGroup.Builder newBuilderForType(GeneratedMessageV3.c_2 parent) {
            return new com.galravex.lib.bean.Logstores.LogGroup.Builder(parent);
        }

        public com.galravex.lib.bean.Logstores.LogGroup.Builder toBuilder() {
            return (this == DEFAULT_INSTANCE) ?
                    new com.galravex.lib.bean.Logstores.LogGroup.Builder() :
                    new com.galravex.lib.bean.Logstores.LogGroup.Builder().mergeFrom(this);
        }

        public x0_2.a_2 toBuilder_2() {
            return toBuilder();
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            for (int i = 0; i < this.logs_.size(); i++)
                output.J0(1, this.logs_.get(i));
            if ((this.bitField0_ & 0x1) != 0)
                GeneratedMessageV3.writeString(output, 2, this.category_);
            if ((this.bitField0_ & 0x2) != 0)
                GeneratedMessageV3.writeString(output, 3, this.topic_);
            if ((this.bitField0_ & 0x4) != 0)
                GeneratedMessageV3.writeString(output, 4, this.source_);
            if ((this.bitField0_ & 0x8) != 0)
                GeneratedMessageV3.writeString(output, 5, this.machineUUID_);
            for (int j = 0; j < this.logTags_.size(); j++)
                output.J0(6, this.logTags_.get(j));
            getUnknownFields().writeTo(output);
        }

        static {
            DEFAULT_INSTANCE = new com.galravex.lib.bean.Logstores.LogGroup();

        }

        private List<LogTag> logTags_;

        /**
         * Protobuf type {@code logstores.LogGroup}
         */
        public static final class Builder extends GeneratedMessageV3.b_2<com.galravex.lib.bean.Logstores.LogGroup.Builder> implements com.galravex.lib.bean.Logstores.LogGroupOrBuilder {
            private int bitField0_;

            private List<com.galravex.lib.bean.Logstores.Log> logs_ = Collections.emptyList();

            private p1_2<com.galravex.lib.bean.Logstores.Log, com.galravex.lib.bean.Logstores.Log.Builder, com.galravex.lib.bean.Logstores.LogOrBuilder> logsBuilder_;

            private Object category_ = "";

            private Object topic_ = "";

            private Object source_ = "";

            private Object machineUUID_ = "";

            private List<com.galravex.lib.bean.Logstores.LogTag> logTags_ = Collections.emptyList();

            private p1_2<com.galravex.lib.bean.Logstores.LogTag, com.galravex.lib.bean.Logstores.LogTag.Builder, com.galravex.lib.bean.Logstores.LogTagOrBuilder> logTagsBuilder_;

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
                result.bitField0_ |= to_bitField0_;
            }

            private void buildPartialRepeatedFields(com.galravex.lib.bean.Logstores.LogGroup result) {
                if (this.logsBuilder_ == null) {
                    if ((this.bitField0_ & 0x1) != 0) {
                        this.logs_ = Collections.unmodifiableList(this.logs_);
                        this.bitField0_ &= 0xFFFFFFFE;
                    }
                    result.logs_ = this.logs_;
                } else {
                    result.logs_ = this.logsBuilder_.g();
                }
                if (this.logTagsBuilder_ == null) {
                    if ((this.bitField0_ & 0x20) != 0) {
                        this.logTags_ = Collections.unmodifiableList(this.logTags_);
                        this.bitField0_ &= 0xFFFFFFDF;
                    }
                    result.logTags_ = this.logTags_;
                } else {
                    result.logTags_ = this.logTagsBuilder_.g();
                }
            }

            private void ensureLogTagsIsMutable() {
                if ((this.bitField0_ & 0x20) == 0) {
                    this
                            .logTags_ = new ArrayList<>(this.logTags_);
                    this.bitField0_ |= 0x20;
                }
            }

            private void ensureLogsIsMutable() {
                if ((this.bitField0_ & 0x1) == 0) {
                    this
                            .logs_ = new ArrayList<>(this.logs_);
                    this.bitField0_ |= 0x1;
                }
            }

            public static final Descriptors.b_2 getDescriptor() {
                return com.galravex.lib.bean.Logstores.internal_static_logstores_LogGroup_descriptor;
            }

            private p1_2<com.galravex.lib.bean.Logstores.LogTag, com.galravex.lib.bean.Logstores.LogTag.Builder, com.galravex.lib.bean.Logstores.LogTagOrBuilder> getLogTagsFieldBuilder() {
                if (this.logTagsBuilder_ == null) {
                    this
                            .logTagsBuilder_ = new p1_2<>(this.logTags_, ((this.bitField0_ & 0x20) != 0), getParentForChildren(), isClean());
                    this.logTags_ = null;
                }
                return this.logTagsBuilder_;
            }

            private p1_2<com.galravex.lib.bean.Logstores.Log, com.galravex.lib.bean.Logstores.Log.Builder, com.galravex.lib.bean.Logstores.LogOrBuilder> getLogsFieldBuilder() {
                if (this.logsBuilder_ == null) {
                    this
                            .logsBuilder_ = new p1_2<>(this.logs_, ((this.bitField0_ & 0x1) != 0), getParentForChildren(), isClean());
                    this.logs_ = null;
                }
                return this.logsBuilder_;
            }

            public Builder addAllLogTags(Iterable<? extends com.galravex.lib.bean.Logstores.LogTag> values) {
                if (this.logTagsBuilder_ == null) {
                    ensureLogTagsIsMutable();
                    com.google.protobuf.b_2.a_2.addAll(values, this.logTags_);
                    onChanged();
                } else {
                    this.logTagsBuilder_.b(values);
                }
                return this;
            }

            public Builder addAllLogs(Iterable<? extends com.galravex.lib.bean.Logstores.Log> values) {
                if (this.logsBuilder_ == null) {
                    ensureLogsIsMutable();
                    com.google.protobuf.b_2.a_2.addAll(values, this.logs_);
                    onChanged();
                } else {
                    this.logsBuilder_.b(values);
                }
                return this;
            }

            public Builder addLogTags(com.galravex.lib.bean.Logstores.LogTag value) {
                if (this.logTagsBuilder_ == null) {
                    Objects.requireNonNull(value);
                    ensureLogTagsIsMutable();
                    this.logTags_.add(value);
                    onChanged();
                } else {
                    this.logTagsBuilder_
                            .f(value);
                }
                return this;
            }

            public Builder addLogTags(com.galravex.lib.bean.Logstores.LogTag.Builder builderForValue) {
                if (this.logTagsBuilder_ == null) {
                    ensureLogTagsIsMutable();
                    this.logTags_.add(builderForValue.build());
                    onChanged();
                } else {
                    this.logTagsBuilder_.f(builderForValue.build());
                }
                return this;
            }

            public Builder addLogTags(int index, com.galravex.lib.bean.Logstores.LogTag.Builder builderForValue) {
                if (this.logTagsBuilder_ == null) {
                    ensureLogTagsIsMutable();
                    this.logTags_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    this.logTagsBuilder_.e(index, builderForValue.build());
                }
                return this;
            }

            public com.galravex.lib.bean.Logstores.LogTag.Builder addLogTagsBuilder() {
                return (com.galravex.lib.bean.Logstores.LogTag.Builder) getLogTagsFieldBuilder().d(
                        com.galravex.lib.bean.Logstores.LogTag.getDefaultInstance());
            }

            public com.galravex.lib.bean.Logstores.LogTag.Builder addLogTagsBuilder(int index) {
                return (com.galravex.lib.bean.Logstores.LogTag.Builder) getLogTagsFieldBuilder().c(index,
                        com.galravex.lib.bean.Logstores.LogTag.getDefaultInstance());
            }

            public Builder addLogs(com.galravex.lib.bean.Logstores.Log value) {
                if (this.logsBuilder_ == null) {
                    Objects.requireNonNull(value);
                    ensureLogsIsMutable();
                    this.logs_.add(value);
                    onChanged();
                } else {
                    this.logsBuilder_
                            .f(value);
                }
                return this;
            }

            public Builder addLogs(int index, com.galravex.lib.bean.Logstores.Log value) {
                if (this.logsBuilder_ == null) {
                    Objects.requireNonNull(value);
                    ensureLogsIsMutable();
                    this.logs_.add(index, value);
                    onChanged();
                } else {
                    this.logsBuilder_.e(index, value);
                }
                return this;
            }

            public Builder addLogs(com.galravex.lib.bean.Logstores.Log.Builder builderForValue) {
                if (this.logsBuilder_ == null) {
                    ensureLogsIsMutable();
                    this.logs_.add(builderForValue.build());
                    onChanged();
                } else {
                    this.logsBuilder_.f(builderForValue.build());
                }
                return this;
            }

            public Builder addLogs(int index, com.galravex.lib.bean.Logstores.Log.Builder builderForValue) {
                if (this.logsBuilder_ == null) {
                    ensureLogsIsMutable();
                    this.logs_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    this.logsBuilder_.e(index, builderForValue.build());
                }
                return this;
            }

            public com.galravex.lib.bean.Logstores.Log.Builder addLogsBuilder() {
                return (com.galravex.lib.bean.Logstores.Log.Builder) getLogsFieldBuilder().d(
                        com.galravex.lib.bean.Logstores.Log.getDefaultInstance());
            }

            public com.galravex.lib.bean.Logstores.Log.Builder addLogsBuilder(int index) {
                return (com.galravex.lib.bean.Logstores.Log.Builder) getLogsFieldBuilder().c(index,
                        com.galravex.lib.bean.Logstores.Log.getDefaultInstance());
            }

            public Builder clearCategory() {
                this.category_ = com.galravex.lib.bean.Logstores.LogGroup
                        .getDefaultInstance().getCategory();
                this.bitField0_ &= 0xFFFFFFFD;
                onChanged();
                return this;
            }

            public Builder clearLogTags() {
                if (this.logTagsBuilder_ == null) {
                    this.logTags_ = Collections.emptyList();
                    this.bitField0_ &= 0xFFFFFFDF;
                    onChanged();
                } else {
                    this.logTagsBuilder_.h();
                }
                return this;
            }

            public Builder clearLogs() {
                if (this.logsBuilder_ == null) {
                    this.logs_ = Collections.emptyList();
                    this.bitField0_ &= 0xFFFFFFFE;
                    onChanged();
                } else {
                    this.logsBuilder_.h();
                }
                return this;
            }

            public Builder clearMachineUUID() {
                this.machineUUID_ = com.galravex.lib.bean.Logstores.LogGroup
                        .getDefaultInstance().getMachineUUID();
                this.bitField0_ &= 0xFFFFFFEF;
                onChanged();
                return this;
            }

            public Builder clearSource() {
                this.source_ = com.galravex.lib.bean.Logstores.LogGroup
                        .getDefaultInstance().getSource();
                this.bitField0_ &= 0xFFFFFFF7;
                onChanged();
                return this;
            }

            public Builder clearTopic() {
                this.topic_ = com.galravex.lib.bean.Logstores.LogGroup
                        .getDefaultInstance().getTopic();
                this.bitField0_ &= 0xFFFFFFFB;
                onChanged();
                return this;
            }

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

            public x0_2 getDefaultInstanceForType_2() {
                return getDefaultInstanceForType();
            }

            public Descriptors.b_2 getDescriptorForType() {
                return com.galravex.lib.bean.Logstores.internal_static_logstores_LogGroup_descriptor;
            }

            public LogTag getLogTags(int index) {
                if (this.logTagsBuilder_ == null)
                    return this.logTags_.get(index);
                return this.logTagsBuilder_

                        .o(index);
            }

            public com.galravex.lib.bean.Logstores.LogTag.Builder getLogTagsBuilder(int index) {
                return (com.galravex.lib.bean.Logstores.LogTag.Builder) getLogTagsFieldBuilder().l(index);
            }

            public List<com.galravex.lib.bean.Logstores.LogTag.Builder> getLogTagsBuilderList() {
                return getLogTagsFieldBuilder().m();
            }

            public int getLogTagsCount() {
                if (this.logTagsBuilder_ == null)
                    return this.logTags_.size();
                return this.logTagsBuilder_
                        .n();
            }

            public List<LogTag> getLogTagsList() {
                if (this.logTagsBuilder_ == null)
                    return Collections.unmodifiableList(this.logTags_);
                return this.logTagsBuilder_
                        .q();
            }

            public com.galravex.lib.bean.Logstores.LogTagOrBuilder getLogTagsOrBuilder(int index) {
                if (this.logTagsBuilder_ == null)
                    return this.logTags_.get(index);
                return this.logTagsBuilder_

                        .r(index);
            }

            public List<? extends com.galravex.lib.bean.Logstores.LogTagOrBuilder> getLogTagsOrBuilderList() {
                if (this.logTagsBuilder_ != null)
                    return this.logTagsBuilder_
                            .s();
                return Collections.unmodifiableList(this.logTags_);
            }

            public com.galravex.lib.bean.Logstores.Log getLogs(int index) {
                if (this.logsBuilder_ == null)
                    return this.logs_.get(index);
                return this.logsBuilder_

                        .o(index);
            }

            public com.galravex.lib.bean.Logstores.Log.Builder getLogsBuilder(int index) {
                return (com.galravex.lib.bean.Logstores.Log.Builder) getLogsFieldBuilder().l(index);
            }

            public List<com.galravex.lib.bean.Logstores.Log.Builder> getLogsBuilderList() {
                return getLogsFieldBuilder().m();
            }

            public int getLogsCount() {
                if (this.logsBuilder_ == null)
                    return this.logs_.size();
                return this.logsBuilder_
                        .n();
            }

            public List<Log> getLogsList() {
                if (this.logsBuilder_ == null)
                    return Collections.unmodifiableList(this.logs_);
                return this.logsBuilder_
                        .q();
            }

            public com.galravex.lib.bean.Logstores.LogOrBuilder getLogsOrBuilder(int index) {
                if (this.logsBuilder_ == null)
                    return this.logs_.get(index);
                return this.logsBuilder_

                        .r(index);
            }

            public List<? extends com.galravex.lib.bean.Logstores.LogOrBuilder> getLogsOrBuilderList() {
                if (this.logsBuilder_ != null)
                    return this.logsBuilder_
                            .s();
                return Collections.unmodifiableList(this.logs_);
            }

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

            public ByteString getMachineUUIDBytes() {
                Object ref = this.machineUUID_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.machineUUID_ = b;
                    return b;
                }
                return (ByteString)ref;
            }

            protected GeneratedMessageV3.e_2 internalGetFieldAccessorTable() {
                return com.galravex.lib.bean.Logstores.internal_static_logstores_LogGroup_fieldAccessorTable.d(com.galravex.lib.bean.Logstores.LogGroup.class, com.galravex.lib.bean.Logstores.LogGroup.Builder.class);
            }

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

            public ByteString getSourceBytes() {
                Object ref = this.source_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.source_ = b;
                    return b;
                }
                return (ByteString)ref;
            }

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

            public ByteString getTopicBytes() {
                Object ref = this.topic_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.topic_ = b;
                    return b;
                }
                return (ByteString)ref;
            }

            public boolean hasCategory() {
                return ((this.bitField0_ & 0x2) != 0);
            }

            public boolean hasMachineUUID() {
                return ((this.bitField0_ & 0x10) != 0);
            }

            public boolean hasSource() {
                return ((this.bitField0_ & 0x8) != 0);
            }

            public boolean hasTopic() {
                return ((this.bitField0_ & 0x4) != 0);
            }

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

            public Builder removeLogTags(int index) {
                if (this.logTagsBuilder_ == null) {
                    ensureLogTagsIsMutable();
                    this.logTags_.remove(index);
                    onChanged();
                } else {
                    this.logTagsBuilder_
                            .w(index);
                }
                return this;
            }

            public Builder removeLogs(int index) {
                if (this.logsBuilder_ == null) {
                    ensureLogsIsMutable();
                    this.logs_.remove(index);
                    onChanged();
                } else {
                    this.logsBuilder_
                            .w(index);
                }
                return this;
            }

            public Builder setCategory(String value) {
                Objects.requireNonNull(value);
                this.category_ = value;
                this.bitField0_ |= 0x2;
                onChanged();
                return this;
            }

            public Builder setCategoryBytes(ByteString value) {
                Objects.requireNonNull(value);
                this.category_ = value;
                this.bitField0_ |= 0x2;
                onChanged();
                return this;
            }

            public Builder setLogTags(int index, com.galravex.lib.bean.Logstores.LogTag value) {
                if (this.logTagsBuilder_ == null) {
                    Objects.requireNonNull(value);
                    ensureLogTagsIsMutable();
                    this.logTags_.set(index, value);
                    onChanged();
                } else {
                    this.logTagsBuilder_
                            .x(index, value);
                }
                return this;
            }

            public Builder setLogs(int index, com.galravex.lib.bean.Logstores.Log value) {
                if (this.logsBuilder_ == null) {
                    Objects.requireNonNull(value);
                    ensureLogsIsMutable();
                    this.logs_.set(index, value);
                    onChanged();
                } else {
                    this.logsBuilder_
                            .x(index, value);
                }
                return this;
            }

            public Builder setMachineUUID(String value) {
                Objects.requireNonNull(value);
                this.machineUUID_ = value;
                this.bitField0_ |= 0x10;
                onChanged();
                return this;
            }

            public Builder setMachineUUIDBytes(ByteString value) {
                Objects.requireNonNull(value);
                this.machineUUID_ = value;
                this.bitField0_ |= 0x10;
                onChanged();
                return this;
            }

            public Builder setSource(String value) {
                Objects.requireNonNull(value);
                this.source_ = value;
                this.bitField0_ |= 0x8;
                onChanged();
                return this;
            }

            public Builder setSourceBytes(ByteString value) {
                Objects.requireNonNull(value);
                this.source_ = value;
                this.bitField0_ |= 0x8;
                onChanged();
                return this;
            }

            public Builder setTopic(String value) {
                Objects.requireNonNull(value);
                this.topic_ = value;
                this.bitField0_ |= 0x4;
                onChanged();
                return this;
            }

            public Builder setTopicBytes(ByteString value) {
                Objects.requireNonNull(value);
                this.topic_ = value;
                this.bitField0_ |= 0x4;
                onChanged();
                return this;
            }

            private Builder() {}

            private Builder(GeneratedMessageV3.c_2 parent) {
                super(parent);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public com.galravex.lib.bean.Logstores.LogGroup build() {
                com.galravex.lib.bean.Logstores.LogGroup result = buildPartial();
                if (!result.isInitialized())
                    throw com.google.protobuf.a_2.a_3.newUninitializedMessageException(result);
                return result;
            }

            public com.galravex.lib.bean.Logstores.LogGroup buildPartial() {
                com.galravex.lib.bean.Logstores.LogGroup result = new com.galravex.lib.bean.Logstores.LogGroup(this);
                buildPartialRepeatedFields(result);
                if (this.bitField0_ != 0)
                    buildPartial0(result);
                onBuilt();
                return result;
            }

            public u0_2.a_2 clear() {
                return clear_3();
            }

            public x0_2.a_2 clear_2() {
                return clear_3();
            }

            public Builder clear_3() {
                super.clear_3();
                this.bitField0_ = 0;
                if (this.logsBuilder_ == null) {
                    this.logs_ = Collections.emptyList();
                } else {
                    this.logs_ = null;
                    this
                            .logsBuilder_.h();
                }
                this.bitField0_ &= 0xFFFFFFFE;
                this
                        .category_ = "";
                this.topic_ = "";
                this.source_ = "";
                this.machineUUID_ = "";
                if (this.logTagsBuilder_ == null) {
                    this.logTags_ = Collections.emptyList();
                } else {
                    this.logTags_ = null;
                    this
                            .logTagsBuilder_.h();
                }
                this.bitField0_ &= 0xFFFFFFDF;
                return this;
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public u0_2.a_2 clearOneof(Descriptors.h_2 oneof) {
                return clearOneof_2(oneof);
            }

            public Builder clearOneof_2(Descriptors.h_2 oneof) {
                return super.clearOneof_2(oneof);
            }

            public u0_2.a_2 clone() {
                return clone_4();
            }

            public com.google.protobuf.b_2.a_2 clone_2() {
                return clone_4();
            }

            public x0_2.a_2 clone_3() {
                return clone_4();
            }

            public Builder clone_4() {
                return super.clone_4();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public u0_2.a_2 setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return setRepeatedField_2(field, index, value);
            }

            public Builder setRepeatedField_2(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField_2(field, index, value);
            }

            public final Builder setUnknownFields(a2_2 unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public u0_2.a_2 mergeUnknownFields(a2_2 unknownFields) {
                return mergeUnknownFields_2(unknownFields);
            }

            public final Builder mergeUnknownFields_2(a2_2 unknownFields) {
                return super.mergeUnknownFields_2(unknownFields);
            }

            public Builder mergeFrom(u0_2 other) {
                if (other instanceof com.galravex.lib.bean.Logstores.LogGroup)
                    return mergeFrom((com.galravex.lib.bean.Logstores.LogGroup)other);
                super.mergeFrom(other);
                return this;
            }

            public Builder setLogTags(int index, com.galravex.lib.bean.Logstores.LogTag.Builder builderForValue) {
                if (this.logTagsBuilder_ == null) {
                    ensureLogTagsIsMutable();
                    this.logTags_.set(index, builderForValue
                            .build());
                    onChanged();
                } else {
                    this.logTagsBuilder_
                            .x(index, builderForValue
                            .build());
                }
                return this;
            }

            public Builder setLogs(int index, com.galravex.lib.bean.Logstores.Log.Builder builderForValue) {
                if (this.logsBuilder_ == null) {
                    ensureLogsIsMutable();
                    this.logs_.set(index, builderForValue
                            .build());
                    onChanged();
                } else {
                    this.logsBuilder_
                            .x(index, builderForValue
                            .build());
                }
                return this;
            }

            public Builder mergeFrom(com.galravex.lib.bean.Logstores.LogGroup other) {
                if (other == com.galravex.lib.bean.Logstores.LogGroup.getDefaultInstance())
                    return this;
                if (this.logsBuilder_ == null) {
                    if (!other.logs_.isEmpty()) {
                        if (this.logs_.isEmpty()) {
                            this.logs_ = other.logs_;
                            this.bitField0_ &= 0xFFFFFFFE;
                        } else {
                            ensureLogsIsMutable();
                            this.logs_.addAll(other.logs_);
                        }
                        onChanged();
                    }
                } else if (!other.logs_.isEmpty()) {
                    if (this.logsBuilder_
                            .u()) {
                        this.logsBuilder_.i();
                        this.logsBuilder_ = null;
                        this.logs_ = other.logs_;
                        this.bitField0_ &= 0xFFFFFFFE;
                        this
                                .logsBuilder_ = alwaysUseFieldBuilders ? getLogsFieldBuilder() : null;
                    } else {
                        this.logsBuilder_.b(other.logs_);
                    }
                }
                if (other.hasCategory()) {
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
                            .u()) {
                        this.logTagsBuilder_.i();
                        this.logTagsBuilder_ = null;
                        this.logTags_ = other.logTags_;
                        this.bitField0_ &= 0xFFFFFFDF;
                        this
                                .logTagsBuilder_ = alwaysUseFieldBuilders ? getLogTagsFieldBuilder() : null;
                    } else {
                        this.logTagsBuilder_.b(other.logTags_);
                    }
                }
                mergeUnknownFields_2(other
                        .getUnknownFields());
                onChanged();
                return this;
            }

            public Builder addLogTags(int index, com.galravex.lib.bean.Logstores.LogTag value) {
                if (this.logTagsBuilder_ == null) {
                    Objects.requireNonNull(value);
                    ensureLogTagsIsMutable();
                    this.logTags_.add(index, value);
                    onChanged();
                } else {
                    this.logTagsBuilder_
                            .e(index, value);
                }
                return this;
            }

            public com.google.protobuf.b_2.a_2 mergeFrom_8(k_2 input, u_2 extensionRegistry) throws IOException {
                return mergeFrom_12(input, extensionRegistry);
            }

            public u0_2.a_2 mergeFrom(k_2 input, u_2 extensionRegistry) throws IOException {
                return mergeFrom_12(input, extensionRegistry);
            }

            public Builder mergeFrom_12(k_2 input, u_2 extensionRegistry) throws IOException {
                Objects.requireNonNull(extensionRegistry);
                boolean done = false;
                try {
                    while (!done) {
                        com.galravex.lib.bean.Logstores.Log m;
                        int tag;
                        com.galravex.lib.bean.Logstores.LogTag v;
                        switch (tag = input.L()) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                m = input.B(com.galravex.lib.bean.Logstores.Log.PARSER, extensionRegistry);
                                if (this.logsBuilder_ == null) {
                                    ensureLogsIsMutable();
                                    this.logs_.add(m);
                                    break;
                                }
                                this.logsBuilder_
                                        .f(m);
                                break;
                            case 18:
                                this.category_ = input.s();
                                this.bitField0_ |= 0x2;
                                break;
                            case 26:
                                this.topic_ = input.s();
                                this.bitField0_ |= 0x4;
                                break;
                            case 34:
                                this.source_ = input.s();
                                this.bitField0_ |= 0x8;
                                break;
                            case 42:
                                this.machineUUID_ = input.s();
                                this.bitField0_ |= 0x10;
                                break;
                            case 50:
                                v = input.B(com.galravex.lib.bean.Logstores.LogTag.PARSER, extensionRegistry);
                                if (this.logTagsBuilder_ == null) {
                                    ensureLogTagsIsMutable();
                                    this.logTags_.add(v);
                                    break;
                                }
                                this.logTagsBuilder_

                                        .f(v);
                                break;
                            default:
                                if (super.parseUnknownField(input, extensionRegistry, tag))
                                    break;
                                done = true;
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.unwrapIOException();
                } finally {
                    onChanged();
                }
                return this;
            }
        }

    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(s_2 registry) {
        registerAllExtensions((u_2)registry);
    }

    public static void registerAllExtensions(u_2 registry) {
    }

    static {
        descriptor = Descriptors.FileDescriptor.o(new String[] { "" }, new Descriptors.FileDescriptor[0]);

        internal_static_logstores_LogContent_descriptor =
                (Descriptors.b_2)getDescriptor().j().get(0);
        internal_static_logstores_LogContent_fieldAccessorTable = new GeneratedMessageV3.e_2(internal_static_logstores_LogContent_descriptor, new String[] { "Key", "Value" });
        internal_static_logstores_LogTag_descriptor =
                (Descriptors.b_2)getDescriptor().j().get(1);
        internal_static_logstores_LogTag_fieldAccessorTable = new GeneratedMessageV3.e_2(internal_static_logstores_LogTag_descriptor, new String[] { "Key", "Value" });
        internal_static_logstores_Log_descriptor =
                (Descriptors.b_2)getDescriptor().j().get(2);
        internal_static_logstores_Log_fieldAccessorTable = new GeneratedMessageV3.e_2(internal_static_logstores_Log_descriptor, new String[] { "Time", "Contents" });
        internal_static_logstores_LogGroup_descriptor =
                (Descriptors.b_2)getDescriptor().j().get(3);
        internal_static_logstores_LogGroup_fieldAccessorTable = new GeneratedMessageV3.e_2(internal_static_logstores_LogGroup_descriptor, new String[] { "Logs", "Category", "Topic", "Source", "MachineUUID", "LogTags" });
    }

    public static interface LogGroupOrBuilder extends a1_2 {
        List<String> findInitializationErrors();

        Map<Descriptors.FieldDescriptor, Object> getAllFields();

        u0_2 getDefaultInstanceForType();

        x0_2 getDefaultInstanceForType_2();

        Descriptors.b_2 getDescriptorForType();

        Object getField(Descriptors.FieldDescriptor field);

        String getInitializationErrorString();

        Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.h_2 oneof);

        Object getRepeatedField(Descriptors.FieldDescriptor field, int index);

        int getRepeatedFieldCount(Descriptors.FieldDescriptor field);

        a2_2 getUnknownFields();

        boolean hasField(Descriptors.FieldDescriptor field);

        boolean hasOneof(Descriptors.h_2 oneof);

        boolean isInitialized();

        /**
         * @return The category.
         */
        String getCategory();

        /**
         * @return The bytes for category.
         */
        ByteString getCategoryBytes();

        List<LogTag> getLogTagsList();

        LogTag getLogTags(int index);

        int getLogTagsCount();

        List<? extends com.galravex.lib.bean.Logstores.LogTagOrBuilder> getLogTagsOrBuilderList();

        com.galravex.lib.bean.Logstores.LogTagOrBuilder getLogTagsOrBuilder(int index);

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

    public static interface LogTagOrBuilder extends a1_2 {
        List<String> findInitializationErrors();

        Map<Descriptors.FieldDescriptor, Object> getAllFields();

        u0_2 getDefaultInstanceForType();

        x0_2 getDefaultInstanceForType_2();

        Descriptors.b_2 getDescriptorForType();

        Object getField(Descriptors.FieldDescriptor field);

        String getInitializationErrorString();

        Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.h_2 oneof);

        Object getRepeatedField(Descriptors.FieldDescriptor field, int index);

        int getRepeatedFieldCount(Descriptors.FieldDescriptor field);

        a2_2 getUnknownFields();

        boolean hasField(Descriptors.FieldDescriptor field);

        boolean hasOneof(Descriptors.h_2 oneof);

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

    public static interface LogOrBuilder extends a1_2 {
        List<String> findInitializationErrors();

        Map<Descriptors.FieldDescriptor, Object> getAllFields();

        u0_2 getDefaultInstanceForType();

        x0_2 getDefaultInstanceForType_2();

        Descriptors.b_2 getDescriptorForType();

        Object getField(Descriptors.FieldDescriptor field);

        String getInitializationErrorString();

        Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.h_2 oneof);

        Object getRepeatedField(Descriptors.FieldDescriptor field, int index);

        int getRepeatedFieldCount(Descriptors.FieldDescriptor field);

        a2_2 getUnknownFields();

        boolean hasField(Descriptors.FieldDescriptor field);

        boolean hasOneof(Descriptors.h_2 oneof);

        boolean isInitialized();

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

    public static interface LogContentOrBuilder extends a1_2 {
        List<String> findInitializationErrors();

        Map<Descriptors.FieldDescriptor, Object> getAllFields();

        u0_2 getDefaultInstanceForType();

        x0_2 getDefaultInstanceForType_2();

        Descriptors.b_2 getDescriptorForType();

        Object getField(Descriptors.FieldDescriptor field);

        String getInitializationErrorString();

        Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.h_2 oneof);

        Object getRepeatedField(Descriptors.FieldDescriptor field, int index);

        int getRepeatedFieldCount(Descriptors.FieldDescriptor field);

        a2_2 getUnknownFields();

        boolean hasField(Descriptors.FieldDescriptor field);

        boolean hasOneof(Descriptors.h_2 oneof);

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
