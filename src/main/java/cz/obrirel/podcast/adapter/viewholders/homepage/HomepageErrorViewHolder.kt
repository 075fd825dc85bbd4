/*
 * Shows a homepage error block with title and subtitle resources and a reload button whose
 * animation plays while the error's retry action runs. bind first resets any animation left over
 * from a previous item. It then makes the button start the animation and launch the retry in the
 * lifecycle scope of the view tree's owner.
 */
package cz.obrirel.podcast.adapter.viewholders.homepage

import android.view.View
import androidx.annotation.StringRes
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.recycler.holder.BaseViewHolder
import cz.obrirel.podcast.R
import cz.obrirel.podcast.databinding.LayoutHomepageErrorBinding
import kotlinx.coroutines.launch

class HomepageErrorViewHolder(itemView: View) : BaseViewHolder<HomepageErrorViewHolder.HomepageError>(itemView) {
    private val binding = LayoutHomepageErrorBinding.bind(itemView)

    override fun getLayout(): Int = R.layout.layout_homepage_error

    data class HomepageError(val error: ErrorModel, @StringRes val titleId: Int, @StringRes val subtitleId: Int) {
        // Equality compares only the texts, not the error itself
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as HomepageError

            if (titleId != other.titleId) return false
            return subtitleId == other.subtitleId
        }

        /**
         * Hashes only the two text ids to stay consistent with equals. For example, titleId 1 and
         * subtitleId 2 give 31 * 1 + 2 = 33.
         */
        override fun hashCode(): Int {
            var result = titleId
            result = 31 * result + subtitleId
            return result
        }
    }

    override fun bind(item: HomepageError) {
        cancelAnimation()
        binding.errorTitle.setText(item.titleId)
        binding.errorSubtitle.setText(item.subtitleId)
        binding.errorReload.setOnClickListener {
            onAnimationStart()
            // If no lifecycle owner is found, the retry is skipped, even though the animation has
            // already started.
            itemView.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                item.error.retryAction.invoke()
            }
        }
    }

    private fun cancelAnimation() {
        binding.errorReload.apply {
            // Inside apply, the view's own member takes precedence over the holder's private
            // function of the same name, so this call does not recurse.
            cancelAnimation()
            setFrame(0)
        }
    }

    private fun startAnimation() {
        binding.errorReload.apply {
            cancelAnimation()
            repeatCount = REPEAT_COUNT_ANIM
            playAnimation()
        }
    }

    fun onAnimationStart() {
        if (binding.errorReload.isShown) {
            startAnimation()
        } else {
            // If the button is not yet shown, starting is deferred by posting it to the view's
            // message queue.
            binding.errorReload.post(this::startAnimation)
        }
    }

    companion object {
        private const val REPEAT_COUNT_ANIM = 2
    }
}
