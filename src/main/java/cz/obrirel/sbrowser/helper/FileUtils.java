/*
 * Reads, writes, checks and deletes small text files by name in the app's private files directory.
 * Errors are reported to Analytics rather than thrown, so saving gives the caller no sign of
 * failure and loading returns an empty string both for a missing file and for a read error.
 */
package cz.obrirel.sbrowser.helper;

import android.content.Context;

import cz.obrirel.sbrowser.analytics.Analytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {

    public static void saveStringToFile(String data, String filename, Context context) {
        FileOutputStream outputStream = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name rather than appending to it.
            outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
            // Uses the platform default charset, the same default the reader in loadFileToString
            // decodes with.
            byte[] bytes = data.getBytes();
            outputStream.write(bytes);
            outputStream.flush();
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
        } finally {
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Analytics.logNonFatalException(e);
                }
            }
        }
    }

    public static String loadFileToString(String filename, Context context) {
        // A missing file returns an empty string without trying to open it.
        if(!FileUtils.doesFileExist(filename, context)) {
            return "";
        }
        FileInputStream fis = null;
        BufferedReader reader = null;
        try {
            fis = context.openFileInput(filename);
            reader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            int count;
            // Reads raw characters so line terminators are kept exactly as saved.
            while((count = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, count);
            }
            return sb.toString();
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
        } finally {
            try {
                if(fis != null) {
                    fis.close();
                }
                if(reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                Analytics.logNonFatalException(e);
            }
        }
        return "";
    }

    public static boolean doesFileExist(String filename, Context context) {
        // Resolves the name in the same directory that openFileOutput and openFileInput use, so
        // names match across these methods.
        File file = context.getFileStreamPath(filename);
        return file.exists();
    }

    public static boolean deleteFile(String filename, Context context) {
        // Returns false when nothing was deleted, including when the file does not exist.
        return context.deleteFile(filename);
    }
}
