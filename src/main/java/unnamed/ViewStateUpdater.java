/*
 * Asks the view's handler to refresh by sending message 2, either when the view is attached or
 * when a refresh is pending.
 */
package unnamed;

public final class ViewStateUpdater
{
    public final StatefulView view;
    
    public ViewStateUpdater(final StatefulView view) {
        this.view = view;
    }
    
    public final void refresh() {
        if (!this.view.attached) {
            if (!this.view.pendingRefresh) {
                return;
            }
        }
        else {
            // Null check of the controller.
            this.view.controller.getClass();
        }
        // An attached view with a null controller throws before any message is sent.
        this.view.handler.sendMessage(2);
    }
}
