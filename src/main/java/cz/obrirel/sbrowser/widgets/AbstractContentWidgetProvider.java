/*
 * Renders a content widget with one dominant article image and title on top and up to five article
 * rows below it. It also keeps per-type widget counts and analytics in step with the add, remove,
 * disable and resize callbacks. updateRemoteView drives a render: it takes the widget height in dp
 * (zero for a 4x1 widget), and setLayout turns that height into one of three dominant image
 * heights and a count of rows that fit. That height, the row count and the widget width then go to
 * getUpdatedViews, which fills views and click targets from the alarm's articles. Both methods
 * work on the same RemoteViews, and the image view that gets the bitmap is picked by matching the
 * returned height against the same TITLE_* constants.
 */
package cz.obrirel.sbrowser.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.analytics.IntentProxyService;
import cz.obrirel.sbrowser.common.ServiceUtils;
import cz.obrirel.sbrowser.helper.ImageUtils;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.model.widgets.Alarm;
import cz.obrirel.sbrowser.model.widgets.ContentArticle;
import cz.obrirel.sbrowser.model.widgets.Type;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.view.ViewUtils;

import java.util.List;
import java.util.Random;


/**
 * Content widget provider showing a dominant thumbnail on top followed by a list of items.
 */
public abstract class AbstractContentWidgetProvider extends AbstractUPartWidgetProvider {

    /**
     * Dominant image heights in dp; setLayout returns exactly one of these, and getUpdatedViews
     * compares against them with == to pick image_big, image_medium or image_default.
     */
    protected final int TITLE_DEFAULT_MAX_HEIGHT = 100;
    protected final int TITLE_MEDIUM_HEIGHT = 120;
    protected final int TITLE_BIG_HEIGHT = 160;

    /**
     * Evaluated during superclass construction through getType(), before subclass fields are
     * initialized; SEZNAM_ZPRAVY widgets get a 17 dp divider, all others 1 dp.
     */
    protected final int DIVIDER_HEIGHT = getType() == Type.SEZNAM_ZPRAVY ? 17 : 1;
    /**
     * Row height including its divider: 67 dp normally, 83 dp for SEZNAM_ZPRAVY.
     */
    protected final int ITEM_HEIGHT = 66 + DIVIDER_HEIGHT;

    protected final int WIDGET_DEFAULT_MIN_HEIGHT = TITLE_DEFAULT_MAX_HEIGHT;
    /**
     * Seeded when no size was ever stored; with 67 dp rows this gives 100 to 234 dp, room for the
     * default image plus two rows.
     */
    protected final int WIDGET_DEFAULT_MAX_HEIGHT = TITLE_DEFAULT_MAX_HEIGHT + 2 * ITEM_HEIGHT;

    /**
     * Provide analytics events for this provider.
     * Note:
     *  Add event must be first in array,
     *  Remove event must be second,
     *  And sizeSet event third.
     *
     * @return array of analytic events.
     */
    public abstract AnalyticsEvent[] getAnalyticEvents();
    public abstract String getAnalyticsType();

    /**
     * These accessors rely on the add, remove, size-set order documented on getAnalyticEvents;
     * each one calls it again and indexes the result.
     */
    private AnalyticsEvent getAddEvent() {
        return getAnalyticEvents()[0];
    }

    private AnalyticsEvent getRemoveEvent() {
        return getAnalyticEvents()[1];
    }

    private AnalyticsEvent getSizeSetEvent() {
        return getAnalyticEvents()[2];
    }

