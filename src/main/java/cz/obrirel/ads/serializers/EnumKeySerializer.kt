package cz.obrirel.ads.serializers

import cz.obrirel.ads.firebase.FirebaseCrashlytics
import unnamed.ArticleExtractor
import unnamed.Blob
import unnamed.Cursor2
import unnamed.Descriptors
import unnamed.EnumEntries
import unnamed.KSerializer
import unnamed.SerializerFactory
import unnamed.StringSerializer
import unnamed.StructureEncoder

/**
 * Writes an enum as its string key. An unknown key decodes to defaultValue instead of failing.
 */
internal open class EnumKeySerializer<T : Enum<T>>(private val enumValues: EnumEntries<T>,
                                                   private val key: ArticleExtractor<T, String>,
                                                   private val defaultValue: T,
                                                   private val recordDefaultValue: Boolean = true) : KSerializer<T> {

    /**
     * Computed once so deserialize can tell input that spells the default's own key apart from a
     * fallback.
     */
    private val defaultValueType: String = key.get(defaultValue)

    override val descriptor: Cursor2 = Descriptors.primitive("key")

    override fun serialize(encoder: StructureEncoder, value: T) {
        encoder.encodeSerializableValue(SerializerFactory.of(StringSerializer), key.get(value))
    }

    override fun deserialize(decoder: Blob): T {
        val type: String = decoder.decodeSerializableValue(SerializerFactory.of(StringSerializer))
        // The first entry with a matching key wins, so duplicate keys resolve in enumValues order.
        val parsed: T = enumValues.firstOrNull { key.get(it) == type } ?: defaultValue
        // Runs for every result, including a fallback to defaultValue, and before any report.
        onDeserialized(parsed)
        // Only fallbacks are recorded. With default key "unknown", input "unknown" is not reported
        // but "foo" is.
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
