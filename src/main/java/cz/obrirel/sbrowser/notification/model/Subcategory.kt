/*
 * Describes one notification subcategory read by Gson, which maps the JSON keys analytic_key and
 * default_value; analyticKey may be null.
 */
package cz.obrirel.sbrowser.notification.model

import com.google.gson.annotations.SerializedName

data class Subcategory(
    val title: Title,
    val key: String,
    @SerializedName("analytic_key")
    val analyticKey: String?,
    @SerializedName("default_value")
    val value: Boolean,
    val channel: String
)
