/*
 * Holds a map from string keys to Vote values for likes handling.
 */
package cz.obrirel.sbrowser.nativehp.model

data class LikesHandlerModel(val voteLinks: Map<String, Vote>)
