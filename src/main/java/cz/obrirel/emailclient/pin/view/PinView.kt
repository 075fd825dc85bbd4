/*
 * Collects four digit taps into a PIN, shows how many digits are entered on a row of dots, and
 * hands the finished PIN to the view model for checking. Digit and clear buttons both go through
 * setPin, so the pin field and the dots stay in step. The result comes back later through the view
 * model's pinValidated LiveData: true is passed on to the view actions, and false vibrates and
 * shakes the dots. The logo's top margin also follows the system bar insets.
 */
package cz.obrirel.emailclient.pin.view

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.ImageView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.databinding.FragmentPinBinding
import cz.obrirel.emailclient.pin.viewmodel.IPinViewModel
import cz.obrirel.kommons.kexts.animTranslationX
import cz.obrirel.kommons.kexts.topMargin
import cz.obrirel.kommons.mvvm.DataBindingView

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * View for entering a four-digit PIN.
 */
open class PinView(
    private val insets: SystemBarsWindowInsets
) : DataBindingView<IPinViewModel, FragmentPinBinding, IPinViewActions>(
    R.layout.fragment_pin
) {

    /**
     * Digits typed so far, from zero to four characters; it is emptied as soon as the fourth digit
     * arrives.
     */
    private var pin: String = ""

    override fun createView(
        inflater: LayoutInflater,
        viewLifecycleOwner: LifecycleOwner,
        parent: ViewGroup?,
        viewState: Bundle?
    ): View = super.createView(inflater, viewLifecycleOwner, parent, viewState).also {
        viewBinding?.also {
            it.pin0.setOnClickListener(::onDigit0Click)
            it.pin1.setOnClickListener(::onDigit1Click)
            it.pin2.setOnClickListener(::onDigit2Click)
            it.pin3.setOnClickListener(::onDigit3Click)
            it.pin4.setOnClickListener(::onDigit4Click)
            it.pin5.setOnClickListener(::onDigit5Click)
            it.pin6.setOnClickListener(::onDigit6Click)
            it.pin7.setOnClickListener(::onDigit7Click)
            it.pin8.setOnClickListener(::onDigit8Click)
            it.pin9.setOnClickListener(::onDigit9Click)
            it.pinClear.setOnClickListener(::onClearClick)
            it.setSystemBarInsets(insets)
        }
        // Draws all four dots empty on creation, since pin starts empty.
        updateIndicator()
    }

    override fun onBind(viewModel: IPinViewModel, viewActions: IPinViewActions?, lifecycleOwner: LifecycleOwner) {
        super.onBind(viewModel, viewActions, lifecycleOwner)
        // A null value means no check has happened yet, so it is ignored.
        observeBy(viewModel.pinValidated) { pinValidated ->
            when (pinValidated) {
                true -> viewActions?.onPinValidated()
                false -> {
                    notifyBadPin()
                }
                else -> {} // no result yet
            }
        }

        // Captured once, so each insets emission sets the margin from the layout value instead of
        // adding to the previous inset.
        val originTopMargin = viewBinding?.logo?.topMargin ?: 0
        insets.insetsFlow.onEach {
            viewBinding?.logo?.apply {
                topMargin = originTopMargin + it.top
            }
        }.launchIn(lifecycleOwner.lifecycleScope)
    }

    private fun notifyBadPin() = viewBinding?.run {
        // vibrate
        val pattern = longArrayOf(0, 250, 50, 250)
        // The pattern is off/on timing in milliseconds: start at once, buzz 250, pause 50, buzz
        // 250; repeat index -1 plays it only once.
        with(pinIndicator.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator) {
            vibrate(pattern, -1)
        }
        // shake
        pinIndicator.animTranslationX(0f, pinIndicator.width * 0.25f).apply {
            // Moves by up to a quarter of the indicator's width and, through ShakeInterpolator,
            // ends back at offset zero.
            interpolator = ShakeInterpolator()
            duration = 500
            start()
        }
    }

    private fun clearLastChar() {
        if (pin.isNotEmpty()) {
            setPin(pin.substring(0, pin.length - 1))
        }
    }

    private fun setPin(value: String) {
        pin = value
        updateIndicator()
    }

    /**
     * Needs pinIndicator to have at least four ImageView children; child i shows full when i is
     * below the pin length, so pin "12" fills dots 0 and 1.
     */
    private fun updateIndicator() = viewBinding?.run {
        repeat(4) {
            if (it < pin.length) {
                (pinIndicator.getChildAt(it) as ImageView).setImageResource(R.drawable.pin_full)
            } else {
                (pinIndicator.getChildAt(it) as ImageView).setImageResource(R.drawable.pin_empty)
            }
        }
    }

    private fun updatePinWith(value: String) {
        // Taps beyond four digits are dropped.
        if (pin.length < 4) {
            setPin(pin + value)

            if (pin.length == 4) {
                // The PIN is sent before clearing and the answer arrives later through
                // pinValidated, so the dots empty right away whatever the result.
                viewModel?.validatePin(pin)
                setPin("")
            }
        }
    }
    private fun onDigit1Click(v: View) = updatePinWith("1")
    private fun onDigit2Click(v: View) = updatePinWith("2")
    private fun onDigit3Click(v: View) = updatePinWith("3")
    private fun onDigit4Click(v: View) = updatePinWith("4")
    private fun onDigit5Click(v: View) = updatePinWith("5")
    private fun onDigit6Click(v: View) = updatePinWith("6")
    private fun onDigit7Click(v: View) = updatePinWith("7")
    private fun onDigit8Click(v: View) = updatePinWith("8")
    private fun onDigit9Click(v: View) = updatePinWith("9")
    private fun onDigit0Click(v: View) = updatePinWith("0")
    private fun onClearClick(v: View) = clearLastChar()

    /**
     * Decelerates out to the target during the first quarter, then bounces back to the start.
     */
    class ShakeInterpolator : Interpolator {
        private val rate = 0.25f
        private val bounceInterpolator = BounceInterpolator()
        private val decelerateInterpolator = DecelerateInterpolator()

        override fun getInterpolation(input: Float): Float {
            // Example: input 0.125 maps to decelerate(0.5) = 0.75 of the way out.
            if (input <= rate) {
                return decelerateInterpolator.getInterpolation(input / rate)
            }
            // The remaining 75% of the time is rescaled to 0..1; input 1 gives 1 - bounce(1) = 0,
            // back at the start.
            return 1 - bounceInterpolator.getInterpolation((input - rate) / (1 - rate))
        }
    }
}
