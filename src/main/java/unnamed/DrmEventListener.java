/*
 * Forwards each MediaDrm event to a Handler as a message, with the event code as what and the
 * session id as obj; extra and data are dropped.
 */
package unnamed;

import android.media.MediaDrm;
import android.os.Handler;

public final class DrmEventListener implements MediaDrm.OnEventListener {

    public final DrmOwner owner;
    public final DrmSession session;

    public DrmEventListener(DrmOwner drmOwner, DrmSession session) {
        this.owner = drmOwner;
        this.session = session;
    }

    @Override
    public final void onEvent(MediaDrm mediaDrm, byte[] sessionId, int event, int extra, byte[] data) {
        DrmOwner drmOwner = this.owner;
        DrmSession session = this.session;

        // Serves only as a null check on owner.
        drmOwner.getClass();
        Handler handler = ((DrmAppManager) session.e).x;
        handler.obtainMessage(event, sessionId).sendToTarget();
    }
}
