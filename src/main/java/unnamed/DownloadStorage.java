/*
 * Declares persistence for a map of downloads. It covers loading, saving and clearing the map,
 * adding or updating single a11 entries, and loading actions into a SparseArray.
 */
package unnamed;

import android.util.SparseArray;

import androidx.media3.database.DatabaseIOException;

import java.io.IOException;
import java.util.HashMap;

public interface DownloadStorage {
   void addDownload(a11 download);

   void clear();

   boolean isInitialized();

   void loadActions(HashMap downloads, SparseArray actions) throws IOException;

   void loadDownloads(HashMap downloads) throws DatabaseIOException;

   void saveDownloads(HashMap downloads);

   void setRetryDelay(long value);

   void updateDownload(a11 download, boolean removed);
}
