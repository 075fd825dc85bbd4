/*
 * Extends a material-style dialog and its builder so that chained builder calls keep the
 * BrowserDialog type and end in a BrowserDialog. Each setter override defers to the superclass and
 * only narrows the return type. build adds one rule: it moves a lone title into the content. show
 * builds the dialog, shows it and logs any exception from showing instead of throwing it. The only
 * state is the inherited builder fields, which build reads once at the end of the chain.
 */
package cz.obrirel.sbrowser.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListAdapter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import cz.obrirel.sbrowser.analytics.Analytics;

public class BrowserDialog extends MaterialDialog {
        /**
         * Instances are built by Builder.build, which hands the fully configured builder to the
         * superclass constructor.
         */
        protected BrowserDialog(Builder builder) {
            super(builder);
        }

        @Override
        public void show() {
            super.show();
        }

    /**
     * Each setter override below returns the superclass result cast to this type, and the cast
     * holds only while the superclass returns the same builder instance. Chaining then keeps
     * BrowserDialog.Builder as the static type, so a chain ending in build or show yields a
     * BrowserDialog without a cast at the call site.
     */
    public static class Builder extends MaterialDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        /**
         * The fallback looks at the field values only at build time, so the order of the setter
         * calls does not matter. Content counts as missing when it is null or whitespace only. For
         * example, title "Saved" with content "   " and no items, custom view or adapter ends up
         * as content "Saved" with no title. An items array of length zero counts as no items.
         * Icons, button texts and progress settings are not checked, so none of them keeps the
         * title in place.
         */
        @Override
        public BrowserDialog build() {
            // when content is missing and there are no items, custom view
            // or adapter, show the title as content instead
            if ((this.content == null || this.content.toString().trim().length() == 0)
                    && this.title != null
                    && (this.items == null || this.items.length == 0)
                    && this.customView == null && this.adapter == null
            ) {
                // The copy has to happen before the title is cleared, because the title is the
                // source. Clearing it leaves the text in one place only.
                this.content = this.title;
                this.title = null;
            }

            // A new dialog is created on every call, so calling build or show twice on one builder
            // yields two separate dialogs. The fallback also rewrites the builder's own fields. A
            // second build therefore sees non-empty content and a null title, and makes no further
            // change.
            return new BrowserDialog(this);
        }

        /**
         * The dialog is returned even when showing it failed, so the caller may hold a dialog that
         * is not on screen. Any Exception thrown by show is passed to
         * Analytics.logNonFatalException rather than propagated. Errors are not caught and still
         * escape.
         */
        @Override
        public BrowserDialog show() {
            BrowserDialog d = build();

            try{
                d.show();
            } catch (Exception e) {
                Analytics.logNonFatalException(e);
            }

            return d;
        }

        /**
         * Both title overloads feed the title field that build may move into the content when
         * nothing else fills the dialog body.
         */
        @Override
        public BrowserDialog.Builder title(int titleRes) {
            return (BrowserDialog.Builder)super.title(titleRes);
        }

        @Override
        public BrowserDialog.Builder title(CharSequence title) {
            return (BrowserDialog.Builder)super.title(title);
        }

        /**
         * Gravity and colour set here apply to the title. Once build has moved the text into the
         * content, the title is null, so only the content setters can style that text.
         */
        @Override
        public BrowserDialog.Builder titleGravity(GravityEnum gravity) {
            return (BrowserDialog.Builder)super.titleGravity(gravity);
        }

        @Override
        public BrowserDialog.Builder titleColor(int color) {
            return (BrowserDialog.Builder)super.titleColor(color);
        }

        @Override
        public BrowserDialog.Builder titleColorRes(int colorRes) {
            return (BrowserDialog.Builder)super.titleColorRes(colorRes);
        }

        @Override
        public BrowserDialog.Builder titleColorAttr(int colorAttr) {
            return (BrowserDialog.Builder)super.titleColorAttr(colorAttr);
        }

        @Override
        public BrowserDialog.Builder disableDefaultFonts() {
            return (BrowserDialog.Builder)super.disableDefaultFonts();
        }

        /**
         * Both typeface overloads pass their two arguments to the superclass in the same order.
         * Neither affects the title check in build.
         */
        @Override
        public BrowserDialog.Builder typeface(Typeface medium, Typeface regular) {
            return (BrowserDialog.Builder)super.typeface(medium, regular);
        }

