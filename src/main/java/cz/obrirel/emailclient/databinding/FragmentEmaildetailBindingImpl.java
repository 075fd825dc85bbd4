/*
 * Binds the email detail screen's views to a view model, a system-bar insets holder and an
 * expanded flag. Setters and the three observed StateFlows (state, insets, connectivity) only
 * record dirty bits under a lock and ask for a rebind. executeBindings later takes those bits and
 * derives texts, drawables and visibilities from the current EmailDetailState and the expanded
 * flag. It then writes to each view group only when one of the bits that group depends on is set.
 * The two click callbacks send the star button to toggleMark and a retry button to reload on
 * whatever view model is set when the click happens.
 */
package cz.obrirel.emailclient.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.obrirel.emailclient.BR;
import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.SystemBarsWindowInsets;
import cz.obrirel.emailclient.core.jni.data.NContact;
import cz.obrirel.emailclient.emaildetail.data.MessageModel;
import cz.obrirel.emailclient.emaildetail.data.SenderModel;
import cz.obrirel.emailclient.emaildetail.model.EmailDetailState;
import cz.obrirel.emailclient.emaildetail.viewmodel.IEmailDetailViewModel;
import cz.obrirel.emailclient.imgloading.model.IImageSource;
import cz.obrirel.emailclient.viewbinding.ImageSourceBindAdaptersKt;
import cz.obrirel.emailclient.viewbinding.ViewBindAdapters;
import cz.obrirel.emailclient.viewbinding.ViewBindAdaptersKt;

import java.util.List;

import androidx.databinding.ViewDataBinding;

import kotlinx.coroutines.flow.MutableStateFlow;
import androidx.core.graphics.Insets;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Implements the click Listener so that each callback object built in the constructor calls back
 * into _internalCallbackOnClick with its own source id (1 or 2).
 */
