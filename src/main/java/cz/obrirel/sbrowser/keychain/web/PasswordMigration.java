/*
 * Reads host, username and password rows from a database file named webview.db in the app's
 * database directory and turns them into Pwd records. readPasswords finds the file, opens it
 * read-only, repairs hosts saved without "://", reduces each host to a domain, and closes the
 * cursor and the database on every path once the query runs. It returns null when the file is
 * absent, cannot be opened or the query fails, and it logs and skips a bad single row. migrate
 * saves the results through the DAO, migrateAsync runs that through Async, and listPasswords wraps
 * them in a CallResult.
 */
package cz.obrirel.sbrowser.keychain.web;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.async.Async;
import cz.obrirel.sbrowser.async.ThrowingFunction;
import cz.obrirel.sbrowser.core.utils.CallResult;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.keychain.data.PasswordSource;
import cz.obrirel.sbrowser.keychain.domain.model.IPassword;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.Pwd;
import cz.obrirel.sbrowser.model.dao.BasicDAO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

public class PasswordMigration implements PasswordSource {

	/**
	 * Returns null if the file is absent, is not a regular file, or the lookup throws.
	 */
	private static File dbFileLookup() {
		try {
			File dbFile = Application.getAppContext().getDatabasePath("webview.db");
			String dbFilePath = dbFile.getPath();

			File dbFileNew = new File(dbFilePath);
			if (dbFileNew.exists() && dbFileNew.isFile())
				return dbFileNew;

		} catch (Exception e) {
			Analytics.logNonFatalException(e);
		}

		return null;
	}

	/**
	 * A null read leaves the store untouched. A save that throws stops the loop, and the rows
	 * saved before it stay saved.
	 */
	public static void migrate() {
		List<Pwd> pwds = readPasswords();
		if (pwds != null) {
			BasicDAO pwdDAO = BaseDatabase.getInstance().pwdDAO();
			for (Pwd pwd : pwds) {
				pwdDAO.save(pwd);
			}
		}
	}

	public static void migrateAsync() {
		Async.runAsync(migrate, null);
	}

	/**
	 * Wraps migrate() for Async. The field and the method share the name, and Java tells them
	 * apart by whether it is called.
	 */
	private static final ThrowingFunction<Void> migrate = new ThrowingFunction<Void>() {
		@Override
		public Void invokeOrThrow() {
			migrate();
			return null;
		}
	};

	private static SQLiteDatabase openDb(File dbFile) {
		try {
			// Read-only mode, because this code only reads from the source file.
			SQLiteDatabase webviewDb = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			if (webviewDb.isOpen())
				return webviewDb;
		} catch (Exception e) {
			Analytics.logNonFatalException(e);
		}

		return null;
	}

	private static List<Pwd> readPasswords() {
		File dbFile = dbFileLookup();
		if (dbFile == null)
			return null;

		SQLiteDatabase webviewDb = openDb(dbFile);
		if (webviewDb == null) {
			Analytics.logNonFatalException(new Exception("webviewDb is null."));
			return null;
		}

		List<Pwd> pwds = new ArrayList<>();

		Cursor cursor = null;

		try {
			// Column indexes are looked up once and then reused for every row.
			cursor = webviewDb.rawQuery("SELECT host, username, password FROM password", null);

			int hostColumn = cursor.getColumnIndex("host");
			int usernameColumn = cursor.getColumnIndex("username");
			int passwordColumn = cursor.getColumnIndex("password");

			while (cursor.moveToNext()) {
				// A second cursor for each row, closed in the inner finally even when the row is
				// skipped.
				Cursor cur = null;

				try {
					String host = cursor.getString(hostColumn);
					String username = cursor.getString(usernameColumn);

					// Hosts may be stored without "://" after the scheme
					boolean httpDbBug = false;

					if (host.startsWith("https")) {
						if (!host.startsWith("https://")) {
							httpDbBug = true;
						}
					} else if (host.startsWith("http")) {
						if (!host.startsWith("http://")) {
							httpDbBug = true;
						}
					}

					if (httpDbBug) {

						if (host.startsWith("https")) {
							// "https..." without "://" is ambiguous, resolve it through the saved form URLs
							String http = host.replace("http", "http://");
							String https = host.replace("https", "https://");

							cur = webviewDb.rawQuery("SELECT url.url FROM formurl url, formdata data WHERE url._id=data.urlid AND data.value=?", new String[] { username });

							// Reset to null so that a username with no matching form URL skips the
							// row.
							host = null;
							// Every matching URL overwrites host, so the last match wins.
							while (cur.moveToNext()) {
								String url = cur.getString(0);

								if (!TextUtils.isEmpty(url)) {
									if (url.startsWith(http)) {
										host = http;
									} else if (url.startsWith(https)) {
										host = https;
									}
								}
							}

							if (host == null) {
								continue;
							}
						} else {
							host = host.replace("http", "http://");
						}
					}
					String domain = Utils.urlToDomain(host, false);
					String password = cursor.getString(passwordColumn);

					Pwd pwd = new Pwd(domain, username, password);

					pwds.add(pwd);

				} catch (Exception e) {
					Analytics.logNonFatalException(e);
				} finally {
					if (cur != null && !cur.isClosed()) {
						cur.close();
					}
				}
			}

		} catch (Exception e) {
			Analytics.logNonFatalException(e);
			// Any failure of the whole query discards the rows gathered so far and returns null.
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

			// Runs on every path after the database opens, including the early null return above.
			webviewDb.close();
		}

		return pwds;
	}

	@Override
	public Object listPasswords(Continuation continuation) {
		List<Pwd> pwds = readPasswords();
		if (pwds == null) {
			return new CallResult.Failure(new Exception("Failed to read passwords from WebView DB."));
		}

		List<IPassword> result = new ArrayList<>();

		for (Pwd pwd : pwds) {
			if (pwd != null && !TextUtils.isEmpty(pwd.getDomain())) {
				result.add(pwd);
			}
		}

		return new CallResult.Success(result);
	}

	@Override
	public Object savePassword(IPassword password, Continuation continuation) {
		return new CallResult.Failure(new Exception("Not implemented"));
	}
}
