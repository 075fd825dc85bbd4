/*
 * Implements PanelGUI as a left-side navigation drawer holding a RecyclerView of panels, acting as
 * both the DrawerLayout's listener and the PanelAdapter's listener. Switching or adding a panel
 * from the drawer is deferred: a one-shot drawer listener is installed and the drawer is closed.
 * The action then reaches PanelHandlerCallback in onDrawerClosed, and this object is restored as
 * the listener. configure builds a fresh adapter and layout manager on construction and on every
 * configuration change, and locks the drawer closed on tablets. onPanelRemoved calls the callback
 * without a null check, so the callback must be set before any removal.
 */
package cz.obrirel.sbrowser.panels.gui.drawer;

import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.actionbar.ActionBarConfig;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.model.Panel;
import cz.obrirel.sbrowser.panels.gui.PanelGUI;
import cz.obrirel.sbrowser.persistance.PersistentConfig;

import java.util.List;

public class PanelDrawerHandler implements PanelGUI, DrawerLayout.DrawerListener, PanelAdapter.IPanelAdapterListener {

    /**
     * Used for opening and for isDrawerOpen; closeDrawer and the deferred actions call
     * closeDrawers, which closes any drawer.
     */
    private static final int DRAWER_GRAVITY = Gravity.LEFT;

    public interface DrawerStateChangedListener {
        void onDrawerStateChanged(int newState);
    }

    private Context context;
    private DrawerLayout drawerLayout;
    private ViewGroup contentLayout;
    private View addPanelBtn;
    private View addAnonymPanelBtn;
    private RecyclerView panelsList;
    private PanelAdapter panelAdapter;
    private PersistentConfig config;

    /**
     * False on tablets; openDrawer and unlock do nothing while it is false, whereas lock and
     * closeDrawer still act.
     */
    private boolean isEnabled = true;

    private PanelGUI.PanelHandlerCallback panelHandlerCallback = null;
    private DrawerStateChangedListener stateChangedListener = null;


