/*
 * Renders the signature editor: a text field holding the signature, with a switch below it for
 * attaching the signature. Text is edited in a local TextFieldValue, and each change is passed to
 * the model through setSignature. saveSignature is called only when this composable is disposed.
 * The field's focus, the column's height and the field's bottom edge are tracked in local state
 * and passed to LaunchKeyboardScroll together with the screen's scrollState.
 */
package cz.obrirel.emailclient.preferences.generic.view.widgets

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel
import cz.obrirel.emailclient.ui.theme.EmailTheme
import cz.obrirel.emailclient.ui.util.StringResolver
import cz.obrirel.emailclient.userreport.view.widgets.LaunchKeyboardScroll
import kotlinx.coroutines.flow.MutableStateFlow

@Composable
fun SignatureItem(
    model: SettingsModel.SignatureModel,
    scrollState: ScrollState
) {
    // Keyed on model, so onDispose runs when the item leaves composition or a different model
    // instance is passed, and it saves the model that was current until then.
    DisposableEffect(model) {
        onDispose { model.saveSignature() }
    }
    val signature by model.signature.collectAsState()
    // Pixel values that stay 0 until the first layout callbacks below set them.
    var signatureSize by remember { mutableStateOf(0) }
    var signatureYPos by remember { mutableStateOf(0) }
    var isFocused by remember { mutableStateOf(false) }
    LaunchKeyboardScroll(isFocused, scrollState, signatureSize, signatureYPos)
    // remember has no key, so the field is seeded once from the first collected signature, with
    // the cursor at the end (for "Best" that is TextRange(4)); later emissions of model.signature
    // do not overwrite the text or the selection.
    var signatureTextState by remember {
        mutableStateOf<TextFieldValue>(
            TextFieldValue(
                text = signature,
                selection = TextRange(signature.length)
            )
        )
    }
    // The label sits inside the empty, unfocused field and moves up once there is focus or text
    val isLabelUp = isFocused || signatureTextState.text.isNotEmpty()
    // Empty and unfocused gives 28 dp end padding and 16 sp, the same size as the input text;
    // focus or any text gives 0 dp and 12 sp.
    val labelPaddingEnd = if (isLabelUp) 0f else 28f
    val labelFontSize = if (isLabelUp) 12.sp else 16.sp
    Column(
        modifier = Modifier
            .semantics { }
            .padding(vertical = 16.dp)
            .fillMaxWidth()
            .onSizeChanged {
                // Height of the whole column, the switch included, in pixels.
                signatureSize = it.height
            }
    ) {
        TextField(
            value = signatureTextState,
            onValueChange = {
                signatureTextState = it
                model.setSignature(it.text)
            },
            modifier = Modifier
                .heightIn(max = 92.dp)
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .onFocusChanged {
                    // Drives both the label position and the focus argument given to
                    // LaunchKeyboardScroll.
                    isFocused = it.isFocused
                }
                .onPlaced { coordinates ->
                    // Bottom edge of the field within its parent
                    signatureYPos = coordinates.positionInParent().y.toInt() + coordinates.size.height
                },
            textStyle = TextStyle(
                color = EmailTheme.colors.text.primary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
            ),
            label = {
                Text(
                    text = stringResource(R.string.emailclient_hint_signature),
                    modifier = Modifier.padding(end = labelPaddingEnd.dp),
                    fontSize = labelFontSize,
                )
            }
        )
        // The switch reads and writes the signature model's flag, and its enabled flow is a fresh
        // MutableStateFlow(true), so it is always enabled.
        SwitchItem(
            SettingsModel.SwitchModel(
                title = StringResolver(R.string.emailclient_preference_attach_signature),
                checked = model.signatureEnabled,
                setChecked = model.setSignatureEnabled,
                enabled = MutableStateFlow(true),
            )
        )
    }
}
