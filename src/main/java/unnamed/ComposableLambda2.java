/*
 * Function2 that takes a Composer and an Integer and dispatches on a kind fixed by whichever
 * constructor was used. The first constructor sets kind 0 and forwards to
 * PodcastThemeKt.invokePodcastTheme with a content lambda. The second sets kind 1 and forwards to
 * SettingsWidgetsKt.settingsWidget with a String. Both pass darkTheme, changedFlags and
 * defaultFlags unchanged, followed by the composer and the int.
 */
package unnamed;

import cz.obrirel.emailclient.preferences.generic.view.widgets.SettingsWidgetsKt;
import cz.obrirel.podcast.compose.theme.PodcastThemeKt;

import kotlin.jvm.functions.Function2;

public final class ComposableLambda2 implements Function2 {
    public final int kind;
    /**
     * Holds either a Function2 or a String, depending on kind; invoke casts it, so it must match
     * the constructor that set it.
     */
    public final Object content;
    public final boolean darkTheme;
    public final int changedFlags;
    public final int defaultFlags;

    public ComposableLambda2(boolean darkTheme, Function2 content, int changedFlags, int defaultFlags) {
        this.kind = 0;
        this.darkTheme = darkTheme;
        this.content = content;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    public ComposableLambda2(int changedFlags, int defaultFlags, String content, boolean darkTheme) {
        this.kind = 1;
        this.content = content;
        this.darkTheme = darkTheme;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        switch (kind) {
            case 0:
                Function2 content = (Function2) this.content;
                Composer composer = (Composer) o;
                int intValue = (Integer) o1;
                return PodcastThemeKt.invokePodcastTheme(darkTheme, content, changedFlags, defaultFlags, composer, intValue);
            // Any kind other than 0 takes this branch, and the second constructor always sets 1.
            default:
                String content_ = (String) this.content;
                Composer composer_ = (Composer) o;
                int intValue_ = (Integer) o1;
                return SettingsWidgetsKt.settingsWidget(content_, darkTheme, changedFlags, defaultFlags, composer_, intValue_);
        }
    }
}
