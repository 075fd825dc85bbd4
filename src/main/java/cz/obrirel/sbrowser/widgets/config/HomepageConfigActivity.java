/*
 * Configuration screen shown when a homepage widget is placed: the user ticks rows in a
 * HomepageConfigAdapter list and presses the create button. createWidget checks the selection and,
 * when Type.HOROSKOPY is ticked but no sign is known yet, opens ZodiacConfigActivity, then runs
 * again from onActivityResult with the returned sign. It then calls deleteWidget for the widget,
 * saves one Alarm per ticked type and sets the search and initialized flags in PersistentConfig.
 * Last it sets the OK result and updates the widget, asking for fine location first when
 * Type.POCASI is ticked.
 */
package cz.obrirel.sbrowser.widgets.config;

import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.TypefaceHelper;
import cz.obrirel.sbrowser.model.widgets.Alarm;
import cz.obrirel.sbrowser.model.widgets.Type;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.runtimepermissions.PermissionsActivity;
import cz.obrirel.sbrowser.runtimepermissions.callbacks.OnResolvedRuntimePermissionCallback;
import cz.obrirel.sbrowser.runtimepermissions.delegates.AccessFineLocationPermissionDelegate;
import cz.obrirel.sbrowser.widgets.HomepageWidgetProvider;

import java.util.List;

public class HomepageConfigActivity extends PermissionsActivity {
	/**
	 * Request code that routes the ZodiacConfigActivity result back into onActivityResult.
	 */
	private static final int ZODIAC_CONFIG_REQUEST_CODE = 1;
	private Context context;
	private int widId;
	private HomepageConfigAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		// The cancelled result is set first, so leaving the screen without creating anything
		// reports a cancelled configuration to the widget host; createWidget replaces it with
		// RESULT_OK.
		setResult(RESULT_CANCELED);
		// 0 is the value of AppWidgetManager.INVALID_APPWIDGET_ID, so a missing extra closes the
		// screen before any layout is built.
		widId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		if (widId == 0) {
			finish();
			return;
		}
		setContentView(R.layout.widget_homepage_config);

		TextView title = (TextView) findViewById(R.id.title);
		RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
		Button createBtn = (Button) findViewById(R.id.create_btn);
		
		Typeface fontBold = TypefaceHelper.get(context, "Roboto-Bold");
		title.setTypeface(fontBold);
		createBtn.setTypeface(fontBold);

        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new HomepageConfigAdapter();
        // Restores the ticked states written by onSaveInstanceState, so recreating the activity,
        // for example on rotation, keeps the user's choices.
        if (savedInstanceState != null) {
            mAdapter.restoreState(savedInstanceState);
        }
        recycler.setAdapter(mAdapter);
        // A null sign means none has been chosen yet; the horoscope step supplies it later.
        createBtn.setOnClickListener(v -> createWidget(null));
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mAdapter.saveState(outState);
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or backed-out sign picker leaves this screen open with the current
		// selection.
		if (resultCode != RESULT_OK) {
			return;
		}
        switch (requestCode) {
            case ZODIAC_CONFIG_REQUEST_CODE:
                if (data != null) {
                    String sign = data.getStringExtra(ZodiacConfigActivity.EXTRA_SIGN);
                    if (sign != null) {
                        // Runs the whole creation again, now with a sign, so the count check and
                        // the loops are repeated against the current ticks.
                        createWidget(sign);
                    }
                }
                break;
        }
	}
	
	private void createWidget(String zodiacSign) {
	    // The search row counts as well, so search plus one type (2 ticked) passes, while a single
	    // ticked row is rejected.
	    if (mAdapter.getCheckedCount() <= 1) {
            Toast.makeText(context, R.string.choose_at_least_two, Toast.LENGTH_LONG).show();
            return;
        }
        boolean zodiacChecked = false;
        // Stops at the first Type.HOROSKOPY row; if the list has none, zodiacChecked stays false.
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            if (mAdapter.getItem(i) == Type.HOROSKOPY) {
                zodiacChecked = mAdapter.isChecked(i);
                break;
            }
        }
        // The extra "homepage" makes ZodiacConfigActivity return the sign instead of saving an
        // Alarm of its own.
        if (zodiacChecked && zodiacSign == null) {
            Intent intent = new Intent(context, ZodiacConfigActivity.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intent.putExtra("homepage", true);
            startActivityForResult(intent, ZODIAC_CONFIG_REQUEST_CODE);
            return;
        }

        // Runs for widId before any new Alarm row below is saved.
        HomepageWidgetProvider.deleteWidget(this, widId);
		
		PersistentConfig config = PersistentConfig.getInstance(this);
        boolean needLocationPermission = false;
		for (int i = 0; i < mAdapter.getItemCount(); i++) {
            if (!mAdapter.isChecked(i)) {
                continue;
            }
            Type type = mAdapter.getItem(i);
            // A null item is the search row the adapter puts first; it is stored as a config flag,
            // not as an Alarm.
            if (type == null) {
                config.setHomepageWidgetSearch(true, widId);
                continue;
            }

            Alarm alarm = new Alarm();
            alarm.type = type;
            alarm.widId = widId;
            if (type == Type.HOROSKOPY) {
                // Only the horoscope alarm carries a param, the sign name returned by
                // ZodiacConfigActivity.
                alarm.param = zodiacSign;
            }
            if (type == Type.POCASI) {
                needLocationPermission = true;
            }
			alarm.save();
		}
		config.setHomepageWidgetInitialized(true, widId);

        Intent intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The OK result is set before any permission request, so it stands whether the request is
        // granted or denied.
        setResult(RESULT_OK, intent);
		
		// With Type.POCASI ticked, the update and finish wait for doOnResolved; the other
		// callbacks only log analytics events tagged with source "widget".
		if (needLocationPermission) {
            AccessFineLocationPermissionDelegate permissionDelegate = new AccessFineLocationPermissionDelegate();
            permissionDelegate.doWithNeededPermission(this, new OnResolvedRuntimePermissionCallback() {
                @Override
                public void doOnResolved() {
                    HomepageWidgetProvider.updateWidget(context, widId);
                    HomepageConfigActivity.this.finish();
                }

                @Override
                public void show() {
                    Analytics.logEvent(AnalyticsEvent.EVENT_LOCATION_SYSTEM_SHOW.addParam("source", "widget"));
                }

                @Override
                public void doOnAllowed(List<String> deniedPermissions, boolean allowedInBackground) {
                    super.doOnAllowed(deniedPermissions, allowedInBackground);
                    if (!allowedInBackground) {
                        Analytics.logEvent(AnalyticsEvent.EVENT_LOCATION_SYSTEM_ALLOW_WHILE_IN_USE.addParam("source", "widget"));
                    }
                }

                @Override
                public void doOnDenied(boolean forever) {
                    super.doOnDenied(forever);
                    Analytics.logEvent(AnalyticsEvent.EVENT_LOCATION_SYSTEM_DENY.addParam("source", "widget"));
                }
            });
        } else {
            HomepageWidgetProvider.updateWidget(context, widId);
            finish();
        }
	}
}
