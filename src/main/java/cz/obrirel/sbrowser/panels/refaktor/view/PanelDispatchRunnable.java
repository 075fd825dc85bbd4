/*
 * Wraps one of two static PanelView listener actions as a Runnable bound to a given panel view.
 */
package cz.obrirel.sbrowser.panels.refaktor.view;

public final class PanelDispatchRunnable implements Runnable {
    // selects which game listener action runs
    public final int mode;
    public final PanelView panelView;

    public PanelDispatchRunnable(PanelView panelView, int mode) {
        this.mode = mode;
        this.panelView = panelView;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        PanelView panelView = this.panelView;
        switch (mode) {
            case 0:
                PanelView.BaseGameListener.dispatchGameEvent(panelView);
                return;
            // Every mode other than 0 closes the panel, so an unexpected mode value still closes
            // it rather than doing nothing.
            default:
                PanelView.BaseGameListener.closePanelOnTerminate(panelView);
                return;
        }
    }
}
