/*
 * Calls other only when condition is true. Otherwise q97.d is passed to e.
 */
package cz.obrirel.emailclient.ui.extensions

import androidx.compose.runtime.Composable

import unnamed.q97
import unnamed.t97

@Composable
fun t97.thenIf(condition: Boolean, other: @Composable () -> t97): t97 = e(
    if (condition) other() else q97.d
)
