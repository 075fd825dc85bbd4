/*
 * A compact toolbar view that shows the current address, an SSL icon and a row of assistant
 * buttons. Every setter stores a value in a field and then calls updateState(), which redraws all
 * child views from those fields. This means the setters can run in any order. The assistant
 * setters return early when the value has not changed, so repeated calls do not trigger redraws or
 * analytics. Assistant visibility and click behaviour are handed to the embedded KrastyLayout.
 * updateState(boolean) changes colours for private mode, and restoreState reloads the fields from
 * a Bundle; both finish with a full redraw.
 */
package cz.obrirel.sbrowser.actionbar.addressbar;

import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.actionbar.ActionBarSkin;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.krasty.assistant.model.KrastyData;
import cz.obrirel.sbrowser.translator.TranslatorLanguage;

/**
 * This is a toolbar's view displaying address bar state (address, SSL icon and assistant icons).
 */
public class AddressBarWrapped extends FrameLayout {

    /**
     * Bundle keys that restoreState reads, one per saved field.
     */
    public static final String KEY_DATA_KRASTY_ENABLED = "sv_dataKrastyEnabled";
    public static final String KEY_TRANSLATOR_KRASTY_ENABLED = "sv_translatorKrastyEnabled";
    public static final String KEY_TRANSLATOR_KRASTY_LANGUAGE_CODE = "sv_translatorKrastyLanguage";

    public static final String KEY_DATA_KRASTY_TEXT = "sv_dataKrasty_text";
    public static final String KEY_SSL_STATE = "sv_sslState";

    /**
     * Current SSL state, used as the resource id of the displayed SSL icon (0 hides it).
     */
    private int sslState;

    /**
     * Current address displayed in this view layout.
     */
    private String addressText;

    /**
     * Inner address layout and the layout holding the assistant views.
     */
    private LinearLayout addressLayoutInner, krastyLayout;

    /**
     * Divider of this address bar.
     */
    private View barDivider;

    /**
     * Looked up in init, which every constructor calls, so they are set before any setter can run.
     */
    private TextView address, txtKrastyText;
    private ImageView ssl;
    private KrastyLayout krasty;

    /**
     * Notification text captured from KrastyData when the data assistant flag changes; null when
     * there is none.
     */
    private String krastyText;
    private boolean dataKrastyEnabled = false, translatorKrastyEnabled = false;
    /**
     * Defaults to CZ, which is also the fallback restoreState uses when no language code was
     * saved.
     */
    private TranslatorLanguage translatorLanguage = TranslatorLanguage.CZ;

    /**
     * Passed to KrastyLayout, where the data button only animates in when this flag and
     * dataKrastyEnabled are both true.
     */
    private boolean dataKrastyPrepared = false;

    public AddressBarWrapped(Context context) {
        super(context);
        init(context);
    }

