/*
 * A single-row RecyclerView adapter draws the feed header: a login prompt, a horizontal radio
 * group of feed sections (all, optional paid, one per user location, videos) and an edit-locations
 * link. setData builds the RadioButton list, resets the persisted selection to FIRST_ID when it
 * matches no button, and asks for a rebind. onBindViewHolder moves those same button instances
 * into the bound group, restores the checked one from config.userLastLocation, and installs a
 * listener that persists each new choice and reports it through AdapterCallback.onFeedType. The
 * adapter, not the holder, owns the buttons, so every bind reparents them.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.ads.ui.widget.AdHelper
import cz.obrirel.common.util.kexts.removeFromParent
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.nativehp.munipolis.OnDismissListener
import cz.obrirel.sbrowser.nativehp.munipolis.bottom.UserLocationsBottomSheet
import cz.obrirel.sbrowser.nativehp.munipolis.response.UserLocationsResponse
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity
import cz.obrirel.sbrowser.persistance.PersistentConfig

object Header {
    /**
     * Holds the selected section id, which is read on every bind and written by the listener,
     * setCheckedId and the fallback check.
     */
    private val config = PersistentConfig.getInstance(Application.getAppContext())
    /**
     * These ids become RadioButton view ids for the fixed sections; location buttons take ids from
     * the response, so a location whose id equals one of these is handled as that fixed section.
     */
    const val FIRST_ID = 0
    const val PAID_ID = 1
    const val LAST_ID = 9999999

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each lookup throws IllegalStateException at creation if the inflated layout lacks the
         * view.
         */
        val loginContainer = itemView.findViewById<View>(R.id.view_holder_native_hp_feed_header_is_user_login_container) ?: throw IllegalStateException()
        val loginButton = itemView.findViewById<View>(R.id.view_holder_native_hp_feed_header_is_user_login_button) ?: throw IllegalStateException()
        val headerRadioGroup = itemView.findViewById<RadioGroup>(R.id.view_holder_native_hp_feed_header_radio) ?: throw IllegalStateException()
        val scrollContainer = itemView.findViewById<HorizontalScrollView>(R.id.view_holder_native_hp_feed_header_scroll_container) ?: throw IllegalStateException()
        val editLocations = itemView.findViewById<TextView>(R.id.view_holder_native_hp_feed_header_edit_locations) ?: throw IllegalStateException()
    }

    class Adapter(
        private val callback: AdapterCallback
    ) : RecyclerView.Adapter<ViewHolder>(), View.OnClickListener {

        /**
         * Kept across binds so the button instances and their checked state survive; only setData
         * replaces them.
         */
        private val radioButtons = mutableListOf<RadioButton>()

        val data: List<RadioButton>
            get() = radioButtons

        /**
         * viewType is the layout resource returned by getItemViewType, so it is inflated directly.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
            LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        )

        /**
         * Always one row, even when radioButtons is empty.
         */
        override fun getItemCount(): Int = 1

        /**
         * Returns the same id for every position.
         */
        override fun getItemId(position: Int) = 2131624488L

        override fun getItemViewType(position: Int): Int = R.layout.view_holder_native_hp_feed_header

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.loginContainer.visibility = if (callback.isUserLogIn()) View.GONE else View.VISIBLE
            holder.loginButton.setOnClickListener(this)
            // The old listener is detached before the buttons are re-added and checked, because
            // setting isChecked below would otherwise fire it and write config again.
            holder.headerRadioGroup.removeAllViews()
            holder.headerRadioGroup.setOnCheckedChangeListener(null)
            radioButtons.forEach { radioButton ->
                radioButton.removeFromParent()
                holder.headerRadioGroup.addView(radioButton)
                // The feed is told about the persisted section only when its button is not yet
                // checked; e.g. after setCheckedId(5) with button 5 unchecked, onFeedType(5,
                // label) fires once, and later binds find it checked and stay silent.
                if (radioButton.id == config.userLastLocation
                    && !radioButton.isChecked) {
                    val location = radioButton.text.toString()
                    callback.onFeedType(radioButton.id, location)
                }
                // Leaves exactly the persisted id checked and every other button unchecked.
                radioButton.isChecked = radioButton.id == config.userLastLocation
            }
            holder.headerRadioGroup.setOnCheckedChangeListener { _, checkedId ->
                config.userLastLocation = checkedId
                if (checkedId in intArrayOf(FIRST_ID, PAID_ID, LAST_ID)) {
                    holder.editLocations.visibility = View.GONE
                    callback.onFeedType(checkedId, "")
                    when (checkedId) {
                        FIRST_ID -> AnalyticsUtils.hitFeedSection("all")
                        PAID_ID -> AnalyticsUtils.hitFeedSection("paid_content")
                        LAST_ID -> AnalyticsUtils.hitFeedSection("videos")
                    }

                    return@setOnCheckedChangeListener
                }
                // With duplicate ids, the label of the last matching button is used.
                val location = radioButtons.lastOrNull { it.id == checkedId }?.run {
                    text.toString()
                }

                location?.also {
                    Analytics.logEvent(
                        AnalyticsEvent.NATIVEHP_FEED_SECTION_CLICK
                            .addParam("feed-section", "local")
                            .addParam("location", it)
                    )
                }

                // The child index matches the list index because this bind added the buttons in
                // list order; an unknown id gives index -1 and getChildAt returns null.
                val view = holder.headerRadioGroup.getChildAt(
                    radioButtons.map { it.id }.indexOf(checkedId)
                )

                // Scrolls only when the chosen button is off screen, posting so the scroll runs
                // after the pending layout.
                if (view?.run { !AdHelper.isVisibleonScreen(this, context) } == true)
                    holder.scrollContainer.post(view.scrollToChild(holder.scrollContainer))

                holder.editLocations.visibility = View.VISIBLE
                callback.onFeedType(checkedId, location ?: "")
            }
            val loopSize = radioButtons.size
            // With exactly two buttons the weights of 1 split the width in halves; 0 lets
            // LinearLayout fall back to the sum of the child weights.
            holder.headerRadioGroup.weightSum = (if (loopSize == 2) 2f else 0f)
            radioButtons.forEachIndexed { i, rb ->
                val params = rb.layoutParams as? LinearLayout.LayoutParams
                params?.apply {
                    val margin = rb.resources.getDimensionPixelSize(R.dimen.dp_2)
                    weight = 1f
                    // Adds a 2dp gap between neighbours and none at the ends; with three buttons
                    // the margins are 0/2, 2/2 and 2/0.
                    marginStart = if (i == 0) 0 else margin
                    marginEnd = if (i == loopSize - 1) 0 else margin
                }
                rb.layoutParams = params
            }

            // Sets the link's initial visibility from the persisted section, as the listener does
            // on each change.
            if (config.userLastLocation in intArrayOf(FIRST_ID, PAID_ID, LAST_ID)) {
                holder.editLocations.visibility = View.GONE
            } else {
                holder.editLocations.visibility = View.VISIBLE
            }

            holder.editLocations.setOnClickListener {
                Analytics.logEvent(AnalyticsEvent.NATIVEHP_CHANGELOCATIONS)
                val bottomSheetFragment = UserLocationsBottomSheet()
                // On dismissal the callback is asked to refresh the user locations.
                bottomSheetFragment.setOnDismissListener(object : OnDismissListener {
                    override fun onDismiss() {
                        callback.updateUserLocations()
                    }
                })
                // If the context yields no activity with a fragment manager, the sheet is not
                // shown.
                holder.itemView.context?.getActivity()?.supportFragmentManager?.run {
                    bottomSheetFragment.show(this, "UserLocationsBottomSheet")
                }
            }
        }

        /**
         * Only the login button registers this adapter as its click listener.
         */
        override fun onClick(v: View?) {
            if (v?.id == R.id.view_holder_native_hp_feed_header_is_user_login_button) {
                callback.onShowLoginScreen("nativehp_button_feed")
            }
        }

        fun setCheckedId(checkedID: Int) {
            config.userLastLocation = checkedID
            // The rebind lets onBindViewHolder check the button and report the section through
            // onFeedType.
            notifyItemChanged(0)
        }

        /**
         * Checks, rather than reads, the persisted selection: an id missing from the current
         * buttons falls back to FIRST_ID and is reported with the third argument false.
         */
        private fun getUserLastLocation() {
            val ids = mutableListOf<Int>()
            radioButtons.forEach { ids.add(it.id) }
            if (!ids.contains(config.userLastLocation)) {
                config.userLastLocation = FIRST_ID
                callback.onFeedType(FIRST_ID, "", false)
            }
        }

        fun setData(
            context: Context,
            paidContent: Boolean,
            userLocations: List<UserLocationsResponse.UserLocation>?
        ) {
            // Buttons are ordered all, optional paid, locations in response order, then videos;
            // the "all" button starts checked.
            radioButtons.clear()
            radioButtons += getRadioButton(context, FIRST_ID, context.getString(R.string.nhp_feed_header_radio_all)).apply { isChecked = true }
            if (paidContent)
                radioButtons += getRadioButton(context, PAID_ID, "Předplaceno")
            userLocations?.forEach {
                radioButtons += getRadioButton(context, it.id.toInt(), it.label.orEmpty())
            }

            radioButtons += getRadioButton(context, LAST_ID, context.getString(R.string.nhp_feed_header_radio_video))
            // Runs after the list is complete, so the check sees every id before the rebind is
            // requested.
            getUserLastLocation()
            notifyItemChanged(0)
        }

        private fun getRadioButton(context: Context, id: Int, label: String) =
            (LayoutInflater.from(context).inflate(R.layout.view_radio_button, null) as RadioButton).apply {
                setId(id)
                text = label
            }

        companion object {
            /**
             * x is read when the Runnable runs, after the posted layout pass, not when it is
             * created.
             */
            private fun View.scrollToChild(scrollView: HorizontalScrollView) = Runnable {
                scrollView.scrollTo(this.x.toInt(), 0)
            }
        }
    }
}
