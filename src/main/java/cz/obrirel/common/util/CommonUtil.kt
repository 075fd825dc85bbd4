/*
 * Groups Android helpers used across the app: thread checks, dp/px conversion, network,
 * notification and permission queries, view and ViewPager2 adjustments, drawable tinting, URL and
 * resource URI building, and WebView and OkHttp setup. The object holds no state of its own. Most
 * members are extension functions, so callers import them and call them on the receiver. The auth
 * check reads and writes outside state through SznUserProvider, BaseAuthRequest.scope and
 * CnsPrefs, and schemed reads BaseRequest.config. The overloads chain: SznUser.isFullyAuth wraps
 * the user in a profile, and each getTintedDrawable resolves a colour resource and passes it to a
 * getTintedDrawableByColor variant.
 */
package cz.obrirel.common.util

import android.Manifest
import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.PorterDuff.Mode
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.Layout
import android.text.StaticLayout
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cz.obrirel.auth.SznUser
import cz.obrirel.auth.exception.SznOAuthException
import cz.obrirel.common.request.BaseAuthRequest
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.user.SznUserProvider
import cz.obrirel.common.user.model.SznUserProfile

import java.security.KeyStore
import java.security.SecureRandom

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.roundToInt

import kotlinx.coroutines.runBlocking

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import okhttp3.OkHttpClient

object CommonUtil {

    /**
     * Network class codes returned by getNetworkClass, where 0 means offline or unknown. Wi-Fi is
     * Int.MAX_VALUE, so it ranks above every cellular class when codes are compared numerically.
     */
    const val NET_2G = 2
    const val NET_3G = 3
    const val NET_4G = 4
    const val NET_5G = 5
    const val NET_WIFI = Int.MAX_VALUE

