/*
 * Shows the full-page warning that replaces a page flagged as phishing or disinformation, filling
 * the inflated layout's title, texts, image and two buttons from a PhishingItem. init inflates
 * into this view and wires default go-back and proceed handlers that call the inherited
 * webViewErrorListener and log an analytics event. For the COI and disinformation types it then
 * overrides the texts, image and handlers. The isHidingContent flag records a hideContent request
 * so that onConfigurationChanged, which clears and rebuilds the views, reapplies it to the new
 * content container.
 */
package cz.obrirel.sbrowser.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.phishing.PhishingHelper;
import cz.obrirel.sbrowser.phishing.PhishingItem;

public class PhishingPageErrorView extends BaseWebViewErrorView {
    public static final String TAG = PhishingPageErrorView.class.getName();
    /**
     * Page handed to the listener by the disinformation variant's proceed button, in place of the
     * flagged address.
     */
    public final static String disInformationUrl = "https://www.mvcr.cz/cthh/clanek/ke-stazeni-resist-prirucka-pro-boj-s-dezinformacemi.aspx";

    /**
     * Flagged address passed to the listener and logged with each button event.
     */
    private final String origUrl;
    private final PhishingItem phishingItem;
    private ViewGroup layContent;
    /**
     * Becomes true once hideContent is called and is never reset here; init reads it so the hidden
     * state survives a rebuild.
     */
    private boolean isHidingContent = false;

    public PhishingPageErrorView(@NonNull Context context, PhishingItem phishingItem, String origUrl) {
        super(context);
        this.phishingItem = phishingItem;
        this.origUrl = origUrl;

        // Both fields are assigned before init, since its click handlers and type checks read
        // them.
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.phishing_page, this);

        layContent = findViewById(R.id.lay_page_not_available_content);
        TextView textTitle = findViewById(R.id.text_phishing_page_title);
        TextView textDesc1 = findViewById(R.id.text_phishing_page_text_1);
        TextView textDesc2 = findViewById(R.id.text_phishing_page_text_2);
        Button btnProceed = findViewById(R.id.btn_phishing_page_proceed);
        Button btnGoBack = findViewById(R.id.btn_phishing_page_go_back);

        // Default handlers; the disinformation branch below replaces both, because
        // setOnClickListener keeps only the last listener set.
        btnGoBack.setOnClickListener(v -> {
            webViewErrorListener.onSwitchToHomePageClicked();
            Analytics.logPhishingEvent(phishingItem.phishingType, origUrl, AnalyticsEvent.PHISHING_SWITCH_TO_HP);
        });

        btnProceed.setOnClickListener(v -> {
            webViewErrorListener.onProceedClicked(origUrl);
            Analytics.logPhishingEvent(phishingItem.phishingType, origUrl, AnalyticsEvent.PHISHING_IGNORE);
        });

        // For COI items the item's description fills the second text line, while the title, first
        // text and image come from resources; for other types besides disinformation none of these
        // are set here.
        if (phishingItem.phishingType == PhishingHelper.PhishingType.COI) {
            textTitle.setText(R.string.phishing_page_coi_error_title);
            textDesc1.setText(R.string.phishing_page_coi_error_text_1);
            textDesc2.setText(phishingItem.description);
            AppCompatImageView imgPhishing = findViewById(R.id.img_phishing_page);
            imgPhishing.setImageResource(R.drawable.ic_vector_phishing_coi_page);
        }

        if (phishingItem.phishingType == PhishingHelper.PhishingType.DISINFORMATION) {
            textTitle.setText(R.string.phishing_page_disinformation_title);
            textDesc1.setText(R.string.phishing_page_disinformation_text);
            textDesc2.setText(phishingItem.description);
            AppCompatImageView imgPhishing = findViewById(R.id.img_phishing_page);
            imgPhishing.setImageResource(R.drawable.ic_vector_disinformation);

            btnGoBack.setText(R.string.phishing_page_disinformation_go_back);
            btnGoBack.setOnClickListener(v -> {
                webViewErrorListener.onProceedClicked(origUrl);
                Analytics.logPhishingEvent(phishingItem.phishingType, origUrl, AnalyticsEvent.PHISHING_SWITCH_TO_HP);
            });

            btnProceed.setText(getContext().getString(R.string.phishing_page_disinformation_proceed));
            // The listener is sent to the disinformation guide address, while the analytics event
            // still records origUrl.
            btnProceed.setOnClickListener(v -> {
                webViewErrorListener.onProceedClicked(disInformationUrl);
                Analytics.logPhishingEvent(phishingItem.phishingType, origUrl, AnalyticsEvent.PHISHING_IGNORE);
            });

            // blockDisinformation only recolours the proceed button red; the handlers are the same
            // either way.
            if (phishingItem.blockDisinformation) {
                btnProceed.setBackgroundColor(getContext().getColor(R.color.red_1));
            }
        }

        // False on first construction; after a hideContent call, it re-hides the freshly found
        // container during a rebuild.
        if (isHidingContent) {
            hideContent();
        }
    }

    @Override
    public void hideContent() {
        isHidingContent = true;
        // The null check covers a call made before init has assigned layContent; the flag still
        // records the request for the next init.
        if (layContent != null) {
            layContent.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged() {
        // Views are cleared first so that init's inflate does not add a second copy of the layout;
        // texts and listeners are then rebuilt from the stored item and URL.
        removeAllViews();
        init();
    }

}
