/*
 * Callback that reports whether a widget data load succeeded.
 */
package cz.obrirel.sbrowser.loader;

public interface IDataLoaded {
  void onDataLoaded(boolean success);
}
