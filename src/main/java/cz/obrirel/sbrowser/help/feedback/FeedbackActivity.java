/*
 * Shows the feedback form and prefills the name from the user profile and the email from the
 * synchro account. It checks the fields in a fixed order and sends a Feedback on its own thread
 * through ProcessRetainedFragment while a progress dialog is showing. The retained fragment, added
 * in onCreate, reports back through onFinished. That method hides the progress, then either opens
 * FeedbackFinishActivity and closes the form, or shows one of two error dialogs. A validation
 * failure shows a snackbar whose action focuses the field and scrolls to its label.
 */
package cz.obrirel.sbrowser.help.feedback;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.async.ProcessRetainedFragment;
import cz.obrirel.sbrowser.async.Task;
import cz.obrirel.sbrowser.exception.HttpURLConnectionException;
import cz.obrirel.sbrowser.helper.TypefaceHelper;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.user.UserProvider;
import cz.obrirel.sbrowser.user.profile.UserProfile;
import cz.obrirel.sbrowser.synchro.account.SynchroAccount;
import cz.obrirel.sbrowser.view.BrowserEditText;
import cz.obrirel.sbrowser.view.BrowserSnackbar;
import cz.obrirel.sbrowser.view.SmartOnClickListener;
import cz.obrirel.sbrowser.view.ViewUtils;
import cz.obrirel.sbrowser.view.activity.BaseActionBarActivity;
import cz.obrirel.sbrowser.view.dialog.OkDialogFragment;
import cz.obrirel.sbrowser.view.dialog.ProgressDialogFragment;

public class FeedbackActivity extends BaseActionBarActivity implements ProcessRetainedFragment.IProcessFinishListener {

    /**
     * Passed along with the method request; onFinished does not check it.
     */
    private static final int RC_SEND_FEEDBACK = 0;

    /**
     * Anchor view for the validation snackbars.
     */
    private View rootLayout;

    private TextView nameLabel;
    private BrowserEditText nameEdit;

    private TextView emailLabel;
    private BrowserEditText emailEdit;

    private TextView msgLabel;
    private BrowserEditText msgEdit;

    private TextView typeLabel;
    private CheckBox typeErrorChbox;
    private CheckBox typeImprovementChbox;
    private CheckBox typeMissingFeatureChbox;
    private CheckBox typeLikeFeatureChbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        rootLayout = findViewById(R.id.form_root_layout);

        nameEdit = (BrowserEditText) findViewById(R.id.name_edit);
        emailEdit = (BrowserEditText) findViewById(R.id.email_edit);
        msgEdit = (BrowserEditText) findViewById(R.id.msg_edit);

        typeErrorChbox = (CheckBox) findViewById(R.id.type_error);
        typeImprovementChbox = (CheckBox) findViewById(R.id.type_improvement);
        typeMissingFeatureChbox = (CheckBox) findViewById(R.id.type_missing_feature);
        typeLikeFeatureChbox = (CheckBox) findViewById(R.id.type_like_feature);

        TextView sendBtn = (TextView) findViewById(R.id.send_btn);

        Typeface fontRegular = TypefaceHelper.get(context, "Roboto-Regular");
        Typeface fontMedium = TypefaceHelper.get(context, "Roboto-Medium");

        nameLabel = (TextView) findViewById(R.id.name_label);
        nameLabel.setTypeface(fontMedium);
        emailLabel = (TextView) findViewById(R.id.email_label);
        emailLabel.setTypeface(fontMedium);
        typeLabel = (TextView) findViewById(R.id.type_label);
        typeLabel.setTypeface(fontMedium);
        msgLabel = (TextView) findViewById(R.id.msg_label);
        msgLabel.setTypeface(fontMedium);
        nameEdit.setTypeface(fontRegular);
        emailEdit.setTypeface(fontRegular);
        msgEdit.setTypeface(fontRegular);
        typeErrorChbox.setTypeface(fontRegular);
        typeImprovementChbox.setTypeface(fontRegular);
        typeMissingFeatureChbox.setTypeface(fontRegular);
        typeLikeFeatureChbox.setTypeface(fontRegular);
        sendBtn.setTypeface(fontRegular);

        // A missing profile or an empty name leaves the name field blank.
        UserProfile profile = UserProvider.getUserProvider(context).getProfile().getValue();

        String name = profile != null ? profile.getName() : null;
        if (!TextUtils.isEmpty(name)) {
            nameEdit.setText(name);
            // Puts the cursor after the prefilled name so the user can go on typing at the end.
            nameEdit.setSelection(nameEdit.length(), nameEdit.length());
        }

        // Without an account the email field stays empty for the user to fill in.
        SynchroAccount account = SynchroAccount.getLiteInstance();
        if (account != null) {
            emailEdit.setText(account.getEmailAddress());
        }

