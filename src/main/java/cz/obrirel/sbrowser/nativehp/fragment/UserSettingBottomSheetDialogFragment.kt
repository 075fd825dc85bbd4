/*
 * Shows a two-page bottom sheet: the first page lists notifications that arrive over a web socket,
 * and the second shows the signed-in profile with a menu of links. When the data-manager service
 * connects, the fragment opens the notification socket with itself as the listener. On open it
 * requests the channel list and the notification list, and onMessage sends each parsed message by
 * type to companion helpers that post UI updates onto the view. The pager Adapter copies views
 * from each page holder into the fragment's nullable fields, so those fields stay null until the
 * page is bound and every update goes through safe calls. setupObservers runs from both
 * onServiceConnected and onViewCreated and proceeds only once both the view and the service exist.
 */
package cz.obrirel.sbrowser.nativehp.fragment

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.IBinder
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.DRAW_DELAY
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils
import cz.obrirel.sbrowser.nativehp.http.IHttp
import cz.obrirel.sbrowser.nativehp.http.RequestFactory
import cz.obrirel.sbrowser.nativehp.model.PublicProfileResponse
import cz.obrirel.sbrowser.nativehp.model.UserChannelListMessage
import cz.obrirel.sbrowser.nativehp.model.UserListMessage
import cz.obrirel.sbrowser.nativehp.model.UserStateChangedMessage
import cz.obrirel.sbrowser.nativehp.model.UserStateMessage
import cz.obrirel.sbrowser.nativehp.model.WSS
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterCallback
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterItemDecoration
import cz.obrirel.sbrowser.nativehp.recycler2.Recycler2Utils
import cz.obrirel.sbrowser.nativehp.service2.IDataManager
import cz.obrirel.sbrowser.nativehp.service2.ServiceUtils
import cz.obrirel.sbrowser.panels.refaktor.preview.base.PanelPreviewListener
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.sbrowser.user.profile.UserProfile
import cz.obrirel.sbrowser.view.SafeBottomSheetDialogFragment
import java.io.InputStream
import java.math.BigInteger
import java.util.concurrent.TimeUnit
import com.google.android.material.bottomsheet.BottomSheetDialog
import unnamed.FlagTriple
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import okio.ByteString

/**
 * Bottom sheet with two pager pages: notifications from a web socket and the user's profile links.
 * It binds the data-manager service in onAttach; onDestroyView closes the socket and unbinds the service.
 */
