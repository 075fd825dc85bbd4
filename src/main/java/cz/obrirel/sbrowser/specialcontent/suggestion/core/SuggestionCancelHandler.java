/*
 * Lets a suggestion worker ask whether its current request is obsolete.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion.core;

public interface SuggestionCancelHandler {
    boolean isSuggestionCancelled();
}
