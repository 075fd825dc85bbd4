package cz.obrirel.sbrowser.widgets.support;

import android.content.Context;
import android.widget.RemoteViews;

import cz.obrirel.sbrowser.model.widgets.Alarm;
import cz.obrirel.sbrowser.model.widgets.Type;

/**
 * A home-screen widget provider: its type, whether it needs a config activity, how it fills its
 * views from a widget row and how it loads the row's data.
 */
public interface IWidget {
    Type getType();

    boolean hasConfig();

    void updateRemoteView(Context context, RemoteViews remoteViews, Alarm alarm);

    void updateData(Context context, Alarm widget, boolean updateGUI);
}
