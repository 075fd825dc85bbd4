/*
 * Holds the names that tie each push channel (email, breaking news with its QA and silent
 * variants, self-promo, audience and discussion) to its registration ID, service, certificate and
 * topic, plus the keys read from push message data.
 */
package cz.obrirel.sbrowser.push

internal object PushConstants {

    //Email notifications
    const val EMAIL_SERVICE_NAME = "sbrowser"
    const val EMAIL_CERTIFICATE_NAME = "sbrowser.default"

    /**
     * The three breaking-news variants share service and certificate names and differ only in
     * registration ID; only the regular and QA variants have a topic.
     */
    const val BREAKING_NEWS_REGISTRATION_ID = "breaking-news"
    const val QA_BREAKING_NEWS_REGISTRATION_ID = "breaking-news-qa"
    const val SILENT_BREAKING_NEWS_REGISTRATION_ID = "breaking-news-silent"
    const val BREAKING_NEWS_SERVICE_NAME = "sbrowser"
    const val QA_BREAKING_NEWS_SERVICE_NAME = "sbrowser"
    const val SILENT_BREAKING_NEWS_SERVICE_NAME = "sbrowser"
    const val BREAKING_NEWS_CERTIFICATE_NAME = "sbrowser.breakingNews"
    const val QA_BREAKING_NEWS_CERTIFICATE_NAME = "sbrowser.breakingNews"
    const val SILENT_BREAKING_NEWS_CERTIFICATE_NAME = "sbrowser.breakingNews"
    const val BREAKING_NEWS_TOPIC = "/topics/sbrowser.breakingNews"
    const val QA_BREAKING_NEWS_TOPIC = "/topics/sbrowser.breakingNewsQA"

    /**
     * Self-promo uses the same service and certificate names as email notifications but has its
     * own registration ID and topic.
     */
    const val SELF_PROMO_REGISTRATION_ID = "self-promo"
    const val SELF_PROMO_SERVICE_NAME = "sbrowser"
    const val SELF_PROMO_CERTIFICATE_NAME = "sbrowser.default"
    const val SELF_PROMO_TOPIC = "/topics/sbrowser.selfPromo"

    //Audience notifications
    const val AUDIENCE_REGISTRATION_ID = "audience"
    const val AUDIENCE_SERVICE_NAME = "sbrowser"
    const val AUDIENCE_CERTIFICATE_NAME = "sbrowser.audience"
    const val AUDIENCE_DYNAMIC_LINK = "sbrowser.audienceDynamicLink"

    //Discussion notifications
    const val DISKUZE_REGISTRATION_ID = "diskuze"
    const val DISKUZE_SERVICE_NAME = "diskuze"
    const val DISKUZE_CERTIFICATE_NAME = "diskuze.default"

    //Other
    const val KEY_RID = "szn_rid"

    /**
     * Keys of the data map carried by a push message.
     */
    const val FCM_MESSAGE = "message"
    const val FCM_MESSAGE_TITLE = "title"
    const val FCM_MESSAGE_IMAGE_URL = "image_url"
    const val FCM_MESSAGE_TAG = "message_tag"

    /**
     * Key of the link in self-promo message data.
     */
    const val SELF_PROMO_URL = "url"

    //Diskuze fields
    const val DISKUZE_TITLE = "szn_discussion_title"
    /**
     * Together with the title key above, these are the keys of the discussion message data.
     */
    const val DISKUZE_DESCRIPTION = "szn_sender_content"
    const val DISKUZE_RUS_ID = "szn_receiver_rus_id"
    const val DISKUZE_URL = "szn_link"
}
