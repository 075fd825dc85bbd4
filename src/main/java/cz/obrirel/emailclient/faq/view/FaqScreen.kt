/*
 * Renders the FAQ screen in Compose. FaqScreen collects the view model's state and chooses the
 * content from its screen value. The DuplicateNotifications branch draws a Scaffold with a toolbar
 * on top and a scrollable help message below. The toolbar's back button calls onBackClicked, which
 * FaqScreen routes to viewActions.onBack, so navigation stays with the caller.
 */
package cz.obrirel.emailclient.faq.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.faq.viewmodel.FaqScreen
import cz.obrirel.emailclient.faq.viewmodel.IFaqViewModel
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.emailclient.ui.theme.EmailThemePreview
import cz.obrirel.emailclient.ui.toolbar.Toolbar

@Suppress("FunctionName", "Indentation")
@Composable
fun FaqDuplicateNotificationsContent(onBackClicked: () -> Unit) {
    // Remembered so the scroll position survives recomposition; the inner Column's verticalScroll
    // reads it.
    val scrollState = rememberScrollState()
    Column {
        Scaffold(
            topBar = {
                FaqToolbar(
                    text = stringResource(R.string.emailclient_problem_duplicate_notifications),
                    onBackClicked = onBackClicked
                )
            }
        ) { innerPadding ->
            Box(
                modifier = Modifier.padding(innerPadding)
            ) {
                // padding comes after verticalScroll, so the 16dp inset sits inside the scrolled
                // content and moves with it. fillMaxSize comes first so the scroll area takes up
                // all the space the Scaffold leaves free.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(scrollState)
                        .padding(16.dp)
                ) {
                    Text(
                        text = stringResource(R.string.emailclient_faq_duplicate_notifications_message)
                    )
                }
            }
        }
    }
}

/**
 * Wraps the content in EmailThemePreview for the given theme, with a back callback that does
 * nothing.
 */
@Composable
private fun FaqDuplicateNotificationsContentPreview(theme: AppTheme) {
    EmailThemePreview(theme) {
        FaqDuplicateNotificationsContent(onBackClicked = {})
    }
}

@Suppress("FunctionName", "Indentation")
@Composable
fun FaqScreen(
    viewModel: IFaqViewModel,
    viewActions: IFaqViewActions
) {
    // Delegating with collectAsState recomposes this function each time the view model emits a new
    // state.
    val state by viewModel.state.collectAsState()
    // The screen value picks which FAQ page is drawn; DuplicateNotifications is the one branch
    // present.
    when (state.screen) {
        FaqScreen.DuplicateNotifications -> {
            FaqDuplicateNotificationsContent(
                onBackClicked = {
                    viewActions.onBack()
                }
            )
        }
    }
}

@Composable
private fun FaqToolbar(
    text: String,
    onBackClicked: () -> Unit
) {
    // The navigation slot is a fixed 48dp box that centres the button; its click goes straight to
    // onBackClicked.
    Toolbar(
        title = {
            Text(
                text = text,
            )
        },
        navigationIcon = {
            Box(
                modifier = Modifier.size(48.dp),
                contentAlignment = Alignment.Center
            ) {
                IconButton(
                    onClick = onBackClicked
                ) {
                }
            }
        }
    )
}