public class FragmentEmaildetailBindingImpl extends FragmentEmaildetailBinding implements cz.obrirel.emailclient.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout has no included sub-layouts to map.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no binding expression, mapped to their slot in the bindings array
     * (30 to 38), so mapBindings can place them next to the tagged views at 0 to 29.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(cz.obrirel.emailclient.R.id.emailDetail, 30);
        sViewsWithIds.put(cz.obrirel.emailclient.R.id.content, 31);
        sViewsWithIds.put(cz.obrirel.emailclient.R.id.webView, 32);
        sViewsWithIds.put(cz.obrirel.emailclient.R.id.emailDetailHeader, 33);
        sViewsWithIds.put(cz.obrirel.emailclient.R.id.barrier, 34);
        sViewsWithIds.put(cz.obrirel.emailclient.R.id.divider1, 35);
        sViewsWithIds.put(cz.obrirel.emailclient.R.id.divider2, 36);
        sViewsWithIds.put(cz.obrirel.emailclient.R.id.emailDetailAttachments, 37);
        sViewsWithIds.put(cz.obrirel.emailclient.R.id.emailDetailProgress, 38);
    }
    // views
    private final RelativeLayout mboundView0;
    /**
     * Views at indices 27, 28 and 29 have no id, so they are kept here by index instead of as
     * named fields on the superclass.
     */
    private final LinearLayout mboundView27;
    private final TextView mboundView28;
    private final Button mboundView29;
    // listeners
    private final android.view.View.OnClickListener mCallback17;
    private final android.view.View.OnClickListener mCallback18;

    public FragmentEmaildetailBindingImpl(androidx.databinding.DataBindingComponent component, View root) {
        // 39 is the size of the bindings array, one slot for each index from 0 to 38 used below
        // and in sViewsWithIds.
        this(component, root, androidx.databinding.ViewDataBinding.mapBindings(component, root, 39, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled bindings array and hands its entries to the superclass in the order of
     * its named view fields, so each index must match the view the layout tagged with it.
     */
    private FragmentEmaildetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable slots. Local ids 0, 1 and 2 in onFieldChange and in
        // the updateStateFlowRegistration calls must stay within it.
        super(bindingComponent, root, 3
            , (androidx.constraintlayout.widget.Barrier) bindings[34]
            , (cz.obrirel.emailclient.widget.ContactRowWidget) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (cz.obrirel.emailclient.widget.ContactRowWidget) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (cz.obrirel.emailclient.widget.ContactRowWidget) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (android.widget.FrameLayout) bindings[31]
            , (cz.obrirel.emailclient.widget.ContactRowWidget) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[25]
            , (android.view.View) bindings[35]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[36]
            , (android.view.View) bindings[20]
            , (cz.obrirel.emailclient.widget.EmailDetailLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[37]
            , (cz.obrirel.emailclient.widget.EmailDetailHeaderLayout) bindings[33]
            , (android.widget.ProgressBar) bindings[38]
            , (android.widget.ImageButton) bindings[21]
            , (com.google.android.flexbox.FlexboxLayout) bindings[23]
            , (cz.obrirel.emailclient.widget.LabelCirclesWidget) bindings[22]
            , (android.widget.Button) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (cz.obrirel.emailclient.widget.ContactRowWidget) bindings[15]
            , (cz.obrirel.emailclient.widget.ContactRowWidget) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[14]
            , (cz.obrirel.emailclient.widget.ContactRowWidget) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (cz.obrirel.emailclient.widget.ContactRowWidget) bindings[5]
            , (android.widget.TextView) bindings[24]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (cz.obrirel.emailclient.widget.EmailWebView) bindings[32]
            );
        // Clears the tags that mapBindings used to find each bound view, leaving the tag free for
        // other use.
        this.bccBrief.setTag(null);
        this.bccBriefLabel.setTag(null);
        this.blindCopies.setTag(null);
        this.blindCopiesLabel.setTag(null);
        this.ccBrief.setTag(null);
        this.ccBriefLabel.setTag(null);
        this.copies.setTag(null);
        this.copiesLabel.setTag(null);
        this.date.setTag(null);
        this.dateLabel.setTag(null);
        this.divider1spacer.setTag(null);
        this.divider3.setTag(null);
        this.favouriteButton.setTag(null);
        this.labels.setTag(null);
        this.labelsIndicator.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView27 = (android.widget.LinearLayout) bindings[27];
        this.mboundView27.setTag(null);
        this.mboundView28 = (android.widget.TextView) bindings[28];
        this.mboundView28.setTag(null);
        this.mboundView29 = (android.widget.Button) bindings[29];
        this.mboundView29.setTag(null);
        this.moreButton.setTag(null);
        this.profilePhoto.setTag(null);
        this.recipients.setTag(null);
        this.recipientsBrief.setTag(null);
        this.recipientsBriefLabel.setTag(null);
        this.recipientsLabel.setTag(null);
        this.senderEmail.setTag(null);
        this.senderInitials.setTag(null);
        this.senderName.setTag(null);
        this.subject.setTag(null);
        this.toolbar.setTag(null);
        // Links the root view to this binding so the binding can later be looked up from the root.
        setRootTag(root);
        // listeners
        mCallback17 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 1);
        mCallback18 = new cz.obrirel.emailclient.generated.callback.OnClickListener(this, 2);
        // Marks everything dirty so the first executeBindings does a full pass, including
        // attaching the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, which setters and flow change callbacks write and
        // executeBindings reads and clears.
        synchronized(this) {
                // Assigns rather than ORs: 0x80 is the full-rebind bit, and every mask tested in
                // executeBindings includes it, so no other bit is needed.
                mDirtyFlags = 0x80L;
        }
        // Schedules a later executeBindings instead of binding now, so several changes made close
        // together are applied in one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero bit means executeBindings still has work to do.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Dispatches on the BR variable id. An unknown id returns false so the caller knows the
        // variable does not belong to this layout.
        if (BR.systemBarInsets == variableId) {
            setSystemBarInsets((cz.obrirel.emailclient.SystemBarsWindowInsets) variable);
        }
        else if (BR.expanded == variableId) {
            setExpanded((java.lang.Boolean) variable);
        }
        else if (BR.viewActions == variableId) {
            setViewActions((cz.obrirel.emailclient.emaildetail.view.IEmailDetailViewActions) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((cz.obrirel.emailclient.emaildetail.viewmodel.IEmailDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSystemBarInsets(cz.obrirel.emailclient.SystemBarsWindowInsets SystemBarInsets) {
        // Storing the new holder and setting 0x8 makes the next pass move registration slot 1 over
        // to this holder's insets flow.
        this.mSystemBarInsets = SystemBarInsets;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.systemBarInsets);
        super.requestRebind();
    }
    @Override
    public void setExpanded(java.lang.Boolean Expanded) {
        // A null value is later unboxed as false, so null behaves like collapsed.
        this.mExpanded = Expanded;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.expanded);
        super.requestRebind();
    }
    @Override
    public void setViewActions(cz.obrirel.emailclient.emaildetail.view.IEmailDetailViewActions ViewActions) {
        // Stored only: no dirty bit is set and no rebind is requested, and executeBindings does
        // not read this field.
        this.mViewActions = ViewActions;
    }
    @Override
    public void setViewModel(cz.obrirel.emailclient.emaildetail.viewmodel.IEmailDetailViewModel ViewModel) {
        // Setting 0x40 makes the next pass re-register the state and connectivity flows of the new
        // model and recompute everything derived from them.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateStateFlowRegistration: 0 is state, 1 is the insets
     * flow, 2 is connectivity.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // An unknown slot returns false, so no rebind is triggered for it.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelState((StateFlow) object, fieldId);
            case 1 :
                return onChangeSystemBarInsetsInsetsFlow((MutableStateFlow) object, fieldId);
            case 2 :
                return onChangeViewModelIsConnectedToInternet((StateFlow) object, fieldId);
        }
        return false;
    }
    /**
     * Returning true tells the framework the change needs a rebind. Only whole-value changes
     * (BR._all) are acted on.
     */
    private boolean onChangeViewModelState(StateFlow ViewModelState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern as the state flow, but sets 0x2, which only the top inset offset of the toolbar
     * depends on.
     */
    private boolean onChangeSystemBarInsetsInsetsFlow(MutableStateFlow SystemBarInsetsInsetsFlow, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x4, which only the offline indicator depends on.
     */
    private boolean onChangeViewModelIsConnectedToInternet(StateFlow ViewModelIsConnectedToInternet, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in fixed stages: derive values for each dirty group, record in the local flag copy
     * which way each condition went, re-read expanded where a chosen branch needs it, then push
     * the values to views group by group. Each group is guarded by the masks of the inputs it
     * depends on: 0x8a for insets, 0x90 for expanded, 0xc1 for message content, 0xd1 for recipient
     * visibility and 0xc4 for connectivity. 0x80 (full rebind) is part of each mask.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags atomically, so a change that arrives during this pass sets
        // fresh bits and schedules another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the variables once into locals so the whole pass works on one consistent set even
        // if a setter runs meanwhile.
        SystemBarsWindowInsets systemBarInsets = mSystemBarInsets;
        Boolean expanded = mExpanded;
        IEmailDetailViewModel viewModel = mViewModel;
        int topInset;
        // 0x8a covers a new insets holder, a new insets value, or a full rebind.
        if ((dirtyFlags & 0x8aL) != 0L) {
            MutableStateFlow insetsFlow;
            if (systemBarInsets != null) {
                insetsFlow = systemBarInsets.getInsetsFlow();
            } else {
                insetsFlow = null;
            }
            // Points observable slot 1 at the current insets flow, or at nothing when there is no
            // holder, so later emissions arrive as onFieldChange(1, ...).
            androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 1, insetsFlow);
            Insets insets;
            if (insetsFlow != null) {
                insets = (Insets) ((StateFlow) insetsFlow).getValue();
            } else {
                insets = null;
            }
            // No holder, no flow or no value all give a top inset of 0.
            if (insets != null) {
                topInset = insets.top;
            } else {
                topInset = 0;
            }
        } else {
            topInset = 0;
        }
        long expandedDirty = dirtyFlags & 0x90L;
        boolean notExpanded;
        String moreButtonText;
        boolean labelsIndicatorVisible;
        boolean expandedValue;
        if (expandedDirty != 0L) {
            // safeUnbox turns a null expanded into false.
            expandedValue = ViewDataBinding.safeUnbox(expanded);
            if (expandedDirty != 0L) {
                if (expandedValue) {
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x40000000L;
                }
            }
            notExpanded = !expandedValue;
            // The more button reads "less" while expanded and "more" while collapsed.
            moreButtonText = moreButton.getResources()
                    .getString(expandedValue ? R.string.emailclient_less : R.string.emailclient_more);
            // The label indicator is shown exactly when the details are collapsed.
            labelsIndicatorVisible = ViewDataBinding.safeUnbox(Boolean.valueOf(notExpanded));
        } else {
            labelsIndicatorVisible = false;
            notExpanded = false;
            expandedValue = false;
            moreButtonText = null;
        }
        boolean hasAnyRecipients;
        int favouriteTint;
        Drawable favouriteDrawable;
        String initials;
        boolean hasRecipientsCC;
        boolean hasLabels;
        boolean hasRecipientsBCC;
        boolean noRecipients;
        boolean loadingError;
        String date;
        String subject;
        List<NContact> recipientsBCC;
        boolean hasRecipients;
        List<NContact> recipientsCC;
        NContact contact;
        int[] labelColors;
        IImageSource avatar;
        NContact emailOnlyContact;
        boolean offline;
        List<NContact> recipients;
        // 0xd5 is the union of everything derived from the view model: its state (0x1), its
        // connectivity (0x4), a new model (0x40), expanded (0x10) and a full rebind (0x80).
        if ((dirtyFlags & 0xd5L) != 0L) {
            // Expanded (0x10) is part of this mask because the recipient and label visibilities
            // below combine message flags with expanded.
            if ((dirtyFlags & 0xd1L) != 0L) {
                StateFlow state;
                if (viewModel != null) {
                    state = viewModel.getState();
                } else {
                    state = null;
                }
                // Registers slot 0 on the model's state flow. With no model the slot is given null
                // and the old flow is no longer observed.
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, state);
                EmailDetailState stateValue;
                if (state != null) {
                    stateValue = (EmailDetailState) state.getValue();
                } else {
                    stateValue = null;
                }
                long messageDirty = dirtyFlags & 0xc1L;
                // Expanded alone (0x10) is not in 0xc1, so a pure expand or collapse leaves
                // loadingError at false. It is only applied to views under the same 0xc1 guard, so
                // the false value is never written in that case.
                if (messageDirty != 0L && stateValue != null) {
                    loadingError = stateValue.isLoadingError();
                } else {
                    loadingError = false;
                }
                MessageModel message;
                if (stateValue != null) {
                    message = stateValue.getMessage();
                } else {
                    message = null;
                }
                // Message content is extracted only when state, model or a full rebind is dirty.
                // When only expanded changed, these values stay null and the views that show them
                // are not touched.
                if (messageDirty != 0L) {
                    boolean marked;
                    SenderModel sender;
                    if (message != null) {
                        date = message.getDate();
                        subject = message.getSubject();
                        recipients = message.getRecipients();
                        recipientsBCC = message.getRecipientsBCC();
                        marked = message.isMarked();
                        recipientsCC = message.getRecipientsCC();
                        sender = message.getSender();
                        labelColors = message.getLabelColors();
                    } else {
                        marked = false;
                        date = null;
                        subject = null;
                        recipients = null;
                        recipientsBCC = null;
                        recipientsCC = null;
                        sender = null;
                        labelColors = null;
                    }
                    if (messageDirty != 0L) {
                        // Records in the local flag copy which star branch was taken. The bits are
                        // never written back to mDirtyFlags.
                        dirtyFlags |= marked ? 549755814400L : 274877907200L;
                    }
                    ImageButton favouriteButton;
                    int starColor;
                    // A marked message gets the star color and full star icon. An unmarked one
                    // gets the light-gray color and empty star.
                    if (marked) {
                        favouriteButton = this.favouriteButton;
                        // Starting value only. It is replaced later by the recipients check when
                        // there are neither direct nor CC recipients.
                        hasAnyRecipients = true;
                        starColor = R.color.color_star;
                    } else {
                        hasAnyRecipients = true;
                        favouriteButton = this.favouriteButton;
                        starColor = R.color.color_icon_lgray;
                    }
                    // Resolves the color resource through the button's context into an int tint.
                    favouriteTint = ViewDataBinding.getColorFromResource(favouriteButton, starColor);
                    Context context = this.favouriteButton.getContext();
                    favouriteDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, marked ? R.drawable.ic_star_full : R.drawable.ic_star_empty);
                    // With no sender, initials, avatar and both contact values become null, which
                    // clears the text and contact views.
                    if (sender != null) {
                        initials = sender.getInitials();
                        avatar = sender.getAvatar();
                        emailOnlyContact = sender.getEmailOnlyContact();
                        contact = sender.getContact();
                    } else {
                        initials = null;
                        contact = null;
                        avatar = null;
                        emailOnlyContact = null;
                    }
                } else {
                    hasAnyRecipients = true;
                    favouriteTint = 0;
                    favouriteDrawable = null;
                    initials = null;
                    date = null;
                    subject = null;
                    recipients = null;
                    recipientsBCC = null;
                    recipientsCC = null;
                    contact = null;
                    labelColors = null;
                    avatar = null;
                    emailOnlyContact = null;
                }
                // The has-flags are read whenever this block runs, including expand-only passes,
                // because the visibility rules below need them then too.
                if (message != null) {
                    hasRecipientsCC = message.getHasRecipientsCC();
                    hasLabels = message.getHasLabels();
                    hasRecipientsBCC = message.getHasRecipientsBCC();
                    hasRecipients = message.getHasRecipients();
                } else {
                    hasRecipients = false;
                    hasRecipientsCC = false;
                    hasLabels = false;
                    hasRecipientsBCC = false;
                }
                // Each of these ORs records the outcome of one condition as a flag bit in the
                // local copy. Later masks, such as 0x22208800, 0x20000 and 0x8000000, test these
                // bits to learn which way a condition went without evaluating it again.
                if ((dirtyFlags & 0xd1L) != 0L) {
                    dirtyFlags |= hasRecipientsCC ? 2097152L : 1048576L;
                }
                if ((dirtyFlags & 0xd1L) != 0L) {
                    dirtyFlags |= hasLabels ? 32768L : 16384L;
                }
                if ((dirtyFlags & 0xd1L) != 0L) {
                    dirtyFlags |= hasRecipientsBCC ? 33554432L : 16777216L;
                }
                if ((dirtyFlags & 0xd1L) != 0L) {
                    dirtyFlags |= hasRecipients ? 545261568L : 272630784L;
                }
                noRecipients = !hasRecipients;
                if ((dirtyFlags & 0xd1L) != 0L) {
                    dirtyFlags |= !hasRecipients ? 34359869440L : 17179934720L;
                }
            } else {
                hasAnyRecipients = true;
                hasRecipients = false;
                favouriteTint = 0;
                favouriteDrawable = null;
                initials = null;
                loadingError = false;
                date = null;
                subject = null;
                recipients = null;
                recipientsBCC = null;
                recipientsCC = null;
                contact = null;
                labelColors = null;
                avatar = null;
                emailOnlyContact = null;
                hasRecipientsCC = false;
                hasLabels = false;
                hasRecipientsBCC = false;
                noRecipients = false;
            }
            // Connectivity is re-read only for its own flow (0x4), a new model (0x40) or a full
            // rebind (0x80).
            if ((dirtyFlags & 0xc4L) != 0L) {
                StateFlow connectedToInternet;
                if (viewModel != null) {
                    connectedToInternet = viewModel.isConnectedToInternet();
                } else {
                    connectedToInternet = null;
                }
                // Slot 2 follows the model's connectivity flow, so later emissions arrive as
                // onFieldChange(2, ...).
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 2, connectedToInternet);
                // offline is the negation of the unboxed value. A missing flow or a null value
                // unboxes to false, so it counts as offline.
                offline = ViewDataBinding.safeUnbox(Boolean.valueOf(!ViewDataBinding.safeUnbox(connectedToInternet != null
                        ? (Boolean) connectedToInternet.getValue() : null)));
            } else {
                offline = false;
            }
        } else {
            hasAnyRecipients = true;
            recipientsCC = null;
            contact = null;
            labelColors = null;
            offline = false;
            avatar = null;
            favouriteTint = 0;
            emailOnlyContact = null;
            favouriteDrawable = null;
            recipientsBCC = null;
            initials = null;
            loadingError = false;
            date = null;
            hasRecipients = false;
            hasRecipientsCC = false;
            hasLabels = false;
            hasRecipientsBCC = false;
            noRecipients = false;
            subject = null;
            recipients = null;
        }
        int toolbarIconTint;
        // Only a full rebind applies the toolbar icon tint attribute. Other passes leave the
        // toolbar tint as it is.
        if ((dirtyFlags & 0x80L) != 0L) {
            toolbarIconTint = R.attr.toolbarIconTint;
        } else {
            toolbarIconTint = 0;
        }
        // When only state changed, expandedValue is still false from the block above. Re-reading
        // expanded here whenever a has-flag came out true (for example hasLabels) gives rules like
        // hasLabels ? expandedValue : false the real expanded value. Example: hasLabels true and
        // expanded true gives labelsVisible true, not false.
        if ((dirtyFlags & 0x22208800L) != 0L) {
            expandedValue = ViewDataBinding.safeUnbox(expanded);
            if ((dirtyFlags & 0x90L) != 0L) {
                if (expandedValue) {
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x40000000L;
                }
            }
            if ((dirtyFlags & 0x800L) != 0L) {
                notExpanded = !expandedValue;
            }
        }
        boolean noDirectOrCopyRecipients;
        // 0x20000 is recorded only when the message has no direct recipients. In that case the
        // value is true exactly when there are also no CC recipients.
        if ((dirtyFlags & 0x20000L) != 0L) {
            noDirectOrCopyRecipients = !hasRecipientsCC;
        } else {
            noDirectOrCopyRecipients = false;
        }
        long recipientsDirty = dirtyFlags & 0xd1L;
        boolean hasRecipientsOrCC;
        boolean onlyCC;
        // Example: no To, one CC. hasRecipients is false and hasRecipientsCC is true, so
        // hasRecipientsOrCC is true and onlyCC is true. With the view collapsed, the CC brief row
        // is later shown and the full CC row is hidden.
        if (recipientsDirty != 0L) {
            if (hasRecipients) {
                hasRecipientsOrCC = true;
            } else {
                hasRecipientsOrCC = hasRecipientsCC;
            }
            if (noRecipients) {
                onlyCC = hasRecipientsCC;
            } else {
                onlyCC = false;
            }
            if (recipientsDirty != 0L) {
                dirtyFlags |= hasRecipientsOrCC ? 8589934592L : 4294967296L;
            }
            if ((dirtyFlags & 0xd1L) != 0L) {
                if (onlyCC) {
                    dirtyFlags |= 0x8000000L;
                } else {
                    dirtyFlags |= 0x4000000L;
                }
            }
        } else {
            hasRecipientsOrCC = false;
            onlyCC = false;
        }
        long detailsDirty = dirtyFlags & 0xd1L;
        boolean blindCopiesVisible;
        boolean labelsVisible;
        boolean copiesVisible;
        boolean recipientsVisible;
        boolean recipientsBriefVisible;
        if (detailsDirty != 0L) {
            // The brief recipient row is for the collapsed view. The full rows use expandedValue,
            // so a given section shows either its brief row or its full row, never both.
            recipientsBriefVisible = hasRecipients ? notExpanded : false;
            labelsVisible = hasLabels ? expandedValue : false;
            // Forces noDirectOrCopyRecipients off when direct recipients exist, whatever the
            // earlier 0x20000 branch left in it.
            if (!noRecipients) {
                noDirectOrCopyRecipients = false;
            }
            copiesVisible = hasRecipientsCC ? expandedValue : false;
            blindCopiesVisible = hasRecipientsBCC ? expandedValue : false;
            recipientsVisible = hasRecipients ? expandedValue : false;
            if (detailsDirty != 0L) {
                dirtyFlags |= noDirectOrCopyRecipients ? 8192L : 4096L;
            }
        } else {
            copiesVisible = false;
            labelsVisible = false;
            blindCopiesVisible = false;
            recipientsVisible = false;
            noDirectOrCopyRecipients = false;
            recipientsBriefVisible = false;
        }
        long bccDirty = dirtyFlags & 0xd1L;
        boolean onlyBCC;
        // Example: BCC only. noDirectOrCopyRecipients is true, so onlyBCC is true.
        // hasRecipientsOrCC is false, so hasAnyRecipients becomes hasRecipientsBCC, which is true,
        // and the collapsed view shows the BCC brief row.
        if (bccDirty != 0L) {
            if (noDirectOrCopyRecipients) {
                onlyBCC = hasRecipientsBCC;
            } else {
                onlyBCC = false;
            }
            // When there are To or CC recipients, hasAnyRecipients keeps the true it was given
            // earlier.
            if (!hasRecipientsOrCC) {
                hasAnyRecipients = hasRecipientsBCC;
            }
            if (bccDirty != 0L) {
                if (onlyBCC) {
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x40000L;
                }
            }
            if ((dirtyFlags & 0xd1L) != 0L) {
                dirtyFlags |= hasAnyRecipients ? 137438953472L : 68719476736L;
            }
        } else {
            // No recipient inputs are dirty, so these values are not used: every view write that
            // reads them sits under the same 0xd1 guard.
            hasAnyRecipients = false;
            onlyBCC = false;
        }
        // 0x8000000 is recorded only when onlyCC is true. notExpanded is then refreshed from
        // expanded so the CC brief visibility below is correct on a pass where expanded itself was
        // not dirty.
        if ((dirtyFlags & 0x8000000L) != 0L) {
            expandedValue = ViewDataBinding.safeUnbox(expanded);
            if ((dirtyFlags & 0x90L) != 0L) {
                if (expandedValue) {
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x40000000L;
                }
            }
            notExpanded = !expandedValue;
        }
        boolean ccBriefVisible;
        if ((dirtyFlags & 0xd1L) != 0L) {
            ccBriefVisible = onlyCC ? notExpanded : false;
        } else {
            ccBriefVisible = false;
        }
        // Refreshes expanded when hasAnyRecipients came out true (for the dividers) or onlyBCC
        // came out true (for the BCC brief row).
        if ((dirtyFlags & 0x2000080000L) != 0L) {
            expandedValue = ViewDataBinding.safeUnbox(expanded);
            if ((dirtyFlags & 0x90L) != 0L) {
                if (expandedValue) {
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x40000000L;
                }
            }
            if ((dirtyFlags & 0x80000L) != 0L) {
                notExpanded = !expandedValue;
            }
        }
        long visibilityDirty = dirtyFlags & 0xd1L;
        boolean bccBriefVisible;
        boolean dividerVisible;
        if (visibilityDirty != 0L) {
            // The dividers are shown only in the expanded view and only when at least one
            // recipient of any kind exists.
            dividerVisible = hasAnyRecipients ? expandedValue : false;
            bccBriefVisible = !onlyBCC ? false : notExpanded;
        } else {
            bccBriefVisible = false;
            dividerVisible = false;
        }
        // Content writes run only for message-related changes, so expanding or collapsing does not
        // reset contacts, texts or images.
        if ((dirtyFlags & 0xc1L) != 0L) {
            bccBrief.setContacts(recipientsBCC);
            blindCopies.setContacts(recipientsBCC);
            ccBrief.setContacts(recipientsCC);
            copies.setContacts(recipientsCC);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.date, date);
            this.favouriteButton.setImageDrawable(favouriteDrawable);
            ViewBindAdapters.setImageTint(this.favouriteButton, favouriteTint);
            labelsIndicator.setColors(labelColors);
            // The layout at index 27 is visible only while the state reports a loading error.
            ViewBindAdapters.setVisible(mboundView27, loadingError);
            ImageSourceBindAdaptersKt.setImageSource(profilePhoto, avatar, "roundWhenCrop", null);
            this.recipients.setContacts(recipients);
            recipientsBrief.setContacts(recipients);
            senderEmail.setContact(emailOnlyContact);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(senderInitials, initials);
            senderName.setContact(contact);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subject, subject);
        }
        // Every label is toggled together with its contact row so that no label is left visible
        // without its contacts.
        if (visibilityDirty != 0L) {
            ViewBindAdapters.setVisible(bccBrief, bccBriefVisible);
            ViewBindAdapters.setVisible(bccBriefLabel, bccBriefVisible);
            ViewBindAdapters.setVisible(blindCopies, blindCopiesVisible);
            ViewBindAdapters.setVisible(blindCopiesLabel, blindCopiesVisible);
            ViewBindAdapters.setVisible(ccBrief, ccBriefVisible);
            ViewBindAdapters.setVisible(ccBriefLabel, ccBriefVisible);
            ViewBindAdapters.setVisible(copies, copiesVisible);
            ViewBindAdapters.setVisible(copiesLabel, copiesVisible);
            ViewBindAdapters.setVisible(divider1spacer, dividerVisible);
            ViewBindAdapters.setVisible(divider3, dividerVisible);
            ViewBindAdapters.setVisible(labels, labelsVisible);
            ViewBindAdapters.setVisible(this.recipients, recipientsVisible);
            ViewBindAdapters.setVisible(recipientsBrief, recipientsBriefVisible);
            ViewBindAdapters.setVisible(recipientsBriefLabel, recipientsBriefVisible);
            ViewBindAdapters.setVisible(recipientsLabel, recipientsVisible);
        }
        // These depend only on expanded. The sender email line and the date label appear only
        // while expanded.
        if ((dirtyFlags & 0x90L) != 0L) {
            ViewBindAdapters.setVisible(dateLabel, expandedValue);
            ViewBindAdapters.setVisible(labelsIndicator, labelsIndicatorVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(moreButton, moreButtonText);
            ViewBindAdapters.setVisible(senderEmail, expandedValue);
        }
        // Attached only on a full rebind, since the listener objects never change.
        if ((dirtyFlags & 0x80L) != 0L) {
            this.favouriteButton.setOnClickListener(mCallback17);
            // The button at index 29 uses callback 2, which calls reload.
            mboundView29.setOnClickListener(mCallback18);
            ViewBindAdaptersKt.setNavigationIconTintAttr(toolbar, toolbarIconTint);
        }
        if ((dirtyFlags & 0xc4L) != 0L) {
            // The view at index 28 is shown while offline, which includes having no model or no
            // connectivity value.
            ViewBindAdapters.setVisible(mboundView28, offline);
        }
        if ((dirtyFlags & 0x8aL) != 0L) {
            // Runs when the holder, its insets value or everything is dirty. A missing inset
            // passes 0.
            ViewBindAdaptersKt.setTopInsetOffset(toolbar, topInset);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number given to each callback in the constructor. The model is read at
        // click time, and a click while no model is set does nothing.
        switch(sourceId) {
            case 1: {
                    cz.obrirel.emailclient.emaildetail.viewmodel.IEmailDetailViewModel viewModel = mViewModel;
                    if (viewModel != null) {
                        viewModel.toggleMark();
                    }
                break;
            }
            case 2: {
                    cz.obrirel.emailclient.emaildetail.viewmodel.IEmailDetailViewModel viewModel = mViewModel;
                    if (viewModel != null) {
                        viewModel.reload();
                    }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.state
        flag 1 (0x2L): systemBarInsets.insetsFlow
        flag 2 (0x4L): viewModel.isConnectedToInternet
        flag 3 (0x8L): systemBarInsets
        flag 4 (0x10L): expanded
        flag 6 (0x40L): viewModel
    flag mapping end*/
}