    /**
     * Expects firstItemHeightDp to be one of the TITLE_* heights from setLayout and
     * visibleItemsCount the number of rows it made visible. Only articles 0 to 5 are used; row
     * visibility is left to setLayout, and this method only sets content and click targets.
     */
    public RemoteViews getUpdatedViews(Context context, RemoteViews rView, Alarm w, final int itemWidthDp, final int firstItemHeightDp, final int visibleItemsCount) {
        if (rView == null) {
            rView = new RemoteViews(context.getPackageName(), w.getType().getWidgetLayoutId());
        }

        // The double cast through List<?> reinterprets the model list as articles without copying
        // it.
        @SuppressWarnings("unchecked") List<ContentArticle> articles = (List<ContentArticle>) (List<?>) w.getModelInstances();
        Intent emptyIntent = w.prepareWidget(context, rView);

        final PendingIntent pEmptyIntent = ServiceUtils.createPendingIntentToStartBackgroundService(context, 0, emptyIntent, Utils.getDefaultFlags());

        // Root click target while there are no articles; when articles exist it is replaced by the
        // first article's intent.
        rView.setOnClickPendingIntent(R.id.widgetRoot, pEmptyIntent);

        // A null or empty list shows the progress indicator instead of the content.
        if (articles == null || articles.isEmpty()) {
            rView.setViewVisibility(R.id.progress, View.VISIBLE);
            rView.setViewVisibility(R.id.content_container, View.GONE);
        } else {
            rView.setViewVisibility(R.id.progress, View.GONE);
            rView.setViewVisibility(R.id.content_container, View.VISIBLE);

            Bitmap firstItemImage = articles.get(0).getImage();

            rView.setCharSequence(R.id.title,
                    "setText", articles.get(0).title);

            // All three image views are reset to the placeholder, so the ones not chosen below
            // show no bitmap left from another size.
            rView.setImageViewResource(R.id.image_default, R.drawable.background_activity_detail);
            rView.setImageViewResource(R.id.image_medium, R.drawable.background_activity_detail);
            rView.setImageViewResource(R.id.image_big, R.drawable.background_activity_detail);

            float cornerSize = context.getResources().getDimensionPixelSize(R.dimen.widget_corner_size);
            // With no rows below it (for example a 4x1 widget, where setLayout returns 0 rows),
            // the dominant image forms the bottom edge and gets rounded bottom corners as well.
            boolean shouldUseRoundingOnClearBottom = visibleItemsCount == 0;
            float bottomCornerSize = shouldUseRoundingOnClearBottom ? cornerSize : 0;

            Bitmap itemImageScaled = ImageUtils.toCenterCropAndRoundedBitmap(firstItemImage,
                            ViewUtils.convetrDpToPx(context, itemWidthDp),
                            ViewUtils.convetrDpToPx(context, firstItemHeightDp),
                            cornerSize, bottomCornerSize);

            // Mirrors setLayout's choice: 160 goes to image_big, 120 to image_medium, anything
            // else (normally 100) to image_default.
            if(firstItemHeightDp == TITLE_BIG_HEIGHT) {
                rView.setImageViewBitmap(R.id.image_big, itemImageScaled);
            } else if(firstItemHeightDp == TITLE_MEDIUM_HEIGHT) {
                rView.setImageViewBitmap(R.id.image_medium, itemImageScaled);
            } else {
                rView.setImageViewBitmap(R.id.image_default, itemImageScaled);
            }

            Intent contentItemIntent = new Intent(context, IntentProxyService.class).setAction(Intent.ACTION_VIEW);
            Random randomV = new Random();
            // The random w_id keeps Intent data distinct even when two articles share a URL, since
            // PendingIntent matching with request code 0 compares data but not extras.
            contentItemIntent.setData(Uri.parse(articles.get(0).url + "&w_id=" + randomV.nextInt()));
            contentItemIntent.putExtra("widget", 0);
            contentItemIntent.putExtra("index", 0);
            // count is the number of visible articles including this dominant one; for example, 3
            // when two rows are shown.
            contentItemIntent.putExtra("count", visibleItemsCount + 1);

            final PendingIntent pIntent = ServiceUtils.createPendingIntentToStartBackgroundService(context, 0, contentItemIntent, Utils.getDefaultFlags());

            rView.setOnClickPendingIntent(R.id.widgetRoot, pIntent);

            // The title background follows the same bottom-rounding decision as the image.
            int idRoundedBackground = shouldUseRoundingOnClearBottom ? R.drawable.background_widget_content_cover_rounded : R.drawable.background_widget_content_cover;

            rView.setInt(R.id.title, "setBackgroundResource", idRoundedBackground);

            // Each row gets content and a click target only if its article exists.
            if(articles.size() > 1) {
                setItem(1, visibleItemsCount + 1, context, articles, rView, R.id.item_1, R.id.image_1, R.id.label_1);
            }

            if(articles.size() > 2) {
                setItem(2, visibleItemsCount + 1, context, articles, rView, R.id.item_2, R.id.image_2, R.id.label_2);
            }

            if(articles.size() > 3) {
                setItem(3, visibleItemsCount + 1, context, articles, rView, R.id.item_3, R.id.image_3, R.id.label_3);
            }

            if(articles.size() > 4) {
                setItem(4, visibleItemsCount + 1, context, articles, rView, R.id.item_4, R.id.image_4, R.id.label_4);
            }

            if(articles.size() > 5) {
                setItem(5, visibleItemsCount + 1, context, articles, rView, R.id.item_5, R.id.image_5, R.id.label_5);
            }

        }

        return rView;
    }

