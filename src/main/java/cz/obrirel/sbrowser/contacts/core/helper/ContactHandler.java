/*
 * Writes contacts into the Android contacts provider through ContentResolver. insertRawContact and
 * updateRawContact turn one ContactRaw, with an optional photo, into a single batch of
 * ContentProviderOperations covering name, nickname, company, phones, emails, postal addresses,
 * websites, note, IMs, events and relations. Insert ties each data row to the new raw contact
 * through a back reference to operation 0. Update uses the known raw id and, for each kind it
 * rewrites, deletes the old rows before inserting the new ones. The smaller methods change a
 * single row: primary flags on one data row, ringtone or starred on an aggregate contact, or share
 * a contact as a vCard.
 */
package cz.obrirel.sbrowser.contacts.core.helper;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.widget.Toast;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.contacts.core.model.ContactRaw;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import unnamed.ChannelQueryBuilder;

public class ContactHandler {
    /**
     * Looks up the aggregate contact a raw contact belongs to by reading CONTACT_ID from the
     * RawContacts row whose _ID matches. For example, if raw contact 42 has no row, the method
     * returns -1.
     */
    public static long getContactIdFromRawId(ContentResolver cR, long rawContactId){
        Uri rawContactUri = ContactsContract.RawContacts.CONTENT_URI;

        // get contact id from raw contact id
        String[] fields = new String[] {
                ContactsContract.RawContacts.CONTACT_ID,
        };

        Cursor rawContactCursor = cR.query(rawContactUri, fields,
                ContactsContract.RawContacts._ID +"=?",
                new String[]{String.valueOf(rawContactId)}, null);
        // -1 is the "not found" result when the cursor has no row. With a match, the first row's
        // only column is read.
        long contactId = -1;
        if (rawContactCursor.moveToNext()) {
            contactId = rawContactCursor.getLong(0);
        }
        // Closed only after the value has been read, because getLong needs the cursor still open.
        rawContactCursor.close();

        return contactId;
    }

    /**
     * Inserts a new raw contact and all its data rows in one applyBatch call, and returns the new
     * raw contact id. Lists such as phones, emails and urls are iterated directly, so they must be
     * non-null; an empty list adds no rows. The photo is optional.
     */
    public static long insertRawContact(
            ContentResolver cR,
            ContactRaw contactRaw,
            Bitmap photo,
            boolean callerIsSyncadapter
    ) throws OperationApplicationException, RemoteException {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        Uri rawContactsUri, dataUri;

        // With callerIsSyncadapter set, both URIs carry CALLER_IS_SYNCADAPTER=true, so the
        // provider treats the writes as coming from a sync adapter. Otherwise the plain content
        // URIs are used.
        if(callerIsSyncadapter){
            rawContactsUri = ContactsContract.RawContacts.CONTENT_URI
                    .buildUpon()
                    .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                    .build();

            dataUri = ContactsContract.Data.CONTENT_URI
                    .buildUpon()
                    .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                    .build();

        } else {
            rawContactsUri = ContactsContract.RawContacts.CONTENT_URI;
            dataUri = ContactsContract.Data.CONTENT_URI;
        }

        // The raw contact insert must be the first operation in ops. Every data insert below
        // back-references result index 0 for RAW_CONTACT_ID, and the return value parses
        // results[0].
        ChannelQueryBuilder.addWithValue(
                ContentProviderOperation.newInsert(rawContactsUri)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, contactRaw.accountType),
                ContactsContract.RawContacts.ACCOUNT_NAME, contactRaw.accountName,
                ops
        );

        if(photo != null){
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument has no effect. The compressed bytes are
            // stored as the Photo row's PHOTO blob.
            photo.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, stream);
            byte[] byteArray = stream.toByteArray();

