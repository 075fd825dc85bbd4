/*
 * A non-null config turns rating requests on, and storeLink is opened when the user likes the app.
 */
package cz.obrirel.emailclient.rating

data class RatingRequestConfig(
    val storeLink: String
)
