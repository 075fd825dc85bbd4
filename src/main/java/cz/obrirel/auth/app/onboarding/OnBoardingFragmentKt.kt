/*
 * Lets callers receive an OnBoardingFragment.Result from a fragment result bundle. The Fragment
 * overload registers on the parent FragmentManager with the fragment itself as lifecycle owner.
 * The FragmentManager overload does the work and reads the Parcelable stored under a private key.
 */
@file:JvmName("OnBoardingFragmentKt")

package cz.obrirel.auth.app.onboarding

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.core.os.BundleCompat

internal fun Fragment.setFragmentResultListener(
    requestKey: String,
    onResult: (OnBoardingFragment.Result) -> Unit
) {
    parentFragmentManager.setFragmentResultListener(requestKey, this, onResult)
}

internal fun FragmentManager.setFragmentResultListener(
    requestKey: String,
    lifecycleOwner: LifecycleOwner,
    onResult: (OnBoardingFragment.Result) -> Unit
) {
    setFragmentResultListener(requestKey, lifecycleOwner) { receivedRequestKey, bundle ->
        if (requestKey == receivedRequestKey) {
            // A bundle with no Result under the key throws IllegalStateException instead of
            // calling onResult.
            val result = BundleCompat.getParcelable(bundle, RESULT_BUNDLE_KEY, OnBoardingFragment.Result::class.java)
                ?: error("Invalid bundle")

            onResult(result)
        }
    }
}

private const val RESULT_BUNDLE_KEY = "OnBoardingFragment_Result"
