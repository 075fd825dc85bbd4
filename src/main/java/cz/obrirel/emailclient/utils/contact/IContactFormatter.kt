/*
 * Contract for turning one contact or a list of contacts into display text.
 */
package cz.obrirel.emailclient.utils.contact

import cz.obrirel.emailclient.core.jni.data.NContact

interface IContactFormatter {
    fun formatContactName(contact: NContact): String
    fun formatFirstContactAndOthers(contacts: List<NContact>): String
}
