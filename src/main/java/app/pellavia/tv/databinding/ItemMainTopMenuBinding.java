/*
 * Binds the views of item_main_top_menu: a ConstraintLayout root with three guidelines and a
 * LinearLayoutCompat of catalog, search and settings buttons. inflate creates the root without
 * attaching it, adds it to a parent on request and hands it to bind. bind finds the seven children
 * by ID in declared order, throws on the first one absent, and only then casts the root and builds
 * the binding.
 */
package app.pellavia.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import app.pellavia.tv.R;

/** A view binding used to inflate `item_main_top_menu.xml` */
public final class ItemMainTopMenuBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Guidelines are looked up like any other child, so removing one from the layout makes bind
   * throw even if no code reads this field.
   */
  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final LinearLayoutCompat rowMenuActions;

  @NonNull
  public final Button rowMenuCatalogAction;

  @NonNull
  public final Button rowMenuSearchAction;

  @NonNull
  public final Button rowMenuSettingsAction;

  public ItemMainTopMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineLeft, @NonNull Guideline guidelineRight,
      @NonNull Guideline guidelineTop, @NonNull LinearLayoutCompat rowMenuActions,
      @NonNull Button rowMenuCatalogAction, @NonNull Button rowMenuSearchAction,
      @NonNull Button rowMenuSettingsAction) {
    this.rootView = rootView;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.guidelineTop = guidelineTop;
    this.rowMenuActions = rowMenuActions;
    this.rowMenuCatalogAction = rowMenuCatalogAction;
    this.rowMenuSearchAction = rowMenuSearchAction;
    this.rowMenuSettingsAction = rowMenuSettingsAction;
  }

  /**
   * Returns the same ConstraintLayout that bind received, whether or not it was added to a parent.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of this view.
   * @param inflater a layout inflater to use to inflate views.
   * @return new instance of this view.
   */
  @NonNull
  public static ItemMainTopMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, so the returned root is detached and gets
    // no layout params from a container.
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
  public static ItemMainTopMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout's own root rather than parent,
    // while still taking layout params from parent when one is given.
    View root = inflater.inflate(R.layout.item_main_top_menu, parent, false);
    if (attachToParent) {
      // Only reached with attachToParent true; a null parent then makes addView throw
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMainTopMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step stores the ID before its lookup. For example, if the search button is missing,
      // id is left at R.id.rowMenuSearchAction, and the catalog button checked before it has
      // already been found.
      id = R.id.guideline_left;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guideline_right;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.guideline_top;
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = R.id.rowMenuActions;
      LinearLayoutCompat rowMenuActions = ViewBindings.findChildViewById(rootView, id);
      if (rowMenuActions == null) {
        break missingId;
      }

      id = R.id.rowMenuCatalogAction;
      Button rowMenuCatalogAction = ViewBindings.findChildViewById(rootView, id);
      if (rowMenuCatalogAction == null) {
        break missingId;
      }

      id = R.id.rowMenuSearchAction;
      Button rowMenuSearchAction = ViewBindings.findChildViewById(rootView, id);
      if (rowMenuSearchAction == null) {
        break missingId;
      }

      id = R.id.rowMenuSettingsAction;
      Button rowMenuSettingsAction = ViewBindings.findChildViewById(rootView, id);
      if (rowMenuSettingsAction == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ItemMainTopMenuBinding((ConstraintLayout) rootView, guidelineLeft, guidelineRight,
          guidelineTop, rowMenuActions, rowMenuCatalogAction, rowMenuSearchAction,
          rowMenuSettingsAction);
    }
    // getResourceName turns the stored ID into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
