/*
 * Binds an inflated dialog setup layout with a LinearLayout root to 22 typed child views: a
 * RadioGroup, ten RadioButtons, two HorizontalScrollViews, two further LinearLayouts, four
 * BoxVisualButtonWidget views, two DialogBoxSetupButton views and a TextView. inflate, with or
 * without a parent, loads the layout resource and passes the root to bind. bind looks each view up
 * by ID in a fixed order and either builds the binding through the private constructor or throws
 * on the first ID it cannot find. The binding holds view references and no other state, so each
 * call to bind on the same root yields a new object over the same views.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.nativehp.widget.BoxVisualButtonWidget;
import cz.obrirel.sbrowser.nativehp.widget.DialogBoxSetupButton;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Fields are public and final, so callers read views directly but cannot replace them after
 * binding.
 */
public final class LayoutDialogBoxSetupBinding implements ViewBinding {
  /**
   * Root view, typed as LinearLayout. bind casts whatever root it receives to this type.
   */
  private final LinearLayout rootView;

  /**
   * The RadioGroup and each RadioButton are bound independently by ID. The binding does not check
   * whether the buttons sit inside this group.
   */
  public final RadioGroup layoutDialogBoxSetupSelectCount;

  /**
   * The ten count buttons are declared in string order of their names, so Count10 comes right
   * after Count1. A field's position says nothing about its number.
   */
  public final RadioButton layoutDialogBoxSetupSelectCount1;

  public final RadioButton layoutDialogBoxSetupSelectCount10;

  public final RadioButton layoutDialogBoxSetupSelectCount2;

  public final RadioButton layoutDialogBoxSetupSelectCount3;

  public final RadioButton layoutDialogBoxSetupSelectCount4;

  public final RadioButton layoutDialogBoxSetupSelectCount5;

  public final RadioButton layoutDialogBoxSetupSelectCount6;

  public final RadioButton layoutDialogBoxSetupSelectCount7;

  public final RadioButton layoutDialogBoxSetupSelectCount8;

  public final RadioButton layoutDialogBoxSetupSelectCount9;

  public final HorizontalScrollView layoutDialogBoxSetupSelectCountScroll;

  public final LinearLayout layoutDialogBoxSetupSelectType;

  /**
   * Only the type widgets 1, 2, 3 and 6 have fields, and bind requires exactly these four IDs.
   */
  public final BoxVisualButtonWidget layoutDialogBoxSetupSelectType1;

  public final BoxVisualButtonWidget layoutDialogBoxSetupSelectType2;

  public final BoxVisualButtonWidget layoutDialogBoxSetupSelectType3;

  public final BoxVisualButtonWidget layoutDialogBoxSetupSelectType6;

  public final HorizontalScrollView layoutDialogBoxSetupSelectTypeScroll;

  /**
   * Like every field here, the two DialogBoxSetupButton views and
   * layoutDialogBoxSetupUserModification are required. A layout lacking any of them cannot be
   * bound at all.
   */
  public final DialogBoxSetupButton layoutDialogBoxSetupUserDelete;

  public final LinearLayout layoutDialogBoxSetupUserModification;

  public final DialogBoxSetupButton layoutDialogBoxSetupUserReorder;

  /**
   * The only field not prefixed with the layout name. It is bound through the plain ID text and
   * resolved the same way as the rest.
   */
  public final TextView text;

