/*
 * Abstract checked exception type, so any subclass that is thrown must be declared or caught.
 */
package unnamed;

public abstract class RequestException extends Exception {
}
