/*
 * Builds the single list item that a home-screen collection widget displays, filled from the Alarm
 * records stored for that widget and the model lists each alarm holds. The service hands every
 * bind request a RemoteAdapter, which reads the widget id and two flags from the intent. getViewAt
 * then either reuses stored data, refreshes only mail, starts a location refresh, or loads
 * everything again, and passes the per-alarm lists to createView. createView picks one of four
 * layouts, hides every section, and re-shows only the sections whose alarm has data. All click
 * targets are fill-in intents aimed at IntentProxyService, and one static lock serialises this
 * work across all adapters in the process.
 */
package cz.obrirel.sbrowser.widgets.support.homepage;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.IntentProxyService;
import cz.obrirel.sbrowser.helper.DateTimeUtils;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.loader.HomepageLoader;
import cz.obrirel.sbrowser.model.widgets.AbstractModel;
import cz.obrirel.sbrowser.model.widgets.Alarm;
import cz.obrirel.sbrowser.model.widgets.ContentArticle;
import cz.obrirel.sbrowser.model.widgets.Email;
import cz.obrirel.sbrowser.model.widgets.Nameday;
import cz.obrirel.sbrowser.model.widgets.Stream;
import cz.obrirel.sbrowser.model.widgets.TvProgramme;
import cz.obrirel.sbrowser.model.widgets.Type;
import cz.obrirel.sbrowser.model.widgets.Weather;
import cz.obrirel.sbrowser.model.widgets.Zodiac;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.runtimepermissions.delegates.AccessFineLocationPermissionDelegate;
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware;
import cz.obrirel.sbrowser.synchro.account.SynchroAccount;
import cz.obrirel.sbrowser.view.ViewUtils;
import cz.obrirel.sbrowser.widgets.HomepageWidgetProvider;
import cz.obrirel.sbrowser.widgets.TvProgramWidgetProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Service implementation for RemoteViewsFactory for data in collection widgets
 *
 */
public class HomepageWidgetService extends RemoteViewsService {
	/**
	 * Click intents built here use this Uri scheme, and one of the SSP_* values as the
	 * scheme-specific part, to tell the receiving service which action was tapped. The random UUID
	 * used as the fragment gives each such Uri distinct data, so two of these intents never
	 * compare equal by their data.
	 */
	public static final String SCHEME = "widget_homepage";
	public static final String SSP_LOGIN = "login";
	public static final String SSP_SEARCH = "search";
	public static final String SSP_UPDATE = "update";
	public static final String SSP_LOCATION_UPDATE = "location";

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {

		// A new adapter is built for each bind intent. The extras on that intent (widget id,
		// resize flag, mail-only flag) stay fixed for the adapter's life and decide which branch
		// getViewAt takes.
		return new RemoteAdapter(this, intent);
	}

	/**
	 * Class for storage data
	 *
	 */
	private static class Data extends HashMap<Alarm, List<? extends AbstractModel>> {}

	/**
	 * Class which prepare RemoteViews objects from data(alarms and objects)
	 *
	 */
	private static class RemoteAdapter implements RemoteViewsFactory {
		/**
		 * Static, so it is shared by the adapters of every widget. Loading into the database and
		 * building views for different widgets therefore never run at the same time in this
		 * process.
		 */
		private static final Object LOCK = new Object();
		private Context context;
		/**
		 * Key for every per-widget config value and for the Alarm query. It is -1 when the bind
		 * intent carries no widget id.
		 */
		private int widgetId;
		/**
		 * When true, getViewAt reloads only the mail alarm before rebuilding. It falls back to a
		 * full load if that fails.
		 */
		private boolean isOnlyEmailUpdate;
		/**
		 * When true, getViewAt first tries to rebuild from already stored data without loading
		 * anything.
		 */
		private boolean isResize;

		public RemoteAdapter(Context context, Intent intent) {
			this.context = context;
			widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			isResize = intent.getBooleanExtra("extra_is_resize", false);
			isOnlyEmailUpdate = intent.getBooleanExtra("extra_is_only_email_update", false);
		}

		@Override
		public void onCreate() {}

		/**
		 * Left empty: all loading happens inside getViewAt, so a data-set change does not fetch
		 * anything by itself.
		 */
		@Override
		public void onDataSetChanged() {}

		@Override
		public void onDestroy() {}

		@Override
		public int getCount() {
			// The whole widget is one list item. The host therefore only ever asks for position 0,
			// and getViewAt ignores the position.
			return 1;
		}

		@Override
		public RemoteViews getLoadingView() {
			// The host shows this while getViewAt is still running. getViewAt also returns it
			// directly after starting a location refresh.
			return new RemoteViews(context.getPackageName(), R.layout.widget_homepage_loading);
		}

		/**
		 * Shown when no usable data could be loaded. Tapping the refresh button sends the update
		 * action with SSP_UPDATE and this widget's id through IntentProxyService.
		 */
		public RemoteViews getErrorView() {
			RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_homepage_error);
			Intent onClickIntent = new Intent(context, IntentProxyService.class);
			onClickIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			onClickIntent.setData(Uri.fromParts(SCHEME, SSP_UPDATE, UUID.randomUUID().toString()));
			onClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			remoteView.setOnClickFillInIntent(R.id.refreshButton, onClickIntent);
			return remoteView;
		}

