/*
 * Models one raw contact as public fields plus nested value classes for the name and for each kind
 * of repeated entry: phones, emails, addresses, IMs, events and relations. Each entry class pairs
 * Android ContactsContract type constants with localized labels. getTypeValues (or
 * getProtocolValues) fixes an order, and getTypeLabels (or getProtocolLabels) returns labels in
 * that same order, so index i of both arrays describes one choice. Equality of a raw contact
 * compares its scalar fields and name directly, and compares each list as an unordered collection
 * through compareAttributeLists, which relies on the entry classes' equals.
 */
package cz.obrirel.sbrowser.contacts.core.model;

import android.content.Context;
import android.content.res.Resources;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.contacts.core.helper.Utils;
import cz.obrirel.sbrowser.helper.DateTimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import unnamed.ChannelQueryBuilder;

public class ContactRaw {

    /**
     * The account fields start null and sourceId starts at -1, and all three take part in equals.
     * The id below does not, so two raw contacts with different ids but the same data compare
     * equal.
     */
    public String accountType = null;
    public String accountName = null;
    public long sourceId = -1;
    public long id;

    /**
     * equals calls structuredName.equals, so this field must stay non-null. Every list also starts
     * empty and must stay non-null, because compareAttributeLists copies each one into a new
     * ArrayList.
     */
    public StructuredName structuredName = new StructuredName();
    public List<Phone> phones = new ArrayList<>();
    public List<Email> emails = new ArrayList<>();
    public List<Address> addresses = new ArrayList<>();
    public List<String> urls = new ArrayList<>();
    public String nickname;
    public String company;
    public String note;
    public List<Im> ims = new ArrayList<>();
    public List<Event> events = new ArrayList<>();
    public List<Relation> relations = new ArrayList<>();

    public static class Relation {
        public int type;
        public String label;
        public String name;

        /**
         * For TYPE_CUSTOM the stored label is returned, and it may be null. Any other type goes
         * through the static lookup below.
         */
        public String getTypeLabel(Context context) {
            if (type != CommonDataKinds.Relation.TYPE_CUSTOM) {
                return getTypeLabel(context, type);
            }
            return label;
        }

        /**
         * Maps a type constant to one of the app's string resources. Any value not listed falls
         * back to the 'other' string, and TYPE_CUSTOM yields the generic custom string rather than
         * a stored label.
         */
        public static String getTypeLabel(Context context, int type) {
            int resId;
            switch (type) {
                case CommonDataKinds.Relation.TYPE_ASSISTANT:
                    resId = R.string.contact_relation_assistant;
                    break;
                case CommonDataKinds.Relation.TYPE_BROTHER:
                    resId = R.string.contact_relation_brother;
                    break;
                case CommonDataKinds.Relation.TYPE_CHILD:
                    resId = R.string.contact_relation_child;
                    break;
                case CommonDataKinds.Relation.TYPE_DOMESTIC_PARTNER:
                    resId = R.string.contact_relation_domestic_partner;
                    break;
                case CommonDataKinds.Relation.TYPE_FATHER:
                    resId = R.string.contact_relation_father;
                    break;
                case CommonDataKinds.Relation.TYPE_FRIEND:
                    resId = R.string.contact_relation_friend;
                    break;
                case CommonDataKinds.Relation.TYPE_MANAGER:
                    resId = R.string.contact_relation_manager;
                    break;
                case CommonDataKinds.Relation.TYPE_MOTHER:
                    resId = R.string.contact_relation_mother;
                    break;
                case CommonDataKinds.Relation.TYPE_PARENT:
                    resId = R.string.contact_relation_parent;
                    break;
                case CommonDataKinds.Relation.TYPE_PARTNER:
                    resId = R.string.contact_relation_partner;
                    break;
                case CommonDataKinds.Relation.TYPE_REFERRED_BY:
                    resId = R.string.contact_relation_referred_by;
                    break;
                case CommonDataKinds.Relation.TYPE_RELATIVE:
                    resId = R.string.contact_relation_relative;
                    break;
                case CommonDataKinds.Relation.TYPE_SISTER:
                    resId = R.string.contact_relation_sister;
                    break;
                case CommonDataKinds.Relation.TYPE_SPOUSE:
                    resId = R.string.contact_relation_spouse;
                    break;
                case CommonDataKinds.Relation.TYPE_CUSTOM:
                    resId = R.string.contact_relation_custom;
                    break;
                default:
                    resId = R.string.contact_relation_other;
                    break;
            }
            return context.getString(resId);

        }

