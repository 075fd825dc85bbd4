/*
 * Immutable pair of an HTTP ETag and the response body that was fetched with it.
 */
package cz.obrirel.sbrowser.phishing;

public class ETagResponseWrapper {
    public final String eTag;
    public final String response;

    public ETagResponseWrapper(String eTag, String response) {
        this.eTag = eTag;
        this.response = response;
    }
}
