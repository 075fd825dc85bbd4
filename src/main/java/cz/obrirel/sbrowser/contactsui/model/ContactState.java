/*
 * Marker interface; BaseFragment.renderState branches on the concrete class.
 */
package cz.obrirel.sbrowser.contactsui.model;

public interface ContactState {
}
