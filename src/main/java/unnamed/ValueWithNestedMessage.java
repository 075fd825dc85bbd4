/*
 * Protocol buffer message with an optional int32 in field 1 and an optional nested Extensions2
 * message in field 2, with presence tracked in bitField0. It can be parsed from a CodedInput,
 * which keeps unrecognised fields as raw bytes, and written back with its size memoized.
 * isInitialized requires both fields plus an initialized nested message, and DEFAULT_INSTANCE
 * holds zero and the default nested message.
 */
package unnamed;

import java.io.IOException;

import kotlin.reflect.jvm.internal.impl.protobuf.InvalidProtocolBufferException;

@SuppressWarnings("unchecked")
public final class ValueWithNestedMessage extends AbstractMessage {
    public static final ValueWithNestedMessage DEFAULT_INSTANCE;
    public static final ParserFactory PARSER = new ParserFactory(6);
    /**
     * Bit 1 marks value as set and bit 2 marks nested as set; serialization and isInitialized
     * check only these bits, not the field contents.
     */
    public int bitField0;
    /**
     * -1 means not yet computed, 0 means false and 1 means true.
     */
    public byte memoizedIsInitialized;
    /**
     * Stays -1 until getSerializedSize first computes it, and nothing in this class resets it.
     */
    public int memoizedSerializedSize;
    public Extensions2 nested;
    public UnknownFieldSet unknownFields;
    public int value;

    static {
        DEFAULT_INSTANCE = new ValueWithNestedMessage();
        DEFAULT_INSTANCE.value = 0;
        DEFAULT_INSTANCE.nested = Extensions2.DEFAULT_INSTANCE;
    }

    public ValueWithNestedMessage() {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.EMPTY;
    }

    public ValueWithNestedMessage(CodedInput inputStream, ExtensionRegistryLite extensionRegistryLite) {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        try {
            boolean z = false;
            this.value = 0;
            this.nested = Extensions2.DEFAULT_INSTANCE;
            // skipField copies unknown fields into this buffer, which becomes unknownFields once
            // parsing ends, whether normally or by an exception.
            ByteStringOutput output = new ByteStringOutput();
            CodedOutput codedOutputStream = CodedOutput.newInstance(output, 1);
            while (!z) {
                try {
                    try {
                        // Lets the catch clauses compile; the parsing calls declare no exceptions
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }
                        // A tag of 0 means end of input; tag 8 is field 1 as a varint and tag 18
                        // is field 2 length-delimited, per the protobuf wire format.
                        int readTag = inputStream.readTag();
                        if (readTag != 0) {
                            if (readTag == 8) {
                                this.bitField0 |= 1;
                                this.value = inputStream.readInt32();
                                continue;
                            }
                            if (readTag == 18) {
                                ExtensionsBuilder subBuilder;
                                // A repeated field 2 is merged into the earlier value instead of
                                // replacing it, as protobuf specifies for message fields.
                                if ((this.bitField0 & 2) == 2) {
                                    Extensions2 fieldValue = this.nested;
                                    fieldValue.getClass();
                                    subBuilder = Extensions2.toBuilder(fieldValue);
                                } else {
                                    subBuilder = null;
                                }
                                Extensions2 parsed = this.nested = (Extensions2) inputStream.readMessage(Extensions2.PARSER, extensionRegistryLite);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(parsed);
                                    this.nested = subBuilder.build();
                                }
                                this.bitField0 |= 2;
                                continue;
                            }
                            // skipField returning false, as on an end-group tag, also ends the
                            // loop.
                            if (inputStream.skipField(readTag, codedOutputStream)) {
                                continue;
                            }
                        }
                        z = true;
                    } catch (InvalidProtocolBufferException e) {
                        // Attaches the partly parsed message to the exception before rethrowing
                        // it.
                        e.unfinishedMessage = this;
                        throw e;
                    } catch (IOException e2) {
                        // Other I/O failures are rewrapped as InvalidProtocolBufferException
                        // carrying the same message and the partial message.
                        InvalidProtocolBufferException buildResult = new InvalidProtocolBufferException(e2.getMessage());
                        buildResult.unfinishedMessage = this;
                        throw buildResult;
                    }
                } catch (Throwable e) {
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        // Flushes pending unknown-field bytes; a flush failure is ignored, so the
                        // caught exception still propagates with unknownFields set.
                        codedOutputStream.flush();
                    } catch (IOException ignored) {
                    } finally {
                        this.unknownFields = output.toByteString();
                    }
                    throw e;
                }
            }
            try {
                if (false) {
                    throw (IOException) null;
                }
                codedOutputStream.flush();
            } catch (IOException ignored) {
            } finally {
                this.unknownFields = output.toByteString();
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, checked exceptions included, without wrapping.
            throw rethrow(thrown);
        }
    }

    public ValueWithNestedMessage(ValueBuilder protoBuilder) {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = protoBuilder.unknownFields;
    }

    @Override
    public final int getSerializedSize() {
        int internalGetAdapter = this.memoizedSerializedSize;
        if (internalGetAdapter != -1) {
            return internalGetAdapter;
        }
        // Example: a value of 5 with only bit 1 set needs one tag byte and one varint byte, so 2
        // plus the unknown-field bytes.
        int bitsOf = (this.bitField0 & 1) == 1 ? 0 + CodedOutput.computeInt32Size(1, this.value) : 0;
        if ((this.bitField0 & 2) == 2) {
            bitsOf += CodedOutput.computeMessageSize(2, this.nested);
        }
        int serializedSize = this.unknownFields.size() + bitsOf;
        this.memoizedSerializedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public final MessageBuilder newBuilderForType() {
        // New builders start with the default nested message rather than null.
        ValueBuilder builder2 = new ValueBuilder(0);
        builder2.nested = Extensions2.DEFAULT_INSTANCE;
        return builder2;
    }

    @Override
    public final MessageBuilder copyToBuilder() {
        ValueBuilder newBuilder = new ValueBuilder(0);
        newBuilder.nested = Extensions2.DEFAULT_INSTANCE;
        // Copies this message's fields into the fresh builder through mergeFrom.
        newBuilder.mergeFrom(this);
        return newBuilder;
    }

    @Override
    public final void writeTo(CodedOutput codedOutputStream) {
        // Fills the size memo before any field is written.
        getSerializedSize();
        if ((this.bitField0 & 1) == 1) {
            codedOutputStream.writeInt32(1, this.value);
        }
        if ((this.bitField0 & 2) == 2) {
            codedOutputStream.writeMessage(2, this.nested);
        }
        // Unknown fields are written last, after the known ones.
        codedOutputStream.writeUnknownFields(this.unknownFields);
    }

    @Override
    public final boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if (b == 1) {
            return true;
        }
        if (b == 0) {
            return false;
        }
        // The result is memoized in both outcomes, so later calls return at once; the nested check
        // runs only when both bits are set.
        if ((this.bitField0 & 1) != 1) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if ((this.bitField0 & 2) != 2) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!this.nested.isInitialized()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else {
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
