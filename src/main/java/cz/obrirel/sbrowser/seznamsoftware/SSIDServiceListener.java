/*
 * Result callbacks for the SSID task: the SSID on success, or an error.
 */
package cz.obrirel.sbrowser.seznamsoftware;

/**
 * Listener for SSIDService.
 */
public interface SSIDServiceListener {

    public void onSsidSuccess(String ssid);
    public void onSsidError();
}
