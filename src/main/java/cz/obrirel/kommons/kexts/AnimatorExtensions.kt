package cz.obrirel.kommons.kexts

import android.animation.Animator

/** [Animator.onEnd] on the [Animator] with given [onEnd] callback. */
fun Animator.onEnd(onEnd: (canceled: Boolean) -> Unit) = this.apply {
  // Returns the same animator, so calls can be chained.
  addListener(
    object : Animator.AnimatorListener {
      // Animator.cancel() calls onAnimationCancel before onAnimationEnd, so onEnd gets true for a
      // canceled run. The flag is reset when a run starts, so later runs report their own state.
      var canceled = false
      override fun onAnimationCancel(animation: Animator?) {
        canceled = true
      }
      override fun onAnimationEnd(animation: Animator?) {
        onEnd(canceled)
      }
      override fun onAnimationRepeat(animation: Animator?) {}
      override fun onAnimationStart(animation: Animator?) {
        canceled = false
      }
    }
  )
}

/** [Animator.onStart] on the [Animator] with given [onStart] callback. */
fun Animator.onStart(onStart: () -> Unit) = this.apply {
  addListener(
    object : Animator.AnimatorListener {
      override fun onAnimationCancel(animation: Animator?) {}
      override fun onAnimationEnd(animation: Animator?) {}
      override fun onAnimationRepeat(animation: Animator?) {}
      override fun onAnimationStart(animation: Animator?) {
        onStart()
      }
    }
  )
}
