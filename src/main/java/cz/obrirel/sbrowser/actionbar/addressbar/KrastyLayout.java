/*
 * A strip of two assistant buttons, data and translator, sharing one background view. updateState
 * decides which buttons appear: the translator takes priority over the data assistant, and hideAll
 * removes everything. The data button scales in and out over 250 ms, and two pending flags keep
 * these animations from restarting or overlapping. The translator button appears and disappears
 * instantly. An optional listener receives clicks and shown/hidden notifications, and performClick
 * lets a parent forward a tap to whichever button is visible.
 */
package cz.obrirel.sbrowser.actionbar.addressbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.actionbar.ActionBarSkin;
import cz.obrirel.sbrowser.translator.TranslatorKrastyButton;
import cz.obrirel.sbrowser.translator.TranslatorLanguage;
import cz.obrirel.sbrowser.view.SmartOnClickListener;

/**
 * This layout is a part of wrapped address bar
 * Displays various assistants icon (datakrasty, translator)
 * A click always opens only ONE assistant
 */
public class KrastyLayout extends LinearLayout {

    /**
     * Each flag is true from the start of its animation until its onAnimationEnd runs. They stop a
     * second start and let a show cut short a running hide.
     */
    private boolean isDataKrastyShowAnimPending = false;
    private boolean isDataKrastyHideAnimPending = false;

    private ImageButton dataKrastyButton;
    private TranslatorKrastyButton translatorKrastyButton;
    /**
     * Public so AddressBarWrapped can recolour it. It is shown whenever either button is shown.
     */
    public View dummyBackground;

    /**
     * May be null; every callback below checks for null first.
     */
    private KrastyLayoutListener krastyLayoutListener = null;

    public KrastyLayout(Context context) {
        super(context);
        init(context);
    }

    public KrastyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KrastyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The data button is checked first. During a hide animation it is still VISIBLE, so a tap then
     * still goes to it. Returns false when neither button is visible.
     */
    @Override
    public boolean performClick() {
        super.performClick();

        if(dataKrastyButton.getVisibility() == View.VISIBLE) {
            dataKrastyButton.performClick();
            return true;
        }

        if(translatorKrastyButton.getVisibility() == View.VISIBLE) {
            translatorKrastyButton.performClick();
            return true;
        }

        return false;
    }

    /**
     * hideAll hides all three views at once, with no animation and no listener callbacks. A null
     * skin leaves the background colour as it was.
     */
    public void updateState(boolean dataKrastyPrepared,
                            boolean dataKrastyEnabled,
                            boolean translatorKrastyEnabled,
                            boolean hideAll,
                            TranslatorLanguage language,
                            ActionBarSkin skin) {

        if (hideAll) {
            dataKrastyButton.setVisibility(GONE);
            translatorKrastyButton.setVisibility(GONE);
            dummyBackground.setVisibility(GONE);
        } else {
            if (skin != null) {
                dummyBackground.setBackgroundResource(skin.krastyDividerColorResId);
            }

            // The data button animates in only when it is prepared, enabled and the translator is
            // off.
            if(dataKrastyPrepared && dataKrastyEnabled && !translatorKrastyEnabled) {
                showKrastyAnim();
            }
            else if (translatorKrastyEnabled) {
                // The translator hides the data button at once, without animation.
                // onDataKrastyButtonHidden fires on every such call, even when the button was
                // already gone.
                dataKrastyButton.setVisibility(GONE);

                if (krastyLayoutListener != null) {
                    krastyLayoutListener.onDataKrastyButtonHidden();
                }
            }
            else {
                // Reached when the data assistant is disabled or not yet prepared.
                hideKrastyAnim();
            }

            if (translatorKrastyEnabled) {
                // The language is applied on each call, even when the translator button is already
                // visible.
                translatorKrastyButton.setLanguage(language);
                showTranslatorKrasty();
            } else {
                hideTranslatorKrasty();
            }
        }
    }

    public void setKrastyLayoutListener(KrastyLayoutListener krastyLayoutListener) {
        this.krastyLayoutListener = krastyLayoutListener;
    }

