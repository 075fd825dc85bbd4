/*
 * Keeps one shared database that holds the request and Wi-Fi record tables. It is created and
 * opened for writing on the first get, and close drops it so the next get reopens it.
 */
package cz.obrirel.stats.webanalytics;

import android.content.Context;

import cz.telsavan.database.SimpleDatabase;
import cz.obrirel.stats.webanalytics.wifilogger.WifiRecord;

public class WADatabase {
    private static final String DB_NAME = "lib_stats_wa_db";
    private static final Object lock = new Object();
    /**
     * Public so WABatch.delete can hold it while removing rows; close takes it too, so closing
     * waits for a running delete.
     */
    public static final Object DB_CLOSE_LOCK = new Object();
    private static final int DB_VERSION = 2;


    private static WADatabase instance;
    private final SimpleDatabase db;

    private WADatabase(Context context) {
        db = new SimpleDatabase(DB_NAME, DB_VERSION);

        db.registerTable(WARequest.class);
        db.registerTable(WifiRecord.class);

        db.openWritable(context);
    }

    public static SimpleDatabase get(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new WADatabase(context);
            }
            return instance.db;
        }
    }

    public static void close() {
        synchronized (lock) {
            synchronized (DB_CLOSE_LOCK) {
                if (instance != null) {
                    instance.db.close();
                    // Clearing the instance makes the next get create and open a fresh database
                    // instead of returning a closed one.
                    instance = null;
                }
            }
        }
    }

}
