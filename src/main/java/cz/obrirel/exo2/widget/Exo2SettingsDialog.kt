/*
 * Shows the player's settings as a bottom sheet with rows for video quality, audio, subtitles and
 * playback speed, and opens a second sheet that lists the choices for one row. Current values are
 * read fresh each time through the getPlaybackParams and getPlaybackStates lambdas, and a picked
 * choice goes back out through updateTrackTypeFormat or updatePlaybackSpeed. As a PlayerListener
 * and PlayerWidgetListener it refreshes row labels and the checked list entry when changes are
 * reported. The row views, availableFormatsContainer and currentFormat are shared state. The last
 * two are set only while a list sheet is open and are cleared when that sheet closes, and closing
 * it re-shows the sheet that opened it.
 */
package cz.obrirel.exo2.widget

import android.app.Dialog
import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.google.android.material.bottomsheet.BottomSheetBehavior
import unnamed.BottomSheetDialog

import cz.obrirel.exo2.R
import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.iface.PlaybackStatesSnapshot
import cz.obrirel.exo2.iface.PlayerListener
import cz.obrirel.exo2.iface.PlayerWidgetListener
import cz.obrirel.exo2.iface.SznPlaybackParameters
import cz.obrirel.exo2.iface.TrackTypeFormat

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Holds no player of its own: all data comes through the constructor lambdas, so they must stay
 * callable as long as this listener is registered.
 */
