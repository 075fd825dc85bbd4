package cz.obrirel.emailclient.forcedUpdate

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import cz.obrirel.sbrowser.R

/**
 * Tells that this version of the app can no longer be used and leads to its page in the store.
 */
class UpdateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_update)
        findViewById<Button>(R.id.emailUpdateButton).setOnClickListener { onUpdateClick(this, it) }
    }

    companion object {
        /** Opens the app's store page, in the store app or else in the browser. */
        @JvmStatic
        fun onUpdateClick(activity: UpdateActivity, view: View) {
            val packageName = activity.packageName
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                )
            }
        }
    }
}
