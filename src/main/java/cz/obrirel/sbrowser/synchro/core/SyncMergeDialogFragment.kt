/*
 * Shows a non-cancelable merge prompt, but only when showDialog finds local rows without a rusId.
 * The fragment is added under TAG, which isShown uses to find it. Both buttons share
 * BaseButtonCallback, so the user's choice is handled there.
 */
package cz.obrirel.sbrowser.synchro.core

import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.FragmentManager

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.model.BaseDatabase2
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.view.dialog.base.BaseDialogFragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder

class SyncMergeDialogFragment : BaseDialogFragment() {
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // Both the fragment and the built dialog are non-cancelable, so only a button closes it.
    this.isCancelable = false

    val builder = MaterialAlertDialogBuilder(requireContext(), 0)

    builder.setTitle(R.string.synchro_merge_dialog_title)
    builder.setMessage(R.string.synchro_merge_dialog_text)

    builder.setPositiveButton(R.string.synchro_merge_dialog_merge, BaseButtonCallback())
    builder.setNegativeButton(R.string.synchro_merge_dialog_no, BaseButtonCallback())

    builder.setCancelable(false)

    return builder.create()
  }

  companion object {
    const val TAG = "SyncMergeDialogFragment"

    @JvmStatic
    fun isShown(manager: FragmentManager): Boolean {
      return manager.findFragmentByTag(TAG) != null
    }

    @JvmStatic
    fun showDialog(manager: FragmentManager): Boolean {
      if (isSyncMergeNeeded()) {
        val fragment = SyncMergeDialogFragment()
        val args = createBundleWithTag(TAG)
        fragment.arguments = args
        fragment.show(manager, TAG)
        return true
      }
      return false
    }

    /**
     * The checks short-circuit and stop at the first positive count. History is offset by the
     * default item count: 5 history rows without rusId and 5 defaults give 0, which alone does not
     * show the dialog.
     */
    private fun isSyncMergeNeeded(): Boolean {
      return BaseDatabase.getInstance().favoriteDAO().getCountByQuery(
          "syncState!=3 AND rusId is null") > 0
          || BaseDatabase2.getInstance().historyDAO().getCountByQuery(
          "rusId is null") - PersistentConfig.getInstance(Application.getAppContext()).getDefaultRVItems().size > 0
          || BaseDatabase.getInstance().panelDAO().getCountByQuery(
          "rusId is null") > 0
          || BaseDatabase.getInstance().autoFillDataDAO().getCountByQuery(
          "rusId is null") > 0
    }
  }
}
