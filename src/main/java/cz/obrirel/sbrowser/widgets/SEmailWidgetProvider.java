/*
 * Provider for the email list widget, built on the base row and state cycle with no config, so
 * update creates a blank row for any widget that lacks one. Rendering shows a login layout when no
 * user is present. Otherwise it wires the header and compose buttons to inbox and compose URLs,
 * binds the list to SEmailWidgetService through a remote adapter, sets a click template for list
 * items and asks the list to reload. Widget counts and analytics events are updated on add,
 * delete, disable and resize. updateEmails lets other code refresh every placed instance whose
 * loader is pending.
 */
package cz.obrirel.sbrowser.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.analytics.IntentProxyService;
import cz.obrirel.sbrowser.common.ServiceUtils;
import cz.obrirel.sbrowser.intent.PendingIntentFactory;
import cz.obrirel.sbrowser.loader.EmailLoader;
import cz.obrirel.sbrowser.loader.core.BaseWidgetLoader;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.dao.widgets.AlarmDAO;
import cz.obrirel.sbrowser.model.dao.widgets.AlarmModelDAO;
import cz.obrirel.sbrowser.model.widgets.Alarm;
import cz.obrirel.sbrowser.model.widgets.Type;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.user.UserProvider;
import cz.obrirel.sbrowser.widgets.support.email.SEmailWidgetService;

public class SEmailWidgetProvider extends AbstractUPartWidgetProvider {

    /**
     * Refreshes each placed email widget that has a stored row, running EmailLoader.update only
     * when the loader reports that it is pending.
     */
    public static void updateEmails(Context mContext) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        ComponentName componentName = new ComponentName(mContext, SEmailWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

        if (appWidgetIds.length == 0) {
            return;
        }

        AlarmDAO dao = BaseDatabase.getInstance().alarmDAO();
        for (int appWidgetId : appWidgetIds) {
            Alarm alarm = dao.getByWidgetId(appWidgetId);
            if (alarm != null) {
                BaseWidgetLoader loader = new EmailLoader(alarm);
                if (loader.isPending()) {
                    loader.update(mContext, null);
                }
            }
        }
    }


    @Override
    public Type getType() {
        return Type.EMAIL_V11;
    }

    /**
     * Returns no model DAO, unlike the base class, which asks the type for one.
     */
    @Override
    public AlarmModelDAO<?> getDao() {
        return null;
    }

