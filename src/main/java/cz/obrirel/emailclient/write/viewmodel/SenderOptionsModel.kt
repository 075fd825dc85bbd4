/*
 * Pairs the default sender with the list of senders to choose from.
 */
package cz.obrirel.emailclient.write.viewmodel

data class SenderOptionsModel(
    val defaultSender: ContactModel,
    val options: List<ContactModel>
)
