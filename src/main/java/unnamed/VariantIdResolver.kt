package unnamed

/**
 * Helper object for resolving which variant ID to use for a given [VariantMessage].
 *
 * The selection order is: Android -> App -> All.
 *
 * Assigns the language-specific variant id if one exists, otherwise falls back to the
 * "default" id.
 */
object VariantIdResolver {
    private val PREFERRED_VARIANT_ORDER =
        listOf(
            "android", // Most preferred
            "app",
            "all", // Least preferred
        )

    /**
     * Attempts to resolve which variant ID to use for a given [VariantMessage]
     *
     * @see VariantIdResolver
     *
     * @return the variant ID to use, or null if no variant ID can be resolved
     */
    fun variantIdForMessage(message: VariantMessage, languageContext: LanguageContext): String? {
        val bestPlatform = languageContext.language

        // The first platform found in variants decides the result, and later platforms are never
        // tried.
        for (platform in PREFERRED_VARIANT_ORDER) {
            if (!message.variants.containsKey(platform)) {
                continue
            }

            val platformVariants = message.variants[platform]!!

            // If we have a locale-specific ID, use it. Otherwise, fall back to the default id.
            return if (platformVariants.containsKey(bestPlatform)) {
                platformVariants[bestPlatform]
            } else {
                // This can return null when the chosen platform lacks a "default" entry, even if a
                // less preferred platform would match.
                platformVariants.get("default")
            }
        }

        // No valid variants found
        return null
    }
}
