/*
 * Shows UnsupportedAccountScreen for the browser's current user in a full-size Compose fragment
 * and reports its two button actions through the Fragment Result API. The fragment sets a result
 * under REQUEST_KEY with an action string, and ResultListener, registered by show on the
 * activity's fragment manager, turns that string back into a call on the given ILoginRequest.
 * show, close and isShown all find the fragment by TAG in the activity's supportFragmentManager.
 */
package cz.obrirel.sbrowser.nativeemail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.setFragmentResult
import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.core.ui.theme.AppSeznamTheme
import cz.obrirel.sbrowser.core.ui.theme.LocalAppColors
import cz.obrirel.sbrowser.user.UserProvider

class EmailLoginRequestFragment:Fragment(){



    /**
     * Sets the result on the parent fragment manager, which is the activity's manager because show
     * adds the fragment there. The result is delivered to the registered listener once the
     * activity is at least started.
     */
    private fun handleAction(action:String){
        setFragmentResult(REQUEST_KEY,bundleOf(KEY_ACTION to action))
    }

    @Composable
    private fun accountContent(){
        val modifier:Modifier=Modifier.fillMaxSize().background(LocalAppColors.current.base_1, RectangleShape)
        val context = LocalContext.current
        // Read once and kept by remember, so a later change of the current user does not update
        // the screen while it stays composed.
        val user:SznUser?=remember { UserProvider.getUserProvider(context).currentUser }
        UnsupportedAccountScreen(modifier,
            user,
            object:ILoginRequest{

                @Override
                override fun onChangeAccountClicked(){
                    this@EmailLoginRequestFragment.handleAction("UnsupportedAccountScreen_action_change_account")
                }

                @Override
                override fun onRemoveAccountClicked(){
                    this@EmailLoginRequestFragment.handleAction("UnsupportedAccountScreen_action_remove_account")
                }
            })
    }

    @Composable
    private fun themedContent(){
        AppSeznamTheme {
            this@EmailLoginRequestFragment.accountContent()
        }
    }


    @Override
    override fun onCreateView( inflater:LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        val view:ComposeView=ComposeView(this.requireContext())
        // Disposes the composition when the lifecycle owner of the view tree, the fragment's view
        // lifecycle, is destroyed.
        view.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        view.setContent { this@EmailLoginRequestFragment.themedContent() }
        return view
    }

    /**
     * Maps the action string to the matching ILoginRequest callback. A missing or unknown action
     * is ignored and requestKey is not checked; the literals here must stay equal to KEY_ACTION,
     * ACTION_CHANGE_ACCOUNT and ACTION_REMOVE_ACCOUNT.
     */
    class ResultListener(private val listener: ILoginRequest):FragmentResultListener{

        @Override
        override fun onFragmentResult(requestKey:String, result:Bundle){
            val string:String?=result.getString("UnsupportedAccountScreen_key_action")
            if(string!=null){
                when(string){
                    "UnsupportedAccountScreen_action_change_account"->this.listener.onChangeAccountClicked()
                    "UnsupportedAccountScreen_action_remove_account"->this.listener.onRemoveAccountClicked()
                }
            }
        }
    }

    public companion object {
        val TAG:String=EmailLoginRequestFragment::class.java.name
        private const val REQUEST_KEY = "UnsupportedAccountScreen_request_key"
        private const val KEY_ACTION = "UnsupportedAccountScreen_key_action"
        private const val ACTION_CHANGE_ACCOUNT = "UnsupportedAccountScreen_action_change_account"
        private const val ACTION_REMOVE_ACCOUNT = "UnsupportedAccountScreen_action_remove_account"

        private fun newInstance():EmailLoginRequestFragment{
            return EmailLoginRequestFragment()
        }
        /**
         * When a fragment with TAG is found, pops the top back-stack entry; the pop runs
         * asynchronously.
         */
        fun close(activity:FragmentActivity){
            val fragmentManager:FragmentManager=activity.supportFragmentManager
            val fragment:Fragment?=fragmentManager.findFragmentByTag(TAG)
            if(fragment!=null){
                    fragmentManager.popBackStack()
            }
        }

        fun isShown(activity:FragmentActivity): Boolean {
            return (activity.supportFragmentManager.findFragmentByTag(TAG) != null)
        }

        /**
         * Reuses a fragment found by TAG. An added one is only shown again, without registering a
         * new listener; otherwise the listener is registered with the activity as its lifecycle
         * owner, replacing any earlier one for REQUEST_KEY, and the fragment is added to
         * native_content_placeholder and pushed on the back stack under TAG. The commit is skipped
         * for a finishing or destroyed activity, but the fragment is still returned.
         */
        @JvmStatic
        fun show(activity:FragmentActivity, listener: ILoginRequest):EmailLoginRequestFragment{
            val transaction = activity.supportFragmentManager.beginTransaction()
            val existingFragment:Fragment? = activity.supportFragmentManager.findFragmentByTag(TAG)
            val fragment:EmailLoginRequestFragment = existingFragment as? EmailLoginRequestFragment ?: newInstance()
            if(fragment.isAdded){
                transaction.show(fragment)
            }else{
                activity.supportFragmentManager.setFragmentResultListener(
                    REQUEST_KEY,
                    activity,
                    ResultListener(listener),
                )
                transaction.add(R.id.native_content_placeholder, fragment, TAG)
                transaction.addToBackStack(TAG)
            }
            if(!activity.isFinishing() && !activity.isDestroyed()){
                transaction.commitAllowingStateLoss()
            }
            return fragment
        }
    }
}
