/*
 * Overlay fragment in navigation_container that shows a remotely configured update screen with
 * pages. startUpdateScreenFragment either shows an instance already added under TAG or adds a new
 * one on the back stack. onCreateView inflates the layout and sizes the container, and
 * onViewCreated rounds its corners, restores the page position and wires the listeners.
 * onActivityCreated then passes the config from the activity-scoped UpdateScreenViewModel to the
 * view. Closing, tapping the root view and handling an action all pop the parent back stack.
 */
package cz.obrirel.sbrowser.updatescreen;

import android.graphics.Outline;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.panels.refaktor.preview.base.IPreviewFragment;
import cz.obrirel.sbrowser.updatescreen.core.Action;
import cz.obrirel.sbrowser.updatescreen.core.UpdateScreenRemoteConfig;
import cz.obrirel.sbrowser.view.ViewUtils;

import androidx.lifecycle.ViewModelProvider;

public class UpdateScreenFragment extends Fragment {

	public static final float RATIO = 0.5f;
	public static final String KEY_PAGE_POSITION = "key_page_position";
	public static final String TAG = UpdateScreenFragment.class.getName();

	private View updateScreenContainer;
	private UpdateScreenView updateScreenView;

	private void handleAction(Action action) {
		// Actions without a path are ignored. Otherwise the language-specific URL opens in a
		// preview through the activity's fragment manager, and this screen is then popped.
		if (action == null || TextUtils.isEmpty(action.getPath())) {
			return;
		}
		String uri = action.getLangUrl();

		IPreviewFragment.showPreview(getActivity().getSupportFragmentManager(),uri,false,true,null,null,null,false,null,null);
		getParentFragmentManager().popBackStack();
	}

	private void closeFragment(View view) {
		getParentFragmentManager().popBackStack();
	}

	private void dismissFragment(View view) {
		getParentFragmentManager().popBackStack();
	}

	private static UpdateScreenFragment newInstance() {
		return new UpdateScreenFragment();
	}

	private void roundCorners(View view) {
		// The outline is recomputed from the view's current width and height, so the 12dp corners
		// follow size changes. setClipToOutline is what makes the children clip to it.
		final int radius = ViewUtils.convetrDpToPx(requireContext(), 12);
		view.setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
			}
		});
		view.setClipToOutline(true);
	}

	private void showScreen(UpdateScreenRemoteConfig updateScreenConfig) {
		updateScreenView.setScreenConfig(updateScreenConfig);
	}

	public static UpdateScreenFragment startUpdateScreenFragment(FragmentManager fragmentManager) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		int enter = R.anim.fade_in;
		int exit = R.anim.fade_out;
		transaction.setCustomAnimations(enter, exit, enter, exit);
		UpdateScreenFragment fragment = (UpdateScreenFragment) fragmentManager.findFragmentByTag(TAG);
		// An instance that is already added is only shown, which avoids a second copy. Only a new
		// instance goes on the back stack, so one pop removes it.
		if (fragment != null && fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			fragment = newInstance();
			transaction.addToBackStack(TAG);
			transaction.add(R.id.navigation_container, fragment, TAG);
		}
		// commitAllowingStateLoss lets this run after the activity's state is saved, at the cost
		// of losing the transaction if that state is later restored.
		transaction.commitAllowingStateLoss();
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ViewModelProvider provider = new ViewModelProvider(requireActivity());
		UpdateScreenViewModel model = provider.get(UpdateScreenViewModel.class);
		// getValue reads the current config once, so later changes to the LiveData do not reach
		// the view.
		showScreen(model.getShowUpdateScreen().getValue());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_update_screen, container, false);
		updateScreenView = view.findViewById(R.id.update_screen_view);
		updateScreenContainer = view.findViewById(R.id.update_screen_container);
		// The container takes 50% of the portrait width and 65% of the portrait height.
		ViewUtils.adjustContentWidthToGivenPercentageOfPortraitWidth(updateScreenContainer, RATIO);
		ViewUtils.adjustContentHeightToGivenPercentageOfPortraitHeight(updateScreenContainer, 0.65f);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The current page is saved so that onViewCreated can restore it after recreation.
		outState.putInt(KEY_PAGE_POSITION, updateScreenView.getCurrentPagePosition());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		roundCorners(updateScreenContainer);

		// A fresh start, with no saved state, opens on page 0.
		int position = 0;
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt(KEY_PAGE_POSITION, 0);
		}
		updateScreenView.setCurrentPagePosition(position);

		// padding to avoid collision with SVG button
		int textPadding = ViewUtils.convetrDpToPx(requireContext(), 80);
		updateScreenView.updateTextPaddings(textPadding);
		updateScreenView.setListener(action -> handleAction(action));
		view.findViewById(R.id.update_screen_close).setOnClickListener(v -> closeFragment(v));
		// A click on the root view dismisses the screen the same way the close button does.
		view.setOnClickListener(v -> dismissFragment(v));
	}
}
