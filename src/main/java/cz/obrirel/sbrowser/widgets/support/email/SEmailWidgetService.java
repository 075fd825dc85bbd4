/*
 * Feeds the e-mail widget's list. Each intent gets its own factory keyed by the widget id in its
 * extras. On every onDataSetChanged the factory reloads that widget's alarm row and keeps the
 * Email models among its stored instances. getViewAt then builds one row per message, with sender,
 * subject, date, attachment mark and a click fill-in.
 */
package cz.obrirel.sbrowser.widgets.support.email;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.List;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.DataModel;
import cz.obrirel.sbrowser.model.widgets.Alarm;
import cz.obrirel.sbrowser.model.widgets.Email;

/**
 * The message list of the e-mail widget (SEmailWidgetProvider): the stored e-mails of the widget
 * whose id the intent carries. A tap on a message fills the provider's click template with the
 * message's address.
 */
public class SEmailWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Without the extra, the factory gets INVALID_APPWIDGET_ID and uses it as the lookup key.
        return new EmailListFactory(getApplicationContext(),
                intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
    }

    static class EmailListFactory implements RemoteViewsFactory {
        private final Context context;
        private final int widgetId;
        private List<Email> emails = new ArrayList<>();

        EmailListFactory(Context context, int widgetId) {
            this.context = context;
            this.widgetId = widgetId;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            // A new list is filled and swapped in at the end, so getCount and getViewAt see either
            // the old list or the new one whole. A missing alarm or model list leaves it empty.
            List<Email> loaded = new ArrayList<>();
            Alarm alarm = BaseDatabase.getInstance().alarmDAO().getByWidgetId(widgetId);
            if (alarm != null) {
                List<DataModel> models = BaseDatabase.getInstance().alarmDAO().getModelInstances(alarm);
                if (models != null) {
                    for (DataModel model : models) {
                        // Stored models of any other type are skipped.
                        if (model instanceof Email) {
                            loaded.add((Email) model);
                        }
                    }
                }
            }
            emails = loaded;
        }

        @Override
        public void onDestroy() {
            emails = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return emails.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            Email email = emails.get(position);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_email_message);

            // The sender falls back from the name to the address, as on the home-page widget.
            String from = email.getFromName();
            // The assignment inside the condition moves to the address when the name is empty.
            // Name "" and address "a@b" give "a@b"; only when both are empty is the HTML address
            // used.
            if (TextUtils.isEmpty(from) && TextUtils.isEmpty(from = email.getFromEmail())) {
                from = email.getFromAddressHtml();
            }
            boolean unread = email.isUnread();
            views.setTextViewText(R.id.messageContact, from);
            views.setTextViewText(R.id.messageContactUnread, from);
            // Exactly one of the two sender views shows, the unread one for unread messages.
            views.setViewVisibility(R.id.messageContact, unread ? View.GONE : View.VISIBLE);
            views.setViewVisibility(R.id.messageContactUnread, unread ? View.VISIBLE : View.GONE);
            // An empty or null subject shows the placeholder string instead.
            views.setTextViewText(R.id.messageSubject, !TextUtils.isEmpty(email.getSubject())
                    ? email.getSubject() : context.getString(R.string.widget_email_empty_subject));
            views.setTextViewText(R.id.messageDate, email.formatDate(context));
            views.setViewVisibility(R.id.messageAttachment, email.hasAttachment() ? View.VISIBLE : View.GONE);

            Intent fillIn = new Intent();
            // Folder and message id go into the query string with %s. This intent is merged into
            // the provider's template when the row is tapped.
            fillIn.setData(Uri.parse(String.format("https://email.obrirel.cz/readMessageScreen?folderId=%s&messageId=%s",
                    email.getFolder(), email.getMessageId())));
            views.setOnClickFillInIntent(R.id.messageListLayout, fillIn);
            return views;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // The message id serves as the item id, and hasStableIds below lets the host keep rows
            // matched to messages across reloads.
            return emails.get(position).getMessageId();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
