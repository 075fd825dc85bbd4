/*
 * Applies media notification styling to the Notification.Builder held in the compat builder's e
 * field, taking one of two paths chosen by variant.
 */
package unnamed;

import android.app.Notification;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.media.session.MediaSessionCompat$Token;

public final class MediaNotificationStyle extends dp7 {
    public final int variant;
    /**
     * Holds a MediaSessionCompat$Token for variant 0 or a MediaSession.Token for variant 1, and
     * each branch casts it to match.
     */
    public Parcelable token;
    /**
     * Indexes of the actions shown in compact view; null in variant 0 until assigned.
     */
    public int[] compactActions;

    public MediaNotificationStyle() {
        this.variant = 0;
        this.compactActions = null;
    }

    public MediaNotificationStyle(MediaSession.Token token, int[] compactActions) {
        this.variant = 1;
        this.token = token;
        this.compactActions = compactActions;
    }

    @Override
    public final void a(u9e compatBuilder) {
        switch (this.variant) {
            case 0:
                Notification.Builder builder = (Notification.Builder) compatBuilder.e;
                // On API 34 and above, the to7.a result first goes through uo7.a before to7.b;
                // below that, to7.b takes it directly.
                if (Build.VERSION.SDK_INT >= 34) {
                    to7.d(builder, to7.b(uo7.a(to7.a(), null, 0, null, Boolean.FALSE), this.compactActions,
                            (MediaSessionCompat$Token) this.token));
                } else {
                    to7.d(builder, to7.b(to7.a(), this.compactActions, (MediaSessionCompat$Token) this.token));
                }
                return;
            // Uses the platform Notification.MediaStyle directly; a null token leaves the media
            // session unset.
            default:
                Notification.MediaStyle style = new Notification.MediaStyle();
                style.setShowActionsInCompactView(this.compactActions);
                MediaSession.Token sessionToken = (MediaSession.Token) this.token;
                if (sessionToken != null) {
                    style.setMediaSession(sessionToken);
                }
                ((Notification.Builder) compatBuilder.e).setStyle(style);
                return;
        }
    }
}
