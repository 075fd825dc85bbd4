/*
 * Chooses which confirmation to show after a read-later add: the large dialog the first time, as
 * tracked in PersistentConfig, and the small auto-closing dialog after that.
 */
package cz.obrirel.sbrowser.readlater;

import androidx.fragment.app.FragmentManager;

import cz.obrirel.sbrowser.persistance.PersistentConfig;

public class ReadLaterSubmitDialogFactory {

    public static void showAdded(FragmentManager fragmentManager, PersistentConfig persistentConfig, boolean isUrlVideoPage) {
        if (persistentConfig.wasReadLaterAddedDialogShown()) {
            ReadLaterAddedSmallFragmentDialog.showDialog(fragmentManager, isUrlVideoPage);
        } else {
            // The flag is saved before showing, so the large dialog counts as seen even if its
            // show call fails.
            persistentConfig.setReadLaterAddedDialogShown(true);
            ReadLaterAddedBigFragmentDialog.showDialog(fragmentManager, isUrlVideoPage);
        }
    }

}
