/*
 * Fetches the current vote for a link on the IO dispatcher, stores it in the adapter, and then
 * redraws the item at the given position; a failed fetch returns without changing anything.
 */
package cz.obrirel.sbrowser.nativehp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NativeHpFragment.likeBoxItem(
  link: String,
  position: Int,
) {
  val vote = try {
      withContext(Dispatchers.IO) {
        dataService?.getLike(link)
      }
    } catch (e: Exception) {
    return
  }

  try {
    if (vote != null) {
      vote.currentUserVote
      val data = vote

      adapterManager.setVote(link, data)
      adapterManager.getAdapter().notifyItemChanged(position)
    }
  } catch (e: Exception) {
  }
}
