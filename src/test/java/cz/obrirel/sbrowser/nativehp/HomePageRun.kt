package cz.obrirel.sbrowser.nativehp

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cz.obrirel.sbrowser.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The main screen started as the launcher starts it, its home page watched until the feed shows. */
class HomePageRun {
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
    val root: View get() = activity.window.decorView

    /** Runs the main looper until [shown] holds (or 20 s pass), and returns the visible views. */
    fun until(shown: (List<View>) -> Boolean): List<View> {
        val deadline = System.currentTimeMillis() + 20_000
        while (!shown(views(root)) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        return views(root)
    }

    fun untilText(part: String): List<String> = texts(until { views -> texts(views).any { it.contains(part) } })

    companion object {
        fun views(view: View): List<View> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is ViewGroup -> listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it)) }
            else -> listOf(view)
        }

        fun texts(views: List<View>): List<String> = views.filterIsInstance<TextView>().map { it.text.toString() }
    }
}