        /**
         * getTypeLabels builds its labels from this array in this order, with custom last, so
         * index i of both arrays describes the same relation type.
         */
        public static int[] getTypeValues() {
            return new int[]{
                    CommonDataKinds.Relation.TYPE_MOTHER,
                    CommonDataKinds.Relation.TYPE_FATHER,
                    CommonDataKinds.Relation.TYPE_PARENT,
                    CommonDataKinds.Relation.TYPE_SISTER,
                    CommonDataKinds.Relation.TYPE_BROTHER,
                    CommonDataKinds.Relation.TYPE_PARTNER,
                    CommonDataKinds.Relation.TYPE_SPOUSE,
                    CommonDataKinds.Relation.TYPE_DOMESTIC_PARTNER,
                    CommonDataKinds.Relation.TYPE_CHILD,
                    CommonDataKinds.Relation.TYPE_RELATIVE,
                    CommonDataKinds.Relation.TYPE_FRIEND,
                    CommonDataKinds.Relation.TYPE_ASSISTANT,
                    CommonDataKinds.Relation.TYPE_MANAGER,
                    CommonDataKinds.Relation.TYPE_REFERRED_BY,
                    CommonDataKinds.Relation.TYPE_CUSTOM
            };
        }

        /**
         * Each label comes from the static getTypeLabel, so the TYPE_CUSTOM entry appears as the
         * generic custom string.
         */
        public static String[] getTypeLabels(Context context) {
            int[] values = getTypeValues();
            String[] labels = new String[values.length];

            for(int i = 0; i < labels.length; ++i) {
                labels[i] = getTypeLabel(context, values[i]);
            }

            return labels;
        }

        /**
         * Compares name, type and label using TextUtils.equals, which treats two null values as
         * equal.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Relation)) {
                return false;
            }
            Relation otherModel = (Relation) other;
            return TextUtils.equals(name, otherModel.name)
                    && type == otherModel.type
                    && TextUtils.equals(label, otherModel.label);
        }

    }

    /**
     * Keeps the postal parts separately, along with a platform type, a custom label and a
     * formatedAddress string. That string is compared in equals but is not filled in by
     * createFormatedAddress.
     */
    public static class Address {
        public Integer type;
        public String label;
        public String street;
        public String postcode;
        public String city;
        public String country;
        public String formatedAddress;

        public static int[] getTypeValues() {
            return new int[]{
                    CommonDataKinds.StructuredPostal.TYPE_HOME,
                    CommonDataKinds.StructuredPostal.TYPE_WORK,
                    CommonDataKinds.StructuredPostal.TYPE_OTHER,
                    CommonDataKinds.StructuredPostal.TYPE_CUSTOM
            };
        }

        /**
         * A null label is passed, so the TYPE_CUSTOM entry gets the platform's generic text from
         * Resources; the phone and email classes use the same pattern.
         */
        public static String[] getTypeLabels(Context context) {
            int[] types = getTypeValues();
            String[] labels = new String[types.length];
            Resources res = context.getResources();

            for(int i = 0; i < labels.length; ++i) {
                int type = types[i];
                labels[i] = CommonDataKinds.StructuredPostal.getTypeLabel(res, type, null)
                        .toString();
            }

            return labels;
        }

