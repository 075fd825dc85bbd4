/*
 * Wraps text as lambdas that take a Context, built from a resource id, a literal or custom code,
 * and resolved later.
 */
package cz.obrirel.emailclient.ui.util

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

fun StringResolver(resolver: (context: Context) -> String) = resolver
fun StringResolver(@StringRes stringRes: Int) = { context: Context -> context.getString(stringRes) }
fun StringResolver(text: String) = { _: Context -> text }
/**
 * Calls the lambda with the current composition Context.
 */
@Composable
fun ((Context) -> String).resolve() = this(LocalContext.current)
