/*
 * Wraps Compose's Spacer so callers give only a Dp size. Inside a column that size becomes a
 * height and inside a row it becomes a width. The last overload passes a caller-built Modifier
 * straight through.
 */
package cz.obrirel.emailclient.ui.widget

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.layout.Spacer as ComposeSpacer

/**
 * Fixed-size spacers for use inside layout scopes.
 */
@Composable
fun ColumnScope.ColumnSpacer(height: Dp) = ComposeSpacer(Modifier.height(height))

/**
 * Mirrors ColumnSpacer for rows, so the Dp sets horizontal space.
 */
@Composable
fun RowScope.RowSpacer(width: Dp) = ComposeSpacer(Modifier.width(width))

/**
 * Has the same effect as ColumnSpacer. The receiver scope picks this overload over the RowScope
 * one, so Spacer(8.dp) in a column adds vertical space.
 */
@Composable
fun ColumnScope.Spacer(height: Dp) = ComposeSpacer(Modifier.height(height))

@Composable
fun RowScope.Spacer(width: Dp) = ComposeSpacer(Modifier.width(width))

/**
 * Has no scope receiver, so it works in any layout, and its size comes wholly from the modifier.
 */
@Composable
fun Spacer(modifier: Modifier) = ComposeSpacer(modifier)
