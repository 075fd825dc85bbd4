/*
 * Debug screen that shows the app version code, SSID and user agent, and lets the user email,
 * delete or view the log files kept by FileLoggingTree. Viewing a log hides the main content panel
 * and fills a scrollable text view. The back button closes that view before it leaves the
 * activity. The shown log text and its scroll offset are kept in instance state so the view
 * survives recreation, and the activity refuses to start unless it is launched through
 * createIntent.
 */
package cz.obrirel.sbrowser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cz.obrirel.sbrowser.logging.FileLoggingTree;
import cz.obrirel.sbrowser.persistance.PersistentConfig;

import java.io.File;
import java.util.ArrayList;

/**
 * Activity s informacemi pro debugging
 */
public class DebugActivity extends AppCompatActivity  {

    /**
     * Extra set only by createIntent; onCreate throws when an intent lacks it, so other launch
     * paths crash instead of opening the screen.
     */
    private static final String KEY_LAUNCHED_CORRECTLY = "launched_correctly_debug";
    private static final String KEY_SCROLL_POSITION_X = "key_scroll_position_x";
    private static final String KEY_SCROLL_POSITION_Y = "key_scroll_position_y";
    private static final String KEY_LOGS = "key_logs";

    private View content;
    private ScrollView scrollLog;
    private TextView textLog;
    /**
     * Text of the log on screen; null or empty means no log is open, and onBackPressed resets it
     * to empty when it closes the log.
     */
    private String logs;

    public static Intent createIntent(@NonNull Context context) {
        Intent toReturn = new Intent(new Intent(context, DebugActivity.class));
        toReturn.putExtra(KEY_LAUNCHED_CORRECTLY, true);
        return toReturn;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getIntent().getBooleanExtra(KEY_LAUNCHED_CORRECTLY, false)) {
            throw new IllegalStateException("Not allowed to launch debug activity.");
        }

        setContentView(R.layout.activity_debug);
        content = findViewById(R.id.lay_debug_content);
        scrollLog = (ScrollView) findViewById(R.id.scroll_debug_log);
        textLog = (TextView) findViewById(R.id.text_debug_log);

        findViewById(R.id.btn_debug_send_log).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty list shows a toast instead of opening an email chooser with no
                        // attachments.
                        ArrayList<Uri> uris = FileLoggingTree.listLogFilesUris(DebugActivity.this);
                        if (uris.isEmpty()) {
                            Toast.makeText(DebugActivity.this, R.string.debug_no_logs, Toast.LENGTH_SHORT).show();
                        } else {
                            startEmailIntent(uris);
                        }
                    }
        });

        findViewById(R.id.btn_debug_clear_log).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // clearLogs reports success or failure as a boolean, and each result gets
                        // its own toast.
                        if (FileLoggingTree.clearLogs(DebugActivity.this)) {
                            Toast.makeText(DebugActivity.this, R.string.debug_deleted, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DebugActivity.this, R.string.debug_deleted_error, Toast.LENGTH_SHORT).show();
                        }
                    }
        });

        findViewById(R.id.btn_debug_show_log).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File file = FileLoggingTree.getLatestLogFile(DebugActivity.this);
                        if (file == null) {
                            Toast.makeText(DebugActivity.this, R.string.debug_no_logs, Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // Each press rereads the newest file and replaces any log already
                            // shown.
                            logs = FileLoggingTree.readLogFile(file);
                            showLog();
                            // Scrolling to the end is posted so it runs after the new text has
                            // been laid out; scrolling at once would use the old content height.
                            scrollLog.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollLog.fullScroll(View.FOCUS_DOWN);
                                }
                            });
                        }
                    }
        });

        TextView textVersion = (TextView) findViewById(R.id.text_debug_app_version);
        textVersion.setText(getString(R.string.debug_app_version_code, 4030202));
        TextView textSSID = (TextView) findViewById(R.id.text_debug_ssid);
        textSSID.setText(getString(R.string.debug_ssid, PersistentConfig.getInstance(this).getSSID()));
        TextView textUserAgent = (TextView) findViewById(R.id.text_debug_app_user_agent);
        textUserAgent.setText(PersistentConfig.getInstance(this).getUserAgent());
    }


    @Override
    public void onBackPressed() {
        // With the log open, the first back press only restores the content panel and empties
        // logs, so onSaveInstanceState stops saving it; a second press leaves the activity.
        if (content.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            content.setVisibility(View.VISIBLE);
            logs = "";
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved while no log is open, so on restore KEY_LOGS is absent and the content
        // panel stays visible.
        if (!TextUtils.isEmpty(logs)) {
            outState.putString(KEY_LOGS, logs);
            outState.putInt(KEY_SCROLL_POSITION_Y, scrollLog.getScrollY());
            outState.putInt(KEY_SCROLL_POSITION_X, scrollLog.getScrollX());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // showLog runs before scrollTo so that the text is in place when the saved offset is
        // applied.
        if (savedInstanceState.containsKey(KEY_LOGS)) {
            logs = savedInstanceState.getString(KEY_LOGS);
            showLog();

            int x = savedInstanceState.getInt(KEY_SCROLL_POSITION_X);
            int y = savedInstanceState.getInt(KEY_SCROLL_POSITION_Y);
            scrollLog.scrollTo(x, y);
        }
    }

    private void showLog() {
        content.setVisibility(View.GONE);
        enhanceLogSeparators(logs);
    }

    /**
     * Colors every run of the dash separator red. Each search resumes at index plus sepLength, so
     * matches never overlap. For example, a separator at index 10 is colored from 10 up to 10 +
     * sepLength, and the next search starts there; a run twice as long gets two adjacent spans.
     */
    private void enhanceLogSeparators(String logs) {
        Spannable spannable = new SpannableString(logs);
        int sepLength = "---------------------------".length();

        for (int index = logs.indexOf("---------------------------"); index >= 0;
                                    index = logs.indexOf("---------------------------", index + sepLength)
        ) {
            int color = ContextCompat.getColor(this, R.color.seznam_red);
            spannable.setSpan(new ForegroundColorSpan(color), index, index+sepLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textLog.setText(spannable);
    }

    /**
     * Sends all log URIs as EXTRA_STREAM attachments of one ACTION_SEND_MULTIPLE intent. It grants
     * read permission so the chosen app can open them, and lets the user pick that app through a
     * chooser titled with the subject.
     */
    private void startEmailIntent(ArrayList<Uri> uris) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        String recipient = "";
        String title = "SBrowser Logy";
        emailIntent.setType("text/plain");
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipient);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(Intent.createChooser(emailIntent, title));
    }
}
