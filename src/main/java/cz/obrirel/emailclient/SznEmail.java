/*
 * Loads the semailkit native library once per process and then registers native utilities. create
 * runs under the class lock and records in a static flag whether loading succeeded, so a failed
 * attempt can be retried by a later call. Loading first tries System.loadLibrary. If that fails,
 * it extracts the library for the device's ABIs from the APK into a file given by NativeLoader,
 * retrying the copy up to five times, and loads that file by absolute path. The static block sets
 * JavaCPP properties when the class is initialized, before any of this runs.
 */
package cz.obrirel.emailclient;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.getkeepsafe.relinker.MissingLibraryException;

import cz.obrirel.emailclient.core.jni.util.NUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.PrefixFilenameFilter;

import unnamed.ProtoSyntax;
import unnamed.NativeLoader;

public class SznEmail {

    /**
     * Set only by create: true after a load with no UnsatisfiedLinkError, and reset to false when
     * one is caught.
     */
    private static boolean sNativeLibrariesLoaded = false;

    static {
        try {
            // setProperty can throw SecurityException; that is only logged, and class
            // initialization continues.
            System.setProperty("org.bytedeco.javacpp.maxphysicalbytes", "0");
            System.setProperty("org.bytedeco.javacpp.maxbytes", "0");
            System.setProperty("org.bytedeco.javacpp.maxretries", "0");
        } catch (Exception e) {
            Log.w("EmailApplication", e.toString());
        }
    }

    public static synchronized void create(Context appContext) {
        // Prevent multiple initializations
        if(sNativeLibrariesLoaded) {
            return;
        }
        try {
            // Load natives
            loadNativeLibraries(appContext);
            sNativeLibrariesLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            Log.e("ExampleMaps", "Error loading native libraries: " + e.toString());
            sNativeLibrariesLoaded = false;
        }
    }

    public static boolean isNativeLibrariesLoaded() {
        return sNativeLibrariesLoaded;
    }

