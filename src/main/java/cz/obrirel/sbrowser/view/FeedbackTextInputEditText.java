package cz.obrirel.sbrowser.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

/**
 * The feedback form's text field (activity_detail_feedback: name, e-mail and message), which
 * FeedbackActivity reads as a TextInputEditText.
 */
public class FeedbackTextInputEditText extends TextInputEditText {

    public FeedbackTextInputEditText(Context context) {
        super(context);
    }

    public FeedbackTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
