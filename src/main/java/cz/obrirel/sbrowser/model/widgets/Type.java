/*
 * Enumerates the kinds of widget content and bundles, per kind, a description string, an icon and
 * a layout resource, the loader and model classes, and the full and reduced widget provider
 * classes. The model and the reduced provider are null where a kind has none. Accessors hand these
 * values out. getDao picks the DAO for the kind's rows, prepareContentWidget points a launch
 * Intent and icon at the kind's site, and getName resolves a localized label. EMAIL and EMAIL_V11
 * carry identical values, and every method here handles them alike.
 */
package cz.obrirel.sbrowser.model.widgets;

import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.dao.BasicDAO;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.loader.ContentArticleLoader;
import cz.obrirel.sbrowser.loader.EmailLoader;
import cz.obrirel.sbrowser.loader.ZodiacLoader;
import cz.obrirel.sbrowser.loader.HomePageLoader;
import cz.obrirel.sbrowser.loader.NamedayLoader;
import cz.obrirel.sbrowser.loader.TvProgrammeLoader;
import cz.obrirel.sbrowser.loader.WeatherLoader;
import cz.obrirel.sbrowser.widgets.HomepageWidgetProvider;
import cz.obrirel.sbrowser.widgets.Horoskopy4x1WidgetProvider;
import cz.obrirel.sbrowser.widgets.HoroskopyWidgetProvider;
import cz.obrirel.sbrowser.widgets.NamedayWidgetProvider;
import cz.obrirel.sbrowser.widgets.Novinky4x1WidgetProvider;
import cz.obrirel.sbrowser.widgets.NovinkyWidgetProvider;
import cz.obrirel.sbrowser.widgets.Pocasi4x1WidgetProvider;
import cz.obrirel.sbrowser.widgets.PocasiWidgetProvider;
import cz.obrirel.sbrowser.widgets.ProZenyWidgetProvider;
import cz.obrirel.sbrowser.widgets.Prozeny4x1WidgetProvider;
import cz.obrirel.sbrowser.widgets.SEmailWidgetProvider;
import cz.obrirel.sbrowser.widgets.SeznamZpravyWidgetProvider;
import cz.obrirel.sbrowser.widgets.Sport4x1WidgetProvider;
import cz.obrirel.sbrowser.widgets.SportWidgetProvider;
import cz.obrirel.sbrowser.widgets.Stream4x1WidgetProvider;
import cz.obrirel.sbrowser.widgets.StreamWidgetProvider;
import cz.obrirel.sbrowser.widgets.Super4x1WidgetProvider;
import cz.obrirel.sbrowser.widgets.SuperWidgetProvider;
import cz.obrirel.sbrowser.widgets.TvProgramWidgetProvider;

import org.jetbrains.annotations.NotNull;

public enum Type {
    /**
     * Arguments in order: desc, icon, widget layout, loader class, model class, widget provider,
     * reduced provider.
     */
    EMAIL("email", R.drawable.ic_app_email, R.layout.widget_email, EmailLoader.class, Email.class, SEmailWidgetProvider.class, null),
    /**
     * Identical to EMAIL in every value, so toString and getDesc cannot tell the two apart; name()
     * or identity can.
     */
    EMAIL_V11("email", R.drawable.ic_app_email, R.layout.widget_email, EmailLoader.class, Email.class, SEmailWidgetProvider.class, null),

