/*
 * Contract for a media stream reader that supports seeking, a listener and release. By default
 * asSelf returns the source itself and the track list is the shared m79.w.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public interface StreamSource {

    default StreamSource asSelf() {
        return this;
    }

    default List getTracks() {
        ReadOnlyListIterator empty = f85.e;
        return m79.w;
    }

    int read(MediaInput input, PositionSlot position) throws IOException;

    boolean skipTo(MediaInput input);

    void seek(long position, long time);

    void setListener(MediaOutput output);

    void release();
}
