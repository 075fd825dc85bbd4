/*
 * Keeps, per cache key, a list of weakly referenced images with their extras map and size, held in
 * descending size order by the put methods. putBitmap and putDrawable insert at the first entry no
 * larger than the new one, overwriting that entry when it already holds the same object, and count
 * calls in putCount. After enough calls the matching sweep drops entries whose referents were
 * collected and removes keys left with no live entry, then resets putCount. Both entry kinds share
 * one map and one counter.
 */
package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public final class WeakBitmapCache {
    /**
     * Maps each key to an ArrayList of entries; the sweeps remove a key once its list holds no
     * live referent.
     */
    public final LinkedHashMap entries;

    /**
     * Put calls since the last sweep; both put methods increment it and both sweeps reset it.
     */
    public int putCount;

    public WeakBitmapCache(int kind) {
        // Either branch starts the cache with an empty insertion-ordered map.
        switch (kind) {
            case 1:
                entries = new LinkedHashMap<>();
                return;
            default:
                entries = new LinkedHashMap<>();
                return;
        }
    }

    public void removeClearedBitmaps() {
        // Resetting here restarts the count that makes putBitmap trigger the next sweep.
        this.putCount = 0;
        Iterator iterator = entries.values().iterator();
        while (iterator.hasNext()) {
            ArrayList list = (ArrayList) iterator.next();
            // Lists of zero or one entry drop the whole key when there is no first entry, its
            // reference is null, or its bitmap was collected.
            if (list.size() <= 1) {
                CacheEntry2 first = (CacheEntry2) CollectionsKt.firstOrNull(list);
                Reference bitmapRef;
                Bitmap bitmap;
                if (first != null && (bitmapRef = first.bitmap) != null) {
                    bitmap = (Bitmap) bitmapRef.get();
                } else {
                    bitmap = null;
                }
                if (bitmap == null) {
                    iterator.remove();
                }
                continue;
            }
            int size = list.size();
            int entriesRemoved = 0;
            for (int index = 0; index < size; index++) {
                // current subtracts removals already made, since each remove shifts later entries
                // left; [cleared, live, cleared] checks indices 0, 0, 1 and keeps only the live
                // entry.
                int current = index - entriesRemoved;
                if (((CacheEntry2) list.get(current)).bitmap.get() == null) {
                    list.remove(current);
                    entriesRemoved++;
                }
            }
            // A list whose entries were all collected loses its key too.
            if (list.isEmpty()) {
                iterator.remove();
            }
        }
    }

    public void removeClearedDrawables() {
        // Only sweep collected references on every eleventh call.
        if (putCount++ >= 10) {
            // The sweep mirrors removeClearedBitmaps but reads each ImageCacheEntry's image
            // reference.
            putCount = 0;
            Iterator iterator = this.entries.values().iterator();
            while (iterator.hasNext()) {
                ArrayList list = (ArrayList) iterator.next();
                if (list.size() <= 1) {
                    ImageCacheEntry first = (ImageCacheEntry) CollectionsKt.firstOrNull(list);
                    Reference imageRef;
                    DrawableImage image;
                    if (first != null && (imageRef = first.image) != null) {
                        image = (DrawableImage) imageRef.get();
                    } else {
                        image = null;
                    }
                    if (image == null) {
                        iterator.remove();
                    }
                    continue;
                }
                int size = list.size();
                int entriesRemoved = 0;
                for (int index = 0; index < size; index++) {
                    int current = index - entriesRemoved;
                    if (((ImageCacheEntry) list.get(current)).image.get() == null) {
                        list.remove(current);
                        entriesRemoved++;
                    }
                }
                if (list.isEmpty()) {
                    iterator.remove();
                }
            }
        }
    }

    public void putDrawable(ImageCacheKey key, DrawableImage bitmap, Map map, long bitmapSize) {
        LinkedHashMap entries = this.entries;
        // A missing key gets a new empty list stored before the insertion.
        Object value = entries.get(key);
        if (value == null) {
            value = new ArrayList<>();
            entries.put(key, value);
        }
        ArrayList list = (ArrayList) value;
        ImageCacheEntry newEntry = new ImageCacheEntry(new WeakReference<>(bitmap), map, bitmapSize);
        if (!list.isEmpty()) {
            int size = list.size();
            int i;
            // Scan for the first entry no larger than the new one: sizes [300, 200, 100] with 250
            // stop at index 1, giving [300, 250, 200, 100].
            for (i = 0; i < size; i++) {
                ImageCacheEntry item = (ImageCacheEntry) list.get(i);
                if (bitmapSize >= item.size) {
                    // Only the entry at the insertion point is compared by identity; a match is
                    // overwritten rather than duplicated, refreshing its map and size.
                    if (item.image.get() == bitmap) {
                        list.set(i, newEntry);
                        break;
                    }
                    list.add(i, newEntry);
                    break;
                }
            }
            // i reaches size only when no break happened, so the new entry is smaller than all
            // others and goes last.
            if (i == size) {
                list.add(newEntry);
            }
        } else {
            list.add(newEntry);
        }
        removeClearedDrawables();
    }

    public synchronized void putBitmap(MemoryCacheKey key, Bitmap bitmap, Map map, int bitmapSize) {
        LinkedHashMap entries = this.entries;
        Object value = entries.get(key);
        if (value == null) {
            value = new ArrayList<>();
            entries.put(key, value);
        }
        ArrayList list = (ArrayList) value;
        // The identity hash is stored with the entry and compared before the weak reference is
        // dereferenced.
        int bitmapIdentity = System.identityHashCode(bitmap);
        CacheEntry2 newEntry = new CacheEntry2(bitmapIdentity, new WeakReference<>(bitmap), map, bitmapSize);
        int size = list.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                list.add(newEntry);
                break;
            }
            CacheEntry2 item = (CacheEntry2) list.get(i);
            // Larger entries are skipped; the first entry of equal or smaller size is the
            // insertion point, as in putDrawable.
            if (bitmapSize < item.size) {
                i++;
                continue;
            }
            if (item.bitmapIdentity == bitmapIdentity && item.bitmap.get() == bitmap) {
                list.set(i, newEntry);
            } else {
                list.add(i, newEntry);
            }
            break;
        }
        // The eleventh call since the last reset sweeps, because removeClearedBitmaps sets
        // putCount back to 0.
        if (putCount++ >= 10) {
            removeClearedBitmaps();
        }
    }
}
