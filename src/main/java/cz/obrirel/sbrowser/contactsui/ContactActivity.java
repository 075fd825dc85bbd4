/*
 * Hosts the contacts import and export screens in a navigation graph and owns one ContactViewModel
 * and one TutorialViewModel. Back presses are routed by the current destination. Permission
 * results go to whichever listener was registered last through setListener. Fragments can block
 * back navigation with setCanGoBack.
 */
package cz.obrirel.sbrowser.contactsui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ContactActivity extends PermissionActivity {

	private ContactViewModel model;
	private PermissionResolvedListener listener;
	private boolean canGoBack = true;
	private TutorialViewModel tutorialViewModel;

	/**
	 * Limits ints marked as a contact action to IMPORT or EXPORT; the check runs only at compile
	 * time.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({IMPORT, EXPORT})
	public @interface ContactActionType {}

	public static final int IMPORT = 0;
	public static final int EXPORT = 1;


	public static void startContactActivity(Context context) {
		Intent contacts = new Intent(context, ContactActivity.class);
		context.startActivity(contacts);
	}

	/**
	 * Called once the permission request handled by PermissionActivity settles; with no registered
	 * listener, the result is dropped.
	 */
	@Override
	public void doSomethingWithThePermission() {
		if (listener != null) {
			listener.onPermissionResolved();
		}
	}

	public void finishMe() {
		finish();
	}

	/**
	 * The finish screen closes the activity at once, the tutorial handles back itself, and the
	 * three contact screens go back through the view model. The last two cases do nothing while
	 * canGoBack is false.
	 */
	@Override
	public void onBackPressed() {
		NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
		int currentDestination = navController.getCurrentDestination().getId();
		if (currentDestination == R.id.finishFragment) {
			finish();
		} else if (currentDestination == R.id.tutorialFragment) {
			tutorialViewModel.onBackedPressed();
		} else if (currentDestination == R.id.afterFullSyncFragment || currentDestination == R.id.selectContactFragment || currentDestination == R.id.contactFragment) {
			if (canGoBack) {
				model.pop();
			}
		} else {
			if (canGoBack) {
				super.onBackPressed();
			}
		}
	}



	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contacts_new);

		ContactViewModel.Factory mFactory = new ContactViewModel.Factory();
		// ViewModelProviders returns the same instance for this activity across configuration
		// changes, so model state survives rotation.
		model = ViewModelProviders.of(this, mFactory).get(ContactViewModel.class);

		TutorialViewModel.Factory tutorialViewModelFactory = new TutorialViewModel.Factory();
		tutorialViewModel = ViewModelProviders.of(this, tutorialViewModelFactory).get(TutorialViewModel.class);
	}

	@Override
	public void onStart() {
		super.onStart();
		Analytics.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Analytics.onStop();
	}

	@Override
	public boolean onSupportNavigateUp() {
		return Navigation.findNavController(this, R.id.nav_host_fragment).navigateUp();
	}

	public void setCanGoBack(boolean canGoBack) {
		this.canGoBack = canGoBack;
	}

	public void setListener(PermissionResolvedListener listener) {
		this.listener = listener;
	}

}
