/*
 * Runs the same two-factor push flow for messages tagged with the update service name and
 * certificate.
 */
package cz.obrirel.sbrowser.push.tfa;

public class TfaUpdatePushReceiver extends TfaPushReceiver {

    @Override
    public String getServiceName() {
        return "login-2fa-update";
    }

    @Override
    public String getCertificate() {
        return "sbrowser.login-2fa-update";
    }
}
