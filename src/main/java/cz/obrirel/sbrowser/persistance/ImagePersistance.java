/*
 * Saves and deletes screenshot images as PNG files for panels and speed-nav entries. Panel images
 * live in the private panels_screen app directory, named by the CRC32 hex of the panel id;
 * speed-nav images live in the external cache dir, named by the CRC32 hex of the URL's lowercased
 * domain. The run methods start a new thread per call, and the writes and deletes they make hold
 * LOCK so file operations do not overlap.
 */
package cz.obrirel.sbrowser.persistance;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.model.Panel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImagePersistance {

	private static final String PANELS_SCREEN_DIR = "panels_screen";
	/**
	 * Shared monitor for file writes and deletes; getLock exposes it so other code can serialize
	 * with these threads.
	 */
	private static final Object LOCK = new Object();

	/**
	 * Runs on the caller's thread and blocks until LOCK is free.
	 */
	public static void savePanelSync(final Context context, final long panelId, final Bitmap liveScreenshot) {
		// sync for panels - avoids concurrency problems
		savePanelLocked(context, panelId, liveScreenshot);
	}

	public static Object getLock() {
		return LOCK;
	}

	public static void removePanel(final Context context, final long panelId) {
		deletePanel(context, panelId);
	}

	public static void storeSpeedNav(final Context context, final String url, final Bitmap liveScreenF) {
		saveSpeedNav(context, url, liveScreenF);
	}

	@Deprecated
	public static void deleteFavourite(final Context context, final long panelId) {
		// Acts only when external storage is mounted; the file is null when no external cache dir
		// exists.
		if(isExternalStorageWritable()) {
			final File image = getFavouriteFile(context, panelId);
			if (image != null) {
				if (image.exists())
					image.delete();
			}
		}
	}

	private static void deletePanel(final Context context, final long panelId){
		File panel = getPanelFile(context, panelId);
		if(panel.exists()){
			panel.delete();
		}
	}

	public static void deleteSpeedNav(final Context context, final String url) {
		if(isExternalStorageWritable()) {
			final File image = getSpeedNavFile(context, url);
			if (image != null) {
				if (image.exists())
					image.delete();
			}
		}
	}

	/**
	 * @return the list of all files in the external cache dir
	 */
	public static List<File> getCacheDirFiles(final Context context) {
		final File appCacheDir = context.getExternalCacheDir();
		// An unavailable cache dir or a failed listing yields an empty list, never null.
		if (appCacheDir == null) {
			return new ArrayList<File>();
		}

		File[] listFiles = appCacheDir.listFiles();
		if (listFiles == null) {
			return new ArrayList<File>();
		}

		ArrayList<File> files = new ArrayList<File>();
		// Only top-level files are kept; subdirectories are skipped, not searched.
		for (File p : listFiles) {
			if (!p.exists()) continue;

			if (p.isDirectory()) continue;

			files.add(p);
		}

		return files;
	}

	@Deprecated
	private static File getFavouriteFile(final Context context, final long panelId) {
		final File appCacheDir = context.getExternalCacheDir();
		if (appCacheDir == null) {
			return null;
		} else {
			final String imageName = getFavouriteFileName(panelId);
			return new File(appCacheDir, imageName);
		}
	}

	@Deprecated
	private static String getFavouriteFileName(final long panelId) {
		return Utils.textToCRC32InHex(String.valueOf(panelId));
	}

	public static File getPanelFile(final Context context, final Panel notification) {
		return getPanelFile(context, notification.getId());
	}

	public static String getPanelPath(final Context context, final Panel notification) {
		return ImagePersistance.getPanelFile(context, notification).getPath();
	}

	private static String getSpeedNavDomain(final String url) {
		// All URLs on one domain map to one file, so different pages of the same site share an
		// image.
		final String lowerCaseUrl = url.toLowerCase(Locale.getDefault());
		return Utils.getDomainFromUrl(lowerCaseUrl);
	}

	private static File getSpeedNavFile(final Context context, final String url) {
		File target = null;
		final File appCacheDir = context.getExternalCacheDir();
		if (appCacheDir == null) {
			target = null;
		} else {
			final String imageName = Utils.textToCRC32InHex(getSpeedNavDomain(url));

			target = new File(appCacheDir, imageName);
		}

		return target;
	}

	/**
	 * Returns 0 without an external cache dir, and File.lastModified also gives 0 when the file
	 * does not exist.
	 */
	public static long getSpeedNavLastModified(final Context context, final String url) {
		File speedNav = getSpeedNavFile(context, url);
		if (speedNav != null) {
			return speedNav.lastModified();
		} else {
			return 0;
		}
	}

	public static String getSpeedNavPath(final Context context, final String url) {
		File speedNav = getSpeedNavFile(context, url);
		if (speedNav != null) {
			return speedNav.getPath();
		} else {
			return null;
		}
	}

	private static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	private static void savePanelLocked(final Context context, final long panelId, final Bitmap liveScreenshot) {
		synchronized (LOCK) {
			savePanel(context, panelId, liveScreenshot);
		}
	}

	public static void runDeletePanel(final Context context, final long panelId) {
		// A panel id of -1 is ignored and no thread is started.
		if (panelId == -1L) return;
		// Each call gets its own thread; LOCK keeps them apart but does not order them, so two
		// calls made in sequence may run in either order.
		Thread runner = new Thread() {
			@Override
			public void run() {
				synchronized (LOCK) {
					removePanel(context, panelId);
				}
			}
		};
		runner.start();
	}

	public static void runDeleteSpeedNav(final Context context, final String url) {
		Thread runner = new Thread() {
			@Override
			public void run() {
				synchronized (LOCK) {
					deleteSpeedNav(context, url);
				}
			}
		};
		runner.start();
	}

	public static void runSavePanel(final Context context, final long panelId, final Bitmap liveScreenF) {
		if (panelId == -1L) return;
		Thread runner = new Thread(() -> savePanelLocked(context, panelId, liveScreenF));
		runner.start();
	}

	public static void runSaveSpeedNav(final Context context, final String url, final Bitmap liveScreenF) {
		Thread runner = new Thread() {
			@Override
			public void run() {
				synchronized (LOCK) {
					storeSpeedNav(context, url, liveScreenF);
				}
			}
		};
		runner.start();
	}

	private static void saveImage(final Bitmap liveScreenshot, final File target) {
		// A null bitmap writes nothing and leaves any existing file as it is.
		if (liveScreenshot == null) return;
		// Holding the bitmap's monitor keeps the recycled check and compression together against
		// other code locking the same bitmap.
		synchronized (liveScreenshot) {
			if (!liveScreenshot.isRecycled()) {
				// An IOException is swallowed, so a failed write can leave a partial or missing
				// file with no error reported.
				try (final OutputStream out = new FileOutputStream(target)) {
					liveScreenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
				} catch (final IOException ignored) {
				}
			} else {

				// A recycled bitmap cannot be compressed, so any old image is deleted instead of
				// being left stale.
				if (target.exists()) {
					target.delete();
				}
			}
		}
	}

	private static void savePanel(final Context context, final long panelId, final Bitmap liveScreenshot) {
		File target = getPanelFile(context, panelId);
		saveImage(liveScreenshot, target);
	}

	private static void saveSpeedNav(final Context context, final String url, final Bitmap liveScreenshot) {
		// Speed-nav saves need mounted external storage; panel saves do not check it.
		if(isExternalStorageWritable()) {
			final File target = getSpeedNavFile(context, url);
			if (target != null) {
				saveImage(liveScreenshot, target);
			}
		}
	}

	public static void setSpeedNavLastModified(final Context context, final String url, final long time) {
		File speedNav = getSpeedNavFile(context, url);
		if (speedNav != null) {
			// No-op without an external cache dir; the boolean result of setLastModified is
			// ignored, so a missing file fails silently.
			speedNav.setLastModified(time);
		}
	}

	private static File getPanelFile(final Context context, final long id) {
		// For panel id 42 the name is the CRC32 hex of the string "42"; getDir creates the
		// directory if needed.
		String imageName = Utils.textToCRC32InHex(String.valueOf(id));
		File panelDir = context.getDir(PANELS_SCREEN_DIR, Context.MODE_PRIVATE);
		return new File(panelDir, imageName);
	}
}
