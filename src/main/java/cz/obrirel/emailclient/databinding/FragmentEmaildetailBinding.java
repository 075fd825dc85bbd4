/*
 * Declares the binding type for the fragment_emaildetail layout: a final reference to each view
 * with an id, handed in positionally by a subclass constructor, plus four protected variables for
 * the expanded state, system bar insets, view actions and view model. The setters for those
 * variables are abstract, so the concrete binding decides how a new value is applied, while the
 * getters only return the stored field. Static inflate and bind factories call ViewDataBinding's
 * inflateInternal or bind with this layout's id and cast the result to this type. The overloads
 * that are not deprecated read DataBinderMapperHolder.mapper first and pass a null binding
 * component.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBinderMapperImpl;

import com.google.android.flexbox.FlexboxLayout;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.emaildetail.view.IEmailDetailViewActions;
import cz.obrirel.emailclient.emaildetail.viewmodel.IEmailDetailViewModel;
import cz.obrirel.emailclient.widget.ContactRowWidget;
import cz.obrirel.emailclient.widget.EmailDetailHeaderLayout;
import cz.obrirel.emailclient.widget.EmailDetailLayout;
import cz.obrirel.emailclient.widget.EmailWebView;
import cz.obrirel.emailclient.widget.LabelCirclesWidget;

import androidx.databinding.ViewDataBinding;
import unnamed.DataBinderMapperHolder;

public abstract class FragmentEmaildetailBinding extends ViewDataBinding {
    public final Barrier barrier;
    public final ContactRowWidget bccBrief;
    public final TextView bccBriefLabel;
    public final ContactRowWidget blindCopies;
    public final TextView blindCopiesLabel;
    public final ContactRowWidget ccBrief;
    public final TextView ccBriefLabel;
    public final FrameLayout content;
    public final ContactRowWidget copies;
    public final TextView copiesLabel;
    public final TextView date;
    public final TextView dateLabel;
    public final View divider1;
    public final View divider1spacer;
    public final View divider2;
    public final View divider3;
    public final EmailDetailLayout emailDetail;
    public final LinearLayout emailDetailAttachments;
    public final EmailDetailHeaderLayout emailDetailHeader;
    public final ProgressBar emailDetailProgress;
    public final ImageButton favouriteButton;
    public final FlexboxLayout labels;
    public final LabelCirclesWidget labelsIndicator;
    public final Button moreButton;
    public final ImageView profilePhoto;
    public final ContactRowWidget recipients;
    public final ContactRowWidget recipientsBrief;
    public final TextView recipientsBriefLabel;
    public final TextView recipientsLabel;
    public final ContactRowWidget senderEmail;
    public final TextView senderInitials;
    public final ContactRowWidget senderName;
    public final TextView subject;
    public final Toolbar toolbar;
    public final EmailWebView webView;
    protected Boolean mExpanded;
    protected cz.obrirel.emailclient.SystemBarsWindowInsets mSystemBarInsets;
    protected IEmailDetailViewActions mViewActions;
    protected IEmailDetailViewModel mViewModel;
    /**
     * Views arrive strictly by position, so a subclass must pass them in this exact order; passing
     * two views of the same type in the wrong order would still compile but swap the fields.
     */
    public FragmentEmaildetailBinding(Object bindingComponent, View root, int localFieldCount
        , Barrier barrier
        , ContactRowWidget bccBrief
        , TextView bccBriefLabel
        , ContactRowWidget blindCopies
        , TextView blindCopiesLabel
        , ContactRowWidget ccBrief
        , TextView ccBriefLabel
        , FrameLayout content
        , ContactRowWidget copies
        , TextView copiesLabel
        , TextView date
        , TextView dateLabel
        , View divider1
        , View divider1spacer
        , View divider2
        , View divider3
        , EmailDetailLayout emailDetail
        , LinearLayout emailDetailAttachments
        , EmailDetailHeaderLayout emailDetailHeader
        , ProgressBar emailDetailProgress
        , ImageButton favouriteButton
        , FlexboxLayout labels
        , LabelCirclesWidget labelsIndicator
        , Button moreButton
        , ImageView profilePhoto
        , ContactRowWidget recipients
        , ContactRowWidget recipientsBrief
        , TextView recipientsBriefLabel
        , TextView recipientsLabel
        , ContactRowWidget senderEmail
        , TextView senderInitials
        , ContactRowWidget senderName
        , TextView subject
        , Toolbar toolbar
        , EmailWebView webView
        ) {
        // localFieldCount goes to ViewDataBinding, which uses it to size the slots for observed
        // local fields; it has to run before any field is assigned.
        super(bindingComponent, root, localFieldCount);
        this.barrier = barrier;
        this.bccBrief = bccBrief;
        this.bccBriefLabel = bccBriefLabel;
        this.blindCopies = blindCopies;
        this.blindCopiesLabel = blindCopiesLabel;
        this.ccBrief = ccBrief;
        this.ccBriefLabel = ccBriefLabel;
        this.content = content;
        this.copies = copies;
        this.copiesLabel = copiesLabel;
        this.date = date;
        this.dateLabel = dateLabel;
        this.divider1 = divider1;
        this.divider1spacer = divider1spacer;
        this.divider2 = divider2;
        this.divider3 = divider3;
        this.emailDetail = emailDetail;
        this.emailDetailAttachments = emailDetailAttachments;
        this.emailDetailHeader = emailDetailHeader;
        this.emailDetailProgress = emailDetailProgress;
        this.favouriteButton = favouriteButton;
        this.labels = labels;
        this.labelsIndicator = labelsIndicator;
        this.moreButton = moreButton;
        this.profilePhoto = profilePhoto;
        this.recipients = recipients;
        this.recipientsBrief = recipientsBrief;
        this.recipientsBriefLabel = recipientsBriefLabel;
        this.recipientsLabel = recipientsLabel;
        this.senderEmail = senderEmail;
        this.senderInitials = senderInitials;
        this.senderName = senderName;
        this.subject = subject;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    /**
     * Storing and applying a new value is left to the subclass; getExpanded only returns
     * mExpanded, a boxed Boolean that stays null until a subclass assigns it.
     */
    public abstract void setExpanded(Boolean expanded);

    public Boolean getExpanded() {
        return mExpanded;
    }

    /**
     * Same split as the expanded flag: the subclass setter owns the update, and the getter returns
     * whatever mSystemBarInsets holds, null until set.
     */
    public abstract void setSystemBarInsets(cz.obrirel.emailclient.SystemBarsWindowInsets systemBarInsets);

    public cz.obrirel.emailclient.SystemBarsWindowInsets getSystemBarInsets() {
        return mSystemBarInsets;
    }

    /**
     * The getter returns the stored actions object unchanged; this type itself never assigns
     * mViewActions.
     */
    public abstract void setViewActions(IEmailDetailViewActions viewActions);

    public IEmailDetailViewActions getViewActions() {
        return mViewActions;
    }

    /**
     * The getter simply returns mViewModel, null until the concrete binding's setViewModel assigns
     * it.
     */
    public abstract void setViewModel(IEmailDetailViewModel viewModel);

    public IEmailDetailViewModel getViewModel() {
        return mViewModel;
    }

    public static FragmentEmaildetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // touches the mapper so it is initialised; the binding component itself stays null
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        // Delegates to the deprecated four-argument overload with a null component; with
        // attachToRoot false, root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, null);
    }

    @Deprecated
    public static FragmentEmaildetailBinding inflate(LayoutInflater inflater
    , ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // Inflates R.layout.fragment_emaildetail under root, attaching it when attachToRoot is
        // true, and casts the binding that ViewDataBinding returns for that layout id.
        return (FragmentEmaildetailBinding) inflateInternal(inflater, R.layout.fragment_emaildetail, root, attachToRoot, bindingComponent);
    }

    /**
     * Touches the mapper the same way as the three-argument inflate, then inflates with no parent.
     */
    public static FragmentEmaildetailBinding inflate(LayoutInflater inflater) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        // Goes through the overload below, which passes a null root and attachToRoot false, so the
        // inflated view is not attached anywhere.
        return inflate(inflater, null);
    }

    @Deprecated
    public static FragmentEmaildetailBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        return (FragmentEmaildetailBinding) inflateInternal(inflater, R.layout.fragment_emaildetail, null, false, bindingComponent);
    }

    /**
     * For a view already inflated from fragment_emaildetail; touches the mapper, then binds with a
     * null component.
     */
    public static FragmentEmaildetailBinding bind(View view) {
        DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
        return bind(view, null);
    }

    @Deprecated
    public static FragmentEmaildetailBinding bind(View view,
        Object bindingComponent) {
        // Passes the layout id to ViewDataBinding.bind so it can produce the binding for this
        // layout over the given view, which is then cast to this type.
        return (FragmentEmaildetailBinding)bind(bindingComponent, view, R.layout.fragment_emaildetail);
    }
}