  /**
   * Takes 23 views in the same order bind passes them. Many share a type, so swapping two
   * arguments would still compile yet bind the wrong view; the field list, this parameter list and
   * the call in bind must stay aligned.
   */
  private LayoutDialogBoxSetupBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup layoutDialogBoxSetupSelectCount,
      @NonNull RadioButton layoutDialogBoxSetupSelectCount1,
      @NonNull RadioButton layoutDialogBoxSetupSelectCount10,
      @NonNull RadioButton layoutDialogBoxSetupSelectCount2,
      @NonNull RadioButton layoutDialogBoxSetupSelectCount3,
      @NonNull RadioButton layoutDialogBoxSetupSelectCount4,
      @NonNull RadioButton layoutDialogBoxSetupSelectCount5,
      @NonNull RadioButton layoutDialogBoxSetupSelectCount6,
      @NonNull RadioButton layoutDialogBoxSetupSelectCount7,
      @NonNull RadioButton layoutDialogBoxSetupSelectCount8,
      @NonNull RadioButton layoutDialogBoxSetupSelectCount9,
      @NonNull HorizontalScrollView layoutDialogBoxSetupSelectCountScroll,
      @NonNull LinearLayout layoutDialogBoxSetupSelectType,
      @NonNull BoxVisualButtonWidget layoutDialogBoxSetupSelectType1,
      @NonNull BoxVisualButtonWidget layoutDialogBoxSetupSelectType2,
      @NonNull BoxVisualButtonWidget layoutDialogBoxSetupSelectType3,
      @NonNull BoxVisualButtonWidget layoutDialogBoxSetupSelectType6,
      @NonNull HorizontalScrollView layoutDialogBoxSetupSelectTypeScroll,
      @NonNull DialogBoxSetupButton layoutDialogBoxSetupUserDelete,
      @NonNull LinearLayout layoutDialogBoxSetupUserModification,
      @NonNull DialogBoxSetupButton layoutDialogBoxSetupUserReorder, @NonNull TextView text) {
    this.rootView = rootView;
    this.layoutDialogBoxSetupSelectCount = layoutDialogBoxSetupSelectCount;
    this.layoutDialogBoxSetupSelectCount1 = layoutDialogBoxSetupSelectCount1;
    this.layoutDialogBoxSetupSelectCount10 = layoutDialogBoxSetupSelectCount10;
    this.layoutDialogBoxSetupSelectCount2 = layoutDialogBoxSetupSelectCount2;
    this.layoutDialogBoxSetupSelectCount3 = layoutDialogBoxSetupSelectCount3;
    this.layoutDialogBoxSetupSelectCount4 = layoutDialogBoxSetupSelectCount4;
    this.layoutDialogBoxSetupSelectCount5 = layoutDialogBoxSetupSelectCount5;
    this.layoutDialogBoxSetupSelectCount6 = layoutDialogBoxSetupSelectCount6;
    this.layoutDialogBoxSetupSelectCount7 = layoutDialogBoxSetupSelectCount7;
    this.layoutDialogBoxSetupSelectCount8 = layoutDialogBoxSetupSelectCount8;
    this.layoutDialogBoxSetupSelectCount9 = layoutDialogBoxSetupSelectCount9;
    this.layoutDialogBoxSetupSelectCountScroll = layoutDialogBoxSetupSelectCountScroll;
    this.layoutDialogBoxSetupSelectType = layoutDialogBoxSetupSelectType;
    this.layoutDialogBoxSetupSelectType1 = layoutDialogBoxSetupSelectType1;
    this.layoutDialogBoxSetupSelectType2 = layoutDialogBoxSetupSelectType2;
    this.layoutDialogBoxSetupSelectType3 = layoutDialogBoxSetupSelectType3;
    this.layoutDialogBoxSetupSelectType6 = layoutDialogBoxSetupSelectType6;
    this.layoutDialogBoxSetupSelectTypeScroll = layoutDialogBoxSetupSelectTypeScroll;
    this.layoutDialogBoxSetupUserDelete = layoutDialogBoxSetupUserDelete;
    this.layoutDialogBoxSetupUserModification = layoutDialogBoxSetupUserModification;
    this.layoutDialogBoxSetupUserReorder = layoutDialogBoxSetupUserReorder;
    this.text = text;
  }

  /**
   * Returns the LinearLayout root rather than View, so callers can add it to a container or use
   * LinearLayout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false). With no parent, the root gets no LayoutParams from its
   * XML layout attributes and is left unattached.
   */
  @NonNull
  public static LayoutDialogBoxSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogBoxSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so the inflater returns the layout root. The parent, when given, only
    // supplies matching LayoutParams.
    View root = inflater.inflate(R.layout.layout_dialog_box_setup, parent, false);
    // Setting attachToParent to true with a null parent fails with NullPointerException on
    // addView. With a parent, the root is appended as its last child.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attachment, so if a view is missing, the exception is thrown while the root
    // is already inside the parent.
    return bind(root);
  }

  @NonNull
  public static LayoutDialogBoxSetupBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // Every failed lookup uses break to leave this labelled block, with id set to the failing ID.
    // Only a fully successful pass reaches the return inside it. The String missingId below is a
    // separate variable, because labels live in their own namespace.
    missingId: {
      id = R.id.layout_dialog_box_setup_select_count;
      // findChildViewById searches rootView's descendants. The cast checks the class of the view
      // found, so a view with the right ID but another class throws ClassCastException, not the
      // missing-view error.
      RadioGroup layoutDialogBoxSetupSelectCount = (RadioGroup) ViewBindings.findChildViewById(rootView, R.id.layout_dialog_box_setup_select_count);
      if (layoutDialogBoxSetupSelectCount == null) {
        break missingId;
      }

      id = R.id.layout_dialog_box_setup_select_count_1;
      // Lookups run in string order of ID names, so count_10 is checked before count_2. If both
      // were missing, the message would name layout_dialog_box_setup_select_count_10.
      RadioButton layoutDialogBoxSetupSelectCount1 = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.layout_dialog_box_setup_select_count_1);
      if (layoutDialogBoxSetupSelectCount1 == null) {
        break missingId;
      }

      id = R.id.layout_dialog_box_setup_select_count_10;
      RadioButton layoutDialogBoxSetupSelectCount10 = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.layout_dialog_box_setup_select_count_10);
      if (layoutDialogBoxSetupSelectCount10 == null) {
        break missingId;
      }

      id = R.id.layout_dialog_box_setup_select_count_2;
      RadioButton layoutDialogBoxSetupSelectCount2 = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.layout_dialog_box_setup_select_count_2);
      if (layoutDialogBoxSetupSelectCount2 == null) {
        break missingId;
      }

      id = R.id.layout_dialog_box_setup_select_count_3;
      RadioButton layoutDialogBoxSetupSelectCount3 = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.layout_dialog_box_setup_select_count_3);
      if (layoutDialogBoxSetupSelectCount3 == null) {
        break missingId;
      }

      id = R.id.layout_dialog_box_setup_select_count_4;
      RadioButton layoutDialogBoxSetupSelectCount4 = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.layout_dialog_box_setup_select_count_4);
      if (layoutDialogBoxSetupSelectCount4 == null) {
        break missingId;
      }

      id = R.id.layout_dialog_box_setup_select_count_5;
      RadioButton layoutDialogBoxSetupSelectCount5 = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.layout_dialog_box_setup_select_count_5);
      if (layoutDialogBoxSetupSelectCount5 == null) {
        break missingId;
      }

      id = R.id.layout_dialog_box_setup_select_count_6;
      RadioButton layoutDialogBoxSetupSelectCount6 = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.layout_dialog_box_setup_select_count_6);
      if (layoutDialogBoxSetupSelectCount6 == null) {
        break missingId;
      }

      id = R.id.layout_dialog_box_setup_select_count_7;
      RadioButton layoutDialogBoxSetupSelectCount7 = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.layout_dialog_box_setup_select_count_7);
      if (layoutDialogBoxSetupSelectCount7 == null) {
        break missingId;
      }

      id = R.id.layout_dialog_box_setup_select_count_8;
      RadioButton layoutDialogBoxSetupSelectCount8 = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.layout_dialog_box_setup_select_count_8);
      if (layoutDialogBoxSetupSelectCount8 == null) {
        break missingId;
      }

      id = R.id.layout_dialog_box_setup_select_count_9;
      RadioButton layoutDialogBoxSetupSelectCount9 = (RadioButton) ViewBindings.findChildViewById(rootView, R.id.layout_dialog_box_setup_select_count_9);
      if (layoutDialogBoxSetupSelectCount9 == null) {
        break missingId;
      }

      id = R.id.layout_dialog_box_setup_select_count_scroll;
      HorizontalScrollView layoutDialogBoxSetupSelectCountScroll = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, R.id.layout_dialog_box_setup_select_count_scroll);
      if (layoutDialogBoxSetupSelectCountScroll == null) {
        break missingId;
      }

      id = R.id.layout_dialog_box_setup_select_type;
      LinearLayout layoutDialogBoxSetupSelectType = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.layout_dialog_box_setup_select_type);
      if (layoutDialogBoxSetupSelectType == null) {
        break missingId;
      }

      id = R.id.layout_dialog_box_setup_select_type_1;
      BoxVisualButtonWidget layoutDialogBoxSetupSelectType1 = (BoxVisualButtonWidget) ViewBindings.findChildViewById(rootView, R.id.layout_dialog_box_setup_select_type_1);
      if (layoutDialogBoxSetupSelectType1 == null) {
        break missingId;
      }

      id = R.id.layout_dialog_box_setup_select_type_2;
      BoxVisualButtonWidget layoutDialogBoxSetupSelectType2 = (BoxVisualButtonWidget) ViewBindings.findChildViewById(rootView, R.id.layout_dialog_box_setup_select_type_2);
      if (layoutDialogBoxSetupSelectType2 == null) {
        break missingId;
      }

      id = R.id.layout_dialog_box_setup_select_type_3;
      BoxVisualButtonWidget layoutDialogBoxSetupSelectType3 = (BoxVisualButtonWidget) ViewBindings.findChildViewById(rootView, R.id.layout_dialog_box_setup_select_type_3);
      if (layoutDialogBoxSetupSelectType3 == null) {
        break missingId;
      }

      id = R.id.layout_dialog_box_setup_select_type_6;
      BoxVisualButtonWidget layoutDialogBoxSetupSelectType6 = (BoxVisualButtonWidget) ViewBindings.findChildViewById(rootView, R.id.layout_dialog_box_setup_select_type_6);
      if (layoutDialogBoxSetupSelectType6 == null) {
        break missingId;
      }

      id = R.id.layout_dialog_box_setup_select_type_scroll;
      HorizontalScrollView layoutDialogBoxSetupSelectTypeScroll = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, R.id.layout_dialog_box_setup_select_type_scroll);
      if (layoutDialogBoxSetupSelectTypeScroll == null) {
        break missingId;
      }

      id = R.id.layout_dialog_box_setup_user_delete;
      DialogBoxSetupButton layoutDialogBoxSetupUserDelete = (DialogBoxSetupButton) ViewBindings.findChildViewById(rootView, R.id.layout_dialog_box_setup_user_delete);
      if (layoutDialogBoxSetupUserDelete == null) {
        break missingId;
      }

      id = R.id.layout_dialog_box_setup_user_modification;
      LinearLayout layoutDialogBoxSetupUserModification = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.layout_dialog_box_setup_user_modification);
      if (layoutDialogBoxSetupUserModification == null) {
        break missingId;
      }

      id = R.id.layout_dialog_box_setup_user_reorder;
      DialogBoxSetupButton layoutDialogBoxSetupUserReorder = (DialogBoxSetupButton) ViewBindings.findChildViewById(rootView, R.id.layout_dialog_box_setup_user_reorder);
      if (layoutDialogBoxSetupUserReorder == null) {
        break missingId;
      }

      // Last lookup. Passing it means all 22 views were found.
      id = R.id.text;
      TextView text = (TextView) ViewBindings.findChildViewById(rootView, R.id.text);
      if (text == null) {
        break missingId;
      }

      // The root cast runs only after every child lookup succeeded. A missing child is therefore
      // reported before a root that is not a LinearLayout, which would raise ClassCastException
      // here.
      return new LayoutDialogBoxSetupBinding((LinearLayout) rootView, layoutDialogBoxSetupSelectCount,
          layoutDialogBoxSetupSelectCount1, layoutDialogBoxSetupSelectCount10,
          layoutDialogBoxSetupSelectCount2, layoutDialogBoxSetupSelectCount3,
          layoutDialogBoxSetupSelectCount4, layoutDialogBoxSetupSelectCount5,
          layoutDialogBoxSetupSelectCount6, layoutDialogBoxSetupSelectCount7,
          layoutDialogBoxSetupSelectCount8, layoutDialogBoxSetupSelectCount9,
          layoutDialogBoxSetupSelectCountScroll, layoutDialogBoxSetupSelectType,
          layoutDialogBoxSetupSelectType1, layoutDialogBoxSetupSelectType2,
          layoutDialogBoxSetupSelectType3, layoutDialogBoxSetupSelectType6,
          layoutDialogBoxSetupSelectTypeScroll, layoutDialogBoxSetupUserDelete,
          layoutDialogBoxSetupUserModification, layoutDialogBoxSetupUserReorder, text);
    }
    // Resolves the failing numeric ID to its package:type/entry name, so a failure on the final
    // lookup gives a message ending in id/text.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException naming the view, instead of returning a binding with a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
