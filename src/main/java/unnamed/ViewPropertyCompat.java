/*
 * Accessibility view property with three variants: 0 and 1 read and write CharSequence text
 * through two different helpers, and any other value a Boolean. shouldUpdate reports whether an
 * old and a new value differ.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

public final class ViewPropertyCompat extends ViewAccessibilityProperty {

    public final int variant;

    public ViewPropertyCompat(int tagKey, final Class valueType, int minimumSdk, int contentChangeType, int variant) {
        // The superclass receives 0, and its tagKey, valueType, minimumSdk and contentChangeType
        // fields are set directly afterwards.
        super(0);
        this.variant = variant;
        this.tagKey = tagKey;
        this.valueType = valueType;
        this.minimumSdk = minimumSdk;
        this.contentChangeType = contentChangeType;
    }

    @Override
    public final Object getValue(final View view) {
        switch (variant) {
            case 0: return ViewAccessibilityHelper.getText(view);
            case 1: return ViewDescriptionHelper.getText(view);
            default:return ViewAccessibilityHelper.getBoolean(view);
        }
    }

    @Override
    public final boolean shouldUpdate(final Object obj1, final Object obj2) {
        switch (variant) {
            case 0:
                // TextUtils.equals compares character content and treats two nulls as equal, so
                // null against null needs no update.
                boolean result = TextUtils.equals((CharSequence) obj1, (CharSequence) obj2);
                return !result;
            case 1:
                result = TextUtils.equals((CharSequence) obj1, (CharSequence) obj2);
                return !result;
            default:
                // A null Boolean counts as false, so null against FALSE needs no update but null
                // against TRUE does.
                boolean bool1 = obj1 != null && ((Boolean) obj1).booleanValue();
                boolean bool2 = obj2 != null && ((Boolean) obj2).booleanValue();

                return (bool1 != bool2);
        }
    }

    @Override
    public final void setValue(final View view, final Object obj) {
        switch (variant) {
            case 0:
                ViewAccessibilityHelper.setText(view, (CharSequence) obj);
                break;
            case 1:
                ViewDescriptionHelper.setText(view, (CharSequence) obj);
                break;
            default:
                ViewAccessibilityHelper.setBoolean(view, (Boolean) obj);
                break;
        }
    }
}
