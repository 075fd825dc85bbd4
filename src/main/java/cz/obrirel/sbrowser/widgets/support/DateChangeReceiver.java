/*
 * On each broadcast it walks every stored widget alarm and, for nameday and Seznam types only,
 * schedules the widget again through NamedayWidgetProvider and starts a fresh data load for it.
 */
package cz.obrirel.sbrowser.widgets.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cz.obrirel.sbrowser.loader.WidgetLoaderManager;
import cz.obrirel.sbrowser.model.widgets.Alarm;
import cz.obrirel.sbrowser.model.widgets.Type;
import cz.obrirel.sbrowser.widgets.NamedayWidgetProvider;

/**
 * This receiver schedules widget updates on date change and reloads the nameday and Seznam widgets.
 */
public class DateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        for (Alarm widget : Alarm.getAllWidgets()) {
            if (widget.getType() == Type.SVATKY || widget.getType() == Type.SEZNAM) {
                NamedayWidgetProvider.schedule(context, widget);

                // Each matching widget gets its own loader manager, and widgets of other types are
                // left untouched.
                WidgetLoaderManager manager = new WidgetLoaderManager(context, widget);
                manager.load(null);
            }
        }
    }
}
