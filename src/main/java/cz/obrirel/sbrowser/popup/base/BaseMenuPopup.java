package cz.obrirel.sbrowser.popup.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.helper.ParameterizedRunnable;
import cz.obrirel.sbrowser.view.ViewUtils;

/**
 * Base menu popup capable to show menu items in a column
 */
public abstract class BaseMenuPopup extends BetterPopupWindow
{
	/**
	 * Shared static constant to detect device type (small screen device - i.e. phone).
	 * Do note that this doesn't mean that values are linked.
	 */
	public static final int SHOW_PHONE = 0;

	/**
	 * Shared static constant to detect device type (large screen device - i.e. tablet).
	 * Do note that this doesn't mean that values are linked.
	 */
	public static final int SHOW_TABLET = 1;

	/**
	 * Shared static constant for dynamic menu selection (drop-down view - i.e. anchor's view).
	 * Do note that this doesn't mean that values are linked.
	 */
	public static final int SHOW_DROPDOWN = 2;

	/** Main content view (layout) */
	protected final View rootView;

	/**
	 * Wrapper-like container of menu item views
	 */
	protected final LinearLayout contentLayout;

	/**
	 * Context for inner use
	 */
	protected final Context context;

	/**
	 * Inflater for inner use
	 */
    protected final LayoutInflater inflater;

	/**
	 * {@link CardView} - wrapper for menu item views
	 */
	protected final CardView contentLayoutContainer;

	/**
	 * Class constructor
	 *
	 * @param anchor Anchor view
	 */
    public BaseMenuPopup(View anchor) {
    	// The popup holds a single root view; items are added into the card inside it.
    	super(anchor);

    	context = anchor.getContext();
		inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the root has no layout params until the popup attaches it.
		rootView = inflater.inflate(R.layout.popup_menu_layout, null);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.content_layout);
        contentLayoutContainer = (CardView) rootView.findViewById(R.id.content_layout_container);

        // A tap on the root that no item consumes dismisses the popup. Item views set their own
        // click listeners, so a tap on an item does not reach this.
        rootView.setOnClickListener(view -> dismiss());

