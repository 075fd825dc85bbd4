/*
 * Gives typed access to the views of one attachment row (text, an image, buttons, a divider and a
 * progress bar) and to the AttachmentModel it shows. The constructor only stores the views it is
 * given. A subclass supplies setViewModel and decides how the model reaches the views. Static
 * methods inflate R.layout.list_attachment, with or without a parent, or bind an already inflated
 * view of it. The short overloads pass a null component to the deprecated ones.
 */
package cz.obrirel.emailclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBinderMapperImpl;

import cz.obrirel.emailclient.R;
import cz.obrirel.emailclient.emaildetail.viewmodel.AttachmentModel;

import unnamed.DataBinderMapperHolder;
import androidx.databinding.ViewDataBinding;

public abstract class ListAttachmentBinding extends ViewDataBinding {
  /**
   * Each view field is final and set once from the constructor arguments; nothing here checks them
   * for null.
   */
  public final TextView attachmentComma;

  public final ImageView attachmentImage;

  public final TextView attachmentName;

  public final TextView attachmentSize;

  public final TextView attachmentType;

  public final View divider;

  public final Button downloadButton;

  public final Button openAttachmentButton;

  public final ProgressBar uploadIndicator;

  /**
   * Holds the model a subclass stored in setViewModel; getViewModel returns it.
   */
  protected AttachmentModel mViewModel;

  /**
   * A subclass must pass each view in this exact position. Several share a type (four TextViews,
   * two Buttons), so a swapped argument would still compile and then show data in the wrong view.
   */
  public ListAttachmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView attachmentComma, ImageView attachmentImage, TextView attachmentName,
      TextView attachmentSize, TextView attachmentType, View divider, Button downloadButton,
      Button openAttachmentButton, ProgressBar uploadIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attachmentComma = attachmentComma;
    this.attachmentImage = attachmentImage;
    this.attachmentName = attachmentName;
    this.attachmentSize = attachmentSize;
    this.attachmentType = attachmentType;
    this.divider = divider;
    this.downloadButton = downloadButton;
    this.openAttachmentButton = openAttachmentButton;
    this.uploadIndicator = uploadIndicator;
  }

  /**
   * Abstract, so the subclass decides whether a new model marks the views dirty.
   */
  public abstract void setViewModel(AttachmentModel viewModel);

  public AttachmentModel getViewModel() {
    return mViewModel;
  }

  public static ListAttachmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, root, attachToRoot, null);
  }

  @Deprecated
  public static ListAttachmentBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // Inflates list_attachment and returns the concrete binding chosen for that layout id.
    return ViewDataBinding.<ListAttachmentBinding>inflateInternal(inflater, R.layout.list_attachment, root, attachToRoot, component);
  }

  public static ListAttachmentBinding inflate(LayoutInflater inflater) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return inflate(inflater, null);
  }

  @Deprecated
  public static ListAttachmentBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates with no parent and no attachment, so the caller must add the root view itself.
    return ViewDataBinding.<ListAttachmentBinding>inflateInternal(inflater, R.layout.list_attachment, null, false, component);
  }

  public static ListAttachmentBinding bind(View view) {
    DataBinderMapperImpl mapper = DataBinderMapperHolder.mapper;
    return bind(view, null);
  }

  @Deprecated
  public static ListAttachmentBinding bind(View view, Object component) {
    // Finds the binding for an already inflated view by its layout id.
    return (ListAttachmentBinding)bind(component, view, R.layout.list_attachment);
  }
}