    private static void loadNativeLibraries(Context context) {
        // Load all necessaries
        NativeLoader instance = new NativeLoader(27);
        if(context == null) {
            throw new IllegalArgumentException("Given context is null");
        } else {
            NativeLoader.log("Beginning load of %s...", new Object[]{"semailkit"});
            HashSet loadedLibraries = (HashSet) instance.loadedLibraries;
            if(loadedLibraries.contains("semailkit")) {
                NativeLoader.log("%s already loaded previously!", new Object[]{"semailkit"});
            }
            else {
                try {
                    System.loadLibrary("semailkit");
                    loadedLibraries.add("semailkit");
                    NativeLoader.log("%s (%s) was loaded normally!", new Object[]{"semailkit",null});
                } catch (UnsatisfiedLinkError loadError) {
                    NativeLoader.log("Loading the library normally failed: %s", new Object[]{Log.getStackTraceString(loadError)});
                    NativeLoader.log("%s (%s) was not loaded normally, re-linking...", new Object[]{"semailkit",null});
                    File mainFile = instance.getLibraryFile(context);
                    // An existing file is loaded directly as it is; extraction only happens when
                    // the file is absent.
                    if(!mainFile.exists()) {
                        File pathToAbis = context.getDir("lib", Context.MODE_PRIVATE);
                        File targetPath = instance.getLibraryFile(context);
                        String nameOfLib = System.mapLibraryName("semailkit");
                        // Deletes the other files in the lib directory that the filter built from
                        // the mapped library name accepts, keeping only the target file.
                        File[] foundFiles = pathToAbis.listFiles(new PrefixFilenameFilter(nameOfLib));
                        if(foundFiles != null) {

                            for (File foundFile : foundFiles)
                                if (!foundFile.getAbsolutePath().equals(targetPath.getAbsolutePath())) {
                                    foundFile.delete();
                                }

                        }
                        String[] supportedABIs = Build.SUPPORTED_ABIS;
                        // Falls back to the legacy CPU_ABI fields when SUPPORTED_ABIS is empty,
                        // adding CPU_ABI2 only when it is non-empty.
                        if(supportedABIs.length <= 0) {
                            if(Build.CPU_ABI2 == null || Build.CPU_ABI2.length() == 0) {
                                supportedABIs = new String[]{Build.CPU_ABI};
                            } else {
                                supportedABIs = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
                            }
                        }

                        String nativeLibraryName = System.mapLibraryName("semailkit");
                        NativeLoader.ApkLibrary foundLibrary = null;

                        try {
                            foundLibrary = ProtoSyntax.findLibraryInApk(context, supportedABIs, nativeLibraryName);
                            if(foundLibrary == null) {
                                String[] foundLibraries;
                                try {
                                    foundLibraries = ProtoSyntax.listLibraries(context, nativeLibraryName);
                                } catch (Exception listError) {
                                    // A listing failure still produces the
                                    // MissingLibraryException, with the error text in place of the
                                    // library list.
                                    foundLibraries = new String[]{listError.toString()};
                                }

                                throw new MissingLibraryException(nativeLibraryName, supportedABIs, foundLibraries);
                            }

                            ZipFile zipFile = (ZipFile) foundLibrary.delegate;
                            int tries = 0;

                            // Up to five extraction attempts
                            while(tries++ < 5) {
                                NativeLoader.log("Found %s! Extracting...", new Object[]{nativeLibraryName});
                                try {
                                    // Both a false result from createNewFile and an IOException
                                    // count as a failed attempt.
                                    if(!mainFile.exists() && !mainFile.createNewFile()) {
                                        continue;
                                    }
                                } catch (IOException createError) {
                                    continue;
                                }

                                InputStream inputStream = null;
                                FileOutputStream outputStream = null;
                                try {
                                    inputStream = zipFile.getInputStream((ZipEntry) foundLibrary.state);
                                    outputStream = new FileOutputStream(mainFile);
                                    byte[] data = new byte[4096];
                                    long written = 0L;

                                    while(true) {
                                        int now = inputStream.read(data);
                                        if(now == -1) {
                                            break;
                                        }

                                        outputStream.write(data, 0, now);
                                        written += now;
                                    }
                                    outputStream.flush();
                                    // Syncing to disk before reading the length makes the size
                                    // check, and the later System.load, see the complete copy.
                                    outputStream.getFD().sync();
                                    long expectedSize = mainFile.length();
                                    // If the written count differs from the file length, the copy
                                    // is retried. FileOutputStream truncates the file, so each
                                    // attempt starts empty.
                                    if(written != expectedSize) {
                                        continue;
                                    }
                                } catch (FileNotFoundException notFound) {
                                    continue;
                                } catch (IOException copyError) {
                                    continue;
                                } finally {
                                    // This also runs on every continue, so no stream from a failed
                                    // attempt stays open.
                                    ProtoSyntax.closeQuietly(inputStream);
                                    ProtoSyntax.closeQuietly(outputStream);
                                }

                                // Read and execute are granted to all users; write is granted only
                                // to the owner.
                                mainFile.setReadable(true, false);
                                mainFile.setExecutable(true, false);
                                mainFile.setWritable(true);
                                break;
                            }
                            // If every attempt failed, no partial file is left for later launches.
                            if(tries > 5) {
                                mainFile.delete();
                            }
                        } finally {
                            // The zip is closed even when extraction fails, and errors on close
                            // are ignored.
                            if(foundLibrary != null) {
                                try {
                                    ((ZipFile) foundLibrary.delegate).close();
                                } catch (IOException closeError) {
                                    ;
                                }
                            }

                        }
                    }

                    String path = mainFile.getAbsolutePath();
                    // If every attempt failed, the file was deleted, so this throws
                    // UnsatisfiedLinkError, which create catches.
                    System.load(path);
                    loadedLibraries.add("semailkit");
                    NativeLoader.log("%s (%s) was re-linked!", new Object[]{"semailkit",null});
                }
            }
            // Runs after either load path, and also when the library was already recorded as
            // loaded.
            NUtils.registerUtilsByEnv();
        }
    }

}
