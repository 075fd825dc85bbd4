@file:JvmName("FragmentExtensionsKt")

package cz.obrirel.kommons.mvvm

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * A delegate to create instance of a [ViewModel].
 *
 * @param viewModelFactory is applied to the factory to receive ViewModel instance.
 * It is invoked when the fragment's ViewModel store holds no instance of the requested type yet.
 *
 * The ViewModel is kept in the [viewModelStore][Fragment.getViewModelStore] of the fragment.
 *
 * @return created or cached instance of the ViewModel
 */
inline fun <reified V : ViewModel> Fragment.obtainViewModel(crossinline viewModelFactory: () -> V): V {
    // The provider keys the instance by V's class, so later calls for the same V return the stored
    // instance and never run the new lambda.
    return ViewModelProvider(
        viewModelStore,
        object : ViewModelProvider.Factory {
            // The cast holds because this provider only ever asks for V::class.java.
            override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModelFactory() as T
        },
        defaultViewModelCreationExtras,
    )[V::class.java]
}


/**
 * A delegate to create instance of a [ViewModel].
 * Uses a factory which supplies a [SavedStateHandle], which is used to save the ViewModel's state
 *
 * @param defaultArgs bundle which is passed to SavedStateHandle. Its content is saved to the SavedStateHandle
 * @param viewModelFactory is applied to the factory with the freshly created SavedStateHandle to receive
 * ViewModel instance.
 * It is invoked when the fragment's ViewModel store holds no instance of the requested type yet.
 *
 * The ViewModel is kept in the [viewModelStore][Fragment.getViewModelStore] of the fragment.
 *
 * @return created or cached instance of the ViewModel
 */
inline fun <reified V : ViewModel> Fragment.obtainViewModelWithState(
    defaultArgs: Bundle? = null,
    crossinline viewModelFactory: (SavedStateHandle) -> V
): V {
    // Covers the unchecked cast of the lambda's result to T in create below.
    @Suppress("UNCHECKED_CAST")
    return ViewModelProvider(
        viewModelStore,
        object : AbstractSavedStateViewModelFactory(this, defaultArgs) {
            // The factory builds the handle, seeded from defaultArgs; the key argument is not
            // used.
            override fun <T : ViewModel> create(
                key: String,
                modelClass: Class<T>,
                handle: SavedStateHandle
            ): T = viewModelFactory(handle) as T
        },
        defaultViewModelCreationExtras,
    )[V::class.java]
}
