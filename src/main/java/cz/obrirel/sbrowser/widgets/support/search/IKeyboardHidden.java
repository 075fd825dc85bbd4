/*
 * Callback for the search field when Back is released while the keyboard is up.
 */
package cz.obrirel.sbrowser.widgets.support.search;

public interface IKeyboardHidden {
    public void onKeyboardHidden();
}
