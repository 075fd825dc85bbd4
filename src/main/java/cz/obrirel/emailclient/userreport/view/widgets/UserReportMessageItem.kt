/*
 * Renders the message input of a user report as a labelled text field with an error line, and
 * keeps that field above the on-screen keyboard. UserReportMessageItem tracks the field's focus
 * and the bottom edge of its layout, then passes both to LaunchKeyboardScroll.
 * LaunchKeyboardScroll turns them into a target position for the caller's ScrollState. Edits flow
 * up through setMessage, while the field keeps its own TextFieldValue. Three previews show the
 * field empty, empty with an error, and filled with an error flag.
 */
package cz.obrirel.emailclient.userreport.view.widgets

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.compose.LocalEmailColors
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.emailclient.ui.theme.EmailThemePreview
import kotlin.math.max

/**
 * Extra margin kept between the field's bottom edge and the screen bottom when scrolling.
 */
private val KEYBOARD_PADDING_DP = 120.dp

@Composable
fun UserReportMessageItem(
    message: String,
    messageHint: String,
    noMessageErrorLabel: String,
    isError: Boolean,
    scrollState: ScrollState,
    screenHeight: Int,
    setMessage: (String) -> Unit
) {
    // Holds the text field's bottom edge in parent pixels, not a button position; it stays 0 until
    // the first layout pass.
    var confirmButtonY by remember { mutableIntStateOf(0) }
    // Drives both the keyboard scroll and the label's size and padding.
    var isSubjectFocused by remember { mutableStateOf(false) }

    LaunchKeyboardScroll(
        isTextFieldFocused = isSubjectFocused,
        scrollState = scrollState,
        screenHeight = screenHeight,
        confirmButtonY = confirmButtonY
    )

    // The error shows only when the caller flags it and the text is empty, so isError with
    // "hello!" shows nothing.
    val isMessageInvalid = isError && message.isEmpty()

    Column {
        UserReportSubheader(
            stringResource(R.string.emailclient_userreport_message_label)
        )

        // Seeded from message only on first composition, with the cursor at the end; after that,
        // local edits drive the field.
        var textFieldValue by remember {
            mutableStateOf(
                TextFieldValue(
                    text = message,
                    selection = TextRange(message.length)
                )
            )
        }

        // While the field is unfocused and empty, the label sits inside it at body size; otherwise
        // it shrinks to a floating caption.
        val labelFontSize = if (!isSubjectFocused && textFieldValue.text.isEmpty()) 16.sp else 12.sp
        val labelPaddingEnd =
            if (!isSubjectFocused && textFieldValue.text.isEmpty()) 28.dp else 0.dp

        TextField(
            value = textFieldValue,
            onValueChange = {
                textFieldValue = it
                setMessage(it.text)
            },
            modifier = Modifier
                .defaultMinSize(minHeight = 92.dp)
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .onFocusChanged { isSubjectFocused = it.isFocused }
                .onGloballyPositioned {
                    // Bottom edge equals top plus height, e.g. a top of 300 px and a height of 92
                    // px gives 392.
                    val position = it.positionInParent().y.toInt() + it.size.height
                    confirmButtonY = position
                },
            textStyle = TextStyle(
                color = LocalEmailColors.current.text.primary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal
            ),
            label = {
                Text(
                    text = messageHint,
                    modifier = Modifier.padding(end = labelPaddingEnd),
                    fontSize = labelFontSize
                )
            },
            isError = isMessageInvalid
        )

        if (isMessageInvalid) {
            TextFieldErrorText(noMessageErrorLabel)
        }
    }
}

// Scrolls the content so the focused text field stays above the keyboard.
@Composable
fun LaunchKeyboardScroll(
    isTextFieldFocused: Boolean,
    scrollState: ScrollState,
    screenHeight: Int,
    confirmButtonY: Int
) {
    val density = LocalDensity.current
    val keyboardPadding = with(density) { KEYBOARD_PADDING_DP.roundToPx() }
    // Treats any nonzero bottom IME inset as the keyboard being shown.
    val isImeVisible: Boolean = WindowInsets.ime.getBottom(density) > 0

    // Restarts when the field moves, the keyboard toggles or the content length changes; focus is
    // not a key, so its value is read when the effect launches.
    LaunchedEffect(confirmButtonY, isImeVisible, scrollState.maxValue) {
        // Example: maxValue 800, screenHeight 2000, confirmButtonY 1500, padding 300 px gives 800
        // - 200 = 600; if the free space exceeds maxValue, the result clamps to 0.
        val scrollDistance =
            max(scrollState.maxValue - (screenHeight - confirmButtonY - keyboardPadding), 0)
        if (isTextFieldFocused && isImeVisible) {
            scrollState.animateScrollTo(
                value = scrollDistance,
                animationSpec = tween(durationMillis = 100, easing = FastOutSlowInEasing)
            )
        }
    }
}

/**
 * Empty message without error, with a fresh ScrollState and zero screen height.
 */
@Composable
fun UserReportMessageItemPreview(theme: AppTheme) {
    EmailThemePreview(theme) {
        UserReportMessageItem(
            message = "",
            messageHint = "Tap here to describe your problem",
            noMessageErrorLabel = "Please enter your message",
            isError = false,
            scrollState = ScrollState(0),
            screenHeight = 0,
            setMessage = {}
        )
    }
}

/**
 * Empty message with the error flag, so the error text appears.
 */
@Composable
fun UserReportMessageItemErrorPreview(theme: AppTheme) {
    EmailThemePreview(theme) {
        UserReportMessageItem(
            message = "",
            messageHint = "Tap here to describe your problem",
            noMessageErrorLabel = "Please enter your message",
            isError = true,
            scrollState = ScrollState(0),
            screenHeight = 0,
            setMessage = {}
        )
    }
}

/**
 * Non-empty text suppresses the error even though isError is true.
 */
@Composable
fun UserReportMessageItemMessagePreview(theme: AppTheme) {
    EmailThemePreview(theme) {
        UserReportMessageItem(
            message = "hello!",
            messageHint = "Tap here to describe your problem",
            noMessageErrorLabel = "Please enter your message",
            isError = true,
            scrollState = ScrollState(0),
            screenHeight = 0,
            setMessage = {}
        )
    }
}
