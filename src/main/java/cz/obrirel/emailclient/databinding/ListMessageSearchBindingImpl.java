/*
 * Binds one message row of a search result list to a MessageViewModel and sends the row's clicks
 * to an IFolderMessageActions. Setters and change callbacks only OR bits into mDirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits under the object's lock and
 * writes just the affected values into the views. Bit 0x1 marks a change in the view model's
 * isSelected flow, 0x2 a new or changed view model, 0x4 new view actions and 0x8 a full
 * invalidation. Higher bits are set inside executeBindings to record which branch of a conditional
 * value was taken. The click and long-click listeners read mViewActions and mViewModel when they
 * fire, not when they are attached.
 */
package cz.obrirel.emailclient.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.foldermessages.view.IFolderMessageActions;
import cz.obrirel.emailclient.generated.callback.LongClickCallback;
import cz.obrirel.emailclient.generated.callback.OnClickListener;
import cz.obrirel.emailclient.imgloading.model.IImageSource;
import cz.obrirel.emailclient.messageui.viewmodel.MessageViewModel;
import cz.obrirel.emailclient.viewbinding.ImageSourceBindAdaptersKt;
import cz.obrirel.emailclient.viewbinding.ViewBindAdapters;
import cz.obrirel.emailclient.viewbinding.ViewBindAdaptersExtensionsKt;
import cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt;
import cz.obrirel.emailclient.widget.LabelCirclesWidget;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import kotlinx.coroutines.flow.MutableStateFlow;

