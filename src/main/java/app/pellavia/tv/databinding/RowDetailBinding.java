/*
 * Binds the views of row_detail, a ConstraintLayout holding four guidelines, a barrier, two
 * LinearLayoutCompat groups, four buttons, four text views, an image card and a loading indicator.
 * inflate creates the root detached, attaches it on request and passes it to bind. bind finds
 * seventeen children by ID in a fixed order and throws on the first one missing. The eighteenth
 * view, rowReleaseRoot, is the root itself, taken by cast rather than by lookup.
 */
package app.pellavia.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import app.pellavia.tv.R;

import com.google.android.material.imageview.ShapeableImageView;
import com.wang.avi.AVLoadingIndicatorView;

/** A view binding used to inflate `row_detail.xml` */
public final class RowDetailBinding {
  /**
   * bind casts the given view to ConstraintLayout, so a layout with another root type cannot be
   * bound.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final LinearLayoutCompat rowErrorLoading;

  @NonNull
  public final Button rowReleaseActionFavorite;

  @NonNull
  public final Button rowReleaseActionPlay;

  @NonNull
  public final Button rowReleaseActionRetry;

  @NonNull
  public final Button rowReleaseActionTrailer;

  @NonNull
  public final LinearLayoutCompat rowReleaseActions;

  /**
   * A Barrier draws nothing itself, but it is still a required child: bind throws if its ID is
   * absent from the layout.
   */
  @NonNull
  public final Barrier rowReleaseActionsBarrier;

  @NonNull
  public final TextView rowReleaseDescription;

  @NonNull
  public final TextView rowReleaseExtra;

  @NonNull
  public final ShapeableImageView rowReleaseImageCard;

  @NonNull
  public final AVLoadingIndicatorView rowReleaseLoadingProgress;

