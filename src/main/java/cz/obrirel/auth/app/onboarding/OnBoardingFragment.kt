/*
 * Hosts a Compose onboarding screen inside a fragment and turns the screen's callbacks into a
 * Parcelable result sent through the fragment result API. The login extras, request key and
 * force-login flag live in the arguments bundle, set by newInstance or by the setters. onCreate
 * copies the extras from that bundle into Compose state before the view is built. When the screen
 * needs login extras, a subclass override is asked first, with that state as the fallback. The
 * open callbacks can be overridden, but only login, user selection and close produce a result by
 * default.
 */
package cz.obrirel.auth.app.onboarding

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import cz.obrirel.auth.LoginActivityExtras
import cz.obrirel.auth.LoginActivityResult
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.app.onboarding.model.OnBoardingScreenConfig
import kotlinx.parcelize.Parcelize

public open class OnBoardingFragment : Fragment() {

    /**
     * Each result is stored in the result bundle under the key "OnBoardingFragment_Result", so a
     * listener reads it back from there.
     */
    public interface Result : Parcelable {
        @Parcelize
        public data class UserSelected(public val user: SznUser) : Result

        @Parcelize
        public data class UserLoggedIn(
            public val user: SznUser,
            public val loginExtras: Bundle?,
        ) : Result

        @Parcelize
        public data object Dismissed : Result
    }

    public companion object {
        private const val ARG_LOGIN_EXTRAS = "ARG_LOGIN_EXTRAS"
        private const val ARG_REQUEST_KEY = "ARG_REQUEST_KEY"
        private const val ARG_FORCE_LOGIN = "ARG_FORCE_LOGIN"

        /**
         * Create instance of [OnBoardingFragment].
         * [requestKey] should be provided if you want the result to be delivered
         * in [androidx.fragment.app.FragmentResultListener.onFragmentResult].
         * Result is put in the bundle under the key "OnBoardingFragment_Result".
         */
        public fun newInstance(
            loginActivityExtras: LoginActivityExtras,
            requestKey: String? = null,
            forceLogin: Boolean = false,
        ): OnBoardingFragment {
            // A null requestKey is still written to the bundle; setResult then finds no key and
            // delivers nothing.
            return OnBoardingFragment().apply {
                arguments = bundleOf(
                    ARG_LOGIN_EXTRAS to loginActivityExtras,
                    ARG_REQUEST_KEY to requestKey,
                    ARG_FORCE_LOGIN to forceLogin,
                )
            }
        }
    }

    /**
     * Null until onCreate or setLoginActivityExtras fills it; the screen's extras lambda reads it
     * only when called, so a later set is seen.
     */
    private val loginActivityExtras = mutableStateOf<LoginActivityExtras?>(null)

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed with the fragment's view lifecycle rather than the
            // fragment's own, so it is rebuilt each time the view is recreated.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                OnBoardingFragmentContent(
                    forceLogin = arguments?.getBoolean(ARG_FORCE_LOGIN, false) ?: false
                )
            }
        }
    }

    @Composable
    private fun OnBoardingFragmentContent(
        forceLogin: Boolean,
    ) {
        // Keyed on the fragment, so the lambda is created once per fragment; requireNotNull throws
        // if the override returns null and no extras were ever set.
        val getGoogleExtras = remember(this) {
            { invokePlace: LoginInvokePlace ->
                getLoginActivityExtras(invokePlace)
                    ?: requireNotNull(loginActivityExtras.value)
            }
        }
        // Wrapping it in state lets the lambda given to OnBoardingScreen always call the current
        // getter without restarting the screen.
        val getGoogleExtrasRef = rememberUpdatedState(getGoogleExtras)

        // Resource defaults are kept, and only forceLogin is replaced by the argument.
        val config = OnBoardingScreenConfig.fromResources().copy(
            forceLogin = forceLogin,
        )

        OnBoardingScreen(
            loginActivityExtras = { invokePlace ->
                getGoogleExtrasRef.value.invoke(invokePlace)
            },
            onLoggedIn = this::onLoggedIn,
            onUserSelected = this::onUserSelected,
            onCloseClick = this::onCloseClick,
            config = config,
            onUserRemoved = this::onUserRemoved,
            onLoginClick = this::onLoginClick,
            onOtherAccountClick = this::onOtherAccountClick,
            onLoginCancelled = this::onLoginCancel,
            onError = this::onLoginError,
        )
    }

    /**
     * Returning null falls back to the extras stored in arguments or set through
     * setLoginActivityExtras.
     */
    public open fun getLoginActivityExtras(invokePlace: LoginInvokePlace): LoginActivityExtras? {
        return null
    }

    public open fun onLoggedIn(result: LoginActivityResult.LoggedIn) {
        setResult(
            Result.UserLoggedIn(
                user = result.user,
                loginExtras = result.loginExtras,
            )
        )
    }

    public open fun onUserSelected(user: SznUser) {
        setResult(Result.UserSelected(user = user))
    }

    public open fun onUserRemoved(user: SznUser) {
    }

    public open fun onCloseClick() {
        setResult(Result.Dismissed)
    }

    public open fun onLoginClick() {}

    public open fun onLoginCancel() {}

    public open fun onLoginError(error: Throwable) {}

    public open fun onOtherAccountClick() {}

    /**
     * If no request key was set, the result is dropped without notice.
     */
    private fun setResult(result: Result) {
        arguments?.getString(ARG_REQUEST_KEY)?.let { requestKey ->
            setFragmentResult(requestKey, bundleOf("OnBoardingFragment_Result" to result))
        }
    }

    /**
     * An existing bundle is changed in place, and a new one is attached only when the fragment had
     * none.
     */
    private fun updateArguments(updater: (Bundle) -> Unit) {
        val arguments = arguments ?: Bundle()
        updater(arguments)
        if (this.arguments == null) this.arguments = arguments
    }

    /**
     * Writes both the live state and the arguments, so the value is restored when onCreate runs
     * again after recreation.
     */
    public fun setLoginActivityExtras(extras: LoginActivityExtras) {
        this.loginActivityExtras.value = extras
        updateArguments { bundle ->
            bundle.putParcelable(ARG_LOGIN_EXTRAS, extras)
        }
    }

    public fun setRequestKey(requestKey: String?) {
        updateArguments { bundle ->
            bundle.putString(ARG_REQUEST_KEY, requestKey)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without arguments or extras, so
        // setLoginActivityExtras or newInstance must run before the fragment is created.
        loginActivityExtras.value = arguments?.let {
            BundleCompat.getParcelable(it, ARG_LOGIN_EXTRAS, LoginActivityExtras::class.java)
        } ?: error("Cannot get login extras from arguments")
    }
}
