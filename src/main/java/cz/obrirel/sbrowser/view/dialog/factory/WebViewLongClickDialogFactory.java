/*
 * Builds and shows Material alert dialogs that offer actions for a long-pressed web view target: a
 * link, an image, a link wrapping an image, a phone number or an email address. Each public entry
 * point reads a string array from resources, sets it as the dialog's item list and attaches a
 * click listener. That listener maps the tapped position to a switch case, which either calls the
 * caller-supplied callbacks interface or uses Utils to copy or share text. Link dialogs get a
 * tappable custom title that opens a second dialog with the full title. The class holds no state,
 * and every call builds and shows a fresh dialog.
 */
package cz.obrirel.sbrowser.view.dialog.factory;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.helper.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Factory for creating dialogs when long click on web view.
 */
public class WebViewLongClickDialogFactory {

    /**
     * Copies the list into a presized array so the item order seen in the dialog matches list
     * order, which the option handlers rely on when they switch on positions.
     */
    private static String[] convertListToArray(final List<String> list) {
        final String[] items = new String[list.size()];
        list.toArray(items);
        return items;
    }

    /**
     * Maps the tapped row of the email dialog to a callback. Rows 0, 1 and 2 must stay in the
     * order of the link_email_options array (copy, write, share), and any other index does
     * nothing.
     */
    private static void handleEmailOptionClick(final IWebViewLongClickEmailCallbacks callbacks, final String email, final DialogInterface dialog, final int item) {
        switch (item) {
            case 0:
                callbacks.onEmailCopy(email);
                break;

            case 1:
                callbacks.onEmailWrite(email);
                break;

            case 2:
                callbacks.onEmailShare(email);
                break;

            default:
                break;
        }
    }

    /**
     * Same scheme as the email handler, for the link_phone_options array: row 0 copies, 1 calls
     * and 2 shares the number, and other indices are ignored.
     */
    private static void handlePhoneOptionClick(final IWebViewLongClickPhoneCallbacks callbacks, final String phone, final DialogInterface dialog, final int phoneItem) {
        switch (phoneItem) {
            case 0:
                callbacks.onPhoneCopy(phone);
                break;

            case 1:
                callbacks.onPhoneCall(phone);
                break;

            case 2:
                callbacks.onPhoneShare(phone);
                break;

            default:
                break;
        }
    }

