/*
 * Receives a config fetch result: config JSON with optional update JSON, or failure.
 */
package cz.obrirel.sbrowser.seznamsoftware;

public interface ConfigServiceListener {

    void onConfSuccess(String configJson, String updateJson);
    void onConfError();
}
