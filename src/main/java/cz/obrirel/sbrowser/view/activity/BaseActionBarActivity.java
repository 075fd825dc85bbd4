/*
 * Base screen that wraps a subclass's layout in a shared frame with a scroll view and a custom
 * action bar. onCreate inflates the layout from getContentResource and sets the title from
 * getActionBarTitle. Both abstract methods are called during super.onCreate, so they must not rely
 * on subclass state that is set up after that call.
 */
package cz.obrirel.sbrowser.view.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.helper.TypefaceHelper;
import cz.obrirel.sbrowser.view.SmartOnClickListener;
import cz.obrirel.sbrowser.view.ViewUtils;

public abstract class BaseActionBarActivity extends AppCompatActivity {

    protected Context context;
    protected ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        setContentView(R.layout.actionbar_with_content_activity);

        ViewGroup content = (ViewGroup) findViewById(R.id.lay_content);
        scrollView = (ScrollView) findViewById(R.id.scroll_content);

        // attachToRoot is true, so the subclass layout becomes a child of lay_content and needs no
        // manual addView.
        getLayoutInflater().inflate(getContentResource(), content, true);

        View actionBar = findViewById(R.id.actionbar);
        View upBtn = actionBar.findViewById(R.id.up_btn);
        TextView title = (TextView) actionBar.findViewById(R.id.title);

        title.setText(getActionBarTitle());
        ((View) title.getParent()).setVisibility(View.VISIBLE);

        Typeface fontMedium = TypefaceHelper.get(context, "Roboto-Medium");
        title.setTypeface(fontMedium);

        // The up button only finishes this activity; it does not start any parent screen.
        upBtn.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                finish();
            }
        });

        // On tablets the content is limited to 75% of the portrait screen width.
        if (ViewUtils.isDeviceTablet(this)) {
            ViewUtils.adjustContentWidthToGivenPercentageOfPortraitWidth(content, 0.75f);
        }
    }

    @LayoutRes
    protected abstract int getContentResource();

    @Nullable
    protected abstract String getActionBarTitle();

}
