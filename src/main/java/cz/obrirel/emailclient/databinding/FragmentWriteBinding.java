/*
 * Declares the typed binding for the compose screen layout. It holds final references to the
 * layout's views and to two nested bindings for the sender area, one with a picker and one
 * read-only. Like the search binding, it carries three bindable variables: the system bar insets,
 * the view actions and a compose view model. Their setters are abstract, so a subclass decides
 * which views refresh. Instances come from inflate, which builds the tree from
 * R.layout.fragment_write, or from bind, which wraps a tree already inflated from that layout;
 * both go through ViewDataBinding and cast the result to this type.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.SystemBarsWindowInsets;
import cz.obrirel.emailclient.widget.ContactInput;
import cz.obrirel.emailclient.widget.EmailDetailHeaderLayout;
import cz.obrirel.emailclient.widget.EmailDetailLayout;
import cz.obrirel.emailclient.widget.EmailWebView;
import cz.obrirel.emailclient.write.view.IWriteViewActions;
import cz.obrirel.emailclient.write.viewmodel.IWriteViewModel;

import unnamed.DataBinderMapperHolder;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentWriteBinding extends ViewDataBinding {

	@NonNull
	public final ImageButton addAttachment;

	/**
	 * Typed as a plain View, so only generic View methods are available on it without a cast.
	 */
	@NonNull
	public final View attachmentDivider;

	@NonNull
	public final LinearLayout attachments;

	@NonNull
	public final ContactInput bccs;

	@NonNull
	public final ContactInput ccs;

	@NonNull
	public final FrameLayout content;

	@NonNull
	public final EmailDetailLayout emailDetail;

	@NonNull
	public final EmailDetailHeaderLayout emailDetailHeader;

	@NonNull
	public final ContactInput recipients;

	@NonNull
	public final ProgressBar sendIndicator;

	@NonNull
	public final ConstraintLayout sendOverlay;

	@NonNull
	public final TextView sendText;

	/**
	 * These two are binding objects rather than views, and each exposes the views of its own
	 * layout through its fields.
	 */
	@NonNull
	public final LayoutSenderPickerBinding sender;

	@NonNull
	public final LayoutSenderBinding senderReadOnly;

	@NonNull
	public final LinearLayout subject;

	@NonNull
	public final EditText subjectInput;

	@NonNull
	public final TextView subjectLabel;

	@NonNull
	public final Toolbar toolbar;

	@NonNull
	public final EmailWebView webView;

	@NonNull
	public final LinearLayout writeForm;

	/**
	 * Written by the subclass setters and returned unchanged by the getters below; each is null
	 * until set.
	 */
	protected SystemBarsWindowInsets mSystemBarInsets;

	protected IWriteViewActions mViewActions;

	protected IWriteViewModel mViewModel;

	/**
	 * Every argument after _localFieldCount is stored as-is in the matching final field.
	 * _localFieldCount goes to ViewDataBinding and sizes the observer slots the subclass uses.
	 */
	public FragmentWriteBinding(Object _bindingComponent, View _root, int _localFieldCount,
			ImageButton addAttachment, View attachmentDivider, LinearLayout attachments,
			ContactInput bccs, ContactInput ccs, FrameLayout content,
			EmailDetailLayout emailDetail, EmailDetailHeaderLayout emailDetailHeader,
			ContactInput recipients, ProgressBar sendIndicator, ConstraintLayout sendOverlay,
			TextView sendText, LayoutSenderPickerBinding sender, LayoutSenderBinding senderReadOnly,
			LinearLayout subject, EditText subjectInput, TextView subjectLabel, Toolbar toolbar,
			EmailWebView webView, LinearLayout writeForm) {
		super(_bindingComponent, _root, _localFieldCount);
		this.addAttachment = addAttachment;
		this.attachmentDivider = attachmentDivider;
		this.attachments = attachments;
		this.bccs = bccs;
		this.ccs = ccs;
		this.content = content;
		this.emailDetail = emailDetail;
		this.emailDetailHeader = emailDetailHeader;
		this.recipients = recipients;
		this.sendIndicator = sendIndicator;
		this.sendOverlay = sendOverlay;
		this.sendText = sendText;
		this.sender = sender;
		this.senderReadOnly = senderReadOnly;
		this.subject = subject;
		this.subjectInput = subjectInput;
		this.subjectLabel = subjectLabel;
		this.toolbar = toolbar;
		this.webView = webView;
		this.writeForm = writeForm;
	}

	/**
	 * Implementations store the value in the matching protected field. Whether that triggers a
	 * rebind depends on the subclass.
	 */
	public abstract void setSystemBarInsets(@Nullable SystemBarsWindowInsets systemBarInsets);

	public abstract void setViewActions(@Nullable IWriteViewActions viewActions);

	public abstract void setViewModel(@Nullable IWriteViewModel viewModel);

	@Nullable
	public SystemBarsWindowInsets getSystemBarInsets() {
		return mSystemBarInsets;
	}

	@Nullable
	public IWriteViewActions getViewActions() {
		return mViewActions;
	}

	@Nullable
	public IWriteViewModel getViewModel() {
		return mViewModel;
	}

	/**
	 * Forwards with a null binding component to the overload that inflates
	 * R.layout.fragment_write.
	 */
	@NonNull
	public static FragmentWriteBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup root, boolean attachToRoot) {
		DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
		return inflate(inflater, root, attachToRoot, null);
	}

	@NonNull
	@Deprecated
	public static FragmentWriteBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
		// The cast succeeds only when the layout resolves to a subclass of this type; otherwise it
		// throws ClassCastException.
		return (FragmentWriteBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_write, root, attachToRoot, component);
	}

	/**
	 * Inflates with no parent and without attaching, so the root receives no layout params from a
	 * container.
	 */
	@NonNull
	public static FragmentWriteBinding inflate(@NonNull LayoutInflater inflater) {
		DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
		return inflate(inflater, null);
	}

	@NonNull
	@Deprecated
	public static FragmentWriteBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable Object component) {
		return (FragmentWriteBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_write, null, false, component);
	}

	/**
	 * Wraps an existing view tree inflated from R.layout.fragment_write rather than inflating a
	 * new one.
	 */
	public static FragmentWriteBinding bind(@NonNull View view) {
		DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
		return bind(view, null);
	}

	@Deprecated
	public static FragmentWriteBinding bind(@NonNull View view, @Nullable Object component) {
		return (FragmentWriteBinding)ViewDataBinding.bind(component, view, R.layout.fragment_write);
	}
}
