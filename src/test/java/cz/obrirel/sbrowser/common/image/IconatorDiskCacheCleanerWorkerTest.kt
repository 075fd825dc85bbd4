package cz.obrirel.sbrowser.common.image

import android.graphics.Bitmap
import androidx.work.ListenableWorker
import androidx.work.testing.TestWorkerBuilder
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.helper.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.Executors

/** Icon-cache housekeeping: the cleaner worker drops the icons stored more than two weeks ago, with their metadata. */
@RunWith(RobolectricTestRunner::class)
class IconatorDiskCacheCleanerWorkerTest {

    @Test
    fun iconsOlderThanTwoWeeksGoAndNewerOnesStay() {
        val context = Application.getAppContext()
        val cache = IconatorDiskCache(context, IconatorMetadataCacheImpl(context))
        val icon = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)
        cache.saveImage(icon, "https://old.example/", "https://old.example/favicon.ico", 0)
        cache.saveImage(icon, "https://new.example/", "https://new.example/favicon.ico", 0)
        val files = File(context.externalCacheDir, "iconator").listFiles()!!
        assertEquals(2, files.size)
        val old = files.single { it.name == Utils.textToCRC32InHex(IconatorMetadata.getKeyFromUrl("https://old.example/")) }
        old.setLastModified(System.currentTimeMillis() - 15L * 24 * 60 * 60 * 1000)

        val worker = TestWorkerBuilder.from(context, IconatorDiskCacheCleanerWorker::class.java, Executors.newSingleThreadExecutor()).build()
        assertTrue(worker.doWork() is ListenableWorker.Result.Success)

        assertFalse(old.exists())
        assertFalse(cache.hasMetadata("https://old.example/"))
        assertTrue(cache.hasCache("https://new.example/"))
    }
}