public class ListMessageSearchBindingImpl extends ListMessageSearchBinding implements LongClickCallback.Listener, OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The flags container gets no bound value in this class, so it is found by its id and
        // stored in slot 15, the last of the 16 slots that mapBindings fills.
        sViewsWithIds.put(R.id.messageFlags, 15);
    }

    /**
     * Pending-change bits. The constructor's invalidateAll replaces the initial -1 with 0x8, and
     * executeBindings resets them to 0.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final View mboundView1;
    @Nullable
    private final cz.obrirel.emailclient.viewbinding.LongClickCallback mCallback23;
    @Nullable
    private final View.OnClickListener mCallback24;
    @Nullable
    private final View.OnClickListener mCallback25;
    @Nullable
    private final View.OnClickListener mCallback22;

    public ListMessageSearchBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Sizes the slot array at 16 for indices 0 to 15 and hands the found views to the private
        // constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Dispatches on the id each OnClickListener was built with in the constructor: 1 is the
        // row, 3 is mboundView1 and 4 is the favourite button. Any other id does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // data.viewActions
                IFolderMessageActions viewActions = mViewActions;
                // data.viewModel
                MessageViewModel viewModel = mViewModel;
                // data.viewActions != null
                boolean viewActionsJavaLangObjectNull = false;
                // data.viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // data.viewActions != null && data.viewModel != null
                boolean darivViewActionsViewModelJavaLangObjectNull = false;

                viewActionsJavaLangObjectNull = (viewActions) != (null);
                viewModelJavaLangObjectNull = (viewModel) != (null);
                darivViewActionsViewModelJavaLangObjectNull = (viewActionsJavaLangObjectNull) && (viewModelJavaLangObjectNull);
                // Opening needs both objects, because the message is read from the view model.
                if (darivViewActionsViewModelJavaLangObjectNull) {
                    viewActions.open(viewModel.getMessage());
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // data.viewActions
                IFolderMessageActions viewActions = mViewActions;
                // data.viewModel
                MessageViewModel viewModel = mViewModel;
                // data.viewActions != null
                boolean viewActionsJavaLangObjectNull = false;

                viewActionsJavaLangObjectNull = (viewActions) != (null);
                // Only viewActions is checked here, so toggleMessageSelection receives mViewModel
                // exactly as read, null included.
                if (viewActionsJavaLangObjectNull) {
                    viewActions.toggleMessageSelection(viewModel);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // data.viewActions
                IFolderMessageActions viewActions = mViewActions;
                // data.viewModel
                MessageViewModel viewModel = mViewModel;
                // data.viewActions != null
                boolean viewActionsJavaLangObjectNull = false;
                // data.viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // data.viewActions != null && data.viewModel != null
                boolean darivViewActionsViewModelJavaLangObjectNull = false;

                viewActionsJavaLangObjectNull = (viewActions) != (null);
                viewModelJavaLangObjectNull = (viewModel) != (null);
                darivViewActionsViewModelJavaLangObjectNull = (viewActionsJavaLangObjectNull) && (viewModelJavaLangObjectNull);
                // Toggling the mark also needs both objects, since the message is taken from the
                // view model.
                if (darivViewActionsViewModelJavaLangObjectNull) {
                    viewActions.toggleMark(viewModel.getMessage());
                }
                break;
            }
        }
    }

    @Override
    public final void _internalCallbackOnLongClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        // data.viewActions
        IFolderMessageActions viewActions = mViewActions;
        // data.viewModel
        MessageViewModel viewModel = mViewModel;
        // data.viewActions != null
        boolean viewActionsJavaLangObjectNull = false;

        viewActionsJavaLangObjectNull = (viewActions) != (null);
        if (viewActionsJavaLangObjectNull) {
            viewActions.toggleMessageSelection(viewModel);
        }
    }

    private ListMessageSearchBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // The 2 is the number of observed slots: slot 0 for the isSelected flow and slot 1 for the
        // view model. Each index picks a view out of the array that mapBindings filled.
        super(bindingComponent, root, 2
            , (ImageView) bindings[10]
            , (TextView) bindings[5]
            , (ImageButton) bindings[14]
            , (TextView) bindings[7]
            , (ImageView) bindings[8]
            , (TextView) bindings[2]
            , (LabelCirclesWidget) bindings[11]
            , (TextView) bindings[13]
            , (LinearLayout) bindings[15]
            , (TextView) bindings[6]
            , (ImageView) bindings[3]
            , (ImageView) bindings[9]
            , (ImageView) bindings[4]
            , (TextView) bindings[12]
            );
        // Clearing the tags removes the markers the layout used to locate these views, so none
        // keeps a leftover tag.
        this.attachmentIcon.setTag(null);
        this.date.setTag(null);
        this.favouriteButton.setTag(null);
        this.folderName.setTag(null);
        this.forwardedIcon.setTag(null);
        this.initials.setTag(null);
        this.labelsIndicator.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (View) bindings[1];
        this.mboundView1.setTag(null);
        this.messageBrief.setTag(null);
        this.name.setTag(null);
        this.profilePhoto.setTag(null);
        this.repliedIcon.setTag(null);
        this.selectionMark.setTag(null);
        this.subject.setTag(null);
        // Stores this binding on the root view so it can later be found from that view.
        setRootTag(root);
        // listeners
        mCallback23 = new LongClickCallback(this, 2);
        mCallback24 = new OnClickListener(this, 3);
        mCallback25 = new OnClickListener(this, 4);
        mCallback22 = new OnClickListener(this, 1);
        // Schedules the first full pass, which also attaches these listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, so earlier bits are dropped. 0x8 alone satisfies
                // every test in executeBindings (0xb, 0xa and 0x8), so the whole row is still
                // rebound.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings clears the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes on the BR id. Any id other than viewActions or viewModel returns false and
        // changes nothing.
        boolean variableSet = true;
            if (BR.viewActions == variableId) {
                setViewActions((IFolderMessageActions) variable);
            }
            else if (BR.viewModel == variableId) {
                setViewModel((MessageViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setViewActions(@Nullable IFolderMessageActions viewActions) {
        this.mViewActions = viewActions;
        synchronized(this) {
            // No block in executeBindings reads bit 0x4, because the listeners read mViewActions
            // at click time. The bit still keeps hasPendingBindings true until the next pass.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewActions);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable MessageViewModel viewModel) {
        // Moves observed slot 1 to the new view model, so its change notifications arrive in
        // onFieldChange as local field 1.
        updateRegistration(1, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 0x2 makes the next pass reread every view model property and re-register the
            // isSelected flow.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration or updateStateFlowRegistration.
        // Unknown slots report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsSelected((MutableStateFlow) object, fieldId);
            case 1 :
                return onChangeViewModel((MessageViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsSelected(MutableStateFlow ViewModelIsSelected, int fieldId) {
        // A BR._all notification from the flow dirties only bit 0x1, so the next pass updates just
        // the selection mark. Other field ids return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(MessageViewModel ViewModel, int fieldId) {
        // A BR._all notification rereads the whole row. Property-specific ids are ignored and
        // return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock means a change that arrives during binding
        // sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // data.viewModel.attachmentIconRes
        int viewModelAttachmentIconRes = 0;
        // data.viewModel.forwarded
        boolean viewModelForwarded = false;
        // safeUnbox(data.viewModel.isSelected.getValue())
        boolean safeUnboxViewModelIsSelectedGetValue = false;
        // data.viewModel.date
        String viewModelDate = null;
        // data.viewModel
        MessageViewModel viewModel = mViewModel;
        // data.viewModel.unread ? \"bold\" : \"normal\"
        String viewModelUnreadBoldNormal = null;
        // data.viewModel.brief
        String viewModelBrief = null;
        // data.viewModel.subject
        String viewModelSubject = null;
        // data.viewModel.hasAttachments
        boolean viewModelHasAttachments = false;
        // data.viewModel.initials
        String viewModelInitials = null;
        // data.viewModel.isMarked
        boolean viewModelIsMarked = false;
        // data.viewModel.replied
        boolean viewModelReplied = false;
        // data.viewModel.labelColors
        int[] viewModelLabelColors = null;
        // data.viewModel.unread
        boolean viewModelUnread = false;
        // data.viewModel.folderName
        String viewModelFolderName = null;
        // data.viewModel.avatar
        IImageSource viewModelAvatar = null;
        // data.viewModel.name
        String viewModelName = null;
        // data.viewModel.isMarked ? @drawable/ic_star_full : @drawable/ic_star_empty
        Drawable viewModelIsMarkedAndroidDrawableIcStarFullAndroidDrawableIcStarEmpty = null;
        // data.viewModel.unread ? R.attr.selectedTextColor : R.attr.primaryTextColor
        int viewModelUnreadContextColorFromResourceDateRAttrSelectedTextColorContextColorFromResourceDateRAttrPrimaryTextColor = 0;
        // data.viewModel.isMarked ? getColorFromResource(favouriteButton, R.color.color_star) : getColorFromResource(favouriteButton, R.color.color_icon_lgray)
        int viewModelIsMarkedContextColorFromResourceFavouriteButtonRAttrColorStarContextColorFromResourceFavouriteButtonRAttrColorIconLgray = 0;
        // data.viewModel.isSelected
        MutableStateFlow viewModelIsSelected = null;

        // 0xb is any of 0x1, 0x2 or 0x8: a selection change, a view model change or a full
        // invalidation.
        if ((dirtyFlags & 0xbL) != 0) {
            // 0xa (0x2 or 0x8) means the view model itself changed, so every row property is
            // reread. A pass with only 0x1 skips this block.
            if ((dirtyFlags & 0xaL) != 0) {
                // With no view model the locals keep their defaults of null, false and 0, and
                // those defaults are what gets bound.
                if (viewModel != null) {
                    // read data.viewModel.brief
                    viewModelBrief = viewModel.getBrief();
                    // read data.viewModel.subject
                    viewModelSubject = viewModel.getSubject();
                    // read data.viewModel.date
                    viewModelDate = viewModel.getDate();
                    // read data.viewModel.hasAttachments
                    viewModelHasAttachments = viewModel.getHasAttachments();
                    // read data.viewModel.initials
                    viewModelInitials = viewModel.getInitials();
                    // read data.viewModel.isMarked
                    viewModelIsMarked = viewModel.isMarked();
                    // read data.viewModel.replied
                    viewModelReplied = viewModel.isReplied();
                    // read data.viewModel.labelColors
                    viewModelLabelColors = viewModel.getLabelColors();
                    // read data.viewModel.attachmentIconRes
                    viewModelAttachmentIconRes = viewModel.getAttachmentIconRes();
                    // read data.viewModel.unread
                    viewModelUnread = viewModel.getUnread();
                    // read data.viewModel.forwarded
                    viewModelForwarded = viewModel.isForwarded();
                    // read data.viewModel.folderName
                    viewModelFolderName = viewModel.getFolderName();
                    // read data.viewModel.avatar
                    viewModelAvatar = viewModel.getAvatar();
                    // read data.viewModel.name
                    viewModelName = viewModel.getName();
                }
                // Records which star branch applies: 0xa00 when marked, 0x500 when not.
                if ((dirtyFlags & 0xaL) != 0) {
                    // read data.viewModel.isMarked ? 0xa00L : 0x500L
                    dirtyFlags |= ((viewModelIsMarked) ? (0xa00L) : (0x500L));
                }
                // The same for unread: 0xa0 sets bits 0x80 and 0x20, while 0x50 sets 0x40 and
                // 0x10. Bits 0x80 and 0x40 choose the date colour attribute below.
                if ((dirtyFlags & 0xaL) != 0) {
                    // read data.viewModel.unread ? 0xa0L : 0x50L
                    dirtyFlags |= ((viewModelUnread) ? (0xa0L) : (0x50L));
                }

                // read data.viewModel.isMarked ? @drawable/ic_star_full : @drawable/ic_star_empty
                viewModelIsMarkedAndroidDrawableIcStarFullAndroidDrawableIcStarEmpty = (viewModelIsMarked) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(favouriteButton.getContext(), R.drawable.ic_star_full)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(favouriteButton.getContext(), R.drawable.ic_star_empty));
                // read data.viewModel.isMarked ? R.color.color_star : R.color.color_icon_lgray
                viewModelIsMarkedContextColorFromResourceFavouriteButtonRAttrColorStarContextColorFromResourceFavouriteButtonRAttrColorIconLgray = (viewModelIsMarked) ? (ViewDataBinding.getColorFromResource(favouriteButton, R.color.color_star)) : (ViewDataBinding.getColorFromResource(favouriteButton, R.color.color_icon_lgray));

                // read data.viewModel.unread ? \"bold\" : \"normal\"
                viewModelUnreadBoldNormal = (viewModelUnread) ? ("bold") : ("normal");
            }

            // This read sits outside the 0xa block, so a selection-only pass still finds the
            // current flow.
            if (viewModel != null) {
                // read data.viewModel.isSelected
                viewModelIsSelected = viewModel.isSelected();
            }
            // Points observed slot 0 at the current isSelected flow, so its emissions come back
            // through onFieldChange as slot 0.
            androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelIsSelected);
            // read safeUnbox(data.viewModel.isSelected.getValue())
            safeUnboxViewModelIsSelectedGetValue = ViewDataBinding.safeUnbox(viewModelIsSelected != null ? (Boolean) ((MutableStateFlow) viewModelIsSelected).getValue() : null);
        }

        // R.attr.primaryTextColor, resolved only when the unread flag is false
        int primaryTextColorAttr = ((dirtyFlags & 0x40L) != 0) ? R.attr.primaryTextColor : 0;
        // R.attr.selectedTextColor, resolved only when the unread flag is true
        int selectedTextColorAttr = ((dirtyFlags & 0x80L) != 0) ? R.attr.selectedTextColor : 0;
        // Example: with unread true the bits gain 0xa0, so selectedTextColorAttr is
        // R.attr.selectedTextColor and primaryTextColorAttr is 0, and the date gets the selected
        // attribute. With unread false the bits gain 0x50 and the date gets
        // R.attr.primaryTextColor.
        if ((dirtyFlags & 0xaL) != 0) {
            // read data.viewModel.unread ? R.attr.selectedTextColor : R.attr.primaryTextColor
            viewModelUnreadContextColorFromResourceDateRAttrSelectedTextColorContextColorFromResourceDateRAttrPrimaryTextColor = (viewModelUnread) ? (selectedTextColorAttr) : (primaryTextColorAttr);
        }

        // Uses the same bits as the read block, so views are written only when fresh values were
        // read. The "bold" or "normal" string goes to the date, name and subject.
        if ((dirtyFlags & 0xaL) != 0) {
            // api target 1
            ViewBindAdapters.setImageRes(this.attachmentIcon, viewModelAttachmentIconRes);
            ViewBindAdapters.setVisible(this.attachmentIcon, viewModelHasAttachments);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.date, viewModelDate);
            ViewBindAdaptersKt.setTextColorAttribute(this.date, viewModelUnreadContextColorFromResourceDateRAttrSelectedTextColorContextColorFromResourceDateRAttrPrimaryTextColor);
            ViewBindAdapters.setTypeface(this.date, viewModelUnreadBoldNormal);
            // The drawable and the tint are both chosen from the same isMarked value, so the
            // star's shape and colour always agree.
            this.favouriteButton.setImageDrawable(viewModelIsMarkedAndroidDrawableIcStarFullAndroidDrawableIcStarEmpty);
            ViewBindAdapters.setImageTint(this.favouriteButton, viewModelIsMarkedContextColorFromResourceFavouriteButtonRAttrColorStarContextColorFromResourceFavouriteButtonRAttrColorIconLgray);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.folderName, viewModelFolderName);
            ViewBindAdapters.setVisible(this.forwardedIcon, viewModelForwarded);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.initials, viewModelInitials);
            this.labelsIndicator.setColors(viewModelLabelColors);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageBrief, viewModelBrief);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, viewModelName);
            ViewBindAdapters.setTypeface(this.name, viewModelUnreadBoldNormal);
            ImageSourceBindAdaptersKt.setImageSource(this.profilePhoto, viewModelAvatar, "roundWhenCrop", null);
            ViewBindAdapters.setVisible(this.repliedIcon, viewModelReplied);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subject, viewModelSubject);
            ViewBindAdapters.setTypeface(this.subject, viewModelUnreadBoldNormal);
        }
        // Listeners are attached only on a full invalidation. Because they read the fields at
        // click time, a new view model or new actions need no reattachment.
        if ((dirtyFlags & 0x8L) != 0) {
            // api target 1
            this.favouriteButton.setOnClickListener(mCallback25);
            ViewBindAdaptersExtensionsKt.setLongClickCallback(this.mboundView0, mCallback23);
            this.mboundView0.setOnClickListener(mCallback22);
            this.mboundView1.setOnClickListener(mCallback24);
        }
        // This test includes 0x1, so a flow emission updates only this view. A null flow or a null
        // value shows as false.
        if ((dirtyFlags & 0xbL) != 0) {
            // api target 1
            ViewBindAdapters.setVisible(this.selectionMark, safeUnboxViewModelIsSelectedGetValue);
        }
    }

}