    public AddressBarWrapped(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddressBarWrapped(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * This sets current SSL state icon displayed in wrapped address bar and refreshes the view.
     *
     * @param sslState A SSL state icon resource id, 0 hides the icon.
     */
    public void setSsl(int sslState) {
        this.sslState = sslState;
        updateState();
    }

    /**
     * This sets address text which is displayed in this wrapped address bar view and refreshes
     * the view.
     *
     * @param address An address text to be set in this view.
     */
    public void setText(String address) {
        addressText = address;
        updateState();
    }

    public void setKrastyLayoutListener(KrastyLayout.KrastyLayoutListener listener) {
        krasty.setKrastyLayoutListener(listener);
    }

    public void setDataKrastyPrepared(boolean prepared) {
        if (dataKrastyPrepared == prepared) {
            return;
        }

        dataKrastyPrepared = prepared;
        updateState();
    }

    /**
     * If the flag is unchanged, the method returns before reading krastyData, so new notification
     * text is only taken when the flag flips. A flip to false also replaces the stored text.
     */
    public void setDataKrastyEnabled(boolean enabled, KrastyData krastyData) {
        if (dataKrastyEnabled == enabled) {
            return;
        }

        dataKrastyEnabled = enabled;

        // A null krastyData, or one with no notification, clears the stored text.
        if (krastyData != null && krastyData.getKrastyNotification() != null) {
            this.krastyText = krastyData.getKrastyNotification().text;
        } else {
            this.krastyText = null;
        }

        updateState();
    }

    /**
     * The language argument is used only for analytics and is not stored;
     * setTranslatorKrastyLanguage sets the displayed language. It must be non-null when enabling,
     * because its code is read.
     */
    public void setTranslatorKrastyEnabled(boolean enabled, TranslatorLanguage language) {
        if (translatorKrastyEnabled == enabled) {
            return;
        }

        translatorKrastyEnabled = enabled;
        if (translatorKrastyEnabled) {
            // Logged only on the change to enabled, not on every call.
            Analytics.logEvent(AnalyticsEvent.EVENT_KRASTY_ASSISTANT_SHOWN
                .addParam("type", "preklad")
                .addParam("lang", language.code));
        }

        updateState();
    }

    public void setTranslatorKrastyLanguage(TranslatorLanguage language) {
        if (translatorLanguage == language) {
            return;
        }

        translatorLanguage = language;

        updateState();
    }

    /**
     * Rebuilds the whole view from the fields, so it is safe to call repeatedly after any state
     * change.
     */
    public void updateState() {
        LinearLayout.LayoutParams innerLlParams = (LinearLayout.LayoutParams) addressLayoutInner.getLayoutParams();

        // When both assistants are enabled, this branch wins here and the notification text is
        // shown. KrastyLayout still gives the translator button priority.
        if (dataKrastyEnabled) {
            // A null text leaves the previously shown text in place.
            if (krastyText != null) {
                txtKrastyText.setText(krastyText);
            }

            addressLayoutInner.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            txtKrastyText.setVisibility(VISIBLE);
            krastyLayout.setVisibility(VISIBLE);
        } else if (translatorKrastyEnabled) {

            addressLayoutInner.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            krastyLayout.setVisibility(VISIBLE);
            // INVISIBLE keeps the text view's space in the layout, while GONE on krastyLayout
            // below removes the whole assistant row.
            txtKrastyText.setVisibility(View.INVISIBLE);
        } else {
            addressLayoutInner.setGravity(Gravity.CENTER);
            krastyLayout.setVisibility(GONE);
        }

        address.setText(addressText);

        //Set again layout for inner layout...
        addressLayoutInner.setLayoutParams(innerLlParams);

        // hideAll is false, and the skin is null so the divider background is left alone. Its
        // colour is set instead by updateState(boolean).
        krasty.updateState(
            dataKrastyPrepared,
            dataKrastyEnabled,
            translatorKrastyEnabled,
            false,
            translatorLanguage,
            null
        );


        // A resource id of 0 means no SSL icon, so the image view is removed from the layout.
        if (sslState == 0) {
            ssl.setVisibility(GONE);
        } else {
            ssl.setVisibility(VISIBLE);
        }

        ssl.setImageResource(sslState);
    }

    /**
     * This method updates theme of this wrapped address bar according to privacy status.
     */
    public void updateState(boolean privacy) {
        // The skin is used only for the divider colour; the text and assistant background colours
        // are chosen in the branches below.
        ActionBarSkin skin = privacy ? ActionBarSkin.ANONYMOUS : ActionBarSkin.NORMAL;

        if(privacy){
            // Alpha is 0.8 × 255 = 204, giving 80% opaque white text in private mode.
            int argb = Color.argb((int) (0.8f * 255), 255, 255, 255);

            address.setTextColor(argb);

            // dummyBackground is a public field of KrastyLayout, recoloured here directly.
            krasty.dummyBackground.setBackgroundColor(
                getResources().getColor(R.color.palette_gray_16)
            );
        }
        else{
            address.setTextColor(getResources().getColor(R.color.palette_black));

            krasty.dummyBackground.setBackgroundColor(
                getResources().getColor(R.color.palette_white)
            );
        }

        barDivider.setBackgroundResource(skin.actionBarDividerColorResId);

        updateState();
    }

    /**
     * instanceState must be non-null. Missing keys fall back to false, the CZ code, null and 0.
     * addressText and dataKrastyPrepared are not read from the Bundle and keep their current
     * values.
     */
    public void restoreState(Bundle instanceState) {
        dataKrastyEnabled = instanceState.getBoolean(KEY_DATA_KRASTY_ENABLED, false);
        translatorKrastyEnabled = instanceState.getBoolean(KEY_TRANSLATOR_KRASTY_ENABLED, false);

        String translatorLanguageString = instanceState.getString(
            KEY_TRANSLATOR_KRASTY_LANGUAGE_CODE,
            TranslatorLanguage.CZ.code
        );

        translatorLanguage = TranslatorLanguage.parse(translatorLanguageString);

        krastyText = instanceState.getString(KEY_DATA_KRASTY_TEXT, null);
        sslState = instanceState.getInt(KEY_SSL_STATE, 0);

        updateState();
    }

    /**
     * Every view used by the setters is looked up here; a layout without these ids would make
     * those fields null.
     */
    private void init(Context context) {
        View inflatedView = LayoutInflater.from(context).inflate(R.layout.address_bar_wrapped, this, true);

        addressLayoutInner = inflatedView.findViewById(R.id.lay_address_bar_wrapped_inner);
        barDivider = inflatedView.findViewById(R.id.address_bar_divider);

        krastyLayout = inflatedView.findViewById(R.id.lay_address_bar_wrapped_krasty);
        address = inflatedView.findViewById(R.id.text_address_bar_wrapped_address);
        krasty = inflatedView.findViewById(R.id.view_address_bar_wrapped_krasty);
        txtKrastyText = inflatedView.findViewById(R.id.text_address_bar_wrapped_krasty_text);
        ssl = inflatedView.findViewById(R.id.img_address_bar_wrapped_ssl_icon);

        // Tapping the notification text acts like tapping the assistant row, which clicks
        // whichever assistant button is visible.
        txtKrastyText.setOnClickListener(v -> {
            krasty.performClick();
        });
    }
}
