/*
 * A suspending effect body that starts the view model's load.
 */
package cz.obrirel.sbrowser.preferences

private suspend fun loadEffect(
    vm: AboutCookiesActivity.VM
) {
    vm.load()
}