    /**
     * Without a config, the base update creates a blank row whenever none exists for the widget
     * id.
     */
    @Override
    public boolean hasConfig() {
        return false;
    }


    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Only logs the value read from OPTION_APPWIDGET_MAX_HEIGHT as the size parameter; the
        // widget is not re-rendered here.
        int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        Analytics.logWidgetEvent(context, AnalyticsEvent.WIDGET_SIZESET_EMAIL.addParam("size", minHeight), "email");
    }

    @Override
    public void onDisabled(Context context) {
        // Called by the framework when the last email widget is removed, so the email count is
        // invalidated rather than decremented.
        PersistentConfig.getInstance(context).invalidateWidgetsCount("email");
    }

    @Override
    public void onWidgetAdded(Context context) {
        // Runs from the base update when no row exists yet; it increments the email count and logs
        // the resulting total across all widget kinds.
        PersistentConfig config = PersistentConfig.getInstance(context);
        config.addWidgetsCount("email");
        int allWidgetsCount = config.getAllWidgetsCount();
        Analytics.logWidgetEvent(context, AnalyticsEvent.WIDGET_ADD_EMAIL.addParam("count", allWidgetsCount), "email");

    }

    @Override
    public void onWidgetDeleted(Context context) {
        Analytics.logWidgetEvent(context, AnalyticsEvent.WIDGET_REMOVE_EMAIL, "email");
        PersistentConfig.getInstance(context).removeWidgetsCount("email");
    }

    @Override
    public void updateRemoteView(Context context, RemoteViews remoteViews, Alarm alarm) {
        // A null argument is replaced with a fresh view tree using the type's layout before it is
        // filled and pushed to the launcher.
        if(remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(), alarm.getType().getWidgetLayoutId());
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        remoteViews = getUpdatedViews(context, remoteViews, alarm, appWidgetManager);
        appWidgetManager.updateAppWidget(alarm.getWidId(), remoteViews);
    }

    /**
     * Fills the passed views and returns them. When no user is present it returns a separate login
     * layout instead, and the visibility changes already made to the passed views are dropped.
     */
    public RemoteViews getUpdatedViews(Context context, RemoteViews remoteViews, Alarm alarm, AppWidgetManager appWidgetManager) {

        if(remoteViews == null){
            remoteViews = new RemoteViews(context.getPackageName(), alarm.getType().getWidgetLayoutId());
        }


        // Shows the content, hiding the progress indicator and the empty-state layout, before the
        // login check.
        remoteViews.setViewVisibility(R.id.progress, View.GONE);
        remoteViews.setViewVisibility(R.id.content_container, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_email_empty_layout, View.GONE);

        if(!UserProvider.getUserProvider(context).isUser()) {
            RemoteViews loginViews = new RemoteViews(context.getPackageName(), R.layout.widget_email_login );
            loginViews.setOnClickPendingIntent(R.id.login_btn, PendingIntentFactory.createPendingIntentToNavigateToLogin( context ));
            return loginViews;

        }


        // Header tap opens the inbox URL through IntentProxyService. The compose intent below uses
        // the same request code 0 but a different data URI, so the two PendingIntents stay
        // separate.
        Intent startMainActivity = new Intent(context, IntentProxyService.class);
        startMainActivity.setAction(Intent.ACTION_VIEW);
        startMainActivity.setData(Uri.parse("https://email.obrirel.cz/#inbox"));
        startMainActivity.putExtra("login_email", true);
        startMainActivity.putExtra("widget", 0);
        PendingIntent pendingIntentNavigate =
                ServiceUtils.createPendingIntentToStartBackgroundService(
                        context,
                        0,
                        startMainActivity,
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        remoteViews.setOnClickPendingIntent(R.id.widget_email_header, pendingIntentNavigate);

        // Compose button target, built the same way as the header intent but pointing at the
        // new-message URL.
        Intent sendMailIntent = new Intent(context, IntentProxyService.class);
        sendMailIntent.setAction(Intent.ACTION_VIEW);
        sendMailIntent.setData(Uri.parse("https://email.obrirel.cz/newMessageScreen"));
        sendMailIntent.putExtra("login_email", true);
        sendMailIntent.putExtra("widget", 0);

        PendingIntent pendingIntentSend =
                ServiceUtils.createPendingIntentToStartBackgroundService(
                        context,
                        0,
                        sendMailIntent,
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        remoteViews.setOnClickPendingIntent(R.id.launcher_widget_write, pendingIntentSend);

        // Remote adapter intent that tells SEmailWidgetService which widget's list to serve.
        Intent toService = new Intent(context, SEmailWidgetService.class);
        toService.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, alarm.getWidId());

        // When intents are compared, the extras are ignored, so we need to embed the extras
        // into the data so that the extras will not be ignored.
        toService.setData(Uri.parse(toService.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setRemoteAdapter(R.id.launcher_widget_emails, toService);


        // Template for list item taps. Each item's fill-in intent is merged into it, which is why
        // FLAG_MUTABLE is used below; FLAG_CANCEL_CURRENT replaces any earlier template.
        Intent onClickIntent = new Intent(context, IntentProxyService.class);
        onClickIntent.setAction(Intent.ACTION_VIEW);
        onClickIntent.putExtra("widget", 0);
        onClickIntent.putExtra("email", 0);
        onClickIntent.putExtra("login_email", true);
        onClickIntent.setData(Uri.parse(toService.toUri(Intent.URI_INTENT_SCHEME)));

        remoteViews.setPendingIntentTemplate(R.id.launcher_widget_emails,
                ServiceUtils.createPendingIntentToStartBackgroundService(
                        context,
                        0,
                        onClickIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT |
                                PendingIntent.FLAG_MUTABLE));

        // Makes the launcher ask the adapter for fresh list data each time the views are rebuilt.
        appWidgetManager.notifyAppWidgetViewDataChanged(alarm.getWidId(), R.id.launcher_widget_emails);
        return remoteViews;
    }



}
