package cz.obrirel.sbrowser

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start (README): Robolectric creates the Application that the manifest names, then this
 * starts the manifest's launcher Activity and resumes it, prints the views on the screen (class, id,
 * text) and writes a screenshot to target/start-screen.png. Run it with
 * `mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`; the plain test run leaves
 * it out (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launch, 0).firstOrNull()?.activityInfo
        assertNotNull("the manifest names no launcher activity", info)
        val name = info!!.targetActivity ?: info.name
        println("Launcher activity: ${info.name}" + if (name != info.name) " (alias of $name)" else "")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(name) as Class<out Activity>
        launch.setClassName(app, info.name)
        val activity = Robolectric.buildActivity(type, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("the launcher activity is not resumed", !activity.isFinishing)

        val root = activity.window.decorView
        println("Screen:")
        printView(root, "  ")

        val width = root.width.takeIf { it > 0 } ?: app.resources.displayMetrics.widthPixels
        val height = root.height.takeIf { it > 0 } ?: app.resources.displayMetrics.heightPixels
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath} (${width}x$height)")
    }

    private fun printView(view: View, indent: String) {
        if (view.visibility == View.GONE) return
        val line = StringBuilder(indent).append(view.javaClass.simpleName)
        if (view.id != View.NO_ID) {
            val id = runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()
            line.append(" #").append(id ?: "0x" + Integer.toHexString(view.id))
        }
        if (view.visibility == View.INVISIBLE) line.append(" (invisible)")
        if (view is TextView) {
            if (!view.text.isNullOrEmpty()) line.append(" \"").append(view.text).append('"')
            else if (!view.hint.isNullOrEmpty()) line.append(" hint \"").append(view.hint).append('"')
        }
        if (!view.contentDescription.isNullOrEmpty()) line.append(" [").append(view.contentDescription).append(']')
        println(line)
        if (view is ViewGroup) for (i in 0 until view.childCount) printView(view.getChildAt(i), "$indent  ")
    }
}
