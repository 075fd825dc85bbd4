package cz.obrirel.sbrowser.logging;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A tree which logs important information for crash reporting.
 */
public class FileLoggingTree extends Timber.DebugTree {

    /**
     * Written before every entry and stripped again when building a report.
     */
    public static final String NEW_LOG_SEPARATOR = "---------------------------";

    /**
     * Seven days, 604,800,000 ms.
     */
    private static final long LOG_EXPIRATION_TIME_MILLIS = 7L * 24L * 60L * 60L * 1000;

    private static final String DIR = "logs";
    private static final String FILENAME = "sbrowser_log_";
    private static final String FILES_AUTHORITY = "cz.obrirel.sbrowser.fileprovider";
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * A report keeps only the last 16,000 characters of the latest log.
     */
    private static final int MAX_REPORT_LENGTH = 16_000;

    private File file;

    /**
     * The file is picked once, here. A tree still in use after midnight keeps writing to the
     * previous day's file. Expired logs are also removed only here.
     */
    public FileLoggingTree(Context context) {
        this.file = getFile(context);
        deleteOldFiles(context);
    }

    /**
     * Clears all log files.
     *
     * @param context Application's context
     * @return <code>true</code> if all files were successfully deleted, <code>false</code> otherwise
     */
    public static boolean clearLogs(Context context) {
        boolean result = true;
        List<File> files = listLogFiles(context);
        for (File file : files) {
            // Keeps deleting after a failure. One failed delete makes the result false, and an
            // empty list gives true.
            result &= file.delete();
        }
        return result;
    }

    /**
     * Creates log content string representing the latest log file for sending it to Fabric.
     *
     * @param context The context
     * @return A string content of the latest log file for sending it to Fabric
     */
    public static String createLogReportForFabrics(Context context) {
        try {
            File file = FileLoggingTree.getLatestLogFile(context);

            if (file != null) {
                String logContent = FileLoggingTree.readLogFile(file);
                // Removes our custom separator to not make the log content ugly
                logContent = logContent.replace(NEW_LOG_SEPARATOR, "");

                // Trimming happens after separators are removed. For example, 20,000 characters
                // keep the last 16,000, from index 4,000. Shorter content is kept whole.
                final int startIndex = logContent.length() - MAX_REPORT_LENGTH;
                return logContent.substring(startIndex < 0 ? 0 : startIndex, logContent.length());
            } else {
                return null;
            }
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
            return null;
        }
    }

    /**
     * Deletes old logs.
     */
    private boolean deleteOldFiles(Context context) {
        boolean result = true;
        List<File> files = FileLoggingTree.listLogFiles(context);
        for (File file : files) {
            if (Utils.isExpired(file.lastModified(), LOG_EXPIRATION_TIME_MILLIS)) {
                result &= file.delete();
            }
        }
        return result;
    }

    /**
     * Current day named file for logs.
     */
    private static File getFile(Context context) {
        Date date = Calendar.getInstance().getTime();

        // The zero-padded yyyy_MM_dd stamp after a shared prefix makes name order match date
        // order.
        String filePath = DIR
                + File.separator
                + FILENAME
                + new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(date)
                + ".txt";

        return new File(context.getFilesDir(), filePath);
    }

    /**
     * Get the most recent log file or <code>null</code>.
     */
    public static File getLatestLogFile(Context context) {
        File file = null;

        List<File> logFiles = FileLoggingTree.listLogFiles(context);
        // Make sure that the oldest one goes first.
        Collections.sort(logFiles, (o1, o2) -> o1.getName().compareTo(o2.getName()));

        if (!logFiles.isEmpty()) {
            file = logFiles.get(logFiles.size() - 1);
        }

        return file;
    }

    /**
     * Creates the directory and the file on demand and restores write access. Any failure makes
     * log() drop the entry.
     */
    private boolean isFileValid() {
        boolean result = true;

        if (!file.exists()) {
            result &= file.getParentFile().exists() || file.getParentFile().mkdirs();
            try {
                result &= file.createNewFile();
            } catch (IOException e) {
                // Keep the result of the directory creation
            }
        }

        if (!file.canWrite() && file.exists()) {
            result &= file.setWritable(true);
        }

        return result;
    }

    /**
     * Lists all log files.
     */
    public static List<File> listLogFiles(Context context) {
        List<File> result = new ArrayList<>();
        File logDirectory = new File(context.getFilesDir(), DIR);
        if (logDirectory.exists() && logDirectory.isDirectory()) {
            for (File file : logDirectory.listFiles()) {
                // Any non-directory whose name contains the prefix counts as a log file.
                if (!file.isDirectory() && file.getName().contains(FILENAME)) {
                    result.add(file);
                }
            }
        }
        return result;
    }

    /**
     * Returns a list of {@link Uri}s for all existing log files.
     * @param context context
     * @return a list of log files' {@link Uri}s
     */
    public static ArrayList<Uri> listLogFilesUris(Context context) {
        // Retrieve all log files and run them through a FileProvider
        List<File> logFiles = FileLoggingTree.listLogFiles(context);

        ArrayList<Uri> logFileUris = new ArrayList<>();

        for (File file : logFiles) {
            // FILES_AUTHORITY must name a FileProvider covering the logs directory; getUriForFile
            // throws IllegalArgumentException otherwise.
            logFileUris.add(
                    FileProvider.getUriForFile(context, FILES_AUTHORITY, file)
            );
        }

        return logFileUris;
    }

    /**
     * Unknown priorities produce an empty marker.
     */
    private String priorityToString(int priority) {
        switch (priority) {
            case Log.VERBOSE: return "V";
            case Log.DEBUG:   return "D";
            case Log.INFO:    return "I";
            case Log.WARN:    return "W";
            case Log.ERROR:   return "E";
            case Log.ASSERT:  return "A";
            default:
                return "";
        }
    }

    /**
     * Adds log entry to file.
     */
    @Override
    public void log(int priority, String tag, String message, Throwable t) {
        // Each entry is a line break, then the separator with the priority letter and HH:mm:ss
        // time, then the message. The throwable is not written. The file is opened in append mode
        // on every call, and an IOException drops the entry silently.
        if (isFileValid()) {
            // Format for display in log file
            DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

            try (BufferedWriter bw = new BufferedWriter(new FileWriter(file, true))) {
                bw.write(LINE_SEPARATOR);
                bw.write(NEW_LOG_SEPARATOR);
                bw.write("   ");
                bw.write(priorityToString(priority));
                bw.write("   ");
                bw.write(dateFormat.format(Calendar.getInstance().getTime()));
                bw.write(LINE_SEPARATOR);
                bw.write(message);
                bw.write(LINE_SEPARATOR);
            } catch (IOException ignore) { }
        }
    }

    /**
     * Lines are rejoined with '\n' whatever the original endings. Null, missing or unreadable
     * files give an empty string.
     */
    public static String readLogFile(File file) {
        String result = "";

        if (file != null && file.exists()) {
            StringBuilder buffer = new StringBuilder();

            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                String inputLine;
                while ((inputLine = br.readLine()) != null) {
                    buffer.append(inputLine).append('\n');
                }

                result = buffer.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
