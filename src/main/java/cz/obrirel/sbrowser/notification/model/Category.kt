/*
 * One notification category as read by Gson: its keys, default switch value, channel and nested
 * subcategories.
 */
package cz.obrirel.sbrowser.notification.model

import com.google.gson.annotations.SerializedName

data class Category(
 val title: Title,
 val key: String,
  @SerializedName("analytic_key") val analyticKey: String?,
  @SerializedName("default_value") val value: Boolean,
 val channel: String,
  val subcategories: List<Subcategory>
)
