/*
 * Lets the user pick a zodiac sign from a grid, either to set up a home-screen horoscope widget
 * or, when started with the "homepage" extra, to hand a sign back to the caller. onCreate reads
 * the extras, builds an Alarm record in widget mode, loads two typefaces and fills the grid
 * through the inner adapter. The adapter lists every Zodiac.Sign value in declaration order. A tap
 * saves the sign through the DAO, broadcasts a redraw to the horoscope provider, logs an analytics
 * event and finishes with RESULT_OK, carrying either the sign name or the widget id.
 */
package cz.obrirel.sbrowser.widgets.config;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.helper.TypefaceHelper;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.widgets.Alarm;
import cz.obrirel.sbrowser.model.widgets.Type;
import cz.obrirel.sbrowser.model.widgets.Zodiac;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.widgets.HoroskopyWidgetProvider;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;

public class HoroscopesConfigActivity extends Activity {

    /**
     * Result extra carrying the chosen sign's name; it is filled only in homepage mode.
     */
    public static final String EXTRA_SIGN = "extra_sign";

    /**
     * Widget record being configured; it is null in homepage mode, which is why the click handler
     * checks it before saving.
     */
    private Alarm widget;
    private Typeface fontBold;
    private Typeface fontNormal;
    private GridView grid;
    /**
     * True when the caller passed the "homepage" extra; then no widget is saved or broadcast, and
     * the sign is returned instead.
     */
    private boolean isHomepage;

    /**
     * Sends ACTION_APPWIDGET_UPDATE explicitly to the horoscope provider for this alarm's widget
     * id so the widget redraws with the saved sign; does nothing in homepage mode.
     */
    private void updateWidget(Alarm alarm) {
        if (!isHomepage) {
            Intent intent = new Intent(HoroscopesConfigActivity.this, HoroskopyWidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, alarm.getWidId());
            sendBroadcast(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so that leaving without a pick, by back press or missing
        // extras, reports cancellation, and the widget host then does not place the widget.
        setResult(RESULT_CANCELED);

        Bundle extras = getIntent().getExtras();
        // Without extras there is neither a widget id nor a mode flag to act on, so the activity
        // closes at once.
        if (extras == null) {
            finish();
            return;
        }

        // Falls back to INVALID_APPWIDGET_ID when no id was supplied; that value is then stored on
        // the new Alarm unchanged.
        int widId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        isHomepage = extras.getBoolean("homepage", false);
        if (!isHomepage) {
            widget = new Alarm();
            widget.setType(Type.HOROSKOPY);
            widget.setWidId(widId);
        } else {
            widget = null;
        }

        setContentView(R.layout.widget_horoscopes_config_activity);

        TextView title = (TextView) findViewById(R.id.title);
        grid = (GridView) findViewById(R.id.grid);

        fontBold = TypefaceHelper.get(this, "Roboto-Bold");
        fontNormal = TypefaceHelper.get(this, "Roboto-Regular");

        title.setTypeface(fontBold);
        grid.setAdapter(new ZodiacAdapter());
        grid.setOnItemClickListener(((parent, view, position, id) -> {

            // The adapter keeps signs in Zodiac.Sign order, so the clicked position maps straight
            // to one sign.
            String sign = ((Zodiac.Sign) grid.getAdapter().getItem(position)).getName();
            if (!isHomepage && widget != null) {
                try {
                    // Deleting the old rows and saving the new one share one transaction, so only
                    // a completed save is committed, and the widget is asked to redraw even when
                    // saving threw.
                    BaseDatabase.getInstance().alarmDAO().updateTX(widget, sign);
                } finally {
                    updateWidget(widget);
                }
            }

            // lower-case ASCII form of the sign name for analytics
            String normalizedSign = Normalizer.normalize(sign.toLowerCase(), Normalizer.Form.NFD);
            // NFD splits accented letters into a base letter plus combining marks, and this drops
            // every non-ASCII char, e.g. "é" becomes "e" + mark, which leaves "e".
            normalizedSign = normalizedSign.replaceAll("[^\\p{ASCII}]", "");
            // The stored count of horoskopy widgets is sent along with the chosen sign.
            int count = PersistentConfig.getInstance(this).getWidgetsCount("horoskopy");
            Analytics.logEvent(AnalyticsEvent.WIDGET_HOROSKOPY_CHOOSESIGN_CLICK.addParam("sign", normalizedSign).addParam("count", count));
            Intent resultValue = new Intent();
            if (isHomepage) {
                resultValue.putExtra(EXTRA_SIGN, sign);
            } else {
                // In widget mode the field was set in onCreate, so the id echoed back is the one
                // the host launched with.
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget.getWidId());
            }
            resultValue.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Replaces the RESULT_CANCELED set in onCreate, so the host keeps the widget or the
            // caller receives the sign.
            setResult(RESULT_OK, resultValue);
            finish();
        }));

    }

    /**
     * Grid adapter over a fixed list of all Zodiac.Sign values, filled once in the constructor.
     */
    public class ZodiacAdapter extends BaseAdapter {

        private final ArrayList<Zodiac.Sign> list = new ArrayList<>();

        public ZodiacAdapter() {
            Collections.addAll(list, Zodiac.Sign.values());
        }

        /**
         * Tints the icon's background with SRC_ATOP on both branches. API 29 and later use
         * BlendModeColorFilter, older releases the PorterDuff filter. mutate() gives this view its
         * own drawable state, so the tint does not spread to other views sharing the same
         * background resource.
         */
        private void setColorFilter(@ColorInt int color, ImageView view) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                BlendModeColorFilter bf = new BlendModeColorFilter(color, BlendMode.SRC_ATOP);
                view.getBackground().mutate().setColorFilter(bf);
            } else {
                PorterDuffColorFilter bf = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                view.getBackground().mutate().setColorFilter(bf);
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler resolves the sign by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Zodiac.Sign setting = list.get(position);

            // A recycled row passed in by the grid is reused; a new one is inflated only when none
            // is given.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(HoroscopesConfigActivity.this);
                view = inflater.inflate(R.layout.widget_horoscopes_config_row, null);
            }

            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView span = (TextView) view.findViewById(R.id.span);

            // Typefaces come from the activity fields set in onCreate before the adapter was
            // attached.
            name.setTypeface(getFontBold(HoroscopesConfigActivity.this));
            span.setTypeface(getFontNormal(HoroscopesConfigActivity.this));

            icon.setImageResource(setting.getIconId());
            setColorFilter(ContextCompat.getColor(HoroscopesConfigActivity.this,
                    setting.getBackgroundColorId()), icon);
            name.setText(setting.getName());
            span.setText(setting.getSpan());

            return view;
        }
    }

    /**
     * Static accessors the inner adapter uses to reach the activity's loaded typefaces.
     */
    public static Typeface getFontBold(HoroscopesConfigActivity activity) {
        return activity.fontBold;
    }

    public static Typeface getFontNormal(HoroscopesConfigActivity activity) {
        return activity.fontNormal;
    }
}
