/*
 * Implements the avatar binding by tracking which inputs changed in a bitmask and applying only
 * those changes to the views. Each setter stores its value, sets its own bit under the object lock
 * and requests a rebind. executeBindings later takes and clears the mask, turns the Boolean inputs
 * into visibilities and hands the URL to an image loader. Bit 0x10 marks a full refresh and is
 * part of every test in executeBindings, so invalidateAll, which the constructor calls, updates
 * all four image views. No observable fields are tracked, so changes reach the views only through
 * the setters.
 */
package cz.obrirel.auth.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cz.obrirel.auth.BR;
import cz.obrirel.auth.R;
import cz.obrirel.auth.widget.ViewExtenstionsKt;


public class WidgetUserAvatarBindingImpl extends WidgetUserAvatarBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * The root ConstraintLayout is held so its tag can be cleared in the constructor.
     */
    private final ConstraintLayout mboundView0;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces the mask with 0x10.
     */
    private long mDirtyFlags = -1;

    public WidgetUserAvatarBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings finds the layout's five views in the root. With no includes or id table, the
        // casts below show the array order: root, userAvatar, premiumIcon, unauthorizedIcon,
        // warningIcon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private WidgetUserAvatarBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags used to locate each view now that the views are held in fields.
        this.mboundView0.setTag(null);
        this.premiumIcon.setTag(null);
        this.unauthorizedIcon.setTag(null);
        this.userAvatar.setTag(null);
        this.warningIcon.setTag(null);
        // Tags the root with this binding so the binding can be looked up from the view later.
        setRootTag(root);
        // The first full bind shows the views for null inputs: the unauthorized icon is visible,
        // and the premium and warning icons are hidden.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The mask is replaced rather than ORed, and 0x10 alone is enough because every
                // check in executeBindings includes that bit.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the 0x10 from invalidateAll, means executeBindings still has
            // work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an id this layout does not declare, so the caller can tell the
        // variable was not applied. A value of the wrong type fails at the cast.
        boolean variableSet = true;
        if (BR.isAuthorized == variableId) {
            setIsAuthorized((Boolean) variable);
        }
        else if (BR.avatarImageUrl == variableId) {
            setAvatarImageUrl((String) variable);
        }
        else if (BR.isPremium == variableId) {
            setIsPremium((Boolean) variable);
        }
        else if (BR.hasWarning == variableId) {
            setHasWarning((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsAuthorized(@Nullable Boolean IsAuthorized) {
        this.mIsAuthorized = IsAuthorized;
        synchronized(this) {
            // This bit triggers only the unauthorized-icon update, which executeBindings tests
            // with mask 0x11.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isAuthorized);
        // requestRebind defers executeBindings, so several setters called in a row are applied in
        // one pass.
        super.requestRebind();
    }

    @Override
    public void setAvatarImageUrl(@Nullable String AvatarImageUrl) {
        this.mAvatarImageUrl = AvatarImageUrl;
        synchronized(this) {
            // Bit 0x2 triggers only the userAvatar image load, which is tested with mask 0x12.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.avatarImageUrl);
        super.requestRebind();
    }

    @Override
    public void setIsPremium(@Nullable Boolean IsPremium) {
        this.mIsPremium = IsPremium;
        synchronized(this) {
            // Bit 0x4 triggers only the premium-icon update, which is tested with mask 0x14.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isPremium);
        super.requestRebind();
    }

    @Override
    public void setHasWarning(@Nullable Boolean HasWarning) {
        this.mHasWarning = HasWarning;
        synchronized(this) {
            // Bit 0x8 triggers only the warning-icon update, which is tested with mask 0x18.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.hasWarning);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is zero, so no fields are observed and this never requests a
        // rebind.
        switch (localFieldId) {
            default :
                return false;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is read and cleared together under the lock. A setter that runs during this
            // pass sets a fresh bit and causes another rebind, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isAuthorized = mIsAuthorized;
        java.lang.String avatarImageUrl = mAvatarImageUrl;
        java.lang.Boolean isPremium = mIsPremium;
        java.lang.Boolean hasWarning = mHasWarning;
        int colorResId = 0;
        int isAuthorizedViewGONEViewVISIBLE = 0;
        int isPremiumViewGONEViewVISIBLE = 0;
        int hasWarningViewVISIBLEViewGONE = 0;
        boolean isAuthorized_ = false;
        boolean isPremium_ = false;
        boolean hasWarning_ = false;

        // For example, after setIsAuthorized(true) alone dirtyFlags is 0x1. Only this block and
        // the unauthorized-icon update run, and the other views keep their state.
        if ((dirtyFlags & 0x11L) != 0) {



                    // read isAuthorized
                    isAuthorized_ = ViewDataBinding.safeUnbox(isAuthorized);
            if((dirtyFlags & 0x11L) != 0) {
                // The icon's visibility is the inverse of the flag: true hides the unauthorized
                // icon, and false, including a null input, shows it.
                if(isAuthorized_) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                    // read isAuthorized ? View.GONE : View.VISIBLE
                    isAuthorizedViewGONEViewVISIBLE = ((isAuthorized_) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // The placeholder resource is set only when the avatar is reloaded; otherwise colorResId
        // stays 0 and is not passed on.
        if ((dirtyFlags & 0x12L) != 0) {



                    // placeholder drawable for the avatar
                    colorResId = R.drawable.bm_avatar_placeholder;
        }
        if ((dirtyFlags & 0x14L) != 0) {



                    // read isPremium
                    isPremium_ = ViewDataBinding.safeUnbox(isPremium);
            if((dirtyFlags & 0x14L) != 0) {
                // Unlike isAuthorized, a true premium flag shows its icon, while null unboxes to
                // false and hides it.
                if(isPremium_) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


                    // read isPremium ? View.VISIBLE : View.GONE
                    isPremiumViewGONEViewVISIBLE = ((isPremium_) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x18L) != 0) {



                    // read hasWarning
                    hasWarning_ = ViewDataBinding.safeUnbox(hasWarning);
            if((dirtyFlags & 0x18L) != 0) {
                // A true warning flag shows the warning icon, and false or null hides it.
                if(hasWarning_) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }


                    // read hasWarning ? View.VISIBLE : View.GONE
                    hasWarningViewVISIBLEViewGONE = ((hasWarning_) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Views are written after every value is computed, each under the same mask that computed
        // its value. A view is touched only when its own input bit or the full-refresh bit is set.
        if ((dirtyFlags & 0x14L) != 0) {
            this.premiumIcon.setVisibility(isPremiumViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            this.unauthorizedIcon.setVisibility(isAuthorizedViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // The URL, which may be null, and the placeholder resource go to
            // ViewExtenstionsKt.loadImageUrl, which decides what the avatar shows.
            ViewExtenstionsKt.loadImageUrl(this.userAvatar, avatarImageUrl, colorResId);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.warningIcon.setVisibility(hasWarningViewVISIBLEViewGONE);
        }
    }
    /* flag mapping
        flag 0 (0x1L): isAuthorized
        flag 1 (0x2L): avatarImageUrl
        flag 2 (0x4L): isPremium
        flag 3 (0x8L): hasWarning
        flag 4 (0x10L): null
        flag 5 (0x20L): isAuthorized ? View.GONE : View.VISIBLE
        flag 6 (0x40L): isAuthorized ? View.GONE : View.VISIBLE
        flag 7 (0x80L): isPremium ? View.VISIBLE : View.GONE
        flag 8 (0x100L): isPremium ? View.VISIBLE : View.GONE
        flag 9 (0x200L): hasWarning ? View.VISIBLE : View.GONE
        flag 10 (0x400L): hasWarning ? View.VISIBLE : View.GONE
    flag mapping end*/
}
