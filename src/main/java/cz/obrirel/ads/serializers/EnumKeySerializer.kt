/*
 * Maps enum constants to and from the string their key property returns, so the serialized form
 * follows that property rather than constant names. Decoding picks the first entry whose key
 * equals the read string and otherwise falls back to the default constant. Each decoded value goes
 * to an overridable hook, and fallbacks are reported as non-fatal exceptions unless recording is
 * turned off.
 */
package cz.obrirel.ads.serializers

import cz.obrirel.ads.firebase.FirebaseCrashlytics
import kotlin.reflect.KProperty1
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlin.enums.EnumEntries
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Encoder

open class EnumKeySerializer<T : Enum<T>>(private val enumValues: EnumEntries<T>,
                                                   private val key: KProperty1<T, String>,
                                                   private val defaultValue: T,
                                                   private val recordDefaultValue: Boolean = true) : KSerializer<T> {

    /**
     * Key of the default, kept so that a string which really names the default is not reported as
     * a fallback.
     */
    private val defaultValueType: String = key.get(defaultValue)

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("key", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: T) {
        encoder.encodeSerializableValue(String.serializer(), key.get(value))
    }

    override fun deserialize(decoder: Decoder): T {
        val type: String = decoder.decodeSerializableValue(String.serializer())
        // Example with keys a and b and default a: "x" yields a and is reported, while "a" yields
        // a silently.
        val parsed: T = enumValues.firstOrNull { key.get(it) == type } ?: defaultValue
        onDeserialized(parsed)
        if (recordDefaultValue && parsed == defaultValue && type != defaultValueType) {
            val nonFatal = IllegalArgumentException("Default value deserialized: class=${this::class.simpleName}; type=$type;")
            FirebaseCrashlytics.recordException(nonFatal)
        }
        return parsed
    }

    open fun onDeserialized(value: T) {
        // Hookup
    }
}
