/*
 * Binds a category tile that shows the name and the square image and opens the category detail
 * when tapped. The layout id comes from the constructor, so one class serves any layout that has
 * the three view ids. The base bind passes no source override, which reports the click with an
 * empty source string.
 */
package cz.obrirel.podcast.adapter.viewholders.homepage

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide

import cz.obrirel.common.media.podcast.model.PodcastCategoryModel
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.podcast.R
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.view.CategoryDetailFragment

class HomepageCategoryViewHolder(private val layoutRes: Int, itemView: View) : BaseViewHolder<PodcastCategoryModel>(itemView) {

    override fun getLayout(): Int = layoutRes

    /**
     * Each layout given to this holder must contain these ids, or the assignment to the non-null
     * property fails when the holder is created.
     */
    private val categoryCard: CardView = itemView.findViewById(R.id.category_card)
    private val categoryTitle: TextView = itemView.findViewById(R.id.category_title)
    private val categoryImage: ImageView = itemView.findViewById(R.id.category_image)

    override fun bind(item: PodcastCategoryModel) {
        bind(item, null)
    }

    /**
     * Callers that know where the tile sits pass overrideStatHitSource so the stat hit names that
     * place.
     */
    fun bind(item: PodcastCategoryModel, overrideStatHitSource: String? = null) {
        categoryTitle.apply {
            text = item.name
        }
        Glide.with(context)
            .load(item.square400ImageUrl)
            .into(categoryImage)

        // Reports the click and opens the category detail
        categoryCard.setOnClickListener { view ->
            PodcastStatUtil.hitPodcastsCategoryClick(overrideStatHitSource ?: "", item)
            CategoryDetailFragment.startFragment(view, item)
        }
    }
}
