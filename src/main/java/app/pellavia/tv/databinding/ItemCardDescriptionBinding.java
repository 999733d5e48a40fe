/*
 * Binds the two text views of item_card_description, whose content is inflated directly into a
 * caller's parent. inflate therefore needs a non-null parent and binds the parent itself. bind can
 * be given any view that already holds both children.
 */
package app.pellavia.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.pellavia.tv.R;

/** A view binding used to inflate `item_card_description.xml` */
public final class ItemCardDescriptionBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView cardDescriptionSubtitle;

  @NonNull
  public final TextView cardDescriptionTitle;

  public ItemCardDescriptionBinding(@NonNull View rootView,
      @NonNull TextView cardDescriptionSubtitle, @NonNull TextView cardDescriptionTitle) {
    this.rootView = rootView;
    this.cardDescriptionSubtitle = cardDescriptionSubtitle;
    this.cardDescriptionTitle = cardDescriptionTitle;
  }

  /**
   * Inflate a new instance of this view.
   * @param inflater a layout inflater to use to inflate views.
   * @param parent A parent view to inflate upon.
   * @return new instance of this view.
   */
  @NonNull
  public static ItemCardDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This explicit check makes a null parent fail here with the message "parent", before the
    // inflater is called.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate adds the layout's views to parent, which is why parent, not the
    // inflater's return value, is passed to bind.
    inflater.inflate(R.layout.item_card_description, parent);
    return bind(parent);
  }

  @NonNull
  public static ItemCardDescriptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cardDescriptionSubtitle;
      TextView cardDescriptionSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (cardDescriptionSubtitle == null) {
        break missingId;
      }

      id = R.id.cardDescriptionTitle;
      TextView cardDescriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardDescriptionTitle == null) {
        break missingId;
      }

      // rootView is stored as given, with no cast, so any ViewGroup holding both text views can
      // act as the root.
      return new ItemCardDescriptionBinding(rootView, cardDescriptionSubtitle, cardDescriptionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
