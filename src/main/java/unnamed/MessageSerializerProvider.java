/*
 * Returns the shared MessageTypeSerializer.INSTANCE; every call gives back that same object.
 */
package unnamed;

public final class MessageSerializerProvider {
    public final TypeSerializer serializer() {
        return MessageTypeSerializer.INSTANCE;
    }
}
