package cz.obrirel.sbrowser.tfa.pairing;

/**
 * Callback interface from Fragment -> Activity
 */

public interface TfaPairingActivityCallback {

    /**
     * Notify activity that pairing has started
     */
    void onStartPairing();

    /**
     * Notify activity that pairing has ended
     */
    void onEndPairing();
}
