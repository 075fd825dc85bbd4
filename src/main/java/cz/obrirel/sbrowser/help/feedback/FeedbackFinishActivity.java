/*
 * Confirmation screen that FeedbackActivity opens after a successful send. It sets the regular
 * font on the message and the done button, closes on done or back, and reports its lifecycle to
 * Analytics in the same way as the form screen. Because the form finished itself, closing this
 * screen returns to whatever screen opened the form.
 */
package cz.obrirel.sbrowser.help.feedback;

import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.TypefaceHelper;
import cz.obrirel.sbrowser.view.SmartOnClickListener;
import cz.obrirel.sbrowser.view.activity.BaseActionBarActivity;

public class FeedbackFinishActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        TextView msgView = (TextView) findViewById(R.id.finish_msg);
        TextView doneBtn = (TextView) findViewById(R.id.done_btn);

        Typeface fontRegular = TypefaceHelper.get(context, "Roboto-Regular");

        msgView.setTypeface(fontRegular);
        doneBtn.setTypeface(fontRegular);

        // Done only finishes this activity.
        doneBtn.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                finish();
            }
        });
    }

    /**
     * The Analytics calls in onStart, onResume, onPause and onStop follow the activity lifecycle
     * one for one, as they do in FeedbackActivity.
     */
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
        finish();
    }

    @Override
    protected int getContentResource() {
        return R.layout.feedback_finish_content;
    }

    @Override
    @Nullable
    protected String getActionBarTitle() {
        return getString(R.string.feedback_title);
    }

}
