/*
 * Holds one post: toPost fills it from JSON, and toArticle turns it into a widget article.
 */
package cz.obrirel.sbrowser.loader.core.model

data class Post(val id: String, val link: String, val title: String, val postImage: Image)
