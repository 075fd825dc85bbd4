/*
 * Gives typed access to the views of the widget_tv_program layout, so callers can use them without
 * repeated lookups. Both inflate overloads build the view tree and hand its root to bind. bind
 * finds each required child by resource ID in a fixed order and passes the results to the private
 * constructor, which stores them in final fields. If any child is absent, bind throws a
 * NullPointerException that names the first missing ID. The root must be a FrameLayout, because
 * bind casts it; that one object is stored twice, as rootView and as widgetRoot.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.obrirel.sbrowser.R;

/**
 * The public fields come in numbered sets for the numbers 1 to 12: one item LinearLayout, one
 * iconChannel ImageView, and label, labelNext, start and startNext TextViews. Alongside them are
 * contentContainer, progress and widgetRoot, plus the private rootView. Within each set the fields
 * are ordered as strings, so 10, 11 and 12 come between 1 and 2. Code that walks them by position
 * instead of by name must follow that order.
 */
public final class WidgetTvProgramBinding implements ViewBinding {
  /**
   * Returned by getRoot. When the binding is built by bind, this is the same object as widgetRoot,
   * so the two can be used interchangeably.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up first in bind. If it is missing, no other lookup runs and the exception names
   * content_container.
   */
  @NonNull
  public final LinearLayout contentContainer;

  /**
   * One of twelve channel icons. The field name's digit matches the digit in its resource ID, for
   * example iconChannel7 is found under R.id.icon_channel_7.
   */
  @NonNull
  public final ImageView iconChannel1;

  @NonNull
  public final ImageView iconChannel10;

  @NonNull
  public final ImageView iconChannel11;

  @NonNull
  public final ImageView iconChannel12;

  @NonNull
  public final ImageView iconChannel2;

  @NonNull
  public final ImageView iconChannel3;

  @NonNull
  public final ImageView iconChannel4;

  @NonNull
  public final ImageView iconChannel5;

  @NonNull
  public final ImageView iconChannel6;

  @NonNull
  public final ImageView iconChannel7;

  @NonNull
  public final ImageView iconChannel8;

  @NonNull
  public final ImageView iconChannel9;

  /**
   * One of twelve item layouts. The field name's digit matches its resource ID, for example item12
   * comes from R.id.item_12. Callers can reach each one directly without searching the tree again.
   */
  @NonNull
  public final LinearLayout item1;

  @NonNull
  public final LinearLayout item10;

  @NonNull
  public final LinearLayout item11;

  @NonNull
  public final LinearLayout item12;

  @NonNull
  public final LinearLayout item2;

  @NonNull
  public final LinearLayout item3;

  @NonNull
  public final LinearLayout item4;

  @NonNull
  public final LinearLayout item5;

  @NonNull
  public final LinearLayout item6;

  @NonNull
  public final LinearLayout item7;

  @NonNull
  public final LinearLayout item8;

  @NonNull
  public final LinearLayout item9;

  /**
   * Each number has a plain label and a labelNext variant. The variant's ID ends in _next, for
   * example label4Next is bound from R.id.label_4_next.
   */
  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label10;

  @NonNull
  public final TextView label10Next;

  @NonNull
  public final TextView label11;

  @NonNull
  public final TextView label11Next;

  @NonNull
  public final TextView label12;

  @NonNull
  public final TextView label12Next;

  @NonNull
  public final TextView label1Next;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label2Next;

  @NonNull
  public final TextView label3;

  @NonNull
  public final TextView label3Next;

  @NonNull
  public final TextView label4;

  @NonNull
  public final TextView label4Next;

  @NonNull
  public final TextView label5;

  @NonNull
  public final TextView label5Next;

  @NonNull
  public final TextView label6;

  @NonNull
  public final TextView label6Next;

  @NonNull
  public final TextView label7;

  @NonNull
  public final TextView label7Next;

  @NonNull
  public final TextView label8;

  @NonNull
  public final TextView label8Next;

  @NonNull
  public final TextView label9;

  @NonNull
  public final TextView label9Next;

  /**
   * Bound as a TextView, so any view placed under R.id.progress in the layout must be a TextView
   * or a subclass. Otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final TextView progress;

  /**
   * Same numbering as the labels: startN comes from R.id.start_N and startNNext from
   * R.id.start_N_next.
   */
  @NonNull
  public final TextView start1;

  @NonNull
  public final TextView start10;

  @NonNull
  public final TextView start10Next;

  @NonNull
  public final TextView start11;

