/*
 * Searches the app's installed APK files for a native library stored under lib/<ABI>/. apkPaths
 * gathers the base APK and any split APKs. findLibraryInApk returns the first match for the ABIs
 * in the caller's order and keeps that zip open in the result. listLibraries instead reports every
 * ABI folder holding the library, and closeQuietly closes a Closeable while ignoring null and
 * IOException.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Finds a native library inside the app's APK files (SznEmail's fallback load).
 */
public final class ProtoSyntax {
    private ProtoSyntax() {}

    /**
     * The base APK comes first, then the splits in their given order, so a library in the base APK
     * wins over one in a split.
     */
    private static List<String> apkPaths(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        List<String> paths = new ArrayList<>();
        if (info.sourceDir != null) {
            paths.add(info.sourceDir);
        }
        if (info.splitSourceDirs != null) {
            for (String split : info.splitSourceDirs) {
                paths.add(split);
            }
        }
        return paths;
    }

    /**
     * The first APK entry lib/ABI/libraryName for the ABIs in order: the opened zip as delegate and
     * the entry as state, or null.
     */
    public static NativeLoader.ApkLibrary findLibraryInApk(Context context, String[] abis, String libraryName) {
        for (String path : apkPaths(context)) {
            ZipFile zip;
            try {
                // An APK that cannot be opened is skipped and the search goes on with the next
                // path.
                zip = new ZipFile(new File(path), ZipFile.OPEN_READ);
            } catch (IOException e) {
                continue;
            }
            for (String abi : abis) {
                // File.separatorChar is '/' on Android, which matches how zip entry names are
                // separated.
                ZipEntry entry = zip.getEntry("lib" + File.separatorChar + abi + File.separatorChar + libraryName);
                if (entry != null) {
                    // The zip stays open because the returned ApkLibrary holds it together with
                    // the entry; closing it is left to whoever receives the result.
                    return new NativeLoader.ApkLibrary(zip, entry);
                }
            }
            // A zip with no match for any ABI is closed before the next APK is tried.
            try {
                zip.close();
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /** The ABI folders of the APKs that hold libraryName. */
    public static String[] listLibraries(Context context, String libraryName) throws IOException {
        List<String> found = new ArrayList<>();
        for (String path : apkPaths(context)) {
            // Here an unreadable APK throws IOException out of the method instead of being
            // skipped; try-with-resources closes each zip.
            try (ZipFile zip = new ZipFile(new File(path), ZipFile.OPEN_READ)) {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    String[] parts = name.split("/");
                    // Only entries exactly three levels deep count. "lib/arm64-v8a/libx.so" yields
                    // "arm64-v8a", while "lib/a/b/libx.so" splits into four parts and is skipped.
                    // The same ABI found in several APKs is added once per APK.
                    if (parts.length == 3 && parts[0].equals("lib") && parts[2].equals(libraryName)) {
                        found.add(parts[1]);
                    }
                }
            }
        }
        return found.toArray(new String[0]);
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }
}
