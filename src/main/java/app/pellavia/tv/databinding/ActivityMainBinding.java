package app.pellavia.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.pellavia.tv.R;

/** A view binding used to inflate `activity_main.xml` */
public final class ActivityMainBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootContainer;

  /**
   * rootView and rootContainer are given the same object by bind.
   */
  public ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootContainer) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
  }

  /**
   * Inflate a new instance of this view.
   * @param inflater a layout inflater to use to inflate views.
   * @return new instance of this view.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent.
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
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here and is attached to afterwards. A null parent is
    // fine when attachToParent is false, but true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, so a null is rejected here with the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The layout's root must be a ConstraintLayout or this cast throws ClassCastException.
    ConstraintLayout rootContainer = (ConstraintLayout) rootView;
    return new ActivityMainBinding((ConstraintLayout) rootView, rootContainer);
  }
}