  @NonNull
  public final TextView start11Next;

  @NonNull
  public final TextView start12;

  @NonNull
  public final TextView start12Next;

  @NonNull
  public final TextView start1Next;

  @NonNull
  public final TextView start2;

  @NonNull
  public final TextView start2Next;

  @NonNull
  public final TextView start3;

  @NonNull
  public final TextView start3Next;

  @NonNull
  public final TextView start4;

  @NonNull
  public final TextView start4Next;

  @NonNull
  public final TextView start5;

  @NonNull
  public final TextView start5Next;

  @NonNull
  public final TextView start6;

  @NonNull
  public final TextView start6Next;

  @NonNull
  public final TextView start7;

  @NonNull
  public final TextView start7Next;

  @NonNull
  public final TextView start8;

  @NonNull
  public final TextView start8Next;

  @NonNull
  public final TextView start9;

  @NonNull
  public final TextView start9Next;

  /**
   * Not found by a child lookup. bind sets it to the root view itself, cast to FrameLayout, so it
   * never refers to a descendant.
   */
  @NonNull
  public final FrameLayout widgetRoot;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * Many parameters share a type, so a swapped argument would still compile and silently bind the
   * wrong view. The call in bind must keep exactly this order.
   */
  private WidgetTvProgramBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentContainer, @NonNull ImageView iconChannel1,
      @NonNull ImageView iconChannel10, @NonNull ImageView iconChannel11,
      @NonNull ImageView iconChannel12, @NonNull ImageView iconChannel2,
      @NonNull ImageView iconChannel3, @NonNull ImageView iconChannel4,
      @NonNull ImageView iconChannel5, @NonNull ImageView iconChannel6,
      @NonNull ImageView iconChannel7, @NonNull ImageView iconChannel8,
      @NonNull ImageView iconChannel9, @NonNull LinearLayout item1, @NonNull LinearLayout item10,
      @NonNull LinearLayout item11, @NonNull LinearLayout item12, @NonNull LinearLayout item2,
      @NonNull LinearLayout item3, @NonNull LinearLayout item4, @NonNull LinearLayout item5,
      @NonNull LinearLayout item6, @NonNull LinearLayout item7, @NonNull LinearLayout item8,
      @NonNull LinearLayout item9, @NonNull TextView label1, @NonNull TextView label10,
      @NonNull TextView label10Next, @NonNull TextView label11, @NonNull TextView label11Next,
      @NonNull TextView label12, @NonNull TextView label12Next, @NonNull TextView label1Next,
      @NonNull TextView label2, @NonNull TextView label2Next, @NonNull TextView label3,
      @NonNull TextView label3Next, @NonNull TextView label4, @NonNull TextView label4Next,
      @NonNull TextView label5, @NonNull TextView label5Next, @NonNull TextView label6,
      @NonNull TextView label6Next, @NonNull TextView label7, @NonNull TextView label7Next,
      @NonNull TextView label8, @NonNull TextView label8Next, @NonNull TextView label9,
      @NonNull TextView label9Next, @NonNull TextView progress, @NonNull TextView start1,
      @NonNull TextView start10, @NonNull TextView start10Next, @NonNull TextView start11,
      @NonNull TextView start11Next, @NonNull TextView start12, @NonNull TextView start12Next,
      @NonNull TextView start1Next, @NonNull TextView start2, @NonNull TextView start2Next,
      @NonNull TextView start3, @NonNull TextView start3Next, @NonNull TextView start4,
      @NonNull TextView start4Next, @NonNull TextView start5, @NonNull TextView start5Next,
      @NonNull TextView start6, @NonNull TextView start6Next, @NonNull TextView start7,
      @NonNull TextView start7Next, @NonNull TextView start8, @NonNull TextView start8Next,
      @NonNull TextView start9, @NonNull TextView start9Next, @NonNull FrameLayout widgetRoot) {
    // Plain assignments with no null checks of their own. The NonNull contract holds only because
    // bind breaks out before calling here if any lookup failed.
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.iconChannel1 = iconChannel1;
    this.iconChannel10 = iconChannel10;
    this.iconChannel11 = iconChannel11;
    this.iconChannel12 = iconChannel12;
    this.iconChannel2 = iconChannel2;
    this.iconChannel3 = iconChannel3;
    this.iconChannel4 = iconChannel4;
    this.iconChannel5 = iconChannel5;
    this.iconChannel6 = iconChannel6;
    this.iconChannel7 = iconChannel7;
    this.iconChannel8 = iconChannel8;
    this.iconChannel9 = iconChannel9;
    this.item1 = item1;
    this.item10 = item10;
    this.item11 = item11;
    this.item12 = item12;
    this.item2 = item2;
    this.item3 = item3;
    this.item4 = item4;
    this.item5 = item5;
    this.item6 = item6;
    this.item7 = item7;
    this.item8 = item8;
    this.item9 = item9;
    this.label1 = label1;
    this.label10 = label10;
    this.label10Next = label10Next;
    this.label11 = label11;
    this.label11Next = label11Next;
    this.label12 = label12;
    this.label12Next = label12Next;
    this.label1Next = label1Next;
    this.label2 = label2;
    this.label2Next = label2Next;
    this.label3 = label3;
    this.label3Next = label3Next;
    this.label4 = label4;
    this.label4Next = label4Next;
    this.label5 = label5;
    this.label5Next = label5Next;
    this.label6 = label6;
    this.label6Next = label6Next;
    this.label7 = label7;
    this.label7Next = label7Next;
    this.label8 = label8;
    this.label8Next = label8Next;
    this.label9 = label9;
    this.label9Next = label9Next;
    this.progress = progress;
    this.start1 = start1;
    this.start10 = start10;
    this.start10Next = start10Next;
    this.start11 = start11;
    this.start11Next = start11Next;
    this.start12 = start12;
    this.start12Next = start12Next;
    this.start1Next = start1Next;
    this.start2 = start2;
    this.start2Next = start2Next;
    this.start3 = start3;
    this.start3Next = start3Next;
    this.start4 = start4;
    this.start4Next = start4Next;
    this.start5 = start5;
    this.start5Next = start5Next;
    this.start6 = start6;
    this.start6Next = start6Next;
    this.start7 = start7;
    this.start7Next = start7Next;
    this.start8 = start8;
    this.start8Next = start8Next;
    this.start9 = start9;
    this.start9Next = start9Next;
    this.widgetRoot = widgetRoot;
  }

  /**
   * Narrows the ViewBinding return type from View to FrameLayout, so callers get the root without
   * casting.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attach. With no parent, LayoutInflater cannot resolve the layout
   * root's layout parameters against a parent; the caller must supply them when adding the view
   * somewhere.
   */
  @NonNull
  public static WidgetTvProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Whatever attachToParent says, the result wraps the layout's own root, never the parent.
   */
  @NonNull
  public static WidgetTvProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when the caller asks to attach. With true,
    // LayoutInflater returns the parent rather than the layout root, and bind needs the layout
    // root. Passing parent still lets layout parameters be created for it.
    View root = inflater.inflate(R.layout.widget_tv_program, parent, false);
    // With attachToParent true, parent must be non-null; a null parent makes the addView call
    // throw a NullPointerException.
    if (attachToParent) {
      // Adds the root as the parent's last child, using the layout parameters produced during
      // inflation.
      parent.addView(root);
    }
    // Runs after any attach. If a required child is missing, the root is already in parent when
    // bind throws.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds all the required IDs, not only on a tree that inflate
   * just built. The lookups only read the tree, so calling bind twice on the same root gives two
   * bindings to the same views. The root itself is not searched for the child IDs.
   */
  @NonNull
  public static WidgetTvProgramBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the block
    // and its ID is reported below.
    int id;
    // Labeled block: each break skips the return and falls through to the throw. At that point id
    // still holds the ID that was just tried. Example: if every lookup up to item_5 succeeds and
    // item_5 is absent, id equals R.id.item_5 when the break runs. The message then carries that
    // ID's resource name, such as something of the form package:id/item_5.
    missingId: {
      // The IDs are checked in string order of their names, not in numeric order. So when several
      // views are missing, the one reported is the first in that order: item_10 is reported before
      // item_2.
      id = R.id.content_container;
      // findChildViewById is generic, so the requested type comes from this declaration. If a view
      // with this ID exists but is not a LinearLayout, the assignment throws ClassCastException
      // rather than breaking to the missing-ID message.
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // The twelve channel icons are looked up in the order 1, 10, 11, 12, 2 to 9. Each must be an
      // ImageView, or the assignment fails with a ClassCastException.
      id = R.id.icon_channel_1;
      ImageView iconChannel1 = ViewBindings.findChildViewById(rootView, id);
      if (iconChannel1 == null) {
        break missingId;
      }

      id = R.id.icon_channel_10;
      ImageView iconChannel10 = ViewBindings.findChildViewById(rootView, id);
      if (iconChannel10 == null) {
        break missingId;
      }

      id = R.id.icon_channel_11;
      ImageView iconChannel11 = ViewBindings.findChildViewById(rootView, id);
      if (iconChannel11 == null) {
        break missingId;
      }

      id = R.id.icon_channel_12;
      ImageView iconChannel12 = ViewBindings.findChildViewById(rootView, id);
      if (iconChannel12 == null) {
        break missingId;
      }

      id = R.id.icon_channel_2;
      ImageView iconChannel2 = ViewBindings.findChildViewById(rootView, id);
      if (iconChannel2 == null) {
        break missingId;
      }

      id = R.id.icon_channel_3;
      ImageView iconChannel3 = ViewBindings.findChildViewById(rootView, id);
      if (iconChannel3 == null) {
        break missingId;
      }

      id = R.id.icon_channel_4;
      ImageView iconChannel4 = ViewBindings.findChildViewById(rootView, id);
      if (iconChannel4 == null) {
        break missingId;
      }

      id = R.id.icon_channel_5;
      ImageView iconChannel5 = ViewBindings.findChildViewById(rootView, id);
      if (iconChannel5 == null) {
        break missingId;
      }

      id = R.id.icon_channel_6;
      ImageView iconChannel6 = ViewBindings.findChildViewById(rootView, id);
      if (iconChannel6 == null) {
        break missingId;
      }

      id = R.id.icon_channel_7;
      ImageView iconChannel7 = ViewBindings.findChildViewById(rootView, id);
      if (iconChannel7 == null) {
        break missingId;
      }

      id = R.id.icon_channel_8;
      ImageView iconChannel8 = ViewBindings.findChildViewById(rootView, id);
      if (iconChannel8 == null) {
        break missingId;
      }

      id = R.id.icon_channel_9;
      ImageView iconChannel9 = ViewBindings.findChildViewById(rootView, id);
      if (iconChannel9 == null) {
        break missingId;
      }

      // The item layouts follow the same string order as the icons. A view under any of these IDs
      // must be a LinearLayout.
      id = R.id.item_1;
      LinearLayout item1 = ViewBindings.findChildViewById(rootView, id);
      if (item1 == null) {
        break missingId;
      }

      id = R.id.item_10;
      LinearLayout item10 = ViewBindings.findChildViewById(rootView, id);
      if (item10 == null) {
        break missingId;
      }

      id = R.id.item_11;
      LinearLayout item11 = ViewBindings.findChildViewById(rootView, id);
      if (item11 == null) {
        break missingId;
      }

      id = R.id.item_12;
      LinearLayout item12 = ViewBindings.findChildViewById(rootView, id);
      if (item12 == null) {
        break missingId;
      }

      id = R.id.item_2;
      LinearLayout item2 = ViewBindings.findChildViewById(rootView, id);
      if (item2 == null) {
        break missingId;
      }

      id = R.id.item_3;
      LinearLayout item3 = ViewBindings.findChildViewById(rootView, id);
      if (item3 == null) {
        break missingId;
      }

      id = R.id.item_4;
      LinearLayout item4 = ViewBindings.findChildViewById(rootView, id);
      if (item4 == null) {
        break missingId;
      }

      id = R.id.item_5;
      LinearLayout item5 = ViewBindings.findChildViewById(rootView, id);
      if (item5 == null) {
        break missingId;
      }

      id = R.id.item_6;
      LinearLayout item6 = ViewBindings.findChildViewById(rootView, id);
      if (item6 == null) {
        break missingId;
      }

      id = R.id.item_7;
      LinearLayout item7 = ViewBindings.findChildViewById(rootView, id);
      if (item7 == null) {
        break missingId;
      }

      id = R.id.item_8;
      LinearLayout item8 = ViewBindings.findChildViewById(rootView, id);
      if (item8 == null) {
        break missingId;
      }

      id = R.id.item_9;
      LinearLayout item9 = ViewBindings.findChildViewById(rootView, id);
      if (item9 == null) {
        break missingId;
      }

      // Labels interleave each plain ID with its _next variant: label_1, label_10, label_10_next
      // and so on.
      id = R.id.label_1;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.label_10;
      TextView label10 = ViewBindings.findChildViewById(rootView, id);
      if (label10 == null) {
        break missingId;
      }

      id = R.id.label_10_next;
      TextView label10Next = ViewBindings.findChildViewById(rootView, id);
      if (label10Next == null) {
        break missingId;
      }

      id = R.id.label_11;
      TextView label11 = ViewBindings.findChildViewById(rootView, id);
      if (label11 == null) {
        break missingId;
      }

      id = R.id.label_11_next;
      TextView label11Next = ViewBindings.findChildViewById(rootView, id);
      if (label11Next == null) {
        break missingId;
      }

      id = R.id.label_12;
      TextView label12 = ViewBindings.findChildViewById(rootView, id);
      if (label12 == null) {
        break missingId;
      }

      id = R.id.label_12_next;
      TextView label12Next = ViewBindings.findChildViewById(rootView, id);
      if (label12Next == null) {
        break missingId;
      }

      // label_1_next comes only after label_12_next, because digits sort before the underscore.
      // label_10 therefore precedes label_1_next, and in turn label_12_next precedes it.
      id = R.id.label_1_next;
      TextView label1Next = ViewBindings.findChildViewById(rootView, id);
      if (label1Next == null) {
        break missingId;
      }

      id = R.id.label_2;
      TextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.label_2_next;
      TextView label2Next = ViewBindings.findChildViewById(rootView, id);
      if (label2Next == null) {
        break missingId;
      }

      id = R.id.label_3;
      TextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = R.id.label_3_next;
      TextView label3Next = ViewBindings.findChildViewById(rootView, id);
      if (label3Next == null) {
        break missingId;
      }

      id = R.id.label_4;
      TextView label4 = ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) {
        break missingId;
      }

      id = R.id.label_4_next;
      TextView label4Next = ViewBindings.findChildViewById(rootView, id);
      if (label4Next == null) {
        break missingId;
      }

      id = R.id.label_5;
      TextView label5 = ViewBindings.findChildViewById(rootView, id);
      if (label5 == null) {
        break missingId;
      }

      id = R.id.label_5_next;
      TextView label5Next = ViewBindings.findChildViewById(rootView, id);
      if (label5Next == null) {
        break missingId;
      }

      id = R.id.label_6;
      TextView label6 = ViewBindings.findChildViewById(rootView, id);
      if (label6 == null) {
        break missingId;
      }

      id = R.id.label_6_next;
      TextView label6Next = ViewBindings.findChildViewById(rootView, id);
      if (label6Next == null) {
        break missingId;
      }

      id = R.id.label_7;
      TextView label7 = ViewBindings.findChildViewById(rootView, id);
      if (label7 == null) {
        break missingId;
      }

      id = R.id.label_7_next;
      TextView label7Next = ViewBindings.findChildViewById(rootView, id);
      if (label7Next == null) {
        break missingId;
      }

      id = R.id.label_8;
      TextView label8 = ViewBindings.findChildViewById(rootView, id);
      if (label8 == null) {
        break missingId;
      }

      id = R.id.label_8_next;
      TextView label8Next = ViewBindings.findChildViewById(rootView, id);
      if (label8Next == null) {
        break missingId;
      }

      id = R.id.label_9;
      TextView label9 = ViewBindings.findChildViewById(rootView, id);
      if (label9 == null) {
        break missingId;
      }

      id = R.id.label_9_next;
      TextView label9Next = ViewBindings.findChildViewById(rootView, id);
      if (label9Next == null) {
        break missingId;
      }

      // A single lookup placed between the label and start groups, matching where progress falls
      // in the sorted ID names.
      id = R.id.progress;
      TextView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The start views repeat the label pattern: each plain ID is followed by its _next variant,
      // in string order of the numbers.
      id = R.id.start_1;
      TextView start1 = ViewBindings.findChildViewById(rootView, id);
      if (start1 == null) {
        break missingId;
      }

      id = R.id.start_10;
      TextView start10 = ViewBindings.findChildViewById(rootView, id);
      if (start10 == null) {
        break missingId;
      }

      id = R.id.start_10_next;
      TextView start10Next = ViewBindings.findChildViewById(rootView, id);
      if (start10Next == null) {
        break missingId;
      }

      id = R.id.start_11;
      TextView start11 = ViewBindings.findChildViewById(rootView, id);
      if (start11 == null) {
        break missingId;
      }

      id = R.id.start_11_next;
      TextView start11Next = ViewBindings.findChildViewById(rootView, id);
      if (start11Next == null) {
        break missingId;
      }

      id = R.id.start_12;
      TextView start12 = ViewBindings.findChildViewById(rootView, id);
      if (start12 == null) {
        break missingId;
      }

      id = R.id.start_12_next;
      TextView start12Next = ViewBindings.findChildViewById(rootView, id);
      if (start12Next == null) {
        break missingId;
      }

      // Checked after start_12_next for the same reason as label_1_next: digits sort before the
      // underscore.
      id = R.id.start_1_next;
      TextView start1Next = ViewBindings.findChildViewById(rootView, id);
      if (start1Next == null) {
        break missingId;
      }

      id = R.id.start_2;
      TextView start2 = ViewBindings.findChildViewById(rootView, id);
      if (start2 == null) {
        break missingId;
      }

      id = R.id.start_2_next;
      TextView start2Next = ViewBindings.findChildViewById(rootView, id);
      if (start2Next == null) {
        break missingId;
      }

      id = R.id.start_3;
      TextView start3 = ViewBindings.findChildViewById(rootView, id);
      if (start3 == null) {
        break missingId;
      }

      id = R.id.start_3_next;
      TextView start3Next = ViewBindings.findChildViewById(rootView, id);
      if (start3Next == null) {
        break missingId;
      }

      id = R.id.start_4;
      TextView start4 = ViewBindings.findChildViewById(rootView, id);
      if (start4 == null) {
        break missingId;
      }

      id = R.id.start_4_next;
      TextView start4Next = ViewBindings.findChildViewById(rootView, id);
      if (start4Next == null) {
        break missingId;
      }

      id = R.id.start_5;
      TextView start5 = ViewBindings.findChildViewById(rootView, id);
      if (start5 == null) {
        break missingId;
      }

      id = R.id.start_5_next;
      TextView start5Next = ViewBindings.findChildViewById(rootView, id);
      if (start5Next == null) {
        break missingId;
      }

      id = R.id.start_6;
      TextView start6 = ViewBindings.findChildViewById(rootView, id);
      if (start6 == null) {
        break missingId;
      }

      id = R.id.start_6_next;
      TextView start6Next = ViewBindings.findChildViewById(rootView, id);
      if (start6Next == null) {
        break missingId;
      }

      id = R.id.start_7;
      TextView start7 = ViewBindings.findChildViewById(rootView, id);
      if (start7 == null) {
        break missingId;
      }

      id = R.id.start_7_next;
      TextView start7Next = ViewBindings.findChildViewById(rootView, id);
      if (start7Next == null) {
        break missingId;
      }

      id = R.id.start_8;
      TextView start8 = ViewBindings.findChildViewById(rootView, id);
      if (start8 == null) {
        break missingId;
      }

      id = R.id.start_8_next;
      TextView start8Next = ViewBindings.findChildViewById(rootView, id);
      if (start8Next == null) {
        break missingId;
      }

      id = R.id.start_9;
      TextView start9 = ViewBindings.findChildViewById(rootView, id);
      if (start9 == null) {
        break missingId;
      }

      id = R.id.start_9_next;
      TextView start9Next = ViewBindings.findChildViewById(rootView, id);
      if (start9Next == null) {
        break missingId;
      }

      // No lookup is done here; the root itself becomes widgetRoot. A root that is not a
      // FrameLayout throws ClassCastException at this cast, but only after all the child lookups
      // have succeeded.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      // Casts rootView again for the rootView field, so both fields hold the same object. The
      // argument order mirrors the constructor's parameter list.
      return new WidgetTvProgramBinding((FrameLayout) rootView, contentContainer, iconChannel1,
          iconChannel10, iconChannel11, iconChannel12, iconChannel2, iconChannel3, iconChannel4,
          iconChannel5, iconChannel6, iconChannel7, iconChannel8, iconChannel9, item1, item10,
          item11, item12, item2, item3, item4, item5, item6, item7, item8, item9, label1, label10,
          label10Next, label11, label11Next, label12, label12Next, label1Next, label2, label2Next,
          label3, label3Next, label4, label4Next, label5, label5Next, label6, label6Next, label7,
          label7Next, label8, label8Next, label9, label9Next, progress, start1, start10,
          start10Next, start11, start11Next, start12, start12Next, start1Next, start2, start2Next,
          start3, start3Next, start4, start4Next, start5, start5Next, start6, start6Next, start7,
          start7Next, start8, start8Next, start9, start9Next, widgetRoot);
    }
    // Reached only through a break, so id is always a real ID from the layout's R class.
    // getResourceName turns the numeric ID into a readable name for the message. It throws
    // Resources.NotFoundException if the view's resources cannot resolve the ID.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the problem as a NullPointerException whose message includes the resource name, so a
    // layout that lacks a required view fails here and names which view is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
