package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Loader state of the e-mail core's native library (SznEmail): the libraries loaded so far and the
 * file a library copied out of the APK is kept in.
 */
public final class NativeLoader {
    public final Object loadedLibraries = new HashSet<String>();
    public NativeLoader(int kind) {
    }

    public static void log(String format, Object[] args) {
        Log.d("ReLinker", String.format(Locale.US, format, args));
    }

    /** A library entry of an APK: the opened zip and the entry. */
    public static final class ApkLibrary {
        public final Object delegate;
        public final Object state;

        public ApkLibrary(ZipFile zip, ZipEntry entry) {
            this.delegate = zip;
            this.state = entry;
        }
    }

    /** The copy of libsemailkit in the app's private lib directory. */
    public File getLibraryFile(Context context) {
        return new File(context.getDir("lib", 0), System.mapLibraryName("semailkit"));
    }
}
