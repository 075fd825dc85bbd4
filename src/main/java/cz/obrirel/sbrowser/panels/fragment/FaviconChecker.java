/*
 * Decides whether a newly received favicon should replace the current one. Widths of 48 to 64
 * pixels are preferred, and beyond that larger icons win. For example, a current 128 and a new 64
 * gives true, a current 32 and a new 16 gives false, and a current 48 and a new 64 gives true.
 */
package cz.obrirel.sbrowser.panels.fragment;

import android.graphics.Bitmap;

public class FaviconChecker {

    public static boolean useNewFavicon(Bitmap currentFavicon, Bitmap newFavicon) {
        if (newFavicon == null)
            return false;

        if (currentFavicon == null || currentFavicon.isRecycled())
            return true;

        // A current icon already within 48–64 is never swapped for one wider than 64.
        if (currentFavicon.getWidth() >= 48
                && currentFavicon.getWidth() <= 64) {
            if (newFavicon.getWidth() > 64) {
                return false;
            }
        }

        if (currentFavicon.getWidth() == newFavicon.getWidth()) {
            return false;
        }

        if (currentFavicon.getWidth() > 64 &&
                newFavicon.getWidth() >= 48 &&
                newFavicon.getWidth() <= 64) {
            return true;
        }

        if (currentFavicon.getWidth() == 48 &&
                newFavicon.getWidth() == 64) {
            return true;
        }

        if (currentFavicon.getWidth() > newFavicon.getWidth()) {
            return false;
        }

        return true;
    }

}
