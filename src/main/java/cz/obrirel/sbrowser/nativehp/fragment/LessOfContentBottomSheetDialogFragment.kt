/*
 * Shows a bottom sheet with four option rows for one feed item: tag, post, server and fake news.
 * show() puts the item into the fragment arguments, and onViewCreated reads it back and binds the
 * rows. Row texts depend on whether the item has video. The first tag decides whether the tag row
 * or the server row is shown, and fully paid content keeps only the fake news row. No tap is
 * handled here: each tapped row's view id is published through clickedItem, and whoever observes
 * that LiveData decides what happens.
 */
package cz.obrirel.sbrowser.nativehp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.FragmentManager
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.model.FeedResponse.Item
import cz.obrirel.sbrowser.nativehp.model.ModelUtils
import cz.obrirel.sbrowser.nativehp.model.PaidContent
import cz.obrirel.sbrowser.view.SafeBottomSheetDialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class LessOfContentBottomSheetDialogFragment : SafeBottomSheetDialogFragment(),
    View.OnClickListener {

    companion object {
        private const val TAG = "LessOfContentBottomSheetDialogFragment"

        private const val ITEM = "item"

        /**
         * Begins a transaction and delegates. With a null manager the fragment is still built,
         * with its arguments, and returned, but it is not shown.
         */
        @JvmStatic
        fun show(
            fragmentManager: FragmentManager?,
            item: Item
        ):
                LessOfContentBottomSheetDialogFragment {
            return show(fragmentManager?.beginTransaction(), item)
        }

        @JvmStatic
        fun show(
            fragmentTransaction: FragmentTransaction?,
            item: Item
        ):
                LessOfContentBottomSheetDialogFragment {

            return LessOfContentBottomSheetDialogFragment().also {
                it.arguments = Bundle().also { bundle ->
                    bundle.putParcelable(ITEM, item)
                }
                // A null transaction skips showing. The arguments are already set, so the caller
                // can still show the returned instance later.
                fragmentTransaction?.let { ft ->
                    it.show(ft, TAG)
                }
            }
        }
    }

    /**
     * Kept private so only onClick writes it, while clickedItem exposes it read-only. Assigning
     * value directly is allowed because click callbacks run on the main thread.
     */
    private val clicked = MutableLiveData<Int>()

    val clickedItem: LiveData<Int> = clicked

    override fun getTheme(): Int {
        return R.style.NativeHpBottomSheetDialog
    }

    /**
     * For example, tapping the fake news row emits R.id.less_of_content_fake_news; observers match
     * the emitted id against the row ids bound in onViewCreated.
     */
    override fun onClick(v: View?) {
        v?.let {
            clicked.value = v.id
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.layout_less_of_content_bottom_sheet_dialog_fragment,
            container,
            true
        )
    }

    private lateinit var notInterestedTag: View

    private lateinit var notInterestedTagText: TextView

    private lateinit var notInterestedPost: View

    private lateinit var notInterestedPostText: TextView

    private lateinit var notInterestedServer: View

    private lateinit var notInterestedServerText: TextView

    private lateinit var fakeNews: View

    private lateinit var fakeNewsText: TextView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both checks throw the same IllegalStateException before any view is touched: one for
        // missing arguments, one for a missing item inside them.
        val arguments = arguments
        if (arguments == null) {
            throw IllegalStateException("Has no arguments!")
        }

        val item = arguments.getParcelable<Item>(ITEM)
            ?: throw IllegalStateException("Has no arguments!")

        notInterestedTag = view.findViewById(R.id.less_of_content_not_interested_tag)
        notInterestedTagText = view.findViewById(R.id.less_of_content_not_interested_tag_text)

        notInterestedPost = view.findViewById(R.id.less_of_content_not_interested_post)
        notInterestedPostText = view.findViewById(R.id.less_of_content_not_interested_post_text)

        notInterestedServer = view.findViewById(R.id.less_of_content_not_interested_server)
        notInterestedServerText = view.findViewById(R.id.less_of_content_not_interested_server_text)

        fakeNews = view.findViewById(R.id.less_of_content_fake_news)
        fakeNewsText = view.findViewById(R.id.less_of_content_fake_news_text)

        // All four rows share this fragment as listener, so onClick tells them apart only by view
        // id.
        notInterestedTag.setOnClickListener(this)
        notInterestedPost.setOnClickListener(this)
        notInterestedServer.setOnClickListener(this)
        fakeNews.setOnClickListener(this)

        // Only the first tag is examined. Exactly one of the tag row and the server row stays
        // visible: the branch below hides the other one.
        val tag = item.tags?.firstOrNull()
        val hasVideo = item.video != null
        val paidStatus = item.restrictions?.restrictionResultStatus
        if (tag != null && ModelUtils.INTERESTED_TAGS.contains(tag.type)) {
            // A tag of type 11 shows the label of the first tag of type 10, if there is one
            val isZefidoType = tag.type == ModelUtils.TAG_PLAYLIST
            // The elvis covers a missing publisher tag, or one with a null label, by falling back
            // to the first tag's own label.
            val label = (if (isZefidoType) item.tags?.firstOrNull { it.type == ModelUtils.TAG_PUBLISHER }?.label else tag.label)
                ?: tag.label

            if (hasVideo) {
                // The tag row reuses the server format strings, with the tag label filled in
                // instead of a site title.
                notInterestedTagText.text = resources.getString(R.string.nhp_less_of_content_not_interested_server_video, label)
            } else {
                notInterestedTagText.text = resources.getString(R.string.nhp_less_of_content_not_interested_server, label)
            }
            notInterestedServer.visibility = View.GONE
        } else {
            // This branch runs when there is no first tag or its type is not in INTERESTED_TAGS,
            // so the site title names the source.
            val siteLabel = item.source.site.title
            if (hasVideo) {
                notInterestedServerText.text = resources.getString(R.string.nhp_less_of_content_not_interested_server_video, siteLabel)
            } else {
                notInterestedServerText.text = resources.getString(R.string.nhp_less_of_content_not_interested_server, siteLabel)
            }
            notInterestedTag.visibility = View.GONE
        }

        if (hasVideo) {
            notInterestedPostText.text = resources.getString(R.string.nhp_less_of_content_not_interested_post_video)
            fakeNewsText.text = resources.getString(R.string.nhp_less_of_content_fake_news_video)
        } else {
            notInterestedPostText.text = resources.getString(R.string.nhp_less_of_content_not_interested_post)
            fakeNewsText.text = resources.getString(R.string.nhp_less_of_content_fake_news)
        }

        // Texts are set before this check, so hiding only changes visibility. For fully paid
        // content the fake news row is the only one left.
        if (paidStatus == PaidContent.FULFILLED) {
            notInterestedTag.visibility = View.GONE
            notInterestedPost.visibility = View.GONE
            notInterestedServer.visibility = View.GONE
            return
        }
    }
}