        sendBtn.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                processForm();
            }
        });

        // Registers the retained fragment that later runs the send and calls onFinished on this
        // activity.
        ProcessRetainedFragment.createAndAddToFragmentManager(getSupportFragmentManager());
        ViewUtils.hideKeyboard(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.onStart(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back just closes the form, and anything typed is dropped.
        finish();
    }

    @Override
    @Nullable
    protected String getActionBarTitle() {
        return getString(R.string.feedback_title);
    }

    @Override
    protected int getContentResource() {
        return R.layout.feedback_form;
    }

    @Override
    public void onFinished(@NonNull Task finishedTask) {

        // The progress is hidden before the outcome is checked, so both success and failure
        // dismiss it.
        hideSendProgress();

        if (finishedTask.wasFinishedSuccessfully()) {

            Analytics.logEvent(AnalyticsEvent.EVENT_HELP_FEEDBACK_SENT);
            // The form finishes itself after starting the confirmation screen, so closing that
            // screen does not bring the form back.
            startActivity(new Intent(context, FeedbackFinishActivity.class));
            finish();

        } else {

            // An HttpURLConnectionException means send got a status other than 202; any other
            // failure, such as a timeout, gets the network error message.
            if (finishedTask.getResult() instanceof HttpURLConnectionException) {
                showErrorDialog();
            } else {
                showNetworkErrorDialog();
            }
        }
    }

    /**
     * Checks the fields in this order and stops at the first problem: empty name, empty email,
     * badly formed email, no type ticked, empty message. For example, with an empty name and a bad
     * email only the name error shows, and nothing is sent until every check passes.
     */
    private void processForm() {

        PersistentConfig config = PersistentConfig.getInstance(context);
        Feedback f = new Feedback(config.getSSID(), config.getUserAgent());

        // Values are trimmed, so a field holding only spaces counts as empty.
        f.name = nameEdit.getText().toString().trim();
        f.email = emailEdit.getText().toString().trim();
        f.msg = msgEdit.getText().toString().trim();

        if (TextUtils.isEmpty(f.name)) {

            showError(R.string.feedback_error_name_empty, R.string.feedback_error_fill, nameLabel, nameEdit);
        } else if (TextUtils.isEmpty(f.email)) {

            showError(R.string.feedback_error_email_empty, R.string.feedback_error_fill, emailLabel, emailEdit);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(f.email).matches()) {

            showError(R.string.feedback_error_email_invalid, R.string.feedback_error_edit, emailLabel, emailEdit);
        } else {

            // Types are read only after the name and email checks pass, and each ticked box adds
            // one label.
            if (typeErrorChbox.isChecked()) {
                f.types.add(Feedback.TYPE_ERROR);
            }
            if (typeImprovementChbox.isChecked()) {
                f.types.add(Feedback.TYPE_IMPROVEMENT);
            }
            if (typeMissingFeatureChbox.isChecked()) {
                f.types.add(Feedback.TYPE_MISSING_FEATURE);
            }
            if (typeLikeFeatureChbox.isChecked()) {
                f.types.add(Feedback.TYPE_LIKE_FEATURE);
            }

            if (f.types.isEmpty()) {
                // There is no text field to focus for the types, so the snackbar action only
                // scrolls to the label.
                showError(R.string.feedback_error_types_empty, R.string.feedback_error_choose, typeLabel, null);
            } else if (TextUtils.isEmpty(f.msg)) {

                showError(R.string.feedback_error_msg_empty, R.string.feedback_error_compose, msgLabel, msgEdit);
            } else {

                // The progress shown here is hidden only in onFinished.
                showSendProgress();

                ProcessRetainedFragment.processMethodRequestInOwnThread(getSupportFragmentManager(),
                    f.createMethodRequest(),
                    RC_SEND_FEEDBACK);
            }
        }
    }

    private void showError(int msgResId, int btnResId, final TextView titleView, final EditText editView) {

        BrowserSnackbar.make(rootLayout, msgResId, 5000, Integer.MIN_VALUE)
            .setAction(btnResId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // editView is null for the types error, so focus and keyboard are skipped
                    // there.
                    if (editView != null) {
                        editView.requestFocus();
                        ViewUtils.showKeyboard(context, editView);
                    }
                    if (titleView != null) {
                        scrollToView(titleView);
                    }
                }
            })
            .show();
    }

    private void scrollToView(final View view) {

        // Posting puts the scroll on a later pass of the UI thread, after the focus and keyboard
        // changes made just before it.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, view.getTop());
            }
        });
    }

    private void showErrorDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // Both error dialogs use the same OkDialogFragment tag.
        OkDialogFragment.showDialog(R.string.feedback_send_error, fm, OkDialogFragment.TAG);
    }

    private void showNetworkErrorDialog() {

        FragmentManager fm = getSupportFragmentManager();
        OkDialogFragment.showDialog(R.string.feedback_send_network_error, fm, OkDialogFragment.TAG);
    }

    private void showSendProgress() {
        ProgressDialogFragment.show(getSupportFragmentManager());
    }

    private void hideSendProgress() {
        ProgressDialogFragment.hide(getSupportFragmentManager());
    }

}