  /**
   * Not a separate child: bind passes the root here, so this field and rootView refer to the same
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rowReleaseRoot;

  @NonNull
  public final TextView rowReleaseTitleEn;

  @NonNull
  public final TextView rowReleaseTitleRu;

  /**
   * bind passes its root twice, once as rootView and once as rowReleaseRoot.
   */
  public RowDetailBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guidelineBottom,
      @NonNull Guideline guidelineLeft, @NonNull Guideline guidelineRight,
      @NonNull Guideline guidelineTop, @NonNull LinearLayoutCompat rowErrorLoading,
      @NonNull Button rowReleaseActionFavorite, @NonNull Button rowReleaseActionPlay,
      @NonNull Button rowReleaseActionRetry, @NonNull Button rowReleaseActionTrailer,
      @NonNull LinearLayoutCompat rowReleaseActions, @NonNull Barrier rowReleaseActionsBarrier,
      @NonNull TextView rowReleaseDescription, @NonNull TextView rowReleaseExtra,
      @NonNull ShapeableImageView rowReleaseImageCard,
      @NonNull AVLoadingIndicatorView rowReleaseLoadingProgress,
      @NonNull ConstraintLayout rowReleaseRoot, @NonNull TextView rowReleaseTitleEn,
      @NonNull TextView rowReleaseTitleRu) {
    this.rootView = rootView;
    this.guidelineBottom = guidelineBottom;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.guidelineTop = guidelineTop;
    this.rowErrorLoading = rowErrorLoading;
    this.rowReleaseActionFavorite = rowReleaseActionFavorite;
    this.rowReleaseActionPlay = rowReleaseActionPlay;
    this.rowReleaseActionRetry = rowReleaseActionRetry;
    this.rowReleaseActionTrailer = rowReleaseActionTrailer;
    this.rowReleaseActions = rowReleaseActions;
    this.rowReleaseActionsBarrier = rowReleaseActionsBarrier;
    this.rowReleaseDescription = rowReleaseDescription;
    this.rowReleaseExtra = rowReleaseExtra;
    this.rowReleaseImageCard = rowReleaseImageCard;
    this.rowReleaseLoadingProgress = rowReleaseLoadingProgress;
    this.rowReleaseRoot = rowReleaseRoot;
    this.rowReleaseTitleEn = rowReleaseTitleEn;
    this.rowReleaseTitleRu = rowReleaseTitleRu;
  }

  /**
   * Returns the root that bind was given, which is also rowReleaseRoot.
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
  public static RowDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment, so the returned root has no parent.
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
  public static RowDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the row's own root and uses parent only for
    // layout params, so bind sees the ConstraintLayout and not the parent.
    View root = inflater.inflate(R.layout.row_detail, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent then makes this call throw
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDetailBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after a break it holds the ID of the first child not found.
    int id;
    missingId: {
      // Lookups run in declared order and the first null result ends the block. A layout missing
      // both rowReleaseExtra and rowReleaseTitleEn reports only rowReleaseExtra, because it is
      // checked earlier.
      id = R.id.guideline_bottom;
      Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottom == null) {
        break missingId;
      }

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

      id = R.id.rowErrorLoading;
      LinearLayoutCompat rowErrorLoading = ViewBindings.findChildViewById(rootView, id);
      if (rowErrorLoading == null) {
        break missingId;
      }

      id = R.id.rowReleaseActionFavorite;
      Button rowReleaseActionFavorite = ViewBindings.findChildViewById(rootView, id);
      if (rowReleaseActionFavorite == null) {
        break missingId;
      }

      id = R.id.rowReleaseActionPlay;
      Button rowReleaseActionPlay = ViewBindings.findChildViewById(rootView, id);
      if (rowReleaseActionPlay == null) {
        break missingId;
      }

      id = R.id.rowReleaseActionRetry;
      Button rowReleaseActionRetry = ViewBindings.findChildViewById(rootView, id);
      if (rowReleaseActionRetry == null) {
        break missingId;
      }

      id = R.id.rowReleaseActionTrailer;
      Button rowReleaseActionTrailer = ViewBindings.findChildViewById(rootView, id);
      if (rowReleaseActionTrailer == null) {
        break missingId;
      }

      id = R.id.rowReleaseActions;
      LinearLayoutCompat rowReleaseActions = ViewBindings.findChildViewById(rootView, id);
      if (rowReleaseActions == null) {
        break missingId;
      }

      id = R.id.rowReleaseActions_barrier;
      Barrier rowReleaseActionsBarrier = ViewBindings.findChildViewById(rootView, id);
      if (rowReleaseActionsBarrier == null) {
        break missingId;
      }

      id = R.id.rowReleaseDescription;
      TextView rowReleaseDescription = ViewBindings.findChildViewById(rootView, id);
      if (rowReleaseDescription == null) {
        break missingId;
      }

      id = R.id.rowReleaseExtra;
      TextView rowReleaseExtra = ViewBindings.findChildViewById(rootView, id);
      if (rowReleaseExtra == null) {
        break missingId;
      }

      id = R.id.rowReleaseImageCard;
      ShapeableImageView rowReleaseImageCard = ViewBindings.findChildViewById(rootView, id);
      if (rowReleaseImageCard == null) {
        break missingId;
      }

      id = R.id.rowReleaseLoadingProgress;
      AVLoadingIndicatorView rowReleaseLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (rowReleaseLoadingProgress == null) {
        break missingId;
      }

      // The root is taken by cast because findChildViewById searches only below rootView and never
      // returns rootView itself. If the root is not a ConstraintLayout, ClassCastException is
      // thrown here, before the last two lookups run.
      ConstraintLayout rowReleaseRoot = (ConstraintLayout) rootView;

      id = R.id.rowReleaseTitleEn;
      TextView rowReleaseTitleEn = ViewBindings.findChildViewById(rootView, id);
      if (rowReleaseTitleEn == null) {
        break missingId;
      }

      id = R.id.rowReleaseTitleRu;
      TextView rowReleaseTitleRu = ViewBindings.findChildViewById(rootView, id);
      if (rowReleaseTitleRu == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed; rootView is cast again for the first
      // argument, so it matches rowReleaseRoot.
      return new RowDetailBinding((ConstraintLayout) rootView, guidelineBottom, guidelineLeft,
          guidelineRight, guidelineTop, rowErrorLoading, rowReleaseActionFavorite,
          rowReleaseActionPlay, rowReleaseActionRetry, rowReleaseActionTrailer, rowReleaseActions,
          rowReleaseActionsBarrier, rowReleaseDescription, rowReleaseExtra, rowReleaseImageCard,
          rowReleaseLoadingProgress, rowReleaseRoot, rowReleaseTitleEn, rowReleaseTitleRu);
    }
    // getResourceName converts the stored ID to its package:type/name form, so the message names
    // the missing view as written in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