        /**
         * Skips null or empty parts and picks each separator from what came before: a postcode and
         * a city are joined by a space, and every other pair by ', '. For example, street 'Main St
         * 5', postcode '11000', city 'Brno' and country 'CZ' give 'Main St 5, 11000 Brno, CZ'.
         * Without the postcode the result is 'Main St 5, Brno, CZ', and with every part empty it
         * is ''. The result is only returned, not stored.
         */
        public String createFormatedAddress() {
            StringBuilder result = new StringBuilder();

            if (street != null && !street.isEmpty()) {
                result.append(street);
            }
            if (postcode != null && !postcode.isEmpty()) {
                if (result.length() != 0) {
                    result.append(", ");
                }
                result.append(postcode);
            }
            if (city != null && !city.isEmpty()) {
                if (result.length() != 0) {
                    // The length check only says that some text precedes the city. The postcode
                    // check decides whether that text ends with a postcode, which takes a space,
                    // or with a street, which takes ', '.
                    if (postcode != null && !postcode.isEmpty()) {
                        result.append(" ");
                    } else {
                        result.append(", ");
                    }
                }
                result.append(city);
            }
            if (country != null && !country.isEmpty()) {
                if (result.length() != 0) {
                    result.append(", ");
                }
                result.append(country);
            }
            return result.toString();
        }

        /**
         * The stored formatted text is compared as well as every part, so two addresses with equal
         * parts but different formatedAddress values are unequal. type is a boxed Integer and is
         * compared through Utils.IntegerEquals.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Address)) {
                return false;
            }
            Address otherAddr = (Address) other;
            return TextUtils.equals(formatedAddress, otherAddr.formatedAddress)
                    && TextUtils.equals(street, otherAddr.street)
                    && TextUtils.equals(city, otherAddr.city)
                    && TextUtils.equals(postcode, otherAddr.postcode)
                    && TextUtils.equals(country, otherAddr.country)
                    && Utils.IntegerEquals(type, otherAddr.type)
                    && TextUtils.equals(label, otherAddr.label);
        }

        /**
         * Returns null when no type is set. Otherwise it returns the platform label, which is the
         * stored label when the type is TYPE_CUSTOM and that label is not empty.
         */
        public String getTypeLabel(Context context) {
            if (type == null) return null;
            return CommonDataKinds.StructuredPostal.getTypeLabel(context.getResources(), type, label).toString();
        }

    }


    public static class Phone {
        public Integer type;
        public String label;
        public String number;
        public boolean isPrimary;
        public long id;

        /**
         * getTypeLabels produces its labels in this same order, so an index into one array picks
         * the same phone type in the other.
         */
        public static int[] getTypeValues() {
            return new int[]{
                    CommonDataKinds.Phone.TYPE_HOME,
                    CommonDataKinds.Phone.TYPE_MOBILE,
                    CommonDataKinds.Phone.TYPE_WORK,
                    CommonDataKinds.Phone.TYPE_FAX_WORK,
                    CommonDataKinds.Phone.TYPE_FAX_HOME,
                    CommonDataKinds.Phone.TYPE_PAGER,
                    CommonDataKinds.Phone.TYPE_OTHER,
                    CommonDataKinds.Phone.TYPE_CAR,
                    CommonDataKinds.Phone.TYPE_COMPANY_MAIN,
                    CommonDataKinds.Phone.TYPE_MAIN,
                    CommonDataKinds.Phone.TYPE_RADIO,
                    CommonDataKinds.Phone.TYPE_ASSISTANT,
                    CommonDataKinds.Phone.TYPE_MMS,
                    CommonDataKinds.Phone.TYPE_CUSTOM
            };
        }

        public static String[] getTypeLabels(Context context) {
            int[] types = getTypeValues();
            String[] labels = new String[types.length];
            Resources res = context.getResources();

            for(int i = 0; i < labels.length; ++i) {
                int type = types[i];
                labels[i] = CommonDataKinds.Phone.getTypeLabel(res, type, null).toString();
            }

            return labels;
        }