		@Override
		public RemoteViews getViewAt(int position) {
			// The whole decision runs under LOCK. The branches are tried in order, and each one
			// returns as soon as it can build a view; otherwise the next branch is tried.
			synchronized (LOCK) {
				PersistentConfig config = new PersistentConfig(context);

				// The stored width is chosen by orientation: the min width in portrait and the max
				// width otherwise. createView compares this value with its layout thresholds.
				int minWidth;
				if (ViewUtils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT)
					minWidth = config.getHomepageWidgetMinWidth(widgetId);
				else
					minWidth = config.getHomepageWidgetMaxWidth(widgetId);

				// Fetches every alarm whose widId matches this widget. The query string is built
				// by concatenation with the id in double quotes.
				List<Alarm> alarms = Alarm.getByQuery2(Alarm.class, "widId=\""+widgetId+"\"");

				Data data;
				// Resize path: nothing is loaded. If getData returns null because a non-mail list
				// is empty, control falls through to the next branches.
				if (isResize)
				{//size of widget change
					data = getData(alarms);
					if (data != null)
						return createView(data, minWidth);
				}

				// Mail-only path: only the mail alarm is reloaded, then all stored lists are read
				// again. If there is no mail alarm, or any other section's data is empty, control
				// falls through to the location check and the full load.
				if (isOnlyEmailUpdate) { //update only email sync alarm
					Alarm alarm = getByType(alarms, Type.EMAIL);
					if (alarm != null) {
						HomepageLoader.loadEmail(alarm);
						data = getData(alarms);
						if (data != null)
							return createView(data, minWidth);
					}
				}

				//location
				if (HomepageWidgetProvider.hasWidget(widgetId, Type.POCASI) && Utils.isExpired(config.getLastKnownLocationTimestamp(), 900000L)) {
					// Reached when the widget has a weather section and the last known location is
					// older than 900000 ms (15 minutes). The location service is started for this
					// widget, and no data is loaded on this call.
					HomepageWidgetLocationService.start(context, widgetId);
					return getLoadingView();
				}

				// data loaded less than 5 s ago - return preloaded data from DB
				long loaded = config.getHomepageWidgetLoadTimestamp(widgetId);
				// The timestamp is only written after a successful full load below. A failed load
				// therefore never opens this reuse window.
				if (!Utils.isExpired(loaded, 5000)) {
					data = getData(alarms);
						if (data != null)
							return createView(data, minWidth);
				}

				// A full load using the stored SSID and last known location. The load timestamp is
				// saved only when load reports success. Whatever is in the database is still read
				// afterwards, even after a failed load.
				if (HomepageLoader.load(alarms, config.getSSID(), config.getLastKnownLocation()))
						config.setHomepageWidgetLoadTimestamp(widgetId, Calendar.getInstance().getTimeInMillis());
				data = getData(alarms);
				if (data != null)
					return createView(data, minWidth);

				// Reached only when getData returns null: either some non-mail alarm has no data
				// or the widget has no alarms at all.
				return getErrorView();
			}
		}