internal class Exo2SettingsDialog(
    val context: Context,
    private val updateTrackTypeFormat: (TrackTypeFormat) -> Unit,
    private val updatePlaybackSpeed: (Float) -> Unit,
    private val getPlaybackParams: () -> SznPlaybackParameters?,
    private val getPlaybackStates: () -> PlaybackStatesSnapshot?
) : PlayerListener, PlayerWidgetListener {

    companion object {
        private val TAG = Exo2SettingsDialog::class.java.simpleName
        /**
         * Filled with the number from getSpeedLabel, so 1.5 becomes "1.5x".
         */
        private const val PLAYBACK_SPEED_FORMAT = "%sx"
    }

    /**
     * Null until showSettingsDialog finds the rows, and also when the layout lacks a row, so
     * listener callbacks before that change nothing.
     */
    private var video: Exo2SettingsItemView? = null
    private var audio: Exo2SettingsItemView? = null
    private var subtitles: Exo2SettingsItemView? = null
    private var playbackScale: Exo2SettingsItemView? = null

    private var availableFormatsContainer: ViewGroup? = null
    /**
     * The list row that carries the check mark, set while rows are built and moved by
     * formatSelect.
     */
    private var currentFormat: Exo2SettingsItemView? = null

    // Re-applies the check mark on the selected row after the list is populated
    private val action: () -> Unit = {
        currentFormat?.setChecked(true)
    }

    override fun getLogTag(): String = TAG

    override fun onTrackTypeFormatChange(
        trackTypeFormat: TrackTypeFormat,
        playbackStatesSnapshot: PlaybackStatesSnapshot
    ) {
        super.onTrackTypeFormatChange(trackTypeFormat, playbackStatesSnapshot)
        // Checks the matching row in an open list and updates the label of the main row for that
        // track type.
        setTrackTypeFormat(trackTypeFormat)
    }

    override fun onTracksChanged(
        trackType: Int,
        formats: MutableCollection<out TrackTypeFormat>,
        playbackStatesSnapshot: PlaybackStatesSnapshot
    ) {
        super.onTracksChanged(trackType, formats, playbackStatesSnapshot)
        // The rows are not rebuilt here. formatSelect on the same view unchecks and then re-checks
        // it, so the check mark is applied again.
        formatSelect(currentFormat)
    }

    override fun onPlaybackSpeedChange(speed: Float) {
        super.onPlaybackSpeedChange(speed)
        setPlaybackSpeed(speed)
    }

    override fun onTrackFormatSettingsChanged(
        playbackAttached: Boolean,
        trackTypeFormat: TrackTypeFormat
    ) {
        super.onTrackFormatSettingsChanged(playbackAttached, trackTypeFormat)
        // While playback is attached, the label is left unchanged here.
        if (!playbackAttached) {
            setTrackTypeFormat(trackTypeFormat)
        }
    }

    override fun onPlaybackSpeedSettingsChanged(
        playbackAttached: Boolean,
        speed: Float
    ) {
        super.onPlaybackSpeedSettingsChanged(playbackAttached, speed)
        if (!playbackAttached) {
            setPlaybackSpeed(speed)
        }
    }

    /**
     * Subtitles and speed rows stay as they are. Only video and audio are locked to the auto and
     * default labels.
     */
    override fun onCastActivated(playbackStatesSnapshot: PlaybackStatesSnapshot) {
        super.onCastActivated(playbackStatesSnapshot)
        video?.setEnabled(false)
        video?.updateValueText(context.getString(R.string.exo2_track_selection_auto))
        audio?.setEnabled(false)
        audio?.updateValueText(context.getString(R.string.exo2_track_selection_default))
    }

    override fun onCastDeactivated(playbackStatesSnapshot: PlaybackStatesSnapshot) {
        super.onCastDeactivated(playbackStatesSnapshot)
        // The elvis operator binds tighter than >, so a null list counts as 0 and the row is
        // enabled only with two or more formats.
        video?.setEnabled(trackTypeFormatsVideo()?.size ?: 0 > 1)
        video?.updateValueText(trackTypeFormatVideo()?.let { getFormatLabel(it) })
        audio?.setEnabled(trackTypeFormatsAudio()?.size ?: 0 > 1)
        audio?.updateValueText(trackTypeFormatAudio()?.let { getFormatLabel(it) })
    }

    /**
     * The row's tag picks the callback: a TrackTypeFormat goes to the track update and a Float
     * goes to the speed update. Any other tag sends nothing, but the row is still checked.
     */
    private fun formatClick(view: View?) {
        val data = view?.tag
        if (data is TrackTypeFormat) {
            updateTrackTypeFormat.invoke(data)
        } else if (data is Float) {
            updatePlaybackSpeed.invoke(data)
        }
        formatSelect(view)
    }

    /**
     * A null view or one that is not an Exo2SettingsItemView leaves no row checked.
     */
    private fun formatSelect(view: View?) {
        currentFormat?.setChecked(false)
        currentFormat = view as? Exo2SettingsItemView
        currentFormat?.setChecked(true)
    }

    /**
     * "0.##" with US symbols always uses a dot and drops trailing zeros, so 2.0 gives "2x" and
     * 1.25 gives "1.25x" on any device locale.
     */
    private fun getSpeedLabel(speed: Float): CharSequence {
        return String.format(
            PLAYBACK_SPEED_FORMAT,
            DecimalFormat("0.##", DecimalFormatSymbols(Locale.US)).format(speed)
        )
    }

    /**
     * Chooses the label by track type. Audio and text show the format only when there are at least
     * two to choose from. Video shows the format itself when it is overridden and otherwise wraps
     * it as auto, for example "Auto (720p)", joined by a no-break space.
     */
    private fun getFormatLabel(trackTypeFormat: TrackTypeFormat): CharSequence {
        return when (trackTypeFormat.trackType) {
            // audio
            1 -> {
                if (trackTypeFormatsAudio()?.size ?: 0 > 1) {
                    trackTypeFormat.getFormattedOutput(context)
                } else {
                    context.getString(R.string.exo2_track_selection_default)
                }
            }
            // video
            2 -> {
                if (trackTypeFormat.isOverriddenFormat) {
                    trackTypeFormat.getFormattedOutput(context)
                } else {
                    SpannableStringBuilder(context.getString(R.string.exo2_track_selection_auto))
                        .append("\u00a0(")
                        .append(trackTypeFormat.getFormattedOutput(context))
                        .append(")")
                }
            }
            // text
            3 -> {
                if (trackTypeFormatsText()?.size ?: 0 > 1) {
                    trackTypeFormat.getFormattedOutput(context)
                } else {
                    context.getString(R.string.exo2_track_selection_unavailable)
                }
            }
            else -> {
                trackTypeFormat.getFormattedOutput(context)
            }
        }
    }

    /**
     * Each accessor calls getPlaybackParams again, so it reflects the latest parameters and yields
     * null when there are none.
     */
    private fun trackTypeFormatText(): TrackTypeFormat? {
        return getPlaybackParams()?.playbackTextFormat
    }

    private fun trackTypeFormatVideo(): TrackTypeFormat? {
        return getPlaybackParams()?.playbackVideoFormat
    }

    private fun trackTypeFormatAudio(): TrackTypeFormat? {
        return getPlaybackParams()?.playbackAudioFormat
    }

    private fun playbackSpeed(): Float {
        // Falls back to the default speed when there are no parameters.
        return getPlaybackParams()?.playbackSpeed ?: SznExo2.Consts.DEFAULT_PLAYBACK_SPEED
    }

    private fun trackTypeFormatsText(): Collection<TrackTypeFormat>? {
        return getPlaybackParams()?.playbackTextFormats
    }

    private fun trackTypeFormatsVideo(): Collection<TrackTypeFormat>? {
        return getPlaybackParams()?.playbackVideoFormats
    }

    private fun trackTypeFormatsAudio(): Collection<TrackTypeFormat>? {
        return getPlaybackParams()?.playbackAudioFormats
    }

    /**
     * Changes only the main row label. The check in an open list is moved by formatClick.
     */
    private fun setPlaybackSpeed(speed: Float) {
        playbackScale?.updateValueText(getSpeedLabel(speed))
    }

    /**
     * With no list open the container is null and the loop runs zero times. Rows are matched by
     * equality on the tag, and if several match, the last one ends up checked. Track types other
     * than 1, 2 and 3 update no label.
     */
    private fun setTrackTypeFormat(trackFormat: TrackTypeFormat) {
        for (childIndex in 0 until (availableFormatsContainer?.childCount ?: 0)) {
            val format = availableFormatsContainer?.getChildAt(childIndex)
            if (trackFormat == (format?.tag as? TrackTypeFormat)) {
                formatSelect(format)
            }
        }
        when (trackFormat.trackType) {
            // video
            2 -> video?.updateValueText(getFormatLabel(trackFormat))
            // audio
            1 -> audio?.updateValueText(getFormatLabel(trackFormat))
            // text
            3 -> subtitles?.updateValueText(getFormatLabel(trackFormat))
        }
    }

    fun showSettingsDialog(context: Context) {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(R.layout.exo2_settings_dialog_layout)
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED

        video = dialog.findViewById<Exo2SettingsItemView?>(R.id.exo2_settings_video)?.also {
            val isCasting = getPlaybackStates()?.isCasting ?: false
            it.setEnabled(
                if (isCasting) {
                    false
                } else {
                    trackTypeFormatsVideo()?.size ?: 0 > 1
                }
            )
            it.updateValueText(
                if (isCasting) {
                    this@Exo2SettingsDialog.context.getString(R.string.exo2_track_selection_auto)
                } else {
                    trackTypeFormatVideo()?.let { each -> getFormatLabel(each) }
                }
            )
            // Sorts video by descending height with the auto entry forced first through
            // Int.MAX_VALUE, for example Auto, 1080, 720, 480. The entry to check is the
            // overridden format or, when there is none, the auto value.
            it.setOnClickListener { view ->
                dialog.hide()
                trackTypeFormatsVideo()?.let { trackTypeFormats ->
                    showItemDialog(
                        context,
                        R.drawable.exo2_icon_video_quality,
                        R.string.exo2_track_selection_title_video,
                        trackTypeFormats.sortedByDescending { trackFormat ->
                            if (SznExo2.Consts.TRACK_TYPE_VIDEO_AUTO_VALUE == trackFormat) {
                                Int.MAX_VALUE
                            } else {
                                trackFormat.height
                            }
                        },
                        if (trackTypeFormatVideo()?.isOverriddenFormat == true) {
                            trackTypeFormatVideo()
                        } else {
                            SznExo2.Consts.TRACK_TYPE_VIDEO_AUTO_VALUE
                        },
                        dialog
                    )
                }
            }
        }
        audio = dialog.findViewById<Exo2SettingsItemView?>(R.id.exo2_settings_audio)?.also {
            val isCasting = getPlaybackStates()?.isCasting ?: false
            it.setEnabled(
                if (isCasting) {
                    false
                } else {
                    trackTypeFormatsAudio()?.size ?: 0 > 1
                }
            )
            it.updateValueText(
                if (isCasting) {
                    this@Exo2SettingsDialog.context.getString(R.string.exo2_track_selection_default)
                } else {
                    trackTypeFormatAudio()?.let { each -> getFormatLabel(each) }
                }
            )
            it.setOnClickListener { view ->
                dialog.hide()
                // The current audio entry is the first format whose language equals the playing
                // one. When none matches, current is null and no row is checked at first.
                trackTypeFormatsAudio()?.let { trackTypeFormats ->
                    showItemDialog(
                        context,
                        R.drawable.exo2_icon_volume_on,
                        R.string.exo2_track_selection_title_audio,
                        trackTypeFormats,
                        trackTypeFormats.find { trackFormat ->
                            trackFormat.language.equals(trackTypeFormatAudio()?.language)
                        },
                        dialog
                    )
                }
            }
        }
        subtitles = dialog.findViewById<Exo2SettingsItemView?>(R.id.exo2_settings_subtitles)?.also {
            it.setEnabled(trackTypeFormatsText()?.size ?: 0 > 1)
            it.updateValueText(trackTypeFormatText()?.let { each -> getFormatLabel(each) })
            // Unlike the other rows, this one hides the main sheet only when a text format list
            // exists. It is not disabled while casting.
            it.setOnClickListener { view ->
                trackTypeFormatsText()?.let { trackTypeFormats ->
                    dialog.hide()
                    showItemDialog(
                        context,
                        R.drawable.exo2_selector_subtitles,
                        R.string.exo2_track_selection_title_text,
                        trackTypeFormats,
                        trackTypeFormatText(),
                        dialog
                    )
                }
            }
        }
        // Near the live edge, speeds above the live maximum are dropped. With speeds 0.5, 1, 1.5
        // and 2 and a maximum of 1, only 0.5 and 1 stay.
        playbackScale = dialog.findViewById<Exo2SettingsItemView?>(R.id.exo2_settings_playback_scale)?.also {
            it.updateValueText(getSpeedLabel(playbackSpeed()))
            it.setOnClickListener { view ->
                dialog.hide()
                val allPlaybackSpeeds = getPlaybackParams()?.playbackSpeeds ?: SznExo2.Consts.DEFAULT_PLAYBACK_SPEEDS
                val playbackSpeeds = if (getPlaybackStates()?.isOnLiveEdge == true) {
                    allPlaybackSpeeds.filter { playbackSpeed ->
                        playbackSpeed <= SznExo2.Consts.LIVE_PLAYBACK_MAXIMUM_SPEED
                    }
                } else {
                    allPlaybackSpeeds
                }
                showItemDialog(
                    context,
                    R.drawable.exo2_icon_playback_speed,
                    R.string.exo2_controls_playback_speed,
                    playbackSpeeds,
                    playbackSpeed(),
                    dialog
                )
            }
        }
        // Dismisses the main sheet. Only list sheets re-show a previous sheet.
        dialog.findViewById<View?>(R.id.exo2_settings_close)?.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Has no previous sheet, so closing this list re-shows nothing.
     */
    fun showItemDialog(
        context: Context,
        @DrawableRes titleIcon: Int,
        @StringRes titleText: Int,
        formats: Collection<Any?>,
        currentFormat: Any?
    ) = showItemDialog(context, titleIcon, titleText, formats, currentFormat, null)

    /**
     * Builds a list sheet, one row per format, and stores the container in
     * availableFormatsContainer so that setTrackTypeFormat can find the rows while the sheet is
     * open.
     */
    fun showItemDialog(
        context: Context,
        @DrawableRes titleIcon: Int,
        @StringRes titleText: Int,
        formats: Collection<Any?>,
        current: Any?,
        previous: Dialog? = null
    ) {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(R.layout.exo2_settings_formats_dialog_layout)
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.findViewById<Exo2SettingsHeaderView?>(R.id.exo2_settings_title)?.apply {
            icon = titleIcon
            text = titleText
        }
        // The check mark is not set inside the loop. The posted action checks whichever row
        // currentFormat holds when it runs, after POST_DELAY_MS.
        availableFormatsContainer = dialog.findViewById<ViewGroup>(R.id.exo2_settings_formats)?.also { container ->
            for (format in formats) {
                val formatView = LayoutInflater.from(context)
                    .inflate(R.layout.exo2_setting_format_row_layout, container, false) as? Exo2SettingsItemView
                // The nullable type test also accepts a null current. Track formats are matched by
                // id, not by equality.
                if (format is TrackTypeFormat && (current is TrackTypeFormat?)) {
                    if (format.id == current?.id) {
                        this.currentFormat = formatView
                    }
                    formatView?.text = format.getFormattedOutput(context)
                } else if (format is Float && current is Float) {
                    if (format == current) {
                        this.currentFormat = formatView
                    }
                    formatView?.text = getSpeedLabel(format)
                }
                formatView?.setOnClickListener(::formatClick)
                formatView?.tag = format
                container.addView(formatView)
            }
            container.postDelayed(action, SznExo2.Consts.POST_DELAY_MS)
        }
        dialog.findViewById<View?>(R.id.exo2_settings_close)?.setOnClickListener {
            dialog.dismiss()
        }
        // Clearing the shared fields on both dismiss and cancel stops later player callbacks from
        // touching rows of a closed sheet before the previous sheet comes back.
        dialog.setOnDismissListener {
            availableFormatsContainer = null
            currentFormat = null
            previous?.show()
        }
        dialog.setOnCancelListener {
            availableFormatsContainer = null
            currentFormat = null
            previous?.show()
        }
        dialog.show()
    }
}
