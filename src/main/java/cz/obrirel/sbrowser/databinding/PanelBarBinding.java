/*
 * Gives typed access to the views of the panel_bar layout. Instances come only from bind, where
 * both inflate overloads end. bind looks up each required descendant by id, wraps the handoff view
 * in its own PanelBarHandoffBinding, and throws a NullPointerException naming the first id it
 * cannot find. The root LinearLayout is held twice, as rootView and as panelBarContainer.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.panels.gui.bar.PanelRecyclerView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class PanelBarBinding implements ViewBinding {
	private final LinearLayout rootView;

	public final LinearLayout panelBarBuffer;

	public final View panelBarBufferBody;

	/**
	 * Same object as the root returned by getRoot(); bind takes it from rootView, not from a
	 * lookup.
	 */
	public final LinearLayout panelBarContainer;

	public final FrameLayout panelBarContent;

	/**
	 * Nested binding, so the icon is reached as panelBarHandoff.panelBarHandoffIcon.
	 */
	public final PanelBarHandoffBinding panelBarHandoff;

	public final PanelRecyclerView panelBarRecycler;

	private PanelBarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout panelBarBuffer,
			@NonNull View panelBarBufferBody, @NonNull LinearLayout panelBarContainer,
			@NonNull FrameLayout panelBarContent, @NonNull PanelBarHandoffBinding panelBarHandoff,
			@NonNull PanelRecyclerView panelBarRecycler) {
		this.rootView = rootView;
		this.panelBarBuffer = panelBarBuffer;
		this.panelBarBufferBody = panelBarBufferBody;
		this.panelBarContainer = panelBarContainer;
		this.panelBarContent = panelBarContent;
		this.panelBarHandoff = panelBarHandoff;
		this.panelBarRecycler = panelBarRecycler;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static PanelBarBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static PanelBarBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// With attachToRoot false, a non-null parent still supplies layout params without the view
		// being added. The view is added only when attachToParent is true, and then parent must be
		// non-null or addView throws NullPointerException.
		View root = inflater.inflate(R.layout.panel_bar, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static PanelBarBinding bind(@NonNull View rootView) {
		int id;
		// Each lookup stores its id first, so a break leaves id on the view that was missing. For
		// example, with no panel_bar_content view the throw names panel_bar_content, and the
		// handoff and recycler are never searched.
		missingId: {
			id = R.id.panel_bar_buffer;
			LinearLayout panelBarBuffer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.panel_bar_buffer);
			if (panelBarBuffer == null) {
				break missingId;
			}

			id = R.id.panel_bar_buffer_body;
			View panelBarBufferBody = ViewBindings.findChildViewById(rootView, R.id.panel_bar_buffer_body);
			if (panelBarBufferBody == null) {
				break missingId;
			}

			// No lookup is done here, so a root that is not a LinearLayout fails with
			// ClassCastException rather than the missing-id error.
			LinearLayout panelBarContainer = (LinearLayout) rootView;

			id = R.id.panel_bar_content;
			FrameLayout panelBarContent = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.panel_bar_content);
			if (panelBarContent == null) {
				break missingId;
			}

			id = R.id.panel_bar_handoff;
			View panelBarHandoff = ViewBindings.findChildViewById(rootView, R.id.panel_bar_handoff);
			if (panelBarHandoff == null) {
				break missingId;
			}
			// PanelBarHandoffBinding.bind casts this view to ImageView, so the view with this id
			// must be an ImageView.
			PanelBarHandoffBinding binding_panelBarHandoff = PanelBarHandoffBinding.bind(panelBarHandoff);

			id = R.id.panel_bar_recycler;
			PanelRecyclerView panelBarRecycler = (PanelRecyclerView) ViewBindings.findChildViewById(rootView, R.id.panel_bar_recycler);
			if (panelBarRecycler == null) {
				break missingId;
			}

			return new PanelBarBinding((LinearLayout) rootView, panelBarBuffer, panelBarBufferBody, panelBarContainer, panelBarContent, binding_panelBarHandoff, panelBarRecycler);
		}
		// getResourceName gives the full package:type/entry name of the last id set above.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
