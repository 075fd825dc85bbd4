/*
 * Wraps the questionnaire dialog layout, whose root is a FrameLayout, and exposes its cancel text,
 * three radio buttons, their radio group and a switch button as typed fields. Callers get an
 * instance from one of the inflate overloads or from bind on an existing view tree. Both paths end
 * in bind, which looks up each child by id and passes the results to the private constructor. If
 * the layout lacks any of the six ids, bind throws an exception naming the first missing id, so
 * every field of an existing instance is non-null.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.radiobutton.MaterialRadioButton;

import cz.obrirel.sbrowser.EmailDialogRadioGroup;
import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutEmailDialogQuestionnaireBinding implements ViewBinding {

  /**
   * Held privately and returned by getRoot; it is the same view that was passed to bind, cast to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emailQuestionnaireCancel;

  @NonNull
  public final MaterialRadioButton emailQuestionnaireConservative;

  @NonNull
  public final MaterialRadioButton emailQuestionnaireDislike;

  @NonNull
  public final EmailDialogRadioGroup emailQuestionnaireGroup;

  @NonNull
  public final MaterialRadioButton emailQuestionnaireProblems;

  @NonNull
  public final Button emailQuestionnaireSwitch;

  /**
   * Private so that instances come only from bind, which has already checked every view for null.
   */
  private LayoutEmailDialogQuestionnaireBinding(@NonNull FrameLayout rootView,
      @NonNull TextView emailQuestionnaireCancel,
      @NonNull MaterialRadioButton emailQuestionnaireConservative,
      @NonNull MaterialRadioButton emailQuestionnaireDislike,
      @NonNull EmailDialogRadioGroup emailQuestionnaireGroup,
      @NonNull MaterialRadioButton emailQuestionnaireProblems,
      @NonNull Button emailQuestionnaireSwitch) {
    this.rootView = rootView;
    this.emailQuestionnaireCancel = emailQuestionnaireCancel;
    this.emailQuestionnaireConservative = emailQuestionnaireConservative;
    this.emailQuestionnaireDislike = emailQuestionnaireDislike;
    this.emailQuestionnaireGroup = emailQuestionnaireGroup;
    this.emailQuestionnaireProblems = emailQuestionnaireProblems;
    this.emailQuestionnaireSwitch = emailQuestionnaireSwitch;
  }

  @NonNull
  public static LayoutEmailDialogQuestionnaireBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEmailDialogQuestionnaireBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed here only so the inflater can build layout params, while attaching is
    // forced off and done by hand below. When attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.layout_email_dialog_questionnaire, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEmailDialogQuestionnaireBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block. Because id is set before every lookup,
    // it still holds the id that was not found after a break. Labels and variables live in
    // separate namespaces, so the local String missingId below does not clash with this label.
    missingId: {
      id = R.id.email_questionnaire_cancel;
      // The lookup is generic and casts to the declared type. A view of another class under this
      // id throws ClassCastException instead of reaching the missing-id path.
      TextView emailQuestionnaireCancel = ViewBindings.findChildViewById(rootView, id);
      if (emailQuestionnaireCancel == null) {
        break missingId;
      }

      id = R.id.email_questionnaire_conservative;
      MaterialRadioButton emailQuestionnaireConservative = ViewBindings.findChildViewById(rootView, id);
      if (emailQuestionnaireConservative == null) {
        break missingId;
      }

      id = R.id.email_questionnaire_dislike;
      MaterialRadioButton emailQuestionnaireDislike = ViewBindings.findChildViewById(rootView, id);
      if (emailQuestionnaireDislike == null) {
        break missingId;
      }

      id = R.id.email_questionnaire_group;
      EmailDialogRadioGroup emailQuestionnaireGroup = ViewBindings.findChildViewById(rootView, id);
      if (emailQuestionnaireGroup == null) {
        break missingId;
      }

      id = R.id.email_questionnaire_problems;
      MaterialRadioButton emailQuestionnaireProblems = ViewBindings.findChildViewById(rootView, id);
      if (emailQuestionnaireProblems == null) {
        break missingId;
      }

      id = R.id.email_questionnaire_switch;
      Button emailQuestionnaireSwitch = ViewBindings.findChildViewById(rootView, id);
      if (emailQuestionnaireSwitch == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast requires the layout root to be a
      // FrameLayout.
      return new LayoutEmailDialogQuestionnaireBinding((FrameLayout) rootView,
          emailQuestionnaireCancel, emailQuestionnaireConservative, emailQuestionnaireDislike,
          emailQuestionnaireGroup, emailQuestionnaireProblems, emailQuestionnaireSwitch);
    }
    // Turns the numeric id into its package:type/entry resource name so the message names the
    // view. The checks run in declaration order, so only the first missing id is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
