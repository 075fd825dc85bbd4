package cz.obrirel.sbrowser.specialcontent.speednavigation;

import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.animatedcollection.AnimatedBaseAdapter;
import cz.obrirel.sbrowser.animatedcollection.RemoveListener;
import cz.obrirel.sbrowser.helper.ImageAnalyzer;
import cz.obrirel.sbrowser.helper.TypefaceHelper;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.model.PromoItem;
import cz.obrirel.sbrowser.persistance.ImagePersistance;

import eu.janmuller.android.dao.api.SimpleDroidDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Shows at most 12 of the most-visited domains. A logo comes from the in-memory bitmap, then the
 * stored file, then Logotator.
 */
public class SpeedNavigationAdapter extends AnimatedBaseAdapter implements RemoveListener {

    /**
     * 7 days in milliseconds, i.e. 604,800,000.
     */
    private static final long LOGO_EXPIRATION = 1000L*60*60*24*7;   // =1 week

    private Context context;
    private DisplayImageOptions displayImageOptionsFile, displayImageOptionsLogotator;
    private ImageLoader imageLoader;
    private RefreshListener refreshListener = null;
    private Typeface font;
    private List<PromoItem> promos;

    /**
     * Contains all Speed Navigation items that were previously downloaded from the database.
     * May be more than what is actually displayed on the screen.
     */
    private ArrayList<SpeedNavigationItemHolder> dataAll;

    public SpeedNavigationAdapter(Context context, RefreshListener refreshListener) {
        this.context = context;
        this.refreshListener = refreshListener;

        setRemoveListener(this);

        imageLoader = ImageLoader.getInstance();

        displayImageOptionsFile = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_speednav_stub)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();

