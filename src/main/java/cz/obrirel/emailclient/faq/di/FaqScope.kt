/*
 * Defines the DI scope for the FAQ fragment: a view built from scope lookups, a view model created
 * from the FaqModel in the fragment's arguments, and the fragment itself as view actions.
 */
package cz.obrirel.emailclient.faq.di

import cz.obrirel.di.scope.obtain
import android.os.Build

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cz.obrirel.di.instance.SingletonFactory
import cz.obrirel.di.scope.FragmentScopeDefinition
import cz.obrirel.emailclient.faq.FaqFragment
import cz.obrirel.emailclient.faq.view.FaqView
import cz.obrirel.emailclient.faq.view.IFaqView
import cz.obrirel.emailclient.faq.view.IFaqViewActions
import cz.obrirel.emailclient.faq.viewmodel.FaqModel
import cz.obrirel.emailclient.faq.viewmodel.FaqViewModel
import cz.obrirel.emailclient.faq.viewmodel.IFaqViewModel

val faqScope: FragmentScopeDefinition<FaqFragment> =
    FragmentScopeDefinition(FaqFragment::class.java).apply {
        registerInstanceFactory(SingletonFactory(IFaqView::class.java) {
            FaqView(
                obtain(),
                obtain()
            )
        }, "")
        registerInstanceFactory(SingletonFactory(IFaqViewModel::class.java) {
            val fragment = getFragment(this)
            // The provider keeps one FaqViewModel per fragment store, so create runs only on the
            // first request.
            ViewModelProvider(fragment, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <V : ViewModel> create(modelClass: Class<V>): V {
                    val args = fragment.arguments
                    val model = args?.let {
                        // API 33 added the typed getParcelable, and older versions use the
                        // deprecated untyped form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            it.getParcelable(FaqFragment.EXTRA_FAQ_MODEL, FaqModel::class.java)
                        } else {
                            @Suppress("DEPRECATION")
                            it.getParcelable<FaqModel>(FaqFragment.EXTRA_FAQ_MODEL)
                        }
                    }
                    // Throws if the fragment was made without createInstance, since the arguments
                    // or the model are then null.
                    return FaqViewModel(model!!) as V
                }
            })[FaqViewModel::class.java]
        }, "")
        // The fragment implements IFaqViewActions, so it serves as its own actions.
        registerInstanceFactory(SingletonFactory(IFaqViewActions::class.java) { getFragment(this) }, "")
    }