    SVATKY("svatek", R.drawable.ic_nameday, R.layout.widget_nameday, NamedayLoader.class, Nameday.class, NamedayWidgetProvider.class, null),
    POCASI("pocasi.cz", R.drawable.day_weather_2, R.layout.widget_weather, WeatherLoader.class, Weather.class, PocasiWidgetProvider.class, Pocasi4x1WidgetProvider.class),
    NOVINKY("novinky.cz", R.drawable.ic_app_novinky, R.layout.widget_content, ContentArticleLoader.class, ContentArticle.class, NovinkyWidgetProvider.class, Novinky4x1WidgetProvider.class),
    SPORT("sport.cz", R.drawable.ic_app_sport, R.layout.widget_content, ContentArticleLoader.class, ContentArticle.class, SportWidgetProvider.class, Sport4x1WidgetProvider.class),
    STREAM("stream.cz", R.drawable.ic_app_stream, R.layout.widget_content, ContentArticleLoader.class, ContentArticle.class, StreamWidgetProvider.class, Stream4x1WidgetProvider.class),
    SUPER("super.cz", R.drawable.ic_app_super, R.layout.widget_content, ContentArticleLoader.class, ContentArticle.class, SuperWidgetProvider.class, Super4x1WidgetProvider.class),
    PROZENY("prozeny.cz", R.drawable.ic_app_prozeny, R.layout.widget_content, ContentArticleLoader.class, ContentArticle.class, ProZenyWidgetProvider.class, Prozeny4x1WidgetProvider.class),
    HOROSKOPY("horoskopy.cz", R.drawable.ic_horoscopes_kozoroh, R.layout.widget_horoscopes, ZodiacLoader.class, Zodiac.class, HoroskopyWidgetProvider.class, Horoskopy4x1WidgetProvider.class),
    TV_PROGRAM("tv.obrirel.cz", R.drawable.ic_app_tv_program, R.layout.widget_tv_program, TvProgrammeLoader.class, TvProgramme.class, TvProgramWidgetProvider.class, null),
    SEZNAM_ZPRAVY("zpravy", R.drawable.ic_app_seznam, R.layout.widget_seznam_zpravy, ContentArticleLoader.class, ContentArticle.class, SeznamZpravyWidgetProvider.class, null),
    /**
     * The only kind without a model class, so getDao returns null for it.
     */
    SEZNAM("seznam", R.drawable.ic_app_seznam, R.layout.widget_homepage, HomePageLoader.class, null, HomepageWidgetProvider.class, null);


    /**
     * Also what toString returns, so converting a Type to a String yields this text, not the
     * constant name.
     */
    private final String desc;
    private final Integer iconId;
    private final Integer widgetLayoutId;
    private final Class loaderClass;
    private final Class widgetProviderClass;
    private final Class reducedWidgetProvider;
    private final Class modelClass;

    /**
     * Parameter order differs from field order: modelClass comes before the two provider classes.
     */
    Type(String desc, Integer iconId, Integer widgetLayoutId, Class loaderClass, Class modelClass, Class widgetProviderClass,
         Class reducedWidgetProvider) {
        this.desc = desc;
        this.iconId = iconId;
        this.loaderClass = loaderClass;
        this.modelClass = modelClass;
        this.widgetLayoutId = widgetLayoutId;
        this.widgetProviderClass = widgetProviderClass;
        this.reducedWidgetProvider = reducedWidgetProvider;
    }


    /**
     * Modifies and returns the very Intent passed in. For SPORT, NOVINKY, SEZNAM_ZPRAVY, PROZENY
     * and SUPER, it sets the intent data to the kind's site address and swaps the R.id.icon image
     * in remoteViews. Every other kind leaves both unchanged. For those five kinds a null intent
     * throws, and the icon change targets an R.id.icon view in the widget layout.
     */
    public Intent prepareContentWidget(RemoteViews remoteViews, Intent menuEntryIntensions) {
        Intent intent = menuEntryIntensions;
        switch (this) {
            case POCASI:
            case EMAIL:
            case EMAIL_V11:
            case HOROSKOPY:
            case STREAM:
            case TV_PROGRAM:
            case SVATKY:
            case SEZNAM:
                break;
            case SPORT:
                intent.setData(Uri.parse("http://sport.cz/"));
                remoteViews.setImageViewResource(R.id.icon, R.drawable.ic_widget_sport);
                break;
            case NOVINKY:
                intent.setData(Uri.parse("http://www.novinky.cz/"));
                remoteViews.setImageViewResource(R.id.icon, R.drawable.ic_widget_novinky);
                break;
            case SEZNAM_ZPRAVY:
                intent.setData(Uri.parse("https://www.obrirel.cz/zpravy"));
                remoteViews.setImageViewResource(R.id.icon, R.drawable.ic_widget_seznam_zpravy);
                break;
            case PROZENY:
                intent.setData(Uri.parse("http://prozeny.cz/"));
                remoteViews.setImageViewResource(R.id.icon, R.drawable.ic_widget_prozeny);
                break;
            case SUPER:
                intent.setData(Uri.parse("http://super.cz/"));
                remoteViews.setImageViewResource(R.id.icon, R.drawable.ic_widget_super);
                break;
        }
        return intent;
    }

