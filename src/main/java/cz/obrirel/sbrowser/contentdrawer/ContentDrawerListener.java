/*
 * Callbacks fired after the drawer finishes opening or closing.
 */
package cz.obrirel.sbrowser.contentdrawer;

public interface ContentDrawerListener {
    void onDrawerClosed();

    void onDrawerOpened();
}
