/*
 * Base for screens made of a toolbar and one fragment. On first creation it adds the fragment
 * supplied by the subclass under a fixed tag, takes the toolbar title from the subclass, makes the
 * back arrow finish the activity, and on tablets narrows the container to 75% of the portrait
 * width. It reports start and stop to Analytics.
 */
package cz.obrirel.sbrowser.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.MaterialToolbar;

import cz.obrirel.sbrowser.LoginActivity;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.view.ViewUtils;


public abstract class BaseActionBarFragmentActivity extends LoginActivity  {

	protected static final String TAG_PREFERENCE_FRAGMENT = "preference";

	/**
	 * Set to this in onCreate, so it is null before that call.
	 */
	protected Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		setContentView(R.layout.activity_detail_preference_base);

		FrameLayout contentLayout = (FrameLayout) findViewById(R.id.fragment_container);

		// After recreation the FragmentManager restores the fragment itself; adding it again would
		// leave two copies in the container.
		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// The tag lets the fragment be found again after recreation.
			transaction.add(R.id.fragment_container, createPreferenceFragment(), TAG_PREFERENCE_FRAGMENT);
			transaction.commit();
		}

		MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getActionBarTitle());
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_vector_arrow_back);
		toolbar.setNavigationOnClickListener(v -> finishFromNavigation(this, v));

		if (ViewUtils.isDeviceTablet(this)) {
			// On a 1200 px portrait-wide tablet, the container becomes round(1200 * 0.75) = 900 px
			// wide.
			ViewUtils.adjustContentWidthToGivenPercentageOfPortraitWidth(contentLayout, 0.75f);
		}
	}

	/**
	 * The view argument is not used; the call simply finishes the given activity.
	 */
	public static void finishFromNavigation(BaseActionBarFragmentActivity activity, View view) {
		activity.finish();
	}

	public abstract Fragment createPreferenceFragment();

	public abstract String getActionBarTitle();

	@Override
	public void onStart() {
		super.onStart();

		// Relies on context already being set in onCreate, which the lifecycle runs before
		// onStart.
		Analytics.onStart(context);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		Analytics.onStop();
	}
}
