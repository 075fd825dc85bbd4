/*
 * Hosts one swappable panel at a time inside a sliding drawer on the right with a dimmed backdrop.
 * Construction inflates the layout and runs configure, which sizes the drawer, sets the top
 * padding and creates or resets an OpenCloseHandler that animates the slide and reports back
 * through the OpenCloseListener callbacks. open swaps the placeholder's child views with optional
 * animations and moves the lifecycle callbacks and the close-click listener from the old panel to
 * the new one. Handler callbacks are then forwarded to the current panel and to every registered
 * ContentDrawerListener.
 */
package cz.obrirel.sbrowser.contentdrawer;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.actionbar.ActionBarConfig;
import cz.obrirel.sbrowser.helper.EndAnimationListenerAdapter;
import cz.obrirel.sbrowser.view.BrowserFrameLayout;
import cz.obrirel.sbrowser.view.SmartOnClickListener;
import cz.obrirel.sbrowser.view.TouchInterceptorLayout;
import cz.obrirel.sbrowser.view.ViewUtils;

import java.util.HashSet;
import java.util.Set;

public class ContentDrawer extends BrowserFrameLayout implements OpenCloseHandler.OpenCloseListener {

	private static final long ANIM_DURATION = 250;

	private ViewGroup contentLayout;
	private View dimView;
	private TouchInterceptorLayout layout;
	private OpenCloseHandler openCloseHandler = null;
	private ViewGroup contentPlaceholderLayout;
	private ContentDrawerGUI currentGUI = null;
	private Set<ContentDrawerListener> contentDrawerListenerSet = null;
	/**
	 * Pixel width shared by the content layout and the current panel view; set by
	 * updateDrawerWidth and applied again in showContent and updateDrawerContentWidth.
	 */
	private int drawerWidth = 0;
	/**
	 * When true the top padding is 0, as with a bottom action bar.
	 */
	private boolean isFullscreen = false;

	/**
	 * Handed to whichever panel is current so that panel can close the drawer; open takes it back
	 * from the old panel.
	 */
	private SmartOnClickListener onDrawerCloseClickListener = new SmartOnClickListener() {
		@Override
		public void onSmartClick(View v) {
            close();
		}
	};

	/**
	 * Width must be set before the handler resets, because the handler's closed position is the
	 * content layout's width; the panel view is resized last from the new value.
	 */
	private void configure(Configuration config) {
		// recalculate drawer width
		updateDrawerWidth();

		// recalculate top padding
		updateTopPadding(config);

		// recalculate drawer handler logic
		resetOpenCloseHandler();

		updateDrawerContentWidth();
	}

	private void construct(Context context) {
		LayoutInflater.from(context).inflate(R.layout.content_drawer, this, true);
		layout = (TouchInterceptorLayout) findViewById(R.id.content_drawer_layout);

		dimView = findViewById(R.id.content_drawer_dim);
		contentLayout = (ViewGroup) findViewById(R.id.content_drawer_content);
		contentPlaceholderLayout = (ViewGroup) findViewById(R.id.content_drawer_content_placeholder);

		configure(getContext().getResources().getConfiguration());

		// The set is created after configure, which is fine here because reset only snaps the
		// position and fires no listener callbacks.
		contentDrawerListenerSet = new HashSet<>();
	}

	/**
	 * With animation id 0 the view is removed at once; otherwise it animates out and is removed
	 * only after the animation ends.
	 */
	private void hideContent(final View contentView, int animationResId) {
		if (animationResId == 0) {
			contentView.clearAnimation();
			contentPlaceholderLayout.removeView(contentView);
		} else {
			Animation anim = AnimationUtils.loadAnimation(getContext(), animationResId);
			anim.setDuration(ANIM_DURATION);
			anim.setAnimationListener(new EndAnimationListenerAdapter() {
				@Override
				public void onAnimationEnd(Animation animation) {

					// Removal is posted to run on a later pass of the message queue rather than
					// inside the animation callback itself.
					contentPlaceholderLayout.post(new Runnable() {
						@Override
						public void run() {
							// Skip removal when the view has been shown again meanwhile.
							if (currentGUI == null || currentGUI.getDrawerContentView() != contentView) {
								contentPlaceholderLayout.removeView(contentView);
							}
						}
					});
				}
			});
			contentView.startAnimation(anim);
		}
	}

	private void resetOpenCloseHandler() {
		if (openCloseHandler == null) {
			// The drawer itself is passed as the placeholder, so the handler's isOpened reflects
			// this view's visibility; it is also the listener.
			openCloseHandler = new OpenCloseHandler(getContext(), layout, contentLayout, dimView, this, this);
		}
		openCloseHandler.reset();
	}

	/**
	 * Removing and re-adding a view that is already a child puts it last, so it is drawn above a
	 * panel still animating out.
	 */
	private void showContent(View contentView, int animationResId) {
		contentView.clearAnimation();
		if (contentView.getParent() == contentPlaceholderLayout) {
			contentPlaceholderLayout.removeView(contentView);
		}
		contentPlaceholderLayout.addView(contentView, contentPlaceholderLayout.getChildCount());

		ViewUtils.setWidth(contentView, drawerWidth);

		if (animationResId != 0) {
			Animation anim = AnimationUtils.loadAnimation(getContext(), animationResId);
			anim.setDuration(ANIM_DURATION);
			contentView.startAnimation(anim);
		}
	}

	private void updateDrawerContentWidth() {
		if (currentGUI != null) {
			View contentView = currentGUI.getDrawerContentView();
			if (contentView != null) {
				ViewUtils.setWidth(contentView, drawerWidth);
			}
		}
	}

