/*
 * Parcelable, so it can travel with a Media. The large icon comes either as a URI or through
 * getCurrentLargeIcon, whose ImageListener receives an image loaded in the background.
 */
package cz.obrirel.exo2.iface;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;

/**
 * What the playback notification shows for a media.
 */
public interface NotificationMedia extends Parcelable {
    CharSequence getCurrentContentTitle();

    CharSequence getCurrentContentText();

    Uri getCurrentLargeIconUri();

    Bitmap getCurrentLargeIcon(ImageListener imageListener);

    CharSequence getSingleLineFormatted(Context context);

    PendingIntent createCurrentContentIntent();
}
