/*
 * Breaking-news receiver that accepts only messages sent to the QA breaking-news topic, and only
 * while the QA push setting in PersistentConfig is on. It has its own register id but shares the
 * breaking-news certificate.
 */
package cz.obrirel.sbrowser.push.breakingNews

import android.content.Context

import cz.obrirel.sbrowser.persistance.PersistentConfig

import com.google.firebase.messaging.RemoteMessage

/**
 * Implementation of breaking news receiver for QA purposes.
 */
class QABreakingNewsReceiver : BreakingNewsReceiver() {

  override fun canHandleMessage(context: Context, message: RemoteMessage): Boolean =
    PersistentConfig.getInstance(context).run {
      (message.from == "/topics/sbrowser.breakingNewsQA"
        && isQABreakingNewsPushNotificationEnabled)
    }

  override fun getServiceName(): String = "sbrowser"

  override fun getRegisterId(): String = "breaking-news-qa"

  override fun getCertificate(): String = "sbrowser.breakingNews"
}
