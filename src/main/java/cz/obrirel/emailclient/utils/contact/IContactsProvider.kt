/*
 * Contract for a suspending search that returns contacts matching a query.
 */
package cz.obrirel.emailclient.utils.contact

import cz.obrirel.emailclient.core.jni.data.NContact

interface IContactsProvider {
    suspend fun searchContacts(query: String): List<NContact>
}
