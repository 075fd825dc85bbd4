/*
 * Builds a two-line title: a fixed string, then the timestamp as day, month and year followed by
 * the contact count, which sits between plural strings chosen by that same count.
 */
package cz.obrirel.sbrowser.contactsui.utils;

import android.content.Context;

import cz.obrirel.sbrowser.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ContactUtils {

    public static String createTitle(Context context, int rawContactsCount, long timestamp) {
        Date date = new Date(timestamp);
        // The pattern does not zero-pad, so day 5 of month 3 prints as "5. 3." before the
        // four-digit year.
        String header = new SimpleDateFormat("d. M. yyyy", new Locale("cs_CZ")).format(date);

        return context.getString(R.string.contacts_transfer_aftersync_title_1)
                + "\n" + header + " "
                + context.getResources().getQuantityString(R.plurals.contacts_save_pre, rawContactsCount)
                + " " + rawContactsCount + " "
                + context.getResources().getQuantityString(R.plurals.contacts_save, rawContactsCount);
    }
}
