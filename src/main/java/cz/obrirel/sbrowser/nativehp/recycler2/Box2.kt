/*
 * Builds the RecyclerView adapters and view holders for one homepage box: a one-row title, a
 * one-row embedded web gadget, a list of articles with an optional native advert slot, a load-more
 * row and a separator row. Each adapter keeps a Box. Each one sends clicks, long clicks and
 * load-more requests to AdapterCallback and reports them through AnalyticsUtils. Bound rows store
 * their model, type and positions as view tags, which the click handlers and the payload-based
 * partial rebinds read back later. The article adapter shows shimmering placeholders until the box
 * has articles, and its subclass picks row layouts from the box's layout setting.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import androidx.core.widget.TextViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.facebook.shimmer.ShimmerFrameLayout

import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.model.Advert
import cz.obrirel.ads.ui.widget.AdvertFrame
import cz.obrirel.ads.ui.widget.IAdClickListener
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.nativehp.BoxUtils
import cz.obrirel.sbrowser.nativehp.mockDesignation
import cz.obrirel.sbrowser.nativehp.advert.DefaultNativeAdvertLayoutFactory
import cz.obrirel.sbrowser.nativehp.advert.ITrackableAdvertHolder
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsViewHolder
import cz.obrirel.sbrowser.nativehp.model.AdvertorialModel
import cz.obrirel.sbrowser.nativehp.model.HolderItemViewTagModel
import cz.obrirel.sbrowser.nativehp.model.UserBoxArticle
import cz.obrirel.sbrowser.nativehp.model.UserResponse.Box
import cz.obrirel.sbrowser.nativehp.text.DesignationSpan
import cz.obrirel.sbrowser.nativehp.text.PersistentConfigFontScale
import cz.obrirel.sbrowser.nativehp.widget.PaidContentTextView
import cz.obrirel.sbrowser.nativehp.widget.ReadLaterLikeLinearLayout
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PanelPreviewListener
import cz.obrirel.sbrowser.persistance.PersistentConfig


public object Box2 {
	private val TAG = "Box2"

	/**
	 * The %d is filled with the box's feedId in AdHocAdapter.onBindViewHolder, and the host part
	 * is swapped when isLadimeEnabled is set.
	 */
	private val ADHOC_LINK_TEMPLATE = "https://www.portal.example/-internal/embed/gadget/%d"

	/**
	 * Holds one article, advert or placeholder row. Every view lookup is nullable because the
	 * holder is inflated from whichever layout the view type names, and views that are missing are
	 * skipped through ?. calls. The tracking and analytics interfaces are answered from the model
	 * stored in the item view's tag.
	 */
	class ArticleViewHolder(itemView: View, val type: Int) : RecyclerView.ViewHolder(itemView),
		Runnable, ITrackableAdvertHolder, AnalyticsViewHolder {
		val shimmer: ShimmerFrameLayout? = itemView.findViewById(R.id.layout_box_article_shimmer)
		val titleView: PaidContentTextView? = itemView.findViewById(R.id.layout_box_article_title)
		val author: TextView? = itemView.findViewById(R.id.layout_box_article_author)
		val image: ImageView? = itemView.findViewById(R.id.layout_box_article_image)
		val perex: TextView? = itemView.findViewById(R.id.layout_box_article_perex)
		val advertFrame: AdvertFrame? = itemView.findViewById(R.id.view_holder_ad_AdvertFrame)

		override fun rootView(): View {
			return itemView
		}
		override fun getItemView(): View {
			return itemView
		}
		override fun getAdvert(): Ad? {
			// Returns null unless the model tag holds an AdvertorialModel; article rows store a
			// UserBoxArticle there instead.
			return (itemView.getTag(R.id.view_holder_item_view_model) as? AdvertorialModel)?.ad
		}
		override fun articlePosition(): Int {
			return bindingAdapterPosition
		}
		override fun absolutePosition(): Int {
			return layoutPosition
		}
		/**
		 * Not supported by this holder; any caller gets UnsupportedOperationException.
		 */
		override fun feedPosition(): Int {
			throw UnsupportedOperationException()
		}
		/**
		 * Like and read-later states come from the container widget and default to false in
		 * layouts without it.
		 */
		override val isLike: Boolean
			get() = readLaterLike?.like ?: false
		override val isReadLater: Boolean
			get() = readLaterLike?.readLater ?: false
		/**
		 * title and link come only from a UserBoxArticle tag, so advert rows report null.
		 */
		override val title: String?
			get() = (itemView.getTag(R.id.view_holder_item_view_model) as? UserBoxArticle)?.title
		override val link: String?
			get() = (itemView.getTag(R.id.view_holder_item_view_model) as? UserBoxArticle)?.link
		/**
		 * Looked up with findViewById on every access rather than cached like the other views.
		 */
		val readLaterLike: ReadLaterLikeLinearLayout?
			get() = itemView.findViewById(R.id.layout_box_article_read_later_container)

		/**
		 * Applies the configured text sizes and line heights, scaled by PersistentConfigFontScale;
		 * the adapter hands this holder to PersistentConfigFontScale.observeChange when it creates
		 * it.
		 */
		override fun run() {
			val context = itemView.context
			// line height setting
			val textSize = when (PersistentConfig.getInstance(context).nhpLineHeight) {
				20 -> R.dimen.sp20
				22 -> R.dimen.sp22
				else -> R.dimen.sp24 // default
			}
			titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, PersistentConfigFontScale.getPx(context, R.dimen.sp16))
			titleView?.let {
				// getPx returns a float, which is truncated to whole pixels for setLineHeight.
				TextViewCompat.setLineHeight(
					it,
					PersistentConfigFontScale.getPx(context, textSize).toInt()
				)
			}

			// Author and perex use fixed 14sp text on 20sp lines, independent of the line-height
			// setting.
			author?.setTextSize(TypedValue.COMPLEX_UNIT_PX, PersistentConfigFontScale.getPx(context, R.dimen.sp14))
			author?.let {
				TextViewCompat.setLineHeight(
					it,
					PersistentConfigFontScale.getPx(context, R.dimen.sp20).toInt()
				)
			}

			perex?.setTextSize(TypedValue.COMPLEX_UNIT_PX, PersistentConfigFontScale.getPx(context, R.dimen.sp14))
			perex?.let {
				TextViewCompat.setLineHeight(
					it,
					PersistentConfigFontScale.getPx(context, R.dimen.sp20).toInt()
				)
			}
		}
	}

	class SeparatorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		/**
		 * A layout without the separator view fails here at construction with
		 * IllegalStateException, not later at bind time.
		 */
		val separator: View = itemView.findViewById(R.id.view_holder_item_view_separator) ?: throw IllegalStateException()
	}

	class AdHocViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		var webView: WebView = itemView.findViewById(R.id.view_holder_box_adhoc_web_view) ?: throw IllegalArgumentException()
	}

	/**
	 * Manages the gadget page inside the box's WebView. After each load it adds side padding and
	 * retries while the view still has zero height, and it sends link clicks to AdapterCallback
	 * instead of navigating inside the WebView. AdHocAdapter keeps one instance, so its retry
	 * state and isLoaded span all binds of that adapter.
	 */
	class AdHocWebViewClient(val adapterCallback: AdapterCallback, val index: Int) : WebViewClient() {
		private var retryCount = 0
		private val maxRetries = 5 // Maximální počet opakování
		private val initialDelayMs = 100L // 1. pokus 100ms, 2. pokus  200ms, 3. pokus 400ms, 4. pokus 800ms, 5. pokus 1600ms
		private var currentDelayMs = initialDelayMs

		/**
		 * Set once the page shows with non-zero height or the retries run out; it is never set
		 * back to false, and AdHocAdapter uses it to skip reloading the same URL.
		 */
		var isLoaded: Boolean = false
			private set

		/**
		 * Opens the link through the callback and reports it together with the box index.
		 */
		private fun processUrl(url: String) {
			adapterCallback.onOpenLink(url)

			AnalyticsUtils.hitAdhocBoxLink(
				host = url,
				index = index,
				url = url,
			)
		}

		override fun onPageFinished(view: WebView?, url: String?) {
			super.onPageFinished(view, url)
			if (view == null) return
			// Injects a script that sets the body's horizontal padding to the dp6 dimension in
			// pixels; the trailing void 0 keeps the javascript: URL from replacing the page with
			// its result.
			view.loadUrl(
				"javascript:" +
					"document.body.style.padding = \"0px ${view.resources.getDimension(R.dimen.dp6)}px\"; void 0"
			)

			// Pokud je výška 0 a ještě jsme nezobrazili obsah a nepřekročili maximální počet pokusů
			if (view.height == 0 && !isLoaded && retryCount < maxRetries) {
				// The check runs after the current delay. If the view is still empty, the page is
				// reloaded, which calls onPageFinished again and schedules the next, doubled wait.
				// A non-zero height found at that point marks the content loaded without a reload.
				view.postDelayed({
					if (view.height == 0 && !isLoaded) {
						view.reload() // Opětovné načtení obsahu
					} else if (view.height != 0) {
						isLoaded = true // Výška je nenulová, můžeme zobrazit obsah
					}
				}, currentDelayMs)

				// The counter and the delay advance when the check is scheduled, not when it runs,
				// so each reload sees the next step of the backoff.
				retryCount++
				currentDelayMs *= 2 // Exponential backoff pro další pokus

			} else if (view.height != 0) {
				// Pokud je výška nenulová, můžeme zobrazit obsah
				isLoaded = true
				// Resets the backoff so a later retry cycle starts again from the first delay;
				// since isLoaded stays true, later zero-height loads do not enter the retry branch
				// anyway.
				retryCount = 0 // Resetujeme počítadlo
				currentDelayMs = initialDelayMs // Resetujeme zpoždění pro další volání
			} else if (retryCount >= maxRetries) {
				// Pokud jsme vyčerpali maximální počet opakování, ponecháme obsah skrytý
				isLoaded = true //todo vymyslet jak zobrazit chybu
			}
		}

		override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
			// Every navigation is intercepted: the URL goes to processUrl, and returning true
			// keeps the WebView on the gadget page. A request without a URL is dropped.
			request?.url?.toString()?.let { link -> processUrl(link) }
			return true
		}
	}

	/**
	 * Shows the box's gadget as a single WebView row; the view type is the layout resource itself,
	 * so onCreateViewHolder inflates it directly.
	 */
	class AdHocAdapter(
		val adapterCallback: AdapterCallback,
		val box: Box,
		val index: Int
	) : RecyclerView.Adapter<AdHocViewHolder>() {
		private var webViewClient: AdHocWebViewClient? = null

		override fun getItemCount(): Int = 1

		override fun getItemViewType(position: Int): Int = R.layout.view_holder_box_adhoc

		override fun onBindViewHolder(holder: AdHocViewHolder, position: Int) {
			// The gadget URL is the template formatted with the box's feedId, using the alternate
			// host when isLadimeEnabled is set.
			val url = if (PersistentConfig.getInstance(holder.itemView.context).isLadimeEnabled) {
				ADHOC_LINK_TEMPLATE.replace("www.portal.example", "alt.portal.example")
			} else {
				ADHOC_LINK_TEMPLATE
			}.format(box.feedId)
			// The URL stored by the last bind of this item view; it is compared before reloading.
			val previousUrl = holder.itemView.getTag(R.id.view_holder_item_view_model)

			// Creates the client on the first bind and reuses it afterwards, attaching it to
			// whichever holder is bound, so the retry state and isLoaded carry over between binds.
			webViewClient = (webViewClient ?: AdHocWebViewClient(adapterCallback, index)).also {
				holder.webView.webViewClient = it
			}

			// A rebind with the same URL after the page has finished loading keeps the current
			// page; the !! holds because webViewClient was just assigned.
			if (url == previousUrl && webViewClient!!.isLoaded) {
				return
			}

			// The callback decorates the WebView before every load.
			adapterCallback.onDecorateWebView(holder.webView)

			holder.webView.loadUrl(url)
			// Stores the URL and the view type for the next bind's comparison.
			holder.itemView.setTag(R.id.view_holder_item_view_model, url)
			holder.itemView.setTag(R.id.view_holder_item_view_type, getItemViewType(position))
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdHocViewHolder {
			return AdHocViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
		}
	}

	class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val boxIcon: ImageView = itemView.findViewById(R.id.view_holder_box_icon) ?: throw IllegalArgumentException()
		val boxTitle: TextView = itemView.findViewById(R.id.view_holder_box_title) ?: throw IllegalArgumentException()
		val boxSetUp: View = itemView.findViewById(R.id.view_holder_box_setup) ?: throw IllegalArgumentException()
	}

	/**
	 * Single title row showing the box icon and long title; the adapter itself is the click
	 * listener for both the whole row and the settings button.
	 */
	class TitleAdapter(
		val adapterCallback: AdapterCallback,
		var box: Box,
		val index: Int
	) : RecyclerView.Adapter<TitleViewHolder>(), View.OnClickListener {
		override fun getItemCount(): Int = 1
		override fun getItemViewType(position: Int): Int = R.layout.view_holder_box_title
		override fun onClick(v: View?) {
			// The settings button opens box setup with the position stored on it at bind time, or
			// NO_POSITION if that tag is missing; any other view opens the box URL.
			when (v?.id) {
				R.id.view_holder_box_setup -> {
					Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_HP_BOX_MENU_CLICK)
					adapterCallback.onBoxSetUp(box, v.getTag(R.id.view_holder_item_view_model) as? Int ?: RecyclerView.NO_POSITION)
				}
				else -> adapterCallback.onOpenLink(box.url)
			}
			// Only clicks outside the settings button send the title analytics hit, which includes
			// the settings types and the number of articles in the box.
			v?.takeIf { it.id != R.id.view_holder_box_setup }?.let {
				AnalyticsUtils.hitTitleBox(
					host = box.url,
					index = index,
					method = "click",
					source = "box",
					title = box.titleLong,
					settings = BoxUtils.getSettingsTypes(v.context, box),
					count = box.articles.size
				)
			}
		}

		override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
			// Glide loads the icon from the Box model itself.
			Glide.with(holder.itemView).load(box).into(holder.boxIcon)
			holder.boxTitle.text = box.titleLong
			holder.itemView.setTag(R.id.view_holder_item_view_type, getItemViewType(position))
			holder.itemView.setTag(R.id.view_holder_item_view_model, box)
			holder.itemView.setOnClickListener(this)
			holder.boxSetUp.setOnClickListener(this)
			// Records the holder's absolute adapter position at bind time for onBoxSetUp; the
			// value is not refreshed if the row moves without a rebind.
			holder.boxSetUp.setTag(R.id.view_holder_item_view_model, holder.absoluteAdapterPosition)
		}
		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleViewHolder {
			return TitleViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
		}
	}

	class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val loadMore: View = itemView.findViewById(R.id.view_holder_box_load_more) ?: throw IllegalStateException()
	}

	/**
	 * Single load-more row that asks the callback to load more articles for this box.
	 */
	class LoadMoreAdapter(
		val references: AdapterCallback,
		var box: Box,
		val idx: Int
	) : RecyclerView.Adapter<LoadMoreViewHolder>(), View.OnClickListener {
		override fun getItemCount(): Int = 1
		override fun getItemViewType(position: Int): Int = R.layout.view_holder_box_load_more
		override fun onClick(v: View?) {
			// Acts only on views tagged by onBindViewHolder. The view is disabled until the
			// callback invokes the lambda passed to it, so further taps are ignored while a load
			// is pending.
			if (v?.getTag(R.id.view_holder_item_view_layout_position) is Int) {
				v.isEnabled = false
				references.onBoxLoadMore(box, idx, v.context, "arrow") { v.isEnabled = true }
			}
		}
		override fun onBindViewHolder(holder: LoadMoreViewHolder, position: Int) {
			holder.loadMore.setOnClickListener(this)
			holder.loadMore.setTag(R.id.view_holder_item_view_layout_position, holder.layoutPosition)
			holder.itemView.setTag(R.id.view_holder_item_view_model, box)

		}
		/**
		 * The base method with payloads runs the full bind. If the first payload is an Int, it is
		 * then used as the load-more view's visibility, for example View.GONE to hide it.
		 */
		override fun onBindViewHolder(holder: LoadMoreViewHolder, position: Int, payloads: MutableList<Any>) {
			super.onBindViewHolder(holder, position, payloads)
			if (payloads.firstOrNull() is Int) {
				holder.loadMore.visibility = payloads.firstOrNull() as? Int ?: View.GONE
			}
		}
		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoadMoreViewHolder {
			return LoadMoreViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
		}
	}

	/**
	 * Single separator row; the only thing bound is the layout position, stored as a tag on the
	 * separator view.
	 */
	class SeparatorAdapter(
		val references: AdapterCallback,
		var box: Box
	) : RecyclerView.Adapter<SeparatorViewHolder>(), View.OnClickListener {
		override fun getItemCount(): Int = 1
		override fun getItemViewType(position: Int): Int = R.layout.separator
		override fun onClick(v: View?) {}
		override fun onBindViewHolder(holder: SeparatorViewHolder, position: Int) {
			holder.separator.setTag(
				R.id.view_holder_item_view_layout_position,
				holder.layoutPosition
			)
		}
		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeparatorViewHolder {
			return SeparatorViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
		}
	}

	/**
	 * Base adapter for a box's article list. It binds articles, an optional native advert at a
	 * fixed slot and placeholder rows, and it handles row clicks, long clicks and state payloads.
	 * Subclasses supply only the layout for each position through getViewHolderLayout.
	 */
	abstract class Adapter(
		val adapterCallback: AdapterCallback,
		var box: Box?,
		val index: Int
	) : RecyclerView.Adapter<ArticleViewHolder>(), View.OnClickListener, View.OnLongClickListener {
		/**
		 * Captured in onAttachedToRecyclerView and used to map a clicked view back to its holder;
		 * clicks before attachment are ignored.
		 */
		private var recyclerView: RecyclerView? = null

		/**
		 * Binds the box's advert into the holder's AdvertFrame and stores it as the row's model
		 * tag; it returns early when the box has no ad.
		 */
		private fun bindAdvertorialAdvert(holder: ArticleViewHolder, box: Box, position: Int) {
			val context     = holder.itemView.context
			val settingType = BoxUtils.getSettingsTypes(context, box)
			val articleOrAdvertorial = box.ad ?: return
			val clickListener = object: IAdClickListener {
				override fun onAdTagClick(url: String?): (() -> Unit) {
					return {
						if (url != null) {
							adapterCallback.onOpenLink(url)
						}
					}
				}

				// Opens the advert through onBoxItemClicked, turning a null URL into an empty
				// string. Rows among the last four (see onClick) also pass a preview listener that
				// asks for more articles when dismissed.
				override fun onClick(url: String?, banner: Boolean) {
					val actualUrl = url?:""
					val maybeLoadMore = {adapterCallback.onBoxLoadMore(box, index, holder.itemView.context, "auto") {/*noop*/}}
					adapterCallback.onBoxItemClicked(
						articleOrAdvertorial,
						getBoxArticles(),
						if (getItemCount() - (position + 1) > 3) null else object : PanelPreviewListener { override fun onDismissed() { maybeLoadMore() } },
						box.typeId,
						actualUrl,
						holder.absolutePosition()
					)
					// The analytics hit requires bid ids and throws IllegalStateException when the
					// ad has none.
					AnalyticsUtils.hitArticleBox(
						box.url,
						position,
						"click",
						"box",
						articleOrAdvertorial.ad.bidIds?.toString() ?: throw IllegalStateException("No bid ids!!!"),
						index,
						BoxUtils.getSettingsTypes(holder.itemView.context, box),
						itemCount,
						actualUrl,
						articleOrAdvertorial.articleLoadedType,
						true
					)
				}
			}

			// Images are hidden only when the box's settings type is text-only.
			val imageVisibility = object : DefaultNativeAdvertLayoutFactory.IImageVisibility {
				override val imageVisible: Boolean
					get() = settingType != "text-only"
			}
			holder.advertFrame?.run {
				setNativeAdLayoutFactory(
					DefaultNativeAdvertLayoutFactory(
						imageVisibility,
						adapterCallback,
						this@Adapter
					)
				)
				load(articleOrAdvertorial.ad, 480, clickListener)
			}
			holder.itemView.setTag(
				R.id.view_holder_item_view_model,
				articleOrAdvertorial
			)
		}

		/**
		 * Returns a new list of the box's articles, or an empty list when the box or its articles
		 * are null, so a caller's list does not follow later changes to the box.
		 */
		fun getBoxArticles(): List<UserBoxArticle> {
			return box?.articles?.toMutableList() ?: mutableListOf()
		}

		/**
		 * With no articles, including no box, the list reports 24 rows, which stay shimmering
		 * placeholders. Otherwise there is one row per article plus one when the box has an ad;
		 * for example, 8 articles and an ad give 9 rows.
		 */
		override fun getItemCount(): Int {
			if (getBoxArticles().isEmpty()) {
				return 24
			}
			return getBoxArticles().size + (if (box?.ad == null) 0 else 1)
		}

		@LayoutRes
		abstract fun getViewHolderLayout(position: Int): Int

		/**
		 * Placeholder rows use a large first row and medium rows after it. With articles, position
		 * apiArticlesCount + 1 is the advert slot when there is an ad, and every other position
		 * asks the subclass.
		 */
		override fun getItemViewType(position: Int): Int {
			val box = box
			if (getBoxArticles().isEmpty() || box == null) {
				if (position == 0) {
					return R.layout.view_holder_large_box_article
				} else {
					return R.layout.view_holder_medium_box_article
				}
			} else {
				if (position == box.apiArticlesCount + 1 && box.ad != null) {
					return R.layout.view_holder_advertorial
				}
				return getViewHolderLayout(position)
			}
		}

		override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
			super.onAttachedToRecyclerView(recyclerView)
			this.recyclerView = recyclerView
		}

		override fun onClick(v: View?) {
			if (v == null) {
				return
			}
			// Only rows held by an ArticleViewHolder react; absolutePosition is the holder's
			// layout position.
			val viewHolder = recyclerView?.findContainingViewHolder(v) as? ArticleViewHolder ?: return
			val absPosition = viewHolder.absolutePosition()

			val article = v.getTag(R.id.view_holder_item_view_model) as? UserBoxArticle
			if (article != null) {
				val adapterPosition = Recycler2Utils.getAdapterPosition(v)
				val box = this.box
				// Rows among the last four get a preview listener that loads more on dismiss. With
				// 10 rows, position 6 gives 10 - 7 = 3, which is not over 3, so it gets the
				// listener; position 5 gives 4 and gets none.
				adapterCallback.onBoxItemClicked(article,getBoxArticles(), if (getItemCount() - (adapterPosition + 1) > 3 || box == null) null else object : PanelPreviewListener { override fun onDismissed() { adapterCallback.onBoxLoadMore(box ?: throw IllegalStateException(), index, v.context, "auto") { /*noop*/ } } }, article.typeId, article.link, absPosition )
				// Article analytics pass false as the last argument, where the advert click passes
				// true.
				AnalyticsUtils.hitArticleBox(
					article.link,
					adapterPosition,
					"click",
					"box",
					article.title,
					index,
					BoxUtils.getSettingsTypes(v.context, box),
					itemCount,
					article.link,
					article.articleLoadedType,
					false
				)
			}
		}

		/**
		 * Builds the long-press model from either an article tag or an Advert tag. Any other tag,
		 * or an advert without a usable URL or title, leaves the long click unhandled by returning
		 * false.
		 */
		override fun onLongClick(v: View?): Boolean {
			val item = v?.getTag(R.id.view_holder_item_view_model)
			val url: String?
			val title: String?
			val isReadLater: Boolean
			val isLiked: Boolean
			when (item) {
				is UserBoxArticle -> {
					url = item.link
					title = item.title
					isReadLater = Recycler2Utils.isReadLater(v)
					isLiked = Recycler2Utils.isLike(v)
				}
				is Advert -> {
					// Falls back from a non-empty visibleUrl to a non-empty adUrl and then to
					// clickUrl, and gives up if all are missing.
					url = item.visibleUrl?.takeIf { it.isNotEmpty() } ?: item.adUrl?.takeIf { it.isNotEmpty() } ?: item.clickUrl ?: return false
					title = item.shortHeadline?.takeIf { it.isNotEmpty() } ?: item.longHeadline ?: return false
					isReadLater = adapterCallback.isReadLater(url)
					// For adverts the states are looked up by URL through the callback; a missing
					// vote counts as not liked.
					isLiked = adapterCallback.getVote(url)?.isUserLikeUpvote.run { this ?: false }
				}
				else -> {
					return false
				}
			}
			val adapterPosition = Recycler2Utils.getAdapterPosition(v)
			val layoutPosition = Recycler2Utils.getLayoutPosition(v)
			// Prefers the holder's current binding position, falling back to the tagged adapter
			// position when the view has no holder or the holder is unbound.
			val itemPosition = v?.let { recyclerView?.findContainingViewHolder(it) }?.bindingAdapterPosition
				?.takeIf { it != RecyclerView.NO_POSITION } ?: adapterPosition
			// The callback answers with a (kind, state) pair, which is posted back to this row as
			// a payload and handled by the payload onBindViewHolder.
			adapterCallback.onLongClick(
				HolderItemViewTagModel(
					url,
					title,
					isReadLater,
					isLiked,
					adapterPosition,
					layoutPosition,
					true,
					adapterPosition,
					index,
					box,
					itemCount,
					null
				)
			) { first, second ->
				notifyItemChanged(itemPosition, Pair(first, second))
			}
			return true
		}

		/**
		 * A payload rebind only updates like (1) or read-later (2) state on the row and its tags.
		 * The full bind runs only when there are no payloads, and a null state or any other
		 * payload changes nothing.
		 */
		override fun onBindViewHolder(holder: ArticleViewHolder, position: Int, payloads: MutableList<Any>) {
			if (payloads.isEmpty()) {
				super.onBindViewHolder(holder, position, payloads)
			}
			(payloads.firstOrNull() as? Pair<Int, Boolean?>)?.run {
				val state = second
				if (state != null) {
					when (first) {
						1 -> {
							holder.itemView.setTag(R.id.view_holder_item_view_is_like, state)
							holder.readLaterLike?.setLike(state)
						}
						2 -> {
							holder.itemView.setTag(R.id.view_holder_item_view_is_read_later, state)
							holder.readLaterLike?.setReadLater(state)
						}
					}
				}
			}
		}

		/**
		 * The view type is the layout resource to inflate. The new holder, a Runnable that applies
		 * the font sizes, is handed to PersistentConfigFontScale.observeChange.
		 */
		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
			val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
			val holder = ArticleViewHolder(view, viewType)
			PersistentConfigFontScale.observeChange(holder)
			return holder
		}

		/**
		 * Each bind starts in the loading look, with a grey image background and a running
		 * shimmer. Both are undone at the end only when an article exists for the position, so
		 * placeholder rows keep shimmering.
		 */
		override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
			holder.image?.setBackgroundColor(holder.itemView.context.getColor(R.color.primary_3))
			// show the shimmer and start its animation while the item is being bound
			holder.shimmer?.run {
				if (!isShimmerVisible) {
					showShimmer(true)
				}
			}
			// Rows after the advert slot read the article one index earlier. For example,
			// apiArticlesCount 5 and an ad put the advert at position 6, so position 7 shows
			// article 6 and position 5 shows article 5. Without a box the slot is Int.MAX_VALUE,
			// so nothing shifts.
			val advertPosition = (box?.apiArticlesCount?.plus(1)) ?: Int.MAX_VALUE
			val positionShiftedForAdvert = if (position > advertPosition && box?.ad != null) 1 else 0
			getBoxArticles().getOrNull(position - positionShiftedForAdvert)?.let { article ->
				val articlePosition = position - positionShiftedForAdvert
				val isReadLater = adapterCallback.isReadLater(article.link)
				val isLiked = adapterCallback.getVote(article.link)?.isUserLikeUpvote ?: false
				val type = getItemViewType(articlePosition)
				val box = this.box
				// At the advert slot the row is bound as an advert instead. This happens only when
				// getOrNull found an article at that index, since this branch runs inside the let.
				if (box != null && position == box.apiArticlesCount + 1 && box.ad != null) {
					bindAdvertorialAdvert(holder, box, position)
				} else {
					holder.itemView.setTag(R.id.view_holder_item_view_model, article)
					holder.readLaterLike?.setReadLater(isReadLater)
					holder.readLaterLike?.setLike(isLiked)
					holder.image?.run {
						// The placeholder drawable depends on the row type; other types pass 0.
						val noImageRef = when (type) {
							R.layout.view_holder_large_box_article -> R.drawable.no_image_box_large
							R.layout.view_holder_medium_box_article -> R.drawable.no_image_box_medium
							else -> 0 // empty
						}
						// Glide loads the image from the article model itself, fitted inside the
						// view.
						Glide.with(holder.itemView).load(article).apply(RequestOptions().fitCenter())
							.placeholder(noImageRef).into(this)
					}
					(article.designation ?: mockDesignation(holder.itemView.context)).also { designation ->
						if (designation != null || article.live == true) {
							// Live or designated articles get a title prefixed with an uppercased
							// label styled by DesignationSpan, then a space and the title; the
							// span covers only the label. The label is the designation, or the
							// live string when there is none.
							val title = SpannableStringBuilder().let { span ->
								val context = holder.itemView.context
								var sp = DesignationSpan(
									context,
									article.live
								)
								var len = span.length
								val res =
									if (designation == null) context.getString(R.string.nhp_tag_live) else designation
								span.append(res.uppercase())
								span.setSpan(sp, len, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
								span.append(' ')
								span.append(article.title)
							}
							holder.titleView?.setText(title, article.paidContent)
						} else {
							holder.titleView?.setText(article.title, article.paidContent)
						}
					}
					// The author line is hidden for a null or empty name. Otherwise a non-empty
					// party is appended in parentheses, so name A and party B give A (B).
					if (article.authorName.isNullOrEmpty()) {
						holder.author?.visibility = View.GONE
					} else {
						val authorPoliticalParty =
							article.authorPoliticalParty
								?.takeIf { it.isNotEmpty() }
								?.let { " (${article.authorPoliticalParty})" }.orEmpty()

						holder.author?.text =
							"${article.authorName}$authorPoliticalParty"
						holder.author?.visibility = View.VISIBLE
					}
					holder.perex?.text = article.description

					// compute expected width of perex (we do not know if we display title_2|author|perex at all here)
					// we should compute perex expected lines according title lines + author lines count
					// theoretically, this could be possible just by using layout measuring functions of library
					// so that we would not need to input .maxLines manually here...
					if (holder.perex != null && holder.titleView != null) {
						// The title width is estimated from the screen width. Medium rows subtract
						// a fixed dimension, and other rows use the title view's edges and
						// padding, which stay 0 until the view has been laid out.
						val expectedWidth = holder.itemView.context.resources.run {
							val screenWidth = displayMetrics.widthPixels
							if (type == R.layout.view_holder_medium_box_article) {
								((screenWidth).minus(
									getDimensionPixelSize(R.dimen.view_holder_medium_box_article_title_width_minus))
								)
							} else {
								screenWidth - holder.titleView.left - holder.titleView.right - holder.titleView.paddingStart - holder.titleView.paddingEnd
							}
						}

						// StaticLayout measures how many lines the title wraps to at that width;
						// negative widths are clamped to 0.
						val layoutTitle = StaticLayout.Builder.obtain(
							article.title, /* start*/
							0, /* end */
							article.title.length,
							holder.titleView.paint,
							expectedWidth.coerceAtLeast(0)
						).build()

						// will have natural expected total lines ... as sum of ...
						val totalLines = layoutTitle.lineCount + /*title*/ if (article.authorName != null) {
							// Author lines are measured from the text set above, using the title
							// paint when there is no author view.
							val length = (holder.author?.text ?: "").length
							val authorLayout = StaticLayout.Builder.obtain(
								holder.author?.text ?: "", /* start*/
								0, /* end */
								length,
								holder.author?.paint ?: holder.titleView.paint,
								expectedWidth.coerceAtLeast(0)
							).build()
							authorLayout.lineCount
						} else {
							0
						}
						// is this 3 linenable perex for nhp settings?
						val maxLines: Int = when (type) {
							// Medium rows give the perex whatever is left of three lines: a 2-line
							// title plus a 1-line author leaves 0 and hides the perex, while a
							// 1-line title with an author leaves 1. Large rows always allow 3, and
							// other types allow 0.
							R.layout.view_holder_medium_box_article -> 3 - totalLines
							R.layout.view_holder_large_box_article -> 3
							else -> 0
						}.coerceAtLeast(0)
						holder.perex.maxLines = maxLines
						holder.perex.visibility = if (maxLines == 0) {
							View.GONE
						} else {
							View.VISIBLE
						}
					}
				}
				// Tags read back later by click and long-click handling; the type and adapter
				// position use the article index, shifted past the advert slot.
				holder.itemView.setTag(R.id.view_holder_item_view_type, type)
				holder.itemView.setTag(R.id.view_holder_item_view_adapter_position, articlePosition)
				holder.itemView.setTag(R.id.view_holder_item_view_is_read_later, isReadLater)
				holder.itemView.setTag(R.id.view_holder_item_view_is_like, isLiked)
				holder.itemView.setTag(R.id.view_holder_item_view_layout_position, holder.layoutPosition)
				holder.itemView.setTag(R.id.view_holder_item_view_adapter_idx, index)
				holder.itemView.setTag(R.id.view_holder_item_view_box_model, box)
				// Click and long-click listeners are set only on rows with an article, so
				// placeholder rows do not respond.
				holder.itemView.setOnClickListener(this)
				holder.itemView.setOnLongClickListener(this)
				holder.titleView?.setBackgroundColor(Color.TRANSPARENT)
				holder.author?.setBackgroundColor(Color.TRANSPARENT)
				holder.perex?.setBackgroundColor(Color.TRANSPARENT)
				// hide the shimmer and stop its animation
				holder.shimmer?.run {
					if (isShimmerVisible) {
						hideShimmer()
					}
				}
				if (holder.image != null) {
					// Replaces the loading background with the loaded one.
					holder.image.setBackgroundColor(holder.itemView.context.getColor(R.color.base_1))
				}
			}
		}
	}

	class VerticalArticleAdapter @JvmOverloads constructor(
		adapterCallback: AdapterCallback,
		index: Int,
		box: Box? = null
	) : Adapter(adapterCallback, box, index) {
		@LayoutRes
		private fun layoutRich(position: Int): Int {
			return if (position == 0) R.layout.view_holder_large_box_article else R.layout.view_holder_medium_box_article
		}
		@LayoutRes
		private fun layoutStandard(position: Int): Int {
			return if (position == 0) R.layout.view_holder_large_box_article else R.layout.view_holder_small_box_article
		}
		@LayoutRes
		private fun layoutMinimalistic(): Int {
			return R.layout.view_holder_medium_box_article
		}
		@LayoutRes
		private fun layoutText(): Int {
			return R.layout.view_holder_small_box_article
		}
		/**
		 * Without a context every row is medium. A big or null setting gives a large first row
		 * followed by medium rows, and standard gives a large first row followed by small rows.
		 * small makes all rows medium, smallest makes them all small, and any other value makes
		 * them all medium.
		 */
		override fun getViewHolderLayout(position: Int): Int {
			if (adapterCallback.getContext() == null) {
				return R.layout.view_holder_medium_box_article
			}

			when (box?.boxLayoutCfg) {
				"big" -> return layoutRich(position)
				"small" -> return layoutMinimalistic()
				"standard" -> return layoutStandard(position)
				"smallest" -> return layoutText()
				null -> return layoutRich(position)
				else -> return R.layout.view_holder_medium_box_article
			}
		}
	}
}
