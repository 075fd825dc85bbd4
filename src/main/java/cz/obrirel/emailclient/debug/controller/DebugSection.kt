/*
 * Sections of the debug screen; Main is the only one and is the controller's starting value.
 */
package cz.obrirel.emailclient.debug.controller

enum class DebugSection {
    Main
}
