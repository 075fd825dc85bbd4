/*
 * Gives typed access to the panel_fragment_new layout, whose CoordinatorLayout root holds thirteen
 * required descendants. Both inflate overloads end in bind, which looks up each descendant by id
 * in a fixed order and casts it to its field type. The binding is built only when every lookup
 * succeeds. The first id that finds nothing ends the search and is named in a
 * NullPointerException. The root is stored twice, as rootView and as panelFragmentView.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.panels.PanelSwipeToRefresh;
import cz.obrirel.sbrowser.panels.gui.drawer.PanelHostView;
import cz.obrirel.sbrowser.panels.refaktor.FavoriteNotificationView;
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.AddressBar;
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.TranslatorSnackBar;
import cz.obrirel.sbrowser.panels.refaktor.actionbars.bottombar.BrowserBottomBar;
import cz.obrirel.sbrowser.panels.refaktor.pagesearch.PageSearchView;
import cz.obrirel.sbrowser.panels.refaktor.special.SpecialViewContainer;
import cz.obrirel.sbrowser.view.TouchInterceptorLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class PanelFragmentNewBinding implements ViewBinding {
	/**
	 * Returned by getRoot(). bind fills this field and panelFragmentView with the same object.
	 */
	private final CoordinatorLayout rootView;

	public final AddressBar panelAddressBar;

	public final BrowserBottomBar panelFragmentBottomBar;

	public final FrameLayout panelFragmentDimLayout;

	public final FavoriteNotificationView panelFragmentFavoriteNotificationView;

	public final PageSearchView panelFragmentPageSearchView;

	public final PanelSwipeToRefresh panelFragmentSwipeToRefresh;

	public final TouchInterceptorLayout panelFragmentTouchContent;

	/**
	 * The same CoordinatorLayout as the root, not a separate descendant.
	 */
	public final CoordinatorLayout panelFragmentView;

	/**
	 * Found by the same R.id.panel_fragment_view_container as in PanelFragmentBaseBinding, but
	 * here it sits beneath a CoordinatorLayout root rather than a FrameLayout.
	 */
	public final FrameLayout panelFragmentViewContainer;

	public final FrameLayout panelFragmentViewContent;

	public final PanelHostView panelManagerView;

	public final ProgressBar panelProgress;

	public final SpecialViewContainer specialContentContainer;

	public final TranslatorSnackBar webSnackBar;

	/**
	 * Private, so instances exist only after bind has found and cast all thirteen descendants. No
	 * field is ever null.
	 */
	private PanelFragmentNewBinding(@NonNull CoordinatorLayout rootView,
			@NonNull AddressBar panelAddressBar,
			@NonNull BrowserBottomBar panelFragmentBottomBar,
			@NonNull FrameLayout panelFragmentDimLayout,
			@NonNull FavoriteNotificationView panelFragmentFavoriteNotificationView,
			@NonNull PageSearchView panelFragmentPageSearchView,
			@NonNull PanelSwipeToRefresh panelFragmentSwipeToRefresh,
			@NonNull TouchInterceptorLayout panelFragmentTouchContent,
			@NonNull CoordinatorLayout panelFragmentView,
			@NonNull FrameLayout panelFragmentViewContainer,
			@NonNull FrameLayout panelFragmentViewContent, @NonNull PanelHostView panelManagerView,
			@NonNull ProgressBar panelProgress,
			@NonNull SpecialViewContainer specialContentContainer,
			@NonNull TranslatorSnackBar webSnackBar) {
		this.rootView = rootView;
		this.panelAddressBar = panelAddressBar;
		this.panelFragmentBottomBar = panelFragmentBottomBar;
		this.panelFragmentDimLayout = panelFragmentDimLayout;
		this.panelFragmentFavoriteNotificationView = panelFragmentFavoriteNotificationView;
		this.panelFragmentPageSearchView = panelFragmentPageSearchView;
		this.panelFragmentSwipeToRefresh = panelFragmentSwipeToRefresh;
		this.panelFragmentTouchContent = panelFragmentTouchContent;
		this.panelFragmentView = panelFragmentView;
		this.panelFragmentViewContainer = panelFragmentViewContainer;
		this.panelFragmentViewContent = panelFragmentViewContent;
		this.panelManagerView = panelManagerView;
		this.panelProgress = panelProgress;
		this.specialContentContainer = specialContentContainer;
		this.webSnackBar = webSnackBar;
	}

	@Override
	@NonNull
	public CoordinatorLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static PanelFragmentNewBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static PanelFragmentNewBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Passing the parent with attachToRoot false lets it supply layout params without adding
		// the view. attachToParent true then adds the view, which needs a non-null parent or
		// addView throws NullPointerException.
		View root = inflater.inflate(R.layout.panel_fragment_new, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static PanelFragmentNewBinding bind(@NonNull View rootView) {
		// Holds the id of the lookup in progress. It is read after the labeled block only when a
		// lookup returned null.
		int id;
		// Every lookup sets id before searching and breaks out on null, so the order of the blocks
		// below decides which missing view is reported when several are absent. For example, with
		// both panel_progress and web_snack_bar missing, only panel_progress is named.
		missingId: {
			id = R.id.panel_address_bar;
			// The cast assumes the layout gives this id to an AddressBar or a subclass. A view of
			// another type throws ClassCastException, not the missing-view error, and the same
			// holds for every cast below.
			AddressBar panelAddressBar = (AddressBar) ViewBindings.findChildViewById(rootView, R.id.panel_address_bar);
			if (panelAddressBar == null) {
				break missingId;
			}

			id = R.id.panel_fragment_bottom_bar;
			BrowserBottomBar panelFragmentBottomBar = (BrowserBottomBar) ViewBindings.findChildViewById(rootView, R.id.panel_fragment_bottom_bar);
			if (panelFragmentBottomBar == null) {
				break missingId;
			}

			id = R.id.panel_fragment_dim_layout;
			FrameLayout panelFragmentDimLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.panel_fragment_dim_layout);
			if (panelFragmentDimLayout == null) {
				break missingId;
			}

			id = R.id.panel_fragment_favorite_notification_view;
			FavoriteNotificationView panelFragmentFavoriteNotificationView = (FavoriteNotificationView) ViewBindings.findChildViewById(rootView, R.id.panel_fragment_favorite_notification_view);
			if (panelFragmentFavoriteNotificationView == null) {
				break missingId;
			}

			id = R.id.panel_fragment_page_search_view;
			PageSearchView panelFragmentPageSearchView = (PageSearchView) ViewBindings.findChildViewById(rootView, R.id.panel_fragment_page_search_view);
			if (panelFragmentPageSearchView == null) {
				break missingId;
			}

			id = R.id.panel_fragment_swipe_to_refresh;
			PanelSwipeToRefresh panelFragmentSwipeToRefresh = (PanelSwipeToRefresh) ViewBindings.findChildViewById(rootView, R.id.panel_fragment_swipe_to_refresh);
			if (panelFragmentSwipeToRefresh == null) {
				break missingId;
			}

			id = R.id.panel_fragment_touch_content;
			TouchInterceptorLayout panelFragmentTouchContent = (TouchInterceptorLayout) ViewBindings.findChildViewById(rootView, R.id.panel_fragment_touch_content);
			if (panelFragmentTouchContent == null) {
				break missingId;
			}

			// Taken from rootView without a lookup, so id is left unchanged. A root that is not a
			// CoordinatorLayout throws ClassCastException here, after seven successful lookups.
			CoordinatorLayout panelFragmentView = (CoordinatorLayout) rootView;

			id = R.id.panel_fragment_view_container;
			FrameLayout panelFragmentViewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.panel_fragment_view_container);
			if (panelFragmentViewContainer == null) {
				break missingId;
			}

			id = R.id.panel_fragment_view_content;
			FrameLayout panelFragmentViewContent = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.panel_fragment_view_content);
			if (panelFragmentViewContent == null) {
				break missingId;
			}

			id = R.id.panel_manager_view;
			PanelHostView panelManagerView = (PanelHostView) ViewBindings.findChildViewById(rootView, R.id.panel_manager_view);
			if (panelManagerView == null) {
				break missingId;
			}

			id = R.id.panel_progress;
			ProgressBar panelProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.panel_progress);
			if (panelProgress == null) {
				break missingId;
			}

			id = R.id.special_content_container;
			SpecialViewContainer specialContentContainer = (SpecialViewContainer) ViewBindings.findChildViewById(rootView, R.id.special_content_container);
			if (specialContentContainer == null) {
				break missingId;
			}

			id = R.id.web_snack_bar;
			TranslatorSnackBar webSnackBar = (TranslatorSnackBar) ViewBindings.findChildViewById(rootView, R.id.web_snack_bar);
			if (webSnackBar == null) {
				break missingId;
			}

			// panelFragmentView is passed alongside the cast rootView, so the root appears twice
			// in the argument list.
			return new PanelFragmentNewBinding((CoordinatorLayout) rootView, panelAddressBar, panelFragmentBottomBar, panelFragmentDimLayout, panelFragmentFavoriteNotificationView, panelFragmentPageSearchView, panelFragmentSwipeToRefresh, panelFragmentTouchContent, panelFragmentView, panelFragmentViewContainer, panelFragmentViewContent, panelManagerView, panelProgress, specialContentContainer, webSnackBar);
		}
		// getResourceName turns the stored int into a package:type/entry string, so the message
		// names the missing view rather than showing a raw number.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
