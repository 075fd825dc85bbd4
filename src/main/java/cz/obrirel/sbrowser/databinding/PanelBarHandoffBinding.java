/*
 * Wraps a panel_bar_handoff view whose root is itself the ImageView bound as panelBarHandoffIcon.
 * PanelBarBinding.bind calls bind on the descendant it finds, and both inflate overloads end in
 * the same bind call.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;

public final class PanelBarHandoffBinding implements ViewBinding {
	private final ImageView rootView;

	public final ImageView panelBarHandoffIcon;

	private PanelBarHandoffBinding(@NonNull ImageView rootView,
			@NonNull ImageView panelBarHandoffIcon) {
		this.rootView = rootView;
		this.panelBarHandoffIcon = panelBarHandoffIcon;
	}

	@Override
	@NonNull
	public ImageView getRoot() {
		return rootView;
	}

	@NonNull
	public static PanelBarHandoffBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static PanelBarHandoffBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.panel_bar_handoff, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static PanelBarHandoffBinding bind(@NonNull View rootView) {
		// Reports a null root as a NullPointerException before the cast below can run.
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}
		// A root that is not an ImageView throws ClassCastException. When the cast succeeds, the
		// root and the icon are the same object.
		ImageView panelBarHandoffIcon = (ImageView) rootView;

		return new PanelBarHandoffBinding((ImageView) rootView, panelBarHandoffIcon);
	}
}