    public PanelDrawerHandler(Context context, DrawerLayout dl) {
        this.context = context;
        this.drawerLayout = dl;

        config = new PersistentConfig(context);

        // Views are looked up once under the given DrawerLayout, which must contain these ids.
        contentLayout = (ViewGroup) dl.findViewById(R.id.panels_drawer_layout);
        addPanelBtn = contentLayout.findViewById(R.id.add_panel);
        addAnonymPanelBtn = contentLayout.findViewById(R.id.add_anonym_panel);

        panelsList = (RecyclerView) contentLayout.findViewById(R.id.recycler_left_drawer);

        dl.setScrimColor(context.getResources().getColor(R.color.dim));
        // setDrawerListener replaces rather than adds a listener, which is what lets addPanel and
        // switchPanel swap in their one-shot listeners and later restore this one.
        dl.setDrawerListener(this);

        addPanelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(AnalyticsEvent.EVENT_NEW_PANEL_BTN);
                addPanel(false);
            }
        });

        addAnonymPanelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent(AnalyticsEvent.EVENT_NEW_ANONYM_PANEL_BTN);
                addPanel(true);
            }
        });

        // Runs last because it needs contentLayout and panelsList, and because it is what creates
        // panelAdapter; until it returns, panelAdapter is null.
        configure(context.getResources().getConfiguration());
    }

    @Override
    public void setPanelHandlerCallback(PanelGUI.PanelHandlerCallback panelHandlerCallback) {
        this.panelHandlerCallback = panelHandlerCallback;
        // The adapter needs the callback for thumbnails and the current panel; configure reapplies
        // the stored callback to each new adapter it creates.
        panelAdapter.setPanelHandlerCallback(panelHandlerCallback);
    }

    @Override
    public void setData(List<Panel> panels) {
        panelAdapter.setData(panels);
    }

    @Override
    public void redraw() {
        panelAdapter.notifyDataSetChanged();
    }

    @Override
    public void scrollToCurrentPanel() {
        scrollToPanel(getCurrentPanel());
    }

    @Override
    public void onConfigurationChange(Configuration newConfig) {
        configure(newConfig);
    }

    @Override
    public void setFullscreen(boolean isFullscreen) {
        //nothing to do
    }

    @Override
    public void onPanelClicked(@NonNull Panel panel) {
        switchPanel(panel);
    }

    @Override
    public void onPanelRemoved(@NonNull final Panel panel) {
        // The count is taken before closePanel is called, so it reflects the list the user saw; if
        // that was the only panel, the drawer closes 750 ms later on the adapter's handler.
        final boolean lastPanel = panelAdapter.getItemCount() == 1;
        panelHandlerCallback.closePanel(panel);

        if (lastPanel) {
            panelAdapter.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    drawerLayout.closeDrawers();
                }
            }, 750);
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        Analytics.logEvent(AnalyticsEvent.EVENT_SWIPE_PANELS);

        // The swipe tutorial flag is turned off once the drawer has been opened.
        if (config.canShowSwipeTutorial()) {
            config.setShowSwipeTutorial(false);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Scrolling here brings the current panel into view the next time the drawer opens.
        scrollToCurrentPanel();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        //nothing to do
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // Only this handler forwards state changes; while a one-shot listener from addPanel or
        // switchPanel is installed, they are not forwarded.
        if (this.stateChangedListener != null) {
            this.stateChangedListener.onDrawerStateChanged(newState);
        }
    }

    public void lock() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void unlock() {
        if (isEnabled) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(DRAWER_GRAVITY);
    }

    public void openDrawer() {
        if (isEnabled) {
            drawerLayout.openDrawer(DRAWER_GRAVITY);
        }
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    public void setOnStateChangedListener(DrawerStateChangedListener stateChangedListener) {
        this.stateChangedListener = stateChangedListener;
    }

    private void configure(Configuration config) {
        ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
        // The width is reread from resources because the dimension can differ per configuration.
        lp.width = context.getResources().getDimensionPixelSize(R.dimen.panels_drawer_width);
        contentLayout.setLayoutParams(lp);

        // Each configuration gets a new adapter whose rows inflate with that configuration's
        // resources; it starts with an empty list, so data must be given again through setData.
        panelAdapter = new PanelAdapter(this);
        panelAdapter.setPanelHandlerCallback(panelHandlerCallback);

        panelsList.setLayoutManager(new LinearLayoutManager(context));
        panelsList.setAdapter(panelAdapter);

        if (ActionBarConfig.isTablet(context)) {
            isEnabled = false;
            lock();
        } else {
            isEnabled = true;
            unlock();
        }
    }

    private void addPanel(final boolean isAnonymous) {
        // Example: tapping the add button installs this listener and closes the drawer.
        // onDrawerClosed then calls addPanel(isAnonymous) and restores this handler, so the usual
        // close handling, scrolling to the current panel, is skipped for that close. If the drawer
        // opens instead, the listener is restored and nothing is added.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerLayout.setDrawerListener(PanelDrawerHandler.this);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (panelHandlerCallback != null) {
                    panelHandlerCallback.addPanel(isAnonymous);
                }
                drawerLayout.setDrawerListener(PanelDrawerHandler.this);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        drawerLayout.closeDrawers();
    }

    private void switchPanel(final Panel panel) {
        // Same deferral as addPanel: the switch happens only once the drawer has fully closed.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerLayout.setDrawerListener(PanelDrawerHandler.this);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (panelHandlerCallback != null) {
                    panelHandlerCallback.switchPanel(panel);
                }
                drawerLayout.setDrawerListener(PanelDrawerHandler.this);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        drawerLayout.closeDrawers();
    }

    private void scrollToPanel(Panel panel) {
        if (panel != null) {
            // The panel number is used as the adapter position. It is range-checked inside the
            // posted runnable because a posted setData may have replaced the list by then;
            // out-of-range numbers skip the scroll.
            final int panelPosition = panel.getPanelNumber();

            panelsList.post(new Runnable() {
                @Override
                public void run() {
                    if (panelPosition >= 0 && panelPosition < panelAdapter.getItemCount()) {
                        panelsList.getLayoutManager().scrollToPosition(panelPosition);
                    }
                }
            });
        }
    }

    private Panel getCurrentPanel() {
        if (panelHandlerCallback != null)
            return panelHandlerCallback.getCurrentPanel();
        return null;
    }
}
