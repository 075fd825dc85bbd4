/*
 * Reads Android contacts-provider data into the app's contact models through a ContentResolver.
 * load fills a ContactDetail for one aggregated contact and loadRaw fills a ContactRaw for one raw
 * contact. loadRawContacts walks the RawContacts table, calls loadRaw for each row that passes its
 * filters and reports progress through a callback. Both paths share the private get* helpers,
 * whose raw flag decides whether the id is matched against the raw-contact id column or the
 * aggregate contact id column. Each helper runs its own query, writes fields on the passed object
 * and closes its cursor, while the two photo methods return a decoded Bitmap or null.
 */
package cz.obrirel.sbrowser.contacts.core.helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.RawContacts;

import cz.obrirel.sbrowser.contacts.core.model.ContactDetail;
import cz.obrirel.sbrowser.contacts.core.model.ContactRaw;
import cz.obrirel.sbrowser.helper.RunnableParam;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Holds only static members and constants, so calls share no state with each other; everything a
 * load needs arrives through its parameters.
 */
public class ContactsLoader {
    /**
     * Columns read from the aggregated Contacts table by load. Each *_INDEX constant below a
     * projection is that column's position in the array, so reordering or inserting a column means
     * renumbering its indices.
     */
    private final static String[] CONTACTS_PROJECTION = new String[]{
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.HAS_PHONE_NUMBER,
            ContactsContract.Contacts.STARRED,
            ContactsContract.Contacts.CUSTOM_RINGTONE};
    private static final int CONTACTS_ID_INDEX = 0;
    private static final int CONTACTS_DISPLAY_NAME_INDEX = 1;
    private static final int CONTACTS_HAS_PHONE_NUMBER_INDEX = 2;
    private static final int CONTACTS_STARRED_INDEX = 3;
    private static final int CONTACTS_CUSTOM_RINGTONE_INDEX = 4;

    /**
     * Columns read by loadRawContacts for each raw contact; account type and name are copied onto
     * the loaded ContactRaw and SOURCE_ID is read only when not null.
     */
    private static final String[] RAW_CONTACTS_PROJECTION = new String[]{
            ContactsContract.RawContacts._ID,
            ContactsContract.RawContacts.ACCOUNT_TYPE,
            ContactsContract.RawContacts.ACCOUNT_NAME,
            ContactsContract.RawContacts.SOURCE_ID};
    private static final int RAW_CONTACTS_ID_INDEX = 0;
    private static final int RAW_CONTACTS_ACCOUNT_TYPE_INDEX = 1;
    private static final int RAW_CONTACTS_ACCOUNT_NAME_INDEX = 2;
    private static final int RAW_CONTACTS_SOURCE_ID_INDEX = 3;

    /**
     * The five name parts that getStructuredName copies into a new StructuredName, in this order.
     */
    private final static String[] NAME_PROJECTION = new String[]{
            CommonDataKinds.StructuredName.PREFIX,
            CommonDataKinds.StructuredName.GIVEN_NAME,
            CommonDataKinds.StructuredName.MIDDLE_NAME,
            CommonDataKinds.StructuredName.FAMILY_NAME,
            CommonDataKinds.StructuredName.SUFFIX};
    private static final int NAME_PREFIX_INDEX = 0;
    private static final int NAME_GIVEN_NAME_INDEX = 1;
    private static final int NAME_MIDDLE_NAME_INDEX = 2;
    private static final int NAME_FAMILY_NAME_INDEX = 3;
    private static final int NAME_SUFIX_INDEX = 4;

    private final static String[] NICKNAME_PROJECTION = new String[]{
            CommonDataKinds.Nickname.NAME};
    private static final int NICKNAME_NAME_INDEX = 0;

    private final static String[] ORGANIZATION_PROJECTION = new String[]{
            CommonDataKinds.Organization.COMPANY};
    private static final int ORGANIZATION_COMPANY_INDEX = 0;

