/*
 * Rebuilds the widget alarm records from the app widget ids the system holds for each widget
 * type's providers, then drops the old widget entries from the persistent config. For every id,
 * any existing alarm row is deleted first, a new alarm is saved, and an update broadcast asks the
 * provider to redraw that widget. Horoscope widgets are rebuilt from the sign name stored for
 * their id.
 */
package cz.obrirel.sbrowser.widgets.support;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.dao.AsyncBaseDateModel;
import cz.obrirel.sbrowser.model.widgets.Alarm;
import cz.obrirel.sbrowser.model.widgets.Type;
import cz.obrirel.sbrowser.model.widgets.Zodiac;
import cz.obrirel.sbrowser.persistance.PersistentConfig;

/**
 * Migrates the old widgets to the new (current) ones.
 */
public class WidgetMigrator {

    public static void migrateWidgets(Context context) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        for (Type type : Type.values()) {

            ComponentName componentName = null;
            Class widgetProviderClass = type.getWidgetProviderClass();
            if (widgetProviderClass != null) {
                componentName = new ComponentName(context, widgetProviderClass);
            }

            ComponentName componentNameReduced = null;
            Class reducedWidgetProviderClass = type.getReducedWidgetProviderClass();
            if (reducedWidgetProviderClass != null) {
                componentNameReduced = new ComponentName(context, reducedWidgetProviderClass);
            }

            // A type without a full provider class is skipped, even when it has a reduced one.
            if (componentName != null) {
                int[] ids = appWidgetManager.getAppWidgetIds(componentName);

                if (componentNameReduced != null) {
                    int[] idsReduced = appWidgetManager.getAppWidgetIds(componentNameReduced);
                    // Ids of full and reduced widgets are merged into one array, so [3, 5] and [8]
                    // give [3, 5, 8].
                    int[] idsComplete = new int[ids.length + idsReduced.length];
                    System.arraycopy(ids, 0, idsComplete, 0, ids.length);
                    System.arraycopy(idsReduced, 0, idsComplete, ids.length, idsReduced.length);
                    ids = idsComplete;
                }

                for (int id : ids) {

                    // remove any existing alarm for this widget id
                    // so the new alarm instances won't be duplicated
                    AsyncBaseDateModel.deleteByQuery2(Alarm.class, "widId=\"" + id + "\"");

                    // The old alarm is already deleted at this point, so a horoscope widget with
                    // no stored sign or no matching sign ends up with no alarm.
                    if (type == Type.HOROSKOPY) {
                        updateZodiac(context, id);
                    } else {
                        Alarm newWidget = new Alarm();
                        newWidget.type = type;
                        newWidget.widId = id;
                        newWidget.save();

                        updateWidget(newWidget);
                    }
                }
            }
        }

        // remove the old widgets from the config
        PersistentConfig.getInstance(context).removeOldWidgets();
    }

    /**
     * Sends an explicit ACTION_APPWIDGET_UPDATE broadcast to the type's full provider class
     * through the application context, carrying the single widget id.
     */
    public static void updateWidget(Alarm widget) {
        Intent updateIntent = new Intent(Application.getAppContext(), widget.type.getWidgetProviderClass());
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget.widId);
        Application.getAppContext().sendBroadcast(updateIntent);
    }

    /**
     * Looks up the sign name stored for the widget id and saves a horoscope alarm for the first
     * Zodiac sign whose name equals it. On a null name or no match, nothing is saved or broadcast.
     */
    public static void updateZodiac(Context context, int widgetId) {
        String horoscope = PersistentConfig.getInstance(context).getHoroscope(widgetId);
        if (horoscope == null) return;
        for (Zodiac.Sign sign : Zodiac.Sign.values()) {
            if (sign.getName().equals(horoscope)) {
                Alarm newWidget = new Alarm();
                newWidget.type = Type.HOROSKOPY;
                newWidget.widId = widgetId;
                newWidget.param = sign.getName();
                newWidget.save();

                updateWidget(newWidget);
                break;
            }
        }
    }
}
