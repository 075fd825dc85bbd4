package cz.obrirel.sbrowser.loader.core.model

/**
 * A post's image as Gson reads it from the post's JSON. The default gives Gson a no-argument
 * constructor, so a post without an image URL reads as an empty one.
 */
data class Image(val url: String = "")
