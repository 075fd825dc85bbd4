package cz.obrirel.sbrowser.contactsui.model;

/**
 * Representing final end state when there should be only one thing - go back
 */
public class ContactFinishState implements ContactState {
}
