package cz.obrirel.sbrowser.notification.model

import unnamed.tx9

/**
 * analyticKey is nullable; every other field must be present.
 */
data class Subcategory(
    val title: Title,
    val key: String,
    @tx9("analytic_key")
    val analyticKey: String?,
    @tx9("default_value")
    val value: Boolean,
    val channel: String
)
