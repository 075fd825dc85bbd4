/*
 * Provides the drawer form for adding a bookmark or folder, or for editing an existing one. After
 * the view exists, the caller picks a mode through initItemAdd, initFolderAdd or initEdit. Each of
 * these fills the fields through initGui and attaches the folder and save click handlers. On save,
 * the input is checked, written through FavoritesUtils.add or update, and passed back to the
 * FavoritesAddListener. While the drawer is open, an Icc listener for event 205 reloads the edited
 * entry and the chosen folder, and leaves the form if the entry vanished or its syncState is 3.
 */
package cz.obrirel.sbrowser.favorites;

import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.contentdrawer.ContentDrawerGUI;
import cz.obrirel.sbrowser.helper.TypefaceHelper;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.icc.Icc;
import cz.obrirel.sbrowser.model.Favorite;
import cz.obrirel.sbrowser.view.BrowserEditText;
import cz.obrirel.sbrowser.view.DisallowingInterceptTouchListener;
import cz.obrirel.sbrowser.view.SmartOnClickListener;
import cz.obrirel.sbrowser.view.ViewUtils;

import java.util.List;

public class FavoritesAddFragment extends Fragment implements ContentDrawerGUI {
    /**
     * Returned by getContentTag so the drawer can tell which content it holds.
     */
    public static final String TAG = FavoritesAddFragment.class.getName();

    /**
     * The up callback fires from the up button and also when a sync removes the entry being
     * edited. The complete callback fires only after a save succeeds, carrying the saved entry and
     * the mode it was saved under.
     */
    public interface FavoritesAddListener {
        void onFavoritesAddUpClick();
        void onAddOrEditFavoriteComplete(Favorite favorite, int mode);
    }

    /**
     * Add modes save through FavoritesUtils.add and edit modes through FavoritesUtils.update. The
     * two folder modes hide the URL label and field.
     */
    public static final int MODE_ADD_ITEM = 0;
    public static final int MODE_ADD_FOLDER = 1;
    public static final int MODE_EDIT_ITEM = 2;
    public static final int MODE_EDIT_FOLDER = 3;

    /**
     * Bundle keys for the edited entry and the selected parent folder across state saves.
     */
    public static final String EXTRA_FAVORITE = "EXTRA_FAVORITE";
    public static final String EXTRA_FOLDER = "EXTRA_FAVORITE_FOLDER";

    /**
     * Set in onAttach and cleared in onDetach. Toasts, fonts, the keyboard and the folder selector
     * all use it, so they only work while the fragment is attached.
     */
    private Context context;

    private TextView titleView;
    private ImageButton upBtn;
    private ImageButton saveBtn;
    private BrowserEditText titleEdit;
    private TextView urlLabel;
    private BrowserEditText urlEdit;
    private TextView folderBtn;

    public static FavoritesAddFragment newInstance() {
        FavoritesAddFragment fragment = new FavoritesAddFragment();
        return fragment;
    }

    public FavoritesAddFragment() {
    }