        @Override
        public BrowserDialog.Builder typeface(String title, String content) {
            return (BrowserDialog.Builder)super.typeface(title, content);
        }

        /**
         * An icon is not part of the build check, so a dialog with only an icon and a title still
         * has its title moved into the content.
         */
        @Override
        public BrowserDialog.Builder icon(Drawable icon) {
            return (BrowserDialog.Builder)super.icon(icon);
        }

        @Override
        public BrowserDialog.Builder iconRes(int icon) {
            return (BrowserDialog.Builder)super.iconRes(icon);
        }

        @Override
        public BrowserDialog.Builder iconAttr(int iconAttr) {
            return (BrowserDialog.Builder)super.iconAttr(iconAttr);
        }

        @Override
        public BrowserDialog.Builder contentColor(int color) {
            return (BrowserDialog.Builder)super.contentColor(color);
        }

        @Override
        public BrowserDialog.Builder contentColorRes(int colorRes) {
            return (BrowserDialog.Builder)super.contentColorRes(colorRes);
        }

        @Override
        public BrowserDialog.Builder contentColorAttr(int colorAttr) {
            return (BrowserDialog.Builder)super.contentColorAttr(colorAttr);
        }

        /**
         * Content set to blank text, such as a single space, is still treated as missing by build
         * and does not stop the title from being moved. Non-blank content keeps the title where it
         * is.
         */
        @Override
        public BrowserDialog.Builder content(int contentRes) {
            return (BrowserDialog.Builder)super.content(contentRes);
        }

        @Override
        public BrowserDialog.Builder content(CharSequence content) {
            return (BrowserDialog.Builder)super.content(content);
        }

        /**
         * The text comes from the resource filled with formatArgs. Whether build treats the
         * content as missing is decided on the resulting text, using the same blank test.
         */
        @Override
        public BrowserDialog.Builder content(int contentRes, Object... formatArgs) {
            return (BrowserDialog.Builder)super.content(contentRes, formatArgs);
        }

        @Override
        public BrowserDialog.Builder contentGravity(GravityEnum gravity) {
            return (BrowserDialog.Builder)super.contentGravity(gravity);
        }

        @Override
        public BrowserDialog.Builder contentLineSpacing(float multiplier) {
            return (BrowserDialog.Builder)super.contentLineSpacing(multiplier);
        }

        /**
         * Any non-empty items array set here blocks the title fallback in build, while an empty
         * array does not.
         */
        @Override
        public BrowserDialog.Builder items(int itemsRes) {
            return (BrowserDialog.Builder)super.items(itemsRes);
        }

        @Override
        public BrowserDialog.Builder items(CharSequence[] items) {
            return (BrowserDialog.Builder)super.items(items);
        }

        /**
         * The callback setters only narrow the return type. The callbacks themselves pass through
         * unchanged.
         */
        @Override
        public BrowserDialog.Builder itemsCallback(ListCallback callback) {
            return (BrowserDialog.Builder)super.itemsCallback(callback);
        }

        @Override
        public BrowserDialog.Builder itemsCallbackSingleChoice(int selectedIndex, ListCallback callback) {
            return (BrowserDialog.Builder)super.itemsCallbackSingleChoice(selectedIndex, callback);
        }

        @Override
        public BrowserDialog.Builder alwaysCallSingleChoiceCallback() {
            return (BrowserDialog.Builder)super.alwaysCallSingleChoiceCallback();
        }

