package cz.obrirel.sbrowser.navigation

import androidx.fragment.app.Fragment
import cz.obrirel.sbrowser.nativehp.NativeHpFragment
import cz.obrirel.sbrowser.panels.refaktor.PanelFragment
import androidx.fragment.app.FragmentTransaction
import java.util.Stack
import androidx.lifecycle.LiveData as ObservableFlag

/**
 * Manager responsible for navigation in-between components and their fragments.
 */
interface INavigationManager {

    /**
     * Initialize navigation manager
     */
    fun init(): AppModule

    /**
     * @return [ObservableFlag] which is true when bottom bar should be visible
     */
    val showBottomBar: ObservableFlag<Boolean>

    /**
     * Observable stack of opened app components
     */
    val appComponentStack: ObservableFlag<out Stack<StackEntry>>

    /**
     * Observable currently shown app component
     */
    val currentAppComponent: ObservableFlag<AppModule>

    /**
     * Opens [fragment] under [tag] and returns it.
     */
    fun <T : Fragment> open(tag: String, fragment: T, fragmentTransaction: FragmentTransaction? = null): T

    /**
     * Closes [fragment]; [inclusive] decides whether the fragment itself is removed too.
     */
    fun <T : Fragment> close(fragment: T?, inclusive: Boolean = true): Boolean

    /**
     * Removes components from stack
     */
    fun resetStack(keepActive: Boolean = true)

    /**
     * Shows or hides the bottom bar
     */
    fun showBottomBar(show: Boolean)


    /**
     * Method passes back call to navigations manager.
     */
    fun back(): Boolean

    /**
     * Method check if opened application is from external intent.
     *
     * @return true it some app was launched by external intent, otherwise false
     */
    fun isExternalLaunch(): Boolean

    /**
     * This hard-coded list mirrors the AppModule tags without reading AppModule, so a new or
     * renamed module tag must be changed here too.
     */
    companion object {
        /**
         * @return true when the fragment's tag belongs to one of the app modules
         */
        @JvmStatic
        fun isModuleComponent(fragment: Fragment): Boolean =
                listOf<String?>(NativeHpFragment.TAG, "EmailClientFragment.TAG",
                        PanelFragment.PANEL_FRAGMENT_TAG, "SPodcastFragment").contains(fragment.tag)
    }
}