    /**
     * Phone rows carry their data-row _ID and primary flag as well as the number, type and label.
     */
    private final static String[] PHONE_PROJECTION = new String[]{
            CommonDataKinds.Phone._ID,
            CommonDataKinds.Phone.NUMBER,
            CommonDataKinds.Phone.TYPE,
            CommonDataKinds.Phone.LABEL,
            CommonDataKinds.Phone.IS_PRIMARY};
    private static final int PHONE_ID_INDEX = 0;
    private static final int PHONE_NUMBER_INDEX = 1;
    private static final int PHONE_TYPE_INDEX = 2;
    private static final int PHONE_LABEL_INDEX = 3;
    private static final int PHONE_IS_PRIMARY_INDEX = 4;

    private final static String[] EMAIL_PROJECTION = new String[]{
            CommonDataKinds.Email._ID,
            CommonDataKinds.Email.DATA,
            CommonDataKinds.Email.TYPE,
            CommonDataKinds.Email.LABEL,
            CommonDataKinds.Email.IS_PRIMARY};
    private static final int EMAIL_ID_INDEX = 0;
    /**
     * Points at Email.DATA, the column that holds the address text, which getEmails stores as
     * email.address.
     */
    private static final int EMAIL_NUMBER_INDEX = 1;
    private static final int EMAIL_TYPE_INDEX = 2;
    private static final int EMAIL_LABEL_INDEX = 3;
    private static final int EMAIL_IS_PRIMARY_INDEX = 4;

    /**
     * This projection has no _ID, so Address objects get no row id, unlike phones and emails.
     */
    private final static String[] ADDRESS_PROJECTION = new String[]{
            CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
            CommonDataKinds.StructuredPostal.TYPE,
            CommonDataKinds.StructuredPostal.LABEL,
            CommonDataKinds.StructuredPostal.STREET,
            CommonDataKinds.StructuredPostal.CITY,
            CommonDataKinds.StructuredPostal.POSTCODE,
            CommonDataKinds.StructuredPostal.COUNTRY};
    private static final int ADDRESS_FORMATTED_ADDRESS_INDEX = 0;
    private static final int ADDRESS_TYPE_INDEX = 1;
    private static final int ADDRESS_LABEL_INDEX = 2;
    private static final int ADDRESS_STREET_INDEX = 3;
    private static final int ADDRESS_CITY_INDEX = 4;
    private static final int ADDRESS_POSTCODE_INDEX = 5;
    private static final int ADDRESS_COUNTRY_INDEX = 6;

    private final static String[] WEB_PROJECTION = new String[]{
            CommonDataKinds.Website.URL};
    private static final int WEB_URL_INDEX = 0;

    private final static String[] NOTE_PROJECTION = new String[]{
            CommonDataKinds.Note.NOTE};
    private static final int NOTE_INDEX = 0;

    private final static String[] IM_PROJECTION = new String[]{
            CommonDataKinds.Im.DATA,
            CommonDataKinds.Im.PROTOCOL,
            CommonDataKinds.Im.CUSTOM_PROTOCOL};
    private static final int IM_DATA_INDEX = 0;
    private static final int IM_PROTOCOL_INDEX = 1;
    private static final int IM_CUSTOM_PROTOCOL_INDEX = 2;

    private final static String[] EVENT_PROJECTION = new String[]{
            CommonDataKinds.Event.START_DATE,
            CommonDataKinds.Event.TYPE,
            CommonDataKinds.Event.LABEL};
    private static final int EVENT_START_DATE_INDEX = 0;
    private static final int EVENT_TYPE_INDEX = 1;
    private static final int EVENT_LABEL_INDEX = 2;

    private final static String[] RELATION_PROJECTION = new String[]{
            CommonDataKinds.Relation.NAME,
            CommonDataKinds.Relation.TYPE,
            CommonDataKinds.Relation.LABEL};
    private static final int RELATION_NAME_INDEX = 0;
    private static final int RELATION_TYPE_INDEX = 1;
    private static final int RELATION_LABEL_INDEX = 2;

