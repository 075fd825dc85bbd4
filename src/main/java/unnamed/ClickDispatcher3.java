/*
 * Single click listener that routes each click to one of 29 actions by kind: kinds 0 to 27, plus a
 * default for any other value. Most branches hand the target and the clicked view to a static
 * handler on the target's class. A few work inline on player controls, a password field and
 * overflow animations. The target is cast to its branch's type on every click, so a mismatched
 * pair fails only when the view is clicked.
 */
package unnamed;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import cz.obrirel.auth.app.accountdialog.SznAccountSelectDialogFragment;
import cz.obrirel.common.media.controls.IMediaControl;
import cz.obrirel.emailclient.databinding.FragmentWriteBinding;
import cz.obrirel.emailclient.forcedUpdate.UpdateActivity;
import cz.obrirel.emailclient.preferences.NotificationPreferencesFragment;
import cz.obrirel.emailclient.preferences.view.PinPreferenceView;
import cz.obrirel.emailclient.widget.SelectableLinearLayout;
import cz.obrirel.emailclient.write.view.WriteView;
import cz.obrirel.podcast.R;
import cz.obrirel.sbrowser.feedback.review.PreReviewDialog;
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterCallback;
import cz.obrirel.sbrowser.nativehp.recycler2.PromoLogin;
import cz.obrirel.sbrowser.nativehp.recycler2.feed.Utils;
import cz.obrirel.sbrowser.panels.gui.drawer.history.RecentPanelsAdapter;
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview.LightSearchView;
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview.SearchView;
import cz.obrirel.sbrowser.panels.refaktor.pagesearch.PageSearchView;
import cz.obrirel.sbrowser.popup.MenuPopup;
import cz.obrirel.sbrowser.qr.QrActivity;
import cz.obrirel.sbrowser.readlater.ReadLaterAddedBigFragmentDialog;
import cz.obrirel.sbrowser.specialcontent.speednavigation.list.SpeedNavigationAdapter;
import cz.obrirel.sbrowser.synchro.SynchroSettingsActivity;
import cz.obrirel.sbrowser.updatescreen.UpdateScreenDialogFragment;
import cz.obrirel.sbrowser.view.WarningView;

// Click listener that forwards to one of many handlers, chosen by kind.
public final class ClickDispatcher3 implements View.OnClickListener {
    /**
     * Chosen once at construction and never changed, so every click on this listener takes the
     * same branch.
     */
    public final int kind;
    public final Object target;

