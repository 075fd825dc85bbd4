/*
 * Gives typed access to one panel_bar_item layout: a FrameLayout root and seven required
 * descendants. Both inflate overloads inflate the layout and pass it to bind. bind checks the
 * seven ids in a fixed order and builds the binding only when all are found. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.panels.gui.bar.FadingLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class PanelBarItemBinding implements ViewBinding {
	private final FrameLayout rootView;

	/**
	 * This is the root itself, so panelBarItem and getRoot() return the same FrameLayout.
	 */
	public final FrameLayout panelBarItem;

	public final ImageView panelBarItemClose;

	public final ImageView panelBarItemIcon;

	public final ProgressBar panelBarItemLoader;

	public final TextView panelBarItemTitle;

	/**
	 * Typed as FadingLayout, so the view at panel_bar_item_title_container must be that class or a
	 * subclass, or bind throws ClassCastException.
	 */
	public final FadingLayout panelBarItemTitleContainer;

	public final View panelBarItemTitleFade;

	public final LinearLayout panelBarTab;

	private PanelBarItemBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout panelBarItem,
			@NonNull ImageView panelBarItemClose, @NonNull ImageView panelBarItemIcon,
			@NonNull ProgressBar panelBarItemLoader, @NonNull TextView panelBarItemTitle,
			@NonNull FadingLayout panelBarItemTitleContainer,
			@NonNull View panelBarItemTitleFade, @NonNull LinearLayout panelBarTab) {
		this.rootView = rootView;
		this.panelBarItem = panelBarItem;
		this.panelBarItemClose = panelBarItemClose;
		this.panelBarItemIcon = panelBarItemIcon;
		this.panelBarItemLoader = panelBarItemLoader;
		this.panelBarItemTitle = panelBarItemTitle;
		this.panelBarItemTitleContainer = panelBarItemTitleContainer;
		this.panelBarItemTitleFade = panelBarItemTitleFade;
		this.panelBarTab = panelBarTab;
	}

	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static PanelBarItemBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static PanelBarItemBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// attachToRoot false with a non-null parent still yields layout params from that parent.
		// The view is added afterwards only when attachToParent is true, which requires a non-null
		// parent.
		View root = inflater.inflate(R.layout.panel_bar_item, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static PanelBarItemBinding bind(@NonNull View rootView) {
		int id;
		// id is updated before each lookup, so breaking out leaves it on the view just found
		// missing. Only the first absent id in this order is reported, and later views are not
		// searched.
		missingId: {
			// Taken straight from rootView without a lookup, so no id is set for it. A root that
			// is not a FrameLayout fails with ClassCastException.
			FrameLayout panelBarItem = (FrameLayout) rootView;

			id = R.id.panel_bar_item_close;
			// Each cast assumes the layout gives this id to a view of the cast type. A view of the
			// wrong type throws ClassCastException instead of the missing-view error.
			ImageView panelBarItemClose = (ImageView) ViewBindings.findChildViewById(rootView, R.id.panel_bar_item_close);
			if (panelBarItemClose == null) {
				break missingId;
			}

			id = R.id.panel_bar_item_icon;
			ImageView panelBarItemIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.panel_bar_item_icon);
			if (panelBarItemIcon == null) {
				break missingId;
			}

			id = R.id.panel_bar_item_loader;
			ProgressBar panelBarItemLoader = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.panel_bar_item_loader);
			if (panelBarItemLoader == null) {
				break missingId;
			}

			id = R.id.panel_bar_item_title;
			TextView panelBarItemTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.panel_bar_item_title);
			if (panelBarItemTitle == null) {
				break missingId;
			}

			id = R.id.panel_bar_item_title_container;
			FadingLayout panelBarItemTitleContainer = (FadingLayout) ViewBindings.findChildViewById(rootView, R.id.panel_bar_item_title_container);
			if (panelBarItemTitleContainer == null) {
				break missingId;
			}

			id = R.id.panel_bar_item_title_fade;
			View panelBarItemTitleFade = ViewBindings.findChildViewById(rootView, R.id.panel_bar_item_title_fade);
			if (panelBarItemTitleFade == null) {
				break missingId;
			}

			id = R.id.panel_bar_tab;
			LinearLayout panelBarTab = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.panel_bar_tab);
			if (panelBarTab == null) {
				break missingId;
			}

			return new PanelBarItemBinding((FrameLayout) rootView, panelBarItem, panelBarItemClose, panelBarItemIcon, panelBarItemLoader, panelBarItemTitle, panelBarItemTitleContainer, panelBarItemTitleFade, panelBarTab);
		}
		// For example, if only panel_bar_tab were absent, all six earlier lookups pass, id holds
		// R.id.panel_bar_tab, and the message ends in its full package:type/entry resource name.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
