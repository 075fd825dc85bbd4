/*
 * Callbacks from an autofill row: a tap passes the value, and removal passes the whole entry.
 */
package cz.obrirel.sbrowser.synchro.autofill.dialog;

import cz.obrirel.sbrowser.synchro.autofill.AutofillData;

public interface AutofillItemClickListener {
    void onItemClick(String value);

    void onRemoveClick(AutofillData data);
}
