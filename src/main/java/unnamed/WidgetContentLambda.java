/*
 * Packages the arguments of one of several composable calls into a Function2, so the call can be
 * made later with a Composer and an Integer; kind chooses which call invoke makes. Three untyped
 * slots, content, param and state, hold different argument types per kind and are cast back in
 * invoke. Four constructors fix kind at 1 to 4, and the fifth takes kind as a parameter and is the
 * only way to reach branch 0 or the default branch. changed and changedFlags are passed into every
 * call.
 */
package unnamed;

import cz.obrirel.auth.app.login.ui.LoginScreenKt;
import cz.obrirel.auth.app.login.viewmodel.LoginState;
import cz.obrirel.emailclient.imgloading.model.IImageSource;
import cz.obrirel.emailclient.menu.view.widgets.MenuInboxWidgetsKt;
import cz.obrirel.emailclient.preferences.generic.view.widgets.ThemeWidgetsKt;
import cz.obrirel.emailclient.theme.AppTheme;
import cz.obrirel.podcast.compose.components.contextmenu.element.ElementRowKt;
import cz.obrirel.sbrowser.core.ui.theme.ThemeKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class WidgetContentLambda implements Function2 {
    /**
     * Kinds 1 and up forward this unchanged; kind 0 sets its lowest bit before passing it on.
     */
    public final int changed;
    public final int changedFlags;
    /**
     * content, param and state are cast per kind in invoke, so each constructor must store its
     * arguments in the slots its branch reads back.
     */
    public final Object content;
    public final boolean flag;
    /**
     * Selects the call in invoke; any value other than 0 to 4 falls into the default theme picker
     * branch.
     */
    public final int kind;
    public final Object param;
    public final Object state;

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        switch (this.kind) {
            case 0:
                final Modifier2 modifier = (Modifier2) this.content;
                final Painter painter = (Painter) this.param;
                final Alignment alignment = (Alignment) this.state;
                Composer composer = (Composer) composerObject;
                ((Integer) changedObject).getClass();
                // changed is ORed with 1 and then passed through updateChangedFlags, so changed 6
                // becomes 7 first; unlike the other branches, this one returns Unit rather than
                // the callee's result.
                ContentRow.renderContentRow(modifier, painter, this.flag, alignment, composer, ComposerUtils.updateChangedFlags(this.changed | 1), this.changedFlags);
                return Unit.INSTANCE;
            case 1:
                final Function0 action = (Function0) this.param;
                final Modifier2 rowModifier = (Modifier2) this.content;
                final Alignment rowAlignment = (Alignment) this.state;
                // Branches 1 onward return whatever the target call returns and pass the Integer
                // unboxed as the last argument.
                return ElementRowKt.rerunElementRow(action, this.flag, rowModifier, rowAlignment, this.changed, this.changedFlags, (Composer) composerObject, ((Integer) changedObject).intValue());
            case 2:
                final LoginState loginState = (LoginState) this.content;
                final Function0 primaryLoginAction = (Function0) this.param;
                final Function0 secondaryLoginAction = (Function0) this.state;
                return LoginScreenKt.invokeLoginScreen(loginState, primaryLoginAction, secondaryLoginAction, this.flag, this.changed, this.changedFlags, (Composer) composerObject, ((Integer) changedObject).intValue());
            case 3:
                final IImageSource imageSource = (IImageSource) this.content;
                final String text = (String) this.param;
                final Function0 menuAction = (Function0) this.state;
                // changed comes before flag here, matching the parameter order of the kind 3
                // constructor.
                return MenuInboxWidgetsKt.invokeMenuInbox(imageSource, text, this.changed, this.flag, menuAction, this.changedFlags, (Composer) composerObject, ((Integer) changedObject).intValue());
            case 4:
                final Modifier2 themeModifier = (Modifier2) this.content;
                final ColorScheme colorScheme = (ColorScheme) this.param;
                final Function2 themeContent = (Function2) this.state;
                return ThemeKt.invokePreviewShowcase(themeModifier, this.flag, colorScheme, themeContent, this.changed, this.changedFlags, (Composer) composerObject, ((Integer) changedObject).intValue());
            // Reached for kind 5 or any other value outside 0 to 4.
            default:
                final Modifier2 pickerModifier = (Modifier2) this.content;
                final AppTheme appTheme = (AppTheme) this.param;
                final Function1 themeCallback = (Function1) this.state;
                return ThemeWidgetsKt.ThemePickerCardEntry(pickerModifier, appTheme, this.flag, themeCallback, this.changed, this.changedFlags, (Composer) composerObject, ((Integer) changedObject).intValue());
        }
    }

    public WidgetContentLambda(IImageSource imageSource, String text, int changed, boolean flag, Function0 menuAction, int changedFlags) {
        this.kind = 3;
        this.content = imageSource;
        this.param = text;
        this.changed = changed;
        this.flag = flag;
        this.state = menuAction;
        this.changedFlags = changedFlags;
    }

    public WidgetContentLambda(LoginState loginState, Function0 primaryLoginAction, Function0 secondaryLoginAction, boolean flag, int changed, int changedFlags) {
        this.kind = 2;
        this.content = loginState;
        this.param = primaryLoginAction;
        this.state = secondaryLoginAction;
        this.flag = flag;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    public WidgetContentLambda(Function0 action, boolean flag, Modifier2 modifier, Alignment alignment, int changed, int changedFlags) {
        this.kind = 1;
        this.param = action;
        this.flag = flag;
        this.content = modifier;
        this.state = alignment;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    /**
     * The only constructor that takes kind from its caller; contentPadding goes into state, which
     * invoke casts to whatever type the chosen kind reads.
     */
    public WidgetContentLambda(Modifier2 modifier, Object param, boolean flag, ContentPadding contentPadding, int changed, int changedFlags, int kind) {
        this.kind = kind;
        this.content = modifier;
        this.param = param;
        this.flag = flag;
        this.state = contentPadding;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }

    public WidgetContentLambda(Modifier2 modifier, boolean flag, ColorScheme colorScheme, Function2 themeContent, int changed, int changedFlags) {
        this.kind = 4;
        this.content = modifier;
        this.flag = flag;
        this.param = colorScheme;
        this.state = themeContent;
        this.changed = changed;
        this.changedFlags = changedFlags;
    }
}
