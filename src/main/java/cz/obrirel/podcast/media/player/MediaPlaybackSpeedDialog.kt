/*
 * Shows a dialog where the user picks a playback speed from the manager's list of available speeds
 * with a seek bar whose progress is an index into that list. onCreate inflates the view and writes
 * the current speed into the label. onCreateDialog builds the dialog around that view and wires
 * the seek bar, the minimum and maximum labels and both buttons, so the view must exist by then.
 * onResume moves the thumb to the current speed's index. Confirming hands the chosen speed to the
 * manager, and confirming, cancelling or backing out each record their own statistics hit.
 */
package cz.obrirel.podcast.media.player

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.util.MediaPlaybackSpeed
import cz.obrirel.podcast.R
import cz.obrirel.podcast.media.widget.CustomSeekBar
import cz.obrirel.podcast.util.PodcastStatUtil
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class MediaPlaybackSpeedDialog : DialogFragment {

    /**
     * Held weakly so the dialog does not keep the manager alive; every use goes through get() and
     * quietly skips the work when it returns null.
     */
    private var mediaManagerRef: WeakReference<IMediaPlaybackManager>? = null
    private var dialogView: View? = null
    /**
     * Locale.US keeps the decimal separator a dot whatever the device locale; "0.##" drops
     * trailing zeros, so 1.0 shows as "1" and 1.25 as "1.25".
     */
    private val df = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US))

    /**
     * Leaves the reference null, which makes onCreate dismiss the dialog, as happens when Android
     * recreates the fragment through this constructor.
     */
    constructor() : super()

    constructor(mediaManager: IMediaPlaybackManager) {
        mediaManagerRef = WeakReference(mediaManager)
    }

    /**
     * Runs for back-press or outside-touch cancellation only; the cancel button calls dismiss,
     * which does not reach here, so the two hits are not both sent.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        val playback = mediaManagerRef?.get()

        playback?.activePlayback?.let { playbackItem ->
            PodcastStatUtil.hitPodcastsEpisodeDetailSpeedCancel("player-speed", playbackItem)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // dismiss does not return early, so the rest of onCreate still runs and inflates the view.
        if (mediaManagerRef == null) {
            dismiss()
        }

        activity?.let {
            dialogView = View.inflate(it, R.layout.dialog_media_playback_speed, null)
            mediaManagerRef?.get()?.let { playbackManager ->
                val speed = playbackManager.playbackSpeed

                dialogView
                    ?.findViewById<TextView>(R.id.playback_speed_label)
                    ?.text = String.format(resources.getString(R.string.playback_speed_label), df.format(speed))
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity, R.style.RoundedCornersDialog)
            .setView(dialogView)
        val dialog = builder.create()

        dialogView?.findViewById<CustomSeekBar>(R.id.playback_speed)?.let {
            val playbackSpeeds = mediaManagerRef?.get()?.availablePlaybackSpeeds
            // Progress runs from 0 to size minus 1 so it can index the speed list directly; with
            // four speeds max is 3, and without a list the bar falls back to two positions.
            it.max = (playbackSpeeds?.size ?: 2) - 1
            it.setOnSeekBarChangeListener(object : CustomSeekBar.OnSeekBarChangeListener {
                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {}

                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    val speeds = mediaManagerRef?.get()?.availablePlaybackSpeeds

                    speeds?.let { playbackSpeeds ->
                        val speed = playbackSpeeds[seekBar.progress]
                        dialogView
                            ?.findViewById<TextView>(R.id.playback_speed_label)
                            ?.text = String.format(
                                it.resources.getString(R.string.playback_speed_label),
                                df.format(speed),
                        )
                    }
                }

                // Keeps the speed label centred above the seek bar thumb.
                override fun onProgressLabelPositionChanged(newOffset: Int) {
                    val speedLabelGroup = dialogView?.findViewById<ViewGroup>(R.id.speed_label_group)
                    val speedControlGroup = dialogView?.findViewById<ViewGroup>(R.id.speed_control_group)
                    val labelWidth = speedLabelGroup?.width ?: 0
                    val leftMargin = (speedControlGroup?.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0

                    // For example, bar x 16, left margin 8, left padding 12, thumb offset 100 and
                    // a label 40 wide give x = 16 + 8 + 12 + 100 - 20 = 116, which centres the
                    // label on the thumb.
                    speedLabelGroup?.x = (it.x + leftMargin + it.paddingLeft + newOffset - labelWidth / 2)
                }
            })
        }

        dialogView?.findViewById<TextView>(R.id.min_speed)?.let {
            it.text = mediaManagerRef?.get()?.availablePlaybackSpeeds?.firstOrNull()?.let { speed ->
                String.format(
                    resources.getString(R.string.playback_speed_label),
                    df.format(speed),
                )
            }
        }

        dialogView?.findViewById<TextView>(R.id.max_speed)?.let {
            it.text = mediaManagerRef?.get()?.availablePlaybackSpeeds?.lastOrNull()?.let { speed ->
                String.format(
                    resources.getString(R.string.playback_speed_label),
                    df.format(speed),
                )
            }
        }

        dialogView?.findViewById<TextView>(R.id.cancel_action)?.let {
            it.setOnClickListener {
                val playback = mediaManagerRef?.get()

                playback?.activePlayback?.let { playbackItem ->
                    PodcastStatUtil.hitPodcastsEpisodeDetailSpeedBack("player-speed", playbackItem)
                }
                dialog.dismiss()
            }
        }
        dialogView?.findViewById<TextView>(R.id.ok_action)?.let {
            it.setOnClickListener {
                val progress = dialogView?.findViewById<CustomSeekBar>(R.id.playback_speed)?.progress
                // The default is sent only when the speed list cannot be read; if the bar is
                // missing, no speed is set at all.
                var speed = MediaPlaybackSpeed.getDefaultPlaybackSpeed()
                progress?.let {
                    mediaManagerRef?.get()?.availablePlaybackSpeeds?.let { speeds ->
                        speed = speeds[progress]
                    }
                    val playback = mediaManagerRef?.get()

                    playback?.activePlayback?.let { playbackItem ->
                        PodcastStatUtil.hitPodcastsEpisodeDetailSpeedConfirm("player-speed", playbackItem, speed)
                    }
                    mediaManagerRef?.get()?.setPlaybackSpeed(speed)
                }
                dialog.dismiss()
            }
        }

        return dialog
    }

    override fun onResume() {
        super.onResume()

        dialogView?.findViewById<CustomSeekBar>(R.id.playback_speed)?.let {
            val playback = mediaManagerRef?.get()
            // indexOf compares with equals, so the current speed is found only if it matches a
            // listed value exactly.
            val currentIndex = playback?.availablePlaybackSpeeds?.indexOf(playback.playbackSpeed) ?: 0
            it.progress = currentIndex
        }
    }
}