        displayImageOptionsLogotator = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_speednav_stub)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();


        font = TypefaceHelper.get(context, "Roboto-Regular");

        dataAll = new ArrayList<>();  // init if notifyDataSetChanged() not called because of exception
        promos = new ArrayList<>();   // init if notifyDataSetChanged() not called because of exception
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        try {
            // Up to 14 items are fetched, but only the first 12 are ever shown or carry logos.
            ArrayList<SpeedNavigationItemHolder> newDataAll = Utils.getMostVisitedList(context, 14, true);

            // save speednavLastModified from database in the arrays in memory
            SQLiteDatabase db = SimpleDroidDao.getOpenedDatabaseForReading();

            for (SpeedNavigationItemHolder item : newDataAll) {
                // set time last modified from database
                item.logoLastModified = ImagePersistance.getSpeedNavLastModified(context, item.domain);

                // set dominant collor
                if (item.dominantColor == -1) {
                    Cursor c = db.query(
                            false, "history", new String[]{"color"},
                            "domains=? AND color<>?",
                            new String[]{item.domain, String.valueOf(-1)},
                            null, null, null, "1"
                    );
                    if (c.moveToNext()) {
                        item.dominantColor = c.getInt(0);
                    }
                    c.close();
                }
            }

            // use the logo from memory if available
            for (int i = 0; i < dataAll.size() && i < 12; i++) {
                SpeedNavigationItemHolder itemOld = dataAll.get(i);
                String oldUrl = itemOld.domain;

                boolean found = false;

                for (int j = 0; j < newDataAll.size() && j < 12; j++) {
                    SpeedNavigationItemHolder itemNew = newDataAll.get(j);
                    if (oldUrl.equals(itemNew.domain)) {
                        // reuse stuff from the old array
                        itemNew.logo = itemOld.logo;
                        itemNew.logoLastModified = itemOld.logoLastModified;
                        itemNew.dominantColor = itemOld.dominantColor;
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    // delete the file from SD card and recycle the bitmap
                    ImagePersistance.runDeleteSpeedNav(context, oldUrl);
                    if (itemOld.logo != null) {
                        Utils.recycleBitmap(itemOld.logo);
                        itemOld.logo = null;
                    }
                }
            }

            // Swapped only after the loop succeeds. On SQLiteException, dataAll and promos keep
            // their previous values.
            dataAll = newDataAll;

            // load promos
            promos = PromoItem.getAllObjects(PromoItem.class);
        } catch (SQLiteException ex) {
            Analytics.logNonFatalException(ex);
        }

        // Runs even after a database failure, so the listener is always notified.
        refresh();
    }

    public void refresh() {
        super.notifyDataSetChanged();

        if (refreshListener != null)
            refreshListener.onRefreshed(getCount() == 0);
    }

    @Override
    public int getCount() {
        return (dataAll.size() <= 12) ? dataAll.size() : 12;
    }

    @Override
    public Object getItem(int position) {
        return dataAll.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable when items are removed or reordered.
        return position;
    }

    public String getDomain(int position) {
        return dataAll.get(position).domain;
    }

    private boolean isPromoItem(String domain) {
        for (PromoItem promo : promos) {
            if (domain.equals(promo.domain))
                return true;
        }
        return false;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        View item = convertView;

        if (item == null)
            item = LayoutInflater.from(context).inflate(R.layout.speed_navigation_item, null);

        TextView title = (TextView)item.findViewById(R.id.url_domain);
        final ImageView logo = (ImageView)item.findViewById(R.id.logo);
        ImageView newCorner = (ImageView)item.findViewById(R.id.new_corner);

        final SpeedNavigationItemHolder dataItem = dataAll.get(position);
        String domain = Utils.toIdnUnicode(dataItem.domain);

        title.setText(Utils.capitalizeFirst(domain));
        title.setTypeface(font);

        // A recycled view may still have a pending load for an earlier position. Cancelling it
        // stops that logo from landing here.
        imageLoader.cancelDisplayTask(logo);

        // set the background to gray if the dominant color is too light (e.g. white)
        // and set it to the dominant color if it is okay
        if (ImageAnalyzer.isLight(dataItem.dominantColor)) {
            // A fixed fallback background is used so light logos stay visible.
            logo.setBackgroundColor(-8421505);
        }
        else {
            logo.setBackgroundColor(dataItem.dominantColor);
        }

        // set the stub logo until the real logo is loaded
        logo.setImageResource(R.drawable.ic_speednav_stub);

        // open image that was in cache when we got the list from database
        if (!isLogoExpired(dataItem)) {
            // The bitmap may have been recycled when the list was rebuilt, so check before reusing
            // it.
            if (dataItem.logo != null && !dataItem.logo.isRecycled()) {
                logo.setImageBitmap(dataItem.logo);
            } else if (dataItem.logoLastModified != -1L) {
                // icon retrieved from database or previously loaded from Logotator is present
                // but is not yet loaded in memory

                loadLogoFromSDCard(logo, dataItem.domain, position);
            }
        } else {
            // the logo was last modified long time ago, so we launch logotator request

            loadLogoFromLogotator(logo, dataItem.domain, position);
        }

        if (isPromoItem(dataItem.domain))
            newCorner.setVisibility(View.VISIBLE);
        else
            newCorner.setVisibility(View.INVISIBLE);

        return item;
    }

    /**
     * Logo is expired when loaded longer than LOGO_EXPIRATION time ago.
     * @param dataItem
     * @return
     */
    private boolean isLogoExpired(SpeedNavigationItemHolder dataItem) {
        boolean expired = false;

        // A logoLastModified of -1 counts as not expired. An item with no bitmap and -1 keeps the
        // stub, and no load is started.
        if (dataItem.logoLastModified != -1L) {
            long now = Calendar.getInstance().getTimeInMillis();
            long diff = now - dataItem.logoLastModified;

            // A negative difference (clock moved back) also counts as expired, forcing a new
            // download.
            if (diff < 0 || diff > LOGO_EXPIRATION) {
                expired = true;
            }
        }

        return expired;
    }

    /**
     * Load logo from SD card to ImageView. Launch logotator if loading fails.
     */
    private void loadLogoFromSDCard(final ImageView logo, final String domain, final int position) {
        String logoUrl = ImagePersistance.getSpeedNavPath(context, domain);

        if (logoUrl != null) {
            logoUrl = "file://" + logoUrl;

            imageLoader.displayImage(logoUrl, logo, displayImageOptionsFile, new ImageLoadingListener() {
                private boolean isCancelled = false;

                @Override
                public void onLoadingStarted(String imageUri, View view) {}

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // if loading from SD card failed, try to get the image from logotator
                    if (!isCancelled && view instanceof ImageView) {
                        loadLogoFromLogotator((ImageView) view, domain, position);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // dataAll may have been replaced or shortened while loading. The bound and
                    // domain checks keep the logo off another item.
                    if (!isCancelled && position < dataAll.size()
                            && domain.equals(dataAll.get(position).domain)) {
                        SpeedNavigationItemHolder dataItem = dataAll.get(position);

                        // update item data
                        dataItem.logo = loadedImage;
                        dataItem.logoLastModified = ImagePersistance.getSpeedNavLastModified(context, domain);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, android.view.View view) {
                    isCancelled = true;
                }
            });
        } else {
            // the logo is not in persistence, get it from logotator and save after discovery
            loadLogoFromLogotator(logo, domain, position);
        }
    }

    /**
     * Load logo from Logotator to ImageView. Save it to persistence.
     */
    private void loadLogoFromLogotator(final ImageView logo, final String domain, final int position) {
        String logoUrl = Utils.createUrlForLogo(context, Utils.toIdnUnicode(domain));

        imageLoader.displayImage(logoUrl, logo, displayImageOptionsLogotator, new ImageLoadingListener() {
            private boolean isCancelled = false;

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (!isCancelled && position < dataAll.size()
                        && domain.equals(dataAll.get(position).domain)) {
                    SpeedNavigationItemHolder dataItem = dataAll.get(position);
                    // Marks the logo as missing, so later getItemView calls show the stub without
                    // retrying.
                    dataItem.logoLastModified = -1L;
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, android.view.View view) {
                isCancelled = true;
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (!isCancelled && position < dataAll.size()
                        && domain.equals(dataAll.get(position).domain)) {
                    long now = Calendar.getInstance().getTimeInMillis();

                    // update timestamp of the stored file
                    ImagePersistance.setSpeedNavLastModified(context, domain, now);

                    // update item data
                    SpeedNavigationItemHolder dataItem = dataAll.get(position);
                    dataItem.logo = loadedImage;
                    dataItem.logoLastModified = now;

                    // save the image to the SD card
                    ImagePersistance.runSaveSpeedNav(context, domain, loadedImage);
                }
            }
        });
    }

    @Override
    public void onRemoved(int position) {
        Analytics.logEvent(AnalyticsEvent.EVENT_SPEED_NAVIGATION_DELETE);

        // Removing an item also deletes that domain's history. An out-of-range position is
        // ignored, but refresh still runs.
        try {
            String domain = dataAll.get(position).domain;
            Utils.deleteHistoryByDomain(context, domain);
            dataAll.remove(position);
        }
        catch (IndexOutOfBoundsException ignored) {}

        refresh();
    }

    public static interface RefreshListener {
        /**
         * isSpeednavEmpty is true when getCount() is 0.
         */
        public void onRefreshed(boolean isSpeednavEmpty);
    }
}
