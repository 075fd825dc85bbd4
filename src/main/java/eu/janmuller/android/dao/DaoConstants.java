/*
 * Holds the log tag shared by the dao package.
 */
package eu.janmuller.android.dao;

public final class DaoConstants {

    public static final String LOG_TAG = "dao";
}
