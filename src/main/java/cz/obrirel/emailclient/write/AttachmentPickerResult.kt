/*
 * Holds the Intent returned when the attachment picker finishes successfully.
 */
package cz.obrirel.emailclient.write

import android.content.Intent

internal data class AttachmentPickerResult(val data: Intent)
