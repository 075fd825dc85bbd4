/*
 * Declares the data-binding class for the user avatar widget: four image views plus four nullable
 * inputs, an image URL and three flags, that a subclass turns into view state. Every static
 * inflate and bind method ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.widget_user_avatar. The short overloads fetch the default component first and then
 * delegate. The setters are abstract, so the subclass records each value and schedules a rebind,
 * while the getters here only return the last stored value.
 */
package cz.obrirel.auth.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.auth.R;


/**
 * The views are assigned once in the constructor. The m-prefixed fields are protected so the
 * subclass's setters can write them and its executeBindings can read them.
 */
public abstract class WidgetUserAvatarBinding extends ViewDataBinding {
    @NonNull
    public final ImageView premiumIcon;
    @NonNull
    public final ImageView unauthorizedIcon;
    @NonNull
    public final ImageView userAvatar;
    @NonNull
    public final ImageView warningIcon;
    protected String mAvatarImageUrl;
    /**
     * The three flags stay null until set, and their getters hand back that null rather than
     * false.
     */
    protected Boolean mHasWarning;
    protected Boolean mIsAuthorized;
    protected Boolean mIsPremium;

    /**
     * _localFieldCount is forwarded to ViewDataBinding unchanged, and the four views arrive
     * already looked up by the caller and are stored as given.
     */
    public WidgetUserAvatarBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView premiumIcon, ImageView unauthorizedIcon, ImageView userAvatar,
            ImageView warningIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.premiumIcon = premiumIcon;
        this.unauthorizedIcon = unauthorizedIcon;
        this.userAvatar = userAvatar;
        this.warningIcon = warningIcon;
    }

    @NonNull
    public static WidgetUserAvatarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // loads the binding utility's default component, which may be null
        DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
        // Passes the default component, so this overload and the four-argument one inflate the same
        // layout.
        return inflate(inflater, root, attachToRoot, mapper);
    }

    @NonNull
    public static WidgetUserAvatarBinding inflate(@NonNull LayoutInflater inflater) {
        // loads the binding utility's default component, which may be null
        DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
        // Delegates to the two-argument overload, which inflates with no parent and without
        // attaching.
        return inflate(inflater, mapper);
    }

    /**
     * Binds a view hierarchy already inflated from widget_user_avatar instead of inflating a new
     * one.
     */
    public static WidgetUserAvatarBinding bind(@NonNull View view) {
        // loads the binding utility's default component, which may be null
        DataBindingComponent mapper = DataBindingUtil.getDefaultComponent();
        return bind(view, mapper);
    }

    @Deprecated
    public static WidgetUserAvatarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Each inflating path ends here, and the cast is needed because inflateInternal returns
        // the base binding type.
        return (WidgetUserAvatarBinding) ViewDataBinding.inflateInternal(inflater, R.layout.widget_user_avatar, root, attachToRoot, component);
    }

    @Deprecated
    public static WidgetUserAvatarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent is passed, so container layout parameters are not applied and the caller must
        // attach the root view itself.
        return (WidgetUserAvatarBinding) ViewDataBinding.inflateInternal(inflater, R.layout.widget_user_avatar, null, false, component);
    }

    @Deprecated
    public static WidgetUserAvatarBinding bind(@NonNull View view, @Nullable Object component) {
        return (WidgetUserAvatarBinding)bind(component, view, R.layout.widget_user_avatar);
    }

    /**
     * The subclass stores the value and schedules a rebind, and the getter below reads what it
     * stored.
     */
    public abstract void setAvatarImageUrl(@Nullable String avatarImageUrl);

    @Nullable
    public String getAvatarImageUrl() {
        return mAvatarImageUrl;
    }

    public abstract void setHasWarning(@Nullable Boolean hasWarning);

    @Nullable
    public Boolean getHasWarning() {
        return mHasWarning;
    }

    public abstract void setIsAuthorized(@Nullable Boolean isAuthorized);

    @Nullable
    public Boolean getIsAuthorized() {
        return mIsAuthorized;
    }

    public abstract void setIsPremium(@Nullable Boolean isPremium);

    @Nullable
    public Boolean getIsPremium() {
        return mIsPremium;
    }
}
