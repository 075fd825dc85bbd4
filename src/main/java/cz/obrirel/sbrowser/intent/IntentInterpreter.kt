/*
 * Maps an incoming intent to an app intent, or to null when it does not apply.
 */
package cz.obrirel.sbrowser.intent

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity as HostActivity

interface IntentInterpreter {
  fun convertIntentToAppIntent(activity: HostActivity, intent: Intent): Intent?
}