        @Override
        public BrowserDialog.Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMulti callback) {
            return (BrowserDialog.Builder)super.itemsCallbackMultiChoice(selectedIndices, callback);
        }

        @Override
        public BrowserDialog.Builder alwaysCallMultiChoiceCallback() {
            return (BrowserDialog.Builder)super.alwaysCallMultiChoiceCallback();
        }

        /**
         * build never checks button texts. With title "Delete?", positive text "OK" and nothing
         * else, the built dialog shows "Delete?" as its content and has no title.
         */
        @Override
        public BrowserDialog.Builder positiveText(int positiveRes) {
            return (BrowserDialog.Builder)super.positiveText(positiveRes);
        }

        @Override
        public BrowserDialog.Builder positiveText(CharSequence message) {
            return (BrowserDialog.Builder)super.positiveText(message);
        }

        @Override
        public BrowserDialog.Builder neutralText(int neutralRes) {
            return (BrowserDialog.Builder)super.neutralText(neutralRes);
        }

        @Override
        public BrowserDialog.Builder neutralText(CharSequence message) {
            return (BrowserDialog.Builder)super.neutralText(message);
        }

        @Override
        public BrowserDialog.Builder negativeText(int negativeRes) {
            return (BrowserDialog.Builder)super.negativeText(negativeRes);
        }

        @Override
        public BrowserDialog.Builder negativeText(CharSequence message) {
            return (BrowserDialog.Builder)super.negativeText(message);
        }

        /**
         * The selector resources and the optional DialogAction are passed through as given.
         */
        @Override
        public BrowserDialog.Builder listSelector(int selectorRes) {
            return (BrowserDialog.Builder)super.listSelector(selectorRes);
        }

        @Override
        public BrowserDialog.Builder btnSelectorStacked(int selectorRes) {
            return (BrowserDialog.Builder)super.btnSelectorStacked(selectorRes);
        }

        @Override
        public BrowserDialog.Builder btnSelector(int selectorRes) {
            return (BrowserDialog.Builder)super.btnSelector(selectorRes);
        }

        @Override
        public BrowserDialog.Builder btnSelector(int selectorRes, DialogAction which) {
            return (BrowserDialog.Builder)super.btnSelector(selectorRes, which);
        }

        @Override
        public BrowserDialog.Builder btnStackedGravity(GravityEnum gravity) {
            return (BrowserDialog.Builder)super.btnStackedGravity(gravity);
        }

        /**
         * Any of these four overloads that leaves the customView field non-null stops build from
         * moving the title. The wrapInScrollView flag is passed through unchanged.
         */
        @Override
        public BrowserDialog.Builder customView(int layoutRes) {
            return (BrowserDialog.Builder)super.customView(layoutRes);
        }

        @Override
        public BrowserDialog.Builder customView(int layoutRes, boolean wrapInScrollView) {
            return (BrowserDialog.Builder)super.customView(layoutRes, wrapInScrollView);
        }

        @Override
        public BrowserDialog.Builder customView(View view) {
            return (BrowserDialog.Builder)super.customView(view);
        }

        @Override
        public BrowserDialog.Builder customView(View view, boolean wrapInScrollView) {
            return (BrowserDialog.Builder)super.customView(view, wrapInScrollView);
        }

        /**
         * build does not check progress. A progress dialog given only the title "Loading" is built
         * with "Loading" as its content and no title.
         */
        @Override
        public BrowserDialog.Builder progress(boolean indeterminate, int max) {
            return (BrowserDialog.Builder)super.progress(indeterminate, max);
        }

        @Override
        public BrowserDialog.Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            return (BrowserDialog.Builder)super.progress(indeterminate, max, showMinMax);
        }

        /**
         * Each colour group from here on has three forms: a colour value, a resource id and a
         * theme attribute. All are passed through untouched, with no conversion in this class.
         */
        @Override
        public BrowserDialog.Builder positiveColor(int color) {
            return (BrowserDialog.Builder)super.positiveColor(color);
        }

        @Override
        public BrowserDialog.Builder positiveColorRes(int colorRes) {
            return (BrowserDialog.Builder)super.positiveColorRes(colorRes);
        }

        @Override
        public BrowserDialog.Builder positiveColorAttr(int colorAttr) {
            return (BrowserDialog.Builder)super.positiveColorAttr(colorAttr);
        }

        @Override
        public BrowserDialog.Builder negativeColor(int color) {
            return (BrowserDialog.Builder)super.negativeColor(color);
        }

        @Override
        public BrowserDialog.Builder negativeColorRes(int colorRes) {
            return (BrowserDialog.Builder)super.negativeColorRes(colorRes);
        }

        @Override
        public BrowserDialog.Builder negativeColorAttr(int colorAttr) {
            return (BrowserDialog.Builder)super.negativeColorAttr(colorAttr);
        }

        @Override
        public BrowserDialog.Builder neutralColor(int color) {
            return (BrowserDialog.Builder)super.neutralColor(color);
        }

        @Override
        public BrowserDialog.Builder neutralColorRes(int colorRes) {
            return (BrowserDialog.Builder)super.neutralColorRes(colorRes);
        }

        @Override
        public BrowserDialog.Builder neutralColorAttr(int colorAttr) {
            return (BrowserDialog.Builder)super.neutralColorAttr(colorAttr);
        }

        @Override
        public BrowserDialog.Builder dividerColor(int color) {
            return (BrowserDialog.Builder)super.dividerColor(color);
        }

        @Override
        public BrowserDialog.Builder dividerColorRes(int colorRes) {
            return (BrowserDialog.Builder)super.dividerColorRes(colorRes);
        }

        @Override
        public BrowserDialog.Builder dividerColorAttr(int colorAttr) {
            return (BrowserDialog.Builder)super.dividerColorAttr(colorAttr);
        }

        @Override
        public BrowserDialog.Builder backgroundColor(int color) {
            return (BrowserDialog.Builder)super.backgroundColor(color);
        }

        @Override
        public BrowserDialog.Builder backgroundColorRes(int colorRes) {
            return (BrowserDialog.Builder)super.backgroundColorRes(colorRes);
        }

        @Override
        public BrowserDialog.Builder backgroundColorAttr(int colorAttr) {
            return (BrowserDialog.Builder)super.backgroundColorAttr(colorAttr);
        }

        @Override
        public BrowserDialog.Builder itemColor(int color) {
            return (BrowserDialog.Builder)super.itemColor(color);
        }

        @Override
        public BrowserDialog.Builder itemColorRes(int colorRes) {
            return (BrowserDialog.Builder)super.itemColorRes(colorRes);
        }

        @Override
        public BrowserDialog.Builder itemColorAttr(int colorAttr) {
            return (BrowserDialog.Builder)super.itemColorAttr(colorAttr);
        }

        /**
         * The button callback, theme, cancel and auto-dismiss settings do not take part in the
         * fallback decision in build.
         */
        @Override
        public BrowserDialog.Builder callback(ButtonCallback callback) {
            return (BrowserDialog.Builder)super.callback(callback);
        }

        @Override
        public BrowserDialog.Builder theme(Theme theme) {
            return (BrowserDialog.Builder)super.theme(theme);
        }

        @Override
        public BrowserDialog.Builder cancelable(boolean cancelable) {
            return (BrowserDialog.Builder)super.cancelable(cancelable);
        }

        @Override
        public BrowserDialog.Builder autoDismiss(boolean dismiss) {
            return (BrowserDialog.Builder)super.autoDismiss(dismiss);
        }

        /**
         * Only a null adapter allows the fallback, because build tests the field for null alone.
         * An adapter with zero rows still counts as present and keeps the title where it is.
         */
        @Override
        public BrowserDialog.Builder adapter(ListAdapter adapter) {
            return (BrowserDialog.Builder)super.adapter(adapter);
        }

        @Override
        public BrowserDialog.Builder adapter(ListAdapter adapter, ListCallback callback) {
            return (BrowserDialog.Builder)super.adapter(adapter, callback);
        }

        /**
         * The icon size limits are passed straight through and have no effect on the title check.
         */
        @Override
        public BrowserDialog.Builder limitIconToDefaultSize() {
            return (BrowserDialog.Builder)super.limitIconToDefaultSize();
        }

        @Override
        public BrowserDialog.Builder maxIconSize(int size) {
            return (BrowserDialog.Builder)super.maxIconSize(size);
        }

        @Override
        public BrowserDialog.Builder maxIconSizeRes(int sizeRes) {
            return (BrowserDialog.Builder)super.maxIconSizeRes(sizeRes);
        }

        /**
         * The dialog is constructed from the builder when build or show runs, so these listeners
         * have to be set before that call to reach it.
         */
        @Override
        public BrowserDialog.Builder showListener(DialogInterface.OnShowListener showListener) {
            return (BrowserDialog.Builder)super.showListener(showListener);
        }

        @Override
        public BrowserDialog.Builder dismissListener(DialogInterface.OnDismissListener dismissListener) {
            return (BrowserDialog.Builder)super.dismissListener(dismissListener);
        }

        @Override
        public BrowserDialog.Builder cancelListener(DialogInterface.OnCancelListener cancelListener) {
            return (BrowserDialog.Builder)super.cancelListener(cancelListener);
        }

        @Override
        public BrowserDialog.Builder keyListener(DialogInterface.OnKeyListener keyListener) {
            return (BrowserDialog.Builder)super.keyListener(keyListener);
        }

        /**
         * This is the last of the narrowing overrides and follows the same cast-and-return pattern
         * as the rest.
         */
        @Override
        public BrowserDialog.Builder forceStacking(boolean stacked) {
            return (BrowserDialog.Builder)super.forceStacking(stacked);
        }
    }
}