    /**
     * The buttons and background must exist before updateState runs, which is why each constructor
     * calls this method.
     */
    private void init(Context context) {
        View inflatedView = LayoutInflater.from(context).inflate(R.layout.address_bar_krasty_layout, this, true);

        dataKrastyButton = inflatedView.findViewById(R.id.btn_krasty_layout_data);
        translatorKrastyButton = inflatedView.findViewById(R.id.btn_krasty_layout_translator);

        dummyBackground = inflatedView.findViewById(R.id.view_krasty_layout_background);

        // Each click is passed to the listener if one is set; with no listener the click does
        // nothing.
        dataKrastyButton.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                if (krastyLayoutListener != null) {
                    krastyLayoutListener.onDataKrastyButtonClick();
                }
            }
        });

        translatorKrastyButton.setOnClickListener(new SmartOnClickListener() {
            @Override
            public void onSmartClick(View v) {
                if (krastyLayoutListener != null) {
                    krastyLayoutListener.onTranslatorKrastyButtonClick();
                }
            }
        });
    }

    private void showKrastyAnim() {
        // Returns if a show is already running, or if the button is fully shown with no hide in
        // progress.
        if (isDataKrastyShowAnimPending) return;
        // While a hide animation runs, the button is still VISIBLE, so that animation is cancelled
        // and the show proceeds.
        if (dataKrastyButton.getVisibility() == VISIBLE && !isDataKrastyHideAnimPending) return;
        if (isDataKrastyHideAnimPending) {
            // The listener is removed before cancelling so the hide's end handler cannot set the
            // button GONE or report it hidden after this show starts.
            dataKrastyButton.animate().setListener(null).cancel();
            isDataKrastyHideAnimPending = false;
        }

        dataKrastyButton.clearAnimation();

        dataKrastyButton.setVisibility(VISIBLE);
        dummyBackground.setVisibility(VISIBLE);

        isDataKrastyShowAnimPending = true;
        // The show grows the button from zero scale to full size.
        dataKrastyButton.setScaleX(0f);
        dataKrastyButton.setScaleY(0f);

        // Width is 0 before the first layout pass; the default pivot is then kept. For example, a
        // width of 48 gives a pivot of (48, 24), so the button grows from the middle of its right
        // edge.
        int krastyWidth = dataKrastyButton.getWidth();

        if (krastyWidth != 0) {
            dataKrastyButton.setPivotX(krastyWidth);
            dataKrastyButton.setPivotY(krastyWidth / 2f);
        }

        dataKrastyButton.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The flag clears when the animation ends, and the listener receives the
                        // button only once it is at full size.
                        isDataKrastyShowAnimPending = false;

                        if(krastyLayoutListener != null && dataKrastyButton != null) {
                            krastyLayoutListener.onDataKrastyButtonShown(dataKrastyButton);
                        }
                    }
                })
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(250)
                .start();
    }

    private void hideKrastyAnim() {
        // Returns if a hide is already running or the button is already gone.
        if (isDataKrastyHideAnimPending) return;
        if (dataKrastyButton.getVisibility() == GONE) return;

        dataKrastyButton.clearAnimation();

        dataKrastyButton.setVisibility(VISIBLE);
        dummyBackground.setVisibility(VISIBLE);

        isDataKrastyHideAnimPending = true;
        // The hide always starts from full scale, wherever the button was before.
        dataKrastyButton.setScaleX(1f);
        dataKrastyButton.setScaleY(1f);

        int krastyWidth = dataKrastyButton.getWidth();

        if (krastyWidth != 0) dataKrastyButton.setPivotX(krastyWidth);
        if (krastyWidth != 0) dataKrastyButton.setPivotY(krastyWidth / 2f);

        dataKrastyButton.animate()
                .scaleX(0f)
                .scaleY(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isDataKrastyHideAnimPending = false;

                        // Scale is reset to 1 before the button is set GONE, so it is not left
                        // shrunk.
                        dataKrastyButton.setScaleX(1f);
                        dataKrastyButton.setScaleY(1f);

                        dataKrastyButton.setVisibility(GONE);
                        dummyBackground.setVisibility(GONE);

                        if (krastyLayoutListener != null)
                            krastyLayoutListener.onDataKrastyButtonHidden();
                    }
                })
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(250)
                .start();
    }

    private void showTranslatorKrasty() {
        // Returns early so onTranslatorKrastyButtonShown fires only on the change to visible.
        if (translatorKrastyButton.getVisibility() == VISIBLE) return;

        translatorKrastyButton.setVisibility(VISIBLE);
        dummyBackground.setVisibility(VISIBLE);

        if (krastyLayoutListener != null) {
            krastyLayoutListener.onTranslatorKrastyButtonShown(translatorKrastyButton);
        }
    }

    private void hideTranslatorKrasty() {
        if (translatorKrastyButton.getVisibility() == GONE) return;

        translatorKrastyButton.setVisibility(GONE);
        // The shared background stays visible while the data button still is.
        if (dataKrastyButton.getVisibility() != VISIBLE) dummyBackground.setVisibility(GONE);

        if (krastyLayoutListener != null)
            krastyLayoutListener.onTranslatorKrastyButtonHidden();
    }

    /**
     * Both shown callbacks receive the button that just appeared.
     */
    public interface KrastyLayoutListener {
        void onDataKrastyButtonClick();
        void onTranslatorKrastyButtonClick();
        void onDataKrastyButtonShown(View dataButton);
        void onDataKrastyButtonHidden();
        void onTranslatorKrastyButtonShown(View translatorButton);
        void onTranslatorKrastyButtonHidden();
    }
}
