package cz.obrirel.sbrowser.synchro.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.z;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.view.dialog.base.BaseDialogFragment;

import unnamed.p41;

/**
 * Displays Alert dialog asking user whether synchronized passwords should be kept.
 * When user taps the positive button, a second dialog asks to enter the password and confirming it
 * calls {@link IDisablePwdSyncListener#onDisablePwd(boolean, String)} with true result.
 * <p>
 * When user tap "Keep" button then {@link IDisablePwdSyncListener#onDisablePwd(boolean, String)}
 * is called with false result.
 */
public class DisablePwdSyncDialogFragment extends BaseDialogFragment {
  public static final String TAG = DisablePwdSyncDialogFragment.class.getName();

  public static final String KEY_BACK_OPTION = "key_back_option";

  /**
   * Listener for result from {@link DisablePwdSyncDialogFragment} dialog.
   */
  public interface IDisablePwdSyncListener {
    void onDisablePwd(boolean confirm,String tag);
  }

  /**
   * Creates and shows dialog.
   *
   * @param fragmentManager fragment manager
   * @param backOption      true to add back (cancel) option of dialog
   * @param tag String associated with dialog, passed back to the activity in onDisablePwd
   */
  public static void showDialog(z fragmentManager, String tag, boolean backOption) {
    DisablePwdSyncDialogFragment fragment = new DisablePwdSyncDialogFragment();
    Bundle bundle = createBundleWithTag(tag);
    bundle.putBoolean(KEY_BACK_OPTION, backOption);
    fragment.setArguments(bundle);
    // The same tag names the fragment in the manager and is passed back in onDisablePwd.
    fragment.show(fragmentManager, tag);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Arguments exist only when the fragment was created through showDialog.
    boolean backOption = getArguments().getBoolean(KEY_BACK_OPTION);
    // The host activity is the only listener; without it, a non-fatal is logged and the base
    // dialog is returned, so nothing is ever reported.
    if (getActivity() instanceof IDisablePwdSyncListener)
      return createDisablePwdDialog((IDisablePwdSyncListener) getActivity(), backOption);

    Analytics.logNonFatalException(new UnsupportedOperationException("Activity doesn't implement IDisablePwdSyncListener."));
    return super.onCreateDialog(savedInstanceState);
  }

  private void declinePwdDisable(IDisablePwdSyncListener listener, DialogInterface dialog, int which) {
    listener.onDisablePwd(false, tag);
  }

  private void confirmPwdDisable(IDisablePwdSyncListener listener, DialogInterface dialog, int which) {
    // Only the positive button reports true; cancelling the password dialog calls no listener, so
    // the activity gets no result at all.
    if (DialogInterface.BUTTON_POSITIVE == which) {
      listener.onDisablePwd(true, tag);
    }
  }

  private void showEnterPwdDialog(IDisablePwdSyncListener listener, DialogInterface dialog, int which) {
    // cancel() still closes this dialog even though it was made non-cancelable, because that
    // setting only blocks the back key, not programmatic closing.
    dialog.cancel();
    DialogInterface.OnClickListener alertDialogClicked = (dialog1, which1) -> confirmPwdDisable(listener, dialog1, which1);

    p41 finalDialog = new p41(
            getContext(), 0);
    finalDialog.z(R.string.enter_pwd);
    finalDialog.a.g = getString(R.string.synchro_enter_pwd);
    finalDialog.w(R.string.enter_pwd, alertDialogClicked);
    finalDialog.u(R.string.cancel, null);
    finalDialog.a.n = false;

    finalDialog.create().show();
  }

  private Dialog createDisablePwdDialog(IDisablePwdSyncListener listener, boolean isBack) {
    p41 finalDialog = new p41(
            getContext(), 0)
            .z(R.string.synchro_keep_pwd_title)
            .q(R.string.synchro_keep_pwd_msg)
            .w(R.string.delete_history_confirm_password_positive, (dialog, which) -> showEnterPwdDialog(listener, dialog, which))
            .s(R.string.keep, (dialog, which) -> declinePwdDisable(listener, dialog, which));
    // This cancel button has no click handler, so closing this way reports neither true nor false.
    if(isBack) {
      finalDialog.u(R.string.cancel, null);
    }
    Dialog dialog = finalDialog.create();
    dialog.setCancelable(false); //Dialog can't be canceled because it must be closed by user's decision
    dialog.setCanceledOnTouchOutside(false); //User need to make decision (keep password or not) before touching screen outside of dialog.
    return dialog;
  }
}
