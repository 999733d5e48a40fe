/*
 * Binds item_history_card's image, linear progress indicator, subtitle and title, which are
 * inflated directly into a caller's parent. inflate fills the parent and then binds the parent
 * itself, so getRoot returns that parent. bind works on any view that already holds all four
 * children and throws on the first one missing.
 */
package app.pellavia.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.pellavia.tv.R;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/** A view binding used to inflate `item_history_card.xml` */
public final class ItemHistoryCardBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ShapeableImageView image;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  public ItemHistoryCardBinding(@NonNull View rootView, @NonNull ShapeableImageView image,
      @NonNull LinearProgressIndicator progress, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.progress = progress;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of this view.
   * @param inflater a layout inflater to use to inflate views.
   * @param parent A parent view to inflate upon.
   * @return new instance of this view.
   */
  @NonNull
  public static ItemHistoryCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message "parent", before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate adds the layout's views to parent, so parent, not a new root, is
    // what bind receives.
    inflater.inflate(R.layout.item_history_card, parent);
    return bind(parent);
  }

  @NonNull
  public static ItemHistoryCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order image, progress, subtitle, title; id is set before each one so
      // the exception names whichever is missing first.
      id = R.id.image;
      ShapeableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView keeps its declared View type, so no cast can fail here.
      return new ItemHistoryCardBinding(rootView, image, progress, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
