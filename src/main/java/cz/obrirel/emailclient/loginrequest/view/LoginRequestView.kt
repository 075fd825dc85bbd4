/*
 * Binds the login request layout to its view model and actions. After the base binding it starts
 * two jobs in the lifecycle owner's coroutine scope. One combines the sync flag with the active
 * inbox state and closes the screen once both are ready. The other starts the onboarding progress
 * animation.
 */
package cz.obrirel.emailclient.loginrequest.view

import android.graphics.drawable.AnimationDrawable
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.account.InboxState
import cz.obrirel.emailclient.databinding.FragmentLoginRequestBinding
import cz.obrirel.emailclient.loginrequest.viewmodel.ILoginRequestViewModel
import cz.obrirel.kommons.kexts.logD
import cz.obrirel.kommons.mvvm.DataBindingView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.combine

private const val TAG = "LoginRequestView"

/**
 * Displays [LoginRequestFragment] user interface.
 */
internal class LoginRequestView : DataBindingView<ILoginRequestViewModel, FragmentLoginRequestBinding, ILoginRequestViewActions>(
    R.layout.fragment_login_request
) {

    override fun onBind(
        viewModel: ILoginRequestViewModel,
        viewActions: ILoginRequestViewActions?,
        lifecycleOwner: LifecycleOwner
    ) {
        super.onBind(viewModel, viewActions, lifecycleOwner)

        // User has been synced and has the active inbox => hide login request
        val hasBeenSynchronized = viewModel.hasBeenSynchronized
        val activeInbox = viewModel.activeInbox
        // combine pairs the latest values of both flows: the sync's later true meets the inbox already shown.
        hasBeenSynchronized.combine(activeInbox) { synchronized, inboxState ->
            synchronized && inboxState is InboxState.Data
        }.onEach { hasBeenSynchronized ->
            if (hasBeenSynchronized) {
                logD("User has been synchronized, hiding login request")
                viewActions?.hideLoginRequest()
            }
        }.launchIn(lifecycleOwner.lifecycleScope)

        // Progress animation
        lifecycleOwner.lifecycleScope.launchWhenStarted {
            // launchWhenStarted runs this block only once the lifecycle reaches STARTED.
            try {
                // If the binding or the progress image is null, the block returns without
                // animating.
                val animationDrawable = viewBinding?.onboardingSyncProgress?.progressImage ?: return@launchWhenStarted

                animationDrawable.setBackgroundResource(R.drawable.onboarding_loading_animation)
                // This cast throws if the drawable resource is not an animation list; the catch
                // below logs the failure instead of crashing the screen.
                val drawable = animationDrawable.background as AnimationDrawable
                drawable.start()
            } catch (throwable: Throwable) {
                Log.e(TAG, "Failed to start progress animation.", throwable)
            }
        }

    }

}