        /**
         * Matches on number, type, label and the primary flag but not on id. The same number that
         * differs only in isPrimary is therefore a different entry, while a different id alone
         * does not make it one.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Phone)) {
                return false;
            }
            Phone otherPhone = (Phone) other;
            return TextUtils.equals(number, otherPhone.number)
                    && Utils.IntegerEquals(type, otherPhone.type)
                    && TextUtils.equals(label, otherPhone.label)
                    && isPrimary == otherPhone.isPrimary;
        }

        /**
         * Returns null without a type. For TYPE_CUSTOM with a non-empty label, the platform
         * returns that label.
         */
        public String getTypeLabel(Context context) {
            if (type == null) return null;
            return CommonDataKinds.Phone.getTypeLabel(context.getResources(), type, label).toString();
        }

    }

    public static class Email {
        public Integer type;
        public String label;
        public String address;
        public boolean isPrimary;
        public long id;

        public static int[] getTypeValues() {
            return new int[]{
                    CommonDataKinds.Email.TYPE_HOME,
                    CommonDataKinds.Email.TYPE_WORK,
                    CommonDataKinds.Email.TYPE_OTHER,
                    CommonDataKinds.Email.TYPE_MOBILE,
                    CommonDataKinds.Email.TYPE_CUSTOM
            };
        }

        /**
         * Labels follow the order of getTypeValues, and the custom entry gets generic text because
         * a null label is passed.
         */
        public static String[] getTypeLabels(Context context) {
            int[] types = getTypeValues();
            String[] labels = new String[types.length];
            Resources res = context.getResources();

            for(int i = 0; i < labels.length; ++i) {
                int type = types[i];
                labels[i] = CommonDataKinds.Email.getTypeLabel(res, type, null).toString();
            }

            return labels;
        }

        /**
         * As with phones, isPrimary is compared and id is not.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Email)) {
                return false;
            }
            Email compared = (Email) other;
            return TextUtils.equals(address, compared.address)
                    && Utils.IntegerEquals(type, compared.type)
                    && TextUtils.equals(label, compared.label)
                    && isPrimary == compared.isPrimary;
        }

        public String getTypeLabel(Context context) {
            if (type == null) return null;
            return CommonDataKinds.Email.getTypeLabel(context.getResources(), type, label).toString();
        }

    }

    public static class StructuredName {
        public String prefix;
        public String middleName;
        public String familyName;
        public String givenName;
        public String sufix;

        /**
         * Unlike the other entry classes, there is no identity shortcut. A null argument fails the
         * instanceof test, and each field is compared null-safely by TextUtils.equals.
         */
        @Override
        public boolean equals(Object other) {
            if (!(other instanceof StructuredName)) {
                return false;
            }
            StructuredName otherName = (StructuredName) other;
            return TextUtils.equals(prefix, otherName.prefix)
                    && TextUtils.equals(givenName, otherName.givenName)
                    && TextUtils.equals(middleName, otherName.middleName)
                    && TextUtils.equals(familyName, otherName.familyName)
                    && TextUtils.equals(sufix, otherName.sufix);
        }

        /**
         * Appends each non-null part followed by a space, in the order prefix, given, middle,
         * family, suffix, and trim removes the last space. A given name 'Ann' and family name
         * 'Lee' give 'Ann Lee', and all null gives ''. Empty strings are not skipped, so an empty
         * middle name leaves two spaces between 'Ann' and 'Lee'.
         */
        public String getDisplayName() {
            StringBuilder displayName = new StringBuilder();

            if (prefix != null) {
                displayName.append(prefix).append(' ');
            }
            if (givenName != null) {
                displayName.append(givenName).append(' ');
            }
            if (middleName != null) {
                displayName.append(middleName).append(' ');
            }
            if (familyName != null) {
                displayName.append(familyName).append(' ');
            }
            if (sufix != null) {
                displayName.append(sufix);
            }

            return displayName.toString().trim();
        }

    }

