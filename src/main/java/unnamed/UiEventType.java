/*
 * Kinds of UI event: a click, a selection or a text change.
 */
package unnamed;

public enum UiEventType {
   CLICK,
   SELECTED,
   TEXT_CHANGED;
}
