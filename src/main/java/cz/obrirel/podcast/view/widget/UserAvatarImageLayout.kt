/*
 * Shows the user's avatar in one of two forms: a photo loaded by Glide, or uppercase initials
 * drawn by the inner avatar view over a tinted placeholder icon. It also shows a premium crown and
 * a not-fully-authorised indicator. The constructor inflates the binding, reads colours and
 * placeholders from XML attributes and tints the crown frame. When the hosting activity is a
 * LifecycleOwner, the constructor also registers the view as an observer of its lifecycle. On each
 * resume the view checks the auth state and observes the provider's two LiveData streams. Both
 * streams feed the private setUser, which sets the initials, loads the image, toggles the crown
 * and checks the auth state again.
 */
package cz.obrirel.podcast.view.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import cz.obrirel.auth.profile.UserInfo
import cz.obrirel.common.user.SznUserProvider
import cz.obrirel.common.user.model.IUserProfile
import cz.obrirel.common.user.model.SznUserProfile
import cz.obrirel.common.util.CommonUtil
import cz.obrirel.common.util.kexts.getActivity
import cz.obrirel.podcast.R
import cz.obrirel.podcast.databinding.UserAvatarLayoutBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import androidx.appcompat.app.AppCompatActivity

class UserAvatarImageLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), DefaultLifecycleObserver {
    private var binding: UserAvatarLayoutBinding
    var avatarBgColor: Int = Color.TRANSPARENT

    /**
     * Default tint for the placeholder icon and the initials text; the avatar_tint attribute
     * overrides it.
     */
    var avatarTint: Int = context.getColor(R.color.podcast_blue_2)
    var crownFrameColor: Int = Color.WHITE

    var avatarResId: Int = R.drawable.ic_account
    var avatarPhoneResId: Int = R.drawable.ic_phone

    var provider: SznUserProvider

    /**
     * Both observers end in the private setUser. The profile observer passes null when the profile
     * is null or has no userInfo, which clears the initials and the crown.
     */
    private val userObserver = Observer<SznUserProfile?> { setUser(it) }
    private val userProfileObserver = Observer<IUserProfile?> { setUser(it?.userInfo) }