    /**
     * protocol holds a platform PROTOCOL constant, and customProtocol holds the text used when
     * that constant is PROTOCOL_CUSTOM.
     */
    public static class Im {
        public int protocol;
        public String data;
        public String customProtocol;

        public static int[] getProtocolValues() {
            return new int[]{
                    CommonDataKinds.Im.PROTOCOL_ICQ,
                    CommonDataKinds.Im.PROTOCOL_SKYPE,
                    CommonDataKinds.Im.PROTOCOL_JABBER,
                    CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK,
                    CommonDataKinds.Im.PROTOCOL_AIM,
                    CommonDataKinds.Im.PROTOCOL_MSN,
                    CommonDataKinds.Im.PROTOCOL_YAHOO,
                    CommonDataKinds.Im.PROTOCOL_QQ,
                    CommonDataKinds.Im.PROTOCOL_NETMEETING,
                    CommonDataKinds.Im.PROTOCOL_CUSTOM
            };
        }

        /**
         * A null custom label is passed, so the PROTOCOL_CUSTOM entry shows the platform's generic
         * text; labels follow the order of getProtocolValues.
         */
        public static String[] getProtocolLabels(Context context) {
            int[] values = getProtocolValues();
            String[] labels = new String[values.length];
            Resources res = context.getResources();

            for(int i = 0; i < labels.length; ++i) {
                labels[i] = CommonDataKinds.Im.getProtocolLabel(res, values[i], null).toString();
            }

            return labels;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Im)) {
                return false;
            }
            Im otherEvent = (Im) other;
            return TextUtils.equals(data, otherEvent.data)
                    && protocol == otherEvent.protocol
                    && TextUtils.equals(customProtocol, otherEvent.customProtocol);
        }

