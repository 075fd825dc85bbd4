package cz.obrirel.emailclient.faq.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.faq.viewmodel.IDuplicateInboxHelpViewModel
import cz.obrirel.emailclient.ui.theme.LightDarkThemesPreview
import cz.obrirel.emailclient.ui.toolbar.Toolbar
import cz.obrirel.emailclient.ui.widget.Spacer

@Composable
internal fun DuplicateInboxHelpContent(showAccountsSettings: () -> Unit) {
	// The column scrolls vertically so the message and the button below it stay reachable when the
	// text is taller than the screen.
	Column(
		modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
		horizontalAlignment = Alignment.CenterHorizontally
	) {
		Text(
			text = stringResource(id = R.string.emailclient_faq_duplicate_notifications_message),
			modifier = Modifier.padding(16.dp)
		)
		Button(onClick = showAccountsSettings) {}
		Spacer(16.dp)
	}
}

@Composable
fun DuplicateInboxHelpContentPreview() {
	LightDarkThemesPreview {
		// An empty lambda, so the button does nothing in the preview.
		DuplicateInboxHelpContent {}
	}
}

@Composable
internal fun DuplicateInboxHelpScreen(model: IDuplicateInboxHelpViewModel, actions: IDuplicateInboxHelpViewActions) {
	// Passes the action methods as plain lambdas, so the other overload depends only on callbacks.
	DuplicateInboxHelpScreen(
		showAccountsSettings = actions::showAccountsSettings,
		onBack = actions::onBack
	)
}

@Composable
internal fun DuplicateInboxHelpScreen(showAccountsSettings: () -> Unit, onBack: () -> Unit) {
	Scaffold(
		topBar = {
			Toolbar(
				title = stringResource(id = R.string.emailclient_problem_duplicate_notifications),
				onBack = onBack
			)
		}
	) { paddingValues ->
		Box(modifier = Modifier.padding(paddingValues)) {
			// Scaffold's paddingValues are applied to the wrapping Box so the content starts below
			// the toolbar.
			DuplicateInboxHelpContent(showAccountsSettings = showAccountsSettings)
		}
	}
}
