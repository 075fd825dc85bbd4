// Stand-in for the device's contacts provider (authority com.android.contacts, the system's own
// provider, which Robolectric does not have); the tests register it with Robolectric.setupContentProvider.
package cz.obrirel.sbrowser.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Raw contacts and their data rows in SQLite, with the columns of the contacts contract; each raw
 * contact is its own contact. raw_contacts and data take inserts, updates and deletes; data and its
 * phones, emails and postals views answer queries with the data row's contact_id.
 */
public final class DeviceContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " account_type TEXT, account_name TEXT, sourceid TEXT, deleted INTEGER NOT NULL DEFAULT 0,"
                + " raw_contact_is_read_only INTEGER NOT NULL DEFAULT 0)");
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0");
        for (int i = 1; i <= 15; i++) data.append(", data").append(i).append(i == 15 ? " BLOB" : " TEXT");
        db.execSQL(data.append(")").toString());
        db.execSQL("CREATE VIEW data_view AS SELECT data.*, raw_contacts.contact_id AS contact_id FROM data"
                + " JOIN raw_contacts ON raw_contacts._id = data.raw_contact_id WHERE raw_contacts.deleted = 0");
        return true;
    }

    /** The mime type a data view of [uri] is limited to, or null. */
    private static String kind(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() < 2 || !path.get(0).equals("data")) return null;
        switch (path.get(1)) {
            case "phones": return CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
            case "emails": return CommonDataKinds.Email.CONTENT_ITEM_TYPE;
            case "postals": return CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE;
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String table(Uri uri) {
        String first = uri.getPathSegments().get(0);
        if (first.equals("raw_contacts") || first.equals("data")) return first;
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        String kind = kind(uri);
        List<String> args = new ArrayList<>();
        if (kind != null) {
            args.add(kind);
            selection = "mimetype = ?" + (selection == null ? "" : " AND (" + selection + ")");
        }
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        return db.query(table.equals("data") ? "data_view" : table, projection, selection,
                args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        long id = db.insertOrThrow(table, "raw_contacts".equals(table) ? "account_type" : null, values);
        if (table.equals("raw_contacts")) {
            ContentValues contact = new ContentValues();
            contact.put("contact_id", id);
            db.update(table, contact, "_id = ?", new String[]{String.valueOf(id)});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
