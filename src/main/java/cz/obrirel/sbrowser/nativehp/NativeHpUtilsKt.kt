/*
 * Gathers shared request constants, executors and small helpers for the native home page. HOST
 * must be set through initNhpHost before it is read, and the FlagTriple extensions read a response
 * as a status code, a success flag and a redirect flag.
 */
@file:JvmName("NativeHpUtilsKt")

package cz.obrirel.sbrowser.nativehp

import android.content.Context
import android.os.Build
import android.os.Looper
import androidx.fragment.app.Fragment
import cz.obrirel.sbrowser.persistance.PersistentConfig
import java.net.HttpURLConnection.HTTP_NO_CONTENT
import java.net.HttpURLConnection.HTTP_OK
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit
import unnamed.FlagTriple
import androidx.lifecycle.LifecycleOwner

/**
 * Built once, when the file's class loads, from fixed app fields and the running OS and VM
 * properties; it also names every executor thread.
 */
val USER_AGENT_VALUE = "%s/%s-%s (Android %s; %s/%s)".format(
    "com.example.app", "16.1.1", "release",
    Build.VERSION.RELEASE, System.getProperty("java.vm.name"), System.getProperty("java.vm.version")
)

const val USER_AGENT = "User-Agent"
const val EU_CONSENT_V2 = "euconsent-v2"
const val HEADER_COOKIE = "Cookie"
const val SID = "sid"
const val APP_VERSION = "x-native-app-version"
const val APPLICATION_JSON_CHARSET_UTF_8 = "application/json; charset=utf-8"

/**
 * Reading this before initNhpHost runs throws UninitializedPropertyAccessException.
 */
lateinit var HOST: String

val PROCESSORS = Runtime.getRuntime().availableProcessors()
val THREAD_FACTORY = ThreadFactory { runnable -> Thread(runnable, USER_AGENT_VALUE) }
/**
 * Sized 2 × cores − 1, so 4 processors give 7 threads and a single-core device gets 1.
 */
val EXEC_MULTI: ExecutorService = Executors.newFixedThreadPool(2 * PROCESSORS - 1, THREAD_FACTORY)
val EXEC_SINGLE: ExecutorService = Executors.newSingleThreadExecutor(THREAD_FACTORY)
val EXEC = EXEC_MULTI

/**
 * Integer division: 1000 / 60 gives 16 ms, about one frame at 60 Hz.
 */
val DRAW_DELAY = TimeUnit.SECONDS.toMillis(1) / 60
const val TIMEOUT = 10L
const val CACHE_DIR_SIZE = 100000L
const val HTTPS = "https"
const val ON_FAILURE_RESPONSE_CODE = -1

val SUCCESS_RESPONSE_ABSTRACT = FlagTriple(HTTP_OK, true, false)
val HTTP_NO_CONTENT_RESPONSE_ABSTRACT = FlagTriple(HTTP_NO_CONTENT, true, false)

const val REQUEST_METHOD_GET = 1
const val REQUEST_METHOD_POST = 2
const val REQUEST_METHOD_DELETE = 3

const val UNDEFINE = -1
const val ONLINE = 1
const val CACHED = 2
const val NO_CACHE = 3
const val BAD_CACHE = 4
const val NO_ITEMS = 5

const val COVID19 = "covid19"
const val ELECTION = "volby"

const val HOMEPAGE_DISCUSSION_LINK_TEMPLATE = "https://portal.example/comments/%s"

const val UPVOTE_NONE = "NONE"
@Suppress("SpellCheckingInspection")
const val UPVOTE_UP = "UP"

const val INTERNET_CONNECTION_NONE = 0
const val INTERNET_CONNECTION_WIFI = 1
const val INTERNET_CONNECTION_ETHERNET = 2
const val INTERNET_CONNECTION_CELLULAR = 4

@Suppress("SpellCheckingInspection")
const val JSON_NULL = "null"

const val LOCAL = "local"
const val HPFEED = "hpfeed"
const val PAIDCONTENT = "paidContent"

fun <T> Pair<T, String>.swap(): Pair<String, T> = Pair(second, first)

fun String.camelCase(): String = camelCase(" ")

/**
 * Splits the string by [pattern] and joins the parts with their first character upper-cased.
 */
@SuppressWarnings("SameParameterValue")
fun String.camelCase(pattern: String): String {
    val upperCase: (Char) -> Char = { Character.toUpperCase(it) }
    // Every part is capitalised, the first one too, and empty parts pass through, so "hello  big
    // world" with two spaces gives "HelloBigWorld".
    return this.split(pattern).joinToString("") { i ->
        if (i.length > 0) "${upperCase(i[0])}${i.substring(1)}" else i
    }
}

/**
 * These casts throw ClassCastException if the triple holds other types, for example a non-Boolean
 * second value.
 */
val FlagTriple.status get() = (this.first as Number).toInt()
val FlagTriple.isSuccessful get() = this.second as Boolean
val FlagTriple.isRedirect get() = this.third as Boolean
/**
 * Only status 200, marked successful and not a redirect, counts; SUCCESS_RESPONSE_ABSTRACT passes,
 * while HTTP_NO_CONTENT_RESPONSE_ABSTRACT fails on status 204.
 */
val FlagTriple.isOK get() = (status == HTTP_OK) && isSuccessful && !isRedirect

/**
 * Returns string like "Android(9);package.name;16.1.1".
 */
fun getUserAgentValue(context: Context): String =
    "Android(${Build.VERSION.RELEASE});${context.applicationContext.packageName};16.1.1"

/**
 * viewLifecycleOwner throws IllegalStateException when the fragment has no view; that case becomes
 * null here.
 */
val Fragment.viewLifecycleOwnerSafely: LifecycleOwner? get() = try {
    viewLifecycleOwner
} catch (e: IllegalStateException) {
    null
}

fun initNhpHost(context: Context): Unit = run {
    HOST = when {
        // The persisted flag selects the beta host; otherwise the main host is used.
        PersistentConfig.getInstance(context).isLadimeEnabled -> "beta.portal.example"
        else -> "main.portal.example"
    }
}

fun mockDesignation(context: Context): String? {
    return if (PersistentConfig.getInstance(context).showDesignation()) {
        // Picks at random among five entries, one of them null, so even when enabled about one
        // call in five returns null.
        listOf(null, "Komentář", "Vtip", "Satira", "ĚŠČŘŽÝÁÍÉJYQ").random()
    } else {
        null
    }
}

fun threadDebugStr() = "thread ${Thread.currentThread()}"

/**
 * On a thread without a looper, myLooper is null, so the text shows null and false.
 */
fun looperDebugStr() = with(Looper.myLooper()) {
    "looper $this isMainLooper ${Looper.getMainLooper().equals(Looper.myLooper())}"
}

const val ADVERT_TYPE_SQUARE = 1
const val ADVERT_TYPE_NATIVE = 2

const val BOX_LAYOUT_STANDARD = 1
const val BOX_LAYOUT_RICH = 2
const val BOX_LAYOUT_MINIMALISTIC = 3
const val BOX_LAYOUT_TEXT = 4