    /**
     * Starts from a new ContactRaw holding only the id, so any single-value field with no matching
     * row keeps whatever default the new object has.
     */
    public static ContactRaw loadRaw(ContentResolver contentResolver, long rawContactId) {
        ContactRaw contact = new ContactRaw();
        contact.id = rawContactId;

        loadRaw(contentResolver, contact);

        return contact;
    }

    /**
     * Precondition: contact.id must already hold a raw-contact id, since every helper gets
     * raw=true. Runs eleven separate queries, one per data kind. List fields are always replaced
     * with new lists, but nickname, note, company and structuredName are only assigned when a row
     * exists, so a reused object can keep values from an earlier load.
     */
    public static void loadRaw(ContentResolver contentResolver, ContactRaw contact) {
        getStructuredName(contentResolver, contact.id, contact, true);
        getNickname(contentResolver, contact.id, contact, true);
        getOrganization(contentResolver, contact.id, contact, true);
        getPhones(contentResolver, contact.id, contact, true);
        getEmails(contentResolver, contact.id, contact, true);
        getAddresses(contentResolver, contact.id, contact, true);
        getWebsites(contentResolver, contact.id, contact, true);
        getNote(contentResolver, contact.id, contact, true);
        getIms(contentResolver, contact.id, contact, true);
        getEvents(contentResolver, contact.id, contact, true);
        getRelations(contentResolver, contact.id, contact, true);
    }

    /**
     * Queries StructuredPostal.CONTENT_URI, which already holds only postal rows, so the selection
     * needs only the id clause; the raw flag picks the id column. Rows come back in the provider's
     * default order because no sort order is passed.
     */
    private static void getAddresses(ContentResolver contentResolver, long contactId, ContactRaw contact, boolean raw) {
        String[] args = new String[]{String.valueOf(contactId)};
        Cursor cursor = contentResolver.query(CommonDataKinds.StructuredPostal.CONTENT_URI, ADDRESS_PROJECTION,
                (raw ? CommonDataKinds.StructuredPostal.RAW_CONTACT_ID : CommonDataKinds.StructuredPostal.CONTACT_ID) + "=?", args, null);
        // A new list on each call, so loading twice into the same object does not pile up entries.
        contact.addresses = new ArrayList<>();
        while (cursor.moveToNext()) {
            ContactRaw.Address address = new ContactRaw.Address();
            address.formatedAddress = cursor.getString(ADDRESS_FORMATTED_ADDRESS_INDEX);

            // With no TYPE the label is dropped as well, so a label is only kept next to a type.
            if (cursor.isNull(ADDRESS_TYPE_INDEX)) {
                address.type = null;
                address.label = null;
            } else {
                address.type = cursor.getInt(ADDRESS_TYPE_INDEX);
                address.label = Utils.getStringOrNull(cursor, ADDRESS_LABEL_INDEX);
            }

            address.street = Utils.getStringOrNull(cursor, ADDRESS_STREET_INDEX);
            address.city = Utils.getStringOrNull(cursor, ADDRESS_CITY_INDEX);
            address.postcode = Utils.getStringOrNull(cursor, ADDRESS_POSTCODE_INDEX);
            address.country = Utils.getStringOrNull(cursor, ADDRESS_COUNTRY_INDEX);

            // Only the formatted address decides whether a row is kept. For example, a row with
            // city and street set but a null or empty formatted address is left out entirely.
            if (address.formatedAddress != null && !address.formatedAddress.isEmpty()) {
                contact.addresses.add(address);
            }
        }

        cursor.close();
    }

    /**
     * Reads the row the caller has already moved to; the cursor must come from a query with
     * CONTACTS_PROJECTION so the index constants match.
     */
    private static void getContactInfo(Cursor contactsCursor, ContactDetail result) {
        result.id = contactsCursor.getLong(CONTACTS_ID_INDEX);
        result.displayName = contactsCursor.getString(CONTACTS_DISPLAY_NAME_INDEX);
        // Any nonzero value counts as true; load uses this flag to decide whether to query phones
        // at all.
        result.hasPhoneNumber = Utils.getBooleanFromInt(contactsCursor, CONTACTS_HAS_PHONE_NUMBER_INDEX);
        result.isStarred = Utils.getBooleanFromInt(contactsCursor, CONTACTS_STARRED_INDEX);
        result.customRingtone = Utils.getStringOrNull(contactsCursor, CONTACTS_CUSTOM_RINGTONE_INDEX);
    }