    public String getDesc() {
        return desc;
    }

    public Integer getIconId() {
        return iconId;
    }

    /**
     * Shared by several kinds: NOVINKY, SPORT, STREAM, SUPER, PROZENY and SEZNAM_ZPRAVY all use
     * ContentArticleLoader.
     */
    public Class getLoaderClass() {
        return loaderClass;
    }

    /**
     * Null only for SEZNAM; the six ContentArticleLoader kinds share ContentArticle.
     */
    public Class getModelClass() {
        return modelClass;
    }

    /**
     * The DAO of this kind's model rows (AlarmDAO and the loaders read and store them through it):
     * the e-mail rows' Room DAO, the other kinds' WidgetRowsDAO; null for a kind without a model.
     */
    public BasicDAO getDao() {
        // Checked first because the email kinds also have a model class, Email, and would
        // otherwise fall through to WidgetRowsDAO.
        if (isEmail()) {
            return BaseDatabase.getInstance().emailDAO();
        }
        return modelClass == null ? null : WidgetRowsDAO.of(modelClass);
    }

    /**
     * Labels come from string resources through the application context, which must exist by then.
     * Kinds without a case, such as STREAM, fall back to desc. A leading "# " is stripped once, so
     * "# Label" becomes "Label".
     */
    public String getName() {
        String name;
        switch (this) {
            case POCASI:
                name = Application.getAppContext().getString(R.string.widget_pocasi);
                break;
            case HOROSKOPY:
                name = Application.getAppContext().getString(R.string.widget_horoskopy);
                break;
            case SPORT:
                name = Application.getAppContext().getString(R.string.widget_sport);
                break;
            case NOVINKY:
                name = Application.getAppContext().getString(R.string.widget_novinky);
                break;
            case SEZNAM_ZPRAVY:
                name = Application.getAppContext().getString(R.string.widget_seznam_zpravy);
                break;
            case PROZENY:
                name = Application.getAppContext().getString(R.string.widget_prozeny);
                break;
            case SUPER:
                name = Application.getAppContext().getString(R.string.widget_super);
                break;
            case TV_PROGRAM:
                name = Application.getAppContext().getString(R.string.widget_tv_program);
                break;
            case SVATKY:
                name = Application.getAppContext().getString(R.string.widget_nameday);
                break;
            case EMAIL:
            case EMAIL_V11:
                name = Application.getAppContext().getString(R.string.widget_email_for_homepage);
                break;
            case SEZNAM:
                name = Application.getAppContext().getString(R.string.widget_homepage);
                break;
            default:
                name = getDesc();
                break;
        }
        return name.replaceFirst("^# ", "");
    }

    /**
     * Null for EMAIL, EMAIL_V11, SVATKY, TV_PROGRAM, SEZNAM_ZPRAVY and SEZNAM, which have only a
     * full-size provider.
     */
    public Class getReducedWidgetProviderClass() {
        return reducedWidgetProvider;
    }

    /**
     * NOVINKY, SPORT, STREAM, SUPER and PROZENY share R.layout.widget_content.
     */
    public Integer getWidgetLayoutId() {
        return widgetLayoutId;
    }

    public Class getWidgetProviderClass() {
        return widgetProviderClass;
    }

    /**
     * getDao relies on this to send both email kinds to the email DAO.
     */
    public boolean isEmail() {
        return EMAIL.equals(this) || EMAIL_V11.equals(this);
    }

    @Override
    public @NotNull
    String toString() {
        return getDesc();
    }

}