    private View rootView;
    private int mode;
    /**
     * Values given to the init methods. The form is built from them and save compares against
     * them.
     */
    private String editTitle = null;
    private String editUrl = null;
    /**
     * -1 is the default colour; save also writes -1 whenever the passed colour is not carried
     * over.
     */
    private int editColor = -1;
    private Favorite editFolder = null;
    private Favorite editFavorite = null;
    /**
     * Parent chosen for the entry; null means the top level, which the folder button shows as the
     * favorites title.
     */
    private Favorite selectedFolder = null;
    /**
     * Candidate parents offered by the folder selector, rebuilt on each initGui call.
     */
    private List<Favorite> folders;
    private FavoritesAddListener favoritesAddListener = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.favorites_add_fragment, container, false);

        View actionBar = rootView.findViewById(R.id.actionbar);
        titleView = (TextView)actionBar.findViewById(R.id.title);
        upBtn = (ImageButton)actionBar.findViewById(R.id.up_btn);
        saveBtn = (ImageButton)actionBar.findViewById(R.id.save_btn);

        TextView titleLabel = (TextView)rootView.findViewById(R.id.title_label);
        titleEdit = (BrowserEditText)rootView.findViewById(R.id.title_edit);
        urlLabel = (TextView)rootView.findViewById(R.id.url_label);
        urlEdit = (BrowserEditText)rootView.findViewById(R.id.url_edit);
        TextView folderLabel = (TextView)rootView.findViewById(R.id.folder_label);
        folderBtn = (TextView)rootView.findViewById(R.id.folder_btn);

        Typeface fontRegular = TypefaceHelper.get(context, "Roboto-Regular");
        Typeface fontMedium = TypefaceHelper.get(context, "Roboto-Medium");

        titleView.setTypeface(fontMedium);
        titleLabel.setTypeface(fontRegular);
        titleEdit.setTypeface(fontRegular);
        urlLabel.setTypeface(fontRegular);
        urlEdit.setTypeface(fontRegular);
        folderLabel.setTypeface(fontRegular);
        folderBtn.setTypeface(fontRegular);

        titleEdit.setOnTouchListener(new DisallowingInterceptTouchListener());
        urlEdit.setOnTouchListener(new DisallowingInterceptTouchListener());

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the up button is wired here; the folder and save buttons get their handlers in
        // initGui, so they do nothing until an init method has run.
        upBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favoritesAddListener != null) {
                    favoritesAddListener.onFavoritesAddUpClick();
                }
            }
        });

        // Restores the edited entry and the chosen folder; setFolder also refreshes the folder
        // button label.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_FAVORITE)) {
                editFavorite = (Favorite) savedInstanceState.getSerializable(EXTRA_FAVORITE);
            }
            if (savedInstanceState.containsKey(EXTRA_FOLDER)) {
                setFolder((Favorite) savedInstanceState.getSerializable(EXTRA_FOLDER));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both keys are written even when the value is null, so on restore containsKey is true and
        // a null folder resets the label to the top level.
        outState.putSerializable(EXTRA_FAVORITE, editFavorite);
        outState.putSerializable(EXTRA_FOLDER, selectedFolder);
    }

    @Override
    public String getContentTag() {
        return TAG;
    }
    
    public void setFavoritesAddListener(FavoritesAddListener favoritesAddListener) {
        this.favoritesAddListener = favoritesAddListener;
    }

    /**
     * The URL is shown in its Unicode IDN form. A parent that is not a folder is discarded, so the
     * new item falls back to the top level.
     */
    public void initItemAdd(String title, String url, int color, Favorite parentFolder) {
        mode = MODE_ADD_ITEM;
        editTitle = title;
        editUrl = Utils.toIdnUnicode(url);
        editColor = color;
        editFolder = parentFolder;
        if (editFolder != null && !editFolder.isFolder()) {
            editFolder = null;
        }
        initGui();
    }

    public void initFolderAdd(String title, Favorite parentFolder) {
        mode = MODE_ADD_FOLDER;
        editTitle = title;
        editFolder = parentFolder;
        if (editFolder != null && !editFolder.isFolder()) {
            editFolder = null;
        }
        initGui();
    }

    /**
     * A null entry opens an empty add-item form instead; otherwise isFolder decides between the
     * two edit modes.
     */
    public void initEdit(Favorite favorite) {
        editFavorite = favorite;
        if (editFavorite == null) {
            initItemAdd("", "", -1, null);
        } else {
            if (editFavorite.isFolder()) {
                mode = MODE_EDIT_FOLDER;
            } else {
                mode = MODE_EDIT_ITEM;
            }
            initGui();
        }
    }

    /**
     * Needs the views from onCreateView, so the init methods must not run before the view is
     * created.
     */
    private void initGui() {
        switch (mode) {
            case MODE_ADD_ITEM:
                titleView.setText(R.string.favorites_add_item_title);
                // Only URLs beginning with "http" (this also covers "https") are prefilled; for a
                // URL such as "about:blank" both the title and URL fields are cleared.
                if (editUrl == null || editUrl.startsWith("http")) {
                    titleEdit.setText(editTitle);
                    urlEdit.setText(editUrl);
                } else {
                    titleEdit.setText("");
                    urlEdit.setText("");
                }
                urlLabel.setVisibility(View.VISIBLE);
                urlEdit.setVisibility(View.VISIBLE);
                setFolder(editFolder);
                break;
            case MODE_ADD_FOLDER:
                titleView.setText(R.string.favorites_add_folder_title);
                titleEdit.setText(editTitle);
                urlLabel.setVisibility(View.GONE);
                urlEdit.setVisibility(View.GONE);
                setFolder(editFolder);
                break;
            case MODE_EDIT_ITEM:
                titleView.setText(R.string.favorites_edit_item_title);
                titleEdit.setText(editFavorite.title);
                urlEdit.setText(Utils.toIdnUnicode(editFavorite.url));
                urlLabel.setVisibility(View.VISIBLE);
                urlEdit.setVisibility(View.VISIBLE);
                // In edit modes the shown parent is looked up from the entry itself rather than
                // taken from a caller.
                setFolder(FavoritesUtils.getParent(editFavorite));
                break;
            case MODE_EDIT_FOLDER:
                titleView.setText(R.string.favorites_edit_folder_title);
                titleEdit.setText(editFavorite.title);
                urlLabel.setVisibility(View.GONE);
                urlEdit.setVisibility(View.GONE);
                setFolder(FavoritesUtils.getParent(editFavorite));
                break;
        }

        // Places the cursor after the prefilled title.
        titleEdit.setSelection(titleEdit.length());
        // Editing a folder passes that folder to getFolders; all other modes pass null.
        if (mode == MODE_EDIT_FOLDER) {
            folders = FavoritesUtils.getFolders(editFavorite);
        } else {
            folders = FavoritesUtils.getFolders(null);
        }

        // Handlers are replaced on each initGui call. A folder picked in the selector goes through
        // setFolder, which updates both selectedFolder and the label.
        folderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FolderSelector.show(context, folders, selectedFolder, new FolderSelector.FolderSelectorListener() {
                    @Override
                    public void onFolderSelected(Favorite selectedFolder) {
                        setFolder(selectedFolder);
                    }
                });
            }
        });

        saveBtn.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View view) {
                save();
            }
        });
    }

    private void setFolder(Favorite folder) {
        selectedFolder = folder;
        if (selectedFolder == null) {
            folderBtn.setText(R.string.favorites_title);
        } else {
            folderBtn.setText(selectedFolder.title);
        }
    }

    private void save() {
        // Titles are trimmed, so a title of only spaces counts as empty and is rejected with a
        // toast.
        String title = titleEdit.getText().toString().trim();
        if (title.isEmpty()) {
            Toast.makeText(context, R.string.favorites_error_title_msg, Toast.LENGTH_SHORT).show();
            return;
        }

        String url = null;
        // Only item modes need a URL; in folder modes url stays null, and the conflict handler
        // relies on that to pick its message.
        if (mode == MODE_ADD_ITEM || mode == MODE_EDIT_ITEM) {
            url = urlEdit.getText().toString().trim();
            if (url.isEmpty()) {
                Toast.makeText(context, R.string.favorites_error_url_msg, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The colour given to initItemAdd is kept only when adding an item and the typed URL
        // yields the same urlToDomain result as the original. If the user points the item at
        // another domain, -1 is saved instead.
        int color = -1;

        String intentDomain = Utils.urlToDomain(editUrl, false);
        String domain = Utils.urlToDomain(url, false);
        if (mode == MODE_ADD_ITEM && Utils.stringEquals(intentDomain, domain)) {
            color = editColor;
        }

        // On a conflict nothing is passed to the listener, so the form stays open with the user's
        // input intact.
        try {
            switch (mode) {
                case MODE_ADD_ITEM:
                case MODE_ADD_FOLDER:
                    Analytics.logEvent(AnalyticsEvent.EVENT_FAVORITES_ADD);
                    Favorite addFavorite = FavoritesUtils.add(context, title, url, color, selectedFolder);
                    returnFavourite(addFavorite, mode);
                    break;
                case MODE_EDIT_ITEM:
                case MODE_EDIT_FOLDER:
                    Analytics.logEvent(AnalyticsEvent.EVENT_FAVORITES_EDIT);
                    FavoritesUtils.update(editFavorite, title, url, selectedFolder, true);
                    returnFavourite(editFavorite, mode);
                    break;
            }
        } catch (FavoritesUtils.ConflictException cfe) {
            // A null URL means a folder mode, so the folder conflict message is shown; otherwise
            // the item conflict message.
            if (url == null) {
                Toast.makeText(context, R.string.favorites_folder_conflict_msg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.favorites_item_conflict_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Does nothing when no listener is set, in which case a successful save gives no visible
     * result from this class.
     */
    private void returnFavourite(Favorite favorite, int mode) {
        if (favoritesAddListener != null) {
            favoritesAddListener.onAddOrEditFavoriteComplete(favorite, mode);
        }
    }

    /**
     * Left empty on purpose; this form offers no close control to wire.
     */
    @Override
    public void setOnDrawerCloseClickListener(final SmartOnClickListener listener) {
        //no close listener
    }

    @Override
    public View getDrawerContentView() {
        return this.rootView;
    }

    @Override
    public void onDrawerPreOpen() {
        // Paired with the unregister in onDrawerClosed, so sync updates reach the form only while
        // the drawer is open.
        Application.icc.register(205, syncEventListener);
    }

    @Override
    public void onDrawerOpened() {
        // The keyboard opens automatically only when adding a folder, where the title is the sole
        // field.
        if (mode == MODE_ADD_FOLDER) {
            ViewUtils.showKeyboardPostponed(context, titleEdit);
        }
    }

    @Override
    public void onDrawerPreClose() {
        // Hides the soft keyboard before the drawer closes, using the root view's window token.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    @Override
    public void onDrawerClosed() {
        Application.icc.unregister(205, syncEventListener);
    }

    /**
     * Keeps the form consistent with data changed by a sync while it is open. Every event type
     * except 205 is ignored.
     */
    private Icc.IccListener syncEventListener = new Icc.IccListener() {
        @Override
        public void onIccEvent(int eventType, Bundle extra) {
            if (eventType != 205) {
                return;
            }

            if (editFavorite != null) {
                // The entry is reloaded by key. If it no longer exists or its syncState is 3, the
                // form resets to an empty add-item state and the listener is told to go up,
                // leaving the edit.
                editFavorite = Favorite.get(editFavorite.key);
                if (editFavorite == null || editFavorite.syncState == 3) {
                    initItemAdd("", "", -1, null);
                    if (favoritesAddListener != null) {
                        favoritesAddListener.onFavoritesAddUpClick();
                    }
                    return;
                }
            }

            // Reloads the currently chosen parent folder. If that entry is no longer a folder, the
            // form falls back to the top level.
            if (selectedFolder != null) {
                // Reloading by key also picks up a renamed folder title, which setFolder then
                // writes to the folder button.
                selectedFolder = Favorite.get(selectedFolder.key);
                if (selectedFolder != null && !selectedFolder.isFolder()) {
                    selectedFolder = null;
                }
                setFolder(selectedFolder);
            }
        }
    };
}