		setContentView(rootView);
	}

    /**
     * Create simple menu item (option/feature)
     *
     * @param iconRes Icon resource
     * @param titleRes Title (label) string resource
     * @param isCheckBox {@code true} for menu item with check-box, {@code false} otherwise
     * @param isChecked {@code true} for menu item, which is checked, {@code false} otherwise
     * @param action Action to perform
     *
     * @return Menu item view
     */
    private View createItem(
        int iconRes,
        int titleRes,
        boolean isCheckBox,
        boolean isChecked,
        @Nullable ParameterizedRunnable action) {
        // Inflated without a parent; it gets layout params only when addItem adds it to a layout.
        final View view = inflater.inflate(R.layout.menu_item, null);
        final CheckBox checkBox = view.findViewById(R.id.chbox);

        // Icon
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(iconRes);

        // Title (label)
        ((TextView) view.findViewById(R.id.title)).setText(titleRes);

        // Check-box
        if (isCheckBox) {
            checkBox.setChecked(isChecked);
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

		// Item's content click listener
	    view.setOnClickListener(v -> {
            // With no action a tap does nothing at all, and a check-box item is not toggled
            // either.
            if (action == null)
                return;

	    	// No check-box -> send information about "null" state
            if (!isCheckBox) {
				// Plain items always pass null; check-box items always pass the new Boolean state.
				action.run(null);

				return;
			}

            // Has check-box -> toggle it and send the new checked state
            final boolean isCheckState = !checkBox.isChecked();
            checkBox.setChecked(isCheckState);
            action.run(isCheckState);
        });

	    return view;
    }

	/**
	 * Add new menu item (option/feature)
	 *
	 * @param iconRes Icon resource
	 * @param titleRes Title (label) string resource
	 * @param isCheckBox {@code true} for menu item with check-box, {@code false} otherwise
	 * @param isChecked {@code true} for menu item, which is checked, {@code false} otherwise
   	 * @param showDivider {@code true} to show item's bottom divider, {@code false} otherwise
	 * @param action Action to perform
     *
	 * @return Created menu item view
	 */
	public View addItem(
		int iconRes,
		int titleRes,
		boolean isCheckBox,
		boolean isChecked,
		boolean showDivider,
		@Nullable ParameterizedRunnable action) {

		// This overload passes false for isEnabled, so the item is never marked selected, and it
		// is added to contentLayout.
		return addItem(iconRes, titleRes, isCheckBox, isChecked, false, showDivider, contentLayout, action);
	}

    /**
	 * Show the popup window
	 *
	 * @param showFrom One of {@link #SHOW_PHONE}, {@link #SHOW_TABLET}, {@link #SHOW_DROPDOWN} */
    public void show(int showFrom) {
		// Any value other than SHOW_PHONE or SHOW_TABLET takes the drop-down branch.
		int orientation = ViewUtils.getScreenOrientation(rootView.getContext());
    	int popUpWidth = ViewUtils.getScreenWidth(rootView.getContext());

    	if(showFrom == SHOW_PHONE) {
    		showAtLocation(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0, R.style.Animations_GrowFromBottomRight);

    		// On a phone the popup spans the full screen width, except in landscape, where it uses
    		// the fixed menu_width dimension.
    		if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				popUpWidth = context.getResources().getDimensionPixelSize(R.dimen.menu_width);
    		}

    	} else if(showFrom == SHOW_TABLET) {
    		showAtLocation(Gravity.TOP | Gravity.RIGHT,0,0, R.style.Animations_GrowFromTopRight);

    		// Outside portrait the width is based on screen height instead of screen width.
    		if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
    			popUpWidth = ViewUtils.getScreenHeight(rootView.getContext());
    		}

    		// Half the chosen dimension, but never less than 300 dp. For example, 1600 px gives
    		// 800 px, which stays because 300 dp at density 2 is 600 px; 1000 px gives 500 px,
    		// which is raised to 600 px.
    		popUpWidth = Math.round(popUpWidth * 0.5f);
    		int convetrDpToPx = ViewUtils.convetrDpToPx(rootView.getContext(), 300);
    		if(popUpWidth < convetrDpToPx) {
    			popUpWidth = convetrDpToPx;
    		}

    	} else {
    		showLikePopDownMenu();
    		if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
    			popUpWidth = ViewUtils.getScreenHeight(rootView.getContext());
    		}
    		popUpWidth = Math.round(popUpWidth * 0.5f);
    		int convetrDpToPx = ViewUtils.convetrDpToPx(rootView.getContext(), 300);
    		if(popUpWidth < convetrDpToPx) {
    			popUpWidth = convetrDpToPx;
    		}
    	}

		// Read only after one of the show calls above has attached the root; before that the
		// params would be null.
		ViewGroup.LayoutParams params = rootView.getLayoutParams();
		params.width = popUpWidth;
		rootView.setLayoutParams(params);
	}

    /**
     * The view must contain R.id.divider, as menu_item does.
     */
    public void showItemDivider(View v) {
		v.findViewById(R.id.divider).setVisibility(View.VISIBLE);
	}

	/**
	 * Add new menu item (option/feature)
	 *
	 * @param iconRes Icon resource
	 * @param titleRes Title (label) string resource
	 * @param isCheckBox {@code true} for menu item with check-box, {@code false} otherwise
	 * @param isChecked {@code true} for menu item, which is checked, {@code false} otherwise
	 * @param isEnabled {@code true} for selectable menu item, {@code false} for disabled menu item
	 * @param showDivider {@code true} to show item's bottom divider, {@code false} otherwise
	 * @param action Action to perform
	 * @return Created menu item view
	 */
	public View addItem(int iconRes,
						int titleRes,
						boolean isCheckBox,
						boolean isChecked,
						boolean isEnabled,
						boolean showDivider,
						ViewGroup addLayout,
						@Nullable ParameterizedRunnable action) {
		View view = createItem(iconRes, titleRes, isCheckBox, isChecked, action);
		// isEnabled is applied as the selected state, not as the enabled state.
		view.setSelected(isEnabled);
		// Item view always stays clickable, regardless of its selected state
		view.setEnabled(true);
        // addLayout may be any ViewGroup, not only contentLayout.
        addLayout.addView(view);

		if (showDivider)
			showItemDivider(view);

		return view;
	}

    /**
	 * Add new menu item with a title only (no icon, no check-box)
	 *
	 * @param titleRes Title (label) string resource
	 * @param action Action to perform
	 * @return Created menu item view
	 */
    public View addItem(int titleRes, @NonNull ParameterizedRunnable action) {
    	View itemView = createItem(titleRes, action);
    	contentLayout.addView(itemView);
        return itemView;
    }

    /**
     * Title-only item with icon and check-box gone. The 16 dp left margin makes up for the missing
     * icon. The cast requires the title's parent to be a LinearLayout.
     */
    private View createItem(int titleRes, @NonNull ParameterizedRunnable action) {
        final View view = inflater.inflate(R.layout.menu_item, null);
        view.findViewById(R.id.icon).setVisibility(View.GONE);
        view.findViewById(R.id.chbox).setVisibility(View.GONE);
        TextView title = (TextView) view.findViewById(R.id.title);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) title.getLayoutParams();
        layoutParams.leftMargin = ViewUtils.convetrDpToPx(context, 16.f);
        title.setLayoutParams(layoutParams);
        title.setText(titleRes);

        // Item's content click listener
        view.setOnClickListener(v -> action.run(null));

        return view;
    }
}
