/*
 * Binds the dialog_media_playback_speed layout to nine public final fields: six text views, a
 * CustomSeekBar and two LinearLayout groups under a RelativeLayout root. Callers reach bind
 * through either inflate overload, or by passing a root they inflated themselves. bind looks the
 * nine views up in field order and either returns a full binding or throws, so no field of a
 * returned binding is null.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.obrirel.podcast.R;
import cz.obrirel.podcast.media.widget.CustomSeekBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogMediaPlaybackSpeedBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final TextView cancelAction;

  public final TextView maxSpeed;

  public final TextView minSpeed;

  public final TextView okAction;

  public final CustomSeekBar playbackSpeed;

  public final TextView playbackSpeedLabel;

  public final TextView playbackSpeedText;

  public final LinearLayout speedControlGroup;

  public final LinearLayout speedLabelGroup;

  private DialogMediaPlaybackSpeedBinding(RelativeLayout rootView, TextView cancelAction,
      TextView maxSpeed, TextView minSpeed, TextView okAction, CustomSeekBar playbackSpeed,
      TextView playbackSpeedLabel, TextView playbackSpeedText, LinearLayout speedControlGroup,
      LinearLayout speedLabelGroup) {
    this.rootView = rootView;
    this.cancelAction = cancelAction;
    this.maxSpeed = maxSpeed;
    this.minSpeed = minSpeed;
    this.okAction = okAction;
    this.playbackSpeed = playbackSpeed;
    this.playbackSpeedLabel = playbackSpeedLabel;
    this.playbackSpeedText = playbackSpeedText;
    this.speedControlGroup = speedControlGroup;
    this.speedLabelGroup = speedLabelGroup;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static DialogMediaPlaybackSpeedBinding inflate(LayoutInflater inflater) {
    // Never attaches: the parent is null and the flag is false, so the view stays detached for the
    // caller to place.
    return inflate(inflater, null, false);
  }

  public static DialogMediaPlaybackSpeedBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With the flag fixed to false, inflate returns the layout root, which bind needs, not the
    // parent. A given parent still supplies layout params.
    View root = inflater.inflate(R.layout.dialog_media_playback_speed, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent then throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogMediaPlaybackSpeedBinding bind(View rootView) {
    int id;
    // Every lookup assigns id first and breaks out at the first null, so later views are not
    // searched and id names the missing view. For example, a layout lacking ok_action reports that
    // id, and playback_speed is never looked up.
    missingId: {
      id = R.id.cancel_action;
      TextView cancelAction = ViewBindings.findChildViewById(rootView, id);
      if (cancelAction == null) {
        break missingId;
      }

      id = R.id.max_speed;
      TextView maxSpeed = ViewBindings.findChildViewById(rootView, id);
      if (maxSpeed == null) {
        break missingId;
      }

      id = R.id.min_speed;
      TextView minSpeed = ViewBindings.findChildViewById(rootView, id);
      if (minSpeed == null) {
        break missingId;
      }

      id = R.id.ok_action;
      TextView okAction = ViewBindings.findChildViewById(rootView, id);
      if (okAction == null) {
        break missingId;
      }

      id = R.id.playback_speed;
      CustomSeekBar playbackSpeed = ViewBindings.findChildViewById(rootView, id);
      if (playbackSpeed == null) {
        break missingId;
      }

      id = R.id.playback_speed_label;
      TextView playbackSpeedLabel = ViewBindings.findChildViewById(rootView, id);
      if (playbackSpeedLabel == null) {
        break missingId;
      }

      id = R.id.playback_speed_text;
      TextView playbackSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (playbackSpeedText == null) {
        break missingId;
      }

      id = R.id.speed_control_group;
      LinearLayout speedControlGroup = ViewBindings.findChildViewById(rootView, id);
      if (speedControlGroup == null) {
        break missingId;
      }

      id = R.id.speed_label_group;
      LinearLayout speedLabelGroup = ViewBindings.findChildViewById(rootView, id);
      if (speedLabelGroup == null) {
        break missingId;
      }

      return new DialogMediaPlaybackSpeedBinding((RelativeLayout) rootView, cancelAction, maxSpeed,
          minSpeed, okAction, playbackSpeed, playbackSpeedLabel, playbackSpeedText,
          speedControlGroup, speedLabelGroup);
    }
    // getResourceName expands the int id into the resource's full name for the message. An id
    // unknown to the resources throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
