/*
 * Checked exception with no fields; the kind of network failure is told by its type alone.
 */
package cz.obrirel.sbrowser.tfa.core.exception;

public class NetworkErrorException extends Exception {

    private static final long serialVersionUID = -7730818757574321390L;
}
