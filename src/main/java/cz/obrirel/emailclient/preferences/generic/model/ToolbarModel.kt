package cz.obrirel.emailclient.preferences.generic.model

import android.content.Context

/**
 * The title of a settings page's toolbar, with an optional subtitle (such as the inbox address),
 * each resolved against a context (see ui.util.StringResolver).
 */
data class ToolbarModel(
    val title: (Context) -> String,
    val subtitle: ((Context) -> String)? = null,
)
