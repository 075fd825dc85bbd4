/*
 * Builds alert dialogs whose window background is a MaterialShapeDrawable drawn inside inset
 * margins. The constructor resolves the dialog theme and reads insets, fill color and corner
 * radius from styled attributes to prepare the drawable. create then builds the dialog through the
 * lg superclass, wraps the drawable in an InsetDrawable and installs a touch listener given the
 * same insets. Most setters write straight into the hg parameter object in field a. Paired methods
 * expose each superclass setter both as a chaining override and as a void or typed variant.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;

import com.appsflyer.R;

import cz.obrirel.sbrowser.nativehp.manager.ReadLaterLikeDialogManager;

import java.util.WeakHashMap;

public final class MaterialAlertDialogBuilder extends lg {
    /**
     * Window background. create sets a value on it computed from the decor view, then wraps it in
     * the insets.
     */
    public final MaterialShapeDrawable background;
    /**
     * Background insets in pixels, in left, top, right, bottom order, already mirrored for
     * right-to-left layouts.
     */
    public final Rect insets;

    /**
     * Both super arguments come from static helpers, because no statement may run before super.
     * They are the context wrapped with the dialog theme and the theme id, which is either i or
     * the resolved materialAlertDialogTheme.
     */
    public MaterialAlertDialogBuilder(Context context, int i) {
        super(createThemedContext(context), resolveThemeId(context, i));
        Context context2 = getContext();
        Resources.Theme theme = context2.getTheme();
        int[] styleable = ix8.t;
        ohd.b(context2, null, cz.obrirel.di.R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        ohd.c(context2, null, styleable, cz.obrirel.di.R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents, new int[0]);
        TypedArray obtainStyledAttributes2 = context2.obtainStyledAttributes(null, styleable, cz.obrirel.di.R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        Resources resources = context2.getResources();
        // Attribute indexes 2, 3, 1 and 0 give the start, top, end and bottom insets. Each falls
        // back to a dimension resource when the style leaves it unset.
        int dimensionPixelSize = obtainStyledAttributes2.getDimensionPixelSize(2, resources.getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start));
        int dimensionPixelSize2 = obtainStyledAttributes2.getDimensionPixelSize(3, resources.getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));
        int dimensionPixelSize3 = obtainStyledAttributes2.getDimensionPixelSize(1, resources.getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));
        int dimensionPixelSize4 = obtainStyledAttributes2.getDimensionPixelSize(0, resources.getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));
        // The array is recycled right after use, and a new one is obtained further down for the
        // color.
        obtainStyledAttributes2.recycle();
        // Swap start and end insets for right-to-left layouts.
        if (resources.getConfiguration().getLayoutDirection() == 1) {
            // For example, start 24 and end 16 become left 16 and right 24.
            int endInset = dimensionPixelSize3;
            dimensionPixelSize3 = dimensionPixelSize;
            dimensionPixelSize = endInset;
        }
        this.insets = new Rect(dimensionPixelSize, dimensionPixelSize2, dimensionPixelSize3, dimensionPixelSize4);
        TypedValue surfaceValue = ThemeAttributes.e(context2, R.attr.colorSurface, MaterialAlertDialogBuilder.class.getCanonicalName());
        int resourceId = surfaceValue.resourceId;
        // A nonzero resourceId means the attribute points at a color resource, which is loaded;
        // otherwise data holds the color value itself.
        int color = resourceId != 0 ? context2.getColor(resourceId) : surfaceValue.data;
        TypedArray obtainStyledAttributes3 = context2.obtainStyledAttributes(null, styleable, cz.obrirel.di.R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        // Index 4 of the dialog style can override the surface color, which serves only as the
        // fallback.
        int color2 = obtainStyledAttributes3.getColor(4, color);
        obtainStyledAttributes3.recycle();
        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(context2, null, cz.obrirel.di.R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        shapeDrawable.i(context2);
        shapeDrawable.k(ColorStateList.valueOf(color2));
        TypedValue typedValue = new TypedValue();
        // The platform dialogCornerRadius is resolved with references followed. It is used only
        // when it is a dimension (type 5) and not negative.
        theme.resolveAttribute(android.R.attr.dialogCornerRadius, typedValue, true);
        float dimension = typedValue.getDimension(getContext().getResources().getDisplayMetrics());
        if (typedValue.type == 5 && dimension >= 0.0f) {
            // The builder from the drawable's current shape appearance gets the same q0 radius on
            // all four corners, for example 28px each. The rebuilt model then replaces the
            // drawable's shape.
            ShapeBuilder shapeBuilder = shapeDrawable.d.a.e();
            shapeBuilder.e = new q0(dimension);
            shapeBuilder.f = new q0(dimension);
            shapeBuilder.g = new q0(dimension);
            shapeBuilder.h = new q0(dimension);
            shapeDrawable.setShapeAppearanceModel(shapeBuilder.a());
        }
        this.background = shapeDrawable;
    }

    /**
     * Resolves materialAlertDialogTheme and gets a context from p6d.c for the dialog style. It
     * wraps that context in an l22 with the theme only when the attribute resolved to a nonzero
     * id.
     */
    private static Context createThemedContext(Context context) {
        TypedValue resolveThemeAttribute = ThemeAttributes.resolveThemeAttribute(R.attr.materialAlertDialogTheme, context);
        int i = 0;
        if (resolveThemeAttribute != null) {
            i = resolveThemeAttribute.data;
        }
        Context themed = p6d.c(context, null, cz.obrirel.di.R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        return i != 0 ? new l22(themed, i) : themed;
    }

    /**
     * An explicit nonzero id wins. With 0, the theme attribute's data is used, or 0 when the
     * attribute does not resolve.
     */
    private static int resolveThemeId(Context context, int i) {
        if (i == 0) {
            TypedValue resolveThemeAttribute = ThemeAttributes.resolveThemeAttribute(R.attr.materialAlertDialogTheme, context);
            if (resolveThemeAttribute == null) {
                return 0;
            }
            return resolveThemeAttribute.data;
        }
        return i;
    }

    @Override
    public final lg setNotCancelable() {
        this.a.m = false;
        return this;
    }

    /**
     * u is cleared before the id is stored in t.
     */
    public final void setIconId(int i) {
        hg params = this.a;
        params.u = null;
        params.t = i;
    }

    @Override
    public final lg setIcon(Drawable drawable) {
        hg params = this.a;
        params.c = drawable;
        return this;
    }

    /**
     * The superclass builds the dialog from the collected parameters, and only then does a window
     * exist to receive the background. The drawable is wrapped with the insets so the panel sits
     * inside the window, and ie5 gets the dialog and the same rect.
     */
    @Override
    public final mg create() {
        mg dialog = super.create();
        Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        MaterialShapeDrawable materialShapeDrawable = this.background;
        if (materialShapeDrawable != null) {
            WeakHashMap weakHashMap = hvb.a;
            materialShapeDrawable.j(zub.d(decorView));
        }
        Rect rect = this.insets;
        window.setBackgroundDrawable(new InsetDrawable(materialShapeDrawable, rect.left, rect.top, rect.right, rect.bottom));
        decorView.setOnTouchListener(new ie5(dialog, rect));
        return dialog;
    }

    /**
     * Looks the text up at once through params.a, so the message is stored as text, not as an id.
     */
    public final void setMessageId(int i) {
        hg params = this.a;
        params.f = params.a.getText(i);
    }

    public final void setAdapter(ListAdapter listAdapter, wf0 listener) {
        hg params = this.a;
        params.r = listAdapter;
        params.s = listener;
    }

    /**
     * Loads the text array at once from params.a's resources. Field s holds the click listener for
     * both this list and setAdapter.
     */
    public final void setItemsResource(int i, DialogInterface.OnClickListener onClickListener) {
        hg params = this.a;
        params.q = params.a.getResources().getTextArray(i);
        params.s = onClickListener;
    }

    public final void setNeutralAction(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
        hg params = this.a;
        params.k = charSequence;
        params.l = onClickListener;
    }

    @Override
    public final lg setMessage(CharSequence charSequence) {
        hg params = this.a;
        params.f = charSequence;
        return this;
    }

    @Override
    public final lg setManager(ReadLaterLikeDialogManager readLaterLikeDialogManager) {
        hg params = this.a;
        params.n = readLaterLikeDialogManager;
        return this;
    }

    @Override
    public final lg setOnCancelListener(wg7 listener) {
        hg params = this.a;
        params.o = listener;
        return this;
    }

    /**
     * Each override in this block calls the same superclass method and returns this; the matching
     * apply* method makes the same call and returns nothing.
     */
    @Override // unnamed.lg
    public final lg c(CharSequence[] charSequenceArr, DialogInterface.OnClickListener onClickListener) {
        super.c(charSequenceArr, onClickListener);
        return this;
    }

    @Override // unnamed.lg
    public final lg d(int i) {
        super.d(i);
        return this;
    }

    public final void applyItems(CharSequence[] charSequenceArr, DialogInterface.OnClickListener onClickListener) {
        super.c(charSequenceArr, onClickListener);
    }

    public final void applyTextResource(int i) {
        super.d(i);
    }

    public final void applyMultiChoiceItems(CharSequence[] charSequenceArr, boolean[] zArr, DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener) {
        super.f(charSequenceArr, zArr, onMultiChoiceClickListener);
    }

    @Override // unnamed.lg
    public final lg g(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
        super.g(charSequence, onClickListener);
        return this;
    }

    public final void applyTextButton(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
        super.g(charSequence, onClickListener);
    }

    @Override // unnamed.lg
    public final lg h(int i, DialogInterface.OnClickListener onClickListener) {
        super.h(i, onClickListener);
        return this;
    }

    public final void applyResourceAction(int i, DialogInterface.OnClickListener onClickListener) {
        super.h(i, onClickListener);
    }

    @Override // unnamed.lg
    public final lg k(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
        super.k(charSequence, onClickListener);
        return this;
    }

    public final void applyOtherTextButton(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
        super.k(charSequence, onClickListener);
    }

    /**
     * These overrides and the with* methods cast the superclass result to this type. The cast
     * succeeds only if the superclass returns this builder.
     */
    @Override // unnamed.lg
    public final lg setNegativeButton(int i, DialogInterface.OnClickListener onClickListener) {
        return (MaterialAlertDialogBuilder) super.setNegativeButton(i, onClickListener);
    }

    public final MaterialAlertDialogBuilder withNegativeButton(int i, DialogInterface.OnClickListener onClickListener) {
        return (MaterialAlertDialogBuilder) super.setNegativeButton(i, onClickListener);
    }

    @Override // unnamed.lg
    public final lg setPositiveButton(int i, DialogInterface.OnClickListener onClickListener) {
        return (MaterialAlertDialogBuilder) super.setPositiveButton(i, onClickListener);
    }

    public final MaterialAlertDialogBuilder withPositiveButton(int i, DialogInterface.OnClickListener onClickListener) {
        return (MaterialAlertDialogBuilder) super.setPositiveButton(i, onClickListener);
    }

    @Override // unnamed.lg
    public final lg setTitle(CharSequence charSequence) {
        return (MaterialAlertDialogBuilder) super.setTitle(charSequence);
    }

    public final MaterialAlertDialogBuilder withTitle(CharSequence charSequence) {
        return (MaterialAlertDialogBuilder) super.setTitle(charSequence);
    }

    @Override // unnamed.lg
    public final lg setView(View view) {
        return (MaterialAlertDialogBuilder) super.setView(view);
    }

    public final MaterialAlertDialogBuilder withView(View view) {
        return (MaterialAlertDialogBuilder) super.setView(view);
    }
}
