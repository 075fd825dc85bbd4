/*
 * Registers the app's notification channels and hands out preset NotificationCompat builders, one
 * per channel, which callers finish and post. A lazily created singleton registers every
 * NotificationChannelType channel when it is built, so the channels exist before any builder from
 * getInstance() is used. All builders share the context captured at that point. Channel state is
 * read and changed through the system NotificationManager: enableNotificationChannel rewrites a
 * channel's importance, and isNotificationChannelEnabled checks blocking at app, group and channel
 * level. deleteUnusedChannels removes channel IDs that are no longer in the enum.
 */
package cz.obrirel.sbrowser.common.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.helper.Utils;

import androidx.core.app.NotificationCompat;

public class NotificationManagerHelper {

    /**
     * Fixed notification IDs; posting again under the same ID replaces the earlier notification
     * instead of adding a second one.
     */
    public static final int GENERIC_NOTIFICATION_ID = 10001;
    public static final int TFA_NOTIFICATION_ID = 10002;

    private final Context context;
    private static NotificationManagerHelper INSTANCE;

    private NotificationManagerHelper() {
        // Channels are registered here, so they exist before any builder below targets them.
        context = Application.getAppContext();
        registerToChannels(context);
    }

    /**
     * Static, so it can run without creating the singleton. None of these IDs appear in
     * NotificationChannelType, so clearing them leaves the live channels alone. 3_OtherChannel_v2
     * differs from the live 2_OtherChannel_v2 only in its prefix.
     */
    public static void deleteUnusedChannels(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.deleteNotificationChannel("1_EmailChannel");
        manager.deleteNotificationChannel("2_BreakingNewsChannel");
        manager.deleteNotificationChannel("3_OtherChannel_v2");
        manager.deleteNotificationChannel("4_TfaChannel");
    }

    /**
     * Each constant fixes a channel's ID, title resource, default importance, lock-screen
     * visibility and badge setting. The system identifies channels by ID, so changing an ID
     * creates a new channel rather than altering the old one.
     */
    public enum NotificationChannelType {
        CHANNEL_BREAKING_NEWS("1_BreakingNewsChannel", R.string.settings_notifications_breaking_news, NotificationManager.IMPORTANCE_HIGH, Notification.VISIBILITY_PUBLIC, true),
        /**
         * Uses VISIBILITY_SECRET, so its notifications are kept off the secure lock screen. Only
         * breaking news shows a badge.
         */
        CHANNEL_OTHER("2_OtherChannel_v2", R.string.channel_other_title, NotificationManager.IMPORTANCE_LOW, Notification.VISIBILITY_SECRET, false),
        CHANNEL_SELF_PROMO("5_SelfPromoChannel", R.string.settings_notifications_self_promo, NotificationManager.IMPORTANCE_LOW, Notification.VISIBILITY_PUBLIC, false),
        CHANNEL_AUDIENCE("6_AudienceChannel", R.string.channel_audience, NotificationManager.IMPORTANCE_LOW, Notification.VISIBILITY_PUBLIC, false),
        CHANNEL_SOCIAL("7_SocialChannel", R.string.channel_social, NotificationManager.IMPORTANCE_LOW, Notification.VISIBILITY_PUBLIC, false);

        public final String channelId;
        private final int titleRes;
        private final int importance;
        private final int visibility;
        private final boolean showBadge;

        NotificationChannelType(String channelId, int titleRes, int importance, int visibility, boolean showBadge) {
            this.channelId = channelId;
            this.titleRes = titleRes;
            this.importance = importance;
            this.visibility = visibility;
            this.showBadge = showBadge;
        }

        /**
         * Returns the table's default importance, which enableNotificationChannel restores when
         * re-enabling a channel.
         */
        public static int importanceOf(NotificationChannelType type) {
            return type.importance;
        }