    /**
     * Returns null when the context is not an Activity, because the layout inflater is taken from
     * the Activity. Callers pass that null straight to setCustomTitle.
     */
    private static TextView getCustomClickableTitle(final Context context, final String title) {
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            // Inflate layout from XML
            LayoutInflater li = activity.getLayoutInflater();
            // Inflated with no parent, so the view is detached until the dialog builder places it
            // as the title.
            TextView titleView = (TextView) li.inflate(R.layout.alert_dialog_custom_title, null);
            titleView.setText(title);
            // Tapping the title opens a separate dialog with the full title string, for titles too
            // long to read in the header.
            titleView.setOnClickListener(view -> onCustomTitleClickAction(activity, title, view));

            return titleView;
        }
        return null;
    }

    private static void onCustomTitleClickAction(final Context context, final String title, final View view) {
        showFullTitleDialog(context, title);
    }

    private static void showFullTitleDialog(final Context context, final String title) {
        // The second argument 0 passes no explicit theme overlay, the same as every builder in
        // this class.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, 0);
        // full title text
        builder.setMessage(title);
        // The cancel button has a null listener, so pressing it only closes this title dialog and
        // leaves the options dialog beneath it open.
        builder.setNegativeButton(android.R.string.cancel, null).create().show();
    }

    /**
     * Link-plus-image dialog variant with four actions. Here url is both the saved image and the
     * copied or shared link, while pageTitle is used only as the share title.
     */
    private static void showLinkImageOptionsDialog(final Context context, final String title, final List<String> dialogItems, final String url,
            final IWebViewLongClickCallbacks callbacks, final String pageTitle) {
        TextView customTitle = getCustomClickableTitle(context, title);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, 0);

        // clickable custom title view
        builder.setCustomTitle(customTitle);
        // The lambda captures dialogItems, so the handler can resolve the tapped label against the
        // same list the dialog shows.
        builder.setItems(convertListToArray(dialogItems), (dialog, index) -> handleLinkImageOptionClick(dialogItems, callbacks, url, context, pageTitle, dialog, index));

        builder.create().show();
    }

    private static void handleLinkImageOptionClick(final List<String> dialogItems, final IWebViewLongClickCallbacks callbacks, final String url,
            final Context context, final String title, final DialogInterface dialog, final int item) {
        // indexOf returns the first position of an equal label, so the case equals the tapped
        // position only while labels are unique. For example, if rows 1 and 3 held the same text,
        // tapping row 3 would copy the URL instead of sharing.
        switch (dialogItems.indexOf(dialogItems.get(item))) {
            case 0:
                // image
                callbacks.onSaveImageClicked(url, 5);
                break;

            case 1:
                // copy url
                Utils.copyTextToClipboard(context, null, url, true);
                break;

            case 2:
                // open in current panel
                callbacks.onCurrentPanelClicked(url);
                break;

            case 3:
                // Case 3 shares the URL with the page title passed by the dialog's caller, not
                // with the header text.
                Utils.share(context, title, url);
                break;

            default:
                break;

        }
    }

    /**
     * Dialog for an image with no surrounding link. linkHref is the image source (titleFromTag)
     * passed by showLinkOptionsDialog, and the header shows the same string.
     */
    private static void showLinkImageOptionsDialogBasic(final Context context, final String title, final List<String> dialogItems,
            final String linkHref, final IWebViewLongClickCallbacks callbacks) {
            TextView customTitle = getCustomClickableTitle(context, title);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, 0);

        // clickable custom title view
        builder.setCustomTitle(customTitle);
        builder.setItems(convertListToArray(dialogItems), (dialog, index) -> handleLinkImageOptionClickBasic(dialogItems, callbacks, linkHref, dialog, index));

        builder.create().show();
    }

    private static void handleLinkImageOptionClickBasic(final List<String> dialogItems, final IWebViewLongClickCallbacks callbacks, final String linkHref,
            final DialogInterface dialog, final int item) {
        // Only two actions exist for the link_image_options array. Position 0 saves and position 1
        // opens the image address in the current panel, and anything else is ignored.
        switch (dialogItems.indexOf(dialogItems.get(item))) {
            case 0:
                // image
                callbacks.onSaveImageClicked(linkHref, 5);
                break;

            case 1:
                // open in current panel
                callbacks.onCurrentPanelClicked(linkHref);
                break;

            default:
                break;

        }
    }

    /**
     * Variant that carries two addresses: url, the link, drives cases 0 to 4, and urlImage, the
     * image, drives cases 5 to 8. The item array must therefore list link actions before image
     * actions.
     */
    private static void showLinkImageUrlOptionsDialog(final Context context, final String title, final List<String> dialogItems, final String url,
            final IWebViewLongClickCallbacks callbacks, final String urlImage, final String pageTitle) {
        TextView customTitle = getCustomClickableTitle(context, title);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, 0);

        // clickable custom title view
        builder.setCustomTitle(customTitle);
        builder.setItems(convertListToArray(dialogItems), (dialog, index) -> handleLinkImageUrlOptionClick(dialogItems, callbacks, url, context, pageTitle, urlImage, dialog, index));

        builder.create().show();
    }

    private static void handleLinkImageUrlOptionClick(final List<String> dialogItems, final IWebViewLongClickCallbacks callbacks, final String url,
            final Context context, final String title, final String urlImage, final DialogInterface dialog, final int item) {
        // Cases 0 to 4 act on the link and cases 5 to 8 on the image. Case 3 passes 7 to
        // onSaveImageClicked, whereas case 7 passes 5.
        switch (dialogItems.indexOf(dialogItems.get(item))) {
            case 0:
                // open in background
                callbacks.onOpenInBackgroundClicked(url, false);
                // The snack bar is requested after the background open, with the same URL and the
                // same private flag.
                callbacks.onShowSnackBar(url, false);
                break;

            case 1:
                // open in background private
                callbacks.onOpenInBackgroundClicked(url, true);
                callbacks.onShowSnackBar(url, true);
                break;

            case 2:
                // copy url link
                Utils.copyTextToClipboard(context, null, url, true);
                break;

            case 3:
                // save image
                callbacks.onSaveImageClicked(url, 7);
                break;

            case 4:

                Utils.share(context, title, url);
                break;

            case 5:
                //open in new panel image
                callbacks.onNewPanelClicked(urlImage, false);
                break;

            case 6:
                // copy img url link
                Utils.copyTextToClipboard(context, null, urlImage, true);
                break;

            case 7:
                // save image
                callbacks.onSaveImageClicked(urlImage, 5);
                break;

            case 8:
                // share
                Utils.share(context, title, urlImage);
                break;
            default:
                break;

        }
    }

    /**
     * Used by showLinkOptionsDialog when a link and an image tag are both present. linkHref is the
     * link, linkImage the image address and pageTitle the caller's title, which is used only for
     * sharing.
     */
    private static void showLinkImageUrlOptionsDialogBasic(final Context context, final String title, final List<String> dialogItems, final String linkHref,
            final IWebViewLongClickCallbacks callbacks, final String linkImage, final String pageTitle) {
        TextView customTitle = getCustomClickableTitle(context, title);
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, 0);
            // clickable custom title view
            builder.setCustomTitle(customTitle);
            builder.setItems(convertListToArray(dialogItems), (dialog, index) -> handleLinkImageUrlOptionClickBasic(dialogItems, callbacks, linkHref, context, pageTitle, linkImage, dialog, index));
        builder.create().show();
    }

    private static void handleLinkImageUrlOptionClickBasic(final List<String> dialogItems, final IWebViewLongClickCallbacks callbacks, final String linkHref,
            final Context context, final String title, final String linkImage, final DialogInterface dialog, final int item) {
        // Positions follow the link_image_url_options array. Cases 0 to 4 use linkHref and cases 5
        // and 6 use linkImage, so that array must keep at least seven entries in this order for
        // every action to be reachable.
        switch (dialogItems.indexOf(dialogItems.get(item))) {
            case 0:
                // open in background
                callbacks.onOpenInBackgroundClicked(linkHref, false);
                callbacks.onShowSnackBar(linkHref, false);
                break;

            case 1:
                // open in background private
                callbacks.onOpenInBackgroundClicked(linkHref, true);
                callbacks.onShowSnackBar(linkHref, true);
                break;

            case 2:
                // copy url link
                Utils.copyTextToClipboard(context, null, linkHref, true);
                break;

            case 3:
                // save image
                callbacks.onSaveImageClicked(linkHref, 7);
                break;

            case 4:

                Utils.share(context, title, linkHref);
                break;

            case 5:
                // open image in current panel
                callbacks.onCurrentPanelClicked(linkImage);
                break;

            case 6:
                // save image
                callbacks.onSaveImageClicked(linkImage, 5);
                break;

            default:
                break;

        }
    }

    /**
     * The dialog header shows title, which is the link itself as passed by showLinkOptionsDialog,
     * while title1 is the caller's title and is used for copying and sharing.
     */
    private static void showLinkUrlOptionsDialog(final Context context, final String title, final List<String> dialogItems, final String url,
            final IWebViewLongClickCallbacks callbacks, final String title1) {
        TextView customTitle = getCustomClickableTitle(context, title);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, 0);

        // clickable custom title view
        builder.setCustomTitle(customTitle);
        builder.setItems(convertListToArray(dialogItems), (dialog, index) -> handleLinkUrlOptionClick(dialogItems, callbacks, url, context, title1, dialog, index));

        builder.create().show();
    }

    private static void handleLinkUrlOptionClick(final List<String> dialogItems, final IWebViewLongClickCallbacks callbacks, final String url, final Context context,
            final String title, final DialogInterface dialog, final int item) {
        // Positions follow the link_url_options array. Case 3 copies the page title rather than
        // the URL, and passes false as the last Utils argument where the URL copies pass true.
        switch (dialogItems.indexOf(dialogItems.get(item))) {
            case 0:
                // open in background
                callbacks.onOpenInBackgroundClicked(url, false);
                callbacks.onShowSnackBar(url, false);
                break;

            case 1:
                // open in background private
                callbacks.onOpenInBackgroundClicked(url, true);
                callbacks.onShowSnackBar(url, true);
                break;

            case 2:
                // copy url
                Utils.copyTextToClipboard(context, null, url, true);
                break;

            case 3:
                // copy titulek
                Utils.copyTextToClipboard(context, null, title, false);
                break;

            case 4:
                // save image
                callbacks.onSaveImageClicked(url, 7);
                break;

            case 5:

                Utils.share(context, title, url);
                break;

            default:
                break;

        }
    }

    /**
     * Chooses one of three dialogs from which values are non-null. For example, link set with no
     * tag gives the URL-only dialog, and no link with a tag gives the image-only dialog. Any other
     * combination, including both null, gives the image-with-URL dialog.
     */
    public static void showLinkOptionsDialog(final boolean isOpenedInNewPanel, final String link, final String title, final String titleFromTag,
            final Context context, final IWebViewLongClickCallbacks callbacks) {
        // The header prefers the link and falls back to the image tag. When both are null the
        // header text is null.
        final String titleString = link != null ? link : titleFromTag;

        final List<String> dialogItems = new ArrayList<>();
        // A tag starting with "data:" is treated as if no image address existed, so the URL-only
        // menu is shown and the inline data is never passed to a handler.
        if (link != null && (titleFromTag == null || titleFromTag.startsWith("data:"))) {
            // URL only
            dialogItems.addAll(Arrays.asList(context.getResources().getStringArray(R.array.link_url_options)));
            showLinkUrlOptionsDialog(context, titleString, dialogItems, link, callbacks, title);
        } else if (link == null && titleFromTag != null) {
            // image only
            dialogItems.addAll(Arrays.asList(context.getResources().getStringArray(R.array.link_image_options)));
            showLinkImageOptionsDialogBasic(context, titleString, dialogItems, titleFromTag, callbacks);
        } else {
            // image with URL
            dialogItems.addAll(Arrays.asList(context.getResources().getStringArray(R.array.link_image_url_options)));
            showLinkImageUrlOptionsDialogBasic(context, titleString, dialogItems, link, callbacks, titleFromTag, title);
        }
    }

    /*
     * Show phone and email dialogs
     */

    public static void showPhoneDialog(final String phone, final Context context, final IWebViewLongClickPhoneCallbacks callbacks) {
        // The number is the dialog's plain title. No custom clickable title is used for phone or
        // email.
        final String[] phoneItems = context.getResources().getStringArray(R.array.link_phone_options);
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, 0)
                .setTitle(phone);
        // The listener receives the raw row index, which handlePhoneOptionClick switches on
        // directly without a label lookup.
        builder.setItems(phoneItems, (dialog, item) -> handlePhoneOptionClick(callbacks, phone, dialog, item));
        builder.create()
                .show();
    }

    public static void showEmailDialog(final String link, final Context context, final IWebViewLongClickEmailCallbacks callbacks) {
        // The item order in link_email_options must match the cases in handleEmailOptionClick.
        final String[] emailItems = context.getResources().getStringArray(R.array.link_email_options);

        // The full address, passed in as link, becomes the plain dialog title.
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, 0)
                .setTitle(link);
        builder.setItems(emailItems, (dialog, item) -> handleEmailOptionClick(callbacks, link, dialog, item));
        builder.create()
                .show();
    }

    /**
     * Implemented by the web view host to carry out link and image actions. Copying to the
     * clipboard and sharing are handled in this class through Utils instead.
     */
    public interface IWebViewLongClickCallbacks {

        /**
         * After this call, the handlers in this class always call onShowSnackBar with the same URL
         * and flag.
         */
        void onOpenInBackgroundClicked(final String url, final boolean isPrivatePanel);

        /**
         * Receives the address to save and an int code. This class passes either 5 or 7 depending
         * on the menu case.
         */
        void onSaveImageClicked(final String linkheight, final int title);

        void onCurrentPanelClicked(final String url);

        /**
         * Called from this class only by handleLinkImageUrlOptionClick, with a false private flag.
         */
        void onNewPanelClicked(final String url, final boolean isPrivatePanel);

        void onShowSnackBar(final String text, final boolean isPrivatePanel);
    }

    /**
     * Implemented by the caller of showPhoneDialog. Each method receives the number that was shown
     * as the dialog title.
     */
    public interface IWebViewLongClickPhoneCallbacks {
        void onPhoneCopy(final String phone);

        void onPhoneCall(final String phone);

        void onPhoneShare(final String phone);
    }

    /**
     * Implemented by the caller of showEmailDialog. Each method receives the address that was
     * shown as the dialog title.
     */
    public interface IWebViewLongClickEmailCallbacks {
        void onEmailCopy(final String email);

        void onEmailWrite(final String email);

        void onEmailShare(final String email);
    }
}
