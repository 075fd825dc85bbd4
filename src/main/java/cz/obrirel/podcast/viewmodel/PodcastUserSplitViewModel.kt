/*
 * Loads podcast data in two parts: the parent's fetch brings the user-independent list, and a
 * separate request brings items for the logged-in user. The two are merged item by item.
 * User-specific results are collected in dataUserSpecific after duplicates are dropped by id. Both
 * onResult and onResultUserSpecific run addUserSpecificParts, so whichever result arrives later is
 * merged with the data already held. lockUserSpecific stops user-specific fetches from
 * overlapping; it is cleared after the results are applied, or by a failure callback just before
 * an offline retry.
 */
package cz.obrirel.podcast.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.error.IErrorHandler
import cz.obrirel.common.media.podcast.model.ISplittableModel
import cz.obrirel.common.media.podcast.model.PodcastCategoryModel
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob

/**
 * This class is responsible for creating request for downloading data specific for logged-in user
 * which are merged with user-independent data as a result of this class. Default implementation
 * for creating request for downloading user-specific data returns null.
 *
 * @param app [Application] instance.
 */
abstract class PodcastUserSplitViewModel<T : ISplittableModel<T>>(
	app: Application,
	tabPosition: Int = -1
) : PodcastViewModel<T>(app, tabPosition) {

	/**
	 * Starts as an empty mutable list that onResultUserSpecific appends to in place, so the value
	 * must stay a MutableList.
	 */
	var dataUserSpecific = MutableLiveData<List<T>>(mutableListOf())

	/**
	 * Created on the first user-specific fetch and kept afterwards; later fetches pass it through
	 * updateRequest before calling it again.
	 */
	var requestUserSpecific : BaseRequest<T>? = null
	/**
	 * True while a user-specific fetch is running; calls to fetchUserSpecificPart made during that
	 * time do nothing.
	 */
	var lockUserSpecific = false
	private var authFetch = false
	/**
	 * Selects which pair of error and retry callbacks observes the request.
	 */
	var didLoadNextUserSpecific = false

	/**
	 * Creates the request for fetching user-specific data. Returns null by default.
	 */
	open fun createRequestUserSpecific() : BaseRequest<T>? {
		return null
	}

	/**
	 * Default fetch function for this class. We downloading user-independent and user-specific data.
	 */
	override fun fetch(listener: IErrorHandler?, forceOffline: Boolean) {
		super.fetch(listener, forceOffline)

		fetchUserSpecificPart(forceOffline)
	}

	open fun fetchUserSpecificPart(forceOffline: Boolean = false) {
		if (!lockUserSpecific) {
			lockUserSpecific = true

			// The update runs before the null check, so a request that has just been created is
			// used without being updated first.
			requestUserSpecific?.let { updateRequest(it) }
			if (requestUserSpecific == null) {
				requestUserSpecific = createRequestUserSpecific()
			}

			if (!didLoadNextUserSpecific) {
				requestUserSpecific?.let { request ->
					listener?.get()?.observeForError(
						request,
						severity = secondaryErrorSeverity,
						warningText = R.string.error_warning_default,
						errCallback = { onUserSpecificFetchFailed(forceOffline, this, it) },
						retryAction = { retryUserSpecificFetch(this) },
						homeTabOverride = tabPosition
					)
				}
			}
			else {
				requestUserSpecific?.let { request ->
					listener?.get()?.observeForError(
						request,
						severity = secondaryErrorSeverity,
						warningText = R.string.error_warning_default,
						errCallback = { onUserSpecificFetchFailedUnlock(forceOffline, this, it) },
						retryAction = { retryUserSpecificFetchUnlock(this) },
						homeTabOverride = tabPosition
					)
				}
			}
			// Items from the request flow are buffered and passed on only after the flow
			// completes, on the main dispatcher because the results handler sets LiveData values
			// directly.
			val output = mutableListOf<T>()
			launch {
				requestUserSpecific?.call()?.collect { output.add(it) }
				launch(Dispatchers.Main + SupervisorJob()) {
					onResultUserSpecific(output)
					lockUserSpecific = false
				}
			}
		}
	}

	/**
	 * Authenticated fetch flag.
	 */
	override fun isAuthFetch() = authFetch

	@Suppress("UNCHECKED_CAST")
	override fun onResult(value: List<T>) {
		// Merges any user-specific items already loaded before the parent publishes the list; the
		// cast is needed because the merge works on List<Any?>.
		val output = addUserSpecificParts(value)
		super.onResult((output ?: value) as List<T>)
	}

	open fun onResultUserSpecific(value: List<T>) {
		val storedItems = dataUserSpecific.value
		// Example: if episodes with ids 1 and 2 are stored and 2 and 3 arrive, only 3 is appended.
		val newItems = if (storedItems != null) {
			filterDuplicatesSpecific(value, storedItems)
		} else {
			value
		}
		storedItems?.let { (it as MutableList<T>).addAll(newItems) }
		// Assigning the same list again still notifies observers of the change.
		dataUserSpecific.value = storedItems

		val allItems = addUserSpecificParts(data.value)
		// Wrapped items keep their layout and binding position; bare items get dataWrapLayout and
		// their index as the position.
		data.value = allItems?.mapIndexed { index, item ->
			if (item is WrapContent<*>) {
				WrapContent(item.content, item.layout, item.bindingPosition)
			}
			else {
				WrapContent(item, dataWrapLayout, index)
			}
		}?.toMutableList()
		// Merged items can sit anywhere in the list, so every position is refreshed.
		adapter?.notifyItemRangeChanged(
			0,
			data.value?.size ?: 0
		)
	}

	@Suppress("UNCHECKED_CAST")
	private fun filterDuplicatesSpecific(value: List<T>, currentData: List<T>): List<T> {
		return value.filter {
			when (it) {
				is PodcastEpisodeModel -> {
					// Ids are compared only within the same model type, so an episode and a
					// channel with the same id do not filter each other out.
					val currentIds = currentData.filter { m ->
						m is PodcastEpisodeModel
					}.map { e -> (e as PodcastEpisodeModel).id }

					!currentIds.contains(it.id)
				}
				is PodcastChannelModel -> {
					val currentIds = currentData.filter { m ->
						m is PodcastChannelModel
					}.map { e -> (e as PodcastChannelModel).id }

					!currentIds.contains(it.id)
				}
				is PodcastCategoryModel -> {
					val currentIds = currentData.filter { m ->
						m is PodcastCategoryModel
					}.map { e -> (e as PodcastCategoryModel).id }

					!currentIds.contains(it.id)
				}
				else -> true
			}
		}
	}

	@Suppress("UNCHECKED_CAST")
	private fun addUserSpecificParts(userIndependent: List<Any?>?): List<Any?>? {
		val userSpecificItems = dataUserSpecific.value
		return if (userSpecificItems != null) {
			userIndependent?.map { item ->
				var isWrapped = false
				var content = if (item is WrapContent<*>) {
					isWrapped = true
					item.content
				}
				else {
					item
				}

				if (content is ISplittableModel<*>) {
					val splittable = content as T
					// the user-specific item decides whether it can be merged into the independent one
					val togetherItem = userSpecificItems.find { it.isSplittableModelMergePossible(splittable) }?.let { userSpecificItem ->
						splittable.mergeSplittableModel(userSpecificItem)
					}

					if (togetherItem != null) {
						content = togetherItem
					}
				}

				if (isWrapped) {
					WrapContent(content, (item as WrapContent<*>).layout, item.bindingPosition)
				}
				else {
					content
				}
			}?.toList()
		} else {
			userIndependent
		}
	}

	private fun onUserSpecificFetchFailed(forceOffline: Boolean, model : PodcastUserSplitViewModel<T>, error: ErrorModel) {
		// An online failure releases the lock and retries once offline; a failure of that offline
		// attempt ends here, so it does not loop.
		if (!forceOffline) {
			model.lockUserSpecific = false
			model.fetchUserSpecificPart(true)
		}
	}

	private fun retryUserSpecificFetch(model: PodcastUserSplitViewModel<T>) {
		model.fetchUserSpecificPart()
	}

	private fun onUserSpecificFetchFailedUnlock(forceOffline: Boolean, model: PodcastUserSplitViewModel<T>, error: ErrorModel) {
		if (!forceOffline) {
			model.lockUserSpecific = false
			model.fetchUserSpecificPart(true)
		}
	}

	private fun retryUserSpecificFetchUnlock(model: PodcastUserSplitViewModel<T>) {
		model.fetchUserSpecificPart()
	}
}
