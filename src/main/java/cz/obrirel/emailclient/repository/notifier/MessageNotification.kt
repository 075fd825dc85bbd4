/*
 * Pairs a SznUser with a list of NMessage values, compared by value.
 */
package cz.obrirel.emailclient.repository.notifier

import cz.obrirel.auth.SznUser
import cz.obrirel.emailclient.core.jni.data.NMessage

data class MessageNotification(val user: SznUser, val messages: List<NMessage>)
