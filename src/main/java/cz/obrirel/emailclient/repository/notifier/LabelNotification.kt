/*
 * Pairs a SznUser with a list of NLabel values, compared by value.
 */
package cz.obrirel.emailclient.repository.notifier

import cz.obrirel.auth.SznUser
import cz.obrirel.emailclient.core.jni.data.NLabel

data class LabelNotification(val user: SznUser, val labels: List<NLabel>)
