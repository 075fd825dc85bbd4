/*
 * Groups an image, a sampled flag, its data source and an optional disk-cache key.
 */
package unnamed

internal data class ExecuteResult(
    val image: DrawableImage,
    val isSampled: Boolean,
    val dataSource: DataSource2,
    val diskCacheKey: String?
)