            ops.add(
                    ContentProviderOperation.newInsert(dataUri)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, byteArray)
                            .build()
            );
        }

        // When the computed display name is empty, familyName is cleared on the caller's
        // ContactRaw itself, which the caller will see afterwards. The name row is still inserted
        // even when every part is empty.
        if(contactRaw.structuredName.getDisplayName().equals("")){
            contactRaw.structuredName.familyName = "";
        }
        ops.add(
                ContentProviderOperation.newInsert(dataUri)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.PREFIX, contactRaw.structuredName.prefix)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contactRaw.structuredName.givenName)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, contactRaw.structuredName.middleName)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, contactRaw.structuredName.familyName)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, contactRaw.structuredName.sufix)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contactRaw.structuredName.getDisplayName())
                    .build()
        );

        // Nickname, company and note each get a row only when non-null and non-empty. A null or ""
        // value writes no row for that kind.
        if((contactRaw.nickname != null) && !contactRaw.nickname.isEmpty()) {
            ChannelQueryBuilder.addWithValue(
                    ContentProviderOperation.newInsert(dataUri)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE),
                    ContactsContract.CommonDataKinds.Nickname.NAME, contactRaw.nickname,
                    ops
            );
        }

        if((contactRaw.company != null) && !contactRaw.company.isEmpty()) {
            ChannelQueryBuilder.addWithValue(
                    ContentProviderOperation.newInsert(dataUri)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE),
                    ContactsContract.CommonDataKinds.Organization.COMPANY, contactRaw.company,
                    ops
            );
        }

        // One Phone row per list entry, carrying number and type; the label goes through
        // addWithValue together with the builder and ops.
        for(ContactRaw.Phone phone: contactRaw.phones){
            ChannelQueryBuilder.addWithValue(
                    ContentProviderOperation.newInsert(dataUri)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.number)
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phone.type),
                    ContactsContract.CommonDataKinds.Phone.LABEL, phone.label,
                    ops
            );
        }

        for(ContactRaw.Email email: contactRaw.emails){
            ChannelQueryBuilder.addWithValue(
                    ContentProviderOperation.newInsert(dataUri)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email.address)
                            .withValue(ContactsContract.CommonDataKinds.Email.TYPE, email.type),
                    ContactsContract.CommonDataKinds.Email.LABEL, email.label,
                    ops
            );

        }

        // Each address is written with its separate parts and its formatted form. The provider
        // gets both and does not derive one from the other here.
        for(ContactRaw.Address address: contactRaw.addresses){
            ChannelQueryBuilder.addWithValue(
                    ContentProviderOperation.newInsert(dataUri)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, address.street)
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, address.city)
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, address.postcode)
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, address.country)
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, address.formatedAddress)
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, address.type),
                    ContactsContract.CommonDataKinds.StructuredPostal.LABEL, address.label,
                    ops
            );
        }

        // Websites are plain strings, so each row holds only the URL.
        for(String url: contactRaw.urls){
            ChannelQueryBuilder.addWithValue(
                    ContentProviderOperation.newInsert(dataUri)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE),
                    ContactsContract.CommonDataKinds.Website.URL, url,
                    ops
            );
        }

        if((contactRaw.note != null) && !contactRaw.note.isEmpty()) {
            ChannelQueryBuilder.addWithValue(
                    ContentProviderOperation.newInsert(dataUri)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE),
                    ContactsContract.CommonDataKinds.Note.NOTE, contactRaw.note,
                    ops
            );
        }

        // IM rows hold the handle in DATA and the protocol code. The custom protocol name goes
        // through addWithValue.
        for(ContactRaw.Im im: contactRaw.ims){
            ChannelQueryBuilder.addWithValue(
                    ContentProviderOperation.newInsert(dataUri)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Im.DATA, im.data)
                            .withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL, im.protocol),
                    ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL, im.customProtocol,
                    ops
            );
        }

        // Event rows store startDate as given, with no parsing or reformatting here.
        for(ContactRaw.Event event: contactRaw.events){
            ChannelQueryBuilder.addWithValue(
                    ContentProviderOperation.newInsert(dataUri)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Event.START_DATE, event.startDate)
                            .withValue(ContactsContract.CommonDataKinds.Event.TYPE, event.type),
                    ContactsContract.CommonDataKinds.Event.LABEL, event.label,
                    ops
            );
        }

        for(ContactRaw.Relation relation: contactRaw.relations){
            ChannelQueryBuilder.addWithValue(
                    ContentProviderOperation.newInsert(dataUri)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Relation.NAME, relation.name)
                            .withValue(ContactsContract.CommonDataKinds.Relation.TYPE, relation.type),
                    ContactsContract.CommonDataKinds.Relation.LABEL, relation.label,
                    ops
            );
        }

        // The whole list goes to the provider in one call. If any operation fails,
        // OperationApplicationException or RemoteException reaches the caller and no id is
        // returned. For example, if results[0].uri ends in /raw_contacts/57, the method returns
        // 57.
        ContentProviderResult[] results = cR.applyBatch(ContactsContract.AUTHORITY, ops);
        return ContentUris.parseId(results[0].uri);
    }

    /**
     * emailId is the _ID of a Data row, not a contact id. That one row gets both IS_PRIMARY and
     * IS_SUPER_PRIMARY set to 1. Flags on other email rows are not touched here.
     */
    public static void setPrimaryEmail(ContentResolver cR, long emailId){
        final ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Email.IS_PRIMARY, 1);
        values.put(ContactsContract.CommonDataKinds.Email.IS_SUPER_PRIMARY, 1);

        cR.update(
                ContactsContract.Data.CONTENT_URI,
                values,
                ContactsContract.Data._ID + "=?",
                new String[]{String.valueOf(emailId)}
        );
    }

    /**
     * Same as setPrimaryEmail, but for a phone Data row. Only the row whose _ID equals phoneId is
     * updated.
     */
    public static void setPrimaryPhone(ContentResolver cR, long phoneId){
        final ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Phone.IS_PRIMARY, 1);
        values.put(ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY, 1);

        cR.update(
                ContactsContract.Data.CONTENT_URI,
                values,
                ContactsContract.Data._ID + "=?",
                new String[]{String.valueOf(phoneId)}
        );
    }

    /**
     * contactId is an aggregate Contacts _ID, as returned by getContactIdFromRawId, not a raw
     * contact id. A null URI, or one whose string form is empty, writes NULL to CUSTOM_RINGTONE,
     * which removes the custom ringtone.
     */
    public static void setRingtone(ContentResolver cR, long contactId, Uri ringtoneUri){
        final ContentValues values = new ContentValues();
        if(ringtoneUri != null && !ringtoneUri.toString().isEmpty()){
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtoneUri.toString());
        } else {
            values.putNull(ContactsContract.Contacts.CUSTOM_RINGTONE);
        }

        cR.update(
                ContactsContract.Contacts.CONTENT_URI,
                values,
                ContactsContract.Contacts._ID + "=?",
                new String[]{String.valueOf(contactId)}
        );
    }

    /**
     * Writes STARRED as 1 or 0 on the aggregate contact row with this _ID.
     */
    public static void setStarred(ContentResolver cR, long contactId, boolean starred){
        final ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.STARRED, starred ? 1 : 0);
        cR.update(
                ContactsContract.Contacts.CONTENT_URI,
                values,
                ContactsContract.Contacts._ID + "=?",
                new String[]{String.valueOf(contactId)}
        );
    }

    /**
     * Reads the contact's lookup key, appends it to CONTENT_VCARD_URI, and sends that URI as an
     * ACTION_SEND stream of type text/vcard through an app chooser. Any exception, whether from
     * the query or from starting the activity, is caught and shown as a short share_error toast.
     * If no contact row matches, nothing happens and no toast is shown.
     */
    public static void shareVCard(Context ctx, long contactId){
        // The projection has a single column named by this local constant, and the value is read
        // back by that same name.
        final String LOOKUP_KEY = "lookup";
        String[] projection = {LOOKUP_KEY};
        try{
            Cursor cursor = ctx.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection, ContactsContract.Contacts._ID + "=?", new String[]{String.valueOf(contactId)}, null);
            // Only the first matching row is used; contact _IDs are unique, so there is at most
            // one.
            if(cursor.moveToNext()){
                String lookupKey =  cursor.getString(cursor.getColumnIndex(LOOKUP_KEY));

                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("text/vcard");
                ctx.startActivity(Intent.createChooser(intent, ctx.getString(R.string.choose_app)));
            }
            cursor.close();

        }
        catch(Exception e){
            Toast.makeText(ctx, R.string.share_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rewrites an existing raw contact, identified by contactRaw.id, in one batch. For each kind,
     * all rows of that MIME type are deleted and then the current values are inserted. This
     * replaces old values instead of adding to them, and an empty list or empty string clears that
     * kind. The delete must come before its insert in ops, or the new rows would be removed as
     * well. Lists must be non-null.
     */
    public static void updateRawContact(
            ContentResolver cR,
            ContactRaw contactRaw,
            Bitmap photo,
            boolean replacePhoto,
            boolean callerIsSyncadapter
    ) throws OperationApplicationException, RemoteException {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        Uri rawContactsUri, dataUri;

        if(callerIsSyncadapter) {
            rawContactsUri = ContactsContract.RawContacts.CONTENT_URI
                    .buildUpon()
                    .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                    .build();

            dataUri = ContactsContract.Data.CONTENT_URI
                    .buildUpon()
                    .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                    .build();
        }else{
            rawContactsUri = ContactsContract.RawContacts.CONTENT_URI;
            dataUri = ContactsContract.Data.CONTENT_URI;
        }

        // Updates the raw contact row's account type and name, selected by its _ID. The account
        // name goes through addWithValue.
        ChannelQueryBuilder.addWithValue(
                ContentProviderOperation.newUpdate(rawContactsUri)
                    .withSelection(ContactsContract.RawContacts._ID + "=?", new String[]{String.valueOf(contactRaw.id)})
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, contactRaw.accountType),
                ContactsContract.RawContacts.ACCOUNT_NAME, contactRaw.accountName,
                ops
        );

        // The photo is only changed when replacePhoto is true. Then the old photo row is always
        // deleted, and with a null photo the contact ends up with no photo. When replacePhoto is
        // false, the photo argument is ignored.
        if(replacePhoto){
            ops.add(
                    ContentProviderOperation.newDelete(dataUri)
                            .withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", new String[]{String.valueOf(contactRaw.id), ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE})
                            .build()
            );

            if(photo != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, stream);
                byte[] byteArray = stream.toByteArray();

                ops.add(
                        ContentProviderOperation.newInsert(dataUri)
                                .withValue(ContactsContract.Data.RAW_CONTACT_ID, contactRaw.id)
                                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, byteArray)
                                .build()
                );
            }
        }

        // As in insert, an empty display name clears familyName on the caller's object before the
        // name row is rewritten.
        if(contactRaw.structuredName.getDisplayName().equals("")){
            contactRaw.structuredName.familyName = "";
        }
        // The name row is always deleted and reinserted, so the StructuredName row's id changes on
        // every update.
        ops.add(
                ContentProviderOperation.newDelete(dataUri)
                        .withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", new String[]{String.valueOf(contactRaw.id), ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE})
                        .build()
        );
        ops.add(
                ContentProviderOperation.newInsert(dataUri)
                        .withValue(ContactsContract.Data.RAW_CONTACT_ID, contactRaw.id)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.PREFIX, contactRaw.structuredName.prefix)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contactRaw.structuredName.givenName)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, contactRaw.structuredName.middleName)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, contactRaw.structuredName.familyName)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, contactRaw.structuredName.sufix)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contactRaw.structuredName.getDisplayName())
                        .build()
        );

        // This delete runs whether or not a nickname is given. An empty nickname therefore removes
        // an existing one instead of keeping it. Company and note below work the same way.
        ops.add(
                ContentProviderOperation.newDelete(dataUri)
                        .withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", new String[]{String.valueOf(contactRaw.id), ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE})
                        .build()
        );
        if((contactRaw.nickname != null) && !contactRaw.nickname.isEmpty()) {
            ChannelQueryBuilder.addWithValue(
                    ContentProviderOperation.newInsert(dataUri)
                            .withValue(ContactsContract.Data.RAW_CONTACT_ID, contactRaw.id)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE),
                    ContactsContract.CommonDataKinds.Nickname.NAME, contactRaw.nickname,
                    ops
            );
        }

        ops.add(
                ContentProviderOperation.newDelete(dataUri)
                        .withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", new String[]{String.valueOf(contactRaw.id), ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE})
                        .build()
        );
        if((contactRaw.company != null) && !contactRaw.company.isEmpty()) {
            ChannelQueryBuilder.addWithValue(
                    ContentProviderOperation.newInsert(dataUri)
                            .withValue(ContactsContract.Data.RAW_CONTACT_ID, contactRaw.id)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE),
                    ContactsContract.CommonDataKinds.Organization.COMPANY, contactRaw.company,
                    ops
            );
        }

        // All phone rows are replaced, so they get new ids. Ids passed earlier to setPrimaryPhone
        // point at deleted rows, and the new rows are inserted without primary flags. Emails are
        // handled the same way.
        ops.add(
                ContentProviderOperation.newDelete(dataUri)
                        .withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", new String[]{String.valueOf(contactRaw.id), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE})
                        .build()
        );
        for(ContactRaw.Phone phone: contactRaw.phones){
            ChannelQueryBuilder.addWithValue(
                    ContentProviderOperation.newInsert(dataUri)
                            .withValue(ContactsContract.Data.RAW_CONTACT_ID, contactRaw.id)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.number)
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phone.type),
                    ContactsContract.CommonDataKinds.Phone.LABEL, phone.label,
                    ops
            );
        }

        ops.add(
                ContentProviderOperation.newDelete(dataUri)
                        .withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", new String[]{String.valueOf(contactRaw.id), ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE})
                        .build()
        );
        for(ContactRaw.Email email: contactRaw.emails){
            ChannelQueryBuilder.addWithValue(
                    ContentProviderOperation.newInsert(dataUri)
                            .withValue(ContactsContract.Data.RAW_CONTACT_ID, contactRaw.id)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email.address)
                            .withValue(ContactsContract.CommonDataKinds.Email.TYPE, email.type),
                    ContactsContract.CommonDataKinds.Email.LABEL, email.label,
                    ops
            );
        }

        // Postal address rows are swapped out as a whole group, keeping the same parts as on
        // insert.
        ops.add(
                ContentProviderOperation.newDelete(dataUri)
                        .withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", new String[]{String.valueOf(contactRaw.id), ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE})
                        .build()
        );
        for(ContactRaw.Address address: contactRaw.addresses){
            ChannelQueryBuilder.addWithValue(
                    ContentProviderOperation.newInsert(dataUri)
                            .withValue(ContactsContract.Data.RAW_CONTACT_ID, contactRaw.id)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, address.street)
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, address.city)
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, address.postcode)
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, address.country)
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, address.formatedAddress)
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, address.type),
                    ContactsContract.CommonDataKinds.StructuredPostal.LABEL, address.label,
                    ops
            );
        }

        ops.add(
                ContentProviderOperation.newDelete(dataUri)
                        .withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", new String[]{String.valueOf(contactRaw.id), ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE})
                        .build()
        );
        // Each website is written straight from its URL string and added to ops directly with
        // build.
        for(String url: contactRaw.urls){
            ops.add(
                    ContentProviderOperation.newInsert(dataUri)
                            .withValue(ContactsContract.Data.RAW_CONTACT_ID, contactRaw.id)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Website.URL, url)
                            .build()
            );
        }

        ops.add(
                ContentProviderOperation.newDelete(dataUri)
                        .withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", new String[]{String.valueOf(contactRaw.id), ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE})
                        .build()
        );
        if((contactRaw.note != null) && !contactRaw.note.isEmpty()) {
            ChannelQueryBuilder.addWithValue(
                    ContentProviderOperation.newInsert(dataUri)
                            .withValue(ContactsContract.Data.RAW_CONTACT_ID, contactRaw.id)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE),
                    ContactsContract.CommonDataKinds.Note.NOTE, contactRaw.note,
                    ops
            );
        }

        // IM rows are replaced, carrying data, protocol and custom protocol the same way as in
        // insertRawContact.
        ops.add(
                ContentProviderOperation.newDelete(dataUri)
                        .withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", new String[]{String.valueOf(contactRaw.id), ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE})
                        .build()
        );
        for(ContactRaw.Im im: contactRaw.ims){
            ChannelQueryBuilder.addWithValue(
                    ContentProviderOperation.newInsert(dataUri)
                            .withValue(ContactsContract.Data.RAW_CONTACT_ID, contactRaw.id)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Im.DATA, im.data)
                            .withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL, im.protocol),
                    ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL, im.customProtocol,
                    ops
            );
        }

        // Event rows are replaced, keeping startDate and type, and the label goes through
        // addWithValue.
        ops.add(
                ContentProviderOperation.newDelete(dataUri)
                        .withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", new String[]{String.valueOf(contactRaw.id), ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE})
                        .build()
        );
        for(ContactRaw.Event event: contactRaw.events){
            ChannelQueryBuilder.addWithValue(
                    ContentProviderOperation.newInsert(dataUri)
                            .withValue(ContactsContract.Data.RAW_CONTACT_ID, contactRaw.id)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Event.START_DATE, event.startDate)
                            .withValue(ContactsContract.CommonDataKinds.Event.TYPE, event.type),
                    ContactsContract.CommonDataKinds.Event.LABEL, event.label,
                    ops
            );
        }

        // Relation rows are the last kind rewritten before the batch is applied.
        ops.add(
                ContentProviderOperation.newDelete(dataUri)
                        .withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", new String[]{String.valueOf(contactRaw.id), ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE})
                        .build()
        );
        for(ContactRaw.Relation relation: contactRaw.relations){
            ChannelQueryBuilder.addWithValue(
                    ContentProviderOperation.newInsert(dataUri)
                            .withValue(ContactsContract.Data.RAW_CONTACT_ID, contactRaw.id)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Relation.NAME, relation.name)
                            .withValue(ContactsContract.CommonDataKinds.Relation.TYPE, relation.type),
                    ContactsContract.CommonDataKinds.Relation.LABEL, relation.label,
                    ops
            );
        }

        // Nothing is returned. A failure in any operation throws OperationApplicationException or
        // RemoteException to the caller.
        cR.applyBatch(ContactsContract.AUTHORITY, ops);
    }
}
