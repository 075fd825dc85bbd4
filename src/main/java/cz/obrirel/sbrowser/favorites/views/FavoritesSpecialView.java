/*
 * Form for adding or editing a favorite item or folder, and for picking a target folder, drawn
 * with the host's shared toolbar and tab bar. The host creates it and calls one init method
 * (initItemAdd, initFolderAdd, initEdit or initFolderSelect); that method sets mode and the edit
 * fields, then initGui sets up the toolbar, inputs and listeners. The folder button pushes a child
 * instance in folder-select mode through the host. Picking a folder or going back pops that child
 * with a Payload. Save checks the inputs, writes through the view model and pops with the result.
 * While attached, the view reloads the records it edits after each favorites sync.
 */
package cz.obrirel.sbrowser.favorites.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.favorites.FavoritesUtils;
import cz.obrirel.sbrowser.favorites.FolderSelectorAdapter;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.icc.Icc;
import cz.obrirel.sbrowser.icc.IccApplication;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.Favorite;
import cz.obrirel.sbrowser.model.dao.FavoriteDAO;
import cz.obrirel.sbrowser.user.UserProvider;
import cz.obrirel.sbrowser.view.BrowserEditText;
import cz.obrirel.sbrowser.view.DisallowingInterceptTouchListener;
import cz.obrirel.sbrowser.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class FavoritesSpecialView extends LinearLayout {
	/**
	 * Mode decides which inputs are shown and whether save adds or updates.
	 */
	public static final int MODE_ADD_ITEM = 0;
	public static final int MODE_ADD_FOLDER = 1;
	public static final int MODE_EDIT_ITEM = 2;
	public static final int MODE_EDIT_FOLDER = 3;
	public static final int MODE_SELECT_FOLDER = 4;

	/**
	 * Data passed to the host on push and pop: the mode, the favorite or folder chosen, the
	 * favorite being edited, and the view that opened this one.
	 */
	public static class Payload {
		public final int mode;
		public final Favorite favorite;
		public final Favorite editFavorite;
		public final FavoritesSpecialView parent;

		public Payload(int mode, Favorite favorite, Favorite editFavorite, FavoritesSpecialView parent) {
			this.mode = mode;
			this.favorite = favorite;
			this.editFavorite = editFavorite;
			this.parent = parent;
		}
	}

	private final View.OnClickListener toolbarListener;
	private final Toolbar.OnMenuItemClickListener toolbarMenuClickListener;
	private final View view;
	private final MaterialToolbar toolbar;
	private final TabLayout tabLayout;
	private final View originalView;
	private final View selectFolderView;
	private final ListView selectFolderListView;
	private final BrowserEditText titleEdit;
	private final BrowserEditText urlEdit;
	private final View folderBtn;
	private final TextView folderBtnText;
	/**
	 * editTitle keeps the typed title when a folder selector is pushed, readable through
	 * getEditTitle. editFolder is the requested parent folder, copied into selectedFolder by
	 * setFolder or by folder-select mode.
	 */
	private String editTitle = null;
	private String editUrl = null;
	private Favorite editFolder = null;
	private Favorite editFavorite = null;
	/**
	 * Folders left out of the selection list; used only when initFolderSelect runs without
	 * editMode.
	 */
	private Favorite[] excludedItems = null;
	/**
	 * Folder that save passes to the view model; null is shown with the root favourites label.
	 */
	private Favorite selectedFolder = null;
	private int mode;
	/**
	 * Set only by initFolderSelect: the form that pushed this selector, used when going back.
	 */
	private FavoritesSpecialView parent;
	private final TextView urlLabel;
	private String addFolderViewTitle;
	private final FavoriteDAO favoriteDAO = BaseDatabase.getInstance().favoriteDAO();
	private final FavoriteView listener;

	@SuppressLint("ClickableViewAccessibility")
	public FavoritesSpecialView(Context context, FavoriteView listener) {
		super(context);
		view = inflate(context, R.layout.view_favorite_special, this);
		this.listener = listener;
		// Listeners are kept in fields so refreshListeners can attach the same instances again
		// after pop clears the navigation listener.
		toolbarListener = v -> onBackClicked(v);
		toolbarMenuClickListener = item -> onToolbarMenuItemClicked(item);
		// The toolbar comes from the host and is shared, so this view replaces its navigation and
		// menu listeners.
		toolbar = listener.getToolbar();
		toolbar.setNavigationIcon(R.drawable.ic_3_arrow_back);
		toolbar.setNavigationOnClickListener(toolbarListener);
		toolbar.setOnMenuItemClickListener(toolbarMenuClickListener);
		tabLayout = listener.getTabLayout();
		originalView = view.findViewById(R.id.favorite_special_original);
		selectFolderView = view.findViewById(R.id.favorite_folder_selection_container);
		selectFolderListView = view.findViewById(R.id.favorite_folder_selection);
		titleEdit = view.findViewById(R.id.title_edit);
		urlLabel = view.findViewById(R.id.url_label);
		urlEdit = view.findViewById(R.id.url_edit);
		folderBtn = view.findViewById(R.id.folder_btn);
		folderBtnText = view.findViewById(R.id.folder_btn_text);
		titleEdit.setOnTouchListener(new DisallowingInterceptTouchListener());
		urlEdit.setOnTouchListener(new DisallowingInterceptTouchListener());
	}

	/**
	 * Builds the folder list with a synthetic root entry at index 0, titled with the favourites
	 * label at depth 0, followed by the current user's folders from FavoritesUtils. In editMode
	 * nothing is excluded. The current selectedFolder is handed to the adapter with the data.
	 */
	private void initFolderSelectAdapter(boolean editMode) {
		Favorite rootFolder = new Favorite();
		rootFolder.setTitle(getContext().getString(R.string.favourite_favourites));
		rootFolder.setDepth(0);
		List<Favorite> folders = FavoritesUtils.getFolders(editMode ? null : excludedItems, UserProvider.getUserProvider(Application.getAppContext()).getCurrentRusId());
		List<Favorite> dataList = new ArrayList<>(folders);
		dataList.add(0 , rootFolder);
		FolderSelectorAdapter adapter = new FolderSelectorAdapter(getContext(), this::onFolderSelected);
		adapter.setData(dataList, selectedFolder);
		selectFolderListView.setAdapter(adapter);
	}

	private void initGui(int mode, Favorite parent) {
		initGui(mode, parent, true);
	}

	/**
	 * Returns the chosen folder to the host in the current mode, with this view's editFavorite and
	 * parent.
	 */
	private void onFolderSelected(Favorite folder) {
		pop(new Payload(mode, folder, editFavorite, parent));
	}

	private void hideKeyboardNow() {
		ViewUtils.hideKeyboard(getContext(), view);
	}

	/**
	 * A top-level form (no parent) closes with a null payload and logs a cancel event for
	 * edit-item or add-folder. A folder selector instead pops with its parent's own mode, selected
	 * folder and edited favorite, so the parent keeps its earlier choice.
	 */
	private void onBackClicked(View v) {
		ViewUtils.hideKeyboard(getContext(), view);
		if(parent == null) {
			pop(null);

			if(mode == MODE_EDIT_ITEM){
				Analytics.logEvent(AnalyticsEvent.FAVORITES_EDITITEM_CANCEL);
			} else if(mode == MODE_ADD_FOLDER){
				Analytics.logEvent(AnalyticsEvent.FAVORITES_CREATEFOLDER_CANCEL);
			}

		} else {
			pop(new Payload(parent.mode, parent.selectedFolder, parent.editFavorite, parent));
		}
	}

	/**
	 * Only the check item saves; any other id returns false so the click is not consumed.
	 */
	private boolean onToolbarMenuItemClicked(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.item_check) {
			save();
			return true;
		}

		return false;
	}

	/**
	 * After a favorites sync, the edited records are reloaded by key and user id. If the edited
	 * favorite is gone or its sync state is 3, the form turns into a blank add-item form. A
	 * reloaded parent that is no longer a folder is dropped, and the folder label is refreshed.
	 */
	private void handleSyncEvent(int event, Bundle bundle) {
		if(event == Application.ICC_SYNCHRO_FAV_SYNC_END) {
			if(editFavorite != null) {
				editFavorite = favoriteDAO.get(editFavorite.getKey(), editFavorite.getRusId());
				if(editFavorite == null || editFavorite.getSyncState() == 3) {
					initItemAdd("", "", null);
					return;
				}
			}
			if(editFolder != null) {
				editFolder = favoriteDAO.get(editFolder.getKey(), editFolder.getRusId());
				if(editFolder != null && !editFolder.isFolder()) {
					editFolder = null;
				}
				setFolder(editFolder);
			}
		}
	}

	private void onFolderButtonClicked(View v) {
			showFolderSelection();
	}

	/**
	 * Clears the shared toolbar's navigation listener before control goes to the host, so later
	 * back taps no longer reach this view's handler.
	 */
	private void pop(Payload payload) {
		toolbar.setNavigationOnClickListener(null);
		listener.popMe(view, payload);
	}

	private void returnFavourite(Favorite fav, int mode) {
		pop(new Payload(mode, fav, editFavorite, parent));
	}

	/**
	 * Checks run in this order: blank title, then for item modes a blank URL, then a "javascript:"
	 * URL, which shows a dialog. Each failure returns without saving. Folder modes keep url null.
	 */
	private void save() {
		String title = titleEdit.getText().toString().trim();
		String url = null;
		if(title.isEmpty()) {
			Toast.makeText(getContext(), R.string.favorites_error_title_msg, Toast.LENGTH_SHORT).show();
			return;
		}
		if(mode == MODE_ADD_ITEM || mode == MODE_EDIT_ITEM) {
			url = urlEdit.getText().toString().trim();
			if (url.isEmpty()) {
				Toast.makeText(getContext(), R.string.favorites_error_url_msg, Toast.LENGTH_SHORT).show();
				return;
			}
			if(url.startsWith("javascript:")){
				FavoritesSpecialView.show(getContext());
				return;
			}
		}

		// Add modes create through onSave and edit modes through onUpdate, both with
		// selectedFolder; any other mode leaves newFav null.
		Favorite newFav = null;
		if(mode == MODE_ADD_ITEM || mode == MODE_ADD_FOLDER) {
			newFav = listener.getFavoritesViewModel().onSave(getContext(), url, title, selectedFolder);

			if(mode == MODE_ADD_ITEM){
				Analytics.logEvent(AnalyticsEvent.FAVORITES_ITEM_ADD);
			}

			if(mode == MODE_ADD_FOLDER){
				Analytics.logEvent(AnalyticsEvent.FAVORITES_CREATEFOLDER_SAVE);
				// Index and depth fall back to -1 when onSave returns null.
				Analytics.logEvent(AnalyticsEvent.FAVORITES_FOLDER_ADD
						.addParam("folder-index", newFav == null ? -1L : newFav.getId())
						.addParam("folder-count", 0)
						.addParam("folder-depth", newFav == null ? -1 : newFav.getDepth()));
			}
		} else if(mode == MODE_EDIT_FOLDER || mode == MODE_EDIT_ITEM) {
			Analytics.logEvent(AnalyticsEvent.EVENT_FAVORITES_EDIT);
			newFav = listener.getFavoritesViewModel().onUpdate(getContext(), editFavorite, title, url, selectedFolder);
		}
		ViewUtils.hideKeyboard(view.getContext(), this);
		// A null result leaves the form open, with the keyboard already hidden.
		if (newFav != null) {
			returnFavourite(newFav, mode);
		}
	}

	private void setFolder(Favorite folder) {
		selectedFolder = folder;
		if(selectedFolder == null) {
			folderBtnText.setText(R.string.favourite_favourites);
		} else {
			folderBtnText.setText(selectedFolder.getTitle());
		}
	}

	/**
	 * Modal alert for a rejected "javascript:" URL. setCancelable(false) stops back and outside
	 * taps from closing it, so only OK dismisses it.
	 */
	public static void show(Context context) {
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, 0);
		builder.setTitle(R.string.favourites_action_failure);
		builder.setMessage(R.string.favourites_javascript_detected_title);
		AlertDialog.Builder dialogBuilder = builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialogBuilder.setCancelable(false);
		dialogBuilder.show();
	}

	/**
	 * Stores the current text in editTitle before pushing a folder selector that carries this
	 * form's mode, folder, edited favorite and parent.
	 */
	private void showFolderSelection() {
		editTitle = titleEdit.getText().toString();
		listener.pushChild(this, new Payload(mode, selectedFolder, editFavorite, parent));
	}

	private static void showOrHide(View v, boolean show) {
		showOrHide(v, show, View.GONE);
	}

	/**
	 * gone lets the caller choose GONE or INVISIBLE for the hidden state; the two-argument form
	 * uses GONE.
	 */
	private static void showOrHide(View v, boolean show, int gone) {
		v.setVisibility(show ? VISIBLE : gone);
	}

	public String getEditTitle() {
		return this.editTitle;
	}

	public int getMode() {
		return this.mode;
	}

	/**
	 * A null favorite starts a blank add-item form. Otherwise the mode follows isFolder, and
	 * initGui loads the favorite's title, URL and stored parent.
	 */
	@SuppressWarnings ("SameParameterValue")
	public void initEdit(Favorite favorite) {
		editFavorite = favorite;
		if(editFavorite == null) {
			initItemAdd("", "", null);
		} else {
			this.mode = editFavorite.isFolder() ? FavoritesSpecialView.MODE_EDIT_FOLDER : FavoritesSpecialView.MODE_EDIT_ITEM;
			this.initGui(this.mode, null);
		}
	}

	/**
	 * An empty title falls back to FavoritesUtils.getDefaultFolderTitle. A parent that is not a
	 * folder is replaced by null, so the root label is shown.
	 */
	public void initFolderAdd(String title, Favorite parent, boolean fromSelectedTabsDialog) {
		this.mode = FavoritesSpecialView.MODE_ADD_FOLDER;
		if(fromSelectedTabsDialog) {
			addFolderViewTitle = getContext().getString(R.string.favourites_folder_create_from_selected);
		} else {
			addFolderViewTitle = getContext().getString(R.string.favourite_create_folder);
		}
		editTitle = TextUtils.isEmpty(title) ? FavoritesUtils.getDefaultFolderTitle() : title;
		editFolder = parent;
		if(editFolder == null || editFolder.isFolder()) {
			initGui(this.mode, null);
		} else {
			editFolder = null;
			initGui(this.mode, null);
		}
	}

	/**
	 * Turns this instance into a selector pushed by preParent. mode becomes MODE_EDIT_ITEM when
	 * preParent has an edited favorite, and MODE_SELECT_FOLDER otherwise. initGui is always built
	 * for MODE_SELECT_FOLDER, while mode is what onFolderSelected reports back.
	 */
	public void initFolderSelect(Favorite parent, Favorite[] excludedItems, boolean editMode, FavoritesSpecialView preParent) {
		this.editFavorite = preParent != null ? preParent.editFavorite : null;
		if(editFavorite != null) {
			this.mode = FavoritesSpecialView.MODE_EDIT_ITEM;
		} else {
			this.mode = FavoritesSpecialView.MODE_SELECT_FOLDER;
		}
		this.editFolder = parent;
		this.excludedItems = excludedItems;
		this.parent = preParent;
		initGui(MODE_SELECT_FOLDER, null);
		initFolderSelectAdapter(editMode);
	}

	/**
	 * The URL goes through Utils.toIdnUnicode for display; a parent that is not a folder is
	 * dropped, as in initFolderAdd.
	 */
	public void initItemAdd(String title, String url, Favorite parent) {
		this.mode = MODE_ADD_ITEM;
		editTitle = title;
		editUrl = Utils.toIdnUnicode(url);
		editFolder = parent;
		if(editFolder == null || editFolder.isFolder()) {
			initGui(this.mode, null);
		} else {
			editFolder = null;
			initGui(this.mode, null);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		IccApplication.icc.register(Application.ICC_SYNCHRO_FAV_SYNC_END, syncEventListener);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		IccApplication.icc.unregister(Application.ICC_SYNCHRO_FAV_SYNC_END, syncEventListener);
	}

	/**
	 * Reattaches the folder button and shared toolbar listeners on each initGui, restoring them
	 * after pop or another view replaced them.
	 */
	public void refreshListeners() {
		folderBtn.setOnClickListener(v -> {
			onFolderButtonClicked(v);
		});
		toolbar.setNavigationOnClickListener(toolbarListener);
		toolbar.setOnMenuItemClickListener(toolbarMenuClickListener);
	}

	/**
	 * Applies a folder chosen in a child selector. With refreshEditTitle false, the edit modes
	 * keep the typed text instead of reloading the edited favorite.
	 */
	public void refreshParentFolder(int mode, Favorite parent) {
		initGui(mode, parent, false);
	}

	/**
	 * Sets up the shared toolbar and the inputs for mode. Menu item 0 is shown except in
	 * folder-select mode, and items 1 to 3 are always hidden along with the tab bar.
	 */
	private void initGui(int mode, Favorite parent, boolean refreshEditTitle) {
		switch(mode) {
			case MODE_ADD_ITEM: {
				toolbar.setTitle(R.string.favorites_add_item_title);
				toolbar.getMenu().getItem(0).setVisible(true);
				titleEdit.setHint(R.string.favourites_new_item);
				// An add-item URL that does not start with "http", such as "ftp:x", clears both
				// title and URL. A null URL keeps editTitle and leaves the URL field empty.
				if(editUrl != null && !editUrl.startsWith("http")){
					titleEdit.setText("");
					urlEdit.setText("");
				} else {
					titleEdit.setText(editTitle);
					urlEdit.setText(editUrl);
				}
				showOrHide(urlLabel, true);
				showOrHide(urlEdit, true);
				setFolder(editFolder);
				break;
			}
			case MODE_ADD_FOLDER: {
				toolbar.setTitle(addFolderViewTitle);
				toolbar.getMenu().getItem(0).setVisible(true);
				titleEdit.setText(editTitle);
				titleEdit.setHint(R.string.favourites_new_folder);
				showOrHide(urlLabel, false);
				showOrHide(urlEdit, false);
				ViewUtils.showKeyboardPostponed(getContext(), titleEdit);
				setFolder(editFolder);
				break;
			}
			case MODE_EDIT_ITEM: {
				toolbar.setTitle(R.string.edit);
				toolbar.getMenu().getItem(0).setVisible(true);
				titleEdit.setHint(R.string.favourites_new_item);
				// When refreshEditTitle is false, the fields keep the user's edits. A non-null
				// parent argument overrides the favorite's stored parent.
				if(refreshEditTitle) {
					titleEdit.setText(editFavorite.getTitle());
					urlEdit.setText(Utils.toIdnUnicode(editFavorite.getUrl()));
				}
				showOrHide(urlLabel, true);
				showOrHide(urlEdit, true);
				if(parent == null) {
					setFolder(FavoritesUtils.getParent(editFavorite));
				} else {
					setFolder(parent);
				}
				break;
			}
			case MODE_EDIT_FOLDER:{
				toolbar.setTitle(R.string.favorites_edit_folder_title);
				toolbar.getMenu().getItem(0).setVisible(true);
				titleEdit.setHint(R.string.favourites_new_folder);
				if(refreshEditTitle) {
					titleEdit.setText(editFavorite.getTitle());
				}
				showOrHide(urlLabel, false);
				showOrHide(urlEdit, false);
				if(parent == null) {
					setFolder(FavoritesUtils.getParent(editFavorite));
				} else {
					setFolder(parent);
				}
				break;
			}
			case MODE_SELECT_FOLDER: {
				toolbar.setTitle(R.string.favourites_folder_choose);
				toolbar.getMenu().getItem(0).setVisible(false);
				showOrHide(originalView, false);
				showOrHide(selectFolderView, true);
				// Starts the selection from the folder given to initFolderSelect; the keyboard is
				// hidden after a 50 ms delay.
				selectedFolder = editFolder;
				view.postDelayed(this::hideKeyboardNow, 50);
			}
		}

		toolbar.setTitleCentered(false);
		toolbar.getMenu().getItem(1).setVisible(false);
		toolbar.getMenu().getItem(2).setVisible(false);
		toolbar.getMenu().getItem(3).setVisible(false);
		tabLayout.setVisibility(GONE);

		// Puts the cursor at the end of the title text.
		titleEdit.setSelection(titleEdit.length());
		refreshListeners();
	}

	/**
	 * Kept in a field so the same instance is both registered and unregistered.
	 */
	private Icc.IccListener syncEventListener = (event, bundle) -> handleSyncEvent(event, bundle);

}
