/*
 * Contract for one part of a widget: given a context, the current RemoteViews, an Alarm and the
 * widget's option bundle, it returns the views to show.
 */
package cz.obrirel.sbrowser.widgets.support;

import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

import cz.obrirel.sbrowser.model.widgets.Alarm;

public interface IWidgetPart {

	//****************************************************************
	// PUBLIC METHODS
	//****************************************************************

	public RemoteViews getUpdatedViews(Context ctx, RemoteViews views, Alarm alarm, Bundle widgetOptions);


}
