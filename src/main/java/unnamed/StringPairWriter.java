/*
 * Writes one key and value pair, and may fail with IOException.
 */
package unnamed;

import java.io.IOException;

public interface StringPairWriter {
   void write(String key, String value) throws IOException;
}