    /**
     * Threads without a Looper get null from myLooper(), so they also return false.
     */
    fun isOnMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }

    fun assertMainThread() {
        // require throws IllegalArgumentException, not IllegalStateException, when called off the
        // main thread.
        require(isOnMainThread()) { "You must call this method on the main thread" }
    }

    fun pxFromDp(context: Context, dp: Float): Float {
        // The scale is densityDpi / 160. For example, at 480 dpi the factor is 3, so 10 dp becomes
        // 30 px.
        return dp * (context.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())
    }

    fun dpFromPx(context: Context, px: Float): Float {
        // This is the inverse of pxFromDp: at 480 dpi, 30 px becomes 10 dp.
        return px / (context.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())
    }

    fun isNetworkAvailable(context: Context): Boolean {
        // Any exception while reading the connectivity state gives false, so callers treat
        // failures as offline.
        return try {
            val connectivityManager = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            val networkInfo = connectivityManager.activeNetworkInfo
            networkInfo != null && networkInfo.isAvailable && networkInfo.isConnected
        } catch (e: Exception) {
            e.toString()
            false
        }
    }

    /**
     * Returns 0 when there is no active connection or the connection is neither Wi-Fi nor mobile.
     * Mobile connections map by subtype to 2, 3, 4 or 5, and unlisted subtypes also give 0.
     */
    fun getNetworkClass(ctx: Context): Int {
        val info = (ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        return if (info == null || !info.isConnected) 0
        else if (info.type == ConnectivityManager.TYPE_WIFI) NET_WIFI
        else if (info.type == ConnectivityManager.TYPE_MOBILE) {
            when (info.subtype) {
                TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_CDMA,
                TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_GPRS,
                TelephonyManager.NETWORK_TYPE_IDEN,
                TelephonyManager.NETWORK_TYPE_GSM -> NET_2G
                TelephonyManager.NETWORK_TYPE_EHRPD,
                TelephonyManager.NETWORK_TYPE_EVDO_0,
                TelephonyManager.NETWORK_TYPE_EVDO_A,
                TelephonyManager.NETWORK_TYPE_EVDO_B,
                TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_HSDPA,
                TelephonyManager.NETWORK_TYPE_HSPAP,
                TelephonyManager.NETWORK_TYPE_HSUPA,
                TelephonyManager.NETWORK_TYPE_TD_SCDMA,
                TelephonyManager.NETWORK_TYPE_UMTS -> NET_3G
                TelephonyManager.NETWORK_TYPE_LTE,
                TelephonyManager.NETWORK_TYPE_IWLAN,
                // 19: LTE carrier aggregation, a hidden constant of TelephonyManager
                19 -> NET_4G
                TelephonyManager.NETWORK_TYPE_NR -> NET_5G
                else -> 0
            }
        } else {
            0
        }
    }

    /**
     * Rounds milliseconds to whole seconds, then pads minutes and seconds to two digits and leaves
     * hours unpadded. For example, 3725400 ms rounds to 3725 s, giving 62 minutes and 1 hour,
     * which formats as "1:02:05". 59500 ms rounds up to 60 s and formats as "01:00", and 5000 ms
     * formats as "00:05".
     */
    fun Long.formatMediaLengthToString(): String {
        val seconds = (this / 1000.0).roundToInt()
        val minutes = seconds / 60
        val hours = minutes / 60

        val minutesString = if (minutes % 60 < 10) "0${minutes % 60}" else "${minutes % 60}"
        val secondsString = if (seconds % 60 < 10) "0${seconds % 60}" else "${seconds % 60}"

        return if (hours > 0) "$hours:$minutesString:$secondsString"
        else if (minutes > 0) "$minutesString:$secondsString"
        else "00:$secondsString"
    }

    fun isWifi(context: Context?): Boolean {
        // A null context, a missing service or no active network all give false.
        val networkInfo = (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo
        return if (networkInfo != null && networkInfo.isConnected) {
            networkInfo.type == ConnectivityManager.TYPE_WIFI
        } else false
    }

    /**
     * The margin arguments are dimension resource ids, not pixel values. Showing the view forces
     * MATCH_PARENT width and WRAP_CONTENT height, and sets every margin to its resolved size, or 0
     * when its argument is null. Hiding sets the view to GONE with zero size and zero margins.
     */
    fun View.setVisibilityWithoutReservedSpace(isVisible: Boolean, marginStart: Int? = null, marginTop: Int? = null, marginEnd: Int? = null, marginBottom: Int? = null) {
        // A state counts as already applied only if both visibility and height agree. For example,
        // a GONE view that still has a non-zero height is processed again, so its size collapses
        // to zero.
        val alreadyVisible = isVisible && visibility == View.VISIBLE && layoutParams?.height != 0
        val alreadyGone = !isVisible && visibility == View.GONE && layoutParams?.height == 0

        if (!alreadyVisible && !alreadyGone) {
            val params: ViewGroup.LayoutParams
            if (isVisible) {
                visibility = View.VISIBLE
                params = layoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                val mParams = params as? ViewGroup.MarginLayoutParams

                if (mParams != null) {
                    val marginStartPx = if (marginStart != null) resources.getDimensionPixelSize(marginStart) else 0
                    val marginTopPx = if (marginTop != null) resources.getDimensionPixelSize(marginTop) else 0
                    val marginEndPx = if (marginEnd != null) resources.getDimensionPixelSize(marginEnd) else 0
                    val marginBottomPx = if (marginBottom != null) resources.getDimensionPixelSize(marginBottom) else 0
                    // The start and end margins are set for RTL-aware layouts, and setMargins also
                    // fills the left and right margins with the same values.
                    mParams.marginStart = marginStartPx
                    mParams.marginEnd = marginEndPx
                    mParams.setMargins(marginStartPx, marginTopPx, marginEndPx, marginBottomPx)
                }

                // Assigning layoutParams back makes the view request a new layout, so the size
                // changes take effect.
                layoutParams = params
            } else {
                visibility = View.GONE
                params = layoutParams
                params.height = 0
                params.width = 0
                (params as? ViewGroup.MarginLayoutParams)?.setMargins(0, 0, 0, 0)
                layoutParams = params
            }
        }
    }

    /**
     * Works like a ternary: true.solve(a, b) returns a, and false.solve(a, b) returns b. Both
     * arguments are evaluated before the call.
     */
    inline fun<T> Boolean.solve(ok: T, ko: T): T {
        return if (this) ok else ko
    }

    /**
     * Delegates to the profile form, so the result follows the same three states: true, false, or
     * null when unknown.
     */
    suspend fun SznUser.isFullyAuth(context: Context): Boolean? {
        return SznUserProfile(this).isFullyAuth(context)
    }

    /**
     * Returns false if the account is not authorized, true if fullSSOScopes is 1 after
     * fillFromPrefs, and otherwise tries to obtain an access token for BaseAuthRequest.scope. A
     * token stores 1 under "user_full_sso_scopes" and returns true. No token, including when the
     * scope is null, stores 0 and returns false. Errors return null. A cached 1 skips the token
     * request, while a cached 0 is checked again each time.
     */
    suspend fun SznUserProfile.isFullyAuth(context: Context): Boolean? {
        val manager = SznUserProvider.getInstance(context.applicationContext as Application).manager
        try {
            val authorized = manager.isAccountAuthorized(user)
            if (!authorized) return false
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        fillFromPrefs(context)
        if (fullSSOScopes == 1) return true
        return try {
            // When the override pair's flag is set and it carries a user, the token is requested
            // for that user instead of this profile's user.
            val authUser = if (SznUserProvider.APP_USER_OVERRIDE.first && SznUserProvider.APP_USER_OVERRIDE.second != null)
                SznUserProvider.APP_USER_OVERRIDE.second!!
            else this.user
            val accessToken: String? = BaseAuthRequest.scope?.let { manager.obtainAccessToken(authUser, it) }
            fullSSOScopes = if (accessToken != null) 1 else 0
            CnsPrefs.getInstance(context).put("user_full_sso_scopes", fullSSOScopes)
            fullSSOScopes == 1
        } catch (e: SznOAuthException) {
            // An OAuth failure while online is treated as a real refusal and gives false. While
            // offline the answer is unknown, so it gives null.
            if (isNetworkAvailable(context)) false else {e.printStackTrace(); null}
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getUserBlocking(ctx: Context): SznUser? {
        // runBlocking blocks the calling thread until getDefaultAccount completes. A call on the
        // main thread freezes the UI for that time.
        return runBlocking(EmptyCoroutineContext) {
            SznUserProvider.getInstance(ctx.applicationContext as Application).getDefaultAccount()
        }
    }

    @SuppressLint("SoonBlockedPrivateApi")
    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    fun ViewPager2.reduceDragSensitivity() {
        // "H0" is the field holding the pager's RecyclerView
        val recyclerViewField = ViewPager2::class.java.getDeclaredField("H0")
        // Makes the private field readable. Both reflective lookups throw NoSuchFieldException if
        // the field name is absent.
        recyclerViewField.isAccessible = true
        val recycler = recyclerViewField.get(this) as RecyclerView
        val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
        touchSlopField.isAccessible = true
        val touchSlop = touchSlopField.get(recycler) as Int
        // Triples the inner RecyclerView's touch slop. For example, a slop of 16 px becomes 48, so
        // a drag must travel further before the pager starts scrolling.
        touchSlopField.set(recycler, touchSlop * 3)
    }

    /**
     * Scrolls with fake drags instead of the pager's built-in smooth scroll, which lets the caller
     * choose the duration and interpolator. The distance assumes each page is pagePxWidth wide.
     */
    fun ViewPager2.setCurrentItem(
        item: Int,
        duration: Long,
        interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
        pagePxWidth: Int = width) {
        // Animates a pixel offset toward the target. For example, from page 1 to page 3 at 1080 px
        // width, the offset runs from 0 to 2160.
        val ani = ValueAnimator.ofInt(0, (item - currentItem) * pagePxWidth)
        var previousValue = 0
        ani.apply {
            addUpdateListener {
                val value = it.animatedValue as Int
                // Drag by the distance animated since the previous frame
                this@setCurrentItem.fakeDragBy(-(value - previousValue).toFloat())
                previousValue = value
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // The fake drag must begin before the first fakeDragBy in the update listener,
                    // and the start callback runs first.
                    this@setCurrentItem.beginFakeDrag()
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Ending the fake drag lets the pager settle on a page. ValueAnimator also
                    // calls onAnimationEnd after a cancel, so an empty onAnimationCancel still
                    // releases the drag.
                    this@setCurrentItem.endFakeDrag()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            this.interpolator = interpolator
            this.duration = duration
        }.start()

    }

    fun TextView.getExpectedHeight(): Int {
        // Lays out the full text at the view's current width with its line spacing, then adds
        // vertical padding. The result is the height the text needs, whatever height the view has
        // now.
        return StaticLayout.Builder.obtain(
            text,
            0,
            length(),
            paint,
            width
        )
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
            .setIncludePad(true) // Respect the font padding. See [TextView.setIncludeFontPadding].
            .build().height + paddingTop + paddingBottom
    }

    fun getAppIconBitmap(context: Context?): Bitmap? {
        // Returns null for a null context. Otherwise it renders the launcher icon at its intrinsic
        // size.
        return context?.run {
            val drawable = packageManager.getApplicationIcon(packageName)
            drawable.toBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
    }

    fun String.schemed(): String {

        if (startsWith("http:") || startsWith("https:") || startsWith("file:")) return this
        val slashes = if (startsWith("//")) "" else "//"
        val schemePattern = if (BaseRequest.config?.backend?.contains("dev.backend.example") == true
            || BaseRequest.config?.backend?.contains("test.backend.example") == true) "http:%s%s" else "https:%s%s"
        return String.format(schemePattern, slashes, this)
    }

    fun WebView.applyStandardWebViewSettings() {
        settings.apply {
            // Local file loading stays allowed, but file URLs cannot read other files or other
            // origins.
            javaScriptEnabled = true
            allowFileAccess = true
            allowUniversalAccessFromFileURLs = false
            allowFileAccessFromFileURLs = false
            loadWithOverviewMode = true
            builtInZoomControls = false
            databaseEnabled = true
            setGeolocationEnabled(true)
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
            defaultTextEncodingName = "utf-8"
            // LOAD_NO_CACHE skips the HTTP cache, so pages are fetched from the network on every
            // load.
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
    }

    fun Context?.isValidContextForGlide(): Boolean {
        // A null receiver matches the !is Activity branch and returns false there. An Activity
        // counts as valid only while it is neither finishing nor destroyed.
        return when (this) {
            is Activity -> !isDestroyed && !isFinishing
            !is Activity -> this != null
            else -> false
        }
    }

    fun isNotificationActive(context: Context, notificationId: Int): Boolean {
        val manager = (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)
        // Matches on the notification id alone, ignoring tags. A missing manager gives false.
        return manager?.activeNotifications?.firstOrNull { notification -> notification.id == notificationId } != null
    }

    fun isNotificationChannelEnabled(context: Context, @StringRes channelId: Int): Boolean {
        val manager = (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager) ?: return false
        // channelId is a string resource holding the channel id. A channel that does not exist has
        // no importance, so the null-coalescing gives false and the method returns true. A missing
        // manager returns false.
        return !(manager.getNotificationChannel(context.getString(channelId))?.importance?.equals(NotificationManager.IMPORTANCE_NONE)?: false)
    }

    fun isPermissionAndNotificationsEnabled(context: Context): Boolean {
        // Before Android 13 there is no runtime notification permission, so it counts as granted.
        // The user's app-level notification switch is still checked on every version.
        val permissionGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED else true
        val notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        return permissionGranted && notificationsEnabled
    }

    fun OkHttpClient.Builder.ignoreAllSSLErrors(): OkHttpClient.Builder {
        // Builds a TLSv1.2 context and installs it on the builder with the default trust manager
        // and hostname verifier.
        val context: SSLContext = SSLContext.getInstance("TLSv1.2")
        // Checks certificate chains against the platform's default trust store
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        // first() throws NoSuchElementException if the factory provides no X509TrustManager.
        val defaultTrustManager = trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
        context.init(null, arrayOf<TrustManager>(defaultTrustManager), SecureRandom())
        val sslFactory: SSLSocketFactory = context.socketFactory
        // OkHttp needs the trust manager together with the socket factory to build the certificate
        // chain cleaner.
        sslSocketFactory(sslFactory, defaultTrustManager)
        val defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
        // Each hostname check is delegated to the platform default verifier.
        hostnameVerifier { hostname, session -> defaultHostnameVerifier.verify(hostname, session) }
        return this
    }

    fun getTintedDrawable(
        context: Context,
        iconRes: Int,
        @ColorRes
        colorRes: Int,
        mode: Mode = Mode.SRC_ATOP,
        copy: Boolean = true
    ): Drawable? {
        // Resolves the colour resource, then delegates to the Context-based
        // getTintedDrawableByColor.
        return getTintedDrawableByColor(context, iconRes, context.getColor(colorRes), mode, copy)
    }

    fun getTintedDrawableByColor(
        context: Context,
        iconRes: Int,
        @ColorInt
        colorValue: Int,
        mode: Mode = Mode.SRC_ATOP,
        copy: Boolean = true
    ): Drawable? {
        var drawable = context.getDrawable(iconRes)
        if (copy) {
            // mutate() gives the drawable its own state, so the tint does not reach other
            // drawables loaded from the same resource.
            drawable = drawable?.mutate()
        }
        // SRC_ATOP, the default mode, keeps the icon's alpha and replaces its colours with the
        // tint.
        drawable?.colorFilter = PorterDuffColorFilter(colorValue, mode)
        return drawable
    }

    fun getTintedDrawable(context: Context, drawable: Drawable,
                          @ColorRes colorRes: Int,
                          mode: Mode = Mode.SRC_ATOP,
                          copy: Boolean = true): Drawable {
        // Resolves the colour resource, then delegates to the Drawable-based variant, which always
        // returns a non-null drawable.
        return getTintedDrawableByColor(drawable, context.getColor(colorRes), mode, copy)
    }

    fun getTintedDrawableByColor(drawable: Drawable, @ColorInt colorValue: Int,
                                 mode: Mode = Mode.SRC_ATOP,
                                 copy: Boolean = true): Drawable {
        return (if (copy) drawable.mutate() else drawable).also {
            drawable.colorFilter = PorterDuffColorFilter(colorValue, mode)
        }
    }

    fun getResourceUri(context: Context, resId: Int): Uri {
        val packageName = context.packageName
        val resourceType = context.resources.getResourceTypeName(resId)
        val resourceEntryName = context.resources.getResourceEntryName(resId)
        return Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://${packageName}/${resourceType}/${resourceEntryName}")
    }

    /**
     * Runs block exactly once in the caller's frame and returns its result.
     */
    inline fun<T> logMeasuredTimeMillis(block: () -> T): T {
        System.currentTimeMillis()
        val result = block()
        System.currentTimeMillis()
        return result
    }
}
