package cz.obrirel.emailclient.debug.view

import cz.obrirel.kommons.mvvm.IViewActions

/**
 * Actions for the debug view
 * Handles user interactions like sharing logs and showing full descriptions
 */
interface IDebugViewActions : IViewActions {

    /**
     * Share the debug log file
     * Exports to a file and opens the system share dialog
     */
    fun shareDebugLog()

    /**
     * Show the full description of a debug event
     *
     * @param summary Event summary
     * @param description Event description
     */
    fun showFullDescription(summary: String, description: String)
}
