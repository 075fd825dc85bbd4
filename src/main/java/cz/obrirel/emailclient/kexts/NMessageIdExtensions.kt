/*
 * Treats an id as valid when its local part is non-negative or its remote part is positive.
 */
package cz.obrirel.emailclient.kexts

import cz.obrirel.emailclient.core.jni.data.NMessageId

fun NMessageId.isValid() = this.localId >= 0 || this.remoteId > 0
