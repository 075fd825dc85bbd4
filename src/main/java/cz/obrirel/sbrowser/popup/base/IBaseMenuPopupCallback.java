/*
 * An empty interface: it declares no methods, so implementing it adds no behaviour.
 */
package cz.obrirel.sbrowser.popup.base;

public interface IBaseMenuPopupCallback {
}
