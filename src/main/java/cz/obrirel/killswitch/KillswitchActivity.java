package cz.obrirel.killswitch;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cz.obrirel.killswitch.model.AbstractResponse;
import cz.obrirel.killswitch.model.Action;

import java.util.List;

import unnamed.ClickListenerWrapper;
import androidx.appcompat.app.AppCompatActivity;
import cz.obrirel.sbrowser.R;

/**
 * Blocking dialog that shows a killswitch response's title, message and one button per action.
 * While open it watches every activity of the app through lifecycle callbacks and, when a
 * different activity resumes, relaunches itself with the same response and finishes, so the dialog
 * stays on top. Its actions report through DefaultResponseHandler's static notify methods and
 * either close the dialog, end the process or open a link.
 */
public final class KillswitchActivity extends AppCompatActivity implements Application.ActivityLifecycleCallbacks {
    /**
     * Extra key shared with DefaultResponseHandler, which puts the response under it when
     * launching this activity.
     */
    static final String KEY_RESPONSE = "response";
    /**
     * Class name of the last activity resumed anywhere in the app; null until the first resume
     * after registration.
     */
    private String mCurrentActivityClassname;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    private AbstractResponse mResponse = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_dialog);
        // Together with the empty onBackPressed, the dialog can only be left through one of its
        // actions.
        setFinishOnTouchOutside(false);
        this.mResponse = (AbstractResponse) getIntent().getParcelableExtra(KEY_RESPONSE);
        fillUi();
        // Registered after fillUi, so this instance's own resume is the first one it records.
        getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        maybeBringToFront(activity);
    }

    // Relaunches the dialog on top whenever another activity of the app comes to the front
    private synchronized void maybeBringToFront(Activity activity) {
        // Trace: this dialog resumes first and records its own name; if another activity such as a
        // main screen resumes next, the name differs, so a new dialog is started with the same
        // response and this one unregisters and finishes.
        String name = activity.getClass().getName();
        boolean resumedAgain = false;
        if (KillswitchActivity.class.getName().equals(name) && KillswitchActivity.class.getName().equals(this.mCurrentActivityClassname)) {
            resumedAgain = true;
        }
        if (this.mCurrentActivityClassname != null && !KillswitchActivity.class.getName().equals(name) && !(resumedAgain)) {
            Intent intent = new Intent(activity, KillswitchActivity.class);
            intent.putExtra(KEY_RESPONSE, this.mResponse);
            intent.setFlags(268435456);
            startActivity(intent);
            // Unregistering before finish stops this instance from relaunching again; the new
            // instance registers its own callbacks in onCreate.
            unregisterCallbacks();
            finish();
        }
        this.mCurrentActivityClassname = name;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Also covers exits not taken through an action.
        unregisterCallbacks();
        super.onDestroy();
    }

    private void fillUi() {
        ((TextView) findViewById(R.id.alertTitle)).setText(this.mResponse.getTitle());
        ((TextView) findViewById(R.id.message)).setText(this.mResponse.getMessage());
        createActions(this.mResponse.getActions());
    }

    private void createActions(List<Action> list) {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.actionContainer);
        for (int i = 0; i < list.size(); i++) {
            createAction(list.get(i), viewGroup, i);
        }
    }

    private void createAction(Action action, ViewGroup viewGroup, int i) {
        // Inflating into the container attaches the template and returns the container, so
        // getChildAt(i) is the button just added; this assumes the template adds exactly one view
        // and the container starts empty, e.g. the third action (i = 2) is child 2.
        Button button = (Button) ((ViewGroup) getLayoutInflater().inflate(R.layout.action_template, viewGroup)).getChildAt(i);
        button.setText(action.getLabel());
        button.setOnClickListener(new ClickListenerWrapper(22, this, action));
    }

    /**
     * Static entry point that forwards a click to performAction.
     */
    public static void handleActionClick(KillswitchActivity killswitchActivity, Action action, View view) {
        killswitchActivity.performAction(action, view);
    }

    /**
     * notifyActionClicked runs for every action type first; an unrecognized type does nothing more
     * and the dialog stays open.
     */
    private void performAction(Action action, View view) {
        DefaultResponseHandler.notifyActionClicked(action);
        switch (action.getType()) {
            case "cancel":
                unregisterCallbacks();
                DefaultResponseHandler.notifyKillswitchResolved(Killswitch.Result.INFO_CANCELLED);
                finish();
                return;
            case "die":
                // Callbacks are unregistered before resolving so no relaunch happens while the app
                // shuts down; finishAffinity closes this task's activities and System.exit ends
                // the process.
                unregisterCallbacks();
                DefaultResponseHandler.notifyKillswitchResolved(Killswitch.Result.ACTION_DIE);
                finishAffinity();
                System.exit(0);
                return;
            case "link":
                String link = action.getLink();
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(link));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app can open the link; the dialog stays open.
                }
                return;
            default:
                return;
        }
    }

    private void unregisterCallbacks() {
        getApplication().unregisterActivityLifecycleCallbacks(this);
    }
}