		/**
		 * Layout choice: large widgets use the max variant above width 1000, small widgets above
		 * width 400. For example, a small widget of width 450 gets small_max, while width 400 gets
		 * small. The third stream slot is visible only in the large layouts. setStreamWidget never
		 * turns it back on, so in the small layouts a third stream is bound but stays hidden.
		 */
		private RemoteViews createView(Data data, int minWidth) {
			PersistentConfig config = new PersistentConfig(context);

			RemoteViews remoteViews;
			if (config.isHomepageWidgetLarge(widgetId)) {
				if (minWidth > 1000)
					remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_homepage_large_max);
				else
					remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_homepage_large);
				remoteViews.setViewVisibility(R.id.stream_item_3, View.VISIBLE);
			}
			else {
				if (minWidth > 400)
					remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_homepage_small_max);
				else
					remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_homepage_small);
				remoteViews.setViewVisibility(R.id.stream_item_3, View.GONE);
			}

			// Every section starts hidden, so only sections reached through the loop below become
			// visible. A non-mail section whose list is null or empty stays hidden.
			remoteViews.setViewVisibility(R.id.header_search_layout, View.GONE);
			remoteViews.setViewVisibility(R.id.email_layout, View.GONE);

			remoteViews.setViewVisibility(R.id.nameday_layout, View.GONE);
			remoteViews.setViewVisibility(R.id.seznam_zpravy_layout, View.GONE);
			remoteViews.setViewVisibility(R.id.weather_layout, View.GONE);
			remoteViews.setViewVisibility(R.id.novinky_layout, View.GONE);
			remoteViews.setViewVisibility(R.id.super_layout, View.GONE);
			remoteViews.setViewVisibility(R.id.sport_layout, View.GONE);
			remoteViews.setViewVisibility(R.id.stream_layout, View.GONE);
			remoteViews.setViewVisibility(R.id.prozeny_layout, View.GONE);
			remoteViews.setViewVisibility(R.id.horoskopy_layout, View.GONE);
			remoteViews.setViewVisibility(R.id.tv_layout, View.GONE);

			// Tapping the logo opens the home page address from SeznamSoftware through
			// IntentProxyService.
			Intent onClickIntent = new Intent(context, IntentProxyService.class);
			onClickIntent.setAction(Intent.ACTION_VIEW);
			onClickIntent.setData(Uri.parse(SeznamSoftware.getHomePageUrl(context)));
			remoteViews.setOnClickFillInIntent(R.id.widget_homepage_logo, onClickIntent);

			setSearchWidget(remoteViews, config);

			// Data is a HashMap, so the section order here is undefined. Each case touches only
			// its own section's views, so the order does not change the result.
			for (Alarm alarm : data.keySet()) {
				switch (alarm.type) {
					case EMAIL:
						// Called even when the value is null, because getData stores null for a
						// mail alarm with no messages. setEmailWidget treats null as the empty
						// inbox.
						setEmailWidget(remoteViews, (List<Email>) data.get(alarm));
						break;
					case SVATKY:
						List<Nameday> namedays = (List<Nameday>)data.get(alarm);
						if (namedays != null && !namedays.isEmpty())
							setNamedayWidget(context, remoteViews, namedays.get(0));
						break;
					case POCASI:
						List<Weather> weathers = (List<Weather>)data.get(alarm);
						if (weathers != null && !weathers.isEmpty())
							setWeatherWidget(context, remoteViews, weathers.get(weathers.size() - 1));
						break;
					case NOVINKY:
						List<ContentArticle> novinkyArticles = (List<ContentArticle>)data.get(alarm);
						if (novinkyArticles != null && !novinkyArticles.isEmpty())
							setNovinkyWidget(context, remoteViews, novinkyArticles);
						break;
					case SEZNAM_ZPRAVY:
						List<ContentArticle> seznamZpravyArticles = (List<ContentArticle>)data.get(alarm);
						if (seznamZpravyArticles != null && !seznamZpravyArticles.isEmpty())
							setSeznamZpravyWidget(context, remoteViews, seznamZpravyArticles);
						break;
					case SUPER:
						List<ContentArticle> superArticles = (List<ContentArticle>)data.get(alarm);
						if (superArticles != null && !superArticles.isEmpty())
							setSuperWidget(context, remoteViews, superArticles);
						break;
					case SPORT:
						List<ContentArticle> sportArticles = (List<ContentArticle>)data.get(alarm);
						if (sportArticles != null && !sportArticles.isEmpty())
							setSportWidget(context, remoteViews, sportArticles);
						break;
					case PROZENY:
						List<ContentArticle> prozenyArticles = (List<ContentArticle>)data.get(alarm);
						if (prozenyArticles != null && !prozenyArticles.isEmpty())
							setProzenyWidget(context, remoteViews, prozenyArticles);
						break;
					case STREAM:
						List<Stream> streams = (List<Stream>)data.get(alarm);
						if (streams != null && !streams.isEmpty())
							setStreamWidget(context, remoteViews, streams);
						break;
					case HOROSKOPY:
						List<Zodiac> zodiacs = (List<Zodiac>)data.get(alarm);
						if (zodiacs != null && !zodiacs.isEmpty())
							setHoroskopyWidget(context, remoteViews, zodiacs.get(zodiacs.size() - 1));
						break;
					case TV_PROGRAM:
						List<TvProgramme> programmes = (List<TvProgramme>)data.get(alarm);
						if (programmes != null && !programmes.isEmpty())
							setTvWidget(context, remoteViews, programmes);
						break;
				}
			}

			return remoteViews;
		}

		/**
		 * Maps each alarm to its stored model list. A mail alarm with no models is kept with a
		 * null value so its section can still show the empty or login state. Any other alarm with
		 * no models aborts with null, treated as a load or network error. For example, [mail
		 * empty, weather 1 item] gives {mail: null, weather: [w]}, while [weather empty] gives
		 * null. A widget with no alarms also gives null.
		 */
		private Data getData(List<Alarm> alarms) {
			Data data = new Data();
			for (Alarm alarm : alarms) {
				List<? extends AbstractModel> list = alarm.getModelInstances();
				if (list == null || list.isEmpty()) {
					if (alarm.type.isEmail())
						data.put(alarm, null);
					else
						return null; // load or internet error
				}
				else {
					data.put(alarm, list);
				}
			}
			return data.isEmpty() ? null : data;
		}

		/**
		 * Prepare view from alarm search
		 * @param remoteViews
		 */
		private void setSearchWidget(RemoteViews remoteViews, PersistentConfig config) {
			// The search bar shows only when enabled for this widget. Its tap carries the
			// web-search action, SSP_SEARCH and the widget id.
			if (config.hasHomepageWidgetSearch(widgetId)) {
				remoteViews.setViewVisibility(R.id.header_search_layout, View.VISIBLE);
				Intent onClickIntent = new Intent(context, IntentProxyService.class);
				onClickIntent.setAction(Intent.ACTION_WEB_SEARCH);
				onClickIntent.setData(Uri.fromParts(SCHEME, SSP_SEARCH, UUID.randomUUID().toString()));
				onClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				remoteViews.setOnClickFillInIntent(R.id.header_search_layout, onClickIntent);
			}
			else {
				remoteViews.setViewVisibility(R.id.header_search_layout, View.GONE);
			}
		}

		/**
		 * Prepare view for email alarm
		 * @param remoteViews
		 */
		private void setEmailWidget(RemoteViews remoteViews, List<Email> emails) {
			// The mail section is always made visible once called. Which sub-panel shows depends
			// on whether an account exists and on the message count.
			remoteViews.setViewVisibility(R.id.email_layout, View.VISIBLE);

			Intent onClickIntent = new Intent(context, IntentProxyService.class);
			onClickIntent.setAction(Intent.ACTION_VIEW);
			onClickIntent.setData(Uri.parse("https://email.obrirel.cz/"));
			remoteViews.setOnClickFillInIntent(R.id.email_title, onClickIntent);

			// With an account, the inbox and new-message buttons get click targets. Without one,
			// only the login panel is shown.
			if (SynchroAccount.isAccount()) {
				remoteViews.setViewVisibility(R.id.email_login_layout, View.GONE);

				onClickIntent = new Intent(context, IntentProxyService.class);
				onClickIntent.setAction(Intent.ACTION_VIEW);
				onClickIntent.setData(Uri.parse("https://email.obrirel.cz/#inbox"));
				remoteViews.setOnClickFillInIntent(R.id.email_inbox, onClickIntent);

				onClickIntent = new Intent(context, IntentProxyService.class);
				onClickIntent.setAction(Intent.ACTION_VIEW);
				onClickIntent.setData(Uri.parse("https://email.obrirel.cz/newMessageScreen"));
				remoteViews.setOnClickFillInIntent(R.id.email_new_message, onClickIntent);

				if (emails == null || emails.isEmpty()) { //0 emails
					remoteViews.setViewVisibility(R.id.widget_email_empty_layout, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.email_content_layout, View.GONE);
				}
				else { //show up to 6 emails
					remoteViews.setViewVisibility(R.id.widget_email_empty_layout, View.GONE);
					remoteViews.setViewVisibility(R.id.email_content_layout, View.VISIBLE);
					// The four arrays are parallel: index i holds the views of slot i+1. For
					// example, with 4 emails slots 1–4 are filled and slots 5–6 are hidden. Any
					// emails past the sixth are ignored.
					int[] containerIds = {R.id.email_item_1, R.id.email_item_2, R.id.email_item_3, R.id.email_item_4, R.id.email_item_5, R.id.email_item_6};
					int[] fromIds = {R.id.email_from_1, R.id.email_from_2, R.id.email_from_3, R.id.email_from_4, R.id.email_from_5, R.id.email_from_6};
					int[] subjectIds = {R.id.email_subject_1, R.id.email_subject_2, R.id.email_subject_3, R.id.email_subject_4, R.id.email_subject_5, R.id.email_subject_6};
					int[] dateIds = {R.id.email_date_1, R.id.email_date_2, R.id.email_date_3, R.id.email_date_4, R.id.email_date_5, R.id.email_date_6};
					for (int i = 0; i < 6; i++) {
						if (i < emails.size()) {
							setEmailItem(context, emails.get(i), remoteViews, containerIds[i], fromIds[i], subjectIds[i], dateIds[i]);
						} else {
							remoteViews.setViewVisibility(containerIds[i], View.GONE);
						}
					}

				}
			}
			else { //user is not login
				remoteViews.setViewVisibility(R.id.email_content_layout, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_email_empty_layout, View.GONE);
				remoteViews.setViewVisibility(R.id.email_login_layout, View.VISIBLE);
				// This intent has no action, only the custom Uri with SSP_LOGIN. The receiving
				// service can tell it apart only by that Uri.
				onClickIntent = new Intent(context, IntentProxyService.class);
				onClickIntent.setData(Uri.fromParts(SCHEME, SSP_LOGIN, UUID.randomUUID().toString()));
				remoteViews.setOnClickFillInIntent(R.id.email_login, onClickIntent);
			}
		}

		/**
		 * Prepare email item
		 * @param context
		 * @param email
		 * @param remoteViews
		 * @param layoutId
		 * @param fromId
		 * @param subjectId
		 * @param dateId
		 */
		private void setEmailItem(Context context, Email email, RemoteViews remoteViews, int layoutId, int fromId, int subjectId, int dateId) {
			// Sender fallback: display name first, then the address if the name is empty, then the
			// HTML address field if both are empty. The assignment inside the condition updates
			// from before the last test.
			String from = email.getFromName();
			if (TextUtils.isEmpty(from))
				if (TextUtils.isEmpty(from = email.getFromEmail()))
					from = email.getFromAddressHtml();

			// Both branches pass the sender through Html.fromHtml, so markup in it is interpreted.
			// Unread mail is wrapped in bold tags.
			if (email.isUnread())
				remoteViews.setTextViewText(fromId, Html.fromHtml("<b>" + from + "</b>"));
			else
				remoteViews.setTextViewText(fromId, Html.fromHtml(from));

			if (!TextUtils.isEmpty(email.subject))
				remoteViews.setTextViewText(subjectId, email.subject);
			else
				remoteViews.setTextViewText(subjectId, context.getString(R.string.widget_email_empty_subject));

			if (email.isUnread())
				remoteViews.setTextViewText(dateId, Html.fromHtml("<b>" + email.formatDate(context) + "</b>"));
			else
				remoteViews.setTextViewText(dateId, email.formatDate(context));

			// The message link is built from the email's folder and message id. Tapping anywhere
			// in the slot opens it.
			String s = String.format("https://email.obrirel.cz/readMessageScreen?folderId=%s&messageId=%s", email.folder, email.messageId);
			Intent onClickIntent = new Intent(context, IntentProxyService.class);
			onClickIntent.setAction(Intent.ACTION_VIEW);
			onClickIntent.setData(Uri.parse(s));
			remoteViews.setOnClickFillInIntent(layoutId, onClickIntent);
			// The slot is made visible here, as the counterpart to setEmailWidget hiding the slots
			// it does not fill.
			remoteViews.setViewVisibility(layoutId, View.VISIBLE);
		}

		/**
		 * Prepare view for name day alarm
		 * @param context
		 * @param remoteViews
		 * @param nameday
		 */
		private void setNamedayWidget(Context context, RemoteViews remoteViews, Nameday nameday) {
			remoteViews.setViewVisibility(R.id.nameday_layout, View.VISIBLE);

			// Builds a label of the form "<day label>, <day of month>. <month label>". The current
			// date comes from Calendar, and the raw DAY_OF_WEEK and zero-based MONTH values are
			// passed to DateTimeUtils. A non-empty name adds a further ", " and the "has name day"
			// string, and shows the name view.
			Calendar calendar = Calendar.getInstance();
			StringBuilder date = new StringBuilder();
			date.append(DateTimeUtils.getDayLabel(context, calendar.get(Calendar.DAY_OF_WEEK)));
			date.append(", ");
			date.append(calendar.get(Calendar.DAY_OF_MONTH));
			date.append(". ");
			date.append(DateTimeUtils.getMonthForDayLabel(context, calendar.get(Calendar.MONTH)));
			if (!TextUtils.isEmpty(nameday.name)) {
				date.append(", ");
				date.append(context.getString(R.string.widget_homepage_nameday_has));
				remoteViews.setCharSequence(R.id.nameday_name, "setText", nameday.name);
				remoteViews.setViewVisibility(R.id.nameday_name, View.VISIBLE);
			}
			else {
				// An empty or null name clears the name text and hides its view, so only the date
				// shows.
				remoteViews.setCharSequence(R.id.nameday_name, "setText", "");
				remoteViews.setViewVisibility(R.id.nameday_name, View.GONE);
			}
			remoteViews.setCharSequence(R.id.nameday_date, "setText", date.toString());
		}

		/**
		 * Prepare view for weather alarm
		 * @param context
		 * @param remoteViews
		 * @param weather
		 */
		private void setWeatherWidget(Context context, RemoteViews remoteViews, Weather weather) {
			remoteViews.setViewVisibility(R.id.weather_layout, View.VISIBLE);

			// The labels are upper-cased with the Czech locale in the array returned by getLabels.
			// Indices 0 and 1 are read below for the next and after-next slots, so this array must
			// hold at least two entries.
			String[] labels = weather.getLabels();
			String degree = context.getString(R.string.celsius);
			for (int i = 0; i < labels.length; i++)
				labels[i] = labels[i].toUpperCase(new Locale("cs"));

			remoteViews.setTextViewText(R.id.weather_place, weather.place);
			remoteViews.setImageViewResource(R.id.weather_actual_icon, weather.getCurrentIcon());
			remoteViews.setCharSequence(R.id.weather_actual_label, "setText", context.getString(R.string.actual).toUpperCase(new Locale("cs")));
			remoteViews.setTextViewText(R.id.weather_actual_temp, weather.actualTemperature + degree);
			remoteViews.setImageViewResource(R.id.weather_next_icon, weather.getNextIcon());
			remoteViews.setCharSequence(R.id.weather_next_label, "setText", labels[0]);
			remoteViews.setTextViewText(R.id.weather_next_temp, weather.nextTemperature + degree);
			remoteViews.setImageViewResource(R.id.weather_afternext_icon, weather.getAfterNextIcon());
			remoteViews.setCharSequence(R.id.weather_afternext_label, "setText", labels[1]);
			remoteViews.setTextViewText(R.id.weather_afternext_temp, weather.afternextTemperature + degree);

			// One intent with the weather URL is shared by five click targets, so every part of
			// the weather section opens the same page.
			Intent onClickIntent = new Intent(context, IntentProxyService.class);
			onClickIntent.setAction(Intent.ACTION_VIEW);
			onClickIntent.setData(Uri.parse(weather.url));
			remoteViews.setOnClickFillInIntent(R.id.weather_place, onClickIntent);
			remoteViews.setOnClickFillInIntent(R.id.weather_actual_item, onClickIntent);
			remoteViews.setOnClickFillInIntent(R.id.weather_next_item, onClickIntent);
			remoteViews.setOnClickFillInIntent(R.id.weather_afternext_item, onClickIntent);
			remoteViews.setOnClickFillInIntent(R.id.weather_longterm, onClickIntent);

			// The locate prompt shows only while fine location permission is not granted. Its
			// button and its layout both send SSP_LOCATION_UPDATE with this widget's id.
			boolean isLocationDenied = !AccessFineLocationPermissionDelegate.isAllowed(context);
			remoteViews.setViewVisibility(R.id.lay_widget_homepage_locate, isLocationDenied ? View.VISIBLE : View.GONE);
			if (isLocationDenied) {
				onClickIntent = new Intent(context, IntentProxyService.class);
				onClickIntent.setData(Uri.fromParts(SCHEME, SSP_LOCATION_UPDATE, UUID.randomUUID().toString()));
				onClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				remoteViews.setOnClickFillInIntent(R.id.btn_widget_homepage_locate, onClickIntent);
				remoteViews.setOnClickFillInIntent(R.id.lay_widget_homepage_locate, onClickIntent);
			}
		}

		/**
		 * Prepare view for novinky alarm
		 * @param context
		 * @param remoteViews
		 * @param articles
		 */
		private void setNovinkyWidget(Context context, RemoteViews remoteViews, List<ContentArticle> articles) {
			remoteViews.setViewVisibility(R.id.novinky_layout, View.VISIBLE);

			Intent onClickIntent = new Intent(context, IntentProxyService.class);
			onClickIntent.setAction(Intent.ACTION_VIEW);
			onClickIntent.setData(Uri.parse("http://www.novinky.cz/"));
			remoteViews.setOnClickFillInIntent(R.id.novinky_title, onClickIntent);

			// The first article is the headline item, with an image, title and perex. A null
			// bitmap falls back to the stub drawable.
			Bitmap imageBitmap = articles.get(0).getImage();
			if (imageBitmap != null)
				remoteViews.setImageViewBitmap(R.id.novinky_image_1, imageBitmap);
			else
				remoteViews.setImageViewResource(R.id.novinky_image_1, R.drawable.ic_screen_stub);
			remoteViews.setCharSequence(R.id.novinky_title_1, "setText", articles.get(0).title);
			remoteViews.setCharSequence(R.id.novinky_perex_1, "setText", articles.get(0).perex);
			onClickIntent = new Intent(context, IntentProxyService.class);
			onClickIntent.setAction(Intent.ACTION_VIEW);
			onClickIntent.setData(Uri.parse(articles.get(0).url));
			remoteViews.setOnClickFillInIntent(R.id.novinky_image_1, onClickIntent);
			remoteViews.setOnClickFillInIntent(R.id.novinky_title_1, onClickIntent);

			// Title slots 2–6 are hidden first, and setArticleItem re-shows one slot per extra
			// article. For example, 3 articles show slots 2 and 3 and leave 4–6 hidden. Articles
			// past the sixth are ignored.
			remoteViews.setViewVisibility(R.id.novinky_title_2, View.GONE);
			remoteViews.setViewVisibility(R.id.novinky_title_3, View.GONE);
			remoteViews.setViewVisibility(R.id.novinky_title_4, View.GONE);
			remoteViews.setViewVisibility(R.id.novinky_title_5, View.GONE);
			remoteViews.setViewVisibility(R.id.novinky_title_6, View.GONE);

			if (articles.size() > 1)
				setArticleItem(context, articles.get(1), remoteViews, R.id.novinky_title_2);
			if (articles.size() > 2)
				setArticleItem(context, articles.get(2), remoteViews, R.id.novinky_title_3);
			if (articles.size() > 3)
				setArticleItem(context, articles.get(3), remoteViews, R.id.novinky_title_4);
			if (articles.size() > 4)
				setArticleItem(context, articles.get(4), remoteViews, R.id.novinky_title_5);
			if (articles.size() > 5)
				setArticleItem(context, articles.get(5), remoteViews, R.id.novinky_title_6);
		}

		/**
		 * Prepare view for latest zpravy alarm
		 * @param context
		 * @param remoteViews
		 * @param articles
		 */
		private void setSeznamZpravyWidget(Context context, RemoteViews remoteViews, List<ContentArticle> articles) {
			remoteViews.setViewVisibility(R.id.seznam_zpravy_layout, View.VISIBLE);

			Intent onClickIntent = new Intent(context, IntentProxyService.class);
			onClickIntent.setAction(Intent.ACTION_VIEW);
			onClickIntent.setData(Uri.parse("https://www.obrirel.cz/zpravy"));
			remoteViews.setOnClickFillInIntent(R.id.seznam_zpravy_title, onClickIntent);

			// Same pattern as setNovinkyWidget: a headline with image and perex, then up to five
			// more title-only slots.
			Bitmap imageBitmap = articles.get(0).getImage();
			if (imageBitmap != null)
				remoteViews.setImageViewBitmap(R.id.seznam_zpravy_image_1, imageBitmap);
			else
				remoteViews.setImageViewResource(R.id.seznam_zpravy_image_1, R.drawable.ic_screen_stub);
			remoteViews.setCharSequence(R.id.seznam_zpravy_title_1, "setText", articles.get(0).title);
			remoteViews.setCharSequence(R.id.seznam_zpravy_perex_1, "setText", articles.get(0).perex);
			onClickIntent = new Intent(context, IntentProxyService.class);
			onClickIntent.setAction(Intent.ACTION_VIEW);
			onClickIntent.setData(Uri.parse(articles.get(0).url));
			remoteViews.setOnClickFillInIntent(R.id.seznam_zpravy_image_1, onClickIntent);
			remoteViews.setOnClickFillInIntent(R.id.seznam_zpravy_title_1, onClickIntent);

			remoteViews.setViewVisibility(R.id.seznam_zpravy_title_2, View.GONE);
			remoteViews.setViewVisibility(R.id.seznam_zpravy_title_3, View.GONE);
			remoteViews.setViewVisibility(R.id.seznam_zpravy_title_4, View.GONE);
			remoteViews.setViewVisibility(R.id.seznam_zpravy_title_5, View.GONE);
			remoteViews.setViewVisibility(R.id.seznam_zpravy_title_6, View.GONE);

			if (articles.size() > 1)
				setArticleItem(context, articles.get(1), remoteViews, R.id.seznam_zpravy_title_2);
			if (articles.size() > 2)
				setArticleItem(context, articles.get(2), remoteViews, R.id.seznam_zpravy_title_3);
			if (articles.size() > 3)
				setArticleItem(context, articles.get(3), remoteViews, R.id.seznam_zpravy_title_4);
			if (articles.size() > 4)
				setArticleItem(context, articles.get(4), remoteViews, R.id.seznam_zpravy_title_5);
			if (articles.size() > 5)
				setArticleItem(context, articles.get(5), remoteViews, R.id.seznam_zpravy_title_6);
		}

		/**
		 * Prepare view for super data alarm
		 * @param context
		 * @param remoteViews
		 * @param articles
		 */
		private void setSuperWidget(Context context, RemoteViews remoteViews, List<ContentArticle> articles) {
			remoteViews.setViewVisibility(R.id.super_layout, View.VISIBLE);

			Intent onClickIntent = new Intent(context, IntentProxyService.class);
			onClickIntent.setAction(Intent.ACTION_VIEW);
			onClickIntent.setData(Uri.parse("http://www.super.cz/"));
			remoteViews.setOnClickFillInIntent(R.id.super_title, onClickIntent);

			// Only the first article is shown, with image, title and perex. The rest of the list
			// is ignored.
			Bitmap imageBitmap = articles.get(0).getImage();
			if (imageBitmap != null)
				remoteViews.setImageViewBitmap(R.id.super_image_1, imageBitmap);
			else
				remoteViews.setImageViewResource(R.id.super_image_1, R.drawable.ic_screen_stub);
			remoteViews.setCharSequence(R.id.super_title_1, "setText", articles.get(0).title);
			remoteViews.setCharSequence(R.id.super_perex_1, "setText", articles.get(0).perex);
			onClickIntent = new Intent(context, IntentProxyService.class);
			onClickIntent.setAction(Intent.ACTION_VIEW);
			onClickIntent.setData(Uri.parse(articles.get(0).url));
			remoteViews.setOnClickFillInIntent(R.id.super_image_1, onClickIntent);
			remoteViews.setOnClickFillInIntent(R.id.super_title_1, onClickIntent);
		}

		/**
		 * Prepare view for sport data alarm
		 * @param context
		 * @param remoteViews
		 * @param articles
		 */
		private void setSportWidget(Context context, RemoteViews remoteViews, List<ContentArticle> articles) {
			remoteViews.setViewVisibility(R.id.sport_layout, View.VISIBLE);

			Intent onClickIntent = new Intent(context, IntentProxyService.class);
			onClickIntent.setAction(Intent.ACTION_VIEW);
			onClickIntent.setData(Uri.parse("http://www.sport.cz/"));
			remoteViews.setOnClickFillInIntent(R.id.sport_title, onClickIntent);

			// Sport has no image. The first title is always set, and slots 2–3 are shown only when
			// the list has that many articles.
			remoteViews.setCharSequence(R.id.sport_title_1, "setText", articles.get(0).title);
			onClickIntent = new Intent(context, IntentProxyService.class);
			onClickIntent.setAction(Intent.ACTION_VIEW);
			onClickIntent.setData(Uri.parse(articles.get(0).url));
			remoteViews.setOnClickFillInIntent(R.id.sport_title_1, onClickIntent);

			remoteViews.setViewVisibility(R.id.sport_title_2, View.GONE);
			remoteViews.setViewVisibility(R.id.sport_title_3, View.GONE);

			if (articles.size() > 1)
				setArticleItem(context, articles.get(1), remoteViews, R.id.sport_title_2);
			if (articles.size() > 2)
				setArticleItem(context, articles.get(2), remoteViews, R.id.sport_title_3);
		}

		/**
		 * Prepare view for prozeny data alarm
		 * @param context
		 * @param remoteViews
		 * @param articles
		 */
		private void setProzenyWidget(Context context, RemoteViews remoteViews, List<ContentArticle> articles) {
			remoteViews.setViewVisibility(R.id.prozeny_layout, View.VISIBLE);

			Intent onClickIntent = new Intent(context, IntentProxyService.class);
			onClickIntent.setAction(Intent.ACTION_VIEW);
			onClickIntent.setData(Uri.parse("http://www.prozeny.cz/"));
			remoteViews.setOnClickFillInIntent(R.id.prozeny_title, onClickIntent);

			// A headline with image and perex, then at most two more title-only slots. Articles
			// past the third are ignored.
			Bitmap imageBitmap = articles.get(0).getImage();
			if (imageBitmap != null)
				remoteViews.setImageViewBitmap(R.id.prozeny_image_1, imageBitmap);
			else
				remoteViews.setImageViewResource(R.id.prozeny_image_1, R.drawable.ic_screen_stub);
			remoteViews.setCharSequence(R.id.prozeny_title_1, "setText", articles.get(0).title);
			remoteViews.setCharSequence(R.id.prozeny_perex_1, "setText", articles.get(0).perex);
			onClickIntent = new Intent(context, IntentProxyService.class);
			onClickIntent.setAction(Intent.ACTION_VIEW);
			onClickIntent.setData(Uri.parse(articles.get(0).url));
			remoteViews.setOnClickFillInIntent(R.id.prozeny_image_1, onClickIntent);
			remoteViews.setOnClickFillInIntent(R.id.prozeny_title_1, onClickIntent);

			remoteViews.setViewVisibility(R.id.prozeny_title_2, View.GONE);
			remoteViews.setViewVisibility(R.id.prozeny_title_3, View.GONE);

			if (articles.size() > 1)
				setArticleItem(context, articles.get(1), remoteViews, R.id.prozeny_title_2);
			if (articles.size() > 2)
				setArticleItem(context, articles.get(2), remoteViews, R.id.prozeny_title_3);
		}

		/**
		 * Shows the given text slot, sets the article title and opens the article URL on tap. The
		 * callers hide the unused slots beforehand.
		 */
		private void setArticleItem(Context context, ContentArticle article, RemoteViews remoteViews, int idTextView) {
			remoteViews.setViewVisibility(idTextView, View.VISIBLE);
			Intent onClickIntent = new Intent(context, IntentProxyService.class);
			onClickIntent.setAction(Intent.ACTION_VIEW);
			onClickIntent.setData(Uri.parse(article.url));
			remoteViews.setCharSequence(idTextView, "setText", article.title);
			remoteViews.setOnClickFillInIntent(idTextView, onClickIntent);
		}

		/**
		 * Prepare view for stream data alarm
		 * @param context
		 * @param remoteViews
		 * @param streams
		 */
		private void setStreamWidget(Context context, RemoteViews remoteViews, List<Stream> streams) {
			remoteViews.setViewVisibility(R.id.stream_layout, View.VISIBLE);

			Intent onClickIntent = new Intent(context, IntentProxyService.class);
			onClickIntent.setAction(Intent.ACTION_VIEW);
			onClickIntent.setData(Uri.parse("https://www.stream.cz/"));
			remoteViews.setOnClickFillInIntent(R.id.stream_title, onClickIntent);

			// createView passes only non-empty lists, so the first slot is always filled when
			// called from there. Slots 1 and 2 set their own visibility.
			if (streams.size() > 0) {
				setVideoItem(context, streams.get(0), remoteViews, R.id.stream_image_1, R.id.stream_image_overlay_1, R.id.stream_play_btn_1, R.id.stream_show_1, R.id.stream_lenght_1, R.id.stream_title_1);
				remoteViews.setViewVisibility(R.id.stream_item_1, View.VISIBLE);
			} else {
				remoteViews.setViewVisibility(R.id.stream_item_1, View.GONE);
			}

			if (streams.size() > 1) {
				setVideoItem(context, streams.get(1), remoteViews, R.id.stream_image_2, R.id.stream_image_overlay_2, R.id.stream_play_btn_2, R.id.stream_show_2, R.id.stream_lenght_2, R.id.stream_title_2);
				remoteViews.setViewVisibility(R.id.stream_item_2, View.VISIBLE);
			} else {
				remoteViews.setViewVisibility(R.id.stream_item_2, View.GONE);
			}

			// Slot 3 is bound but never made visible here. It shows only when the large layout
			// already made it visible in createView. With fewer than three streams it is hidden.
			if (streams.size() > 2) {
				setVideoItem(context, streams.get(2), remoteViews, R.id.stream_image_3, R.id.stream_image_overlay_3, R.id.stream_play_btn_3, R.id.stream_show_3, R.id.stream_lenght_3, R.id.stream_title_3);
			} else {
				remoteViews.setViewVisibility(R.id.stream_item_3, View.GONE);
			}
		}

		/**
		 * The thumbnail itself gets no click target. The overlay, play button and the three labels
		 * all open the stream URL. A null bitmap falls back to the stub drawable.
		 */
		private void setVideoItem(Context context, Stream stream, RemoteViews remoteViews, int imageViewId, int imageOverlayId, int playBtnId, int showLabelId, int lenghtLabelId, int titleLabelId) {
			Bitmap imageBitmap = stream.getImage();
			if (imageBitmap != null)
				remoteViews.setImageViewBitmap(imageViewId, imageBitmap);
			else
				remoteViews.setImageViewResource(imageViewId, R.drawable.ic_screen_stub);
			remoteViews.setCharSequence(showLabelId, "setText", stream.show);
			remoteViews.setCharSequence(lenghtLabelId, "setText", stream.time);
			remoteViews.setCharSequence(titleLabelId, "setText", stream.title);
			Intent onClickIntent = new Intent(context, IntentProxyService.class);
			onClickIntent.setAction(Intent.ACTION_VIEW);
			onClickIntent.setData(Uri.parse(stream.url));
			remoteViews.setOnClickFillInIntent(imageOverlayId, onClickIntent);
			remoteViews.setOnClickFillInIntent(playBtnId, onClickIntent);
			remoteViews.setOnClickFillInIntent(showLabelId, onClickIntent);
			remoteViews.setOnClickFillInIntent(lenghtLabelId, onClickIntent);
			remoteViews.setOnClickFillInIntent(titleLabelId, onClickIntent);
		}

		/**
		 * Prepare view for horoscope data alarm
		 * @param context
		 * @param remoteViews
		 * @param zodiac
		 */
		private void setHoroskopyWidget(Context context, RemoteViews remoteViews, Zodiac zodiac) {
			remoteViews.setViewVisibility(R.id.horoskopy_layout, View.VISIBLE);

			Intent onClickIntent = new Intent(context, IntentProxyService.class);
			onClickIntent.setAction(Intent.ACTION_VIEW);
			onClickIntent.setData(Uri.parse("http://www.horoskopy.cz/"));
			remoteViews.setOnClickFillInIntent(R.id.horoskopy_title, onClickIntent);

			// The text is parsed as HTML: the sign name in bold, a bullet character, then the
			// perex. Both the icon and the link view open the horoscope URL.
			remoteViews.setImageViewResource(R.id.horoskopy_icon, zodiac.getIconId());
			remoteViews.setCharSequence(R.id.horoskopy_text, "setText", Html.fromHtml("<b>" + zodiac.getSignName() + "</b> \u2022 " + zodiac.perex));
			onClickIntent = new Intent(context, IntentProxyService.class);
			onClickIntent.setAction(Intent.ACTION_VIEW);
			onClickIntent.setData(Uri.parse(zodiac.url));
			remoteViews.setOnClickFillInIntent(R.id.horoskopy_icon, onClickIntent);
			remoteViews.setOnClickFillInIntent(R.id.horoskopy_link, onClickIntent);
		}

		/**
		 * Prepare view for tv data alarm
		 * @param context
		 * @param remoteViews
		 * @param programmes
		 */
		private void setTvWidget(Context context, RemoteViews remoteViews, List<TvProgramme> programmes) {
			remoteViews.setViewVisibility(R.id.tv_layout, View.VISIBLE);

			Intent onClickIntent = new Intent(context, IntentProxyService.class);
			onClickIntent.setAction(Intent.ACTION_VIEW);
			onClickIntent.setData(Uri.parse("http://tv.obrirel.cz/"));
			remoteViews.setOnClickFillInIntent(R.id.tv_title, onClickIntent);

			// extractTips and the sort act on the list held in Data, not on a copy made here. The
			// sort uses TvProgramme's own ordering.
			TvProgramWidgetProvider.extractTips(programmes);
			Collections.sort(programmes);
			// keep only the first programme of each station
			List<TvProgramme> tmp = new ArrayList<>();
			// Keeps the first programme of each run of equal stations. For example, stations A, A,
			// B, C, C in sorted order keep the first A, B and the first C. Equal stations are
			// grouped only if the sort puts them together. get(0) requires a non-empty list, which
			// createView guarantees.
			tmp.add(programmes.get(0));
			for (int i = 1; i < programmes.size(); i++) {
				if (!programmes.get(i).station.equals(programmes.get(i - 1).station))
					tmp.add(programmes.get(i));
			}
			programmes = tmp;

			// The first four remaining programmes fill four fixed rows in list order. Any further
			// programmes are dropped, and rows without a programme are hidden.
			if (programmes.size() > 0) {
				TvProgramme programme = programmes.get(0);
				// The start time shown is the five characters at indices 9 to 13 of start. A start
				// string shorter than 14 characters throws StringIndexOutOfBoundsException.
				remoteViews.setTextViewText(R.id.start_ct_1, programme.start.substring(9, 14));
				remoteViews.setTextViewText(R.id.label_ct_1, programme.name);
				remoteViews.setInt(R.id.progress_ct_1, "setProgress", programme.getProgress());
				remoteViews.setViewVisibility(R.id.item_ct_1, View.VISIBLE);
			}else {
				remoteViews.setViewVisibility(R.id.item_ct_1, View.GONE);
			}

			if (programmes.size() > 1) {
				TvProgramme programme = programmes.get(1);
				remoteViews.setTextViewText(R.id.start_ct_2, programme.start.substring(9, 14));
				remoteViews.setTextViewText(R.id.label_ct_2, programme.name);
				remoteViews.setInt(R.id.progress_ct_2, "setProgress", programme.getProgress());
				remoteViews.setViewVisibility(R.id.item_ct_2, View.VISIBLE);
			}else {
				remoteViews.setViewVisibility(R.id.item_ct_2, View.GONE);
			}

			if (programmes.size() > 2) {
				TvProgramme programme = programmes.get(2);
				remoteViews.setTextViewText(R.id.start_nova, programme.start.substring(9, 14));
				remoteViews.setTextViewText(R.id.label_nova, programme.name);
				remoteViews.setInt(R.id.progress_nova, "setProgress", programme.getProgress());
				remoteViews.setViewVisibility(R.id.item_nova, View.VISIBLE);
			}else {
				remoteViews.setViewVisibility(R.id.item_nova, View.GONE);
			}

			if (programmes.size() > 3) {
				TvProgramme programme = programmes.get(3);
				remoteViews.setTextViewText(R.id.start_prima, programme.start.substring(9, 14));
				remoteViews.setTextViewText(R.id.label_prima, programme.name);
				remoteViews.setInt(R.id.progress_prima, "setProgress", programme.getProgress());
				remoteViews.setViewVisibility(R.id.item_prima, View.VISIBLE);
			}else {
				remoteViews.setViewVisibility(R.id.item_prima, View.GONE);
			}
		}

		/**
		 * Returns the first alarm with the given type, compared by identity, or null when none
		 * matches.
		 */
		private Alarm getByType(List<Alarm> alarms, Type type) {
			for (Alarm alarm : alarms) {
				if (alarm.type == type)
					return alarm;
			}
			return null;
		}

		@Override
		public int getViewTypeCount() {
			// The adapter can return six different layouts: loading, error, and the four layouts
			// chosen in createView.
			return 6;
		}

		@Override
		public long getItemId(int position) {
			// There is only one item, so a constant id of 0 identifies it and hasStableIds can
			// return true.
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
	}
}
