/*
 * Shows a screen where the user toggles notification sound and vibration and picks a notification
 * tone from a radio group. Settings come from IAppPreferences, obtained from the DI scope in
 * onCreate. They are copied into the view in onStart and written back in onStop, so leaving the
 * screen is what saves them. The tone list is built off the main thread and turned into radio
 * buttons on the main thread, and the chosen tone is kept in selectedSound as a path. Picking a
 * tone plays it, but only after the list has been built, so the initial selection stays silent.
 */
package cz.obrirel.emailclient.preferences

import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import cz.obrirel.di.getScope
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.databinding.FragmentPreferencesNotificationBinding
import cz.obrirel.emailclient.uiflow.IUiFlowController
import cz.obrirel.emailclient.utils.UiDispatchers
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NotificationPreferencesFragment : Fragment() {

    companion object {
        private const val RES_URI = "android.resource://%s/raw/%s"

        fun createInstance(): NotificationPreferencesFragment {
            return NotificationPreferencesFragment()
        }
    }

    class NotificationSound(val name: String, val path: String)

    /**
     * Pairs of a raw sound resource and its display name string; this order is the order of the
     * radio buttons after the default entry.
     */
    private val SOUNDS = arrayOf(
        Pair(R.raw.income_brcko, R.string.emailclient_notification_income_brcko),
        Pair(R.raw.income_cink, R.string.emailclient_notification_income_cink),
        Pair(R.raw.income_et, R.string.emailclient_notification_income_et),
        Pair(R.raw.income_indian, R.string.emailclient_notification_income_indian),
        Pair(R.raw.income_navstevnici, R.string.emailclient_notification_income_navstevnici),
        Pair(R.raw.income_robo, R.string.emailclient_notification_income_robo),
        Pair(R.raw.income_tibetan, R.string.emailclient_notification_income_tibetan),
        Pair(R.raw.income_tykadla, R.string.emailclient_notification_income_tykadla),
    )

    private var appPreferences: IAppPreferences? = null
    private var insets: SystemBarsWindowInsets? = null

    private var viewBinding: FragmentPreferencesNotificationBinding? = null

    /**
     * Path of the chosen tone; an empty path makes playRingtone use the system default
     * notification sound.
     */
    private var selectedSound: String = ""
    /**
     * Guards the radio group listener so that checking the saved tone while the list is built does
     * not play it.
     */
    private var soundPreviewEnabled = false

    private fun loadSounds() {
        // Captured before launching so the coroutine works with a context obtained while attached;
        // without one nothing is loaded.
        val context = context ?: return
        lifecycleScope.launch(UiDispatchers.async) {
            val sounds = LinkedList<NotificationSound>()
            // The first entry is the system default, with an empty path.
            sounds.add(NotificationSound(getString(R.string.emailclient_notification_income_default), ""))
            SOUNDS.forEach { sound ->
                sounds.add(
                    NotificationSound(
                        getString(sound.second),
                        "android.resource://" + context.packageName + "/" + sound.first,
                    ),
                )
            }

            // Views may be touched only on the main thread, so the buttons are created there.
            withContext(Dispatchers.Main) {
                createNotificationSoundsView(sounds)
            }
        }
    }

    /**
     * Adds one radio button per sound and tags each with its NotificationSound so the
     * checked-change listener can read the path back, then checks the button whose path equals
     * selectedSound.
     */
    fun createNotificationSoundsView(sounds: List<NotificationSound>) {
        val inflater = LayoutInflater.from(activity)
        val binding = viewBinding ?: return
        var selectedId = 0
        sounds.forEach { sound ->
            val item = inflater.inflate(
                R.layout.layout_preference_checkbox,
                binding.preferenceNotificationSoundTone,
                false,
            ) as RadioButton
            binding.preferenceNotificationSoundTone.addView(item)
            item.text = sound.name
            item.tag = sound
            if (selectedSound == sound.path) {
                selectedId = item.id
            }
        }

        binding.preferenceNotificationSoundTone.check(selectedId)

        // Set only after the programmatic check above, so that check reaches the listener without
        // playing a sound.
        soundPreviewEnabled = true
    }

    private fun loadPreferences() {
        viewBinding?.let {
            it.preferenceNotificationSound.isChecked = appPreferences?.isNotificationSoundEnabled ?: false
            it.preferenceNotificationVibrate.isChecked = appPreferences?.isNotificationVibrationEnabled ?: false
        }
        // Read here so createNotificationSoundsView can mark the stored tone; null becomes the
        // default entry's empty path.
        selectedSound = appPreferences?.notificationSoundUri ?: ""
    }

    private fun savePreferences() {
        viewBinding?.let { view ->
            appPreferences?.let { appPreferences ->
                appPreferences.isNotificationSoundEnabled = view.preferenceNotificationSound.isChecked
                appPreferences.isNotificationVibrationEnabled = view.preferenceNotificationVibrate.isChecked
                appPreferences.notificationSoundUri = selectedSound
            }
        }
    }

    /**
     * An empty uri plays Settings.System.DEFAULT_NOTIFICATION_URI; any failure to get or play the
     * ringtone is printed and otherwise ignored.
     */
    private fun playRingtone(uri: String) {
        try {
            val intent = RingtoneManager.getRingtone(
                activity,
                if (uri.isEmpty()) {
                    Settings.System.DEFAULT_NOTIFICATION_URI
                } else {
                    Uri.parse(uri)
                },
            )
            intent.play()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appPreferences = getScope(this)?.obtain()
        insets = getScope(this)?.obtain()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewBinding = FragmentPreferencesNotificationBinding.inflate(inflater, container, false).apply {
            // Updates selectedSound on every change, including the initial check, but previews
            // only once soundPreviewEnabled is set.
            this.preferenceNotificationSoundTone.setOnCheckedChangeListener { group, checkedId ->
                group.findViewById<View>(checkedId)?.let { pickedAction ->
                    val sound = pickedAction.tag as NotificationSound
                    selectedSound = sound.path
                    if (soundPreviewEnabled) {
                        playRingtone(sound.path)
                    }
                }
            }

            setSystemBarInsets(insets)
            lifecycleOwner = viewLifecycleOwner

            // Go back to previous screen.
            toolbar.setNavigationOnClickListener {
                getScope(this@NotificationPreferencesFragment)?.obtain<IUiFlowController>()
                    ?.back()
            }
        }
        this.viewBinding = viewBinding

        // Started after viewBinding is assigned, because createNotificationSoundsView returns
        // early without it.
        loadSounds()

        return this.viewBinding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding?.lifecycleOwner = null
        viewBinding = null
        // Reset so a recreated view builds its list silently again.
        soundPreviewEnabled = false
    }

    override fun onStart() {
        super.onStart()
        loadPreferences()
    }

    override fun onStop() {
        super.onStop()
        savePreferences()
    }
}
