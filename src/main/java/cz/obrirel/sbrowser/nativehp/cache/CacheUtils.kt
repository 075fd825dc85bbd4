/*
 * Stores the raw feed and user response bodies as UTF-8 text files in an "nhp" folder under the
 * app cache directory, and parses them back when asked. Every public call goes through the private
 * file getters, which create the folder and an empty file on first use, so a load before any save
 * reads empty text instead of a missing file. A save replaces the whole file, and a load hands the
 * text to Parser; feed results are also marked as cached.
 */
package cz.obrirel.sbrowser.nativehp.cache

import android.content.Context
import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import cz.obrirel.sbrowser.nativehp.model.Parser
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter

object CacheUtils {

    private const val TAG = "CacheUtils"

    private const val ROOT_DIRECTORY = "nhp"

    private const val USER_FILE = "user.txt"

    private const val FEED_FILE = "feed.txt"

    @JvmStatic
    private fun getCacheDirectory(context: Context): File {
        return File(context.cacheDir, ROOT_DIRECTORY).also {
            if (!it.exists()) {
                it.mkdirs()
            }
        }
    }

    /**
     * An absent file is created empty here, so readText in the loaders always has a file to read.
     */
    @JvmStatic
    private fun getCacheFeedFile(context: Context): File {
        return File(getCacheDirectory(context), FEED_FILE).also {
            if (!it.exists()) {
                it.createNewFile()
            }
        }
    }

    @JvmStatic
    private fun getCacheUserFile(context: Context): File {
        return File(getCacheDirectory(context), USER_FILE).also {
            if (!it.exists()) {
                it.createNewFile()
            }
        }
    }

    @JvmStatic
    fun isUserCacheFileEmpty(context: Context): Boolean {
        val file = getCacheUserFile(context)
        // Zero length means either nothing was saved yet or an empty body was saved; the getter
        // has just created the file if it was absent.
        return file.length() == 0L
    }

    @JvmStatic
    fun loadFeedResponseFromCache(context: Context): FeedResponse? {
        // A null parse result passes through as null; otherwise isCached(true) is resolved from
        // the FeedResponse companion brought into scope by with, tagging the response as read from
        // disk.
        return Parser.feedParser(getCacheFeedFile(context).readText(), null)?.let {
            with(FeedResponse) { it.isCached(true) }
        }
    }

    @JvmStatic
    fun loadUserResponseFromCache(context: Context): UserResponse? {
        return Parser.userParser(getCacheUserFile(context).readText())
    }

    @JvmStatic
    fun saveFeedResponseIntoCache(context: Context, responseBody: String) {
        saveIntoCache(getCacheFeedFile(context), responseBody)
    }

    @JvmStatic
    private fun saveIntoCache(file: File, responseBody: String) {
        // The stream opens without append mode, so the file is truncated and each save fully
        // replaces the previous body. The writers are closed top-down after a flush so buffered
        // characters reach the file before the underlying stream closes.
        val fileOutputStream = FileOutputStream(file)
        val outputStreamWriter = OutputStreamWriter(fileOutputStream, Charsets.UTF_8)
        val bufferedWriter = BufferedWriter(outputStreamWriter, 8192)
        bufferedWriter.write(responseBody)
        bufferedWriter.flush()
        bufferedWriter.close()
        outputStreamWriter.close()
        fileOutputStream.close()
    }

    @JvmStatic
    fun saveUserResponseIntoCache(context: Context, responseBody: String) {
        saveIntoCache(getCacheUserFile(context), responseBody)
    }
}