	/**
	 * Width is the preferred dimension capped at 90% of the screen: on a 1000 px screen the cap is
	 * 900, so a preferred 1200 gives 900 and a preferred 800 stays 800.
	 */
	private void updateDrawerWidth() {
		ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();

		final int preferredWidth = getContext().getResources().getDimensionPixelSize(R.dimen.krasty_assistant_width);
		final int screenAdoptedWidth = Math.round(ViewUtils.getScreenWidth(getContext()) * 0.9f);

		if (preferredWidth > screenAdoptedWidth) {
			drawerWidth = screenAdoptedWidth;
		} else {
			drawerWidth = preferredWidth;
		}

		lp.width = drawerWidth;

		contentLayout.setLayoutParams(lp);
	}

	private void updateTopPadding(Configuration config) {
		ActionBarConfig actionBarConfig = ActionBarConfig.getConfig(config);

		// Otherwise the content starts below the action bar plus the panel bar, with the action
		// bar height converted from dp to pixels.
		if (actionBarConfig.abUseBottomBar || isFullscreen) {
			layout.setPadding(layout.getPaddingLeft(), 0, layout.getPaddingRight(), layout.getPaddingBottom());
		} else {
			int actionBarHeight = ViewUtils.convetrDpToPx(getContext(), actionBarConfig.heightDp);
			int panelBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.panel_bar_height);

			int padding = actionBarHeight + panelBarHeight;

			layout.setPadding(layout.getPaddingLeft(), padding, layout.getPaddingRight(), layout.getPaddingBottom());
		}
	}

    public ContentDrawer(Context context) {
		super(context);
		construct(context);
	}

	public ContentDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		construct(context);
	}

	public ContentDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		construct(context);
	}

	public ContentDrawer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		construct(context);
	}

    /**
     * Does nothing when already closed; the handler also ignores it while an animation runs.
     */
    public void close() {
        if (openCloseHandler.isOpened()) {
            openCloseHandler.close();
        }
    }

    /**
     * Returns null when no panel has been opened yet.
     */
    public String getCurrentlyOpenedGuiTag() {
        if (currentGUI != null) {
            return currentGUI.getContentTag();
        } else return null;
    }

	public boolean isOpened() {
		return openCloseHandler.isOpened();
	}

	/**
	 * Called by the handler once the close animation has finished and this view is hidden; the
	 * panel is told first, then every listener.
	 */
	@Override
	public void onClosed() {
		if (currentGUI != null) {
			currentGUI.onDrawerClosed();
		}

		for (ContentDrawerListener drawerListener : contentDrawerListenerSet) {
			drawerListener.onDrawerClosed();
		}
	}

	public void onConfigurationChange(Configuration newConfig) {
		configure(newConfig);
	}

	/**
	 * Called by the handler when the open animation reaches position 0.
	 */
	@Override
	public void onOpened() {
		if (currentGUI != null) {
			currentGUI.onDrawerOpened();
		}

		for (ContentDrawerListener drawerListener : contentDrawerListenerSet) {
			drawerListener.onDrawerOpened();
		}
	}

	@Override
	public void onPreClose() {
		if (currentGUI != null) {
			currentGUI.onDrawerPreClose();
		}
	}

	@Override
	public void onPreOpen() {
		if (currentGUI != null) {
			currentGUI.onDrawerPreOpen();
		}
	}

	/**
	 * Animation id 0 means the view is swapped without an animation.
	 */
	public void open(ContentDrawerGUI guiContent) {
		open(guiContent, 0, 0);
	}

    public void addContentDrawerListener(ContentDrawerListener contentDrawerListener) {
        contentDrawerListenerSet.add(contentDrawerListener);
    }

    public void removeContentDrawerListener(ContentDrawerListener contentDrawerListener) {
        contentDrawerListenerSet.remove(contentDrawerListener);
    }

	public void setFullscreen(boolean isFullscreen) {
		this.isFullscreen = isFullscreen;

		//recalculate top padding
		updateTopPadding(getContext().getResources().getConfiguration());
	}

	public void open(ContentDrawerGUI guiContent, int animOut, int animIn) {
		open(guiContent, animOut, animIn, true);
	}

    /**
     * A null panel, or one whose view is null, is ignored. Passing the panel that is already
     * current skips the swap and only opens or replays the open callbacks.
     */
    public void open(ContentDrawerGUI guiContent, int animOut, int animIn, boolean requestFocus) {
        if (guiContent != null) {
            if (currentGUI != guiContent) {
                View newContent = guiContent.getDrawerContentView();
                if (newContent == null) {
                    return;
                }

                // The old panel loses the close-click listener and gets onDrawerPreClose before
                // its view is hidden.
                if (currentGUI != null) {
                    currentGUI.setOnDrawerCloseClickListener(null);
                    currentGUI.onDrawerPreClose();
                }

                // The last child is the one drawn on top, which is the view most recently shown.
                if (contentPlaceholderLayout.getChildCount() > 0) {
                    hideContent(contentPlaceholderLayout.getChildAt(contentPlaceholderLayout.getChildCount() - 1), animOut);
                }
                showContent(newContent, animIn);

                // The old panel receives onDrawerClosed only after the new view is placed, even
                // though the drawer itself stays open.
                if(currentGUI != null){
                    currentGUI.onDrawerClosed();
                }

                guiContent.setOnDrawerCloseClickListener(onDrawerCloseClickListener);
                currentGUI = guiContent;
            }

            // When already open only the panel receives the open callbacks; registered listeners
            // are not notified.
            if (isOpened()) {
                currentGUI.onDrawerPreOpen();
                currentGUI.onDrawerOpened();
            } else {
                // The handler fires onPreOpen and, after the animation, onOpened back into this
                // class.
                openCloseHandler.open();
            }

            if (requestFocus) {
                requestFocus();
            }
        }
    }
}
