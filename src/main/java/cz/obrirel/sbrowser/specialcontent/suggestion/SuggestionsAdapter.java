/*
 * Turns a list of Suggestion objects into rows for an Android list view, reusing recycled rows
 * through a view holder kept in each row's tag. getView first resets every per-row setting a
 * recycled row may still carry. A switch on the suggestion type then sets icon, size, background
 * and delete button, and a second switch fills the text with bold spans built from the highlight
 * pairs. Icons come from drawable resources or through Glide with fallback images. Delete buttons
 * carry their row position as a tag and report it to the ItemMenuListener given at construction.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.view.SmartOnClickListener;
import cz.obrirel.sbrowser.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;


public class SuggestionsAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Replaced, not copied, by setData; after setData it is never null because null becomes an
	 * empty list.
	 */
	private List<Suggestion> list = new ArrayList<>();
	private final ItemMenuListener deleteListener;

	private final int smallLayoutHeight;
	private final int mediumLayoutHeight;
	private final int bigLayoutHeight;      // high subtitle for go_to url

	private final int smallMargin;          // for item suggestion with small top padding
	private final int mediumMargin;
	private final int bigMargin;

	private final int defaultIconPadding;
	private final int smallIconPadding;

	private final Drawable seznamGoToBackground;

	public SuggestionsAdapter(Context context, ItemMenuListener deleteListener) {
		this.context = context;
		this.deleteListener = deleteListener;

		// Row heights and vertical margins are fixed dp values, converted to pixels once here;
		// getView picks among them per type through setItemSize.
		smallLayoutHeight = ViewUtils.convetrDpToPx(context, 24);
		mediumLayoutHeight = ViewUtils.convetrDpToPx(context, 38);
		bigLayoutHeight = ViewUtils.convetrDpToPx(context, 66);

		smallMargin = ViewUtils.convetrDpToPx(context, 8);
		mediumMargin = ViewUtils.convetrDpToPx(context, 10);
		bigMargin = ViewUtils.convetrDpToPx(context, 12);

		// Both paddings are zero, so icons get no inner padding, whether reset in getView or
		// loaded in loadIcon.
		defaultIconPadding = smallIconPadding = 0;

		seznamGoToBackground = context.getDrawable(R.drawable.background_suggestion_item_goto);
	}

	/**
	 * Loads iconUrl through Glide. If that load fails and defaultIconImageUrl is given, the second
	 * URL is tried next. If that also fails, or there is no second URL, the defaultIconImageSource
	 * drawable is shown.
	 */
	private void loadIcon(
			String iconUrl, ImageView iconView, int defaultIconImageSource, String defaultIconImageUrl) {

		// Undoes any tint and the CENTER_INSIDE scale type from the reset in getView, so remote
		// images fill the icon box.
		iconView.clearColorFilter();
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iconView.setPadding(smallIconPadding, smallIconPadding, smallIconPadding, smallIconPadding);
		RequestBuilder<Drawable> builder = Glide.with(context)
				.load(iconUrl)
				.error(defaultIconImageSource);
		if (defaultIconImageUrl != null) {
			builder.error(Glide.with(context)
					.load(defaultIconImageUrl)
					.error(defaultIconImageSource));
		}
		builder.into(iconView);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public List<Suggestion> getData() {
		return list;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever the list changes.
		return position;
	}

	public static ItemMenuListener getDeleteListener(SuggestionsAdapter adapter) {
		return adapter.deleteListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// initialize view
		final Suggestion suggestion = list.get(position);
		final SuggestionViewHolder holder;
		// A new row is inflated and its child views are looked up once; a recycled row already
		// carries its holder as tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.suggestion_item, parent, false);
			holder = new SuggestionViewHolder();
			holder.itemLayout = convertView.findViewById(R.id.item_layout);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_item_suggestion);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.url);
			holder.deleteBtn = (ImageView) convertView.findViewById(R.id.btn_item_delete);
			holder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		} else {
			holder = (SuggestionViewHolder) convertView.getTag();
		}

		//hide divider from last item
		if (position == list.size() - 1) {
			holder.divider.setVisibility(View.INVISIBLE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		// A recycled row still has the previous suggestion's background, visibility, size, icon
		// and delete button. Each is returned to its default here, so the type switch below only
		// has to change what its type needs.
		holder.itemLayout.setBackground(null);
		holder.subtitle.setVisibility(View.VISIBLE);
		setItemSize(holder.itemLayout, mediumMargin, mediumMargin, smallLayoutHeight);
		// Cancels any Glide load still running for this ImageView, so a late image meant for the
		// previous row cannot land in this one.
		Glide.with(context).clear(holder.icon);
		holder.icon.setImageDrawable(null);
		holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		holder.icon.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.dp20);
		holder.icon.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.dp20);

		holder.icon.setPadding(defaultIconPadding, defaultIconPadding, defaultIconPadding, defaultIconPadding);
		holder.deleteBtn.setVisibility(View.GONE);

		// Types without a case here, such as TYPE_SPEECH or TYPE_WIDGET, keep the reset defaults.
		switch (suggestion.type) {
			case Suggestion.TYPE_HISTORY:
			case Suggestion.TYPE_HISTORY_AGR:
				holder.icon.setId(R.id.suggestion_icon_history);
				// Only history items with a non-empty id get a delete button; the tag holds the
				// position that ItemMenuOnClickListener passes on.
				if (!TextUtils.isEmpty(suggestion.id)) {
					holder.deleteBtn.setVisibility(View.VISIBLE);
					holder.deleteBtn.setOnClickListener(new ItemMenuOnClickListener());
					holder.deleteBtn.setTag(position);
				}
				holder.icon.setImageResource(R.drawable.ic_3_suggestion_history);
				// History and favorite rows use the 38dp height with an 8dp top and 12dp bottom
				// margin.
				setItemSize(holder.itemLayout, smallMargin, bigMargin, mediumLayoutHeight);
				break;

			case Suggestion.TYPE_FAVORITE:
				holder.icon.setId(R.id.suggestion_icon_favorite);
				holder.icon.setImageResource(R.drawable.ic_3_suggestion_selected);
				setItemSize(holder.itemLayout, smallMargin, bigMargin, mediumLayoutHeight);
				break;

			case Suggestion.TYPE_SEZNAM:
				// vyhledávání
				holder.subtitle.setVisibility(View.GONE);
				holder.icon.setId(R.id.suggestion_icon_seznam);
				// Without iconUrl the bundled search icon is shown; with one, the remote icon
				// loads, falling back to the menu search drawable.
				if (TextUtils.isEmpty(suggestion.iconUrl)) {
					holder.icon.setImageResource(R.drawable.ic_3_suggestion_search);
				} else {
					loadIcon(suggestion.iconUrl, holder.icon, R.drawable.ic_3_menu_search, null);
				}
				break;

			case Suggestion.TYPE_MOST_FREQUENT:
				// go to {url} -> suggestion item with background
				holder.icon.setId(R.id.suggestion_icon_most_frequent);
				// Two favicon URLs are built from the page URL. The legacy one is tried when the
				// first fails, and no_image_favicon is shown when both fail.
				String imageUrl = Utils.createUrlForFavicon(suggestion.url);
				String imageUrlLegacy = Utils.createUrlForFaviconLegacy(suggestion.url);
				loadIcon(imageUrl, holder.icon, R.drawable.no_image_favicon, imageUrlLegacy);

				// This row is drawn as a framed go-to item: its own background, no divider, zero
				// vertical margins and the 66dp height.
				holder.itemLayout.setBackground(seznamGoToBackground);
				holder.divider.setVisibility(View.INVISIBLE);
				setItemSize(holder.itemLayout, 0, 0, bigLayoutHeight);
				break;

			case Suggestion.TYPE_SEARCH_HISTORY:
				// history of search queries
				holder.subtitle.setVisibility(View.GONE);
				holder.icon.setId(R.id.suggestion_icon_search_history);
				// Unlike history rows, search-history rows always show the delete button, even
				// when id is empty.
				holder.deleteBtn.setVisibility(View.VISIBLE);
				holder.deleteBtn.setOnClickListener(new ItemMenuOnClickListener());
				holder.deleteBtn.setTag(position);
				if (TextUtils.isEmpty(suggestion.iconUrl)) {
					holder.icon.setImageResource(R.drawable.ic_3_suggestion_history);
				} else {
					loadIcon(suggestion.iconUrl, holder.icon, R.drawable.ic_3_menu_history, null);
				}
				setItemSize(holder.itemLayout, bigMargin, bigMargin, smallLayoutHeight);
				break;

			case Suggestion.TYPE_TRENDING_TOPICS:
				// trending topic
				holder.icon.setId(R.id.suggestion_icon_trending);
				holder.subtitle.setVisibility(View.GONE);
				holder.icon.setImageResource(R.drawable.ic_3_suggestion_trending_topics);
				setItemSize(holder.itemLayout, bigMargin, bigMargin, smallLayoutHeight);
				break;
		}

		// Highlight offsets are used exactly as stored. An offset outside the text, or an array of
		// odd length, throws; the catch logs a non-fatal exception and shows title and subtitle
		// without bold.
		try {
			// set strings
			switch (suggestion.type) {
				case Suggestion.TYPE_HISTORY:
				case Suggestion.TYPE_FAVORITE:
				case Suggestion.TYPE_MOST_FREQUENT:
				case Suggestion.TYPE_HISTORY_AGR: {
					// title
					SpannableString title = new SpannableString(suggestion.title);
					if (suggestion.titleHighlight != null) {
						for(int i = 0; i < suggestion.titleHighlight.length; i += 2) {
							StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
							title.setSpan(
								boldSpan,
								suggestion.titleHighlight[i],
								suggestion.titleHighlight[i+1],
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					holder.title.setText(title);

					// subtitle
					SpannableString subtitle = new SpannableString(Utils.toIdnUnicode(suggestion.subtitle));
					if (suggestion.subTitleHighlight != null) {
						for(int i = 0; i < suggestion.subTitleHighlight.length; i += 2) {
							StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
							subtitle.setSpan(
							boldSpan,
							suggestion.subTitleHighlight[i],
							suggestion.subTitleHighlight[i+1],
						    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					holder.subtitle.setText(subtitle);
					break;
				}
				case Suggestion.TYPE_SEZNAM:
				case Suggestion.TYPE_SEARCH_HISTORY: {
					// title
					SpannableString title = new SpannableString(suggestion.title);
					// Here the logic is inverted: the ranges in titleHighlight stay plain, and the
					// gaps between them plus the tail after the last range are bolded. For
					// example, take "hello world" with {0, 5}. The first start is 0, so nothing
					// before it is bolded, and lastIndex becomes 5. The tail 5..11, " world", is
					// then bolded.
					if (suggestion.titleHighlight != null) {
						int lastIndex = 0;
						for (int i = 0; i < suggestion.titleHighlight.length; i += 2) {
							// Make something bold
							if (lastIndex < suggestion.titleHighlight[i]) {
								StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
								title.setSpan(boldSpan, lastIndex, suggestion.titleHighlight[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}

							// Marks last index so next match will be after it
							lastIndex = suggestion.titleHighlight[i + 1];
						}

						if (lastIndex < title.length()) {
							// Bold part after latest position
							StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
							title.setSpan(boldSpan, lastIndex, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					holder.title.setText(title);
					break;
				}

				case Suggestion.TYPE_TRENDING_TOPICS:
					// trending topic
					holder.title.setText(suggestion.title);
					break;
			}
		} catch (Exception e) {
			Analytics.logNonFatalException(e);
			holder.title.setText(suggestion.title);
			holder.subtitle.setText(suggestion.subtitle);
		}

		return convertView;
	}

	public void setData(List<Suggestion> list) {
		// A null list becomes an empty one; otherwise the given list object itself is kept, and
		// getData returns that same object.
		if (list == null) list = new ArrayList<>();
		this.list = list;
		Timber.d("TEST, " + list.size());
		notifyDataSetChanged();
	}

	/**
	 * Sets the row height and the top and bottom margins while keeping the existing left and right
	 * margins. The cast requires the item layout to sit in a FrameLayout; any other parent's
	 * layout params would throw ClassCastException.
	 */
	private void setItemSize(View row, int marginTopV19, int marginBottomV19, int height) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) row.getLayoutParams();
		layoutParams.height = height;
		int leftMargin = layoutParams.leftMargin;
		int rightMargin = layoutParams.rightMargin;
		layoutParams.setMargins(leftMargin, marginTopV19, rightMargin, marginBottomV19);
		row.setLayoutParams(layoutParams);
	}

	/**
	 * Caches the child views of one row; getView stores it as the row's tag.
	 */
	public class SuggestionViewHolder {

		View itemLayout;
		ImageView icon;
		TextView title;
		TextView subtitle;
		ImageView deleteBtn;
		View divider;
	}

	public class ItemMenuOnClickListener extends SmartOnClickListener {
		@Override
		public void onSmartClick(View v) {
			// Acts only when a listener exists and the tag is the Integer position set in getView;
			// otherwise the click is ignored.
			if (getDeleteListener(SuggestionsAdapter.this) != null && v.getTag() != null && v.getTag() instanceof Integer) {
				int itemId = (int) v.getTag();
				getDeleteListener(SuggestionsAdapter.this).onItemMenuClick(itemId);
			}
		}
	}

	public interface ItemMenuListener {
		/**
		 * Receives the adapter position of the row whose delete button was tapped.
		 */
		void onItemMenuClick(int position);
	}
}
