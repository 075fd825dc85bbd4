package cz.obrirel.podcast.view

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.auth.SznUser
import cz.obrirel.podcast.request.HomepageCategoryRequest
import cz.obrirel.podcast.viewmodel.homepage.HomepageViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.withContext

/**
 * Reloads the home page when the signed-in user changes (sign-in, sign-out or another account);
 * the value the observer is registered with is the current one and reloads nothing.
 */
internal class LoginObserver(
    private val homepageVM: HomepageViewModel,
    private val fragment: HomepageFragment
) : Observer<SznUser?> {
    private var initialized = false
    private var lastUser: SznUser? = null

    override fun onChanged(value: SznUser?) {
        val changed = initialized && value?.userId != lastUser?.userId
        initialized = true
        lastUser = value
        if (changed) {
            homepageVM.reset(fragment)
            homepageVM.refresh(fragment, false)
        }
    }
}

/**
 * Keeps the home page at its top while its sections arrive: rows inserted at the start of a list
 * that shows its first row are scrolled into view.
 */
internal class HomepageAdapterObserver(
    private val layoutManager: LinearLayoutManager
) : RecyclerView.AdapterDataObserver() {
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        if (positionStart == 0 && layoutManager.findFirstCompletelyVisibleItemPosition() <= 0) {
            layoutManager.scrollToPosition(0)
        }
    }
}

/**
 * Opens the detail of the category whose slug is [slug], looked up among the podcast API's
 * categories; an unknown slug opens nothing. Called off the main thread.
 */
internal suspend fun showCategoryDetailAction(slug: String?, fragment: HomepageFragment) {
    val context = fragment.context ?: return
    slug ?: return
    val category = HomepageCategoryRequest(context).call().toList().firstOrNull { it.slug == slug } ?: return
    withContext(Dispatchers.Main) {
        fragment.view?.let { CategoryDetailFragment.startFragment(it, category) }
    }
}
