/*
 * Renders the user report or feedback form by collecting the view model's flows into Compose state
 * and passing them to UserReportContent, under a toolbar whose actions go back or send. Text
 * resources are picked by the view model's report type. While the state is Sending, a centred
 * loading indicator replaces the form. A separate effect watches the same state flow and goes back
 * when Success arrives, so both sending and leaving the screen are driven by the view model's
 * state.
 */
package cz.obrirel.emailclient.userreport.view.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.ui.widget.BaseLoadingLayout
import cz.obrirel.emailclient.userreport.view.IUserReportViewActions
import cz.obrirel.emailclient.userreport.viewmodel.IUserReportViewModel
import cz.obrirel.emailclient.userreport.viewmodel.ReportType
import cz.obrirel.emailclient.userreport.viewmodel.UserReportState
import kotlinx.coroutines.flow.Flow

/**
 * Fills the whole content box so the loading layout sits in its centre.
 */
@Composable
private fun LoadingItem() {
    Box(modifier = Modifier.fillMaxSize()) {
        BaseLoadingLayout(Modifier.align(Alignment.Center))
    }
}

@Composable
fun UserReportScreen(viewModel: IUserReportViewModel, viewActions: IUserReportViewActions) {
    val scrollState = rememberScrollState()
    val email by viewModel.email.collectAsState()
    val message by viewModel.message.collectAsState()
    val diagnosticData by viewModel.diagnosticData.collectAsState()
    val isValidationEnabled by viewModel.isValidationEnabled.collectAsState()
    // The state is a plain Flow, so it needs an initial value; null falls into the else branch
    // below, which shows the form before any state is emitted.
    val userReportState by viewModel.state.collectAsState(initial = null)

    // Runs on each recomposition, but the effect inside is keyed on the flow, so collection starts
    // once and restarts only if a different flow instance is passed.
    launchActions(viewModel.state, viewActions)

    // These whens have no else branch, so a new ReportType value forces each of the three to be
    // extended.
    val title = when (viewModel.reportType) {
        ReportType.ProblemReport -> stringResource(R.string.emailclient_user_report_subject)
        ReportType.Feedback -> stringResource(R.string.emailclient_user_feedback_subject)
    }
    val hint = when (viewModel.reportType) {
        ReportType.ProblemReport -> stringResource(R.string.emailclient_userreport_message_hint)
        ReportType.Feedback -> stringResource(R.string.emailclient_user_feedback_message_hint)
    }
    val noMessageErrorLabel = when (viewModel.reportType) {
        ReportType.ProblemReport -> stringResource(R.string.emailclient_userreport_message_no_message_error)
        ReportType.Feedback -> stringResource(R.string.emailclient_user_feedback_message_no_message_error)
    }
    Column {
        Scaffold(topBar = { UserReportToolbar(title, { viewActions.onBack() }, { viewModel.sendReport() }) }) { paddingValues ->
            Box(
                modifier = Modifier.padding(paddingValues)
            ) {
                // Only Sending hides the form, while null, Success and every other state keep it
                // visible; a null message from the content is stored as an empty string.
                when (userReportState) {
                    UserReportState.Sending -> LoadingItem()
                    else -> UserReportContent(
                        scrollState,
                        email,
                        message,
                        hint,
                        noMessageErrorLabel,
                        isValidationEnabled,
                        diagnosticData,
                        { viewModel.setMessage(it ?: "") },
                        { viewActions.showHelpForgottenPassword() },
                        { viewActions.showHelpSpam() },
                        { viewActions.showHelpMailerDaemon() },
                        { viewActions.showHelpDuplicateNotifications() }
                    )
                }
            }
        }
    }
}


// Closes the screen once the report has been sent successfully.
@Composable
private fun launchActions(state: Flow<UserReportState>, viewActions: IUserReportViewActions) {
    LaunchedEffect(state) {
        state.collect {
            // Other states are ignored here, and Success calls the same onBack as the toolbar's
            // back action.
            if (it is UserReportState.Success) {
                viewActions.onBack()
            }
        }
    }
}