class UserSettingBottomSheetDialogFragment : SafeBottomSheetDialogFragment(), ServiceConnection,
    View.OnClickListener, IHttp.IWebSocketListener {

    companion object {
        private const val TAG = "UserSettingBottomSheetDialogFragment"

        private const val PAGER_TAB_NOTIFICATION = 0
        private const val PAGER_TAB_PROFILE = 1
        private const val PAGER_TAB_COUNT = 2

        /**
         * These two patterns flatten notification text to one line in onBindViewHolder; for
         * example "a\n\nb   c" becomes "a b c".
         */
        private val NEW_LINES_REGEX = "\n+".toRegex()
        private val MULTI_SPACE_REGEX = " {2,}".toRegex()
        private const val REPLACEMENT = " "

        /**
         * With a null transaction the fragment is still created and returned, but it is never
         * shown.
         */
        fun show(transaction: FragmentTransaction?): UserSettingBottomSheetDialogFragment {
            val fragment = UserSettingBottomSheetDialogFragment()
            transaction?.let {
                fragment.show(it, TAG)
            }
            return fragment;
        }

        fun show(fragmentManager: FragmentManager?): UserSettingBottomSheetDialogFragment {
            return show(fragmentManager?.beginTransaction())
        }

        /**
         * Builds a channel id to icon map; for example channels (x, iconX) and (y, iconY) give
         * {x=iconX, y=iconY}. When ids repeat, the later pair wins. withDefault makes getValue
         * return "" for an unknown channel instead of throwing. If channels is null, the previous
         * map is kept.
         */
        private fun handleChannelListType(
            fragment: UserSettingBottomSheetDialogFragment, message: UserChannelListMessage
        ) {
            message.channels?.map {
                it.id to it.icon
            }?.toTypedArray()?.let {
                fragment.notificationIdIcons =
                    mapOf(*it).withDefault { "" }
            }
        }

        private fun handleUserState(message: UserStateMessage) {
            message.toString()
        }

        /**
         * A null value is ignored. The insert is posted to the view's queue, so if the view is
         * null at that moment the batch is dropped.
         */
        private fun handleUserList(
            fragment: UserSettingBottomSheetDialogFragment, message: UserListMessage
        ) {
            val value = message.value ?: return
            fragment.view?.post {
                addNotifications(
                    fragment, value
                )
            }
        }

        /**
         * The message's content is not read. Its arrival only marks the notification that was
         * clicked last.
         */
        private fun handleUserStateChanged(
            fragment: UserSettingBottomSheetDialogFragment, message: UserStateChangedMessage
        ) {
            fragment.view?.post {
                refreshClickedNotification(fragment)
            }
        }

        /**
         * indexOf compares by equality, so if the item was already replaced or removed the index
         * is -1 and nothing changes. The copy stores the current time in epoch seconds; for
         * example 1_700_000_000_123 ms becomes 1_700_000_000. Because this is non-zero,
         * onBindViewHolder drops the "new" badge for that row.
         */
        private fun refreshClickedNotification(fragment: UserSettingBottomSheetDialogFragment) {
            val clickedItem = fragment.onItemClickItem ?: return
            val oldIndex = fragment.notificationAdapter.data.indexOf(clickedItem)

            if (oldIndex > -1) {
                val now = System.currentTimeMillis()
                val nowEpoch = TimeUnit.MILLISECONDS.toSeconds(now)
                val copy = clickedItem.copy(clicked = nowEpoch)

                fragment.notificationAdapter.data[oldIndex] = copy
                fragment.notificationAdapter.notifyItemChanged(oldIndex)
            }
        }

        /**
         * The batch is inserted at the top in its received order, so each later batch appears
         * above earlier ones. An empty batch inserts nothing and leaves the visibility unchanged.
         */
        private fun addNotifications(
            fragment: UserSettingBottomSheetDialogFragment,
            notifications: List<UserListMessage.Notification>
        ) {
            fragment.notificationAdapter.data.addAll(0, notifications)
            fragment.notificationAdapter.notifyItemRangeInserted(0, notifications.size)

            if (notifications.isNotEmpty()) {
                fragment.emptyScreen?.visibility = View.GONE
                fragment.notifications?.visibility = View.VISIBLE
            }
        }

        /**
         * The index is taken before removal so that notifyItemRemoved reports the position the row
         * actually had. When the last row is removed, the list is swapped for the empty screen.
         */
        private fun removeNotification(
            adapter: NotificationAdapter,
            notification: UserListMessage.Notification,
            fragment: UserSettingBottomSheetDialogFragment
        ) {
            val index = adapter.data.indexOf(notification)

            if (index > -1) {
                adapter.data.remove(notification)
                adapter.notifyItemRemoved(index)
                adapter.notifyItemChanged(index)
            }
            if (adapter.itemCount == 0) {
                fragment.emptyScreen?.visibility = View.VISIBLE
                fragment.notifications?.visibility = View.GONE
            }
        }
    }


    /**
     * Set by the pager Adapter when the notification page is bound; stays null until then.
     */
    private var emptyScreen: View? = null
    private var notifications: RecyclerView? = null
    /**
     * Created together with the fragment, so its data survives view recreation. imgLink reads
     * notificationIdIcons at bind time and returns null until the channel list has arrived.
     */
    private val notificationAdapter: NotificationAdapter = NotificationAdapter(
        imgLink = { channel: String -> notificationIdIcons?.getValue(channel) },
        onItemClick = this::onItemClick,
        onCloseClick = this::onCloseClick
    )

    private var profile: UserProfile? = null
    /**
     * Filled by setPublicProfile. Until then the public-profile link is built with an empty id.
     */
    private var encryptedUserId: String? = null
    private var avatar: ImageView? = null
    private var name: TextView? = null
    private var mail: TextView? = null
    private var myProfile: TextView? = null
    private var publicProfile: TextView? = null
    private var notificationSettings: TextView? = null
    private var aboutSeznam: TextView? = null
    private var career: TextView? = null
    private var ads: TextView? = null
    private var help: TextView? = null
    private var privacy: TextView? = null
    private var licence: TextView? = null
    private var logout: TextView? = null

    private lateinit var close: View
    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout

    /**
     * Set only in onServiceConnected. setupObservers does nothing while it is null.
     */
    private var dataManager: IDataManager? = null

    /**
     * Socket handle used to send remove, clicked and request messages; it is cancelled in
     * onDestroyView.
     */
    private var notificationsJob: IHttp.IWebSocketJob? = null
    /**
     * Replaced on every setupObservers call, after the previous job is cancelled, so that only one
     * collector writes encryptedUserId.
     */
    private var profileJob: Job? = null

    private var itemDecoration: ItemDecoration? = null

    private var callback: AdapterCallback? = null

    private var notificationIdIcons: Map<String, String>? = null
    /**
     * The last clicked notification, kept so that the server's state-changed reply can mark it as
     * read.
     */
    private var onItemClickItem: UserListMessage.Notification? = null

    override fun getTheme(): Int {
        return R.style.NativeHpBottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.activity_user_setting, container, false)
    }

    /**
     * The service connection may complete before or after the view exists, which is why
     * setupObservers is guarded. The item decoration is created here so the pager Adapter has it
     * when it binds the list page.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        ServiceUtils.DataManager.bind(context, this)
        itemDecoration = AdapterItemDecoration.factory(context, RecyclerView.VERTICAL)
    }

    /**
     * Binders that are not IDataManager are ignored. The socket is opened with this fragment as
     * its listener, so onOpen and onMessage below receive its events.
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        if (service is IDataManager) {
            dataManager = service
            notificationsJob = service.http.obtainWebSocket(
                RequestFactory.notificationWebSocketRequest(), this
            )
            setupObservers()
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {}

    /**
     * Before navigation, panelCallback dismisses the sheet at once. If callback is null, the link
     * items do nothing, but logout and close still dismiss.
     */
    override fun onClick(v: View?) {
        val panelCallback = object : PanelPreviewListener {
            override fun onBeforeNavigate() {
                dismissNow()
            }

            override fun onDismissed() {}
        }
        when (v?.id) {
            R.id.user_my_profile -> callback?.onOpenLinkGoTo("https://account.example/", panelCallback)
            R.id.user_public_profile -> callback?.onOpenLink("https://portal.example/profile/${encryptedUserId ?: ""}", hook = panelCallback)
            R.id.user_notification_settings -> callback?.onOpenLinkGoTo("https://account.example/notifications", panelCallback)
            R.id.user_about_seznam -> callback?.onOpenLink("https://about.example/", hook = panelCallback)
            R.id.user_career -> callback?.onOpenLink("https://careers.example/", hook = panelCallback)
            R.id.user_ads -> callback?.onOpenLink("https://portal.example/ads/", hook = panelCallback)
            R.id.user_help -> callback?.onOpenLink("https://help.example/", hook = panelCallback)
            R.id.user_privacy -> callback?.onOpenLink(v!!.context.getString(R.string.settings_about_privacy_policy_url), hook = panelCallback)
            R.id.user_licence -> callback?.onOpenLink(v!!.context.getString(R.string.settings_about_licence_terms_url), hook = panelCallback)
            R.id.user_logout -> {
                callback?.openSynchro()
                dismiss()
            }
            R.id.profile_close_button -> dismiss()
        }
    }

    /**
     * The parent's background and tint are cleared so that only the inflated layout's own
     * background is visible.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (view.parent as View).also {
            it.backgroundTintMode = PorterDuff.Mode.CLEAR
            it.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
            it.setBackgroundColor(Color.TRANSPARENT)
        }
        // These lookups fail fast with IllegalStateException if the layout lacks a required id.
        close = view.findViewById(R.id.profile_close_button) ?: throw IllegalStateException()
        viewPager = view.findViewById(R.id.activity_user_setting_pager) ?: throw IllegalStateException()
        tabLayout = view.findViewById(R.id.activity_user_setting_tabs) ?: throw IllegalStateException()
        viewPager.adapter = Adapter(this)
        // The pager opens on the profile page, without a scroll animation.
        viewPager.setCurrentItem(PAGER_TAB_PROFILE, false)

        // bind the tabs to the pager and keep both in sync
        // Only the two page positions are valid, and any other position throws. This must stay in
        // step with PAGER_TAB_COUNT. attach() throws when the pager has no adapter or the mediator
        // is already attached.
        TabLayoutMediator(tabLayout, viewPager) { tab: TabLayout.Tab, position: Int ->
            when (position) {
                PAGER_TAB_NOTIFICATION -> tab.icon =
                    requireActivity().resources.getDrawable(R.drawable.ic_notification, null)
                PAGER_TAB_PROFILE -> tab.icon =
                    requireActivity().resources.getDrawable(R.drawable.ic_profile, null)
                else -> throw IllegalStateException()
            }
        }.attach()

        // Gives each tab view a 4 dp margin on every side. This relies on the TabLayout's first
        // child being a ViewGroup that holds the tab views; otherwise the cast throws.
        requireContext().let {
            val tiny = Recycler2Utils.dpToPixel(4f, it).toInt()
            val tabs = tabLayout.getChildAt(0) as ViewGroup

            for (i in 0 until tabs.childCount) {
                val tab = tabs.getChildAt(i)
                val lp = tab.layoutParams as ViewGroup.MarginLayoutParams

                lp.leftMargin = tiny
                lp.rightMargin = tiny
                lp.topMargin = tiny
                lp.bottomMargin = tiny
            }
        }
        if (dialog is BottomSheetDialog) {
            val bottomSheetDialog = dialog as BottomSheetDialog
            // let the sheet take almost the whole screen height
            bottomSheetDialog.behavior.also {
                // The sheet is limited to 97% of the screen height; for example, 2000 px gives a
                // peek and max height of 1940 px.
                val density = Resources.getSystem().displayMetrics.heightPixels
                val padOffset = (density * 0.97).toInt()

                it.halfExpandedRatio = 0.97f
                it.peekHeight = padOffset
                it.maxHeight = padOffset
            }
        }
        close.setOnClickListener(this)

        (dialog?.findViewById<View>(R.id.design_bottom_sheet))?.let { child ->
            (child.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)).also {
                it.height = ViewGroup.LayoutParams.MATCH_PARENT
                child.layoutParams = it
            }
        }
        setupObservers()
    }

    /**
     * Returns early until both the view and the service exist; whichever arrives last does the
     * setup. The profile observer and the coroutine are tied to viewLifecycleOwner, so both stop
     * when the view is destroyed.
     */
    private fun setupObservers() {
        if (view == null || dataManager == null) {
            return
        }
        UserProvider.getUserProvider(this).profile.removeObserver(::setProfile)
        UserProvider.getUserProvider(this).profile.observe(viewLifecycleOwner, ::setProfile)
        this.profileJob?.cancel()
        this.profileJob = viewLifecycleOwner.lifecycleScope.launch {
            // If no flow is available, the coroutine simply ends. Items that are not a
            // PublicProfileResponse become null and clear encryptedUserId.
            val job = this@UserSettingBottomSheetDialogFragment.dataManager?.modelSubscribe?.subscribeEncryptedUserId() ?: return@launch

            job.collect {
                setPublicProfile(it as? PublicProfileResponse)
            }
        }
    }

    override fun onClosing(code: Int, reason: String?) {
        super.onClosing(code, reason)
    }

    override fun onClosed(code: Int, reason: String?) {
        super.onClosed(code, reason)
    }

    /**
     * Any exception from unbindService is caught and printed, so tearing down the view does not
     * crash.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        notificationsJob?.cancel()
        try {
            context?.unbindService(this)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The server is told to remove the notification first, and the row is removed locally after
     * DRAW_DELAY. If the view is null at click time, the local removal is never scheduled.
     */
    private fun onCloseClick(notification: UserListMessage.Notification?) {
        notification?.let {
            notificationsJob?.sendMessage(
                WSS.Message.putId(
                    WSS.Message.NTF_SOCKET_CLIENT_USER_MESSAGE_REMOVE, it.id
                )
            )
            view?.postDelayed({
                removeNotification(notificationAdapter, it, this)
            }, DRAW_DELAY)
        }
    }

    /**
     * The item is recorded before the clicked message is sent, so that refreshClickedNotification
     * can find it when the state-changed reply arrives.
     */
    private fun onItemClick(notification: UserListMessage.Notification?) {
        notification?.let {
            onItemClickItem = it
            callback?.onOpenLink(it.link)
            notificationsJob?.sendMessage(
                WSS.Message.putId(
                    WSS.Message.NTF_SOCKET_CLIENT_USER_MESSAGE_CLICKED, it.id
                )
            )
        }
    }

    /**
     * Receives updates from the user profile observer registered in setupObservers.
     */
    fun setProfile(profile: UserProfile?) {
        this.profile = profile
        trySetUpProfileUi()
    }

    fun setPublicProfile(publicProfile: PublicProfileResponse?) {
        this.encryptedUserId = publicProfile?.data?.user?.encryptedUserId
    }

    /**
     * This may run before the profile page is bound, when the view fields are null and nothing is
     * drawn. The pager Adapter calls it again on binding. A null profile shows placeholder texts
     * and the default icon.
     */
    fun trySetUpProfileUi() {
        if (profile != null) {
            avatar?.let {
                GlideUtils.withProfile(it, profile!!)
            }
            name?.let {
                it.text = with(UserProvider) { profile!!.getUserName(it.context) }
            }
            mail?.let {
                it.text = profile!!.accountDisplayName
            }
        } else {
            avatar?.setImageResource(R.drawable.ic_profile)
            name?.setText(R.string.nhp_tab_profile_name_surname)
            mail?.setText(R.string.nhp_tab_profile_email)
        }
    }

    override fun onFailure(
        cause: Throwable?,
        responseAbstract: FlagTriple?,
        responseStream: InputStream?,
        responseHeaders: List<Pair<String, String?>>?,
        responseException: java.lang.Exception?
    ) {
        super.onFailure(cause, responseAbstract, responseStream, responseHeaders, responseException)
    }

    override fun onMessage(bytes: ByteString) {
        super.onMessage(bytes)
    }

    override fun onOpen(
        responseAbstract: FlagTriple,
        responseStream: InputStream?,
        responseHeaders: List<Pair<String, String?>>?,
        responseException: java.lang.Exception?
    ) {
        // Both requests are sent on every open, so a reopened socket reloads the channels and the
        // list.
        super.onOpen(responseAbstract, responseStream, responseHeaders, responseException)
        notificationsJob?.sendMessage(
            WSS.Message.NOTIFICATION_SOCKET_REQUEST_CHANNEL_LIST
        )
        notificationsJob?.sendMessage(
            WSS.Message.NOTIFICATION_SOCKET_REQUEST_LIST
        )
    }

    /**
     * Message types 1 to 4 map to channel list, user state, notification list and state change. A
     * null parse result, an unknown type, or a type whose class does not match the cast is
     * ignored.
     */
    override fun onMessage(text: String) {
        super.onMessage(text)
        val message = WSS.Parser.parse<WSS.IMessage>(text)

        when (message?.messageType) {
            1 -> (message as? UserChannelListMessage)?.let { it ->
                handleChannelListType(
                    this, it
                )
            }
            2 -> (message as? UserStateMessage)?.let {
                handleUserState(
                    it
                )
            }
            3 -> (message as? UserListMessage)?.let {
                handleUserList(
                    this, it
                )
            }
            4 -> (message as? UserStateChangedMessage)?.let {
                handleUserStateChanged(this, it)
            }
            else -> {}
        }
    }

    /**
     * Must be called for notification and menu clicks to reach anything outside this fragment.
     */
    fun with(callback: AdapterCallback?) {
        this.callback = callback
    }

    /**
     * Displays notifications with a single view type: the layout id serves as the view type, so
     * onCreateViewHolder inflates it directly. One click listener serves both the row and its
     * close button; the notification travels in the view's tag, and the view id decides which
     * handler runs.
     */
    class NotificationAdapter(
        val imgLink: (String) -> String?,
        val onItemClick: (UserListMessage.Notification?) -> Unit,
        val onCloseClick: (UserListMessage.Notification?) -> Unit
    ) : RecyclerView.Adapter<NotificationViewHolder>(), View.OnClickListener {

        val data: ArrayList<UserListMessage.Notification> = ArrayList()
        /**
         * Notification created times are in seconds and are converted to milliseconds for
         * DateUtils.
         */
        val fromSeconds = TimeUnit.SECONDS

        override fun getItemCount(): Int = data.size

        override fun getItemViewType(position: Int): Int {
            return R.layout.view_holder_user_notification
        }

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): NotificationViewHolder {

            return NotificationViewHolder(
                LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            )
        }

        override fun onClick(v: View?) {
            val notification = v?.tag as? UserListMessage.Notification ?: return

            if (v.id == R.id.view_holder_user_notification_close) {
                onCloseClick(notification)
            } else {
                onItemClick(notification)
            }
        }

        /**
         * If bindingAdapterPosition is out of range, the item is null. The row keeps its old
         * content, but its tags become null, so onClick returns without acting.
         */
        override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
            val item = data.getOrNull(holder.bindingAdapterPosition)
            if (item != null) {
                val link = imgLink(item.channel)
                val millis = fromSeconds.toMillis(item.created)
                val ctx = holder.itemView.context

                // Clearing the image when a channel has no icon stops a recycled row from showing
                // the previous row's icon.
                link?.let {
                    Glide.with(holder.icon)
                        .load(it)
                        .into(holder.icon)
                } ?: Glide.with(holder.icon).clear(holder.icon)

                holder.name.text = item.title

                // Today's notifications show only the time. Older ones show the date, time and
                // year.
                val formatDateTime = DateUtils.formatDateTime(
                    ctx, millis, when {
                        DateUtils.isToday(millis) -> DateUtils.FORMAT_SHOW_TIME
                        else -> DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_DATE
                    }
                )
                // The "new" badge is shown only when clicked equals 0, meaning the notification
                // has not been clicked. refreshClickedNotification sets a non-zero value, which
                // removes the badge on the next bind.
                val drawable =
                    BigInteger.ZERO.toLong().takeIf { it == item.clicked }?.let {
                        ctx.getDrawable(R.drawable.ic_user_notification_new)
                    }

                holder.timestamp.apply {
                    text = formatDateTime
                    setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
                }

                holder.title.text = item.subject

                holder.subtitle.also {
                    it.text = item.content
                        .replace(NEW_LINES_REGEX, REPLACEMENT)
                        .replace(MULTI_SPACE_REGEX, REPLACEMENT)
                }
            }
            holder.itemView.apply {
                tag = item
                setOnClickListener(this@NotificationAdapter)
            }

            holder.close.apply {
                tag = item
                setOnClickListener(this@NotificationAdapter)
            }

            holder.itemView.setTag(
                R.id.view_holder_item_view_type,
                R.layout.view_holder_user_notification
            )
        }
    }

    /**
     * Each lookup throws IllegalStateException at creation if the row layout lacks that view.
     */
    class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val icon: ImageView =
            itemView.findViewById(R.id.view_holder_user_notification_channel_icon)
                ?: throw IllegalStateException()
        val name: TextView =
            itemView.findViewById(R.id.view_holder_user_notification_channel_name)
                ?: throw IllegalStateException()
        val timestamp: TextView =
            itemView.findViewById(R.id.view_holder_user_notification_timestamp)
                ?: throw IllegalStateException()
        val close: View = itemView.findViewById(R.id.view_holder_user_notification_close)
            ?: throw IllegalStateException()
        val title: TextView =
            itemView.findViewById(R.id.view_holder_user_notification_title)
                ?: throw IllegalStateException()
        val subtitle: TextView =
            itemView.findViewById(R.id.view_holder_user_notification_subtitle)
                ?: throw IllegalStateException()

    }

    /**
     * Pager adapter with PAGER_TAB_COUNT pages, each using its layout id as view type. Binding a
     * page hands that page's views over to the fragment.
     */
    class Adapter(val fragment: UserSettingBottomSheetDialogFragment) : RecyclerView.Adapter<VH>() {

        override fun getItemCount(): Int {
            return PAGER_TAB_COUNT
        }

        override fun getItemViewType(position: Int): Int {
            return when (position) {
                PAGER_TAB_NOTIFICATION -> R.layout.layout_activity_user_setting_pager_tab
                PAGER_TAB_PROFILE -> R.layout.layout_activity_user_setting_pager_tab_profile
                else -> throw IllegalStateException()
            }
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            when (position) {
                PAGER_TAB_NOTIFICATION -> {
                    // A page layout without the list is left unbound.
                    if (holder.notifications == null) return
                    fragment.notifications = holder.notifications
                    fragment.emptyScreen = holder.emptyScreen
                    // Removing before adding keeps repeated binds from stacking the same
                    // decoration twice on the list.
                    fragment.itemDecoration?.also {
                        holder.notifications?.removeItemDecoration(it)
                    }
                    fragment.itemDecoration?.also {
                        holder.notifications?.addItemDecoration(it)
                    }
                    holder.notifications.adapter = fragment.notificationAdapter

                    // Chooses between the list and the empty screen from the current count,
                    // because notifications may have arrived before this page was bound.
                    val itemCount = holder.notifications.adapter?.itemCount ?: 0

                    if (itemCount > 0) {
                        fragment.emptyScreen?.visibility = View.GONE
                        fragment.notifications?.visibility = View.VISIBLE
                    } else {
                        fragment.emptyScreen?.visibility = View.VISIBLE
                        fragment.notifications?.visibility = View.GONE
                    }
                }
                // Each menu item uses the fragment as its click listener, and fragment.onClick
                // dispatches by view id.
                PAGER_TAB_PROFILE -> {
                    fragment.avatar = holder.avatar
                    fragment.name = holder.name
                    fragment.mail = holder.mail

                    fragment.myProfile = holder.myProfile
                    fragment.myProfile?.setOnClickListener(fragment)

                    fragment.publicProfile = holder.publicProfile
                    fragment.publicProfile?.setOnClickListener(fragment)

                    fragment.notificationSettings = holder.notificationSettings
                    fragment.notificationSettings?.setOnClickListener(fragment)

                    fragment.aboutSeznam = holder.aboutSeznam
                    fragment.aboutSeznam?.setOnClickListener(fragment)

                    fragment.career = holder.career
                    fragment.career?.setOnClickListener(fragment)

                    fragment.ads = holder.ads
                    fragment.ads?.setOnClickListener(fragment)

                    fragment.help = holder.help
                    fragment.help?.setOnClickListener(fragment)

                    fragment.privacy = holder.privacy
                    fragment.privacy?.setOnClickListener(fragment)

                    fragment.licence = holder.licence
                    fragment.licence?.setOnClickListener(fragment)

                    fragment.logout = holder.logout
                    fragment.logout?.setOnClickListener(fragment)

                    // Fills in a profile that may have arrived before these views existed.
                    fragment.trySetUpProfileUi()
                }
                else -> {}
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return VH(
                LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            )
        }
    }

    /**
     * One holder class serves both pages. Every lookup is nullable because each page layout
     * contains only some of these ids.
     */
    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var avatar: ImageView? = itemView.findViewById(R.id.native_hp_avatar_image)
        var name: TextView? = itemView.findViewById(R.id.layout_activity_user_setting_pager_tab_profile_name)
        var mail: TextView? = itemView.findViewById(R.id.layout_activity_user_setting_pager_tab_profile_email)

        val notifications: RecyclerView? = itemView.findViewById(R.id.view_holder_user_notification)
        val emptyScreen: View? = itemView.findViewById(R.id.empty_notifications)

        var myProfile: TextView? = itemView.findViewById(R.id.user_my_profile)

        var publicProfile: TextView? = itemView.findViewById(R.id.user_public_profile)

        var notificationSettings: TextView? = itemView.findViewById(R.id.user_notification_settings)

        var aboutSeznam: TextView? = itemView.findViewById(R.id.user_about_seznam)

        var career: TextView? = itemView.findViewById(R.id.user_career)

        var ads: TextView? = itemView.findViewById(R.id.user_ads)

        var help: TextView? = itemView.findViewById(R.id.user_help)

        var privacy: TextView? = itemView.findViewById(R.id.user_privacy)

        var licence: TextView? = itemView.findViewById(R.id.user_licence)

        var logout: TextView? = itemView.findViewById(R.id.user_logout)

        init {
            // Makes the avatar image follow the view's outline, such as the shape of its
            // background.
            avatar?.clipToOutline = true
        }

    }

}