    @Override
    public boolean hasConfig() {
        return false;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // Stores the host's new min and max heights on the widget record and re-renders with fresh
        // views, so setLayout can pick a new image size and row count. A widget without a record
        // is only logged.
        Alarm data = Alarm.getByWidgetId(appWidgetId);
        if (data != null) {
            RemoteViews rView = new RemoteViews(context.getPackageName(), data.getType().getWidgetLayoutId());
            data.setWidgetMinHeightDip((Integer) newOptions.get("appWidgetMinHeight"));
            data.setWidgetMaxHeightDip((Integer) newOptions.get("appWidgetMaxHeight"));
            data.save();
            updateRemoteView(context, rView, data);
        }

        // getInt yields 0 when the bundle lacks the key.
        int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        Analytics.logWidgetEvent(context, getSizeSetEvent().addParam("size", maxHeight), getAnalyticsType());
    }

    @Override
    public void onDisabled(Context context) {
        // Runs once the last widget of this provider is gone and resets the stored count for this
        // analytics type.
        PersistentConfig.getInstance(context).invalidateWidgetsCount(getAnalyticsType());
    }

    @Override
    public void onWidgetAdded(Context context) {
        PersistentConfig persistentConfig = PersistentConfig.getInstance(context);
        persistentConfig.addWidgetsCount(getAnalyticsType());
        // The add event carries the total over all widget types, read after this type's count was
        // raised.
        int allWidCount = persistentConfig.getAllWidgetsCount();

        Analytics.logWidgetEvent(context, getAddEvent().addParam("count", allWidCount), getAnalyticsType());
    }

    @Override
    public void onWidgetDeleted(Context context) {
        // Logged before the stored count is lowered.
        Analytics.logWidgetEvent(context, getRemoveEvent(), getAnalyticsType());

        PersistentConfig.getInstance(context).removeWidgetsCount(getAnalyticsType());
    }

    /**
     * index is the article position (1 to 5). overallCount becomes the count extra, matching the
     * dominant item's intent.
     */
    private void setItem(int index, int overallCount, Context context, List<ContentArticle> articles,
                         RemoteViews rView, int idItem, int idImageItem, int labelItem) {

        ContentArticle article = articles.get(index);
        Intent contentItemIntent = new Intent(context, IntentProxyService.class).setAction(Intent.ACTION_VIEW);

        Random randomV = new Random();
        contentItemIntent.setData(Uri.parse(article.url + "&w_id=" + randomV.nextInt()));
        contentItemIntent.putExtra("widget", 0);
        contentItemIntent.putExtra("index", index);
        contentItemIntent.putExtra("count", overallCount);

        final PendingIntent pIntent = ServiceUtils.createPendingIntentToStartBackgroundService(context, 0, contentItemIntent, Utils.getDefaultFlags());

        rView.setOnClickPendingIntent(idItem, pIntent);

        rView.setTextViewText(labelItem, article.title);

        Bitmap itemImage = article.getImage();

        // Non-SEZNAM_ZPRAVY rows get the image cropped to 72 by 56 dp with all four corners
        // rounded; SEZNAM_ZPRAVY rows show the article bitmap unscaled.
        if(getType() != Type.SEZNAM_ZPRAVY) {
            float cornerSize = context.getResources().getDimensionPixelSize(R.dimen.widget_content_item_corner_size);
            Bitmap itemImageScaled = ImageUtils.toCenterCropAndRoundedBitmap(itemImage,
                    ViewUtils.convetrDpToPx(context, 72),
                    ViewUtils.convetrDpToPx(context, 56),
                    cornerSize, cornerSize);

            // A missing source or scaled bitmap clears the image and hides the view.
            if (itemImage != null && itemImageScaled != null) {
                rView.setImageViewBitmap(idImageItem, itemImageScaled);
                rView.setViewVisibility(idImageItem, View.VISIBLE);
            } else {
                rView.setImageViewBitmap(idImageItem, null);
                rView.setViewVisibility(idImageItem, View.GONE);
            }
        } else {
            if (itemImage != null) {
                rView.setImageViewBitmap(idImageItem,itemImage);
                rView.setViewVisibility(idImageItem, View.VISIBLE);
            } else {
                rView.setImageViewBitmap(idImageItem, null);
                rView.setViewVisibility(idImageItem, View.GONE);
            }
        }
    }

