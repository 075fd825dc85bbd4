/*
 * Wraps an NContact for display, rendering it as the name followed by the email in parentheses, or
 * as the bare email when the name is blank.
 */
package cz.obrirel.emailclient.write.viewmodel

import cz.obrirel.emailclient.core.jni.data.NContact

data class ContactModel(
    val contact: NContact
) {
  override fun toString(): String {
    return if (contact.name.isNotBlank()) {
      "${contact.name} (${contact.email})"
    } else {
      contact.email
    }
  }

  companion object {
    fun from(name: String, email: String) = ContactModel(
        contact = NContact(name, email)
    )
  }
}
