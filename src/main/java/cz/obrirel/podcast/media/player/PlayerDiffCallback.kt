/*
 * Tells DiffUtil how two media lists differ, treating items as the same when their mediaId
 * matches. Null lists count as empty. Contents are always reported equal, so a diff produces
 * inserts, removals and moves but never change notifications for a kept item.
 */
package cz.obrirel.podcast.media.player

import androidx.recyclerview.widget.DiffUtil
import cz.obrirel.common.media.model.IBaseMediaModel

/**
 * Diff callback for efficient update of media list changes
 */
class PlayerDiffCallback(
   private val oldList: List<IBaseMediaModel>?,
   private val newList: List<IBaseMediaModel>?
) : DiffUtil.Callback() {

   override fun getOldListSize(): Int {
      return oldList?.size ?: 0
   }

   override fun getNewListSize(): Int {
      return newList?.size ?: 0
   }

   override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
      val oldItem = oldList?.getOrNull(oldItemPosition)
      val newItem = newList?.getOrNull(newItemPosition)
      return oldItem?.mediaId == newItem?.mediaId
   }

   override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
      return true
   }
}
