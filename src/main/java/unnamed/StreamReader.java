/*
 * Reader contract: report a StreamFormat, read with an InputBuffer, and seek to a position.
 */
package unnamed;

import java.io.IOException;

public interface StreamReader {

    StreamFormat getFormat();

    public long read(InputBuffer buffer) throws IOException;

    public void seekTo(long positionUs);

}