    /**
     * Opens the aggregated contact's photo. With highres, the overload that prefers the
     * high-resolution image is tried first. If that yields no stream, or highres is false, the
     * two-argument overload is used instead.
     */
    public static Bitmap getContactPhoto(ContentResolver contentResolver, long contactId, boolean highres) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        InputStream input = null;
        if (highres)
            input = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, contactUri, true);
        if (input == null)
            input = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, contactUri);

        if (input != null) {
            // decodeStream gives null for data it cannot decode; the stream is closed either way,
            // errors on close are ignored, and the method then returns null.
            Bitmap result = BitmapFactory.decodeStream(input);
            try {
                input.close();
            } catch (IOException ignored) {
            }
            if (result != null) {
                return result;
            }
        }

        return null;
    }

    /**
     * Same pattern as getPhones: Email.CONTENT_URI holds only email rows, so only the id column
     * chosen by raw is filtered.
     */
    private static void getEmails(ContentResolver contentResolver, long contactId, ContactRaw contact, boolean raw) {
        String[] args = new String[]{String.valueOf(contactId)};

        Cursor cursor = contentResolver.query(CommonDataKinds.Email.CONTENT_URI, EMAIL_PROJECTION,
                (raw ? CommonDataKinds.Email.RAW_CONTACT_ID : CommonDataKinds.Email.CONTACT_ID) + "=?", args, null);
        contact.emails = new ArrayList<>();
        while (cursor.moveToNext()) {
            ContactRaw.Email email = new ContactRaw.Email();
            email.id = cursor.getLong(EMAIL_ID_INDEX);
            email.address = cursor.getString(EMAIL_NUMBER_INDEX);

            // A null TYPE clears both type and label, the same rule as for phones and addresses.
            if (cursor.isNull(EMAIL_TYPE_INDEX)) {
                email.type = null;
                email.label = null;
            } else {
                email.type = cursor.getInt(EMAIL_TYPE_INDEX);
                email.label = Utils.getStringOrNull(cursor, EMAIL_LABEL_INDEX);
            }

            email.isPrimary = Utils.getBooleanFromInt(cursor, EMAIL_IS_PRIMARY_INDEX);

            // Rows with a null or empty address are dropped; duplicates are not merged, so the
            // same address on two rows appears twice.
            if (email.address != null && !email.address.isEmpty()) {
                contact.emails.add(email);
            }
        }

        cursor.close();
    }

    /**
     * Data.CONTENT_URI mixes all data kinds, so the mimetype clause limits rows to events. The
     * mimetype constant is written into the selection as a literal while the id is bound through
     * the single ? placeholder, matching the one-element args.
     */
    private static void getEvents(ContentResolver contentResolver, long contactId, ContactRaw contact, boolean raw) {
        String selection = ContactsContract.Data.MIMETYPE + " = '" + CommonDataKinds.Event.CONTENT_ITEM_TYPE + "' AND " +
                (raw ? CommonDataKinds.Event.RAW_CONTACT_ID : CommonDataKinds.Event.CONTACT_ID) + " = ?";
        String[] args = new String[]{String.valueOf(contactId)};

        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, EVENT_PROJECTION,
                selection, args, null);
        contact.events = new ArrayList<>();
        while (cursor.moveToNext()) {
            ContactRaw.Event event = new ContactRaw.Event();
            event.startDate = Utils.getStringOrNull(cursor, EVENT_START_DATE_INDEX);
            event.type = cursor.getInt(EVENT_TYPE_INDEX);
            event.label = Utils.getStringOrNull(cursor, EVENT_LABEL_INDEX);

            // Only events with a non-empty start date are kept; type and label are stored as read
            // for those.
            if (event.startDate != null && !event.startDate.isEmpty()) {
                contact.events.add(event);
            }
        }

        cursor.close();
    }

    /**
     * Same Data-table query pattern as getEvents, limited to IM rows; an entry is kept only when
     * its data string is non-empty.
     */
    private static void getIms(ContentResolver contentResolver, long contactId, ContactRaw contact, boolean raw) {
        String selection = ContactsContract.Data.MIMETYPE + " = '" + CommonDataKinds.Im.CONTENT_ITEM_TYPE + "' AND " +
                (raw ? CommonDataKinds.Im.RAW_CONTACT_ID : CommonDataKinds.Im.CONTACT_ID) + " = ?";
        String[] args = new String[]{String.valueOf(contactId)};

        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, IM_PROJECTION,
                selection, args, null);
        contact.ims = new ArrayList<>();
        while (cursor.moveToNext()) {
            ContactRaw.Im im = new ContactRaw.Im();
            im.data = Utils.getStringOrNull(cursor, IM_DATA_INDEX);
            im.protocol = cursor.getInt(IM_PROTOCOL_INDEX);
            im.customProtocol = Utils.getStringOrNull(cursor, IM_CUSTOM_PROTOCOL_INDEX);

            if (im.data != null && !im.data.isEmpty()) {
                contact.ims.add(im);
            }
        }

        cursor.close();
    }

    /**
     * Uses only the first matching row. With raw=false several raw contacts may each supply a
     * nickname, and since no sort order is given, which one wins is up to the provider. With no
     * row, contact.nickname is not touched.
     */
    private static void getNickname(ContentResolver contentResolver, long contactId, ContactRaw contact, boolean raw) {
        String selection = ContactsContract.Data.MIMETYPE + " = '" + CommonDataKinds.Nickname.CONTENT_ITEM_TYPE + "' AND " +
                (raw ? CommonDataKinds.Nickname.RAW_CONTACT_ID : CommonDataKinds.Nickname.CONTACT_ID) + " = ?";
        String[] args = new String[]{String.valueOf(contactId)};

        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, NICKNAME_PROJECTION,
                selection, args, null);
        if (cursor.moveToNext()) {
            contact.nickname = Utils.getStringOrNull(cursor, NICKNAME_NAME_INDEX);
        }

        cursor.close();
    }

    /**
     * First matching note row only, with no sort order; contact.note is left unchanged when the
     * contact has no note row.
     */
    private static void getNote(ContentResolver contentResolver, long contactId, ContactRaw contact, boolean raw) {
        String selection = ContactsContract.Data.MIMETYPE + " = '" + CommonDataKinds.Note.CONTENT_ITEM_TYPE + "' AND " +
                (raw ? CommonDataKinds.Note.RAW_CONTACT_ID : CommonDataKinds.Note.CONTACT_ID) + " = ?";
        String[] args = new String[]{String.valueOf(contactId)};

        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, NOTE_PROJECTION,
                selection, args, null);
        if (cursor.moveToNext()) {
            contact.note = Utils.getStringOrNull(cursor, NOTE_INDEX);
        }

        cursor.close();
    }

    /**
     * Reads only the COMPANY column of the first organization row; contact.company is left
     * unchanged when no such row exists.
     */
    private static void getOrganization(ContentResolver contentResolver, long contactId, ContactRaw contact, boolean raw) {
        String selection = ContactsContract.Data.MIMETYPE + " = '" + CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "' AND " +
                (raw ? CommonDataKinds.Organization.RAW_CONTACT_ID : CommonDataKinds.Organization.CONTACT_ID) + " = ?";
        String[] args = new String[]{String.valueOf(contactId)};

        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, ORGANIZATION_PROJECTION,
                selection, args, null);
        if (cursor.moveToNext()) {
            contact.company = Utils.getStringOrNull(cursor, ORGANIZATION_COMPANY_INDEX);
        }

        cursor.close();
    }

    /**
     * Phone.CONTENT_URI holds only phone rows. load calls this only when the aggregated contact
     * reports a phone number, whereas loadRaw always calls it.
     */
    private static void getPhones(ContentResolver contentResolver, long contactId, ContactRaw contact, boolean raw) {
        String[] args = new String[]{String.valueOf(contactId)};

        Cursor cursor = contentResolver.query(CommonDataKinds.Phone.CONTENT_URI, PHONE_PROJECTION,
                (raw ? CommonDataKinds.Phone.RAW_CONTACT_ID : CommonDataKinds.Phone.CONTACT_ID) + "=?", args, null);
        contact.phones = new ArrayList<>();
        while (cursor.moveToNext()) {
            ContactRaw.Phone phone = new ContactRaw.Phone();
            phone.id = cursor.getLong(PHONE_ID_INDEX);
            phone.number = cursor.getString(PHONE_NUMBER_INDEX);

            // A null TYPE sets both type and label to null, so a label is only kept when a type
            // exists.
            if (cursor.isNull(PHONE_TYPE_INDEX)) {
                phone.type = null;
                phone.label = null;
            } else {
                phone.type = cursor.getInt(PHONE_TYPE_INDEX);
                phone.label = Utils.getStringOrNull(cursor, PHONE_LABEL_INDEX);
            }

            phone.isPrimary = Utils.getBooleanFromInt(cursor, PHONE_IS_PRIMARY_INDEX);

            // Numbers that are null or empty are skipped; everything else is kept as stored,
            // without formatting or de-duplication.
            if (phone.number != null && !phone.number.isEmpty()) {
                contact.phones.add(phone);
            }
        }

        cursor.close();
    }

    /**
     * With highres, first tries openContactPhotoInputStream on a RawContacts URI and swallows any
     * exception, treating it as no photo. If that gives no bitmap, or highres is false, it reads
     * the Photo row's DATA15 blob for this raw contact. Returns null when neither yields a
     * decodable image.
     */
    public static Bitmap getRawContactPhoto(ContentResolver contentResolver, long rawContactId, boolean highres) {

        if (highres) {
            InputStream input = null;
            try {
                input = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId), true);
            } catch (Exception e) {
            }
            if (input != null) {
                Bitmap result = BitmapFactory.decodeStream(input);
                try {
                    input.close();
                } catch (IOException ignored) {
                }
                if (result != null) {
                    return result;
                }
            }
        }

        // Fallback: read the photo blob directly from the data table
        String[] columns = new String[]{ContactsContract.Data.DATA15};
        // The order matters: the raw-contact id fills the first ? and the photo mimetype the
        // second, as in the selection below.
        String[] args = new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE};
        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, columns,
                ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + " =?",
                args, null);

        Bitmap result = null;
        // Only the first photo row is used, even if the raw contact has more than one.
        if (cursor.moveToFirst()) {
            byte[] imageByteArray = cursor.getBlob(0);
            // A null blob leaves result null; a blob that cannot be decoded also gives null from
            // decodeStream.
            if (imageByteArray != null) {
                InputStream imageStream = new ByteArrayInputStream(imageByteArray);
                result = BitmapFactory.decodeStream(imageStream);

                try {
                    imageStream.close();
                } catch (IOException e) {
                }
            }
        }

        cursor.close();
        return result;
    }

    /**
     * Same Data-table pattern as getEvents; a relation is kept only when its name is non-empty,
     * with type and label stored as read.
     */
    private static void getRelations(ContentResolver contentResolver, long contactId, ContactRaw contact, boolean raw) {
        String selection = ContactsContract.Data.MIMETYPE + " = '" + CommonDataKinds.Relation.CONTENT_ITEM_TYPE + "' AND " +
                (raw ? CommonDataKinds.Relation.RAW_CONTACT_ID : CommonDataKinds.Relation.CONTACT_ID) + " = ?";
        String[] args = new String[]{String.valueOf(contactId)};

        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, RELATION_PROJECTION,
                selection, args, null);
        contact.relations = new ArrayList<>();
        while (cursor.moveToNext()) {
            ContactRaw.Relation relation = new ContactRaw.Relation();
            relation.name = Utils.getStringOrNull(cursor, RELATION_NAME_INDEX);
            relation.type = cursor.getInt(RELATION_TYPE_INDEX);
            relation.label = Utils.getStringOrNull(cursor, RELATION_LABEL_INDEX);

            if (relation.name != null && !relation.name.isEmpty()) {
                contact.relations.add(relation);
            }
        }

        cursor.close();
    }

    /**
     * Uses only the first structured-name row. When one exists, a new StructuredName object
     * replaces any earlier one rather than merging parts into it.
     */
    private static void getStructuredName(ContentResolver contentResolver, long contactId, ContactRaw contact, boolean raw) {
        String selection = ContactsContract.Data.MIMETYPE + " = '" + CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "' AND " +
                (raw ? CommonDataKinds.StructuredName.RAW_CONTACT_ID : CommonDataKinds.StructuredName.CONTACT_ID) + " = ?";
        String[] args = new String[]{String.valueOf(contactId)};

        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, NAME_PROJECTION,
                selection, args, null);
        // Without a structured name row, structuredName is left as it was, which on a new object
        // is an empty name (display name "").
        if (cursor.moveToNext()) {
            contact.structuredName = new ContactRaw.StructuredName();
            contact.structuredName.prefix = Utils.getStringOrNull(cursor, NAME_PREFIX_INDEX);
            contact.structuredName.givenName = Utils.getStringOrNull(cursor, NAME_GIVEN_NAME_INDEX);
            contact.structuredName.middleName = Utils.getStringOrNull(cursor, NAME_MIDDLE_NAME_INDEX);
            contact.structuredName.familyName = Utils.getStringOrNull(cursor, NAME_FAMILY_NAME_INDEX);
            contact.structuredName.sufix = Utils.getStringOrNull(cursor, NAME_SUFIX_INDEX);
        }

        cursor.close();
    }

    /**
     * URLs are stored as plain strings; null or empty ones are skipped and no other check is made
     * on them.
     */
    private static void getWebsites(ContentResolver contentResolver, long contactId, ContactRaw contact, boolean raw) {
        String selection = ContactsContract.Data.MIMETYPE + " = '" + CommonDataKinds.Website.CONTENT_ITEM_TYPE + "' AND " +
                (raw ? CommonDataKinds.Website.RAW_CONTACT_ID : CommonDataKinds.Website.CONTACT_ID) + " = ?";
        String[] args = new String[]{String.valueOf(contactId)};

        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, WEB_PROJECTION,
                selection, args, null);
        contact.urls = new ArrayList<>();
        while (cursor.moveToNext()) {
            String url = Utils.getStringOrNull(cursor, WEB_URL_INDEX);
            if (url != null && !url.isEmpty()) {
                contact.urls.add(url);
            }
        }

        cursor.close();
    }

    /**
     * Looks up the aggregated contact by _ID and returns null when no row matches. ContactDetail
     * is passed where the helpers expect a ContactRaw, so it is filled through the same fields,
     * with raw=false so data from every raw contact linked to this id is gathered.
     */
    public static ContactDetail load(ContentResolver contentResolver, long contactId) {
        String selection = ContactsContract.Contacts._ID + "=?";
        String[] args = new String[]{String.valueOf(contactId)};

        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, CONTACTS_PROJECTION,
                selection, args, null);

        ContactDetail result = null;
        if (cursor.moveToNext()) {
            result = new ContactDetail();
            getContactInfo(cursor, result);
            getStructuredName(contentResolver, contactId, result, false);
            getNickname(contentResolver, contactId, result, false);
            getOrganization(contentResolver, contactId, result, false);
            // Skips the phone query when the contact reports no number but still sets an empty
            // list, so phones is never left null after a successful load.
            if (result.hasPhoneNumber) {
                getPhones(contentResolver, contactId, result, false);
            } else {
                result.phones = new ArrayList<>();
            }
            getEmails(contentResolver, contactId, result, false);
            getAddresses(contentResolver, contactId, result, false);
            getWebsites(contentResolver, contactId, result, false);
            getNote(contentResolver, contactId, result, false);
            getIms(contentResolver, contactId, result, false);
            getEvents(contentResolver, contactId, result, false);
            getRelations(contentResolver, contactId, result, false);
        }

        // Closed on both the found and the not-found path, before the possibly null result is
        // returned.
        cursor.close();
        return result;
    }


    /**
     * Returns one ContactRaw per raw contact that passes all filters. withContactId of -1 means
     * every contact, excludeAccountTypes must not be null because it is checked for each row, and
     * progressChanged may be null. Each kept row costs eleven extra queries through loadRaw.
     */
    public static List<ContactRaw> loadRawContacts(ContentResolver contentResolver, long withContactId, boolean skipReadOnly, Set<String> excludeAccountTypes, RunnableParam<LoadingProgress> progressChanged) {
        // " AND 1=1" keeps the selection shape the same when no contact filter applies. For
        // example, withContactId 42 with skipReadOnly gives DELETED=0 AND CONTACT_ID=42 AND
        // RAW_CONTACT_IS_READ_ONLY<>1, with the constants standing for their column names.
        String contactIdFilter = (withContactId != -1) ? " AND " + RawContacts.CONTACT_ID + "=" + withContactId : " AND 1=1";
        String skipReadOnlyFilter = skipReadOnly ? " AND " + RawContacts.RAW_CONTACT_IS_READ_ONLY + "<>1" : "";
        String selection = RawContacts.DELETED + "=0" + contactIdFilter + skipReadOnlyFilter;
        String[] args = null;

        // Adds CALLER_IS_SYNCADAPTER=false to the RawContacts URI, so the query is made as an
        // ordinary app rather than as a sync adapter.
        Uri rawContactUri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "false").build();
        Cursor cursor = contentResolver.query(rawContactUri, RAW_CONTACTS_PROJECTION,
                selection, args, null);

        List<ContactRaw> result = new ArrayList<>();
        long rawContactId;
        String accountType;
        String accountName;

        // Counts every row the query returned, including rows later skipped for account type or
        // empty name.
        int total = cursor.getCount();

        try {
        while (cursor.moveToNext()) {
            if (progressChanged != null) {
                // Reported before each row is loaded, using the zero-based cursor position. With 3
                // rows the callback sees 0/3, 1/3 and 2/3, then 3/3 after the loop.
                progressChanged.setParam(new LoadingProgress(cursor.getPosition(), total));
                progressChanged.run();
            }

            rawContactId = cursor.getLong(RAW_CONTACTS_ID_INDEX);
            accountType = Utils.getStringOrNull(cursor, RAW_CONTACTS_ACCOUNT_TYPE_INDEX);
            accountName = Utils.getStringOrNull(cursor, RAW_CONTACTS_ACCOUNT_NAME_INDEX);

            // Checked before loadRaw, so excluded accounts cost no data queries; a null account
            // type is matched against the set like any other value.
            if (excludeAccountTypes.contains(accountType)) continue;

            ContactRaw contactRaw = loadRaw(contentResolver, rawContactId);

            // Skip invalid contact
            if (contactRaw.structuredName.getDisplayName().isEmpty()) continue;

            contactRaw.id = rawContactId;
            contactRaw.accountType = accountType;
            contactRaw.accountName = accountName;
            // sourceId is assigned only when the column holds a value and otherwise keeps whatever
            // the new object had.
            if (!cursor.isNull(RAW_CONTACTS_SOURCE_ID_INDEX)) {
                contactRaw.sourceId = cursor.getLong(RAW_CONTACTS_SOURCE_ID_INDEX);
            }

            result.add(contactRaw);
        }

        } finally {
            // The cursor is closed even if a callback or a helper query throws; in that case the
            // final progress report below is not sent.
            cursor.close();
        }

        // The final report always equals total/total, even when rows were skipped; with no rows at
        // all the callback gets 0/0.
        if (progressChanged != null) {
            progressChanged.setParam(new LoadingProgress(total, total));
            progressChanged.run();
        }

        return result;
    }

}
