/*
 * A LinearLayout inflates the undo bar layout and fades itself in or out through show. Making it
 * visible starts a 3000 ms timer. When the timer fires, the bar goes GONE and the listener's
 * onDismissed runs. Tapping the back view while the timer is pending cancels it and calls the undo
 * click listener, and detaching from the window also cancels it.
 */
package cz.obrirel.sbrowser.panels.gui.drawer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.extentions.safeSubscribe
import cz.obrirel.sbrowser.view.SmartOnClickListener
import java.util.concurrent.TimeUnit
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * [UndoLinearLayout]
 *
 * Shows an undo bar that hides itself after a timeout and then reports dismissal.
 */

class UndoLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs) {

    private val mainView: View
    private val back: View
    private val title: TextView
    private val subtitle: TextView
    /**
     * The undo tap acts only while this is non-null and not disposed.
     */
    private var timerDisposable: Disposable? = null
    private var dismissListener: UndoLinearLayoutListener? = null

    fun setListener(listener: UndoLinearLayoutListener) {
        dismissListener = listener
    }

    init {
        mainView = inflate(context, R.layout.view_undo, this)
        back = mainView.findViewById(R.id.undo_back)
        title = mainView.findViewById(R.id.undo_title)
        subtitle = mainView.findViewById(R.id.undo_subtitle)
        // The title starts from the first attribute (index 0) of the UndoLinearLayout styleable,
        // and the array is recycled after reading.
        val typeArray = context.theme.obtainStyledAttributes(attrs, R.styleable.UndoLinearLayout, defStyleAttr, 0)
        title.setText(typeArray.getString(0))
        typeArray.recycle()
    }

    private fun startSaveTimer() {
        // timer observed on the UI thread, keeping only the latest tick
        timerDisposable = Observable.timer(3000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).toFlowable(BackpressureStrategy.LATEST)
                .safeSubscribe({
                    // The bar is set GONE directly, with no fade-out.
                    visibility = View.GONE
                    dismissListener?.onDismissed()
                }, {}, {})
    }

    private fun stopSaveTimer() {
        // Disposing cancels a pending timer so that onDismissed is not reported. Without a timer,
        // nothing happens.
        timerDisposable?.dispose()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopSaveTimer()
    }

    fun setTitle(@StringRes title: Int) {
        this.title.setText(title)
    }

    fun setUndoListener(clickListener: View.OnClickListener) {
        back.setOnClickListener(object : SmartOnClickListener() {
            override fun onSmartClick(v: View) {
                // Stopping the timer before calling the click listener keeps onDismissed from also
                // firing for this showing.
                if (timerDisposable != null && !timerDisposable!!.isDisposed) {
                    stopSaveTimer()
                    clickListener.onClick(v)
                }
            }
        })
    }

    private fun showInternal(view: View?, visible: Boolean, animMillis: Int) {
        // By precedence this is (visibility == VISIBLE) == visible, so it returns when the view is
        // null or already in the wanted state, where false matches GONE or INVISIBLE.
        if (view == null || view.visibility == View.VISIBLE == visible) {
            return
        }
        view.clearAnimation()
        if (visible) {
            view.visibility = View.VISIBLE
            val fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
            fadeIn.duration = animMillis.toLong()
            fadeIn.start()
        } else {
            val fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
            fadeOut.addListener(object : AnimatorListenerAdapter() {
                // GONE is set only when the fade ends, so the view stays laid out while it fades.
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.GONE
                }
            })
            fadeOut.duration = animMillis.toLong()
            fadeOut.start()
        }
    }

    fun show(visible: Boolean, text: String? = null) {
        // A visible bar is reset first. show(true, "b") while "a" is showing fades in again and
        // restarts the timer. show(false) on a visible bar hides it at once, because showInternal
        // then finds it already GONE.
        if (visibility == View.VISIBLE) {
            stopSaveTimer()
            visibility = View.GONE
        }
        subtitle.text = text
        showInternal(this, visible, 350)
        // Each showing gets a fresh timer, and hiding cancels the pending one.
        if (visible) {
            startSaveTimer()
        } else {
            stopSaveTimer()
        }
    }

    /**
     * This is called only when the timer hides the bar, never after an undo tap or show(false).
     */
    interface UndoLinearLayoutListener {
        fun onDismissed()
    }
}
