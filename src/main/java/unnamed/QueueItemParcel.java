/*
 * Parcelable that pairs a MediaItemDescription with a queue id. CREATOR is a shared ParcelCreator
 * built with selector 18.
 */
package unnamed;

import android.media.session.MediaSession;
import android.os.Parcel;
import android.os.Parcelable;

public final class QueueItemParcel implements Parcelable {
    
    public final long id;
    public final MediaItemDescription description;
    public MediaSession.QueueItem queueItem;
    public static final Parcelable.Creator<QueueItemParcel> CREATOR = new ParcelCreator(18);

    public QueueItemParcel(MediaItemDescription description, long id) {
        // -1 is rejected because, as the message says, it is the value reserved for an unknown id.
        if(id == -1L) {
            throw new IllegalArgumentException("Id cannot be QueueItem.UNKNOWN_ID");
        }
        this.description = description;
        this.id = id;
        this.queueItem = null;
    }

    public QueueItemParcel(Parcel parcel) {
        // Reads the description first and then the id, the same order in which writeToParcel
        // writes them. Swapping them would misread the parcel.
        this.description = MediaItemDescription.CREATOR.createFromParcel(parcel);
        this.id = parcel.readLong();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder v0 = new StringBuilder("MediaSession.QueueItem { Description=");
        v0.append(this.description);
        v0.append("");
        return StringBuilders.appendAndBuild(this.id, " }", v0);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        this.description.writeToParcel(dest, flags);
        dest.writeLong(this.id);
    }
}