    /**
     * Set visibility of layout and return info about
     * dominantImageHeightDp and visibleItemsCount
     *
     * @param context context
     * @param rView remote view
     * @param realHeightDp widget height in dp
     * @return dominant image height in dp and count of visible items
     */
    private int[] setLayout(Context context, RemoteViews rView, int realHeightDp) {

        // Rows in display order; hiddenItems[i] is shown when at least i+1 whole rows fit.
        int[] hiddenItems = new int[]{R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5};

        rView.setViewVisibility(R.id.image_default, View.GONE);
        rView.setViewVisibility(R.id.image_medium, View.GONE);
        rView.setViewVisibility(R.id.image_big, View.GONE);

        int dominantImageHeightDp = 0;
        // Largest image first: big needs 160 dp plus three rows, medium 120 dp plus two rows,
        // otherwise the default 100 dp. With 67 dp rows, 300 dp fails big (160+201=361) and passes
        // medium (120+134=254).
        if ((realHeightDp - TITLE_BIG_HEIGHT - 3 * ITEM_HEIGHT) >= 0) {
            rView.setViewVisibility(R.id.image_big, View.VISIBLE);
            dominantImageHeightDp = TITLE_BIG_HEIGHT;
        } else if ((realHeightDp - TITLE_MEDIUM_HEIGHT - 2 * ITEM_HEIGHT) >= 0) {
            rView.setViewVisibility(R.id.image_medium, View.VISIBLE);
            dominantImageHeightDp = TITLE_MEDIUM_HEIGHT;
        } else {
            rView.setViewVisibility(R.id.image_default, View.VISIBLE);
            dominantImageHeightDp = TITLE_DEFAULT_MAX_HEIGHT;
        }

        // In the 300 dp example 180 dp remains, and 180/67 gives 2 rows. For a 4x1 widget (height
        // 0) this is -100, which divides to -1, so no row is shown.
        int remainingHeight = realHeightDp - dominantImageHeightDp;

        int itemsVisibilityCount = 0;

        for (int i = 0; i < 5; i++) {
            int firstV = remainingHeight / ITEM_HEIGHT;

            if(firstV >= i+1) {
                rView.setViewVisibility(hiddenItems[i], View.VISIBLE);
                itemsVisibilityCount++;
            } else {
                rView.setViewVisibility(hiddenItems[i], View.GONE);
            }
        }

        // With no rows the item container is hidden entirely; otherwise it gets the type's
        // background.
        if(itemsVisibilityCount == 0) {
            rView.setViewVisibility(R.id.widget_content_container, View.GONE);
        } else {
            int resourceBackground = getType() == Type.SEZNAM_ZPRAVY ?
                    R.drawable.background_widge_seznam_zpravy :
                    R.drawable.background_widget_content_item;

            rView.setInt(R.id.widget_content_container, "setBackgroundResource", resourceBackground);
            rView.setViewVisibility(R.id.widget_content_container, View.VISIBLE);
        }

        // Index 0 is the chosen image height and index 1 the row count, in the order
        // updateRemoteView reads them.
        return new int[] {dominantImageHeightDp, itemsVisibilityCount};
    }

    @Override
    public void updateRemoteView(Context context, RemoteViews rView, Alarm alarm) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        int[] visibilitySettings;

        // A 4x1 widget is laid out as height 0: default image and no rows.
        if(is4x1(context, appWidgetManager, alarm.getWidId())) {
            visibilitySettings = setLayout(context, rView, 0);
        } else {
            // Both heights at zero means no size was ever recorded, so defaults are saved before
            // the height is derived from them.
            if (alarm.getWidgetMinHeightDip() == 0 && alarm.getWidgetMaxHeightDip() == 0) {
                alarm.setWidgetMinHeightDip(WIDGET_DEFAULT_MIN_HEIGHT);
                alarm.setWidgetMaxHeightDip(WIDGET_DEFAULT_MAX_HEIGHT);
                alarm.save();
            }

            final int realHeightDp = alarm.getWidgetHeightDip(context);

            visibilitySettings = setLayout(context, rView, realHeightDp);
        }

        final int widgetWidthDp = AbstractWidgetProvider.getWidgetWidthDip(context, appWidgetManager, alarm.getWidId());

        // setLayout must run first, because it sets visibility on this same rView and supplies the
        // image height and row count.
        rView = getUpdatedViews(context, rView, alarm, widgetWidthDp, visibilitySettings[0], visibilitySettings[1]);

        appWidgetManager.updateAppWidget(alarm.getWidId(), rView);
    }
}
