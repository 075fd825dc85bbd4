/*
 * Base app-widget provider that ties each home-screen widget instance to a stored Alarm row and
 * moves it through a WidgetState cycle. Broadcasts enter through onReceive, which collects widget
 * ids from the extras and, for update actions, turns the STATE extra into a WidgetState and calls
 * update for each id. update loads the row or creates one, persists the new state, and then
 * renders data, shows an error or progress layout, or starts a WidgetLoaderManager load. The load
 * callback can broadcast a further update back to the row type's provider when nothing was loaded.
 * Subclasses supply the type, the config flag and updateRemoteView, and can hook widget addition
 * and deletion; deletion cancels the row's alarm and removes the row.
 */
package cz.obrirel.sbrowser.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.alarm.AlarmHelper;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.loader.WidgetLoaderManager;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.dao.widgets.AlarmDAO;
import cz.obrirel.sbrowser.model.dao.widgets.AlarmModelDAO;
import cz.obrirel.sbrowser.model.widgets.Alarm;
import cz.obrirel.sbrowser.view.ViewUtils;
import cz.obrirel.sbrowser.widgets.support.IWidget;
import cz.obrirel.sbrowser.widgets.support.WidgetState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AbstractWidgetProvider extends AppWidgetProvider implements IWidget {
    /**
     * Extra key holding the integer that onReceive turns into a WidgetState through int2state; a
     * missing value reads as STATE_LOAD_DATA.
     */
    public final static String STATE = "cz.obrirel.sbrowser.widget.state";
    public final static String ATTEMPT = "cz.obrirel.sbrowser.widget.attempt";
    public final static String EMAIL = "cz.obrirel.sbrowser.widget.email";
    public final static int STATE_LOAD_DATA = 0;
    /**
     * Sent as STATE by sendUpdateBroadcastIfNeeded for email widget types.
     */
    public final static int STATE_UPDATE_GUI = 1;
    protected final int PADDING = 0;

    /**
     * Height threshold that is4x1 passes through the dp-to-px conversion, the same way as the
     * widget height, before comparing.
     */
    private static final int ONE_CELL_WIDGET_SIZE_PX = 50;



    /**
     * Portrait reads index 1 (max height) and landscape reads index 3 (min height) of the
     * getWidgetSizeDp array; a failed options lookup yields 0.
     */
    public static int getWidgetHeightDip(Context context, AppWidgetManager appwidgetmgr, int appWidgetId) {
        int[] sizedp = getWidgetSizeDp(appwidgetmgr, appWidgetId);
        if (ViewUtils.isPortrait(context)) {
            return sizedp[1];
        }
        return sizedp[3];
    }

    /**
     * Mirrors getWidgetHeightDip: portrait reads index 0 (min width) and landscape reads index 2
     * (max width).
     */
    public static int getWidgetWidthDip(Context context, AppWidgetManager appwidgetmgr, int appWidgetId) {
        int[] sizedp = getWidgetSizeDp(appwidgetmgr, appWidgetId);
        if (ViewUtils.isPortrait(context)) {
            return sizedp[0];
        }
        return sizedp[2];
    }

    /**
     * Chooses the small error layout. The 50 threshold and the widget height both go through
     * convetrDpToPx before the comparison, so a 40 dp tall widget gives true and a 110 dp one
     * gives false. Any exception is logged and treated as not small.
     */
    public static boolean is4x1(Context context, AppWidgetManager appwidgetmgr, int appWidgetId) {
        try {
            final int px = ViewUtils.convetrDpToPx(context, ONE_CELL_WIDGET_SIZE_PX);
            final int widgetMaxHeight = ViewUtils.convetrDpToPx(context, getWidgetHeightDip(context, appwidgetmgr, appWidgetId));
            return (widgetMaxHeight <= px);
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
            return false;
        }
    }

    /**
     * Any failure while reading the options is logged and returns all zeros instead of throwing.
     */
    public static int[] getWidgetSizeDp(AppWidgetManager appwidgetmgr, int appWidgetId) {
        try {
            final Bundle options = appwidgetmgr.getAppWidgetOptions(appWidgetId);

            return getWidgetSizeDp(options);
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
            return new int[]{0,0,0,0};
        }
    }

    /**
     * Builds the refresh broadcast back to this provider. The data URI "widget:<type>,<id>" and
     * the widgetId request code keep each widget's PendingIntent distinct, because extras alone do
     * not tell intents apart. FLAG_UPDATE_CURRENT replaces the extras of an existing
     * PendingIntent.
     */
    private PendingIntent getPendingSelfIntent(Context context, String action, int widgetId, int tryNumber) {
        Intent intent = new Intent(context, getClass());

        intent.setData(Uri.parse("widget:" + getType().name().toLowerCase(Locale.US) + "," + widgetId));
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intent.putExtra(STATE, tryNumber);

        return PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Returns null only when the intent has no extras. A single EXTRA_APPWIDGET_ID wins. Otherwise
     * EXTRA_APPWIDGET_IDS is read both as an Integer list and as an int[], and the two results are
     * merged. For example, int[]{4, 7} read as a list gives null, so the list starts empty and the
     * array loop adds 4 and 7.
     */
    public static ArrayList<Integer> extrackWidgetIds(Intent intent) {
        ArrayList<Integer> appWidgetIds = null;
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return null;
        }
        int id = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (id == AppWidgetManager.INVALID_APPWIDGET_ID) {
            appWidgetIds = bundle.getIntegerArrayList(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            if (appWidgetIds == null) {
                appWidgetIds = new ArrayList<>();
            }
            ArrayList<Integer> list = null;
            try {
                list = new ArrayList<>();
                int[] array = bundle.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                // A missing or non-int[] value makes getIntArray return null, so this loop throws
                // and the catch keeps only the Integer list form read above.
                for (int i : array) {
                    list.add(i);
                }
            } catch (Exception e) {
                list = null;
                e.printStackTrace();
            }
            if (list != null) {
                appWidgetIds.addAll(list);
            }

        } else {
            appWidgetIds = new ArrayList<>();
            appWidgetIds.add(id);
        }
        return appWidgetIds;
    }

    /**
     * Data count as empty only when both the single-model lookup and the list lookup of getDao
     * return null for this row.
     */
    private boolean isDataEmpty(Alarm widget) {
        return getDao().getModelInstance(widget) == null &&  getDao().getModelInstances(widget) == null;
    }

    /**
     * Load callback: the loader's result arrives as updateGUI, and a true result or any stored
     * data ends here. Otherwise an update broadcast goes to the row type's provider, with STATE
     * set to STATE_UPDATE_GUI for email types and 2 for all others, so the next onReceive handles
     * that state.
     */
    private void sendUpdateBroadcastIfNeeded(Alarm widget, boolean updateGUI) {
        if (updateGUI || !isDataEmpty(widget)) {
            return;
        }

        Intent weatherIntent = new Intent(Application.getAppContext(), widget.getType().getWidgetProviderClass());
        weatherIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        weatherIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget.getWidId());
        weatherIntent.putExtra(STATE, widget.getType().isEmail()?STATE_UPDATE_GUI:2);
        Application.getAppContext().sendBroadcast(weatherIntent);
    }

    /**
     * DATA - data are ready and are passed to the gui
     * ERROR - an error occurred, the error view is shown
     * ERROR_PROGRESS - the error view shows progress while the data are reloaded
     * INIT - first load or load after an error
     */
    private void update(Context context, int widgetId, WidgetState state) {
        // Only the first row stored for the widget id is used.
        AlarmDAO alarmDAO = BaseDatabase.getInstance().alarmDAO();
        List<Alarm> alarms = alarmDAO.getAllByWidgetId(widgetId);

        Alarm model = !alarms.isEmpty() ? alarms.get(0) : null;

        // The add hook runs whenever no row exists for this id, so it can fire on repeated updates
        // until a row is saved.
        if (model == null) {
            onWidgetAdded(context);
        }

        //when still not found boolean row(widget) and widget has no set mandatory config, hard fix(shouldn't exist) by create ourself
        if (model == null && !hasConfig()) {
            //no row(widget) exist, so create
            model = createEmptyWidget(widgetId);
        }


        // A provider that has a config but no row stops here without any change.
        if (model == null) {
            return;
        }

        switch (state) {
            // Clears the error flag in memory and in storage, then lets the subclass render the
            // row with its type's layout.
            case DATA:
                model.setWidgetErr(false);
                model.setWidgetState(state);
                alarmDAO.updateWidgetState(model.getId(), state, false);
                updateRemoteView(context, new RemoteViews(context.getPackageName(), model.getType().getWidgetLayoutId()), model );
                break;
            // Keeps the stored error flag, shows the progress error layout, then reloads with
            // updateGUI false, which calls forbidBCAlarms on the loader before loading.
            case ERROR_PROGRESS:{
                model.setWidgetState(state);
                alarmDAO.updateWidgetState(model.getId(), state, model.getWidgetErr());
                AppWidgetManager.getInstance(context).updateAppWidget(model.getWidId(), getErrorProgressRemoteView(context, model.getWidId()));
                updateData(context, model, false);
                break;
            }
            // Saves the whole row, not just its state, then reloads with updateGUI true, so
            // forbidBCAlarms is not applied.
            case INIT:{
                model.setWidgetState(state);
                alarmDAO.save(model);
                updateData(context, model, true);
                break;
            }
            // Sets the error flag and shows the error layout, whose refresh button broadcasts a
            // new update for this widget.
            case ERROR: {
                model.setWidgetErr(true);
                model.setWidgetState(state);
                alarmDAO.updateWidgetState(model.getId(), state, true);
                AppWidgetManager.getInstance(context).updateAppWidget(model.getWidId(), getErrorRemoteView( context, model.getWidId() ));
            }
            break;
        }
    }

    /**
     * Creates a new loader for each call. Its result is handed to sendUpdateBroadcastIfNeeded,
     * which decides whether to broadcast again.
     */
    @Override
    public void updateData(Context context, Alarm widget, boolean updateGUI) {
        WidgetLoaderManager loaderManager = new WidgetLoaderManager(context, widget);
        if(!updateGUI){
            loaderManager.forbidBCAlarms();
        }

        loaderManager.load(result -> sendUpdateBroadcastIfNeeded(widget, result));
    }

    /**
     * Hook that update calls when no row exists for the widget id; empty by default.
     */
    public void onWidgetAdded(Context context) {

    }

    /**
     * Hook that onDeleted calls once per deleted id, before that id's row is looked up; empty by
     * default.
     */
    public void onWidgetDeleted(Context context) {

    }

    /**
     * Creates and saves a blank row of this provider's type for the widget id. update uses it when
     * the provider has no config.
     */
    public Alarm createEmptyWidget(int appWidgetId) {
        AlarmDAO dao = BaseDatabase.getInstance().alarmDAO();
        Alarm widget = Alarm.Companion.createEmpty(getType(), appWidgetId);
        dao.save(widget);
        return widget;
    }

    /**
     * Uses the small layout when is4x1 holds. Shows the refresh button, wired to an update
     * broadcast carrying STATE 3, and hides the progress indicator.
     */
    public RemoteViews getErrorRemoteView(Context context, int appWidgetId) {
        int layout = R.layout.widget_error;

        if (is4x1(context, AppWidgetManager.getInstance(context), appWidgetId)) {
            layout = R.layout.widget_error_small;
        }

        RemoteViews errorRemoteView = new RemoteViews(context.getPackageName(), layout);
        errorRemoteView.setViewVisibility(R.id.refreshButton, View.VISIBLE);
        errorRemoteView.setViewVisibility(R.id.progress, View.GONE);
        errorRemoteView.setOnClickPendingIntent(R.id.refreshButton, getPendingSelfIntent(context, AppWidgetManager.ACTION_APPWIDGET_UPDATE, appWidgetId, 3));
        return errorRemoteView;
    }

    /**
     * Makes the same layout choice as getErrorRemoteView, but shows the progress indicator and
     * hides the refresh button, with no click target set.
     */
    public static RemoteViews getErrorProgressRemoteView(Context context, int appWidgetId) {
        int layout = R.layout.widget_error;

        if (is4x1(context, AppWidgetManager.getInstance(context), appWidgetId)) {
            layout = R.layout.widget_error_small;
        }

        RemoteViews errorRemoteView = new RemoteViews(context.getPackageName(), layout);
        errorRemoteView.setViewVisibility(R.id.refreshButton, View.GONE);
        errorRemoteView.setViewVisibility(R.id.progress, View.VISIBLE);
        return errorRemoteView;
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        if (appWidgetIds == null) {
            return;
        }

        AlarmDAO dao = BaseDatabase.getInstance().alarmDAO();
        for (int widgetId : appWidgetIds) {

            onWidgetDeleted(context);

            Alarm alarm = dao.getByWidgetId(widgetId);
            if (alarm == null) {
                continue;
            }

            // A row whose getId throws NullPointerException is skipped, and its alarm and row stay
            // in place.
            try {
                alarm.getId();
            } catch (NullPointerException e) {
                //noinspection UnnecessaryContinue
                continue;
            }

            // Cancels the row's scheduled alarm before the row is deleted.
            AlarmHelper.cancelAlarm(context, alarm, null);
            dao.delete(alarm);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras give an empty id list, so the loops below do nothing.
        ArrayList<Integer> ids = extrackWidgetIds(intent);
        if (ids == null) {
            ids = new ArrayList<>();
        }

        // Size changes reach onAppWidgetOptionsChanged through super only for ids that have a row
        // not flagged as in error, and super runs once for each such id.
        if (AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(intent.getAction())) {
            AlarmDAO dao = BaseDatabase.getInstance().alarmDAO();
            for (Integer id : ids) {
                Alarm alarm = dao.getByWidgetId(id);

                if(alarm != null && !alarm.getWidgetErr()){
                    super.onReceive(context, intent);
                }
            }
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {

            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            WidgetState tryNumber = WidgetState.int2state(bundle.getInt(STATE, STATE_LOAD_DATA));

            for (Integer id : ids) {
                update(context, id, tryNumber);
            }
        } else {
            // Other actions, deletion among them, go to the framework's dispatch, which calls
            // onDeleted, onDisabled and the other overrides.
            super.onReceive(context, intent);
        }
    }

    /**
     * <br>0-appWidgetMinWidth</br>
     * <br>1-appWidgetMaxHeight</br>
     * <br>2-appWidgetMaxWidth</br>
     * <br>3-appWidgetMinHeight</br>
     */
    public static int[] getWidgetSizeDp(Bundle options) {
        int[] sizePxs = new int[4];
        sizePxs[0] = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        sizePxs[1] = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        sizePxs[2] = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        sizePxs[3] = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        return sizePxs;
    }

    /**
     * Consulted only by isDataEmpty. The rows' DAO of this provider's kind, when the kind has one
     * (see Type.getDao()); providers may override it.
     */
    public AlarmModelDAO<?> getDao() {
        // Returns null when the type's DAO is not an AlarmModelDAO.
        Object dao = getType().getDao();
        return dao instanceof AlarmModelDAO ? (AlarmModelDAO<?>) dao : null;
    }
}
