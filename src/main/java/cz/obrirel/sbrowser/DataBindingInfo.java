/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package cz.obrirel.sbrowser;

public class DataBindingInfo {
}
