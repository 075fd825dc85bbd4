/*
 * Sign picker that shows every Zodiac.Sign in a grid and works in two modes, chosen by the boolean
 * extra "homepage". On its own it prepares a Type.HOROSKOPY Alarm for the widget id. A tap then
 * deletes that widget's Alarm rows, saves the prepared one with the sign, broadcasts an update to
 * HoroskopyWidgetProvider and returns the widget id. In homepage mode nothing is stored, and the
 * chosen sign name goes back in EXTRA_SIGN for HomepageConfigActivity to save. Leaving without a
 * tap keeps the cancelled result.
 */
package cz.obrirel.sbrowser.widgets.config;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.helper.TypefaceHelper;
import cz.obrirel.sbrowser.model.widgets.Alarm;
import cz.obrirel.sbrowser.model.widgets.Type;
import cz.obrirel.sbrowser.model.widgets.Zodiac;
import cz.obrirel.sbrowser.widgets.HoroskopyWidgetProvider;

import java.util.ArrayList;
import java.util.Collections;

public class ZodiacConfigActivity extends Activity {
	/**
	 * Assigned in onCreate before the adapter is set; getView applies them to each row.
	 */
	private Typeface fontBold, fontNormal;
	private Context context;
	private GridView grid;
	private Alarm widget;
	private boolean isHomepage;
	/**
	 * Result key from which HomepageConfigActivity reads the sign name.
	 */
	public static final String EXTRA_SIGN = "extra_sign";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		setResult(RESULT_CANCELED);
		Bundle extras = getIntent().getExtras();
		// Without extras there is neither a widget id nor a mode, so the screen closes with the
		// cancelled result.
		if (extras == null) {
			finish();
			return;
		}
		// Falls back to INVALID_APPWIDGET_ID when the extra is absent; that value is not rejected
		// here.
		Integer widId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);
        isHomepage = extras.getBoolean("homepage", false);
        if (!isHomepage) {
            widget = new Alarm();
            widget.type = Type.HOROSKOPY;
            widget.widId = widId;
        } else {
            // In homepage mode widget stays null, and the click handler checks isHomepage before
            // using it.
            widget = null;
        }
		
		setContentView(R.layout.widget_zodiac_config);
		
		TextView title = (TextView) findViewById(R.id.title);
		grid = (GridView) findViewById(R.id.grid);
		
		fontBold = TypefaceHelper.get(this, "Roboto-Bold");
		fontNormal = TypefaceHelper.get(this, "Roboto-Regular");
		title.setTypeface(fontBold);

		grid.setAdapter(new ZodiacAdapter());
		grid.setOnItemClickListener((parent, view, position, id) -> {
            Zodiac.Sign sign = (Zodiac.Sign) grid.getAdapter().getItem(position);
            String signName = sign.getName();
            if (!isHomepage && widget != null) {
                // Deletes the Alarm rows whose widId matches this widget by a string query, then
                // saves this Alarm with the sign name as its param.
                Alarm.deleteByQuery2(Alarm.class,
                        "widId=\"" + String.valueOf(widget.widId) + "\"");
                widget.param = signName;
                widget.save();
                updateWidget(widget);
            }
            Intent intent = new Intent();
            // Homepage mode returns the sign; the standalone mode returns the widget id, as the
            // widget host expects from a configuration activity.
            if (isHomepage) {
                intent.putExtra(EXTRA_SIGN, signName);
            } else {
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget.widId);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            setResult(RESULT_OK, intent);
            finish();
        });
	}
	
	/**
	 * Sends ACTION_APPWIDGET_UPDATE straight to HoroskopyWidgetProvider for this one widget id,
	 * and does nothing in homepage mode.
	 */
	private void updateWidget(Alarm widget) {
        if (!isHomepage) {
            Intent intent = new Intent(context, HoroskopyWidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget.widId);
            sendBroadcast(intent);
        }
	}

    /**
     * Lists the signs in Zodiac.Sign declaration order, so a grid position is an index into that
     * order.
     */
    private class ZodiacAdapter extends BaseAdapter {
        private ArrayList<Zodiac.Sign> list;

        public ZodiacAdapter() {
            list = new ArrayList<>();
            Collections.addAll(list, Zodiac.Sign.values());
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Zodiac.Sign news = list.get(position);
            if (convertView == null) {
                // Reuses convertView when one is given; new rows are inflated without a parent.
                convertView = LayoutInflater.from(context).inflate(R.layout.widget_zodiac_config_row, null);
            }

            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView span = (TextView) convertView.findViewById(R.id.span);

            name.setTypeface(fontBold);
            span.setTypeface(fontNormal);

            icon.setImageResource(news.getIconId());
            name.setText(news.getName());
            span.setText(news.getSpan());

            return convertView;
        }
    }
}