    init {
        binding = UserAvatarLayoutBinding.inflate(LayoutInflater.from(context))
        addView(binding.root)

        // Each getter falls back to the field's current value, so a missing attribute keeps the
        // default above. The finally block recycles the TypedArray even if a read throws.
        val styledAttrs = context.theme.obtainStyledAttributes(attrs, R.styleable.UserAvatarImageLayout, 0, 0)
        styledAttrs.run {
            try {
                avatarBgColor = getColor(R.styleable.UserAvatarImageLayout_avatar_background, avatarBgColor)
                avatarTint = getColor(R.styleable.UserAvatarImageLayout_avatar_tint, avatarTint)
                crownFrameColor = getColor(R.styleable.UserAvatarImageLayout_crown_frame_color, crownFrameColor)

                avatarResId = getResourceId(R.styleable.UserAvatarImageLayout_avatar_placeholder, avatarResId)
                avatarPhoneResId = getResourceId(R.styleable.UserAvatarImageLayout_avatar_phone_placeholder, avatarPhoneResId)
            } finally {
                recycle()
            }
        }

        provider = SznUserProvider.getInstance(context)

        binding.avatar.setBackgroundColor(avatarBgColor)
        binding.avatar.setImageResource(avatarResId)
        binding.avatar.textColor = avatarTint

        //Apply tint for crown icon
        binding.crown.background = CommonUtil.getTintedDrawableByColor(binding.crown.background, crownFrameColor)

        // The lifecycle callbacks below run only when the enclosing activity is a LifecycleOwner.
        // Otherwise the view never subscribes to the provider and is updated only through the
        // public setUser methods.
        this.getActivity()?.let {
            if (it is LifecycleOwner) {
                it.lifecycle.addObserver(this)
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)

    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)

    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)

    }

    /**
     * The observers are bound to this owner, so LiveData delivers values only while the owner is
     * at least started and removes the observers when the owner is destroyed.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        //Fully Authorize Indicator
        checkAuthStatus()
        //User profile
        provider.userLD.observe(owner, userObserver)
        provider.userProfileLD.observe(owner, userProfileObserver)
    }

    private fun checkAuthStatus() {
        this.getActivity()?.let { activity ->
            if (activity is AppCompatActivity) {
                // Only an AppCompatActivity is checked. With no current user, the indicator is left as
                // it is.
                activity.lifecycleScope.launch {
                    // Reads only the current user snapshot. With no value, the coroutine ends
                    // without touching the indicator.
                    SznUserProvider.getInstance(activity).userLD.value?.let { user ->
                        val isFullAuth = with(CommonUtil) { user.isFullyAuth(activity) }
                        withContext(Dispatchers.Main) {
                            // Only an explicit false shows the indicator; true or null hides it.
                            binding.notAuthIndicator.visibility = if(isFullAuth != false) GONE else VISIBLE
                        }
                    }
                }
            }
        }
    }

    fun setUser(user: UserInfo?) = user.run {
        setUser(this?.avatarUrl, this?.firstname, this?.lastname, this?.accountDisplayName, this?.isPremium, this?.isEmailSupported)
    }

    fun setUser(user: SznUserProfile?) = user.run {
        // Email support is passed as null, so a SznUserProfile is never treated as a phone user.
        setUser(this?.avatarUrl, this?.firstName, this?.lastName, this?.accountDisplayName, this?.premium, null)
    }

    private fun setUser(avatarUrl: String?, firstName: String?, lastName: String?, uname: String?, isPremium: Boolean?, isEmailSupported: Boolean?) {
        //Not supported email means phone user
        val isPhone = isEmailSupported == false

        if(!isPhone) {
            //Add initials
            binding.avatar.text = createUserInitials(firstName, lastName, uname)
        } else {
            binding.avatar.text = ""
        }
        // The indicator is hidden here, and the asynchronous check at the end may show it again.
        // Glide then loads with the disk and memory caches off, so the URL is fetched again on
        // every call. The placeholder icon is used only when the initials are empty, and it is
        // tinted with avatarTint.
        binding.notAuthIndicator.visibility = GONE

        //Load avatar image
        Glide.with(this@UserAvatarImageLayout).load(avatarUrl).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(if (binding.avatar.text.isNullOrEmpty()) context.getDrawable(if (isPhone) avatarPhoneResId else avatarResId)?.apply { setTint(avatarTint) } else null).into(binding.avatar)

        //Is premium user?
        binding.crown.visibility = if (isPremium == true) View.VISIBLE else View.GONE
        checkAuthStatus()
    }

    /**
     * Examples: "jan" and "novak" give "JN"; only "eva" gives "EV"; only the last name "x" gives
     * "X"; only the username "karel" gives "KA"; all empty or null gives "".
     */
    private fun createUserInitials(firstname: String?, lastname: String?, username: String?): String {
        val initials = StringBuilder()

        if (!firstname.isNullOrEmpty() && !lastname.isNullOrEmpty()) {
            initials.append(firstname[0])
            initials.append(lastname[0])
        } else {
            when {
                !firstname.isNullOrEmpty() -> {
                    // Names of one character are taken whole, so substring(0, 2) never runs past
                    // the end.
                    if (firstname.length > 1) initials.append(firstname.substring(0, 2)) else initials.append(firstname.substring(0, 1))
                }
                !lastname.isNullOrEmpty() -> {
                    if (lastname.length > 1) initials.append(lastname.substring(0, 2)) else initials.append(lastname.substring(0, 1))
                }
                !username.isNullOrEmpty() -> {
                    if (username.length > 1) initials.append(username.substring(0, 2)) else initials.append(username.substring(0, 1))
                }
            }
        }

        // Uppercasing follows the device's default locale, so the result for some letters depends
        // on that locale.
        return initials.toString().uppercase(Locale.getDefault())
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Integer division: a measured height of 72 gives padding 2, and heights below 36 give 0.
        val padding = (measuredHeight/(36)).toInt()
        binding.crown.setPadding(padding, padding, padding, padding)
    }
}
