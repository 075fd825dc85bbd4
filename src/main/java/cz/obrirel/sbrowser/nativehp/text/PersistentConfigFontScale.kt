/*
 * Scales dimension resources by a font size choice stored under fontSizeType in the "preferences"
 * file, and notifies registered Runnables when that choice changes. The SharedPreferences instance
 * is opened once and cached, and the shared listener is registered on it at that point. getPx
 * reads the stored index on every call. Observers run once when they register and again on each
 * change of the key.
 */
package cz.obrirel.sbrowser.nativehp.text

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.DimenRes
import java.util.WeakHashMap

object PersistentConfigFontScale {

  private const val TAG = "PersistentConfigFontScale"
  /**
   * Indexed by the stored value; the default 1 selects 1.0.
   */
  private val FONT_SCALES = arrayOf(0.75f, 1.0f, 1.25f, 1.5f)

  private var SHARED_PREFERENCES: SharedPreferences? = null
  private const val SHARED_PREF_NAME = "preferences"
  private const val SHARED_PREF_KEY_FONT_TYPE = "fontSizeType"

  private val CHANGE = SharedPreferenceChangeListenerImpl()

  @JvmStatic
  fun getPx(context: Context, @DimenRes dimen: Int): Float {
    val value = context.resources.getDimension(dimen)
    val scale = getScalePercent(context)
    // Example: a 16dp dimen at density 2 is 32px; with index 2 the scale is 1.25, giving 40px.
    return value * scale
  }

  private fun getFontScaleIndex(context: Context) =
    getSharedPreference(context).getInt(SHARED_PREF_KEY_FONT_TYPE, 1)

  /**
   * Only the first call opens the file and registers CHANGE; later calls return the cached
   * instance.
   */
  private fun getSharedPreference(context: Context): SharedPreferences =
    SHARED_PREFERENCES.let { value ->
      (value ?: preferencesFactory(context))
    }.also { preferences ->
      SHARED_PREFERENCES = preferences
    }

  private fun getScalePercent(context: Context) =
    FONT_SCALES[getFontScaleIndex(context)]

  @JvmStatic
  fun observeChange(observer: Runnable?) {
    // Observers are held as weak keys, so one stays registered only while something else
    // references it.
    CHANGE.observers[observer] = null
    // Runs the observer at once so the caller applies the current scale without waiting for a
    // change.
    observer?.run()
  }

  private fun preferencesFactory(context: Context) =
    context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
      .also { preferences ->
        preferences.registerOnSharedPreferenceChangeListener(CHANGE)
      }

  class SharedPreferenceChangeListenerImpl : SharedPreferences.OnSharedPreferenceChangeListener {

    val observers = WeakHashMap<Runnable?, Any?>()

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
      if (SHARED_PREF_KEY_FONT_TYPE == key) {
        // Copy the keys first; an observer may register further observers while running.
        observers.keys.toList().forEach { it?.run() }
      }
    }
  }
}
