package cz.obrirel.sbrowser

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cz.obrirel.common.server.CommentsServer
import cz.obrirel.common.server.LikesServer
import cz.obrirel.sbrowser.nativehp.FeedApiServer
import cz.obrirel.sbrowser.nativehp.HOST
import cz.obrirel.sbrowser.nativehp.HomePageRun
import cz.obrirel.sbrowser.nativehp.WeatherApiServer
import cz.obrirel.sbrowser.nativehp.http.RequestFactory
import java.io.File
import org.junit.After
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
 * text) and writes a screenshot to target/start-screen.png. The home page on that screen asks the
 * stand-ins of stubs/server that this starts on this machine, each holding a few items: the feed API
 * (articles, name day), the weather API, the likes API and the discussion API. Run it with
 * `mvn -B -q test-compile surefire:test@browser -Dtest=AppStart`; the plain test run leaves it out
 * (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    private val feed = FeedApiServer()
    private val weather = WeatherApiServer()
    private val likes = LikesServer("/api/graphql")
    private val comments = CommentsServer("/graphiql")

    @After
    fun stop() {
        feed.stop()
        weather.close()
        likes.stop()
        comments.stop()
    }

    @Test
    fun start() {
        feed.setNameDay("Albína")
        feed.addArticle("a1", "Sněžení zavřelo horské přechody", "https://news.example/a1", "news.example")
        // a page as long as the feed's pages (the list places the municipality promo ninth)
        for (i in 2..12) feed.addArticle("a$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        weather.addPlace("muni_3468", 50.08, 14.42, 4.6, 2.0, -1.0)
        likes.upvote("https://news.example/a1", "7")
        comments.comment("https://news.example/a1", "Konečně sníh")
        HOST = feed.base()
        RequestFactory.WEATHER_API_HOST = weather.base()
        RequestFactory.LIKE_API_HOST = likes.url("")
        RequestFactory.DISCUSSION_API = comments.url("")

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
        val root = activity.window.decorView
        val deadline = System.currentTimeMillis() + 20_000
        while (HomePageRun.texts(HomePageRun.views(root)).none { it.contains("Sněžení") } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        assertTrue("the launcher activity is not resumed", !activity.isFinishing)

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
