/*
 * Accumulates field values for a Message2, with one presence bit per field, and copies them into a
 * new message on build. mergeFrom(Message2) takes only the fields the source marks present. When
 * both sides hold a non-default Header2 or Extensions2 value, the two are merged, and list items
 * are appended. Parsing from a CodedInput builds a Message2 and merges it; if parsing fails, the
 * partly read message is merged first and the error is rethrown. buildPartial hands the item list
 * to the message, and build also rejects a message whose isInitialized check fails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.protobuf.InvalidProtocolBufferException;
import kotlin.reflect.jvm.internal.impl.protobuf.UninitializedMessageException;

public final class MessageBuilder2 extends AbstractMessageBuilder {
    public Header2 header;
    public Header2 cursor;
    public List items;
    public int version;
    public Extensions2 extensions;
    /**
     * Builder presence bits: 1 version, 2 limit, 4 cursor, 8 pageSize, 16 header, 32 offset, 64
     * means items is an ArrayList owned by this builder, 128 extensions.
     */
    public int bitField;
    public int offset;
    public int pageSize;
    public int limit;

    /**
     * Reference fields start at shared default instances or an immutable empty list, so the merge
     * code can compare against defaults and call isEmpty on items right away.
     */
    public static MessageBuilder2 create() {
        MessageBuilder2 builder = new MessageBuilder2();
        builder.header = Header2.defaultInstance;
        builder.cursor = Header2.defaultInstance;
        builder.items = Collections.emptyList();
        builder.extensions = Extensions2.defaultInstance;
        return builder;
    }

    @Override
    public final BaseBuilder mergeFromMessage(BaseMessage message) {
        mergeFrom((Message2) message);
        return this;
    }

    @Override
    public final ProtoMessage build() {
        Message2 message = buildPartial();
        if (message.isInitialized()) {
            return message;
        }
        throw new UninitializedMessageException();
    }

    @Override
    public final BaseBuilder mergeFrom(CodedInput input, ExtensionTable extensionRegistry) {
        try {
            Message2 unfinished = null;
            Message2 parsed;
            try {
                try {
                    Message2.PARSER.getClass();
                    parsed = new Message2(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // The exception carries the message as parsed up to the error; keeping it lets
                    // the outer handler merge that partial data before rethrowing.
                    unfinished = (Message2) e.unfinishedMessage;
                    throw e;
                }
            } catch (Throwable e) {
                // keep whatever was read before the failure
                if (unfinished != null) {
                    mergeFrom(unfinished);
                }
                throw e;
            }
            mergeFrom(parsed);
            return this;
        } catch (Throwable th) {
            // sneakyThrow lets checked exceptions pass through this method even though it declares
            // none.
            throw sneakyThrow(th);
        }
    }

    @Override
    public final Object clone() {
        MessageBuilder2 builder = create();
        // The copy goes through buildPartial, which marks the item list as shared, so each builder
        // copies the list before its next append.
        builder.mergeFrom(buildPartial());
        return builder;
    }

    public final Message2 buildPartial() {
        Message2 result = new Message2(this);
        int from_bitField = this.bitField;
        int to_bitField = 1;
        // Message bit 1 is set by starting at 1 and clearing it when absent; the other bits are
        // ORed in one at a time.
        if ((from_bitField & 1) != 1) {
            to_bitField = 0;
        }
        result.version = version;
        if ((from_bitField & 2) == 2) {
            to_bitField |= 2;
        }
        result.limit = limit;
        if ((from_bitField & 4) == 4) {
            to_bitField |= 4;
        }
        result.cursor = cursor;
        if ((from_bitField & 8) == 8) {
            to_bitField |= 8;
        }
        result.pageSize = pageSize;
        if ((from_bitField & 16) == 16) {
            to_bitField |= 16;
        }
        result.header = header;
        if ((from_bitField & 32) == 32) {
            to_bitField |= 32;
        }
        result.offset = offset;
        if ((from_bitField & 64) == 64) {
            // Wrapping the list and clearing bit 64 hands it to the message, so a later append in
            // mergeFrom copies into a new ArrayList instead of changing the built message's list.
            items = Collections.unmodifiableList(items);
            bitField &= ~64;
        }
        result.items = items;
        // the list has no presence bit in the message, so the builder's 128 becomes 64
        if ((from_bitField & 128) == 128) {
            to_bitField |= 64;
        }
        result.extensions = extensions;
        result.bitField = to_bitField;
        return result;
    }

    public final void mergeFrom(Message2 message) {
        Header2 header2;
        if (message == Message2.defaultInstance) {
            return;
        }
        if ((message.bitField & 1) == 1) {
            int i = message.version;
            bitField |= 1;
            version = i;
        }
        if ((message.bitField & 2) == 2) {
            int i2 = message.limit;
            bitField |= 2;
            limit = i2;
        }
        if ((message.bitField & 4) == 4) {
            Header2 header3 = message.cursor;
            // A present cursor replaces the builder's value, unless the builder already holds a
            // non-default cursor; then the two are merged through a HeaderBuilder.
            if (((bitField & 4) != 4) || (header2 = cursor) == Header2.defaultInstance) {
                cursor = header3;
            } else {
                HeaderBuilder i3 = Header2.newBuilder(header2);
                i3.mergeFrom(header3);
                cursor = i3.buildPartial();
            }
            bitField |= 4;
        }
        if ((message.bitField & 8) == 8) {
            int i4 = message.pageSize;
            bitField |= 8;
            pageSize = i4;
        }
        if ((message.bitField & 16) == 16) {
            Header2 header22 = message.header;
            if (((bitField & 16) != 16) || header == Header2.defaultInstance) {
                header = header22;
            } else {
                HeaderBuilder i5 = Header2.newBuilder(header);
                i5.mergeFrom(header22);
                header = i5.buildPartial();
            }
            bitField |= 16;
        }
        if ((message.bitField & 32) == 32) {
            int i6 = message.offset;
            bitField |= 32;
            offset = i6;
        }
        // Example: builder items are empty and the message has [a], so the builder shares that
        // list and clears bit 64 (-65 is ~64). A second merge with [b] copies into a new
        // ArrayList, sets bit 64 and appends, giving [a, b].
        if (!message.items.isEmpty()) {
            if (items.isEmpty()) {
                items = message.items;
                bitField &= -65;
            } else {
                if ((bitField & 64) != 64) {
                    items = new ArrayList(items);
                    bitField |= 64;
                }
                List items2 = items;
                items2.addAll(message.items);
            }
        }
        if ((message.bitField & 64) == 64) {
            Extensions2 extensions2 = message.extensions;
            Extensions2 current;
            // Extensions are message bit 64 but builder bit 128, because builder bit 64 tracks
            // list ownership.
            if (((bitField & 128) != 128) || (current = extensions) == Extensions2.defaultInstance) {
                extensions = extensions2;
            } else {
                ExtensionsBuilder i7 = Extensions2.newBuilder(current);
                i7.mergeFrom(extensions2);
                extensions = i7.buildPartial();
            }
            bitField |= 128;
        }
        mergeExtensionFields(message);
        // The source's unknown fields are appended after the builder's own.
        unknownFields = unknownFields.concat(message.unknownFields);
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
