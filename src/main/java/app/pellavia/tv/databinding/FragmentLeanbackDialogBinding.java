/*
 * Binds the views of fragment_leanback_dialog: a FrameLayout root with two LinearLayouts, an icon,
 * a title, a description and three text buttons. Callers either inflate the layout here, which
 * then calls bind, or call bind on a view they already inflated. bind looks up each child by ID in
 * a fixed order and stops at the first one missing, so a binding is only built when all eight
 * children are found.
 */
package app.pellavia.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.pellavia.tv.R;

/** A view binding used to inflate `fragment_leanback_dialog.xml` */
public final class FragmentLeanbackDialogBinding {
  /**
   * bind casts the given view to FrameLayout, so a layout with another root type fails with
   * ClassCastException.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout dialogButtonContainer;

  @NonNull
  public final TextView dialogButtonFirst;

  @NonNull
  public final TextView dialogButtonSecond;

  @NonNull
  public final TextView dialogButtonThird;

  @NonNull
  public final LinearLayout dialogContainer;

  @NonNull
  public final TextView dialogDescription;

  @NonNull
  public final ImageView dialogIcon;

  @NonNull
  public final TextView dialogTitle;

  public FragmentLeanbackDialogBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout dialogButtonContainer, @NonNull TextView dialogButtonFirst,
      @NonNull TextView dialogButtonSecond, @NonNull TextView dialogButtonThird,
      @NonNull LinearLayout dialogContainer, @NonNull TextView dialogDescription,
      @NonNull ImageView dialogIcon, @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogButtonContainer = dialogButtonContainer;
    this.dialogButtonFirst = dialogButtonFirst;
    this.dialogButtonSecond = dialogButtonSecond;
    this.dialogButtonThird = dialogButtonThird;
    this.dialogContainer = dialogContainer;
    this.dialogDescription = dialogDescription;
    this.dialogIcon = dialogIcon;
    this.dialogTitle = dialogTitle;
  }

  /**
   * Inflate a new instance of this view.
   * @param inflater a layout inflater to use to inflate views.
   * @return new instance of this view.
   */
  @NonNull
  public static FragmentLeanbackDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new instance of this view.
   * @param inflater a layout inflater to use to inflate views.
   * @param parent A parent view to inflate upon.
   * @param attachToParent Whether the inflated view should be attached to the parent.
   * @return new instance of this view.
   */
  @NonNull
  public static FragmentLeanbackDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false makes the inflater return the layout's own root, using parent
    // only to build layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_leanback_dialog, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and then parent must be non-null or this call
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLeanbackDialogBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the ID of the first view not found.
    int id;
    // Breaking out of this labelled block skips the constructor and falls through to the throw; if
    // every lookup succeeds, the method returns from inside the block.
    missingId: {
      id = R.id.dialog_button_container;
      // findChildViewById searches the root's children and their descendants but not the root
      // itself, and it returns null when rootView is not a ViewGroup.
      LinearLayout dialogButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogButtonContainer == null) {
        break missingId;
      }

      id = R.id.dialog_button_first;
      TextView dialogButtonFirst = ViewBindings.findChildViewById(rootView, id);
      if (dialogButtonFirst == null) {
        break missingId;
      }

      id = R.id.dialog_button_second;
      TextView dialogButtonSecond = ViewBindings.findChildViewById(rootView, id);
      if (dialogButtonSecond == null) {
        break missingId;
      }

      id = R.id.dialog_button_third;
      TextView dialogButtonThird = ViewBindings.findChildViewById(rootView, id);
      if (dialogButtonThird == null) {
        break missingId;
      }

      id = R.id.dialog_container;
      LinearLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.dialog_description;
      TextView dialogDescription = ViewBindings.findChildViewById(rootView, id);
      if (dialogDescription == null) {
        break missingId;
      }

      id = R.id.dialog_icon;
      ImageView dialogIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialogIcon == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      return new FragmentLeanbackDialogBinding((FrameLayout) rootView, dialogButtonContainer,
          dialogButtonFirst, dialogButtonSecond, dialogButtonThird, dialogContainer,
          dialogDescription, dialogIcon, dialogTitle);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message shows
    // the name used in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
