package cz.obrirel.emailclient.undo

/**
 * Interface to represent actions supporting undo.
 */
interface IUndoAction
{
    // Reverts the recorded action; the implementations also log a stats event.
    fun undo()
}
