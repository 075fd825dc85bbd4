/*
 * Routes a dialog button click to one of many static handlers, so one listener class serves many
 * dialogs. The mode fixed at construction picks the handler. The owner and arg fields are untyped
 * slots whose expected types depend on that mode, and each branch casts them before passing them
 * on with the dialog and the clicked button index. Modes 0 through 20 each have their own handler,
 * and any other value falls to the email long-click handler. A non-null object of the wrong type
 * only fails at click time, with a ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.PermissionRequest;

import cz.obrirel.auth.app.accountdialog.SznAccountRemoveDialog;
import cz.obrirel.emailclient.debug.view.DebugViewActions;
import cz.obrirel.sbrowser.MainActivity;
import cz.obrirel.sbrowser.MainActivityDialogAndNotificationFacade;
import cz.obrirel.sbrowser.favorites.FolderSelector;
import cz.obrirel.sbrowser.keychain.http.HttpAuthHandler;
import cz.obrirel.sbrowser.keychain.web.WebAuthHandler;
import cz.obrirel.sbrowser.location.KrastyFineLocationPermission;
import cz.obrirel.sbrowser.model.ClosedPanel;
import cz.obrirel.sbrowser.model.History;
import cz.obrirel.sbrowser.model.Pwd;
import cz.obrirel.sbrowser.nativehp.NativeHpFragment;
import cz.obrirel.sbrowser.nativehp.fragment.ReorderBoxesBottomSheetDialogFragment;
import cz.obrirel.sbrowser.nativehp.fragment.SetupBoxBottomSheetDialogFragment;
import cz.obrirel.sbrowser.nativehp.model.UserResponse;
import cz.obrirel.sbrowser.notification.NotificationPreferenceManager;
import cz.obrirel.sbrowser.notification.model.NotificationPreferanceState;
import cz.obrirel.sbrowser.notification.view.NotificationPreferenceActivity;
import cz.obrirel.sbrowser.panels.fragment.PermissionRequestDialog;
import cz.obrirel.sbrowser.panels.gui.drawer.handoff.HandoffExpandableListAdapter;
import cz.obrirel.sbrowser.panels.gui.drawer.handoff.HandoffView;
import cz.obrirel.sbrowser.panels.gui.drawer.history.RecentPanelsView;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.preferences.ClearBrowserDialogFragment;
import cz.obrirel.sbrowser.synchro.autofill.AutofillHandler;
import cz.obrirel.sbrowser.synchro.handoff.HandoffDataWrapper;
import cz.obrirel.sbrowser.view.dialog.factory.WebViewLongClickDialogFactory;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    /**
     * Chooses the branch in onClick. Values outside 0..20 route to the email handler.
     */
    public final int mode;
    /**
     * First object passed to the handler. It is usually the component that owns the dialog, but in
     * modes 10, 13 and 17 it is a preference state, a list and a View respectively.
     */
    public final Object owner;
    /**
     * Second object passed to the handler, with a type that depends on the mode. For example, it
     * is a Pwd in modes 7 and 19, and a String in modes 2, 12, 20 and the default branch.
     */
    public final Object arg;

    /**
     * Nothing here ties the mode to the types of owner and arg. Callers must pair them the way the
     * matching branch of onClick casts them.
     */
    public DialogClickListener2(int mode, Object owner, Object arg) {
        this.mode = mode;
        this.owner = owner;
        this.arg = arg;
    }

    /**
     * Every branch forwards the dialog and the which index unchanged, so the handler decides what
     * each button means. The listener does nothing besides dispatching.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            // Mode 0 pairs an autofill handler with its AutofillHandlerListener.
            case 0:
                AutofillHandler.onAutofillDialogClick(
                        (AutofillHandler) this.owner,
                        (AutofillHandler.AutofillHandlerListener) this.arg,
                        dialog,
                        which);
                return;
            case 1:
                ClearBrowserDialogFragment.onClearDialogClick(
                        (ClearBrowserDialogFragment) this.owner, (ClearDialogArgs) this.arg, dialog, which);
                return;
            // Mode 2 passes a plain String as the second argument.
            case 2:
                DebugViewActions.onDebugDialogClick((DebugViewActions) this.owner, (String) this.arg, dialog, which);
                return;
            // Mode 3 passes the owner as a folder-selector listener and the arg as a raw
            // ArrayList.
            case 3:
                FolderSelector.onFolderDialogClick(
                        (FolderSelector.FolderSelectorListener) this.owner,
                        (ArrayList) this.arg,
                        dialog,
                        which);
                return;
            // Mode 4 dispatches through the nested Listeners holder of ActivityDialogController
            // and passes an Activity.
            case 4:
                ActivityDialogController.Listeners.onActivityDialogClick(
                        (ActivityDialogController) this.owner, (Activity) this.arg, dialog, which);
                return;
            // Modes 5 and 6 both serve the handoff views: mode 5 passes a single
            // HandoffDataWrapper and mode 6 passes a list.
            case 5:
                HandoffExpandableListAdapter.onHandoffItemDialogClick(
                        (HandoffExpandableListAdapter) this.owner,
                        (HandoffDataWrapper) this.arg,
                        dialog,
                        which);
                return;
            case 6:
                HandoffView.onHandoffListDialogClick((HandoffView) this.owner, (ArrayList) this.arg, dialog, which);
                return;
            // Modes 7 and 19 both carry a Pwd, for the HTTP and web authentication handlers
            // respectively.
            case 7:
                HttpAuthHandler.onHttpAuthDialogClick((HttpAuthHandler) this.owner, (Pwd) this.arg, dialog, which);
                return;
            // Mode 8 passes the location-permission owner together with an Activity.
            case 8:
                KrastyFineLocationPermission.onLocationDialogClick(
                        (KrastyFineLocationPermission) this.owner, (Activity) this.arg, dialog, which);
                return;
            // Modes 9 and 10 both go to MainActivityDialogAndNotificationFacade but with different
            // pairs: mode 9 passes the activity and its config, and mode 10 passes a notification
            // state and its manager.
            case 9:
                MainActivityDialogAndNotificationFacade.onConfigDialogClick(
                        (MainActivity) this.owner, (PersistentConfig) this.arg, dialog, which);
                return;
            case 10:
                MainActivityDialogAndNotificationFacade.onNotificationPreferenceDialogClick(
                        (NotificationPreferanceState) this.owner,
                        (NotificationPreferenceManager) this.arg,
                        dialog,
                        which);
                return;
            case 11:
                NativeHpFragment.onFirmyDialogClick(
                        (NativeHpFragment) this.owner, (UserResponse.Firmy) this.arg, dialog, which);
                return;
            case 12:
                NotificationPreferenceActivity.onPreferenceDialogClick(
                        (NotificationPreferenceActivity) this.owner,
                        (String) this.arg,
                        dialog,
                        which);
                return;
            // Mode 13 reverses the usual pattern: the owner is a list and the arg is a WebView
            // PermissionRequest.
            case 13:
                PermissionRequestDialog.onPermissionDialogClick(
                        (ArrayList) this.owner, (PermissionRequest) this.arg, dialog, which);
                return;
            // Modes 14 and 15 share RecentPanelsView as owner and differ in whether the arg is a
            // ClosedPanel or a History entry.
            case 14:
                RecentPanelsView.onClosedPanelDialogClick(
                        (RecentPanelsView) this.owner, (ClosedPanel) this.arg, dialog, which);
                return;
            case 15:
                RecentPanelsView.onHistoryDialogClick((RecentPanelsView) this.owner, (History) this.arg, dialog, which);
                return;
            case 16:
                ReorderBoxesBottomSheetDialogFragment.onReorderDialogClick(
                        (ReorderBoxesBottomSheetDialogFragment) this.owner,
                        (View) this.arg,
                        dialog,
                        which);
                return;
            // Mode 17 also swaps roles, passing the View as owner and the fragment as arg, which
            // is the opposite of mode 16.
            case 17:
                SetupBoxBottomSheetDialogFragment.onSetupBoxDialogClick(
                        (View) this.owner, (SetupBoxBottomSheetDialogFragment) this.arg, dialog, which);
                return;
            // Mode 18 passes a Function0 as the arg.
            case 18:
                SznAccountRemoveDialog.onRemoveAccountDialogClick(
                        (SznAccountRemoveDialog) this.owner, (Function0) this.arg, dialog, which);
                return;
            case 19:
                WebAuthHandler.onWebAuthDialogClick(
                        (WebAuthHandler) this.owner, (Pwd) this.arg, dialog, which);
                return;
            // Mode 20 and the default branch both take a String from the long-click dialog
            // factory, for phone and email respectively. Any unknown mode therefore behaves as the
            // email case.
            case 20:
                WebViewLongClickDialogFactory.onPhoneDialogClick(
                        (WebViewLongClickDialogFactory.IWebViewLongClickPhoneCallbacks) this.owner,
                        (String) this.arg,
                        dialog,
                        which);
                return;
            default:
                WebViewLongClickDialogFactory.onEmailDialogClick(
                        (WebViewLongClickDialogFactory.IWebViewLongClickEmailCallbacks) this.owner,
                        (String) this.arg,
                        dialog,
                        which);
                return;
        }
    }
}
