/*
 * Feeds a RecyclerView of browser panels, inflating one PanelViewHolder per row and filling it
 * with a screenshot thumbnail, a current-panel mark and close-button visibility. Thumbnails come
 * first from a live-screen cache reached through PanelGUI.PanelHandlerCallback. On a miss they are
 * loaded from a file on disk by Universal Image Loader, and the result is put back into that
 * cache. Row clicks and remove clicks pass from the holder to this adapter and on to the
 * IPanelAdapterListener given at construction. When no callback is set, cache lookups and the
 * current panel all yield null.
 */
package cz.obrirel.sbrowser.panels.gui.drawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.model.Panel;
import cz.obrirel.sbrowser.panels.gui.PanelGUI;
import cz.obrirel.sbrowser.persistance.ImagePersistance;
import cz.obrirel.sbrowser.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PanelAdapter extends RecyclerView.Adapter<PanelViewHolder> implements PanelViewHolder.IPanelEventListener {

    public interface IPanelAdapterListener {
        void onPanelClicked(@NonNull Panel panel);
        void onPanelRemoved(@NonNull Panel panel);
    }

    /**
     * Null until setPanelHandlerCallback is called; the three private helpers at the end check it,
     * so binding still works without it, just with no cache and no highlighted row.
     */
    private PanelGUI.PanelHandlerCallback panelHandlerCallback = null;

    private final IPanelAdapterListener panelAdapterListener;

    private List<Panel> panels = new ArrayList<Panel>();
    private final ImageLoader imageLoader;
    /**
     * Shows a stub drawable while loading and turns off the loader's own memory and disk caches,
     * so the callback's live-screen cache is the only cache this adapter fills.
     */
    private final DisplayImageOptions imageLoaderOptions;
    /**
     * Created on the constructing thread, so it needs a Looper there; used by setData and also by
     * PanelDrawerHandler for a delayed drawer close.
     */
    public final Handler handler;

    public PanelAdapter(@NonNull IPanelAdapterListener panelAdapterListener) {
        this.panelAdapterListener = panelAdapterListener;
        imageLoader = ImageLoader.getInstance();
        imageLoaderOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_screen_stub)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();

        // Stable ids let RecyclerView match rows across notifyDataSetChanged; getItemId supplies
        // them, giving panels that are not yet created distinct ids too.
        setHasStableIds(true);
        handler = new Handler();
    }

    @Override
    public PanelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.panel_item, parent, false);

        return new PanelViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(PanelViewHolder holder, int position) {
        // Holders are reused for other panels, so any pending load into this ImageView is
        // cancelled and the old image cleared first; otherwise a late load could paint another
        // panel's screenshot here.
        imageLoader.cancelDisplayTask(holder.screen);
        holder.screen.setImageDrawable(null);

        final Panel panel = panels.get(position);
        Context context = holder.context;

        // A panel with no URL or with id -1 gets a fixed placeholder image and no border.
        if(panel.getUrl() == null || panel.getId() == -1){//empty panel, not created on ui
            holder.screen.setImageResource(R.drawable.speed_navigation_screen);
            holder.screen.setBackgroundDrawable(null);
        }else{
            // On 10-inch tablets no thumbnail is set in this branch, so the image stays cleared
            // and only the border is applied.
            if (!ViewUtils.isDeviceTablet10(context)) {
                Bitmap liveScreen = getLiveScreenFromCache(panel);
                // A recycled bitmap can't be drawn, so it is treated as a cache miss and the
                // screenshot file is loaded instead.
                if (liveScreen == null || liveScreen.isRecycled()) {
                    String screenUrl = ImagePersistance.getPanelPath(context, panel);
                    screenUrl = "file://" + screenUrl;
                    imageLoader.displayImage(
                        screenUrl,
                        holder.screen,
                        imageLoaderOptions,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Loading is asynchronous, so the id and the cache are checked
                                // again on completion; the bitmap is stored only if nothing was
                                // cached meanwhile, so an existing live screen is never
                                // overwritten.
                                if (panel.getId() != -1) {
                                    Bitmap cachedScreen = getLiveScreenFromCache(panel);
                                    if (cachedScreen == null) {
                                        setLiveScreenToCache(panel, loadedImage);
                                    }
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        }
                    );
                } else {
                    holder.screen.setImageBitmap(liveScreen);
                }
            }
            holder.screen.setBackgroundResource(R.drawable.panel_border);
        }

        // Rows are matched to the current panel by id; a current panel with id -1 marks no row, so
        // uncreated panels, which all share -1, are never highlighted together.
        Panel currentPanel = getCurrentPanel();

        boolean isCurrentPanel = false;
        if(currentPanel != null && currentPanel.getId() != -1) {
            isCurrentPanel = panel.getId() == currentPanel.getId();
        }

        // The close button shows if there is more than one panel, the panel isn't empty, or it is
        // anonymous; for example, a single empty normal panel gets no close button.
        holder.bindData(panel, isCurrentPanel, getItemCount() > 1 || (!panel.isEmpty()) || panel.isAnonymous());
    }

    @Override
    public int getItemCount() {
        return panels.size();
    }

    @Override
    public long getItemId(int position) {
        long id = panels.get(position).getId();
        // Panels not yet created all share id -1, so each gets a distinct id from its position.
        return (id == -1) ? Long.MIN_VALUE + position : id;
    }

    public void setData(@Nullable List<Panel> panels) {
        // Null becomes an empty list. The given list is kept by reference, and both replacing the
        // list and notifying are posted to the handler's thread.
        final List<Panel> newPanels = (panels == null)?new ArrayList<Panel>():panels;
        // Because the swap is posted, getItemCount keeps reporting the old size until this
        // runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                PanelAdapter.this.panels = newPanels;
                notifyDataSetChanged();
            }
        });
    }

    public void setPanelHandlerCallback(PanelGUI.PanelHandlerCallback panelHandlerCallback) {
        this.panelHandlerCallback = panelHandlerCallback;
    }

    @Override
    public void onPanelRemoveClicked(@NonNull Panel panel) {
        panelAdapterListener.onPanelRemoved(panel);
    }

    @Override
    public void onPanelClicked(@NonNull Panel panel) {
        panelAdapterListener.onPanelClicked(panel);
    }

    private Bitmap getLiveScreenFromCache(Panel panel) {
        if (panelHandlerCallback != null)
            return panelHandlerCallback.getLiveScreenFromCache(panel);
        return null;
    }

    private void setLiveScreenToCache(Panel panel, Bitmap liveScreen) {
        if (panelHandlerCallback != null)
            panelHandlerCallback.setLiveScreenToCache(panel, liveScreen);
    }

    private Panel getCurrentPanel() {
        if (panelHandlerCallback != null)
            return panelHandlerCallback.getCurrentPanel();
        return null;
    }
}
