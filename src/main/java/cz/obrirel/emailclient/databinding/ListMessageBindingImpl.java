/*
 * Binds one row of a message list to a MessageViewModel and an IFolderMessageActions handler.
 * Setters and change callbacks only OR bits into mDirtyFlags and ask for a rebind. executeBindings
 * later takes and clears those bits under the lock, reads the view model once, and pushes text,
 * icons, typeface, colours and visibility into the views. Clicks and the long click come back
 * through numbered callbacks that read the current fields at click time, so a new actions handler
 * needs no rebind. Bit 0x1 marks the selection flow, 0x2 the view model, 0x4 the actions handler
 * and 0x8 a full invalidate.
 */
package cz.obrirel.emailclient.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.generated.callback.LongClickCallback;
import cz.obrirel.emailclient.generated.callback.OnClickListener;
import cz.obrirel.emailclient.messageui.viewmodel.MessageViewModel;
import cz.obrirel.emailclient.viewbinding.ImageSourceBindAdaptersKt;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Implements both listener interfaces so that each callback object created in the constructor
 * routes back here with its source id.
 */
public class ListMessageBindingImpl extends ListMessageBinding implements OnClickListener.Listener, LongClickCallback.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // messageFlags is located by its view id and placed at slot 16 of the bindings array; the
        // other slots are filled from the layout's own binding markers.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.messageFlags, 16);
    }
    // views
    @NonNull
    private final cz.obrirel.emailclient.widget.SwipeLayout mboundView0;
    @NonNull
    private final android.widget.ImageButton mboundView1;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView2;
    @NonNull
    private final android.view.View mboundView3;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final cz.obrirel.emailclient.viewbinding.LongClickCallback mCallback14;

    public ListMessageBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the number of view slots, indices 0 to 16, which covers the highest index read in
        // the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ListMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 tells the base class how many observed fields to track: local id 0 is the
        // isSelected flow and local id 1 is the view model, the same ids onFieldChange handles.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageButton) bindings[15]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (cz.obrirel.emailclient.widget.LabelCirclesWidget) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[13]
        );
        // Each bound view's tag is reset to null once the view has been mapped into its field.
        this.attachmentIcon.setTag(null);
        this.date.setTag(null);
        this.favouriteButton.setTag(null);
        this.forwardedIcon.setTag(null);
        this.initials.setTag(null);
        this.labelsIndicator.setTag(null);
        this.mboundView0 = (cz.obrirel.emailclient.widget.SwipeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageButton) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.messageBrief.setTag(null);
        this.name.setTag(null);
        this.profilePhoto.setTag(null);
        this.repliedIcon.setTag(null);
        this.selectionMark.setTag(null);
        this.subject.setTag(null);
        // Ties the root view to this binding so the binding can later be looked up from the root.
        setRootTag(root);
        // listeners
        this.mCallback15 = new OnClickListener(this, 4);
        this.mCallback16 = new OnClickListener(this, 5);
        this.mCallback12 = new OnClickListener(this, 1);
        this.mCallback13 = new OnClickListener(this, 2);
        this.mCallback14 = new LongClickCallback(this, 3);
        // Runs after every callback exists, so the first executeBindings sees bit 0x8 and attaches
        // all listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing. 0x8 is accepted by every update block in
                // executeBindings, so one pass refreshes all views and attaches the listeners. The
                // assignment also clears the all-ones start value of mDirtyFlags.
                mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including a 0x4 from a new actions handler that
            // changes no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any variable id other than viewActions and viewModel, and leaves the
        // binding unchanged.
        boolean variableSet = true;
        if (BR.viewActions == variableId) {
            setViewActions((cz.obrirel.emailclient.foldermessages.view.IFolderMessageActions) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((cz.obrirel.emailclient.messageui.viewmodel.MessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewActions(@Nullable cz.obrirel.emailclient.foldermessages.view.IFolderMessageActions ViewActions) {
        // Only the field and bit 0x4 change. No mask tested in executeBindings contains 0x4, so
        // the rebind updates no view, and later clicks simply read the new handler.
        this.mViewActions = ViewActions;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewActions);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable cz.obrirel.emailclient.messageui.viewmodel.MessageViewModel ViewModel) {
        // Registers the new view model as observed field 1 in place of the previous one, so its
        // change notifications reach onChangeViewModel; a null argument leaves nothing observed on
        // that id.
        updateRegistration(1, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change by local field id: 0 is the isSelected flow and 1 the view model; any
        // other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsSelected((kotlinx.coroutines.flow.MutableStateFlow) object, fieldId);
            case 1 :
                return onChangeViewModel((cz.obrirel.emailclient.messageui.viewmodel.MessageViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsSelected(MutableStateFlow ViewModelIsSelected, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1. executeBindings then rereads the flow
        // and updates just the selection mark, because 0x1 lies inside mask 0xb but outside 0xa.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(MessageViewModel ViewModel, int fieldId) {
        // A whole-object change sets 0x2, the same bit as setViewModel, so every view driven by
        // the view model is refreshed.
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
        // The flags are copied and cleared in one locked step, so a change that arrives during
        // this pass sets fresh bits for a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelAttachmentIconRes = 0;
        boolean viewModelHasAttachments = false;
        boolean viewModelIsMarked = false;
        java.lang.String viewModelBrief = null;
        boolean viewModelIsReplied = false;
        boolean viewModelIsForwarded = false;
        boolean viewModelUnread = false;
        java.lang.String viewModelInitials = null;
        java.lang.String viewModelName = null;
        int[] viewModelLabelColors = null;
        java.lang.String viewModelSubject = null;
        cz.obrirel.emailclient.imgloading.model.IImageSource viewModelAvatar = null;
        cz.obrirel.emailclient.messageui.viewmodel.MessageViewModel viewModel = mViewModel;
        java.lang.String viewModelDate = null;
        int viewModelIsMarkedStarColor = 0;
        MutableStateFlow viewModelIsSelected = null;
        boolean viewModelIsSelectedValue = false;
        android.graphics.drawable.Drawable viewModelIsMarkedStarDrawable = null;
        java.lang.String viewModelUnreadTypeface = null;

        // Mask 0xb covers a selection change, a view-model change and a full invalidate.
        if ((dirtyFlags & 0xbL) != 0) {

                // Mask 0xa covers only view-model changes and full invalidates, so a
                // selection-only change skips all of these getters.
                if ((dirtyFlags & 0xaL) != 0) {
                        // With a null view model every value keeps its default above: null texts,
                        // hidden icons and false flags, which gives the grey empty star and the
                        // normal typeface.
                        if (viewModel != null) {
                            viewModelAttachmentIconRes = viewModel.getAttachmentIconRes();
                            viewModelHasAttachments = viewModel.getHasAttachments();
                            viewModelIsMarked = viewModel.isMarked();
                            viewModelBrief = viewModel.getBrief();
                            viewModelIsReplied = viewModel.isReplied();
                            viewModelIsForwarded = viewModel.isForwarded();
                            viewModelInitials = viewModel.getInitials();
                            viewModelLabelColors = viewModel.getLabelColors();
                            viewModelSubject = viewModel.getSubject();
                            viewModelAvatar = viewModel.getAvatar();
                            viewModelDate = viewModel.getDate();
                            viewModelUnread = viewModel.getUnread();
                            viewModelName = viewModel.getName();
                        }
                    if((dirtyFlags & 0xaL) != 0) {
                        // These higher bits are set only in the local copy, to record which branch
                        // was taken: marked adds 0x800|0x200 and unmarked adds 0x400|0x100.
                        if(viewModelIsMarked) {
                            dirtyFlags |= 0xa00L;
                        } else {
                            dirtyFlags |= 0x500L;
                        }
                    }
                    if((dirtyFlags & 0xaL) != 0) {
                        // Unread adds 0x80|0x20 and read adds 0x40|0x10; bits 0x80 and 0x40 later
                        // choose the text colour attribute.
                        if(viewModelUnread) {
                            dirtyFlags |= 0xa0L;
                        } else {
                            dirtyFlags |= 0x50L;
                        }
                    }


                    if(viewModelIsMarked) {
                            // The star colour and drawable are both resolved through
                            // favouriteButton, so they come from that view's context and
                            // resources.
                            viewModelIsMarkedStarColor = ViewDataBinding.getColorFromResource(favouriteButton, R.color.color_star);
                    } else {
                            viewModelIsMarkedStarColor = ViewDataBinding.getColorFromResource(favouriteButton, R.color.color_icon_lgray);
                    }

                    if(viewModelIsMarked) {
                            viewModelIsMarkedStarDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(favouriteButton.getContext(), R.drawable.ic_star_full);
                    } else {
                            viewModelIsMarkedStarDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(favouriteButton.getContext(), R.drawable.ic_star_empty);
                    }
                    if(viewModelUnread) {
                            // This string is passed to setTypeface for date, name and subject, so
                            // an unread row shows all three in bold.
                            viewModelUnreadTypeface = "bold";
                    } else {
                            viewModelUnreadTypeface = "normal";
                    }
                }

                if (viewModel != null) {
                    // The flow is fetched on every pass through this block and registered as
                    // observed field 0. Swapping view models therefore moves the observation to
                    // the new flow, and a null flow leaves nothing observed.
                    viewModelIsSelected = viewModel.isSelected();
                }
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelIsSelected);
                // safeUnbox turns a null flow or a null value into false, which keeps the
                // selection mark hidden.
                viewModelIsSelectedValue = ViewDataBinding.safeUnbox(viewModelIsSelected != null ? (java.lang.Boolean) ((MutableStateFlow) viewModelIsSelected).getValue() : null);
        }
        int primaryTextColorAttr = 0;
        // Example: an unread message set 0x80 above, so selectedTextColorAttr becomes
        // R.attr.selectedTextColor while primaryTextColorAttr stays 0. On a selection-only pass
        // neither bit is set and both stay 0, but they are only used under mask 0xa.
        if((dirtyFlags & 0x40L) != 0) {
            primaryTextColorAttr = R.attr.primaryTextColor;
        }
        else {
            primaryTextColorAttr = 0;
        }
        int selectedTextColorAttr = 0;
        if((dirtyFlags & 0x80L) != 0) {
            selectedTextColorAttr = R.attr.selectedTextColor;
        }
        else {
            selectedTextColorAttr = 0;
        }
        int viewModelUnreadTextColorAttr = 0;
        // Picks the date's text colour attribute: the selected-text colour for unread rows and the
        // primary colour otherwise.
        if((dirtyFlags & 0xaL) != 0) {
                    if(viewModelUnread) {
                            viewModelUnreadTextColorAttr = selectedTextColorAttr;
                    } else {
                            viewModelUnreadTextColorAttr = primaryTextColorAttr;
                    }
        }
        if ((dirtyFlags & 0xaL) != 0) {
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setImageRes(attachmentIcon, viewModelAttachmentIconRes);
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setVisible(attachmentIcon, viewModelHasAttachments);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(date, viewModelDate);
            cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt.setTextColorAttribute(this.date, viewModelUnreadTextColorAttr);
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setTypeface(date, viewModelUnreadTypeface);
            favouriteButton.setImageDrawable(viewModelIsMarkedStarDrawable);
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setImageTint(favouriteButton, viewModelIsMarkedStarColor);
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setVisible(forwardedIcon, viewModelIsForwarded);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.initials, viewModelInitials);
            this.labelsIndicator.setColors(viewModelLabelColors);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(messageBrief, viewModelBrief);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, viewModelName);
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setTypeface(this.name, viewModelUnreadTypeface);
            // The avatar goes through setImageSource with the "roundWhenCrop" option and null as
            // the last argument.
            ImageSourceBindAdaptersKt.setImageSource(profilePhoto, viewModelAvatar, "roundWhenCrop", null);
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setVisible(repliedIcon, viewModelIsReplied);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subject, viewModelSubject);
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setTypeface(subject, viewModelUnreadTypeface);
        }
        // The listeners never change after construction, so they are attached only on a full
        // invalidate (0x8), which includes the first pass after the constructor.
        if ((dirtyFlags & 0x8L) != 0) {
            this.favouriteButton.setOnClickListener(mCallback16);
                this.mboundView1.setOnClickListener(mCallback12);
                this.mboundView2.setOnClickListener(mCallback13);
                // The content area gets both the open click (id 2) and the long-click callback (id
                // 3).
                cz.obrirel.emailclient.viewbinding.ViewBindAdaptersExtensionsKt.setLongClickCallback(this.mboundView2, mCallback14);
                this.mboundView3.setOnClickListener(mCallback15);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // The selection mark depends only on the flow value, so it updates on bit 0x1 as well
            // as on view-model changes and full invalidates.
            cz.obrirel.emailclient.viewbinding.ViewBindAdapters.setVisible(selectionMark, viewModelIsSelectedValue);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Both fields are read when the click happens, so the current handler and view model are
        // used rather than those seen by the last rebind.
        cz.obrirel.emailclient.foldermessages.view.IFolderMessageActions viewActions = mViewActions;
        cz.obrirel.emailclient.messageui.viewmodel.MessageViewModel viewModel = mViewModel;

        switch(sourceId) {
            case 2: {
                // viewActions != null
                boolean viewActionsJavaLangObjectNull = false;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // Opening needs both a handler and a view model, because the message comes from
                // the view model; if either is missing, the click does nothing.
                viewActionsJavaLangObjectNull = (viewActions) != (null);
                viewModelJavaLangObjectNull = (viewModel) != (null);
                viewActionsJavaLangObjectNull = viewActionsJavaLangObjectNull && viewModelJavaLangObjectNull;
                if (viewActionsJavaLangObjectNull) {
                    viewActions.open(viewModel.getMessage());
                }
                break;
            }
            case 4: {
                // viewActions != null
                boolean viewActionsJavaLangObjectNull = false;



                // Only the handler is checked here, and the view model is passed to
                // toggleMessageSelection as it stands.
                viewActionsJavaLangObjectNull = (viewActions) != (null);
                if (viewActionsJavaLangObjectNull) {
                    viewActions.toggleMessageSelection(viewModel);
                }
                break;
            }
            case 1: {
                // viewActions != null
                boolean viewActionsJavaLangObjectNull = false;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // Swipe delete on slot 1 also needs both the handler and the view model, and
                // passes the view model's message.
                viewActionsJavaLangObjectNull = (viewActions) != (null);
                viewModelJavaLangObjectNull = (viewModel) != (null);
                viewActionsJavaLangObjectNull = viewActionsJavaLangObjectNull && viewModelJavaLangObjectNull;
                if (viewActionsJavaLangObjectNull) {
                    viewActions.swipeDelete(viewModel.getMessage());
                }
                break;
            }
            case 5: {
                // viewActions != null
                boolean viewActionsJavaLangObjectNull = false;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // The star button toggles the mark on the view model's message. Nothing is redrawn
                // here; the star changes only on a later pass with bit 0x2 or 0x8.
                viewActionsJavaLangObjectNull = (viewActions) != (null);
                viewModelJavaLangObjectNull = (viewModel) != (null);
                viewActionsJavaLangObjectNull = viewActionsJavaLangObjectNull && viewModelJavaLangObjectNull;
                if (viewActionsJavaLangObjectNull) {
                    viewActions.toggleMark(viewModel.getMessage());
                }
                break;
            }
        }
    }
    @Override
    public final void _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // There is only one long-click callback, so sourceId is not inspected. A long press on the
        // content area toggles selection in the same way as a click on slot 3 (id 4).
        cz.obrirel.emailclient.foldermessages.view.IFolderMessageActions viewActions = mViewActions;
        cz.obrirel.emailclient.messageui.viewmodel.MessageViewModel viewModel = mViewModel;

        // viewActions != null
        if (viewActions != null) {

            viewActions.toggleMessageSelection(viewModel);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