    public ClickDispatcher3(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                IMediaControl.handlePlayButtonClick((IMediaControl) this.target, view);
                return;
            case 1:
                LightSearchView.onSearchButtonClicked((LightSearchView) this.target, view);
                return;
            case 2:
                ((ActionTarget) this.target).perform();
                throw null;
            case 3:
                ((ClosableDialog) this.target).dismiss();
                return;
            case 4:
                MenuPopup.onLoginClicked((MenuPopup) this.target, view);
                return;
            case 5:
                NotificationPreferencesFragment.onNavigationClick((NotificationPreferencesFragment) this.target, view);
                return;
            case 6:
                PageSearchView.onPrevClick((PageSearchView) this.target, view);
                return;
            case 7: {
                // Toggles password masking while keeping the cursor position.
                PasswordFieldHelper passwordFieldHelper = (PasswordFieldHelper) this.target;
                TextView textView = passwordFieldHelper.textView;
                // Without a text view there is nothing to toggle, so the click is ignored.
                if (textView != null) {
                    // The selection end is read before the transformation is swapped and restored
                    // afterwards. A negative value, meaning no selection, skips the restore.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView currentTextView = passwordFieldHelper.textView;
                    // Masking is applied unless a password transformation is already set, so each
                    // click flips the field. A masked field becomes plain with a null method, and
                    // a plain field becomes masked.
                    if (currentTextView == null || !(currentTextView.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordFieldHelper.textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        passwordFieldHelper.textView.setTransformationMethod(null);
                    }
                    if (selectionEnd >= 0) {
                        passwordFieldHelper.textView.setSelection(selectionEnd);
                    }
                    passwordFieldHelper.refreshState();
                    return;
                }
                return;
            }
            case 8:
                PinPreferenceView.onBackClick((PinPreferenceView) this.target, view);
                return;
            case 9: {
                PlayerControls playerControls = (PlayerControls) this.target;
                // Flips the expanded flag: expanded controls collapse, and collapsed ones expand.
                playerControls.setExpanded(!playerControls.expanded);
                return;
            }
            case 10: {
                // Kinds 10 and 12 share the TrackOptionItem target type and reach the controls
                // through its owner.
                PlayerControls playerControls = ((TrackOptionItem) this.target).owner;
                PlayerApi player = playerControls.player;
                // The player calls run only when a player is attached and reports command 29 as
                // available. Otherwise the click changes nothing and the dialog stays open.
                if (player != null && player.isCommandAvailable(29)) {
                    PlayerParameters parameters = playerControls.player.getParameters();
                    String description = PlatformInfo.DESCRIPTION;
                    // Track type 1 loses its overrides and is enabled again. Slot 1 of trackNames
                    // then gets the auto label, so the menu shows automatic selection, and the
                    // dialog closes last.
                    playerControls.player.setParameters(parameters.buildUpon().clearOverridesOfType(1).setTypeDisabled(1, false).build());
                    playerControls.trackSelector.trackNames[1] = playerControls.getResources().getString(R.string.exo_track_selection_auto);
                    playerControls.dialog.dismiss();
                    return;
                }
                return;
            }
            case 11: {
                OverflowHolder overflowHolder = (OverflowHolder) this.target;
                PlayerControls playerControls = overflowHolder.owner;
                // Position 0 opens the video submenu and position 1 the audio submenu, both
                // anchored on the same view. Any other position, including RecyclerView's
                // NO_POSITION of -1, just dismisses the dialog.
                int bindingAdapterPosition = overflowHolder.getBindingAdapterPosition();
                View anchor = playerControls.anchor;
                if (bindingAdapterPosition == 0) {
                    playerControls.showSettingsMenu(playerControls.videoOption, anchor);
                    return;
                } else if (bindingAdapterPosition == 1) {
                    playerControls.showSettingsMenu(playerControls.audioOption, anchor);
                    return;
                } else {
                    playerControls.dialog.dismiss();
                    return;
                }
            }
            case 12: {
                PlayerControls playerControls = ((TrackOptionItem) this.target).owner;
                PlayerApi player = playerControls.player;
                if (player != null && player.isCommandAvailable(29)) {
                    PlayerParameters parameters = playerControls.player.getParameters();
                    // Clears type 3 overrides, clears preferences, and sets a null preference and
                    // zero flags. Unlike kind 10, it leaves trackNames untouched.
                    playerControls.player.setParameters(parameters.buildUpon().clearOverridesOfType(3).clearPreferences().setPreference(null).setFlags(0).build());
                    playerControls.dialog.dismiss();
                    return;
                }
                return;
            }
            case 13: {
                ControllerAnimator controllerAnimator = (ControllerAnimator) this.target;
                // Preparation runs on every click, even when the view id matches neither overflow
                // button and no animator starts.
                controllerAnimator.prepareAnimation();
                // Branches on the clicked view's id, so one animator holder serves both overflow
                // buttons.
                if (view.getId() == R.id.exo_overflow_show) {
                    controllerAnimator.overflowShowAnimator.start();
                    return;
                } else if (view.getId() == R.id.exo_overflow_hide) {
                    controllerAnimator.overflowHideAnimator.start();
                    return;
                } else {
                    return;
                }
            }
            case 14:
                PreReviewDialog.onNotNowClick((PreReviewDialog) this.target, view);
                return;
            case 15:
                PromoLogin.Adapter.onPromoLoginClick((PromoLogin.Adapter) this.target, view);
                return;
            case 16:
                QrActivity.closeScanner((QrActivity) this.target, view);
                return;
            case 17:
                ReadLaterAddedBigFragmentDialog.dismissOnClick((ReadLaterAddedBigFragmentDialog) this.target, view);
                return;
            case 18:
                RecentPanelsAdapter.handleShowAllClick((RecentPanelsAdapter) this.target, view);
                return;
            case 19:
                SearchView.onClearButtonClick((SearchView) this.target, view);
                return;
            case 20:
                SelectableLinearLayout.onChildClicked((SelectableLinearLayout) this.target, view);
                return;
            case 21:
                SpeedNavigationAdapter.SpeedNavigationDumpHolder.onAddClicked((SpeedNavigationAdapter) this.target, view);
                return;
            case 22:
                SynchroSettingsActivity.onToolbarBackClicked((SynchroSettingsActivity) this.target, view);
                return;
            case 23:
                SznAccountSelectDialogFragment.onAddAccountClick((SznAccountSelectDialogFragment) this.target, view);
                return;
            case 24:
                UpdateActivity.onUpdateClick((UpdateActivity) this.target, view);
                return;
            case 25:
                UpdateScreenDialogFragment.onCloseClick((UpdateScreenDialogFragment) this.target, view);
                return;
            case 26:
                Utils.onBoxPromoClick((AdapterCallback) this.target, view);
                return;
            case 27:
                WarningView.onCancelClick((WarningView) this.target, view);
                return;
            // The default also catches kind 28 and any out-of-range value, treating the target as
            // a FragmentWriteBinding.
            default:
                WriteView.onNavigationClick((FragmentWriteBinding) this.target, view);
                return;
        }
    }
}
