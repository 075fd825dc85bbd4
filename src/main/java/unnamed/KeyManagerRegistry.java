/*
 * Registers MAC key handling with the global key, serialization and parameters registries when the
 * class initializes. The static block rejects duplicate primitive bindings and then calls
 * registerAll. Any GeneralSecurityException from that call becomes an ExceptionInInitializerError,
 * so the class fails to load. registerAll adds two wrappers, a key manager, the default
 * serializers and parsers and a creator, and outside restricted mode it adds a second key type
 * with its own serializers, parsers and creator.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;

public abstract class KeyManagerRegistry {

    static {
        PrimitiveBinding[] bindings = {new PrimitiveBinding(8, MacFunction.class)};
        HashMap factories = new HashMap();
        PrimitiveBinding binding = bindings[0];
        Class primitiveClass = binding.primitiveClass;
        // A primitive class already in the map is rejected with IllegalArgumentException before it
        // can be stored twice.
        if(factories.containsKey(primitiveClass)) {
            throw new IllegalArgumentException(ty6.i(primitiveClass, new StringBuilder("KeyTypeManager constructed with duplicate factories for primitive ")));
        }
        factories.put(primitiveClass, binding);
        Class firstPrimitive = bindings[0].primitiveClass;
        Collections.unmodifiableMap(factories);
        int configNameField = RegistryConfigProto.CONFIG_NAME_FIELD_NUMBER;
        try {
            KeyManagerRegistry.registerAll();
        }
        catch(GeneralSecurityException exception) {
            // A checked exception cannot escape a static block directly, so it is wrapped. Later
            // uses of the class then fail with NoClassDefFoundError.
            throw new ExceptionInInitializerError(exception);
        }
    }

    public static void registerAll() throws GeneralSecurityException {
        KeyRegistry.registerWrapper(MacSetWrapper.INSTANCE);
        KeyRegistry.registerWrapper(StreamMacWrapper.INSTANCE);
        KeyRegistry.registerKeyManager(new KeyTypeHandler(), true);
        ParametersSerializer serializer = DefaultMacSerialization.parametersSerializer;
        SerializationRegistry registry = SerializationRegistry.GLOBAL;
        // Both directions, serializing and parsing, are added for parameters and for keys.
        registry.addParametersSerializer(DefaultMacSerialization.parametersSerializer);
        registry.addParametersParser(DefaultMacSerialization.parametersParser);
        registry.addKeySerializer(DefaultMacSerialization.keySerializer);
        registry.addKeyParser(DefaultMacSerialization.keyParser);
        ParametersRegistry creators = ParametersRegistry.GLOBAL;
        creators.register(KeyTypeHandler.primaryCreator);
        // the remaining key type is only registered outside restricted mode
        if(!FipsStatus.isRestricted()) {
            PrimitiveBinding[] bindings = {new PrimitiveBinding(0, MacFunction.class)};
            KeyRegistry.registerKeyManager(new KeyTypeHandler(AesCmacKeyProto.class, bindings, 0), true);
            registry.addParametersSerializer(CmacSerialization.parametersSerializer);
            registry.addParametersParser(CmacSerialization.parametersParser);
            registry.addKeySerializer(CmacSerialization.keySerializer);
            registry.addKeyParser(CmacSerialization.keyParser);
            creators.register(KeyTypeHandler.unrestrictedCreator);
        }
    }
}
