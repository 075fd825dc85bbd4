/*
 * Wraps a single serializer so that it can be reported as a child. descriptor, serialize and
 * deserialize all throw IllegalStateException through error.
 */
package unnamed

class UnsupportedSerializer(
    val serializer: SerializationStrategy
) : SerializationStrategy_base
{
    override val descriptor: Cursor2
        get() = error("unsupported")

    override fun deserialize(decoder: Blob): Any = error("unsupported")

    override fun serialize(encoder: StructureEncoder, value: Any) = error("unsupported")

    // The only working members are this one and typeParametersSerializers, which always returns
    // the empty array.
    override fun childSerializers(): Array<SerializationStrategy> = arrayOf(serializer)

    override fun typeParametersSerializers(): Array<SerializationStrategy> = SerializerArrays.EMPTY
}
