/*
 * Inflates or wraps a sub setting row holding a check image and a text, exposed as final fields.
 * bind finds the check first, then the text, and throws NullPointerException naming whichever is
 * missing first.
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

public final class ItemSubSettingListBinding {
    public final ImageView mediaCheck;
    public final TextView mediaText;
    public final LinearLayout rootView;

    public ItemSubSettingListBinding(LinearLayout rootView, ImageView mediaCheck, TextView mediaText) {
        this.rootView = rootView;
        this.mediaCheck = mediaCheck;
        this.mediaText = mediaText;
    }

    public static ItemSubSettingListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Attaches with addView after inflating rather than through the inflater, so bind always
     * receives the row root instead of the parent.
     */
    public static ItemSubSettingListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R$layout.item_sub_setting_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSubSettingListBinding bind(View rootView) {
        int id = R$id.media_check;
        ImageView mediaCheck = (ImageView) ViewBindings.findChildViewById(rootView, R$id.media_check);
        if (mediaCheck != null) {
            int mediaTextId = R$id.media_text;
            TextView mediaText = (TextView) ViewBindings.findChildViewById(rootView, R$id.media_text);
            if (mediaText != null) {
                // The root is cast to LinearLayout; a root of another type would throw
                // ClassCastException.
                return new ItemSubSettingListBinding((LinearLayout) rootView, mediaCheck, mediaText);
            }
            // Only the text was missing, so the error reports media_text rather than media_check.
            id = mediaTextId;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
