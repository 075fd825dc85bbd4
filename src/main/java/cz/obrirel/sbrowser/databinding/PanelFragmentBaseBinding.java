/*
 * Gives typed access to the panel_fragment_base layout. Its FrameLayout root is exposed both by
 * getRoot() and as panelFragmentView, plus one required descendant, panelFragmentViewContainer.
 * Both inflate overloads end in bind, which throws a NullPointerException naming the container id
 * when that view is absent.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class PanelFragmentBaseBinding implements ViewBinding {
	private final FrameLayout rootView;

	public final FrameLayout panelFragmentView;

	public final FrameLayout panelFragmentViewContainer;

	private PanelFragmentBaseBinding(@NonNull FrameLayout rootView,
			@NonNull FrameLayout panelFragmentView,
			@NonNull FrameLayout panelFragmentViewContainer) {
		this.rootView = rootView;
		this.panelFragmentView = panelFragmentView;
		this.panelFragmentViewContainer = panelFragmentViewContainer;
	}

	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static PanelFragmentBaseBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static PanelFragmentBaseBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// The parent only supplies layout params here. Adding happens below, only when
		// attachToParent is true, and then parent must be non-null.
		View root = inflater.inflate(R.layout.panel_fragment_base, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static PanelFragmentBaseBinding bind(@NonNull View rootView) {
		int id;
		missingId: {
			// Not looked up, so a root that is not a FrameLayout throws ClassCastException before
			// any id check.
			FrameLayout panelFragmentView = (FrameLayout) rootView;

			id = R.id.panel_fragment_view_container;
			FrameLayout panelFragmentViewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.panel_fragment_view_container);
			if (panelFragmentViewContainer == null) {
				break missingId;
			}

			return new PanelFragmentBaseBinding((FrameLayout) rootView, panelFragmentView, panelFragmentViewContainer);
		}
		// Reached only from the single break, so id always holds
		// R.id.panel_fragment_view_container here.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