        /**
         * Searches the constants in order. An unknown or null ID matches none and throws
         * IllegalStateException, so only IDs from this enum may be passed.
         */
        public static NotificationChannelType parse(String channelId) {
            for (NotificationChannelType channelType : NotificationChannelType.values()) {
                if (channelType.channelId.equals(channelId)) return channelType;
            }
            throw new IllegalStateException();
        }

        /**
         * Builds a fresh channel object on each call and resolves the title through the given
         * context.
         */
        public NotificationChannel createNotificationChannel(Context context) {
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(titleRes), importance);
            channel.setLockscreenVisibility(visibility);
            channel.setShowBadge(showBadge);

            return channel;
        }
    }

    public static NotificationManagerHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NotificationManagerHelper();
        }
        return INSTANCE;
    }

    /**
     * Creating a channel whose ID already exists does not add a duplicate, so rebuilding the
     * instance repeats this harmlessly. If the service is unavailable, registration is skipped
     * entirely.
     */
    private void registerToChannels(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(NotificationChannelType.CHANNEL_BREAKING_NEWS.createNotificationChannel(context));
            mNotificationManager.createNotificationChannel(NotificationChannelType.CHANNEL_OTHER.createNotificationChannel(context));
            mNotificationManager.createNotificationChannel(NotificationChannelType.CHANNEL_SELF_PROMO.createNotificationChannel(context));
            mNotificationManager.createNotificationChannel(NotificationChannelType.CHANNEL_AUDIENCE.createNotificationChannel(context));
            mNotificationManager.createNotificationChannel(NotificationChannelType.CHANNEL_SOCIAL.createNotificationChannel(context));
        }
    }

    /**
     * Enables or disables notifications for channel
     *
     * @param context context
     * @param channelId channel ID
     * @param enabled true-enable, false-disable
     */
    public void enableNotificationChannel(Context context, String channelId, boolean enabled) {
        // An empty or null ID does nothing. The channel must already exist, because its current
        // object is fetched and modified rather than built anew.
        if (!TextUtils.isEmpty(channelId)) {
            NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = notificationMgr.getNotificationChannel(channelId);

            // Disabling sets IMPORTANCE_NONE. Enabling restores the enum default, e.g.
            // IMPORTANCE_HIGH for 1_BreakingNewsChannel, so an ID outside the enum throws in parse
            // only when enabled is true.
            int importance = NotificationManager.IMPORTANCE_NONE;
            if (enabled) importance = NotificationChannelType.importanceOf(NotificationChannelType.parse(channelId));

            notificationChannel.setImportance(importance);
            // Passing the modified channel back to createNotificationChannel is how the new
            // importance reaches the system.
            notificationMgr.createNotificationChannel(notificationChannel);
        }
    }

    public NotificationCompat.Builder getAudienceNotificationBuilder() {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NotificationChannelType.CHANNEL_AUDIENCE.channelId);
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_seznam);
        notificationBuilder.setAutoCancel(true);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationBuilder.setSound(alarmSound);
        notificationBuilder.setCategory(Notification.CATEGORY_PROMO);
        // The pattern waits 500 ms, vibrates 500, pauses 300 and vibrates 700. The lights cycle
        // 3000 ms on and 3000 ms off.
        notificationBuilder.setVibrate(new long[]{500, 500, 300, 700});
        notificationBuilder.setLights(0xde0000, 3000, 3000);

        return notificationBuilder;
    }

    public NotificationCompat.Builder getBreakingNewsNotificationBuilder() {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NotificationChannelType.CHANNEL_BREAKING_NEWS.channelId);
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_seznam);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        // Repeated posts under the same ID sound only the first time.
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setCategory(Notification.CATEGORY_EVENT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Sound is set only when the device reports a default notification URI.
        if (alarmSound != null) notificationBuilder.setSound(alarmSound);
        notificationBuilder.setVibrate(new long[]{500, 500, 300, 700});
        notificationBuilder.setLights(0xde0000, 3000, 3000);

        return notificationBuilder;
    }

    /**
     * Returns false for an empty channel ID, when the app's notifications are off, when a group
     * with groupId is blocked, or when the channel is missing or at IMPORTANCE_NONE. A null
     * groupId skips the group check.
     */
    public boolean isNotificationChannelEnabled(Context context, String groupId, String channelId) {
        if (!TextUtils.isEmpty(channelId)) {
            NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (!notificationMgr.areNotificationsEnabled()) return false;

            if (groupId != null) {
                for (NotificationChannelGroup channelGroup : notificationMgr.getNotificationChannelGroups()) {
                    if (TextUtils.equals(channelGroup.getId(), groupId) && channelGroup.isBlocked()) {
                        return false;
                    }
                }
            }

            NotificationChannel notificationChannel = notificationMgr.getNotificationChannel(channelId);
            return notificationChannel != null && notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }

        return false;
    }

    /**
     * Posts on 2_OtherChannel_v2. A null messageRes leaves the title and text for the caller to
     * set; otherwise the title is the app name and the text is that resource.
     */
    public NotificationCompat.Builder getGenericNotificationBuilder(Integer messageRes) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NotificationChannelType.CHANNEL_OTHER.channelId);
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_seznam);
        if (messageRes != null) {
            notificationBuilder.setContentTitle(context.getString(R.string.app_name));
            notificationBuilder.setContentText(context.getString(messageRes));
        }
        notificationBuilder.setAutoCancel(true);
        // Builder priority applies only below Android 8; from Android 8 on, the channel's
        // IMPORTANCE_LOW governs instead.
        notificationBuilder.setPriority(Notification.PRIORITY_LOW);
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setCategory(Notification.CATEGORY_EVENT);

        return notificationBuilder;
    }

    /**
     * Two-factor sign-in requests. Their own channel ("4_TfaChannel") is gone (see
     * deleteUnusedChannels), so they are posted on the other channel, with the title and text set
     * here; the caller adds the content intent and posts under TFA_NOTIFICATION_ID.
     */
    public NotificationCompat.Builder getTfaNotificationBuilder() {
        // Starts from the generic builder, so it stays on 2_OtherChannel_v2 with the two-factor
        // text. It then raises the priority and lets every update alert again.
        NotificationCompat.Builder notificationBuilder = getGenericNotificationBuilder(R.string.two_fa_notification_text);
        notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        notificationBuilder.setOnlyAlertOnce(false);
        // Sound is added here because the generic builder sets none.
        notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        return notificationBuilder;
    }

    public NotificationCompat.Builder getSelfPromoNotificationBuilder() {
        // Same setup as the audience builder except for the channel ID, so both share the sound,
        // vibration, lights and promo category.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NotificationChannelType.CHANNEL_SELF_PROMO.channelId);
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_seznam);
        notificationBuilder.setAutoCancel(true);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationBuilder.setSound(alarmSound);
        notificationBuilder.setCategory(Notification.CATEGORY_PROMO);
        notificationBuilder.setVibrate(new long[]{500, 500, 300, 700});
        notificationBuilder.setLights(0xde0000, 3000, 3000);

        return notificationBuilder;
    }

    public NotificationCompat.Builder getSocialNotificationBuilder() {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NotificationChannelType.CHANNEL_SOCIAL.channelId);
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_seznam);
        notificationBuilder.setAutoCancel(true);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationBuilder.setSound(alarmSound);
        // The literal "social" equals the value of Notification.CATEGORY_SOCIAL.
        notificationBuilder.setCategory("social");
        notificationBuilder.setVibrate(new long[]{500, 500, 300, 700});
        notificationBuilder.setLights(0xde0000, 3000, 3000);

        return notificationBuilder;
    }

    /**
     * Opens the system page for this app's notification settings, with the app identified by the
     * package name from Utils.
     */
    public void openNotificationSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, Utils.getPackageName());

        activity.startActivity(intent);
    }
}