        /**
         * There is no null check because protocol is a primitive int. For PROTOCOL_CUSTOM with a
         * non-empty customProtocol, the platform returns customProtocol.
         */
        public String getProtocolLabel(Context context) {
            return CommonDataKinds.Im.getProtocolLabel(context.getResources(), protocol,
                    customProtocol).toString();
        }

    }

    /**
     * startDate keeps the stored text, either with a year as 'yyyy-MM-dd' or without one as
     * '--MM-dd'. formatStartDate tells the two apart by the leading '-'.
     */
    public static class Event {
        public int type;
        public String label;
        public String startDate;

        /**
         * Turns a stored date into 'day. month year' text. For example, '1990-03-15' gives '15. ',
         * then the label for month index 2, then ' 1990'. '--03-15' is parsed as '2000--03-15' and
         * gives the same text without a year. startDate must not be null, and text that does not
         * fit the pattern throws ParseException.
         */
        public static String formatStartDate(Context context, String startDate) throws ParseException {
            SimpleDateFormat format;
            boolean useYear;
            if (startDate.startsWith("-")) {
                // Locale.US keeps the digit pattern parsing the same whatever the device locale.
                // A leap year is put in front so that the 29th of February parses; it is never shown.
                format = new SimpleDateFormat("yyyy--MM-dd", Locale.US);
                startDate = "2000" + startDate;
                useYear = false;
            } else {
                format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                useYear = true;
            }

            // Calendar.MONTH is zero-based, so March reaches DateTimeUtils.getMonthForDayLabel as
            // 2. Both the parser and this Calendar use the default time zone, so the parsed day
            // does not shift.
            Calendar cal = Calendar.getInstance();
            cal.setTime(format.parse(startDate));

            // The year piece is empty for year-less dates, so their text ends right after the
            // month label.
            return ChannelQueryBuilder.concat(
                    cal.get(Calendar.DAY_OF_MONTH) + ". ",
                    DateTimeUtils.getMonthForDayLabel(context, cal.get(Calendar.MONTH)),
                    useYear ? " " + cal.get(Calendar.YEAR) : "");
        }


        public static int[] getTypeValues() {
            return new int[]{
                    CommonDataKinds.Event.TYPE_BIRTHDAY,
                    CommonDataKinds.Event.TYPE_ANNIVERSARY,
                    CommonDataKinds.Event.TYPE_OTHER,
                    CommonDataKinds.Event.TYPE_CUSTOM
            };
        }

        /**
         * Each label comes from the platform's resource for the type, so the TYPE_CUSTOM entry
         * shows generic text.
         */
        public static String[] getTypeLabels(Context context) {
            int[] typeValues = getTypeValues();
            String[] labels = new String[typeValues.length];
            Resources res = context.getResources();

            for(int i = 0; i < labels.length; ++i) {
                labels[i] = res.getString(CommonDataKinds.Event.getTypeResource(typeValues[i]));
            }

            return labels;
        }

        /**
         * The date is compared as raw text, not as a parsed date, so the same day written
         * differently counts as a different event.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Event)) {
                return false;
            }
            Event otherEvent = (Event) other;
            return TextUtils.equals(startDate, otherEvent.startDate)
                    && type == otherEvent.type
                    && TextUtils.equals(label, otherEvent.label);
        }

        /**
         * For TYPE_CUSTOM the stored label is returned, and it may be null. Other types use the
         * platform's string resource.
         */
        public String getTypeLabel(Context context) {
            if (type != CommonDataKinds.Event.TYPE_CUSTOM) {
                return context.getString(CommonDataKinds.Event.getTypeResource(type));
            }
            return label;
        }


    }

    /**
     * Tells whether both lists hold the same elements with the same counts, in any order. Both
     * lists are copied so the caller's lists are left untouched. Each element of the first copy
     * removes the first equal element of the second copy, and the loop stops at the first element
     * with no partner. For example, [a, b, a] and [a, a, b] both empty out and give true, while
     * [a, a] and [a] leave one a and give false. Neither list may be null, the first must hold no
     * null element, and no field of this object is read.
     */
    public boolean compareAttributeLists(List<?> list1, List<?> list2) {
        List<?> l1 = new ArrayList<>(list1);
        List<?> l2 = new ArrayList<>(list2);
        outer:
        for (Iterator<?> iter1 = l1.iterator(); iter1.hasNext(); ) {
            Object listItem1 = iter1.next();
            for (Iterator<?> iter2 = l2.iterator(); iter2.hasNext(); ) {
                Object listItem2 = iter2.next();
                // The item from the first list is the receiver, so matching follows that element
                // class's equals.
                if (listItem1.equals(listItem2)) {
                    iter1.remove();
                    iter2.remove();
                    continue outer;
                }
            }
            // no match for this item, the lists differ
            break;
        }
        // Both copies must be empty. A leftover in l1 is an unmatched item, and a leftover in l2
        // means the second list had more elements.
        return l1.isEmpty() && l2.isEmpty();
    }


    /**
     * Can be used to compare two contacts.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof ContactRaw)) {
            return false;
        }

        ContactRaw otherContact = (ContactRaw) other;

        // Scalar fields are checked before the lists, and && stops at the first mismatch, so the
        // pairwise list scans only run when everything before them matched.
        return sourceId == otherContact.sourceId
                && TextUtils.equals(accountType, otherContact.accountType)
                && TextUtils.equals(accountName, otherContact.accountName)
                && TextUtils.equals(nickname, otherContact.nickname)
                && TextUtils.equals(company, otherContact.company)
                && TextUtils.equals(note, otherContact.note)
                && structuredName.equals(otherContact.structuredName)
                && compareAttributeLists(phones, otherContact.phones)
                && compareAttributeLists(emails, otherContact.emails)
                && compareAttributeLists(addresses, otherContact.addresses)
                && compareAttributeLists(urls, otherContact.urls)
                && compareAttributeLists(ims, otherContact.ims)
                && compareAttributeLists(events, otherContact.events)
                && compareAttributeLists(relations, otherContact.relations);
    }

}
