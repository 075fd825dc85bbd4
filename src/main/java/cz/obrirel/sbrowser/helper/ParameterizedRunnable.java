/*
 * Callback that takes one untyped argument when run.
 */
package cz.obrirel.sbrowser.helper;

public interface ParameterizedRunnable {
    void run(Object param);
}
