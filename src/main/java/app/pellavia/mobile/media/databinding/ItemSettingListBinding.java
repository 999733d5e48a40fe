/*
 * Inflates or wraps a setting list row and exposes its main text, sub text and icon. bind looks
 * them up in that order, stops at the first missing one and reports its resource name in a
 * NullPointerException.
 */
package app.pellavia.mobile.media.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.pellavia.mobile.media.R$id;
import app.pellavia.mobile.media.R$layout;

public final class ItemSettingListBinding {
    public final TextView exoMainText;
    public final TextView exoSubText;
    public final ImageView icon;
    public final LinearLayout rootView;

    public ItemSettingListBinding(LinearLayout rootView, TextView exoMainText, TextView exoSubText, ImageView icon) {
        this.rootView = rootView;
        this.exoMainText = exoMainText;
        this.exoSubText = exoSubText;
        this.icon = icon;
    }

    public static ItemSettingListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached, then adds the row to parent only when attachToParent is true; a null
     * parent is fine unless attachment is requested.
     */
    public static ItemSettingListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R$layout.item_setting_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSettingListBinding bind(View rootView) {
        int id = R$id.exo_main_text;
        TextView exoMainText = (TextView) ViewBindings.findChildViewById(rootView, R$id.exo_main_text);
        if (exoMainText != null) {
            int subTextId = R$id.exo_sub_text;
            TextView exoSubText = (TextView) ViewBindings.findChildViewById(rootView, R$id.exo_sub_text);
            if (exoSubText != null) {
                int iconId = R$id.icon;
                ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, R$id.icon);
                if (icon != null) {
                    return new ItemSettingListBinding((LinearLayout) rootView, exoMainText, exoSubText, icon);
                }
                // The icon lookup failed, so its id replaces the sub text id that flows into id
                // below.
                subTextId = iconId;
            }
            // Carries the failing id outward: with main and sub text present but no icon, id ends
            // as R$id.icon and the message names it.
            id = subTextId;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
