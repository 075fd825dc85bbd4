/*
 * Completion callback for a job with no result: success and error alike null the EmailController's
 * stored emailIndicatorRequest, so onDestroy finds no finished job to cancel.
 */
package cz.obrirel.sbrowser.mainactivity.controller;

import cz.obrirel.sbrowser.async.ReturnListener;

class ClearEmailIndicatorRequestListener implements ReturnListener<Void> {

    final EmailController emailController;

    public ClearEmailIndicatorRequestListener(EmailController controller) {
        emailController = controller;
    }

    @Override
    public void onError(Exception e) {
        EmailController.clearEmailIndicatorRequest(emailController);
    }

    @Override
    public void onReturn(Void result) {
        EmailController.clearEmailIndicatorRequest(emailController);
    }
}
