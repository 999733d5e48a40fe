/*
 * Binds a loading indicator and a refresh image found under a view the caller has already
 * inflated, since no inflate method is offered. bind looks up both children and throws, naming the
 * first ID it cannot find, if either is absent.
 */
package app.pellavia.tv.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.pellavia.tv.R;

import com.wang.avi.AVLoadingIndicatorView;

public final class ViewCardLoadingBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final AVLoadingIndicatorView loadingProgressBar;

  @NonNull
  public final ImageView loadingRefresh;

  public ViewCardLoadingBinding(@NonNull View rootView,
      @NonNull AVLoadingIndicatorView loadingProgressBar, @NonNull ImageView loadingRefresh) {
    this.rootView = rootView;
    this.loadingProgressBar = loadingProgressBar;
    this.loadingRefresh = loadingRefresh;
  }

  @NonNull
  public static ViewCardLoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // loadingProgressBar is looked up first, so it is the one reported when both children are
      // missing.
      id = R.id.loadingProgressBar;
      AVLoadingIndicatorView loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.loadingRefresh;
      ImageView loadingRefresh = ViewBindings.findChildViewById(rootView, id);
      if (loadingRefresh == null) {
        break missingId;
      }

      // rootView is kept uncast, so any ViewGroup holding both children can serve as the root.
      return new ViewCardLoadingBinding(rootView, loadingProgressBar, loadingRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
