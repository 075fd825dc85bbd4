/*
 * Feeds update-screen pages to a RecyclerView, each page a TemplateData shown either as an image
 * page or as a looping video page. The layout resource id doubles as the view type:
 * getItemViewType picks it, onCreateViewHolder inflates it and chooses the holder class from it,
 * and each holder's bind fills it. All holders share the adapter's textPaddings and listener, so
 * changing items or padding rebinds every row. Image pages load through Glide into a per-holder
 * target, and video pages each own one playback.
 */
package cz.obrirel.sbrowser.updatescreen.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.customview.poolingcontainer.addPoolingContainerListener
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.iface.Initializer
import cz.obrirel.exo2.model.DefaultSznExo2Media
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.updatescreen.core.Action
import cz.obrirel.sbrowser.updatescreen.core.TemplateData
import cz.obrirel.sbrowser.view.ViewUtils

class UpdateScreenAdapter (val context: Context,
                           val listener: UpdateScreenItemListener) : RecyclerView.Adapter<UpdateScreenAdapter.BaseProductHolder>(){

    /**
     * A private copy of the list given to setItems, indexed directly by position, so an empty list
     * gives a count of zero and no binds.
     */
    private var items: MutableList<TemplateData> = mutableListOf()

    /**
     * Horizontal padding in pixels for every text container, 24 dp at first; holders read it at
     * bind time, not at creation.
     */
    private var textPaddings = ViewUtils.convetrDpToPx(context, 24.0f)

    interface UpdateScreenItemListener {
        // The parameter is nullable and defaults to null, so the listener may be fired without an
        // action.
        fun onActionClick(action: Action? = null)
    }

    /**
     * Returns the layout resource id itself as the view type, so onCreateViewHolder can inflate
     * viewType directly; an item whose isVideo() is true gets the video layout.
     */
    override fun getItemViewType(position: Int) =
        if (items[position].isVideo()) {
            R.layout.item_update_screen_video
        } else {
            R.layout.item_update_screen
        }

    fun setItems(items: List<TemplateData>) {
        // Copying into a new ArrayList means later changes to the caller's list do not reach the
        // adapter until setItems is called again.
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    fun updateTextPaddings(textPaddings: Int) {
        this.textPaddings = textPaddings
        // Holders apply textPaddings only inside bind, so a full rebind is needed before the new
        // value shows.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseProductHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val v = inflater.inflate(viewType, viewGroup, false)

        // Any view type other than the image layout gets a video holder.
        return if (viewType == R.layout.item_update_screen) {
            // Only the image layout gets its image container sized here, once per created holder,
            // from the parent's width at that moment.
            v.findViewById<View>(R.id.update_screen_item_img_container).layoutParams =
                getMediaPortraitBounds(
                    viewGroup,
                    ratio = 4f / 3f
                )
            ProductHolder(v)
        } else {
            VideoProductHolder(v)
        }
    }

    override fun onBindViewHolder(viewHolder: BaseProductHolder, position: Int) {
        viewHolder.bind(items[position])
    }

    private fun getMediaPortraitBounds (viewGroup: ViewGroup, margin: Int = ViewUtils.convetrDpToPx(viewGroup.context, 24.0f),
                                ratio: Float): LinearLayout.LayoutParams {
        // Before the parent is laid out its width is 0, so the screen width is used instead.
        val width = if (viewGroup.width > 0) viewGroup.width else ViewUtils.getScreenWidth(viewGroup.context)
        // The height comes from the full width: a width of 1080 px with a ratio of 4/3 gives 1080
        // / 1.333 = 810 px.
        val height = width / ratio
        val bottomRightMargin = ViewUtils.convetrDpToPx(viewGroup.context, 24.0f)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            height.toInt()
        )
        // Left, top and right take margin, which defaults to 24 dp; the bottom always takes a
        // fixed 24 dp, whatever margin is passed.
        params.setMargins(margin, margin, margin, bottomRightMargin)

        return params
    }

    override fun getItemCount() = items.size

    // A recycled video page stops playing; binding it again plays it again.
    override fun onViewRecycled(holder: BaseProductHolder) {
        (holder as? VideoProductHolder)?.playback?.pause()
    }

    open inner class BaseProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Nullable because a layout may lack this view; in that case the padding step does
         * nothing.
         */
        private val textContainer: LinearLayout? = itemView.findViewById(R.id.update_screen_item_text_container)
        private val text: TextView = itemView.findViewById(R.id.update_screen_item_text)
        private val actionButton: TextView = itemView.findViewById(R.id.update_screen_action)
        /**
         * Resolved once per holder and passed to getStyledText as the highlight colour.
         */
        private val highlightColor: Int = itemView.context.getColor(R.color.primary_1)
        private fun updateTextPadding() {
            textContainer?.setPadding(textPaddings, 0, textPaddings, 0)
        }

        open fun bind(item: TemplateData) {
            updateTextPadding()
            text.text = item.getStyledText(highlightColor)
            actionButton.text = item.getLocalizedActionName()
            // Each bind sets a new listener that captures the current item, so a recycled button
            // reports the action of the item it now shows.
            actionButton.setOnClickListener { listener.onActionClick(item.moreButton) }
        }
    }

    inner class ProductHolder(itemView: View) : BaseProductHolder(itemView) {

        private val imageView: ImageView = itemView.findViewById(R.id.update_screen_item_img)

        /**
         * The Glide target from the latest bind, kept so that the next bind can clear it and a
         * late result can check it is still current.
         */
        private var imageTarget: SimpleTarget<Bitmap>? = null

        // Scales the bitmap so its longer side matches the image view; null while the view has no size yet.
        private fun getScaledKeepAspectRationBitmap(loadedImage: Bitmap): Bitmap? {
            if (imageView.width == 0 || imageView.height == 0) {
                return null
            }

            val width = loadedImage.width.toFloat()
            val height = loadedImage.height.toFloat()
            var outWidth: Float
            var outHeight: Float
            // For example, a 2000×1000 bitmap in a 1000×750 view gives scaleFactor 2 and a
            // 1000×500 result; a 1000×2000 bitmap gives 2000/750 ≈ 2.67 and a 375×750 result.
            if (width > height) {
                val scaleFactor = width / imageView.width
                outWidth = imageView.width.toFloat()
                outHeight = height / scaleFactor
            }
            else if (height > width) {
                val scaleFactor = height / imageView.height
                outHeight = imageView.height.toFloat()
                outWidth = width / scaleFactor
            }
            else {
                // A square bitmap is stretched to the view's exact size, so a 500×500 bitmap in a
                // 1000×750 view becomes 1000×750.
                outWidth = imageView.width.toFloat()
                outHeight = imageView.height.toFloat()
            }
            return Bitmap.createScaledBitmap(loadedImage, outWidth.toInt(), outHeight.toInt(), false)
        }

        override fun bind(item: TemplateData) {

            super.bind(item)

            // DATA keeps the fetched source data on disk, so rebinding the same URL can decode it
            // again without fetching it.
            val options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
            // Blanks the view first so that the previous item's picture does not show while the
            // new one loads.
            imageView.setImageBitmap(null)

            val imageUrl = item.getUrl()
            val glide = Glide.with(itemView.context)
                .applyDefaultRequestOptions(options)
            val glideImageRequest = glide.asBitmap()
                    .load(imageUrl)
                    .placeholder(R.drawable.ic_vector_image_placeholder
                    )

            // Clearing the old target cancels its pending load before the new request is started.
            glide.clear(imageTarget)
            imageTarget = glideImageRequest.into(object : SimpleTarget<Bitmap>() {
                // Left empty, so clearing the target leaves the view showing whatever bitmap it
                // already holds.
                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Posting defers the work to the view's queue, by which time layout may have
                    // given the view a size; if it still has none, the scaled bitmap is null and
                    // the view stays blank.
                    imageView.post {
                        // A rebind in the meantime has cleared this target, so its image is no
                        // longer this row's.
                        if (imageTarget === this) imageView.setImageBitmap(getScaledKeepAspectRationBitmap(resource))
                    }
                }
            })

        }
    }

    inner class VideoProductHolder(itemView: View) : BaseProductHolder(itemView), Initializer {

        private val videoView: PlayerView = itemView.findViewById(R.id.exo2_player_view)

        /**
         * One playback is created per holder, with this holder as its Initializer, and it is
         * reused across binds. It is released when the pager lets the page go for good: dropped
         * from its pool, or the pager leaving the window with its screen.
         */
        val playback = SznExo2.createPlayback(this)

        init {
            // The controller is turned off and hidden so that the page shows only the video.
            videoView.setUseController(false)
            videoView.hideController()
            // Hands the playback the no-op widget, so it draws into videoView and drops every
            // control request.
            playback.withView(DummyPlayerWidget(videoView))
            itemView.addPoolingContainerListener { playback.release() }
        }

        override fun bind(item: TemplateData) {

            super.bind(item)

            val videoMedia =
                DefaultSznExo2Media.Builder(item.getThemeUrl(itemView.context))
                    .setMediaType(SznExo2.Types.MEDIA_MP4)
                    .setSdnFlags(SznExo2.Types.SDN_FLAG_VOD)
                .build()

            // The media is set before play, so play starts the new item's theme URL as MP4 video
            // on demand.
            playback.setMedia(videoMedia)
            // The safe call sets repeat only when a player is attached to the view;
            // REPEAT_MODE_ALL makes the video loop.
            videoView.player?.repeatMode = Player.REPEAT_MODE_ALL
            playback.play()
        }

        /**
         * Supplies the row's context to the playback that was created with this holder.
         */
        override fun getContext(): Context {
            return itemView.context
        }

        /**
         * This and the four answers below are all false, so the Initializer declines player
         * handling of audio focus, analytics, media session, notification and becoming noisy.
         */
        override fun hasPlayerHandleAudioFocus(): Boolean {
            return false
        }

        override fun hasPlayerHandleAnalytics(): Boolean {
            return false
        }

        override fun hasPlayerHandleMediaSession(): Boolean {
            return false
        }

        override fun hasPlayerHandleNotification(): Boolean {
            return false
        }

        override fun hasPlayerHandleBecomingNoisy(): Boolean {
            return false
        }

    }
}
