/*
 * Runs one of three deferred web-view helpers on WriteView.EmailWebViewClient, chosen by the kind
 * given at construction, so a single Runnable class can be posted for each task with the WriteView
 * it needs.
 */
package cz.obrirel.emailclient.write.view;

public final class EmailWebViewRunnable implements Runnable {
    public final int kind;
    public final WriteView writeView;

    public EmailWebViewRunnable(WriteView writeView, int i) {
        this.kind = i;
        this.writeView = writeView;
    }

    @Override
    public final void run() {
        int i = this.kind;
        WriteView writeView = this.writeView;
        switch (i) {
            case 0:
                WriteView.EmailWebViewClient.onPageContentLoaded$lambda$1(writeView);
                return;
            case 1:
                WriteView.EmailWebViewClient.refreshEmailDetailAfterScale$lambda$1(writeView);
                return;
            // Every kind other than 0 or 1 lands here, so an unexpected kind runs the
            // editor-resize refresh instead of failing.
            default:
                WriteView.EmailWebViewClient.refreshEmailDetailAfterEditorResize$lambda$2(writeView);
                return;
        }
    }
}
