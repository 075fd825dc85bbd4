/*
 * Caches one protobuf schema per message class, building it on first request from the class's
 * message info record. A lookup checks the concurrent map; on a miss it picks how to build the
 * schema from flag bits 1 and 2 and from whether the class is assignable to e, which selects the
 * lite or the full factories and handlers. Concurrent misses may each build a schema, but
 * putIfAbsent keeps the first one stored, so later callers for a class get that same instance.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class SchemaRegistry {
    public static final SchemaRegistry INSTANCE = new SchemaRegistry();
    /**
     * Entries are added only through putIfAbsent below.
     */
    public final ConcurrentHashMap<Class<?>, ProtoSchema> schemaCache = new ConcurrentHashMap<>();
    public final SchemaLoader schemaFactory = new SchemaLoader(1);

    public final ProtoSchema schemaFor(Class<?> cls) {
        // ConcurrentHashMap does not accept null keys, so a null class must be stopped before the
        // lookup.
        NullChecks.checkNotNull(cls, "messageType");
        ConcurrentHashMap<Class<?>, ProtoSchema> cache = this.schemaCache;
        ProtoSchema schema = cache.get(cls);
        if (schema == null) {
            SchemaLoader loader = this.schemaFactory;
            // Called for its side effect of throwing NullPointerException when the loader is null.
            loader.getClass();
            Class generatedMessageClass = com.google.crypto.tink.shaded.protobuf.i.a;
            boolean isLite = com.google.crypto.tink.shaded.protobuf.e.class.isAssignableFrom(cls);
            Class messageClass = com.google.crypto.tink.shaded.protobuf.i.a;
            // Classes that are neither assignable to e nor to the class in i.a are refused; when
            // that class reference is null the check is skipped and any class passes.
            if (!isLite && messageClass != null && !messageClass.isAssignableFrom(cls)) {
                throw new IllegalArgumentException("Message classes must extend GeneratedMessageV3 or GeneratedMessageLite");
            }
            MessageInfoRecord messageInfo = ((MessageInfoSource) loader.infoSource).messageInfoFor(cls);
            // Flag bit 2 selects construction of h from the default instance, with lite extension
            // handling for e subclasses and the full handler otherwise.
            if ((messageInfo.flags & 2) == 2) {
                if (com.google.crypto.tink.shaded.protobuf.e.class.isAssignableFrom(cls)) {
                    schema = new com.google.crypto.tink.shaded.protobuf.h(com.google.crypto.tink.shaded.protobuf.i.d, ExtensionHandlers.lite, messageInfo.defaultInstance);
                } else {
                    com.google.crypto.tink.shaded.protobuf.j unknownFields = com.google.crypto.tink.shaded.protobuf.i.b;
                    ExtensionHandler extensionHandler = ExtensionHandlers.full;
                    // A null full extension handler throws here rather than building a schema
                    // without it.
                    if (extensionHandler == null) {
                        throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
                    }
                    schema = new com.google.crypto.tink.shaded.protobuf.h(unknownFields, extensionHandler, messageInfo.defaultInstance);
                }
            } else if (com.google.crypto.tink.shaded.protobuf.e.class.isAssignableFrom(cls)) {
                if ((messageInfo.flags & 1) == 1) {
                    schema = com.google.crypto.tink.shaded.protobuf.g.x(messageInfo, InstanceFactories.lite, ListHandlers.lite, com.google.crypto.tink.shaded.protobuf.i.d, ExtensionHandlers.lite, MapHandlers.lite);
                } else {
                    schema = com.google.crypto.tink.shaded.protobuf.g.x(messageInfo, InstanceFactories.lite, ListHandlers.lite, com.google.crypto.tink.shaded.protobuf.i.d, null, MapHandlers.lite);
                }
            } else if ((messageInfo.flags & 1) == 1) {
                InstanceFactory instanceFactory = InstanceFactories.full;
                ListHandler listHandler = ListHandlers.full;
                com.google.crypto.tink.shaded.protobuf.j unknownFields2 = com.google.crypto.tink.shaded.protobuf.i.b;
                ExtensionHandler extensionHandler2 = ExtensionHandlers.full;
                if (extensionHandler2 == null) {
                    throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
                }
                schema = com.google.crypto.tink.shaded.protobuf.g.x(messageInfo, instanceFactory, listHandler, unknownFields2, extensionHandler2, MapHandlers.full);
            } else {
                schema = com.google.crypto.tink.shaded.protobuf.g.x(messageInfo, InstanceFactories.full, ListHandlers.full, com.google.crypto.tink.shaded.protobuf.i.c, null, MapHandlers.full);
            }
            // If another thread stored a schema first, that one is returned and this one is
            // dropped.
            ProtoSchema existing = cache.putIfAbsent(cls, schema);
            return existing == null ? schema : existing;
        }
        return schema;
    }
}
