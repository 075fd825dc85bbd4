/*
 * Builds and posts push notifications: subclasses supply the tap PendingIntent and a base builder,
 * and prepareNotification ties them together. It creates a dismiss intent and, when an image URL
 * is given, loads the image with Glide. In every branch it styles the builder with
 * createStyledNotification, then sendNotification attaches the intents and posts the result under
 * the tag. Styling always starts with expanded text and switches to a large picture only when
 * there is an image and the message is short enough.
 */
package cz.obrirel.sbrowser.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import com.bumptech.glide.Glide
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.IntentProxyService
import cz.obrirel.sbrowser.common.ServiceUtils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.view.ViewUtils
import androidx.core.app.NotificationCompat.BigPictureStyle
import androidx.core.app.NotificationCompat.BigTextStyle
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import androidx.core.app.NotificationCompat.Builder as NotificationBuilder

/**
 * Helper methods for push notifications
 */
abstract class PushNotificationHelper {
    companion object {


        /**
         * Helper method which sets template to proper style - BigTextStyle or BigPictureStyle. Returns `NotificationBuilder`.
         *
         * @param context    - Context for resources
         * @param notificationBuilder      - Builder for notification
         * @param message    - body of notification
         * @param title    - title of notification
         * @param image    - bitmap for BigPictureStyle
         *
         * @return `NotificationBuilder`
         */
        @JvmStatic
        fun createStyledNotification(context: Context, notificationBuilder: NotificationBuilder, message: String, title: String?, image: Bitmap?): NotificationBuilder {

            notificationBuilder.setContentTitle(title)
            notificationBuilder.setTicker(title)
            notificationBuilder.setContentText(message)
            val bigTextStyle = BigTextStyle()
            bigTextStyle.bigText(message)
            // Big text is the default style; the picture style below replaces it.
            notificationBuilder.setStyle(bigTextStyle)

            if (image != null) {
                // The image also appears as the collapsed large icon, even when the text style is
                // kept.
                notificationBuilder.setLargeIcon(image)
            }

            // Messages longer than this integer resource keep the text style.
            val maxNotificationTextLength = context.resources.getInteger(R.integer.notification_big_picture_style_text_limit)

            //DEBUG metrics
            val screenWidthInPx = ViewUtils.getScreenWidth(context)
            val screenWidthInDp = ViewUtils.convertPxToDp(context, screenWidthInPx.toFloat())
            Timber.d("PushNotificationHelper, createStyledNotification, $maxNotificationTextLength $screenWidthInPx $screenWidthInDp")

            // With a limit of 100, an 80-character message with an image gets the picture style,
            // while a 120-character one keeps big text and shows the image only as the large icon.
            if (message.length <= maxNotificationTextLength && image != null) {
                val bigPictureStyle = BigPictureStyle()

                bigPictureStyle.bigPicture(image)
                bigPictureStyle.setBigContentTitle(null)
                bigPictureStyle.setSummaryText(null)

                notificationBuilder.setStyle(bigPictureStyle)
            }

            return notificationBuilder
        }
    }

    /**
     * May return null, in which case the notification gets no tap action.
     */
    abstract fun pendingIntent(context: Context, data: Bundle, notifTag: String?): PendingIntent?

    abstract fun getNotificationBuilder(): NotificationBuilder

    protected fun sendNotification(context: Context, nb: NotificationBuilder, notifTag: String?, intent: PendingIntent?, deleteIntent: PendingIntent? = null) {
        nb.setContentIntent(intent)
        if (deleteIntent != null) {
            nb.setDeleteIntent(deleteIntent)
        }
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The ID is the tag's hash, or 0 without a tag, so a later notification with the same tag
        // replaces the earlier one.
        nm.notify(notifTag, notifTag?.hashCode() ?: 0, nb.build())
    }

    /**
     * Displays notification, loading its image from URL first if one is given.
     *
     * @param context         - Context for resources
     * @param messageBody     - Body of notification
     * @param messageTitle    - Title of notification
     * @param messageImageUrl - URL of image for notification
     * @param notifTag        - Tag of notification
     * @param data            - Bundle containing notification data
     */
    fun prepareNotification(context: Context, messageBody: String, messageTitle: String?, messageImageUrl: String?, notifTag: String?, data: Bundle) {

        val notIntent = pendingIntent(context, data, notifTag)
        // Set only when Glide delivers the image; it stays null on a failed load and when no URL
        // is given.
        var bitmap: Bitmap? = null

        // The delete intent targets IntentProxyService with the dismiss action and carries the
        // title.
        val dismissIntent = Intent(context, IntentProxyService::class.java)
        dismissIntent.action = IntentProxyService.ACTION_SELF_PROMO_NOTIF_DISMISS
        dismissIntent.putExtra("SELF_PROMO_NOTIF_TITLE", messageTitle)
        // The request code is the title's hash; FLAG_CANCEL_CURRENT replaces any pending intent
        // with the same code, so the extra from the newest notification with that title is the one
        // delivered.
        val notifDelIntent = ServiceUtils.createPendingIntentToStartBackgroundService(context, messageTitle?.hashCode() ?: 0, dismissIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        if (messageImageUrl != null && !messageImageUrl.isEmpty()) {
            // Glide loads asynchronously, so in this branch the notification is posted from a
            // callback after this method returns.
            val request = Glide.with(context).asBitmap().load(messageImageUrl)
            request.into(object : CustomTarget<Bitmap>() {


                // A failed load still posts the notification, text-only because bitmap is null.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    val nb = createStyledNotification(context, getNotificationBuilder(), messageBody, messageTitle, bitmap)
                    sendNotification(context, nb, notifTag, notIntent, notifDelIntent)
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    bitmap = resource
                    val nb = createStyledNotification(context, getNotificationBuilder(), messageBody, messageTitle, bitmap)
                    sendNotification(context, nb, notifTag, notIntent, notifDelIntent)
                }

                // Nothing is posted when the load is cleared.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        } else {
            val nb = createStyledNotification(context, getNotificationBuilder(), messageBody, messageTitle, bitmap)
            sendNotification(context, nb, notifTag, notIntent, notifDelIntent)
        }
    }
}
