/*
 * Pair of message flags whose string form is its JSON from the shared Gson instance.
 */
package cz.obrirel.sbrowser.loader.core.model

import cz.obrirel.sbrowser.Application

data class EmailRecentMessageFlags(val hasAttachments: Boolean, val unread: Boolean) {
    override fun toString(): String = Application.gson.toJson(this).toString()
}
